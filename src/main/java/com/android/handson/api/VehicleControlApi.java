/*
 * Response model for a ControlModel; getResult returns a new ControlModel each time result is
 * null, without storing it.
 */
package com.android.handson.api;

import com.android.handson.model.ControlModel;

/**
 * Vehicle control API
 * 
 */
public class VehicleControlApi extends BaseApi {
    private ControlModel result;

    public ControlModel getResult() {
        return result == null ? new ControlModel() : result;
    }

    public void setResult(ControlModel result) {
        this.result = result;
    }
}
