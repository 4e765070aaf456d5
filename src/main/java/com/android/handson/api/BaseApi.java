package com.android.handson.api;

import com.android.handson.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * Base of all API models. Each API model contains the 4 same fields below.
 */
public class BaseApi extends BaseModel {

    /**
     * Gson fills these fields by JSON key. Java names may change, but the quoted keys must match
     * the server.
     */
    @SerializedName("function_name")
    public String functionName;

    @SerializedName("return_code")
    public Integer retCode;

    @SerializedName("return_message")
    public String retMsg;

    @SerializedName("cursor_next")
    public String cursor_next;
}
