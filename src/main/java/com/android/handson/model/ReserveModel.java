/*
 * Plain holder filled from JSON. String getters turn a missing value into "" and object getters
 * turn it into an empty model, so screens can chain calls such as
 * getVehicle_info().getCar_type_info().getName() without null checks.
 */
package com.android.handson.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reservation as reservation/lists, reservation/cancel and vehicle/drive_result give it. The
 * screens hand it on to each other as an intent extra.
 */
public class ReserveModel extends BaseModel implements Serializable {

	public int seq;
	/**
	 * 0 cancelled, 1 reserved, 2 driving, 3 late, 4 returned (see ConstantsManager).
	 */
	public int state;

	private String first_name;
	private String last_name;
	private String email;
	private String begin_at;
	private String end_at;
	private String server_time;

	/**
	 * Every nested type must also be Serializable, or passing the reservation as an intent extra
	 * fails.
	 */
	private VehicleModel vehicle_info;
	private SpotModel spot_info;

	/**
	 * Points of the drive, each [latitude, longitude].
	 */
	public ArrayList<ArrayList<Double>> drive_history;
	/**
	 * Unlike the fields behind getters, this and drive_history can be null.
	 */
	public DriveResultModel drive_result;

	public String getFirst_name() {
		return first_name == null ? "" : first_name;
	}

	public String getLast_name() {
		return last_name == null ? "" : last_name;
	}

	public String getEmail() {
		return email == null ? "" : email;
	}

	public String getBegin_at() {
		return begin_at == null ? "" : begin_at;
	}

	public String getEnd_at() {
		return end_at == null ? "" : end_at;
	}

	public String getServer_time() {
		return server_time == null ? "" : server_time;
	}

	/**
	 * When the value is absent, a fresh empty VehicleModel is made on each call, so changes made
	 * to it are not kept.
	 */
	public VehicleModel getVehicle_info() {
		return vehicle_info == null ? new VehicleModel() : vehicle_info;
	}

	public SpotModel getSpot_info() {
		return spot_info == null ? new SpotModel() : spot_info;
	}
}
