/*
 * Response model for a DriveStateModel; on a null result getResult creates and keeps an empty one,
 * so later reads share it.
 */
package com.android.handson.api;

import com.android.handson.model.DriveStateModel;

public class DriveStatusApi extends BaseApi {
    private DriveStateModel result;

    public DriveStateModel getResult() {
        if (result == null) {
            result = new DriveStateModel();
        }
        return result;
    }

    public void setResult(DriveStateModel result) {
        this.result = result;
    }

}
