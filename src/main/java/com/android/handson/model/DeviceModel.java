/*
 * Holds the auth token read from the server's reply.
 */
package com.android.handson.model;

import com.google.gson.annotations.SerializedName;

/**
 * device/create's result.
 */
public class DeviceModel extends BaseModel {

	/**
	 * Maps the JSON key auth_token onto the camel-case field.
	 */
	@SerializedName("auth_token")
	private String authToken;

	public String getAuthToken() {
		return authToken;
	}
}
