/*
 * Row data for a dish composition list: an icon resource, a title and a flag.
 */
package com.pelremex.mcdonalds.model;

public class DishConsistItem {
	public int icon;
	public String title;
	public boolean indicator;

	public DishConsistItem(int icon, String title, boolean indicator) {
		this.icon = icon;
		this.title = title;
		this.indicator = indicator;
	}
}
