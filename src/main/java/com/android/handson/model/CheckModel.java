package com.android.handson.model;

public class CheckModel extends BaseModel {

	private String state;
	private String state_text;

	public int reservation_seq;

	/**
	 * @return the state
	 */
	public String getState() {
		// Unset state reads as "0", unlike the other getters in these models, which fall back to
		// "".
		if (state == null) {
			return "0";
		} else {
			return state;
		}
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the state_text
	 */
	public String getState_text() {
		// Never returns null.
		if (state_text == null) {
			return "";
		} else {
			return state_text;
		}
	}

	/**
	 * @param state_text
	 *            the state_text to set
	 */
	public void setState_text(String state_text) {
		this.state_text = state_text;
	}

}
