/*
 * Runs a self-advancing home-screen slideshow made of two stacked view pagers that the user cannot
 * swipe, both filled from the host activity's slideshow list: a "slide" pager and an "overlay"
 * pager above it. onCreateView builds both adapters, swaps in a linear scroller with a fixed
 * duration, and starts a Timer whose task posts two runnables to a Handler at a fixed period; each
 * runnable either moves its pager forward or wraps it back to the first page. A layout listener
 * places and scales the company logo from the magazine settings. The host can rebuild the adapters
 * with resetViewPager, or pause and resume the timer with setSlideshowInactive, and it must be a
 * MainActivity because every step casts to it.
 */
package com.norrador.updatedexpose.fragment.tablet;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.CustomViewPager;
import com.norrador.updatedexpose.adapter.CustomViewPagerScroller;
import com.norrador.updatedexpose.adapter.SlideFragmentAdapter;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SlideShowHomeFragment extends Fragment {

	/** animation duration for transitions */
	private static final int ANIMATION_DURATION = 1000;

	/** internal reference to the viewpager */
	private CustomViewPager pager;
	/**
	 * Upper layer built from the same list with the "overlay" adapter; overlayRunnable moves it
	 * forward only while its entry's eId differs from the main pager's entry.
	 */
	private CustomViewPager pagerOverlay;

	private SlideFragmentAdapter fragmentAdapterOverlay = null;

	private SlideFragmentAdapter fragmentAdapter = null;

	// log-stuff
	private String TAG = this.getClass().getSimpleName();

	/**
	 * Timer period in milliseconds between automatic advances, used when the view is created and
	 * when the slideshow is resumed.
	 */
	private int BETWEEN_ANIMATION_DURATION = 3000;

	/**
	 * Ensures the logo is placed only once per created view; onCreateView resets it to false.
	 */
	private boolean logoSet = false;

	/**
	 * With MIN_SCALE at 0.75, the side transformer's alpha reaches its floor of MIN_ALPHA once a
	 * page is a quarter of a page away from the centre.
	 */
	private static final float MIN_SCALE = 0.75f;
	private static final float MIN_ALPHA = 0.5f;

	/**
	 * The listener is never removed, so it runs on every layout pass but does nothing once logoSet
	 * is true.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	/** image view for logo overlay */
	private ImageView logoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		// Stops the periodic task so it no longer posts runnables against the views that are being
		// torn down.
		if (swipeTimer != null)
			swipeTimer.cancel();
		super.onDestroyView();
	}

	// timer stuff
	private Runnable swipeRunnable;
	private Runnable overlayRunnable;
	/**
	 * Created in onCreateView, so it is bound to that thread's looper, and the runnables posted
	 * from the Timer's background thread run there instead.
	 */
	private Handler mHandler;
	private Timer swipeTimer;

	private void scheduleTimer(int delay) {
		// A cancelled Timer cannot be scheduled again, so each call replaces it with a new Timer.
		// On the first call swipeTimer is null, and cancel throws the NullPointerException that is
		// caught below.
		try {
			swipeTimer.cancel();
			swipeTimer.purge();
		} catch (NullPointerException e) {
			// Timer cannot be cancelled for the first time, therefore a
			// caught null exception. That doesn't matter
		}
		swipeTimer = new Timer();
		TimerTask swipeTask = new MyTimerTask();
		// With an initial delay of 0, the first advance happens at once and then repeats every
		// delay ms.
		swipeTimer.schedule(swipeTask, 0, delay);
	}

	/**
	 * Stored logo positions refer to a 1024 x 478 design and are scaled to the flipviewer size,
	 * with the flipviewer centred in the measured width; the height argument is not used. Example:
	 * a width of 1280, a flipviewer 1024 wide and a logoPositionLeft of "100" give zeroX 128,
	 * deltaX 100 and x 228.
	 */
	private void setLogoPositionsAndSize(float width, float height) {

		// get x, y from flipviewer design

		float zeroXPosition = (width - CONST.HOMESCREEN_FLIPVIEWER_TABLET_WIDTH) / 2;

		// Float.parseFloat throws if the stored value is null or not numeric, and the exception
		// leaves the layout callback.
		float resizedDeltaX = (float) (Float
				.parseFloat((String) ((MainActivity) getActivity())
						.getMagazineHashMap().get("logoPositionLeft")) * (CONST.HOMESCREEN_FLIPVIEWER_TABLET_WIDTH / 1024.0));

		float resizedDeltaY = (float) (Float
				.parseFloat((String) ((MainActivity) getActivity())
						.getMagazineHashMap().get("logoPositionTop")) * (CONST.HOMESCREEN_FLIPVIEWER_TABLET_HEIGHT / 478.0));

		// fit registered position into current resolution.

		logoView.setX(zeroXPosition + resizedDeltaX);
		logoView.setY(resizedDeltaY);

		// FIT IMAGE SIZE TO PIXELS
		double relationWR = 478.0 / CONST.HOMESCREEN_FLIPVIEWER_TABLET_HEIGHT;

		// Example: a flipviewer height of 956 gives 478/956 = 0.5, then 1 - 0.25 = 0.75, so a 200
		// x 100 logo is drawn at 150 x 75.
		relationWR = 1 - relationWR / 2;

		float resizedHeight = (float) (((MainActivity) getActivity())
				.getCompanyLogo().getHeight() * relationWR);

		float resizedWidth = (float) (((MainActivity) getActivity())
				.getCompanyLogo().getWidth() * relationWR);

		logoView.getLayoutParams().height = (int) resizedHeight;

		logoView.getLayoutParams().width = (int) resizedWidth;

		logoSet = true;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// inflate the fragment_slideshow view to further initialize and handle
		// components
		View v = inflater.inflate(R.layout.fragment_slideshow, container, false);

		// set logo view

		logoView = (ImageView) v.findViewById(R.id.company_logo);
		logoSet = false;

		logoView.setImageBitmap(((MainActivity) getActivity())
				.getCompanyLogo());

		// onclick manupulation for aboutus
		logoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();

				fm.beginTransaction()
						.add(R.id.layoutcontainer, new AboutUsFragment(),
								"TAG_FRAGMENT_ABOUT").commit();
			}
		});

		FragmentManager fm = getActivity().getSupportFragmentManager();

		ArrayList<MainActivity.SlideshowObject> slideshowList = ((MainActivity) getActivity())
				.getSlideshowList();

		CONST CONST = ((SeApplication) getActivity().getApplicationContext())
				.getCONST();
		String target_location = CONST.DIR_MAIN;

		fragmentAdapterOverlay = new SlideFragmentAdapter(fm, slideshowList,
				target_location, "overlay");

		fm = getActivity().getSupportFragmentManager();

		slideshowList = ((MainActivity) getActivity()).getSlideshowList();

		CONST = ((SeApplication) getActivity().getApplicationContext())
				.getCONST();
		target_location = CONST.DIR_MAIN;

		fragmentAdapter = new SlideFragmentAdapter(fm, slideshowList,
				target_location, "slide");

		pager = (CustomViewPager) v.findViewById(R.id.pager);
		pager.setAdapter(fragmentAdapter);
		// Paging is disabled, so pages change only through the timer runnables.
		pager.setPagingEnabled(false);

		/* init transparent overlay for upper layer */
		pagerOverlay = (CustomViewPager) v.findViewById(R.id.pagerOverlay);
		pagerOverlay.setAdapter(fragmentAdapterOverlay);
		pagerOverlay.setPagingEnabled(false);

		// 40dp page margin in pixels
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
						.getDisplayMetrics());

		// Both pagers get the same scaled margin so the two layers stay aligned page for page.
		pager.setPageMargin((int) (pageMargin * CONST.HOMESCREEN_FLIPVIEWER_CALCULATOR_MARGIN));
		pagerOverlay.setPageMargin((int) (pageMargin * CONST.HOMESCREEN_FLIPVIEWER_CALCULATOR_MARGIN));

		// position the logo once the pager has been measured
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				if (!logoSet) {

					float width = pager.getMeasuredWidth();
					float height = pager.getMeasuredHeight();

					setLogoPositionsAndSize(width, height);

				}

			}
		};

		pager.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		// Must run after both pagers have been looked up, because setScroller reads pager and
		// pagerOverlay.
		setScroller(ANIMATION_DURATION);

		pager.setPageTransformer(true, new ZoomInFromSidePageTransformer());
		pagerOverlay.setPageTransformer(true, new ZoomInFromSidePageTransformer());

		mHandler = new Handler();

		swipeRunnable = new Runnable() {
			@Override
			public void run() {
				// On the last page, detaching and reattaching the adapter puts the pager back on
				// page 0 without scrolling back through every page. With 4 slides the pages run 0,
				// 1, 2, 3, 0.
				if (pager.getCurrentItem() == fragmentAdapter.getCount() - 1) {
					pager.setAdapter(null);
					pager.setAdapter(fragmentAdapter);
				} else {
					pager.setCurrentItem(pager.getCurrentItem() + 1, true);
				}
			}
		};

		overlayRunnable = new Runnable() {
			@Override
			public void run() {
				if (pagerOverlay.getCurrentItem() == fragmentAdapterOverlay
						.getCount() - 1) {
					pagerOverlay.setAdapter(null);
					pagerOverlay.setAdapter(fragmentAdapterOverlay);
				} else {
					// Both runnables are posted from the same tick in this order, so the
					// comparison sees the main pager after swipeRunnable has run; the overlay
					// holds while both pagers show the same eId.
					if (!fragmentAdapterOverlay
							.getItem(pagerOverlay.getCurrentItem())
							.getArguments()
							.getString("eId")
							.equals(fragmentAdapter
									.getItem(pager.getCurrentItem())
									.getArguments().getString("eId"))) {
						pagerOverlay.setCurrentItem(
								pagerOverlay.getCurrentItem() + 1, true);
					}
				}
			}
		};

		// The timer starts last because its first tick fires at once and needs both runnables to
		// exist.
		scheduleTimer(BETWEEN_ANIMATION_DURATION);

		return v;

	}

	/**
	 * Uses reflection to replace ViewPager's private mScroller with a CustomViewPagerScroller, so
	 * that smooth setCurrentItem calls scroll for manualDuration ms at linear speed. If the
	 * reflection fails, the exception is ignored and that pager keeps its default scroller.
	 */
	private void setScroller(int manualDuration) {

		Interpolator sInterpolator = new LinearInterpolator();

		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			CustomViewPagerScroller scroller = new CustomViewPagerScroller(
					pager.getContext(), sInterpolator);
			scroller.setFixedDuration(manualDuration);
			mScroller.set(pager, scroller);

		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			CustomViewPagerScroller scroller = new CustomViewPagerScroller(
					pagerOverlay.getContext(), sInterpolator);
			scroller.setFixedDuration(manualDuration);
			mScroller.set(pagerOverlay, scroller);

		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

	}

	/**
	 * Only posts the runnables; all view changes happen on the Handler's thread.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			mHandler.post(swipeRunnable);
			mHandler.post(overlayRunnable);
		}

	}

	// left + right
	private class ZoomInFromSidePageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0.25f);
			} else if (position <= 1) { // [-1,1]

				// Only alpha changes. At position 0, scaleFactor 1 gives alpha 1; at 0.125,
				// scaleFactor 0.875 gives 0.75; from 0.25 to 1 alpha stays 0.5, and pages beyond
				// that get 0.25.
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
						/ (1 - MIN_SCALE) * (1 - MIN_ALPHA));

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0.25f);

			}

		}

	}

	// left + right
	private class ZoomInFromBehindPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {

			// Example: at position 0.5 the page gets alpha 0.5, translationX of -pageWidth/2 so it
			// stays in place while it fades, and scale 0.875.
			int pageWidth = view.getWidth();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 0) { // [-1,0]
				// Use the default slide transition when moving to the left page
				view.setAlpha(1);
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);

			} else if (position <= 1) { // (0,1]
				// Crossfade to the right
				view.setAlpha(1 - position);

				// Counteract the default slide transition
				view.setTranslationX(pageWidth * -position);

				// Scale the page down (between MIN_SCALE and 1)
				float scaleFactor = MIN_SCALE
						+ (1 - MIN_SCALE) * (1 - Math.abs(position));
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else { // (1,+Infinity]
				// This page is off-screen to the right.
				view.setAlpha(0);
			}
		}

	}

	/**
	 * Rebuilds both adapters from the activity's current slideshow list, detaching each old
	 * adapter first, which returns both pagers to page 0. The timer keeps running, and its
	 * runnables read the adapter fields, so they pick up the new adapters.
	 */
	public void resetViewPager() {

		// remove adapters, clear data

		pager.setAdapter(null);
		fragmentAdapter = null;

		FragmentManager fm = getActivity().getSupportFragmentManager();

		ArrayList<MainActivity.SlideshowObject> slideshowList = ((MainActivity) getActivity())
				.getSlideshowList();

		CONST CONST = ((SeApplication) getActivity().getApplicationContext())
				.getCONST();
		String target_location = CONST.DIR_MAIN;

		fragmentAdapter = new SlideFragmentAdapter(fm, slideshowList,
				target_location, "slide");

		pager.setAdapter(fragmentAdapter);

		pagerOverlay.setAdapter(null);
		fragmentAdapterOverlay = null;

		fm = getActivity().getSupportFragmentManager();

		slideshowList = ((MainActivity) getActivity()).getSlideshowList();

		CONST = ((SeApplication) getActivity().getApplicationContext())
				.getCONST();
		target_location = CONST.DIR_MAIN;

		fragmentAdapterOverlay = new SlideFragmentAdapter(fm, slideshowList,
				target_location, "overlay");

		pagerOverlay.setAdapter(fragmentAdapterOverlay);

	}

	/**
	 * Passing true cancels the running timer, which needs onCreateView to have created it first.
	 * Passing false starts a new timer that advances at once; because scheduleTimer cancels the
	 * previous timer, repeated calls leave only one timer running.
	 */
	public void setSlideshowInactive(boolean stopTimer) {

		if (stopTimer)
			swipeTimer.cancel();
		else
			scheduleTimer(BETWEEN_ANIMATION_DURATION);

	}

}
