/*
 * Response model for a DeviceModel; getResult substitutes a new, unstored DeviceModel whenever
 * none was set.
 */
package com.android.handson.api;

import com.android.handson.model.DeviceModel;

public class DeviceCreateApi extends BaseApi {
    DeviceModel result;

    public DeviceModel getResult() {
        return result == null ? new DeviceModel() : result;
    }

    public void setResult(DeviceModel result) {
        this.result = result;
    }
}
