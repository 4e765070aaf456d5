package com.android.handson.model;

/**
 * phone/check_verify_code's result; the app reads nothing from it but the return code.
 */
public class VerifyResultModel extends BaseModel {
}
