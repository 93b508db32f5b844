package com.drameria.ad;

/**
 * One ad network of a window with its weight, from the "p" and "r" strings of the ad config.
 */
public class Ration {

	public String name;

	public int weight;

	public int priority;

	public Ration(String name, String weight, int priority) {
		this.name = name.trim();
		this.weight = Integer.parseInt(weight.trim());
		this.priority = priority;
	}
}
