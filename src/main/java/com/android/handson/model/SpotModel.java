package com.android.handson.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed one changes when fields change, and data
 * serialized before that will not read back.
 */
public class SpotModel extends BaseModel implements Serializable {
	public int seq;

	/**
	 * Coordinates default to 0.0 when absent, which is a real position and not a marker for
	 * missing.
	 */
	public double lat;
	public double lng;

	/**
	 * Gson fills these fields from the JSON keys in the annotations, so the field names can change
	 * but the annotation values must match the incoming keys.
	 */
	@SerializedName("cover_image_url")
	private String img_cover;
	@SerializedName("image_url1")
	private String img_url1;
	@SerializedName("image_url2")
	private String img_url2;
	@SerializedName("image_url3")
	private String img_url3;

	/**
	 * Unannotated fields use their own names as JSON keys, so renaming them stops them from being
	 * filled.
	 */
	private String name;

	private String address;

	/**
	 * Period and venue times are plain strings; no format is checked or parsed here.
	 */
	@SerializedName("period_begin_at")
	private String period_begin;
	@SerializedName("period_end_at")
	private String period_end;
	@SerializedName("venue_begin_at")
	private String venue_begin;
	@SerializedName("venue_end_at")
	private String venue_end;

	private String created_at;

	private String description;

	/**
	 * @return the img_cover
	 */
	public String getImg_cover() {
		// All string getters return "" for null, so callers never see null.
		if (img_cover == null) {
			return "";
		} else {
			return img_cover;
		}
	}

	/**
	 * @param img_cover
	 *            the img_cover to set
	 */
	public void setImg_cover(String img_cover) {
		this.img_cover = img_cover;
	}

	/**
	 * @return the img_url1
	 */
	public String getImg_url1() {
		if (img_url1 == null) {
			return "";
		} else {
			return img_url1;
		}
	}

	/**
	 * @param img_url1
	 *            the img_url1 to set
	 */
	public void setImg_url1(String img_url1) {
		this.img_url1 = img_url1;
	}

	/**
	 * @return the img_url2
	 */
	public String getImg_url2() {
		if (img_url2 == null) {
			return "";
		} else {
			return img_url2;
		}
	}

	/**
	 * @param img_url2
	 *            the img_url2 to set
	 */
	public void setImg_url2(String img_url2) {
		this.img_url2 = img_url2;
	}

	/**
	 * @return the img_url3
	 */
	public String getImg_url3() {
		if (img_url3 == null) {
			return "";
		} else {
			return img_url3;
		}
	}

	/**
	 * @param img_url3
	 *            the img_url3 to set
	 */
	public void setImg_url3(String img_url3) {
		this.img_url3 = img_url3;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		if (name == null) {
			return "";
		} else {
			return name;
		}
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		if (address == null) {
			return "";
		} else {
			return address;
		}
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the period_begin
	 */
	public String getPeriod_begin() {
		if (period_begin == null) {
			return "";
		} else {
			return period_begin;
		}
	}

	/**
	 * @param period_begin
	 *            the period_begin to set
	 */
	public void setPeriod_begin(String period_begin) {
		this.period_begin = period_begin;
	}

	/**
	 * @return the period_end
	 */
	public String getPeriod_end() {
		if (period_end == null) {
			return "";
		} else {
			return period_end;
		}
	}

	/**
	 * @param period_end
	 *            the period_end to set
	 */
	public void setPeriod_end(String period_end) {
		this.period_end = period_end;
	}

	/**
	 * @return the venue_begin
	 */
	public String getVenue_begin() {
		if (venue_begin == null) {
			return "";
		} else {
			return venue_begin;
		}
	}

	/**
	 * @param venue_begin
	 *            the venue_begin to set
	 */
	public void setVenue_begin(String venue_begin) {
		this.venue_begin = venue_begin;
	}

	/**
	 * @return the venue_end
	 */
	public String getVenue_end() {
		if (venue_end == null) {
			return "";
		} else {
			return venue_end;
		}
	}

	/**
	 * @param venue_end
	 *            the venue_end to set
	 */
	public void setVenue_end(String venue_end) {
		this.venue_end = venue_end;
	}

	/**
	 * @return the created_at
	 */
	public String getCreated_at() {
		if (created_at == null) {
			return "";
		} else {
			return created_at;
		}
	}

	/**
	 * @param created_at
	 *            the created_at to set
	 */
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		if (description == null) {
			return "";
		} else {
			return description;
		}
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
