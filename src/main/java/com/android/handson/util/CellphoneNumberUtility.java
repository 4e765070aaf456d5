/*
 * Looks up a country's dialing code with libphonenumber.
 */
package com.android.handson.util;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class CellphoneNumberUtility {

    /**
     * The dialing code of a country, without "+": "ph" gives "63". An unknown country gives "0".
     */
    public static String getCountryCodeByIso3166AlphaCode(String isoCode) {
        // Upper-casing with Locale.US keeps the region code ASCII whatever the device locale; a
        // null isoCode throws.
        return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(isoCode.toUpperCase(Locale.US)));
    }
}
