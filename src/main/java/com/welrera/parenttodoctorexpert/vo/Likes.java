/*
 * Serializable wrapper holding a list of Like results behind a plain getter and setter.
 */
package com.welrera.parenttodoctorexpert.vo;

import java.io.Serializable;
import java.util.List;

public class Likes implements Serializable {
	
	
	private List<Like> result;

	public List<Like> getResult() {
		return result;
	}

	public void setResult(List<Like> result) {
		this.result = result;
	}

	
	
}
