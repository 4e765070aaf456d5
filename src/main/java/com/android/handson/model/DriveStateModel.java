package com.android.handson.model;

public class DriveStateModel extends BaseModel {

	private MessageModel message_info;
	private ReserveModel reservation;

	/**
	 * @return the message_info
	 */
	public MessageModel getMessage_info() {
		// When unset, a fresh empty MessageModel is built on every call and not stored, so changes
		// made to it are lost.
		if (message_info == null) {
			return new MessageModel();
		} else {
			return message_info;
		}
	}

	/**
	 * @param message_info
	 *            the message_info to set
	 */
	public void setMessage_info(MessageModel message_info) {
		this.message_info = message_info;
	}

	/**
	 * @return the reservation
	 */
	public ReserveModel getReservation() {
		// Same for reservation: a new ReserveModel on each call.
		if (reservation == null) {
			return new ReserveModel();
		} else {
			return reservation;
		}
	}

	/**
	 * @param reservation
	 *            the reservation to set
	 */
	public void setReservation(ReserveModel reservation) {
		this.reservation = reservation;
	}

}
