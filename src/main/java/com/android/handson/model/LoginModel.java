package com.android.handson.model;

import org.apache.commons.lang3.StringUtils;

/**
 * Every getter maps null to "" through StringUtils.defaultString, so an absent value and an empty
 * one look the same.
 */
public class LoginModel extends BaseModel {
	/**
	 * @return 반환할 token값 (String)
	 */
	public String getToken() {
		// Callers checking for a missing token must test for empty, not null.
		return StringUtils.defaultString(token);
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return 만료 여부
	 */
	public String getIs_expired() {
		// The expiry flag and times are kept as raw strings; nothing here parses or checks them.
		return StringUtils.defaultString(is_expired);
	}

	public void setIs_expired(String is_expired) {
		this.is_expired = is_expired;
	}

	/**
	 * @return 유효한 시간을 String 형식으로 반환
	 */
	public String getExpired_in() {
		return StringUtils.defaultString(expired_in);
	}

	public void setExpired_in(String expired_in) {
		this.expired_in = expired_in;
	}

	/**
	 * @return 생성 시간을 String 형식으로 반환
	 */
	public String getCreated_at() {
		return StringUtils.defaultString(created_at);
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	/**
	 * @return 업데이트 시간을 String 형식으로 반환
	 */
	public String getUpdated_at() {
		return StringUtils.defaultString(updated_at);
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	/**
	 * @return the phone_number
	 */
	public String getPhone_number() {
		return StringUtils.defaultString(phone_number);
	}

	/**
	 * @param phone_number
	 *            the phone_number to set
	 */
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	/**
	 * 반환할 token값
	 */
	private String token;
	/**
	 * 만료 여부
	 */
	private String is_expired;
	/**
	 * 유효한 시간 String
	 */
	private String expired_in;
	/**
	 * 생성 시간 String
	 */
	private String created_at;
	/**
	 * 업데이트 시간 String
	 */
	private String updated_at;

	private String phone_number; //폰번호

}
