package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Maps' Projection for this build: the part of the map a view of the given
 * size shows for a camera, in Web Mercator with 256-pixel tiles at zoom 0 (the world is
 * 256 * 2^zoom pixels wide, centred on the camera target).
 */
public final class Projection {
	private static final double WORLD = 256;
	/** Mercator's latitude limit, where the zoom-0 world is square. */
	private static final double MAX_LATITUDE = 85.0511287798;

	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public VisibleRegion getVisibleRegion() {
		double scale = Math.pow(2, camera.zoom);
		double centerX = x(camera.target.longitude);
		double centerY = y(camera.target.latitude);
		double halfWidth = width / 2.0 / scale;
		double halfHeight = height / 2.0 / scale;
		double west, east;
		if (2 * halfWidth >= WORLD) {
			west = -180;
			east = 180;
		} else {
			west = wrap(longitude(centerX - halfWidth));
			east = wrap(longitude(centerX + halfWidth));
		}
		return new VisibleRegion(new LatLngBounds(
				new LatLng(latitude(centerY + halfHeight), west),
				new LatLng(latitude(centerY - halfHeight), east)));
	}

	/** Zoom-0 pixel column of a longitude (0 at -180, 256 at 180). */
	static double x(double longitude) {
		return (longitude + 180) / 360 * WORLD;
	}

	/** Zoom-0 pixel row of a latitude (0 at the north limit, 256 at the south limit). */
	static double y(double latitude) {
		double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * WORLD;
	}

	static double longitude(double x) {
		return x / WORLD * 360 - 180;
	}

	static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / WORLD))));
	}

	/** Brings a longitude into [-180, 180). */
	private static double wrap(double longitude) {
		return ((longitude + 180) % 360 + 360) % 360 - 180;
	}
}
