/*
 * Shows one project's location on a Google map, with the marker position and zoom taken from the
 * marker map and the address fields from the project map that the hosting ExposeActivity supplies.
 * onCreateView wraps the map in a fullscreen host layout with a close button when the "target"
 * preference is "TABLET". onActivityCreated then fetches both maps and calls initializeMap, which
 * reads them to place the marker, info window and overlay buttons. onResume jumps the camera onto
 * the stored position. The close button goes back to the host through the SinlgeMapListener bound
 * in onAttach.
 */
package com.norrador.updatedexpose.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.container.Project_MarkerHashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;

public class ProjectMapFragment extends SupportMapFragment {
	private GoogleMap map;
	private Adjuster adjuster;
	/**
	 * parentView is what onCreateView returns (the tablet host layout, or the map itself), mapView
	 * is the view built by SupportMapFragment, and buttonLayout is the centre/mode-change overlay,
	 * which exists only once initializeMap has found a map.
	 */
	private View parentView, mapView, buttonLayout;
	private SinlgeMapListener activityCallback;

	/**
	 * Takes effect only when "target" is "PHONE"; on tablets the overlay buttons always stay
	 * visible.
	 */
	private boolean hideButtons = false;

	private Project_HashMap pHashMap;
	private Project_MarkerHashMap pMarkerHashMap;

	/**
	 * Leaves hideButtons false unless arguments written by the other constructor are present when
	 * onCreateView runs.
	 */
	public ProjectMapFragment() {
		super();
	}

	public ProjectMapFragment(boolean hideButtons) {
		super();
		this.hideButtons = hideButtons;
		// kept in the arguments, so the fragment that Android re-creates hides them too
		Bundle bundle = new Bundle();
		bundle.putBoolean("hideButtons", hideButtons);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mapView = super.onCreateView(inflater, container, savedInstanceState);
		// The argument value overrides the field, so a fragment re-created through the no-arg
		// constructor recovers the flag.
		if (getArguments() != null) {
			hideButtons = getArguments().getBoolean("hideButtons");
		}
		// Any value other than "TABLET", including the "" default for a missing preference,
		// returns the bare map view.
		if (PreferenceManager.getDefaultSharedPreferences(
				getActivity().getBaseContext()).getString("target", "")
				.equals("TABLET")) {
			parentView = inflater.inflate(R.layout.host_fragment_fullscreen,
					container, false);
			RelativeLayout mapHost = (RelativeLayout) parentView
					.findViewById(R.id.f_content_host);
			mapHost.addView(mapView);
			// Wired only here because only the tablet host layout contains R.id.f_button_close.
			initializeCloseButton();
		} else {
			parentView = mapView;
		}
		return parentView;
	}

	// Always the map itself, even when it is wrapped in the tablet host layout
	@Override
	public View getView() {
		// initializeMap adds the button overlay to getView() as a FrameLayout, so returning
		// mapView keeps the overlay on the map even when parentView is the RelativeLayout host.
		return mapView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adjuster = new Adjuster(getActivity());
		// R.id.f_close_parent exists only in the tablet host layout, so the design parameters are
		// applied under the same check used in onCreateView.
		if (PreferenceManager.getDefaultSharedPreferences(
				getActivity().getBaseContext()).getString("target", "")
				.equals("TABLET"))
			adjuster.applyDesignParamatersToExposeSupportLayout(
					(RelativeLayout) parentView
							.findViewById(R.id.f_close_parent),
					((ExposeActivity) getActivity()).getDesignHandler());
		// Both maps must be assigned before initializeMap, which reads them for the marker and
		// address text.
		pHashMap = ((ExposeActivity) getActivity()).getProjectHashMap();
		pMarkerHashMap = ((ExposeActivity) getActivity())
				.getProjectMarkerHashMap();
		initializeMap();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onActivityCreated, so pMarkerHashMap is set; each resume jumps without
		// animation back to the stored position. Each entry is converted with toString, so all
		// three keys must be present.
		setCenter(true, pMarkerHashMap.get("pmmLatitude").toString(),
				pMarkerHashMap.get("pmmLongitude").toString(),
				pMarkerHashMap.get("pmmZoom").toString());
	}

	private void initializeCloseButton() {
		parentView.findViewById(R.id.f_button_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// activityCallback was set in onAttach, which runs before this view
						// exists.
						activityCallback
								.hideFragment("TAG_FRAGMENT_SINGLE_MAP");
					}
				});
	}

	@SuppressLint("InflateParams")
	private void initializeMap() {
		map = this.getMap();

		// Without a map only the toast appears, and no marker, address text or buttons are
		// created.
		if (map == null) {
			Toast.makeText(getActivity(), "Sorry! unable to create maps",
					Toast.LENGTH_SHORT).show();
		} else {
			// Zoom gestures keep their default; only the on-screen zoom controls, rotation and
			// tilt are turned off.
			map.getUiSettings().setZoomControlsEnabled(false);
			map.getUiSettings().setRotateGesturesEnabled(false);
			map.getUiSettings().setTiltGesturesEnabled(false);
			setMarker();
			buttonLayout = getActivity().getLayoutInflater().inflate(
					R.layout.center_and_mode_change_button, null);
			if (PreferenceManager.getDefaultSharedPreferences(
					getActivity().getBaseContext()).getString("target", "")
					.equals("TABLET"))
				try {
					// With street "S", number "5", zipcode "12345" and state "X" the text is "S 5,
					// 12345 X". An empty street gives "12345 X". A missing street value makes
					// toString throw, and the catch falls back to the same zipcode-and-state form.
					if (!pHashMap.get("locationStreet").toString().equals(""))
						((TextView) parentView
								.findViewById(R.id.f_button_info_text))
								.setText(pHashMap.get("locationStreet") + " "
										+ pHashMap.get("locationStreetNumber")
										+ ", "
										+ pHashMap.get("locationZipcode") + " "
										+ pHashMap.get("locationState"));
					else
						((TextView) parentView
								.findViewById(R.id.f_button_info_text))
								.setText(pHashMap.get("locationZipcode") + " "
										+ pHashMap.get("locationState"));
				} catch (NullPointerException npe) {
					((TextView) parentView
							.findViewById(R.id.f_button_info_text))
							.setText(pHashMap.get("locationZipcode") + " "
									+ pHashMap.get("locationState"));
				}
			FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels. On "PHONE" the overlay sits at the bottom; otherwise
			// FrameLayout's default top-start position applies.
			buttonParams.setMargins(0, 10, 0, 0);
			if (PreferenceManager.getDefaultSharedPreferences(
					getActivity().getBaseContext()).getString("target", "")
					.equals("PHONE")) {
				buttonParams.gravity = Gravity.BOTTOM;
			}
			((FrameLayout) getView()).addView(buttonLayout, buttonParams);
			// Listeners are attached first; the next call sets the initial images, fonts and
			// colours both buttons start with.
			initButton(buttonLayout.findViewById(R.id.center_button_host),
					buttonLayout.findViewById(R.id.modechange_button_host));
			initializeButtonDesignParameters(buttonLayout);
			if (PreferenceManager.getDefaultSharedPreferences(
					getActivity().getBaseContext()).getString("target", "")
					.equals("PHONE") && hideButtons)
				hideNavigationButtons();
		}
	}

	// info_ar: latitude, longitude, zoom
	private void setCenter(boolean first, String... info_ar) {
		if (map != null && info_ar[0] != null && info_ar[1] != null) {
			if (info_ar[0] != null && info_ar[1] != null && info_ar[2] != null) {
				// The stored zoom is lowered by 5 before use, e.g. pmmZoom "15" gives camera zoom
				// 10. first=true jumps with moveCamera; false animates. Non-numeric strings throw
				// NumberFormatException from valueOf.
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(Double.valueOf(info_ar[0]), Double
								.valueOf(info_ar[1])))
						.zoom(Float.valueOf(info_ar[2]) - 5).build();
				if (!first)
					map.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
				else
					map.moveCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
			}
		}
	}

	private void setMarker() {
		// Value "1" gives a marker with the map_marker_icon image and no title. Any other value
		// gives a marker titled with the zipcode, drawn with the map_marker_area image, whose info
		// window is opened at once.
		if (pHashMap.get("displayStreetAndNumber") != null
				&& pHashMap.get("displayStreetAndNumber").equals("1")) {
			map.addMarker(
					new MarkerOptions()
							.position(
									new LatLng(Float.valueOf(pMarkerHashMap.get(
											"pmmLatitude").toString()), Float
											.valueOf(pMarkerHashMap.get(
													"pmmLongitude").toString())))
							.icon(BitmapDescriptorFactory
									.fromBitmap(((ExposeActivity) getActivity())
											.getDesignHandler().getDesignImage(
													"map_marker_icon"))));
		} else {
			((Marker) map
					.addMarker(
							new MarkerOptions()
									.position(
											new LatLng(
													Float.valueOf(pMarkerHashMap
															.get("pmmLatitude")
															.toString()),
													Float.valueOf(pMarkerHashMap
															.get("pmmLongitude")
															.toString())))
									.title(pHashMap.get("locationZipcode")
											.toString())
									.icon(BitmapDescriptorFactory
											.fromBitmap(((ExposeActivity) getActivity())
													.getDesignHandler()
													.getDesignImage(
															"map_marker_area")))))
					.showInfoWindow();
		}
		// Returning null from getInfoWindow keeps the default window frame, and getInfoContents
		// fills it only for titled markers, i.e. the zipcode marker.
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker currentMarker) {
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				View v = null;
				if (marker.getTitle() != null) {
					v = getActivity()
							.getLayoutInflater()
							.inflate(
									R.layout.map_no_address_displayable_marker_information_layout,
									null);

					((TextView) v.findViewById(R.id.no_address_zipcode_number))
							.setText(marker.getTitle());
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					// Width is a share of CONST.SCREEN_WIDTH: 27% on tablets, 70% otherwise;
					// height is 15% of width. With a width of 1080 on a phone: 756 × 113 (756 ×
					// 0.15 = 113.4, truncated).
					params.width = (int) (PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("target", "").equals("TABLET") ? CONST.SCREEN_WIDTH * 0.27: CONST.SCREEN_WIDTH * 0.7);
					params.height = (int) (params.width * 0.15);
					v.setLayoutParams(params);
				}
				return v;
			}
		});
	}

	private void initButton(View buttonLookUp, View buttonSwitch) {
		buttonLookUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Animates back to the same stored position that onResume jumps to.
				setCenter(false, pMarkerHashMap.get("pmmLatitude").toString(),
						pMarkerHashMap.get("pmmLongitude").toString(),
						pMarkerHashMap.get("pmmZoom").toString());
			}
		});
		buttonSwitch.setOnClickListener(new View.OnClickListener() {
			// Starts false to match the normal map type and the b_map_hybrid image set in
			// initializeButtonDesignParameters. The button always shows the mode a press switches
			// to: in normal mode it reads HybridMode, and after a press it reads NormalMode with
			// the b_map_standard image.
			private boolean hybridOn = false;

			@Override
			public void onClick(View v) {
				if (hybridOn) {
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					((TextView) buttonSwitch
							.findViewById(R.id.modechange_text)).setText(
							getActivity().getResources().getString(
									R.string.HybridMode));
					((ImageView) buttonSwitch
							.findViewById(R.id.modechange_logo))
							.setImageBitmap(((ExposeActivity) getActivity())
									.getDesignHandler().getDesignImage(
											"b_map_hybrid"));
					hybridOn = false;
				} else {
					map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					((TextView) buttonSwitch
							.findViewById(R.id.modechange_text)).setText(
							getActivity().getResources().getString(
									R.string.NormalMode));
					((ImageView) buttonSwitch
							.findViewById(R.id.modechange_logo))
							.setImageBitmap(((ExposeActivity) getActivity())
									.getDesignHandler().getDesignImage(
											"b_map_standard"));
					hybridOn = true;
				}
			}
		});
	}

	/**
	 * Both buttons read the same "MapButtonHome…" font, size and colour keys; getColor takes an
	 * alpha key followed by a colour key.
	 */
	private void initializeButtonDesignParameters(View buttonParent) {
		((ImageView) buttonParent.findViewById(R.id.center_logo))
				.setImageBitmap(((ExposeActivity) getActivity())
						.getDesignHandler().getDesignImage("b_map_home"));
		((TextView) buttonParent.findViewById(R.id.center_text))
				.setTypeface(((ExposeActivity) getActivity()).getDesignHandler()
						.getFont("MapButtonHomeFont"));
		((TextView) buttonParent.findViewById(R.id.center_text))
				.setTextSize(((ExposeActivity) getActivity()).getDesignHandler()
						.getFontSize("MapButtonHomeFontSize"));

		((TextView) buttonParent.findViewById(R.id.center_text))
				.setTextColor(((ExposeActivity) getActivity())
						.getDesignHandler().getColor("MapButtonHomeTextAlpha",
								"MapButtonHomeTextColor"));

		((TextView) buttonParent.findViewById(R.id.center_text))
				.setBackgroundColor(((ExposeActivity) getActivity())
						.getDesignHandler().getColor(
								"MapButtonHomeTextBackgroundAlpha",
								"MapButtonHomeTextBackgroundColor"));

		((ImageView) buttonParent.findViewById(R.id.modechange_logo))
				.setImageBitmap(((ExposeActivity) getActivity())
						.getDesignHandler().getDesignImage("b_map_hybrid"));
		((TextView) buttonParent.findViewById(R.id.modechange_text))
				.setTypeface(((ExposeActivity) getActivity()).getDesignHandler()
						.getFont("MapButtonHomeFont"));
		((TextView) buttonParent.findViewById(R.id.modechange_text))
				.setTextSize(((ExposeActivity) getActivity()).getDesignHandler()
						.getFontSize("MapButtonHomeFontSize"));

		((TextView) buttonParent.findViewById(R.id.modechange_text))
				.setTextColor(((ExposeActivity) getActivity())
						.getDesignHandler().getColor("MapButtonHomeTextAlpha",
								"MapButtonHomeTextColor"));

		((TextView) buttonParent.findViewById(R.id.modechange_text))
				.setBackgroundColor(((ExposeActivity) getActivity())
						.getDesignHandler().getColor(
								"MapButtonHomeTextBackgroundAlpha",
								"MapButtonHomeTextBackgroundColor"));
	}

	public void hideNavigationButtons() {
		// buttonLayout exists only after initializeMap has found a map, so these two methods need
		// onActivityCreated to have completed with a map.
		buttonLayout.setVisibility(View.GONE);
	}

	public void showNavigationButtons() {
		buttonLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement SinlgeMapListener; otherwise attaching fails with a
			// ClassCastException.
			activityCallback = (SinlgeMapListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NorraDorListener");
		}
	}

	/**
	 * Implemented by the host activity; the close button passes the tag "TAG_FRAGMENT_SINGLE_MAP"
	 * so the host knows which fragment to hide.
	 */
	public interface SinlgeMapListener {
		public void hideFragment(String TAG);
	}
}
