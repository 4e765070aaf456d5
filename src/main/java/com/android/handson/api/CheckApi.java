/*
 * Response model whose getResult never returns null, handing back a fresh, unstored CheckModel
 * when result is absent.
 */
package com.android.handson.api;

import com.android.handson.model.CheckModel;

public class CheckApi extends BaseApi {
    private CheckModel result;

    public CheckModel getResult() {
        return result == null ? new CheckModel() : result;
    }

    public void setResult(CheckModel result) {
        this.result = result;
    }
}
