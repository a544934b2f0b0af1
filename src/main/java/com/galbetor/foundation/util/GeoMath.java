package com.galbetor.foundation.util;

/** Great-circle helpers on a spherical earth, angles in degrees. */
public class GeoMath {
	/**
	 * Mean earth radius in meters.
	 */
	private static final double EARTH_RADIUS = 6371000.0;

	public static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Haversine in its atan2 form. One degree of latitude gives about 111195 m.
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Initial bearing from the first point to the second, 0..360, clockwise from north. */
	public static double bearingDegrees(double lat1, double lon1, double lat2, double lon2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dLon = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dLon) * Math.cos(phi2);
		double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLon);
		// atan2 returns -180..180, and adding 360 before % maps that to 0..360; for example, -90
		// becomes 270. Two equal points give 0.
		return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
	}
}
