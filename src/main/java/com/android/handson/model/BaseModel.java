/*
 * Serializes a model to JSON with Gson's pretty printing.
 */
package com.android.handson.model;

import com.google.gson.GsonBuilder;

/**
 * Base of every model read from the server; it prints itself as indented JSON for the logs.
 */
public class BaseModel {

    public String toPrettyJson() {
        // getClass() makes the subclass's fields appear, not only those of BaseModel.
        return toPrettyJson(this, getClass());
    }

    public static String toPrettyJson(Object object, Class clazz) {
        // A new Gson is built for each call.
        return new GsonBuilder().setPrettyPrinting().create().toJson(object, clazz);
    }
}
