package com.norrador.updatedexpose.fragment.phone;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.SlideFragmentAdapter;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.container.Project_ImagesHashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.HashMap;

/**
 * represents the fullscreen of all images for the Expose from every tab
 * 
 *
 */
public class SlideShowFullscreenFragment extends Fragment {

	private SlideFragmentAdapter adapter;
	private int startingPosition;
	private SlideShowFullscreenListener activityCallback;
	private ViewPager pager;

	/**
	 * Used by Android to re-create the fragment; the starting position comes back from its
	 * arguments.
	 */
	public SlideShowFullscreenFragment() {
	}

	/**
	 * startingPosition indexes the combined list: project images first, then architecture images.
	 */
	public SlideShowFullscreenFragment(int startingPosition) {
		this.startingPosition = startingPosition;
		Bundle bundle = new Bundle();
		bundle.putInt("startingPosition", startingPosition);
		setArguments(bundle);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_fullscreen_slideshow, container, false);
		startingPosition = getArguments().getInt("startingPosition");

		// return the inflated view reference to keep its state
		return view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		populateDiashow();
	}

	private void populateDiashow() {
		try {
			// find the proper viewpager and populate it
			pager = (ViewPager) getView().findViewById(R.id.expose_project_fullscreen_pager);
			PageIndicator indicator = (CirclePageIndicator) getView().findViewById(
					R.id.expose_project_fullscreen_indicator);

			// Slide fragments go to the child manager, so they belong to this fragment's
			// lifecycle.
			FragmentManager childfm = getChildFragmentManager();

			Project_ImagesHashMap projectImagesHashMap = ((ExposeActivity) getActivity()).getProjectImagesHashMap();
			TextView actionbarTextView = ((ExposeActivity) getActivity()).getActionBarTitle();
			SeApplication application = ((SeApplication) getActivity().getApplicationContext());

			// create the imageadapter that is responsible for filling the
			// Viewpager
			adapter = new SlideFragmentAdapter(childfm, "p", projectImagesHashMap,
					actionbarTextView, application.getCONST().DIR_EXPOSES + "/" + ((ExposeActivity) getActivity()).getProjectId(), false);
			// add Adapter ti Viewpager
			pager.setAdapter(adapter);

			// add Indicator
			indicator.setViewPager(pager);
			((CirclePageIndicator) indicator).setFillColor(Color.WHITE);
			((CirclePageIndicator) indicator).setStrokeColor(Color.DKGRAY);
			((CirclePageIndicator) indicator).setSnap(true);
			((CirclePageIndicator) indicator).setCurrentItem(0);
			((CirclePageIndicator) indicator).invalidate();
			((CirclePageIndicator) indicator).setOnPageChangeListener(adapter);

			// Architecture images are appended after the project images, so their pager indices
			// start at the size of the project image map.
			if (((ExposeActivity) getActivity()).getProjectArchitectureImagesHashMap() != null) {
				adapter.addArchitectureHashMap(((ExposeActivity) getActivity())
						.getProjectArchitectureImagesHashMap());
			}

			// set the correct page that is tapped
			pager.setCurrentItem(startingPosition);

			// set the currentDescription of the current page to the
			// textContainer
			if (startingPosition < ((ExposeActivity) getActivity()).getProjectImagesHashMap().size()) {
				// The text is taken through values().toArray(), so the map's iteration order must
				// match the adapter's page order. Text that is "" or "null" leaves the title
				// unchanged.
				if (((HashMap<String, Object>) ((ExposeActivity) getActivity()).getProjectImagesHashMap().values()
						.toArray()[startingPosition]).get("piText").equals("") != true
						&& ((HashMap<String, Object>) ((ExposeActivity) getActivity()).getProjectImagesHashMap()
								.values().toArray()[startingPosition]).get("piText").equals("null") != true) {
					activityCallback.updateActionBarTitle(((HashMap<String, Object>) ((ExposeActivity) getActivity())
							.getProjectImagesHashMap().values().toArray()[startingPosition]).get("piText").toString());
				}
			} else {
				// Example: with 5 project images, startingPosition 7 selects architecture image
				// index 2.
				int newPosition = startingPosition - ((ExposeActivity) getActivity()).getProjectImagesHashMap().size();

				if (((HashMap<String, Object>) ((ExposeActivity) getActivity())
						.getProjectArchitectureImagesHashMap().values().toArray()[newPosition]).get("aiText")
						.equals("") != true
						&& ((HashMap<String, Object>) ((ExposeActivity) getActivity())
								.getProjectArchitectureImagesHashMap().values().toArray()[newPosition]).get(
								"aiText").equals("null") != true) {
					activityCallback.updateActionBarTitle(String.valueOf(((HashMap<String, Object>) ((ExposeActivity) getActivity())
							.getProjectArchitectureImagesHashMap().values().toArray()[newPosition]).get("aiText")));
				}
			}
		} catch (NullPointerException e) {
			// Any NullPointerException during setup is logged, and the rest of the setup is
			// skipped. This includes a missing view, a missing "piText" or "aiText", or a null
			// architecture map when startingPosition lies past the project images. The title may
			// then stay unset.
			Log.e(this.getClass().getSimpleName(), "setting up the diashow failed.", e);
		}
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

		// The position is saved and the bars and title restored before the adapter is removed, so
		// the slideshow can reopen at the same picture. Removing the adapter commits on the child
		// fragment manager, which is already destroyed here, so it throws and adapter stays set.
		try {
			// remember the current position of the slideshow
			activityCallback.updateExposeSlideShowPosition(pager.getCurrentItem());

			activityCallback.showStatusAndActionBar();
			activityCallback.updateActionBarTitle("");

			// null the imageadapter
			pager.setAdapter(null);
			adapter = null;
		}
		catch (IllegalStateException | NullPointerException e) {
			// older support libraries throw an IllegalStateException there, 25.x a NullPointerException
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			activityCallback.showStatusAndActionBar();
		} else {
			activityCallback.hideStatusAndActionBar();
		}

		// Makes the pager rebuild its pages after a rotation. This relies on adapter, which
		// populateDiashow sets and onDestroy sets to null.
		adapter.notifyDataSetChanged();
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
				activityCallback = (SlideShowFullscreenListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement SlideShowFullscreenListener");
			}
		}
	}

	// Container Activity must implement this interface
	public interface SlideShowFullscreenListener {

		/**
		 * show status- and actionbar
		 */
		public void showStatusAndActionBar();

		/**
		 * hide status- and actionbar
		 */
		public void hideStatusAndActionBar();

		/**
		 * set given title to actionbar
		 * @param title
		 */
		public void updateActionBarTitle(String title);

		/**
		 * update the position in the slideshow to show the same picture after leaving it 
		 * @param currentPos
		 */
		public void updateExposeSlideShowPosition(int currentPos);

		/**
		 * set orientation to dynamic
		 */
		public void setOrientationToDynamic();

		/**
		 * set orientation to Portraitmode
		 */
		public void setOrientationToPortrait();
	}

}
