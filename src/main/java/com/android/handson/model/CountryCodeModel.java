/*
 * Holds three strings fixed at construction and read back through getters; unlike the server
 * models, a null is returned as null.
 */
package com.android.handson.model;

/**
 * One row of the country dialog: its name, dialing code ("+63") and language code ("ph").
 */
public class CountryCodeModel extends BaseModel {

	private String countryName;
	private String countryCode;
	private String languageCode;

	/**
	 * The argument order is name, dialing code, then language code, as in (name, "+63", "ph").
	 */
	public CountryCodeModel(String countryName, String countryCode, String languageCode) {
		this.countryName = countryName;
		this.countryCode = countryCode;
		this.languageCode = languageCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}
}
