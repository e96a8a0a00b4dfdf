package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap for this build: keeps its markers, map type, UI settings,
 * camera and listeners, and works out the visible region from the camera and its view's size.
 * Camera moves and animations end at once and then tell the OnCameraChangeListener (once the view
 * has a size, as a map renders, and so ends a move, only then). Nothing is
 * drawn and no touch reaches the listeners; a test calls the kept listeners itself.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	/** Zoom range of this stand-in; camera zooms are kept inside it. */
	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;

	private final View view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0))
			.zoom(MIN_ZOOM).build();

	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMapClickListener onMapClickListener;

	/** The marker whose info window is open, and the view the adapter gave for it (null: default window). */
	private Marker infoWindowMarker;
	private View infoWindowView;
	/** A camera change waits for the view's first layout with a size. */
	private boolean cameraChangePending;

	GoogleMap(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Removes all markers (and so the open info window).
	 */
	public void clear() {
		markers.clear();
		infoWindowMarker = null;
		infoWindowView = null;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}

	public void moveCamera(CameraUpdate update) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.position.zoom));
		camera = new CameraPosition.Builder().target(update.position.target).zoom(zoom).build();
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			if (onCameraChangeListener != null)
				onCameraChangeListener.onCameraChange(camera);
		} else if (!cameraChangePending) {
			cameraChangePending = true;
			view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					if (right > left && bottom > top) {
						v.removeOnLayoutChangeListener(this);
						cameraChangePending = false;
						if (onCameraChangeListener != null)
							onCameraChangeListener.onCameraChange(camera);
					}
				}
			});
		}
	}

	/**
	 * Like moveCamera: the animation has no frames here.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/**
	 * Called by Marker.showInfoWindow: opens the marker's info window, with the adapter's window
	 * view, else its contents view, else the default window.
	 */
	public void showInfoWindow(Marker marker) {
		infoWindowMarker = marker;
		infoWindowView = null;
		if (infoWindowAdapter != null) {
			infoWindowView = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindowView == null)
				infoWindowView = infoWindowAdapter.getInfoContents(marker);
		}
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}
}
