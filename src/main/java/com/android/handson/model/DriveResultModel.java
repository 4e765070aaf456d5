package com.android.handson.model;

import java.io.Serializable;

/**
 * 주행 결과
 */
public class DriveResultModel extends BaseModel implements Serializable {
	/**
	 * Unset numbers stay 0, so a zero total cannot be told apart from a missing one.
	 */
	public double average_speed; // 평균속도
	public int total_distance; // 총 거리
	public int total_session; // 총 세션

	private String banner_image_url; // 배너 이미지 URL
	private String banner_link; // 배너 이미지 링크

	/**
	 * @return the banner_image_url
	 */
	public String getBanner_image_url() {
		// Both banner getters turn null into "" and never return null.
		if (banner_image_url == null) {
			return "";
		} else {
			return banner_image_url;
		}
	}

	/**
	 * @param banner_image_url
	 *            the banner_image_url to set
	 */
	public void setBanner_image_url(String banner_image_url) {
		this.banner_image_url = banner_image_url;
	}

	/**
	 * @return the banner_link
	 */
	public String getBanner_link() {
		if (banner_link == null) {
			return "";
		} else {
			return banner_link;
		}
	}

	/**
	 * @param banner_link
	 *            the banner_link to set
	 */
	public void setBanner_link(String banner_link) {
		this.banner_link = banner_link;
	}

}
