/*
 * Shows search results on a Google map as cluster and single-document markers, and shows the
 * thumbnails of a selected marker in a grid laid over the bottom of the map. Each camera change
 * cancels any pending geo request and starts a new one for the visible region; its response
 * replaces the cluster and document maps, and every marker is then redrawn. Marker clicks select
 * an entry by its snippet through clusteringHashMap, and the selection survives the click's own
 * camera move through clickedHashMap and the canClearContent flag. Phone and tablet layouts are
 * chosen from the "target" preference, so onActivityCreated must run before any other member is
 * used.
 */
package com.norrador.updatedexpose.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jess.ui.TwoWayGridView;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.phone.ThumbnailAdapterDetailed;
import com.norrador.updatedexpose.adapter.tablet.ThumbnailAdapter;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Search_AdditionalHashMap;
import com.norrador.updatedexpose.container.Search_ClusterHashMap;
import com.norrador.updatedexpose.container.Search_ClustersHashMap;
import com.norrador.updatedexpose.container.Search_DocumentsHashMap;
import com.norrador.updatedexpose.container.Search_DocumentsProjectHashMap;
import com.norrador.updatedexpose.container.Search_HashMap;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.model.adapter.ThumbnailObject;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ClusteringMapFragment extends SupportMapFragment {
	
	/**
	 * Starts true so the first updateMapContent call does its work; that call clears it, and
	 * setMapReloadFlag raises it again.
	 */
	private boolean updateContent = true;

	private SharedPreferences sharedPreferences;
	/**
	 * The in-flight geo request, if any; each camera change cancels it before starting a new one,
	 * and an accepted response sets it back to null.
	 */
	private GeoRequestAsyncTask geoRequester;
	
	/**
	 * Stays null until the first accepted geo response, and returnMapToDefaultState redraws
	 * nothing while it is null.
	 */
	private Search_ClustersHashMap searchGeoClusteringHashMap;
	private Search_DocumentsHashMap searchGeoDocumentsHashMap;

	private ThumbnailAdapter gridAdapterTablet;
	private ThumbnailAdapterDetailed gridAdapterPhone;
	private TwoWayGridView grid;
	
	private GoogleMap googleMap;
	private LatLngBounds bounds;

	/**
	 * Copy of the selected marker's entry; the redraw methods compare each entry to it by map
	 * equality to decide which marker is drawn as selected.
	 */
	private HashMap<String, Object> clickedHashMap;
	/**
	 * Entries of the last drawn markers, keyed by the keys of the cluster and document maps; the
	 * click listener looks them up by marker snippet, which for clusters is that same key and for
	 * documents is the pId value.
	 */
	private HashMap<String, Object> clusteringHashMap = new HashMap<String, Object>();
	/**
	 * While false, marker clicks are swallowed and camera changes skip the reset, so a pending
	 * selection is kept until the next redraw shows it.
	 */
	private boolean canClearContent = true;
	/**
	 * Set by the camera listener once the zoom reaches 18, and read when a request is built to add
	 * the maxZoom parameter.
	 */
	private boolean maxZoom = false;
	
	
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must be assigned before initializeMap, which reads the "target" entry to choose the
		// layout.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		initializeMap();
	}

	
	
	public void setMapReloadFlag() {
		updateContent = true;
	}

	/**
	 * Does nothing unless the reload flag is set; "totalResults" is turned into text and parsed,
	 * so 0, "0" and "0.0" all clear the map, while any other count resets the selection, rebuilds
	 * the bounds from the "additional" data and animates the camera there, and the resulting
	 * camera change then loads the markers.
	 */
	public void updateMapContent() {

		if (updateContent) {
			if (Double.parseDouble( String.valueOf(  (((MainActivity) getActivity()).getSearchHashMap().get("totalResults") ) ) ) == 0) {

				googleMap.clear();

			} else {
				returnMapToDefaultState("");


				// retrieve the additional data from the search project
				// hashmap
				Search_AdditionalHashMap additionalHashMap = 
						(Search_AdditionalHashMap) ((MainActivity) getActivity()).getSearchHashMap().get("additional");

				// build a bound around the markers to center all of them
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				// The two corners give the smallest box containing both; for example minimum
				// (47.1, 8.2) and maximum (47.6, 8.9) give southwest (47.1, 8.2) and northeast
				// (47.6, 8.9). Float.valueOf keeps only about seven significant digits.
				builder.include(new LatLng(Float.valueOf(String.valueOf(additionalHashMap.get("minimumLat"))),
						Float.valueOf(String.valueOf(additionalHashMap.get("minimumLon")))));
				builder.include(new LatLng(Float.valueOf(String.valueOf(additionalHashMap.get("maximumLat"))),
						Float.valueOf(String.valueOf(additionalHashMap.get("maximumLon")))));
				bounds = builder.build();
				
				centerCameraAboveAllMapMarkers();
			}
			
			// Cleared in both branches, so repeated calls stay idle until setMapReloadFlag is
			// called.
			updateContent = false;
		}
	}

	
	
	/**
	 * getMap can return null, in which case no setting, overlay or listener is installed.
	 */
	private void initializeMap() {
		googleMap = getMap();

		// check if map is created successfully or not
		if (googleMap != null) {
			// zoom control disabled
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			// rotation control disabled
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			// tilt gestures disabled
			googleMap.getUiSettings().setTiltGesturesEnabled(false);

			
			// set the button to put the camera on the center of the map
			placeAndInitializeCenterButton();


			// initialize thumbnail information section
			RelativeLayout informationHost = new RelativeLayout(getActivity());
			// The tablet host is HOMESCREEN_GRIDVIEW_SIZE tall and centred at the bottom; the
			// phone host is 2.5 times that, so a size of 200 gives 500.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// set height and gravity of the information section
			if (sharedPreferences.getString("target", "").equals("TABLET")) {
				params.height = CONST.HOMESCREEN_GRIDVIEW_SIZE;
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			} else {
				params.height = (int) (CONST.HOMESCREEN_GRIDVIEW_SIZE*2.5);
				params.gravity = Gravity.BOTTOM;
			}
			((FrameLayout) getView()).addView(informationHost, params);
			
			// Both adapters are built, but only the one matching the target is attached to the
			// grid; returnMapToDefaultState and displayContent pick between them the same way.
			gridAdapterPhone = new ThumbnailAdapterDetailed(getActivity(), null, false);
			gridAdapterTablet = new ThumbnailAdapter(getActivity(), null, false);
			
			
			// initialize and load the gridview
			grid = (TwoWayGridView) getActivity().getLayoutInflater().inflate(R.layout.gridview_multiple_mapmarker, informationHost, false);
			if (sharedPreferences.getString("target", "").equals("PHONE")) {
				grid.setVerticalSpacing(CONST.HOMESCREEN_SPACE_GRIDVIEW);
				((RelativeLayout.LayoutParams) grid.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				grid.setAdapter(gridAdapterPhone);
			} else {
				grid.setHorizontalSpacing(CONST.HOMESCREEN_SPACE_GRIDVIEW);
				grid.getLayoutParams().height = CONST.HOMESCREEN_GRIDVIEW_SIZE;
				((RelativeLayout.LayoutParams) grid.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
				grid.setAdapter(gridAdapterTablet);
			}
			informationHost.addView(grid);
			
			
			
			
			// Adding InfoWindow and ClickListeners to the googleMap
			googleMap.setInfoWindowAdapter(new CustomMarkerAndClusterInfoWindowAdapter());
			googleMap.setOnMarkerClickListener(new CustomOnMarkerClickListener());
			googleMap.setOnCameraChangeListener(new CustomOnCameraChangeListener());
			googleMap.setOnMapClickListener(new CustomOnMapClickListener());
		}
	}

	/**
	 * Redraws every marker, drawing the entry whose key or pId equals MarkerId as selected (""
	 * selects none), and only once a geo response has been stored. The finally block runs whether
	 * or not the redraw threw, emptying the grid, setting the tablet grid width to 0 and dropping
	 * clickedHashMap; a null clickedHashMap raises the caught NullPointerException and is ignored.
	 */
	private void returnMapToDefaultState(String MarkerId) {

		try {
			// redraw all markers
			if (searchGeoClusteringHashMap != null) {
				googleMap.clear();
				setClusterMarkers(MarkerId);
				setDocumentMarkers(MarkerId);
			}

		} catch (IllegalArgumentException iae) {
			Log.e( getClass().getSimpleName(),
					"an Error occurred while returning the map to default!",
					iae);
		} finally {
			if (sharedPreferences.getString("target", "").equals("TABLET")) {
				// A width of 0 tells displayContent that no earlier width is kept for lists of
				// five or more items.
				grid.getLayoutParams().width = 0;
				gridAdapterTablet.setListData(null);
			} else {
				gridAdapterPhone.setListData(null);
			}
			// removes the clicked marker object if existing
			try {
				clickedHashMap.clear();
				clickedHashMap = null;
			} catch (NullPointerException npe) {
				// just do nothing
			}
		}
	}
	
	/**
	 * Inflates a host holding the centre and map-mode buttons, styles both from the activity's
	 * design handler and adds the host to the fragment's root frame; on phones it sits at the
	 * bottom with a 10 pixel top margin, otherwise at the top left with 30 pixel margins.
	 */
	private void placeAndInitializeCenterButton() {
		FrameLayout.LayoutParams params;
		// initialize the buttons to center the camera on the markers and to change the map mode
		final View buttonHost = getActivity().getLayoutInflater().inflate(R.layout.center_and_mode_change_button, (FrameLayout) getView(), false);
		
		// configure the center button
		((ImageView) buttonHost.findViewById(R.id.center_logo)).setImageBitmap(((MainActivity) getActivity()).getDesignHandler().getDesignImage("b_map_home"));
		((TextView) buttonHost.findViewById(R.id.center_text)).setTypeface(((MainActivity) getActivity()).getDesignHandler().getFont("MapButtonHomeFont"));
		((TextView) buttonHost.findViewById(R.id.center_text)).setTextSize(((MainActivity) getActivity()).getDesignHandler().getFontSize("MapButtonHomeFontSize"));
		((TextView) buttonHost.findViewById(R.id.center_text)).setTextColor(((MainActivity) getActivity()).getDesignHandler().getColor("MapButtonHomeTextAlpha", "MapButtonHomeTextColor"));
		((TextView) buttonHost.findViewById(R.id.center_text)).setBackgroundColor(((MainActivity) getActivity()).getDesignHandler().getColor("MapButtonHomeTextBackgroundAlpha", "MapButtonHomeTextBackgroundColor"));
		
		
		
		params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if (sharedPreferences.getString("target", "").equals("PHONE")) {
			params.setMargins(0, 10, 0, 0);
			params.gravity = Gravity.BOTTOM;
		} else {
			params.setMargins(30, 30, 0, 0);
		}
		
		((FrameLayout) getView()).addView(buttonHost, params);
		// Clears any selection and moves the camera back to the bounds of the whole result set.
		buttonHost.findViewById(R.id.center_button_host).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				centerCameraAboveAllMapMarkers();
			}
		});
		
		
		
		
		// configure the mode change button
		((ImageView) buttonHost.findViewById(R.id.modechange_logo)).setImageBitmap(((MainActivity) getActivity()).getDesignHandler().getDesignImage("b_map_hybrid"));
		((TextView) buttonHost.findViewById(R.id.modechange_text)).setTypeface(((MainActivity) getActivity()).getDesignHandler().getFont("MapButtonHomeFont"));
		((TextView) buttonHost.findViewById(R.id.modechange_text)).setTextSize(((MainActivity) getActivity()).getDesignHandler().getFontSize("MapButtonHomeFontSize"));
		((TextView) buttonHost.findViewById(R.id.modechange_text)).setTextColor(((MainActivity) getActivity()).getDesignHandler().getColor("MapButtonHomeTextAlpha", "MapButtonHomeTextColor"));
		((TextView) buttonHost.findViewById(R.id.modechange_text)).setBackgroundColor(((MainActivity) getActivity()).getDesignHandler().getColor("MapButtonHomeTextBackgroundAlpha", "MapButtonHomeTextBackgroundColor"));
		
		// hybridOn belongs to this listener and starts false for the normal map type; the label
		// and icon always show the mode that the next press switches to.
		buttonHost.findViewById(R.id.modechange_button_host).setOnClickListener(new View.OnClickListener() {
			private boolean hybridOn = false;
				
			@Override
			public void onClick(View v) {
				if (hybridOn) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					((TextView) buttonHost.findViewById(R.id.modechange_text)).setText( getActivity().getResources().getString(R.string.HybridMode) );
					((ImageView) buttonHost.findViewById(R.id.modechange_logo)).setImageBitmap(((MainActivity) getActivity()).getDesignHandler().getDesignImage("b_map_hybrid"));
					hybridOn = false;
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					((TextView) buttonHost.findViewById(R.id.modechange_text)).setText( getActivity().getResources().getString(R.string.NormalMode) );
					((ImageView) buttonHost.findViewById(R.id.modechange_logo)).setImageBitmap(((MainActivity) getActivity()).getDesignHandler().getDesignImage("b_map_standard"));
					hybridOn = true;
				}
			}
		});
	}

	/**
	 * Clears the selection first, then returns if updateMapContent has not yet built the bounds.
	 */
	private void centerCameraAboveAllMapMarkers() {
		
		// remove all clicked data
		returnMapToDefaultState("");
		
		if (bounds == null) {
			return;
		}
		// create the camera update object to place the markers correct
		CameraUpdate update;
		// The overload with an explicit 500 by 500 size does not need the map view to be laid out;
		// phones get 50 pixels of padding, other targets none.
		if (sharedPreferences.getString("target", "").equals("PHONE")) {
			// center the camera above the group of markers
			update = CameraUpdateFactory.newLatLngBounds(bounds, 500, 500, 50);
		} else {
			update = CameraUpdateFactory.newLatLngBounds(bounds, 500, 500, 0);
		}

		googleMap.animateCamera(update);
	}

	private BitmapDescriptor getDefaultMapMarkerIcon() {
		return BitmapDescriptorFactory.fromBitmap( ((MainActivity) getActivity()).getDesignHandler().getDesignImage("map_marker_icon"));
	}
	
	private BitmapDescriptor getSelectedMapMarkerIcon() {
		return BitmapDescriptorFactory.fromBitmap( ((MainActivity) getActivity()).getDesignHandler().getDesignImage("map_marker_icon_selected"));
	}
	
	private BitmapDescriptor getDefaultClusterIcon(int itemCount) {
		return BitmapDescriptorFactory.fromBitmap( writeOnBitmap( ((MainActivity) getActivity()).getDesignHandler().getDesignImage("map_marker_area"), itemCount) );
	}
	
	private BitmapDescriptor getSelectedClusterIcon(int itemCount) {
		return BitmapDescriptorFactory.fromBitmap( writeOnBitmap( ((MainActivity) getActivity()).getDesignHandler().getDesignImage("map_marker_area_selected"), itemCount) );
	}
	
	/**
	 * Draws itemCount in a filled circle on a mutable ARGB_8888 copy of the image, so the design
	 * handler's bitmap is left unchanged. The circle is centred at 75% of the width and 25% of the
	 * height, with a radius of 22% of the width below high density, else 15.625%; a 64 by 64 image
	 * gives centre (48, 16) and radius 14 or 10.
	 */
	private Bitmap writeOnBitmap(Bitmap image, int itemCount) {
		Bitmap pureImage = image.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(pureImage);
		
		// prepare the oval for the text background
		Paint paint = new Paint();
		paint.setColor(((MainActivity) getActivity()).getDesignHandler().getColor("MapMarkerAreaIconCountBackgroundAlpha", "MapMarkerAreaIconCountBackgroundColor"));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		int x = (int) (pureImage.getWidth()*0.75);
		int y = (int) (pureImage.getHeight()*0.25);
		int radius = (int) ((CONST.SCREEN_DENSITY<CONST.DENSITY_HIGH)?pureImage.getWidth()*0.22:pureImage.getWidth()*0.15625);
		
		canvas.drawBitmap(pureImage, 0, 0, paint);
		canvas.drawCircle(x,y,radius, paint);
		
		
		
		
		// place the number in this oval-circle
		Paint foregroundPaint = new Paint();
		foregroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

		// calculate the text size respective to the circle of the marker
		double textScaler = (CONST.SCREEN_DENSITY<CONST.DENSITY_HIGH)?0.8:1.2;
		double fontSize = ((MainActivity) getActivity()).getDesignHandler().getFontSize("MapMarkerAreaIconCountFontSize") * textScaler;
		
		// calculate the x and y coordinates for the text to match the oval
		double textlength = (Math.log10(itemCount) + 1);
		x = (int) (x - (fontSize/4) * textlength);
		y = (int) (y + (fontSize/4) + 2);
		
		// Takes its alpha from the background alpha key and its colour from the text colour key.
		foregroundPaint.setColor(((MainActivity) getActivity()).getDesignHandler().getColor("MapMarkerAreaIconCountBackgroundAlpha", "MapMarkerAreaIconCountTextColor"));
		foregroundPaint.setTypeface(((MainActivity) getActivity()).getDesignHandler().getFont("MapMarkerAreaIconCountFont"));
		foregroundPaint.setTextSize( (int) fontSize);
		foregroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		canvas.drawText(itemCount+"", x,y, foregroundPaint);

		return pureImage;
	}
	
	/**
	 * Estimates half of the larger side of a box in km: 111.3 km per degree of latitude, and the
	 * same scaled by the cosine of the mean latitude (0.01745 converts degrees to radians) per
	 * degree of longitude. For latitudes 47 to 48 and longitudes 8 to 10, longitude gives 111.3 *
	 * 0.6756 * 2 = 150.4 and latitude gives 111.3, so the result is 75.2.
	 */
	private double returnLargestCoordinateDistance(
			double northeastLatitude, double southwestLatitude,
			double northeastLongitude, double southwestLongitude) {
		double latFromNorthDegreeCenter = (northeastLatitude + southwestLatitude) / 2;
		// calculate the distance in km between the parameters
		double latFromNorthToSouthPoles = 111.3; // km per degree
		double distanceLongitudekm = latFromNorthToSouthPoles
				* Math.cos(latFromNorthDegreeCenter * 0.01745);
		
		distanceLongitudekm = distanceLongitudekm
				* (northeastLongitude - southwestLongitude);

		double distanceLatitudekm = latFromNorthToSouthPoles
				* (northeastLatitude - southwestLatitude);

		
		// to return the biggest distance
		double returnDistance = Math.max( Math.abs(distanceLongitudekm), Math.abs(distanceLatitudekm));
		returnDistance = (returnDistance/2);

		return returnDistance;
	}

	/**
	 * Builds the geobox path as northeast latitude; southwest longitude; southwest latitude;
	 * northeast longitude; radius divided by 3 on phones or 7 on other targets, so a radius of
	 * 75.2 sends 25.07 on a phone, then starts the request.
	 */
	private void reloadAndPlaceMarker() {
		// set the correct parameters to request the geo objects
		String geoLoad;
		LatLngBounds currentScreen = googleMap.getProjection().getVisibleRegion().latLngBounds;
		
		double radius = returnLargestCoordinateDistance(
				currentScreen.northeast.latitude,
				currentScreen.southwest.latitude,
				currentScreen.northeast.longitude,
				currentScreen.southwest.longitude);
		
		// divisor of the radius, depending on the device type
		double numberOfClustersInRadius = 0.0;
		if (sharedPreferences.getString("target", "").equals("PHONE")) {
			numberOfClustersInRadius = 3.0;
		} else {
			numberOfClustersInRadius = 7.0;
		}
		
		geoLoad =
				"/geobox/"+ currentScreen.northeast.latitude +
				";"+ currentScreen.southwest.longitude +
				";"+ currentScreen.southwest.latitude +
				";"+ currentScreen.northeast.longitude +
				";"+ (radius/numberOfClustersInRadius);

		geoRequester = new GeoRequestAsyncTask(geoLoad, getActivity());
		geoRequester.execute();
	}
	
	/**
	 * Adds one marker per cluster with its key as snippet and its count drawn on the icon. The
	 * title is the zipcode of whichever document the documents map yields first, or "" when it has
	 * none. The entry equal to clickedHashMap, or keyed by MarkerId, gets the selected icon, an
	 * open info window and its thumbnails in the grid.
	 */
	private void setClusterMarkers(String MarkerId) {
		String currentKey;
		String markerTitle;
		Search_ClusterHashMap clusterHashMap;
		
		Iterator<?> i = searchGeoClusteringHashMap.keySet().iterator();
		while (i.hasNext()) {
			currentKey = String.valueOf( i.next() );
			
			clusterHashMap = (Search_ClusterHashMap) searchGeoClusteringHashMap.get(currentKey);
			if ( ((HashMap<?,?>) clusterHashMap.get("documents")).size() > 0) {
				markerTitle = String.valueOf( ((HashMap<?,?>) (((HashMap<?,?>) clusterHashMap.get("documents")).values().toArray()[0])).get("pLocationZipcode") );
			} else {
				markerTitle = "";
			}
			
			
			
			if ( (clickedHashMap!=null && clickedHashMap.equals(clusterHashMap)) || currentKey.equals(MarkerId)) {
				// show selected marker
				googleMap.addMarker(
						new MarkerOptions().position(
								new LatLng(
										Float.valueOf(
												String.valueOf(
														clusterHashMap.get("lat"))),
										Float.valueOf(
												String.valueOf(
														clusterHashMap.get("lon")))
									))
									.snippet(currentKey)
									.title( markerTitle )
									.icon( getSelectedClusterIcon(Integer.valueOf(String.valueOf(clusterHashMap.get("count")))) )
					).showInfoWindow();
		
		
				displayContent(clusterHashMap);
			} else {


				googleMap.addMarker(
						new MarkerOptions().position(
								new LatLng(
										Float.valueOf(
												String.valueOf(
														clusterHashMap.get("lat"))),
										Float.valueOf(
												String.valueOf(
														clusterHashMap.get("lon")))
									))
									.snippet(currentKey)
									.title( markerTitle )
									.icon( getDefaultClusterIcon(Integer.valueOf(String.valueOf(clusterHashMap.get("count")))) )
					);
			}
			
			
			clusteringHashMap.put(currentKey, clusterHashMap);
		}
	}
	
	/**
	 * Adds one marker per document with pId as snippet. Entries whose pDisplayStreetAndNumber is
	 * "1" get a null title, which makes the info window adapter return no content, and the pin
	 * icon; all others show their zipcode and a cluster icon counting 1. isDocument is set in both
	 * branches on every pass.
	 */
	private void setDocumentMarkers(String MarkerId) {
		String currentKey;
		boolean isDocument = true;
		String markerTitle;
		
		Search_DocumentsProjectHashMap singleMarkerHashMap; 
		
		Iterator<?> i = searchGeoDocumentsHashMap.keySet().iterator();
		while (i.hasNext()) {
			currentKey = String.valueOf( i.next() );
			
			singleMarkerHashMap = (Search_DocumentsProjectHashMap) searchGeoDocumentsHashMap.get(currentKey);
			if (singleMarkerHashMap.containsKey("pDisplayStreetAndNumber") && singleMarkerHashMap.get("pDisplayStreetAndNumber").equals("1")) {
				markerTitle = null;
				isDocument = true;
			} else {
				markerTitle = String.valueOf(singleMarkerHashMap.get("pLocationZipcode"));
				isDocument = false;
			}
			
			
			// The selected document is the one equal to clickedHashMap or whose pId equals
			// MarkerId.
			if ( (clickedHashMap!=null && clickedHashMap.equals(singleMarkerHashMap)) || singleMarkerHashMap.get("pId").equals(MarkerId)) {
				// show selected marker
				googleMap.addMarker(
						new MarkerOptions().position(
								new LatLng(
										Float.valueOf(
												String.valueOf(
														singleMarkerHashMap.get("pLocationLatitude"))),
										Float.valueOf(
												String.valueOf(
														singleMarkerHashMap.get("pLocationLongitude")))
									))
									.title( markerTitle )
									.snippet( String.valueOf(singleMarkerHashMap.get("pId")) )
									.icon(	(isDocument) ?
											getSelectedMapMarkerIcon() :
												getSelectedClusterIcon(1)
												)
								).showInfoWindow();
		
		
						displayContent(singleMarkerHashMap);
			} else {


				googleMap.addMarker(
						new MarkerOptions().position(
								new LatLng(
										Float.valueOf(
												String.valueOf(
														singleMarkerHashMap.get("pLocationLatitude"))),
										Float.valueOf(
												String.valueOf(
														singleMarkerHashMap.get("pLocationLongitude")))
									))
									.title( markerTitle )
									.snippet( String.valueOf(singleMarkerHashMap.get("pId")) )
									.icon(	(isDocument) ?
											getDefaultMapMarkerIcon() :
												getDefaultClusterIcon(1)
												)
					);
			}
			
			
			clusteringHashMap.put(currentKey, singleMarkerHashMap);
		}
	}
	
	/**
	 * A cluster entry, recognised by its "documents" key, yields one thumbnail per document; any
	 * other entry yields its own single thumbnail. The selection is then used up: canClearContent
	 * is raised again and clickedHashMap is dropped.
	 */
	private void displayContent(HashMap<String, Object> currentHashMap) {
		ArrayList<ThumbnailObject> selectedItemsList = new ArrayList<ThumbnailObject>();
		
		
		if (currentHashMap.containsKey("documents")) {
			Iterator<?> i = ((HashMap<?, ?>) currentHashMap.get("documents")).keySet().iterator();
			while (i.hasNext()) {
				selectedItemsList.add(
						getThumbnailObject(
								(HashMap<String, Object>) ((HashMap<?, ?>) currentHashMap.get("documents")).get(
										i.next()
									)
							) 
					);
			}
		} else {
			selectedItemsList.add(
					getThumbnailObject(currentHashMap)
					);
		}
		
		// load the selected items into the GridView
		if (sharedPreferences.getString("target", "").equals("PHONE")) {
			gridAdapterPhone.setListData(selectedItemsList);
		} else {
			// size the grid according to the number of items
			grid.getLayoutParams().width = (selectedItemsList.size() == 1)?
					CONST.HOMESCREEN_GRIDVIEW_SIZE:
					(selectedItemsList.size() < 5)?
							(CONST.HOMESCREEN_SPACE_GRIDVIEW/2 + CONST.HOMESCREEN_GRIDVIEW_SIZE) * selectedItemsList.size() :
							(grid.getLayoutParams().width != 0)?
									grid.getLayoutParams().width: 
									CONST.SCREEN_WIDTH - CONST.HOMESCREEN_SIDEMENU_TABLET_WIDTH;
			
			gridAdapterTablet.setListData(selectedItemsList);

		}
		
		canClearContent = true;
		if (clickedHashMap != null) {
			clickedHashMap.clear();
			clickedHashMap = null;
		}
	}

	/**
	 * The remote URL is URL_FILE plus "1/media/" plus pImageId, and the local name is
	 * pImageId_pImageTimestamp with extension "jpg" when pImageFormatExtension is null. The local
	 * path is passed on only if that file already exists, otherwise null. pId must be a String
	 * holding a long, and the whole entry is also passed as JSON text.
	 */
	private ThumbnailObject getThumbnailObject(HashMap<String, Object> documentHashMap) {
		// create a new thumbnail object
		StorageHandler storageHandler = new StorageHandler(getActivity());

		// imagefile handling
		String url = new String(CONST.URL_FILE + "1/media/"	+ documentHashMap.get("pImageId"));
		String filename = documentHashMap.get("pImageId") + "_"	+ documentHashMap.get("pImageTimestamp");
		
		String dir = ((SeApplication) getActivity().getApplicationContext()).getCONST().DIR_PROJECTS;
		String extension;
		if (documentHashMap.get("pImageFormatExtension") == null) {
			extension = "jpg";
		} else {
			extension = (String) documentHashMap.get("pImageFormatExtension");
		}
		String path = storageHandler.mountExternalStorageAndGetStoragePath(filename + "." + extension, dir, getActivity());
		

		String pathProj = null;
		if (storageHandler.checkIfFileExists(path)) {
			pathProj = path;
		} else {
			pathProj = null;
		}		

		return new ThumbnailObject(
				Long.parseLong( (String) documentHashMap.get("pId")),
				String.valueOf( documentHashMap.get("pViewMode") ),
				String.valueOf( documentHashMap.get("pName") ),
				String.valueOf( documentHashMap.get("pLocationCity") ),
				String.valueOf( documentHashMap.get("pCountUnits") ),
				String.valueOf( documentHashMap.get("pRooms") ),
				String.valueOf( documentHashMap.get("pArea") ),
				String.valueOf( documentHashMap.get("pMinPrice") ),
				String.valueOf( documentHashMap.get("pType") ),
				String.valueOf( documentHashMap.get("pBuyRent") ),
				filename,
				extension,
				pathProj,
				url,
				new JSONObject(documentHashMap).toString()
		);
	}
	
	





	/**
	 * Non-static so the constructor and onPostExecute can reach the fragment's map, maps and
	 * flags. maxZoom is read when the task is constructed, not when it runs.
	 */
	public class GeoRequestAsyncTask extends AsyncTask<Void, Void, JSONObject> {

		private String url;
		private Context context;
		
		
		
		
		
		public GeoRequestAsyncTask(String geoExtension, Context context) {
			String maxZoomString = "";
			if (maxZoom) {
				maxZoomString = "&maxZoom=1";
			}
			
			// The request URL is the activity's current reload URL, then the geobox path, then the
			// search parameters, then the maxZoom parameter if set.
			this.url = ((MainActivity) getActivity()).getCurrentReloadURL() +
					geoExtension + CONST.URL_SEARCH_GET_PARAMETER+
					maxZoomString;
			
			this.context=context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(Void... values) {
			Log.e(getClass().getSimpleName(), url);
			return new HttpRequestHandler().httpRequest("REQUEST_GEO", url, context);
		}

		/**
		 * Only status 200, 201, 203 or 204 replaces both maps, empties the map and
		 * clusteringHashMap, and redraws with no MarkerId, so only clickedHashMap can select a
		 * marker. A null response or a missing status code ends in a caught exception, and any
		 * other status leaves the old markers in place. canClearContent is raised in every case.
		 */
		@Override
		protected void onPostExecute(JSONObject response) {
			try {
				// accept 200, 201, 203 and 204 responses
				if (response.getInt("status code") == 200
						|| response.getInt("status code") == 201
						|| response.getInt("status code") == 203
						|| response.getInt("status code") == 204) {

					// fetch the requested information, parse them and load
					// them into the hashmaps
					Search_HashMap searchHashMap = new Search_HashMap(response);

					searchGeoDocumentsHashMap = (Search_DocumentsHashMap) searchHashMap.get("documents");
					searchGeoClusteringHashMap = (Search_ClustersHashMap) searchHashMap.get("clusters");
					
					googleMap.clear();
					clusteringHashMap.clear();
					
					setClusterMarkers("");
					setDocumentMarkers("");

					geoRequester = null;
				}
			} catch (NullPointerException npe) {
				// do nothing
			} catch (JSONException jsonException) {
				// do nothing
			} finally {
				canClearContent = true;
			}
		}
	}













	/**
	 * getInfoWindow returns null, so the map keeps its default frame and places the view from
	 * getInfoContents inside it.
	 */
	@SuppressLint("InflateParams")
	private class CustomMarkerAndClusterInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		@Override
		public View getInfoContents(Marker clickedMarker) {
			View information = null;
			if (clickedMarker.getTitle() != null) {
				information = getActivity().getLayoutInflater().inflate(R.layout.map_no_address_displayable_marker_information_layout, null);
				// insert the title into the appropriate view
				((TextView) information.findViewById(R.id.no_address_zipcode_number)).setText(clickedMarker.getTitle());
				

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				
				// The view is 27% of the screen width on tablets and 70% elsewhere, and 15% of
				// that tall; a width of 1280 on a tablet gives 345 by 51.
				params.width = (int) ((sharedPreferences.getString("target", "").equals("TABLET")) ?
						CONST.SCREEN_WIDTH*0.270 : CONST.SCREEN_WIDTH*0.7);
				params.height = (int) (params.width*0.15);
				

				information.setLayoutParams(params);
			}
			return information;
		}

		@Override
		public View getInfoWindow(Marker currentMarker) {
			return null;
		}

	}

	
	
	
	
	private class CustomOnMapClickListener implements GoogleMap.OnMapClickListener {

		@Override
		public void onMapClick(LatLng position) {
			returnMapToDefaultState("");
		}
		
	}
	
	
	
	
	/**
	 * Clicks are consumed without effect while canClearContent is false. A document, or a cluster
	 * that lists documents, is redrawn as selected, copied into clickedHashMap and locks further
	 * resets; returning false lets the map centre on the marker and open its info window. A
	 * cluster with an empty documents map instead clears the selection and zooms in on the marker.
	 */
	private class CustomOnMarkerClickListener implements GoogleMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {
			if (canClearContent) {
				// empty the clickedHashMap
				if (clickedHashMap != null) {
					clickedHashMap.clear();
					clickedHashMap = null;
				}

				// A snippet that maps to no entry leaves the click consumed and does nothing else.
				HashMap<String, Object> tempHashMap = (HashMap<String, Object>) clusteringHashMap.get(marker.getSnippet());
				
				// start the respective scheme to display content
				if (tempHashMap != null) {

					if ( !( tempHashMap.containsKey("count") ) ) {
						returnMapToDefaultState(marker.getSnippet());
						// clickedHashMap holds a copy of the entry stored in clusteringHashMap,
						// so the clear() calls on it elsewhere leave that shared entry intact.
						clickedHashMap = new HashMap<String, Object>(tempHashMap);
						// While false, marker clicks are ignored and camera changes skip the
						// reset. displayContent or the end of the next geo response sets it back
						// to true.
						canClearContent = false;
						return false;
						
					} else {
						if ( tempHashMap.containsKey("count") &&
								((Search_DocumentsHashMap) tempHashMap.get("documents")).size() > 0) {
							returnMapToDefaultState(marker.getSnippet());
							clickedHashMap = new HashMap<String, Object>(tempHashMap);
							canClearContent = false;
							return false;	
						} else {
							clickedHashMap = null;
							returnMapToDefaultState("");
							// zoom on the new camera position
							CameraUpdate update;
							float factor;
							// Tablets zoom in by 2.5 levels and other targets by 1.5, capped at
							// 18; zoom 16.8 on a tablet gives 18, and zoom 12 on a phone gives
							// 13.5.
							if (sharedPreferences.getString("target", "").equals("TABLET")) {
								factor = 2.5f;
							} else {
								factor = 1.5f;
							}
							
							
							if (googleMap.getCameraPosition().zoom+factor < 18) {
								update = CameraUpdateFactory.newLatLngZoom( marker.getPosition(), (googleMap.getCameraPosition().zoom+factor));
							} else {
								update = CameraUpdateFactory.newLatLngZoom( marker.getPosition(), 18  );
							}
							googleMap.animateCamera(update);
						}
					}


				}
			}
			return true;
		}

	}

	
	
	
	
	/**
	 * After a marker click the map's own camera move lands here with canClearContent false, so the
	 * selection survives until the new request's response redraws it and displayContent shows it.
	 */
	private class CustomOnCameraChangeListener implements GoogleMap.OnCameraChangeListener {

		@Override
		public void onCameraChange(CameraPosition position) {
			maxZoom = position.zoom >= 18 ? true : false;
			
			if (canClearContent) {
				returnMapToDefaultState("");
			}
			
			
			// A cancelled AsyncTask does not run onPostExecute, so only a response that completes
			// raises canClearContent again.
			if (geoRequester != null)
				geoRequester.cancel(true);
			reloadAndPlaceMarker();
		}
	}
}
