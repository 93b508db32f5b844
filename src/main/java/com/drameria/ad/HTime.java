package com.drameria.ad;

/**
 * An hour window of the ad config, from the two parts of its "t" string.
 */
public class HTime {

	public int startHour;

	public int endHour;

	public HTime(String startHour, String endHour) {
		this.startHour = Integer.parseInt(startHour.trim());
		this.endHour = Integer.parseInt(endHour.trim());
	}
}
