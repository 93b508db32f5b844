package com.drameria.ad;

/**
 * Tells the banner strip which of its views has loaded, by the request time in the view's tag.
 */
public class NextAdSuccessItem {

	public String requestTime;

	public NextAdSuccessItem(String requestTime) {
		this.requestTime = requestTime;
	}
}
