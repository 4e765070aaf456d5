/*
 * A vehicle's car type; a missing type gives a new empty CarTypeModel, whose getters give "".
 */
package com.android.handson.model;

import java.io.Serializable;

public class VehicleModel extends BaseModel implements Serializable {

	private CarTypeModel car_type_info;

	public CarTypeModel getCar_type_info() {
		return car_type_info == null ? new CarTypeModel() : car_type_info;
	}
}
