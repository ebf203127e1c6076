package com.bm.android.models.beans;

public class BsVersionCookies {

	private String version;

	public BsVersionCookies() {
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
}
