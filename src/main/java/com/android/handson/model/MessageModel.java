package com.android.handson.model;

/**
 * vehicle/drive_status's message; the app reads nothing from it.
 */
public class MessageModel extends BaseModel {
}
