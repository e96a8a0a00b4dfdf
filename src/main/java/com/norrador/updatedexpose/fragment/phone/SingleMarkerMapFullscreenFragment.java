package com.norrador.updatedexpose.fragment.phone;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.container.Project_HashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;

/**
 * represents the fullscreen of the mapfragment that is shown in the Project Details (one marker)
 * 
 *
 */
public class SingleMarkerMapFullscreenFragment extends Fragment {

	/**
	 * Assigned in onAttach only for activities whose class name contains "ExposeActivity".
	 */
	private SingleMarkerMapFullscreenListener activityCallback;

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_fullscreen_single_marker_map, container, false);

		// return the inflated view reference to keep its state
		return view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The child fragment manager is passed so the map is hosted inside this fragment and is
		// removed together with it.
		super.onActivityCreated(savedInstanceState);

		// show map --> save fragment and add it to backstack
		activityCallback.showMap(getChildFragmentManager(), R.id.fullscreen_map_host, false);

		// use the Project information to write the address in the actionbar
		Project_HashMap pHashMap = ((ExposeActivity) getActivity()).getProjectHashMap();

		String address;
		// A null "locationStreet" throws on toString and falls back to the same zipcode-and-state
		// text as an empty street. Example: street "Main", number "5", zipcode "12345", state
		// "Bavaria" gives "Main 5\n12345 Bavaria". A missing part is printed as "null" by string
		// concatenation.
		try {
			if (pHashMap.get("locationStreet").toString().equals("") == false) {
				address = pHashMap.get("locationStreet") + " " + pHashMap.get("locationStreetNumber") + "\n"
						+ pHashMap.get("locationZipcode") + " " + pHashMap.get("locationState");
			} else {
				address = pHashMap.get("locationZipcode") + " " + pHashMap.get("locationState");
			}
		} catch (NullPointerException e) {
			address = pHashMap.get("locationZipcode") + " " + pHashMap.get("locationState");
		}

		// update original ActionbarTitle to show the address
		activityCallback.updateActionBarTitle(address);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		activityCallback.setOrientationToDynamic();
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();

		activityCallback.setOrientationToPortrait();
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		activityCallback.showStatusAndActionBar();
		// Clears the address title instead of restoring an earlier one.
		activityCallback.updateActionBarTitle("");
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Status bar and action bar show only in portrait; any other orientation hides them for
		// full screen.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			activityCallback.showStatusAndActionBar();
		} else {
			activityCallback.hideStatusAndActionBar();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity.getClass().getName().contains("ExposeActivity")) {
			// This makes sure that the container activity has implemented
			// the callback interface. If not, it throws an exception
			try {
				activityCallback = (SingleMarkerMapFullscreenListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement SingleMarkerMapFullscreenListener");
			}
		}
	}

	// Container Activity must implement this interface
	public interface SingleMarkerMapFullscreenListener {

		/**
		 * show status and actionbar
		 */
		public void showStatusAndActionBar();

		/**
		 * hide status bar and actionbar
		 */
		public void hideStatusAndActionBar();

		/**
		 * set the given title as actionbar title
		 * @param title
		 */
		public void updateActionBarTitle(String title);
		
		/**
		 * adds the mapfragment to the host(frameLayout)
		 * @param childFrManager
		 * @param id
		 * @param loadAddressFromCurrentFragment
		 */
		public void showMap(FragmentManager childFrManager, int id, boolean loadAddressFromCurrentFragment);

		/**
		 * set orientation to dynamic
		 */
		public void setOrientationToDynamic();

		/**
		 * set orientation to portrait mode
		 */
		public void setOrientationToPortrait();
	}

}
