/*
 * Response model whose result carries two phone number strings. getResult creates and keeps an
 * empty NumberModel when result is null, and both getters map null strings to empty ones, so
 * callers can read getResult().getPhone_number() without any null check.
 */
package com.android.handson.api;

import com.android.handson.model.BaseModel;

public class PhoneNumbersApi extends BaseApi {
    private NumberModel result;

    public NumberModel getResult() {
        if (result == null) {
            result = new NumberModel();
        }
        return result;
    }

    public void setResult(NumberModel result) {
        this.result = result;
    }

    /**
     * Inner, non-static class: creating one needs an enclosing PhoneNumbersApi instance.
     */
    public class NumberModel extends BaseModel {

        private String phone_number;

        private String emergency_phone_number;

        public String getPhone_number() {
            return phone_number == null ? "" : phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getEmergency_phone_number() {
            return emergency_phone_number == null ? ""
                    : emergency_phone_number;
        }

        public void setEmergency_phone_number(String emergency_phone_number) {
            this.emergency_phone_number = emergency_phone_number;
        }
    }

}
