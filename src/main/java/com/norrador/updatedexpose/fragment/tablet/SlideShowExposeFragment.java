package com.norrador.updatedexpose.fragment.tablet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.SlideFragmentAdapter;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full-screen slideshow of one project's images. The host activity must be an ExposeActivity
 * implementing SlideShowListener.
 */
public class SlideShowExposeFragment extends Fragment {

	public interface SlideShowListener {

		public void removeFragment(String string);
	}

	/** ViewPager and PageIndicator */
	private ViewPager pager;
	private PageIndicator indicator;

	private SlideFragmentAdapter adapter;

	/** current host RelativeLayout */
	private RelativeLayout diaHost;

	/** fragment reference to use host activity functions */
	private SlideShowListener activityCallback;

	/** ArrayList, HashMap, String */
	private HashMap<String, Object> imagesHashMap;
	private ArrayList<Bitmap> bitmapList;
	private String directory_projects = null;
	private String hashMapPrefix;

	// adjuster for screen-depending view sizes etc.
	private Adjuster adjuster;

	/** Log-Stuff */
	private String TAG = this.getClass().getSimpleName();

	/**
	 * Empty constructor used when the system re-instantiates the fragment.
	 */
	public SlideShowExposeFragment() {
	}

	/**
	 * Every image lookup adds this prefix to the key, e.g. prefix + "iText".
	 */
	public SlideShowExposeFragment(String prefix,
			HashMap<String, Object> imagesHashMap) {
		this.imagesHashMap = imagesHashMap;
		this.hashMapPrefix = prefix;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// inflate the host layout
		View v = inflater.inflate(R.layout.host_fragment_fullscreen, container,
				false);

		// get directory for placeholders in case if not online
		if (((ExposeActivity) getActivity()).getOfflineAccess()) {
			CONST CONST = ((SeApplication) this.getActivity()
					.getApplicationContext()).getCONST();
			// directory_projects is set only with offline access. Otherwise it stays null and the
			// adapter receives null as its save location.
			this.directory_projects = CONST.DIR_EXPOSES + "/"
					+ ((ExposeActivity) getActivity()).getProjectId();

		}

		// adding the close-button function:
		v.findViewById(R.id.f_button_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// empty view pager
						if (pager != null)
							pager.setAdapter(null);
						// The adapter is detached from the pager before it is dropped. Setting
						// item 0 afterwards only affects an empty pager.
						adapter = null;

						// remove self from back-stack
						activityCallback.removeFragment("TAG_FRAGMENT_SLIDESHOW");

						// be sure to set the next usage at first image again
						if (pager != null)
							pager.setCurrentItem(0);
					}

				});

		// return the view
		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initialize the adjuster
		adjuster = new Adjuster(getActivity());

		// apply design params
		adjuster
				.applyDesignParamatersToExposeSupportLayout(
				// load the projectend layout to adjust the size and images
						(RelativeLayout) getView().findViewById(
								R.id.f_close_parent),
						// this helps getting the sizes from meta-infos
						((ExposeActivity) getActivity()).getDesignHandler());

		// Runs here and not in onCreateView because it needs getView(), which is only set after
		// onCreateView returns.
		populateLayout();

	}

	private void populateLayout() {
		diaHost = (RelativeLayout) getActivity().getLayoutInflater().inflate(
				R.layout.host_fragment_diashow,
				// get container from view
				(RelativeLayout) getView().findViewById(R.id.f_content_host),
				true);

		// Any null on the way, including the caption lookup in setUpViewPager, ends here. diaHost
		// is already attached to f_content_host, so it is hidden rather than removed.
		try {
			// get width:
			double width = CONST.SCREEN_WIDTH;

			diaHost.getLayoutParams().width = (int) width;

			// first create fragment adapter to provide the images
			adapter = new SlideFragmentAdapter(
					// fragment manager
					getActivity().getSupportFragmentManager(),
					// hashKey-prefix
					hashMapPrefix,
					// hashmap containing image information
					imagesHashMap,
					// textview to display the itext
					(TextView) getView().findViewById(R.id.f_button_info_text),
					// target save location of locally stored images
					directory_projects,
					// unload state set to false
					false);

			// ... setup viewpager to be ready to display the images
			setUpViewPager();

		} catch (NullPointerException npe) {
			// might happen if used without context beeing assigned to the given
			// fragment
			Log.e(this.getClass().getSimpleName(),
					"An error occured while initializing the SlideShow!", npe);

			// abort initializing the slideshow here
			// hide the whole slideshow:
			diaHost.setVisibility(View.GONE);
		}
	}

	/**
	 * Architecture images are added only when viewMode is "1" and the map is non-null, and only
	 * after the adapter is set on the pager.
	 */
	private void setUpViewPager() {

		/* ViewPager itself */
		pager = (ViewPager) diaHost.findViewById(R.id.pager);
		// The adapter must be set before indicator.setViewPager below, which needs a pager that
		// already has an adapter.
		pager.setAdapter(adapter);

		/* Bind the indicator to the adapter and pager */
		indicator = (CirclePageIndicator) diaHost.findViewById(R.id.indicator);
		// The indicator takes over the pager's page-change listener, so the adapter gets page
		// changes only if it is registered here, on the indicator.
		indicator.setOnPageChangeListener(adapter);
		indicator.setViewPager(pager);

		/* set the indicator colors */
		((CirclePageIndicator) indicator).setFillColor(Color.WHITE);
		((CirclePageIndicator) indicator).setStrokeColor(Color.WHITE);
		((CirclePageIndicator) indicator).setSnap(true);

		/* set the current item to the first one */
		this.indicator.setCurrentItem(0);
		// The caption below comes from the first entry of imagesHashMap.values(), which is HashMap
		// iteration order, not insertion order. An empty map clears the text. A missing iText key ends in a
		// NullPointerException, which hides the slideshow. "" and "null" both clear the text.
		this.pager.setCurrentItem(0);

		// set the first text to be set in the centered TextView
		if (!imagesHashMap.isEmpty()
				&& !((HashMap<String, Object>) imagesHashMap.values().toArray()[0])
				.get(hashMapPrefix + "iText").equals("")
				&& !((HashMap<String, Object>) imagesHashMap.values()
						.toArray()[0]).get(hashMapPrefix + "iText").equals(
						"null")) {
			((TextView) getView().findViewById(R.id.f_button_info_text))
					.setText(((HashMap<String, Object>) imagesHashMap.values()
							.toArray()[0]).get(hashMapPrefix + "iText")
							.toString());
		} else {
			((TextView) getView().findViewById(R.id.f_button_info_text))
					.setText("");
		}

		// ckeck if architectue images must be added
		if (((ExposeActivity) getActivity()).getProjectHashMap()
				.get("viewMode").equals("1")
				&& ((ExposeActivity) getActivity())
						.getProjectArchitectureImagesHashMap() != null)
			adapter.addArchitectureHashMap(((ExposeActivity) getActivity())
					.getProjectArchitectureImagesHashMap());

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// try to assign the callback listener to the given activity, necessary
		// to communicate with the host activity
		try {
			// The host must implement SlideShowListener, or attaching fails with
			// ClassCastException.
			activityCallback = (SlideShowListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement NorraDorListener");
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		Log.i(TAG, "onDestroy()");

	}
}
