/*
 * Response model for a VerifyResultModel; getResult never returns null, building a new unstored
 * model each call while result is null.
 */
package com.android.handson.api;

import com.android.handson.model.VerifyResultModel;

public class VerifyResultApi extends BaseApi {
    VerifyResultModel result;

    public VerifyResultModel getResult() {
        return result == null ? new VerifyResultModel() : result;
    }

    public void setResult(VerifyResultModel result) {
        this.result = result;
    }

}
