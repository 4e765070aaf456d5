/*
 * Holds a phone verification response whose JSON keys Gson maps onto these camelCase fields
 * through SerializedName, with plain accessors around them.
 */
package com.android.handson.model;

import com.google.gson.annotations.SerializedName;

public class VerifyCodeModel extends BaseModel {
    @SerializedName("phone_verify_key_id")
	int verifyKeyId;
    @SerializedName("public_key")
	String publicKey;
    /**
     * Being an int, this stays 0 until set, so 0 cannot be told apart from a missing value.
     */
    @SerializedName("temp_private_key")
	int tempPrivateKey;

	public int getVerifyKeyId() {
		return verifyKeyId;
	}

	public void setVerifyKeyId(int verifyKeyId) {
		this.verifyKeyId = verifyKeyId;
	}

	/**
	 * @return the public_key
	 */
	public String getPublicKey() {
		// Returns an empty string instead of null, so callers can use the key without a null
		// check.
		if (publicKey == null) {
			return "";
		} else {
			return publicKey;
		}
	}

	/**
	 * @param public_key
	 *            the public_key to set
	 */
	public void setPublicKey(String public_key) {
		this.publicKey = public_key;
	}

	/**
	 * @return the temp_private_key
	 */
	public int getTempPrivateKey() {
		return tempPrivateKey;
	}

	/**
	 * @param temp_private_key
	 *            the temp_private_key to set
	 */
	public void setTempPrivateKey(int temp_private_key) {
		this.tempPrivateKey = temp_private_key;
	}

}
