/*
 * Plain holder for a named map point and its coordinates.
 */
package com.pelremex.mcdonalds.maps;

public class Point {
	String mName;
	String mIconUrl;
	String mDescription;
	double mLatitude;
	double mLongitude;
}
