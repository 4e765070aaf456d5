/*
 * Response model for a LoginModel; a null result is replaced by a new LoginModel that is stored
 * and reused.
 */
package com.android.handson.api;

import com.android.handson.model.LoginModel;

public class LoginApi extends BaseApi {
    private LoginModel result;

    public LoginModel getResult() {
        if (result == null) {
            result = new LoginModel();
        }
        return result;
    }

    public void setResult(LoginModel result) {
        this.result = result;
    }
}
