/*
 * Holds a JSONArray behind a Serializable type. The getter and setter store and return the same
 * array reference given.
 */
package com.valbevik.ihecha.common;

import java.io.Serializable;

import org.json.JSONArray;

public class MsgMore implements Serializable {
	private static final long serialVersionUID = 1L;
	private JSONArray arr;
	public MsgMore(JSONArray arr){
		this.arr = arr;
	}
	/**
	 * @return the arr
	 */
	public JSONArray getArr() {
		return arr;
	}
	/**
	 * @param arr the arr to set
	 */
	public void setArr(JSONArray arr) {
		this.arr = arr;
	}
}
