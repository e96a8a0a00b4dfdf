package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdateFactory for this build: makes the camera positions the
 * callers ask for; a bounds fit uses Web Mercator with 256-pixel tiles at zoom 0 (see Projection).
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
		return new CameraUpdate(cameraPosition);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition.Builder().target(latLng).zoom(zoom).build());
	}

	/**
	 * The camera that centres the bounds and shows them whole in a width x height pixel area with
	 * padding pixels left free on every side (the largest such zoom; a single point gets the
	 * map's maximum zoom).
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		double west = Projection.x(bounds.southwest.longitude);
		double east = Projection.x(bounds.northeast.longitude);
		double north = Projection.y(bounds.northeast.latitude);
		double south = Projection.y(bounds.southwest.latitude);
		// zoom z scales the zoom-0 world by 2^z
		double zoom = Math.min(
				Math.log((width - 2 * padding) / (east - west)),
				Math.log((height - 2 * padding) / (south - north))) / Math.log(2);
		LatLng center = new LatLng(Projection.latitude((north + south) / 2),
				Projection.longitude((west + east) / 2));
		return new CameraUpdate(new CameraPosition.Builder().target(center)
				.zoom((float) Math.min(zoom, GoogleMap.MAX_ZOOM)).build());
	}
}
