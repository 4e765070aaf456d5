/*
 * Response model for a VerifyCodeModel; a null result yields a fresh, unstored VerifyCodeModel on
 * each getResult call.
 */
package com.android.handson.api;

import com.android.handson.model.VerifyCodeModel;

public class VerifyCodeApi extends BaseApi {
    VerifyCodeModel result;

    public VerifyCodeModel getResult() {
        return result == null ? new VerifyCodeModel() : result;
    }

    public void setResult(VerifyCodeModel result) {
        this.result = result;
    }

}
