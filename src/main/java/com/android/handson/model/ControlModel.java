package com.android.handson.model;

/**
 * vehicle/control's result; the app reads nothing from it but the return code.
 */
public class ControlModel extends BaseModel {
}
