/*
 * Name and spec of a car type; both getters give "" for a missing value, so text views can show
 * them without a null check.
 */
package com.android.handson.model;

import java.io.Serializable;

/**
 * The kind of car a vehicle is.
 */
public class CarTypeModel extends BaseModel implements Serializable {

	private String name;
	private String spec;

	public String getName() {
		return name == null ? "" : name;
	}

	public String getSpec() {
		return spec == null ? "" : spec;
	}
}
