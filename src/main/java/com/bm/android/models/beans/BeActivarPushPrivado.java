package com.bm.android.models.beans;

/**
 * Carries only the push token. No check or trimming is applied to the token.
 */
public class BeActivarPushPrivado{
	
	private String tokenPush;

	
	public BeActivarPushPrivado() {
	}	
	
	/**
	 * @return the tokenPush
	 */
	public String getTokenPush() {
		return tokenPush;
	}

	/**
	 * @param tokenPush the tokenPush to set
	 */
	public void setTokenPush(String tokenPush) {
		this.tokenPush = tokenPush;
	}
}
