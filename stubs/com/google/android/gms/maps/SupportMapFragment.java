package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' SupportMapFragment for this build: a support Fragment whose view is
 * a plain FrameLayout filling its parent (the callers add their overlays to it) and whose
 * getMap() gives the GoogleMap of that view from onCreateView on. Draws nothing.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		map = new GoogleMap(view);
		return view;
	}

	/**
	 * @return the map of the current view, or null before onCreateView
	 */
	public GoogleMap getMap() {
		return map;
	}
}
