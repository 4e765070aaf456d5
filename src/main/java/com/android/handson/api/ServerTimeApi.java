/*
 * Response model carrying the server time as a string; getResult returns a new, unstored TimeModel
 * when result is null, and getServer_time maps null to an empty string.
 */
package com.android.handson.api;

import com.android.handson.model.BaseModel;

public class ServerTimeApi extends BaseApi {
    private TimeModel result;

    public TimeModel getResult() {
        return result == null ? new TimeModel() : result;
    }

    public void setResult(TimeModel result) {
        this.result = result;
    }

    public class TimeModel extends BaseModel {
        private String server_time;

        public String getServer_time() {
            return server_time == null ? "" : server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }
    }
}
