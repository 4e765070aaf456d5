/*
 * Response model for a ReserveModel; getResult stores a new empty ReserveModel on its first null
 * read.
 */
package com.android.handson.api;

import com.android.handson.model.ReserveModel;

public class ReserveApi extends BaseApi {
	private ReserveModel result;

	public ReserveModel getResult() {
		if (result == null) {
			result = new ReserveModel();
		}
		return result;
	}

	public void setResult(ReserveModel result) {
		this.result = result;
	}

}
