package com.bm.android.models.beans;

import com.android.volley.NetworkResponse;

/**
 * Pairs the parsed BsLogin with the raw Volley NetworkResponse, whose status code and headers stay
 * reachable after parsing.
 */
public class BsLoginResponse {
	
	private BsLogin bsLogin;
	private NetworkResponse networkResponse;
	
	public BsLoginResponse() {
	}
	

	/**
	 * @return the bsLogin
	 */
	public BsLogin getBsLogin() {
		return bsLogin;
	}
	

	/**
	 * @return the networkResponse
	 */
	public NetworkResponse getNetworkResponse() {
		return networkResponse;
	}
	

	/**
	 * @param bsLogin the bsLogin to set
	 */
	public void setBsLogin(BsLogin bsLogin) {
		this.bsLogin = bsLogin;
	}
	

	/**
	 * @param networkResponse the networkResponse to set
	 */
	public void setNetworkResponse(NetworkResponse networkResponse) {
		this.networkResponse = networkResponse;
	}
}
