/*
 * Plain holder for a drawn route; both arrays start empty, not null.
 */
package com.pelremex.mcdonalds.maps;

public class Road {
	public String mName;
	public String mDescription;
	public int mColor;
	public int mWidth;

	public double[][] mRoute = new double[0][];
	public Point[] mPoints = new Point[0];
}
