/*
 * Builds a faceted search panel: a preferences column of facet rows (location levels, category,
 * facilities, area, rooms, price) and a content list showing the values of the active row. Each
 * choice appends or removes a path segment in reloadURL, and reloadContent hands that URL to the
 * host through OnSearchFragmentListener. The host then calls updateContentAfterReloadingFromSource
 * once new data sits in MainActivity's search map; that re-runs initializePreferences and rebinds
 * the adapter, so facet data is only read here. onActivityCreated creates the row holders before
 * design, preferences and adapter setup use them. Tablets slide the content column with
 * ObjectAnimators; phones toggle its visibility.
 */
package com.norrador.updatedexpose.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Search_FacetConfigHashMap;
import com.norrador.updatedexpose.container.Search_FacetHashMap;
import com.norrador.updatedexpose.container.Search_FacetValueHashMap;
import com.norrador.updatedexpose.container.Search_FacetValuesHashMap;
import com.norrador.updatedexpose.container.Search_FacetsHashMap;
import com.norrador.updatedexpose.container.Search_FilterHashMap;
import com.norrador.updatedexpose.container.Search_FiltersHashMap;
import com.norrador.updatedexpose.container.Search_ParametersHashMap;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.views.DiscreteRangeSeekBar;
import com.norrador.updatedexpose.views.RangeSeekBar;
import com.norrador.updatedexpose.views.SegmentedGroup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Needs a host whose local class name contains gui.MainActivity: onAttach sets mCallback only for
 * such hosts, and most methods cast getActivity() to MainActivity to read its design handler and
 * its search map.
 */
public class HomeScreenSearchFragment extends Fragment {

	/**
	 * Callbacks the host implements. This fragment calls onReloadContentFromSource for each filter
	 * change, onNoContentAvailable or onContentAvailable at the end of each initializePreferences
	 * run, moveInSearchFragment from the display-results button, and on phones
	 * onHomeScreenSearchFragmentKilled together with updateSearchIsActiveFlag(false) when the
	 * panel is hidden.
	 */
	public interface OnSearchFragmentListener {
		/**
		 * Receives the complete reloadURL and the progress host layout; reloadContent, the caller
		 * in this class, passes true as the last argument.
		 */
		public void onReloadContentFromSource(String url, RelativeLayout searchHost,
				boolean isASearchOffer);

		public void onHomeScreenSearchFragmentKilled();

		public void onContentMapFrgamentUpdateListener();

		public void onNoContentAvailable();

		public void onContentAvailable();

		public void moveInSearchFragment();

		public void updateSearchIsActiveFlag(boolean setActive);
	}

	/**
	 * Slide animators for the content column, created in initializeContentAnimation, which runs
	 * only for the TABLET target; on phones they stay null and showContentLayout and
	 * hideContentLayout take their visibility branch instead.
	 */
	private ObjectAnimator moveContentIn;
	private ObjectAnimator moveContentOut;
	/**
	 * Slide animators for the reset bar, built in applyAnimationForTheResetButton;
	 * moveResetButtonIn and moveResetButtonOut start them according to resetButtonIsOut.
	 */
	private ObjectAnimator moveResetIn;
	private ObjectAnimator moveResetOut;
	private View preferences;
	private View content;
	private Activity hostActivity;
	private Search_FacetsHashMap facets;
	private Search_ParametersHashMap parameters;
	private Search_FacetHashMap buyRentFacet;
	/**
	 * True while the content column is shown; set by the animator end listeners on tablets and
	 * directly by showContentLayout and hideContentLayout on phones. The phone back control reads
	 * it to choose between closing the column and hiding the whole fragment.
	 */
	private boolean contentLayoutIsOut = false;
	/**
	 * True between start and end of a content slide, so showContentLayout and hideContentLayout do
	 * not start a second slide while one is running.
	 */
	private boolean contentLayoutIsMoving = false;
	/**
	 * Tracks the reset bar position (true once slid into view) so each move method starts its
	 * animator only from the opposite position.
	 */
	private boolean resetButtonIsOut = false;
	/**
	 * The row whose values the content list shows. initializePreferences picks it with a priority
	 * rule in which category or facilities, once active, keep precedence over location levels;
	 * setLayoutToUnselected clears it, and updateContentAfterReloadingFromSource rebinds the
	 * adapter to it.
	 */
	private PreferencesViewHolder activeViewHolder;
	/**
	 * Assigned in onAttach only for gui.MainActivity hosts; reloadContent and
	 * initializePreferences call it, so that host check must have passed before they run.
	 */
	private OnSearchFragmentListener mCallback;
	private PreferencesViewHolder country;
	private PreferencesViewHolder state;
	private PreferencesViewHolder city;
	private PreferencesViewHolder district;
	private PreferencesViewHolder category;
	private PreferencesViewHolder facilities;
	private PreferencesViewHolder area;
	private PreferencesViewHolder rooms;
	private PreferencesViewHolder price;
	private SearchContentAdapter searchAdapter;
	/**
	 * Rows touched by a list tap or slider move, collected by setLayoutAsSelected; the reset-all
	 * button walks this list to clear each row's text or slider.
	 */
	private ArrayList<PreferencesViewHolder> touchedList = new ArrayList<PreferencesViewHolder>();
	/**
	 * Which buy/rent segment is currently in reloadURL: ALL, BUY or RENT. segmentedListener
	 * compares it with the tapped button to know which segment to remove before adding the new
	 * one; the reset-all button sets it back to ALL.
	 */
	private String radioFlag = "all";
	private final static String ALL = "all";
	private final static String BUY = "buy";
	private final static String RENT = "rent";
	/**
	 * Suffix kept between CONST.URL_SEARCH and the filter segments; it is empty here, so the base
	 * URL is CONST.URL_SEARCH alone. resetReloadURL rebuilds reloadURL from these two parts,
	 * dropping every appended segment at once.
	 */
	private String filterExtension = "";
	private String reloadURL = CONST.URL_SEARCH + filterExtension;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself.
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up here rather than in onCreateView because getView() returns the
		// inflated layout only after onCreateView has finished.
		this.preferences = getView().findViewById(R.id.search_preferences);
		this.content = getView().findViewById(R.id.search_content_root);
		((RelativeLayout) getView().findViewById(R.id.search_progress_host))
				.getLayoutParams().width = CONST.HOMESCREEN_SEARCH_PREFERENCES_WIDTH;

		// The target preference string selects the layout. For TABLET both columns get fixed
		// widths and the content column starts at x = preferences width minus content width, so
		// its right edge lines up with the preferences' right edge. With widths 300 and 400, x
		// starts at -100; moveContentOut later moves it to 300, just right of the preferences
		// column.
		if (PreferenceManager.getDefaultSharedPreferences(
				getActivity().getBaseContext()).getString("target", "")
				.equals("TABLET")) {
			getView().findViewById(R.id.search_preferences_root)
					.getLayoutParams().width = CONST.HOMESCREEN_SEARCH_PREFERENCES_WIDTH;
			this.content.getLayoutParams().width = CONST.HOMESCREEN_SEARCH_CONTENT_WIDTH;
			this.content.setX(CONST.HOMESCREEN_SEARCH_PREFERENCES_WIDTH
					- CONST.HOMESCREEN_SEARCH_CONTENT_WIDTH);

			initializeContentAnimation();
		}

		// Must run before initializePreferences, which dereferences the holders created here, and
		// it also builds the reset-bar animators that initializePreferences starts.
		initializeLayoutButtons();

		// A missing view or design value throws a NullPointerException that is logged here; the
		// design steps after the failing one are skipped, but preferences and content setup still
		// run.
		try {
			applyDesignParameters();
		} catch (NullPointerException npe) {
			Log.e(getClass().getSimpleName(),
					"An Error occured while applying the Design."
							+ npe.toString());
		}

		// Fills the rows from the search map and picks the active row; initializeContent then
		// creates the adapter, which initializePreferences does not touch.
		initializePreferences();
		initializeContent();
	}

	/**
	 * Builds the two tablet slide animators for the content column's x. Both run 500 ms, and their
	 * listeners keep contentLayoutIsMoving and contentLayoutIsOut in step and resize the progress
	 * host so it spans whichever columns are visible.
	 */
	private void initializeContentAnimation() {
		float startvalue = CONST.HOMESCREEN_SEARCH_PREFERENCES_WIDTH;

		// Slides x from the preferences width back to preferences width minus content width, that
		// is from the shown position to the hidden one.
		moveContentIn = ObjectAnimator.ofFloat(content, "x", new float[] {
				startvalue, startvalue - CONST.HOMESCREEN_SEARCH_CONTENT_WIDTH });
		moveContentIn.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				HomeScreenSearchFragment.this.contentLayoutIsMoving = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			// The progress host shrinks back to the preferences width only after the column has
			// finished hiding, so during the slide it still spans both columns.
			@Override
			public void onAnimationEnd(Animator animation) {
				((RelativeLayout) getView().findViewById(
						R.id.search_progress_host)).getLayoutParams().width = CONST.HOMESCREEN_SEARCH_PREFERENCES_WIDTH;
				HomeScreenSearchFragment.this.contentLayoutIsMoving = false;
				HomeScreenSearchFragment.this.contentLayoutIsOut = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		moveContentIn.setDuration(500);

		// Reverse slide from the hidden to the shown position; its start listener widens the
		// progress host to both widths before the column moves.
		moveContentOut = ObjectAnimator.ofFloat(content, "x", new float[] {
				startvalue - CONST.HOMESCREEN_SEARCH_CONTENT_WIDTH, startvalue });
		moveContentOut.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				((RelativeLayout) getView().findViewById(
						R.id.search_progress_host)).getLayoutParams().width = CONST.HOMESCREEN_SEARCH_PREFERENCES_WIDTH
						+ CONST.HOMESCREEN_SEARCH_CONTENT_WIDTH;
				HomeScreenSearchFragment.this.contentLayoutIsMoving = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				HomeScreenSearchFragment.this.contentLayoutIsMoving = false;
				HomeScreenSearchFragment.this.contentLayoutIsOut = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		moveContentOut.setDuration(500);
	}

	/**
	 * Function that initializes all LayoutButtons for the preferences side.
	 * 
	 * <pre>
	 * Each PreferencesViewHolder gets its host, selectedValues TextView, title, arrow and reset views.
	 * Range facets additionally get their SeekBar host and the extension appended to displayed values.
	 * In addition the reset and display-results buttons get their click listeners.
	 * </pre>
	 */
	private void initializeLayoutButtons() {
		// Location, category and facilities rows get the NORMAL height plus text, title, arrow and
		// reset views; their rangeSeekBar stays null, which the reset-all button uses to tell list
		// rows from range rows.
		country = new PreferencesViewHolder();
		country.host = (RelativeLayout) getView().findViewById(
				R.id.search_scroll_country_host);
		country.host.getLayoutParams().height = CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_NORMAL;
		country.selectedValues = (TextView) getView().findViewById(
				R.id.search_scroll_country_selected);
		country.layoutTitle = (TextView) getView().findViewById(
				R.id.search_scroll_country_text);
		country.arrow = (ImageView) getView().findViewById(
				R.id.search_scroll_country_arrow);
		country.reset = (ImageView) getView().findViewById(
				R.id.search_scroll_country_close);

		state = new PreferencesViewHolder();
		state.host = (RelativeLayout) getView().findViewById(
				R.id.search_scroll_state_host);
		state.host.getLayoutParams().height = CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_NORMAL;
		state.selectedValues = (TextView) getView().findViewById(
				R.id.search_scroll_state_selected);
		state.layoutTitle = (TextView) getView().findViewById(
				R.id.search_scroll_state_text);
		state.arrow = (ImageView) getView().findViewById(
				R.id.search_scroll_state_arrow);
		state.reset = (ImageView) getView().findViewById(
				R.id.search_scroll_state_close);

		city = new PreferencesViewHolder();
		city.host = (RelativeLayout) getView().findViewById(
				R.id.search_scroll_city_host);
		city.host.getLayoutParams().height = CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_NORMAL;
		city.selectedValues = (TextView) getView().findViewById(
				R.id.search_scroll_city_selected);
		city.layoutTitle = (TextView) getView().findViewById(
				R.id.search_scroll_city_text);
		city.arrow = (ImageView) getView().findViewById(
				R.id.search_scroll_city_arrow);
		city.reset = (ImageView) getView().findViewById(
				R.id.search_scroll_city_close);

		district = new PreferencesViewHolder();
		district.host = (RelativeLayout) getView().findViewById(
				R.id.search_scroll_district_host);
		district.host.getLayoutParams().height = CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_NORMAL;
		district.selectedValues = (TextView) getView().findViewById(
				R.id.search_scroll_district_selected);
		district.layoutTitle = (TextView) getView().findViewById(
				R.id.search_scroll_district_text);
		district.arrow = (ImageView) getView().findViewById(
				R.id.search_scroll_district_arrow);
		district.reset = (ImageView) getView().findViewById(
				R.id.search_scroll_district_close);

		category = new PreferencesViewHolder();
		category.host = (RelativeLayout) getView().findViewById(
				R.id.search_scroll_category_host);
		category.host.getLayoutParams().height = CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_NORMAL;
		category.selectedValues = (TextView) getView().findViewById(
				R.id.search_scroll_category_selected);
		category.layoutTitle = (TextView) getView().findViewById(
				R.id.search_scroll_category_text);
		category.arrow = (ImageView) getView().findViewById(
				R.id.search_scroll_category_arrow);
		category.reset = (ImageView) getView().findViewById(
				R.id.search_scroll_category_close);

		facilities = new PreferencesViewHolder();
		facilities.host = (RelativeLayout) getView().findViewById(
				R.id.search_scroll_furnishing_host);
		facilities.host.getLayoutParams().height = CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_NORMAL;
		facilities.selectedValues = (TextView) getView().findViewById(
				R.id.search_scroll_furnishing_selected);
		facilities.layoutTitle = (TextView) getView().findViewById(
				R.id.search_scroll_furnishing_text);
		facilities.arrow = (ImageView) getView().findViewById(
				R.id.search_scroll_furnishing_arrow);
		facilities.reset = (ImageView) getView().findViewById(
				R.id.search_scroll_furnishing_close);

		area = new PreferencesViewHolder();
		area.host = (RelativeLayout) getView().findViewById(
				R.id.search_scroll_area_host);
		// Range rows (area, rooms, price) get the LARGE height to make room for the slider that
		// initializePreferences places in their host.
		area.host.getLayoutParams().height = CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_LARGE;
		area.selectedValues = (TextView) getView().findViewById(
				R.id.search_scroll_area_range_text);
		area.layoutTitle = (TextView) getView().findViewById(
				R.id.search_scroll_area_text);
		area.arrow = (ImageView) getView().findViewById(
				R.id.search_scroll_area_arrow);
		area.reset = (ImageView) getView().findViewById(
				R.id.search_scroll_area_close);
		area.rangeSeekBarHost = (LinearLayout) getView().findViewById(
				R.id.search_scroll_area_seekbar_host);
		// Unit suffix that UpdateSeekBarBuy appends to formatted slider values; rooms gets a
		// leading space, area and price do not.
		area.extension = getActivity().getResources().getString(
				R.string.SquareMeters);

		rooms = new PreferencesViewHolder();
		rooms.host = (RelativeLayout) getView().findViewById(
				R.id.search_scroll_rooms_host);
		rooms.host.getLayoutParams().height = CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_LARGE;
		rooms.selectedValues = (TextView) getView().findViewById(
				R.id.search_scroll_rooms_range_text);
		rooms.layoutTitle = (TextView) getView().findViewById(
				R.id.search_scroll_rooms_text);
		rooms.arrow = (ImageView) getView().findViewById(
				R.id.search_scroll_rooms_arrow);
		rooms.reset = (ImageView) getView().findViewById(
				R.id.search_scroll_rooms_close);
		rooms.rangeSeekBarHost = (LinearLayout) getView().findViewById(
				R.id.search_scroll_rooms_seekbar_host);
		rooms.extension = " "
				+ getActivity().getResources().getString(R.string.Rooms);

		// The three buy, all and rent buttons share one fixed width.
		getView().findViewById(R.id.search_scroll_price_buy).getLayoutParams().width = CONST.HOMESCREEN_SEARCH_RADIOBUTTON_WIDTH;
		getView().findViewById(R.id.search_scroll_price_all).getLayoutParams().width = CONST.HOMESCREEN_SEARCH_RADIOBUTTON_WIDTH;
		getView().findViewById(R.id.search_scroll_price_rent).getLayoutParams().width = CONST.HOMESCREEN_SEARCH_RADIOBUTTON_WIDTH;
		price = new PreferencesViewHolder();
		price.host = (RelativeLayout) getView().findViewById(
				R.id.search_scroll_price_host);
		price.host.getLayoutParams().height = CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_LARGE;
		price.selectedValues = (TextView) getView().findViewById(
				R.id.search_scroll_price_range_text);
		price.layoutTitle = (TextView) getView().findViewById(
				R.id.search_scroll_price_text);
		price.arrow = (ImageView) getView().findViewById(
				R.id.search_scroll_price_arrow);
		price.reset = (ImageView) getView().findViewById(
				R.id.search_scroll_price_close);
		// Price uses the buy slider host for both buy and rent; segmentedListener shows or hides
		// this host.
		price.rangeSeekBarHost = (LinearLayout) getView().findViewById(
				R.id.search_scroll_price_seekbar_host_buy);
		price.extension = getActivity().getResources().getString(
				R.string.Euro);

		// The reset bar spans the preferences width and starts at y = minus its own height, fully
		// above its slot; with a height of 60 it starts at -60, the same position moveResetIn ends
		// at.
		getView().findViewById(R.id.search_reset_host).getLayoutParams().width = CONST.HOMESCREEN_SEARCH_PREFERENCES_WIDTH;
		((LinearLayout) getView().findViewById(R.id.search_reset_host)).setY(-getView().findViewById(R.id.search_reset_host).getLayoutParams().height);
		// Resets each touched row, rebuilds reloadURL to the bare base, reloads, returns the
		// buy/rent flag to ALL, unbinds the content list and hides the reset bar.
		getView().findViewById(R.id.search_reset_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (HomeScreenSearchFragment.this.touchedList.size() > 0) {
							for (PreferencesViewHolder prefViewHolder : HomeScreenSearchFragment.this.touchedList) {
								setLayoutToUnselected(prefViewHolder);
								// List rows just lose their text; range rows get their slider
								// moved back to the full range, which also restores the label, and
								// forget their URL segment. The segments themselves need no
								// separate removal because resetReloadURL below discards all of
								// them.
								if (prefViewHolder.rangeSeekBar == null) {
									prefViewHolder.selectedValues.setText("");
								} else {
									resetSeekBar(prefViewHolder);
									prefViewHolder.currentRangeSeekBarURLExtension = "";
								}
								prefViewHolder.viewHolderIsSelected = false;
								setArrowAsActive(prefViewHolder);
							}
						}
						// Must come before reloadContent so the host receives the unfiltered URL.
						resetReloadURL();
						reloadContent(null);
						HomeScreenSearchFragment.this.radioFlag = ALL;
						// Passing null makes the adapter drop its values, hide the content column
						// and clear the facet title.
						searchAdapter.setPreferencesViewHolder(null);
						moveResetButtonIn();
					}
				});

		applyAnimationForTheResetButton();

		// Hands control to the host through moveInSearchFragment; reloadURL is not changed by this
		// button.
		getView().findViewById(R.id.search_display_results).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mCallback.moveInSearchFragment();
					}
				});
	}

	/**
	 * Builds the reset bar animators. movingValue is the negative bar height, so moveResetIn
	 * slides y from 0 up to -height and moveResetOut slides it back to 0. Each start listener
	 * resizes the spacer above the entries and scrolls the preferences by the same amount: with
	 * height 60 and scrollY 200, hiding sets the spacer to 0 and scrolls to 140, showing sets it
	 * to 60 and scrolls back to 200.
	 */
	private void applyAnimationForTheResetButton() {
		final int movingValue = -getView().findViewById(R.id.search_reset_host).getLayoutParams().height;
		moveResetIn = ObjectAnimator.ofFloat(getView().findViewById(
				R.id.search_reset_host), "y", new float[] { 0, movingValue });
		moveResetIn.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				getView().findViewById(R.id.search_reset_active_offset).getLayoutParams().height = 0;
				((ScrollView) getView().findViewById(R.id.search_preferences_scroll)).scrollTo(((ScrollView) getView().findViewById(R.id.search_preferences_scroll)).getScrollX(), ((ScrollView) getView().findViewById(R.id.search_preferences_scroll)).getScrollY() + movingValue);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				HomeScreenSearchFragment.this.resetButtonIsOut = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		moveResetIn.setDuration(500);

		moveResetOut = ObjectAnimator.ofFloat(getView().findViewById(
				R.id.search_reset_host), "y", new float[] { movingValue, 0 });
		moveResetOut.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				getView().findViewById(R.id.search_reset_active_offset).getLayoutParams().height = -movingValue;
				((ScrollView) getView().findViewById(R.id.search_preferences_scroll)).scrollTo(((ScrollView) getView().findViewById(R.id.search_preferences_scroll)).getScrollX(), ((ScrollView) getView().findViewById(R.id.search_preferences_scroll)).getScrollY() - movingValue);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				HomeScreenSearchFragment.this.resetButtonIsOut = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		moveResetOut.setDuration(500);
	}

	/**
	 * Starts the hide slide only when the bar is currently shown, so the repeated calls from
	 * initializePreferences do not replay it.
	 */
	private void moveResetButtonIn() {
		if (this.resetButtonIsOut)
			moveResetIn.start();
	}

	/**
	 * Starts the show slide only when the bar is hidden; updateSelectedValuesOnPreferencesSide and
	 * the slider release handler call it each time they find a selection.
	 */
	private void moveResetButtonOut() {
		if (!this.resetButtonIsOut)
			moveResetOut.start();
	}

	/**
	 * Selects the full absolute range through setSeekBarValues, which also starts an
	 * UpdateSeekBarBuy task that sets the label to the SearchRange text; rows without a slider are
	 * left unchanged.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void resetSeekBar(PreferencesViewHolder viewHolder) {
		if (viewHolder.rangeSeekBar != null) {
			setSeekBarValues(viewHolder,
					(Integer) viewHolder.rangeSeekBar.getAbsoluteMinValue(),
					(Integer) viewHolder.rangeSeekBar.getAbsoluteMaxValue());
		}
	}

	/**
	 * Styles the panel from MainActivity's design handler: getColor takes an alpha key and a
	 * colour key, getFont and getFontSize take one key, getDesignImage returns a bitmap. Section
	 * separators and plain separators use different key sets. NewApi is suppressed for
	 * setBackground, which the SDK check further down guards.
	 */
	@SuppressLint("NewApi")
	private void applyDesignParameters() {
		this.preferences.setBackgroundColor(((MainActivity) getActivity())
				.getDesignHandler().getColor("SearchMenuBackgroundAlpha",
						"SearchMenuBackgroundColor"));
		this.content.setBackgroundColor(((MainActivity) getActivity())
				.getDesignHandler().getColor("SearchMenuBackgroundAlpha",
						"SearchMenuBackgroundColor"));

		getView().findViewById(R.id.search_devider_1).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorSectionBackgroundAlpha",
						"SearchMenuSeparatorSectionBackgroundColor"));
		getView().findViewById(R.id.search_devider_2).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorSectionBackgroundAlpha",
						"SearchMenuSeparatorSectionBackgroundColor"));
		getView().findViewById(R.id.search_devider_6).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorSectionBackgroundAlpha",
						"SearchMenuSeparatorSectionBackgroundColor"));
		getView().findViewById(R.id.search_devider_7).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorSectionBackgroundAlpha",
						"SearchMenuSeparatorSectionBackgroundColor"));
		getView().findViewById(R.id.search_devider_11).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorSectionBackgroundAlpha",
						"SearchMenuSeparatorSectionBackgroundColor"));
		getView().findViewById(R.id.search_devider_12).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorSectionBackgroundAlpha",
						"SearchMenuSeparatorSectionBackgroundColor"));

		getView().findViewById(R.id.search_devider_3).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorBackgroundAlpha",
						"SearchMenuSeparatorBackgroundColor"));
		getView().findViewById(R.id.search_devider_4).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorBackgroundAlpha",
						"SearchMenuSeparatorBackgroundColor"));
		getView().findViewById(R.id.search_devider_5).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorBackgroundAlpha",
						"SearchMenuSeparatorBackgroundColor"));
		getView().findViewById(R.id.search_devider_8).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorBackgroundAlpha",
						"SearchMenuSeparatorBackgroundColor"));
		getView().findViewById(R.id.search_devider_9).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorBackgroundAlpha",
						"SearchMenuSeparatorBackgroundColor"));
		getView().findViewById(R.id.search_devider_10).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorBackgroundAlpha",
						"SearchMenuSeparatorBackgroundColor"));
		getView().findViewById(R.id.search_devider_13).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuSeparatorBackgroundAlpha",
						"SearchMenuSeparatorBackgroundColor"));

		// On the PHONE target the panel has its own back control: it closes the content column
		// when open, otherwise hides the fragment tagged TAG_SEARCH_FRAGMENT with a slide
		// transaction and tells the host. Other targets colour the outline borders between the two
		// columns instead.
		if (PreferenceManager.getDefaultSharedPreferences(
				getActivity().getBaseContext()).getString("target", "")
				.equals("PHONE")) {
			getView().findViewById(R.id.search_devider_0).setBackgroundColor(
					((MainActivity) getActivity()).getDesignHandler().getColor(
							"SearchMenuSeparatorSectionBackgroundAlpha",
							"SearchMenuSeparatorSectionBackgroundColor"));

			((ImageView) getView().findViewById(R.id.search_return_image))
					.setImageBitmap(((MainActivity) getActivity())
							.getDesignHandler().getDesignImage("icon_back"));

			getView().findViewById(R.id.search_return_host)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (HomeScreenSearchFragment.this.contentLayoutIsOut) {
								hideContentLayout();
							} else {
								// Hiding keeps the fragment instance, so its rows and reloadURL
								// are still there when it is shown again.
								FragmentManager fragmentManager = HomeScreenSearchFragment.this
										.getActivity()
										.getSupportFragmentManager();
								FragmentTransaction transaction = fragmentManager
										.beginTransaction();
								transaction
										.setCustomAnimations(
												R.animator.slide_in_from_left,
												R.animator.slide_out_to_left);
								transaction
										.hide(fragmentManager
												.findFragmentByTag("TAG_SEARCH_FRAGMENT"))
										.commit();
								// Same host-name check as onAttach, which is where mCallback is
								// assigned.
								if (hostActivity.getLocalClassName().contains(
										"gui.MainActivity")) {
									mCallback
											.onHomeScreenSearchFragmentKilled();
									mCallback.updateSearchIsActiveFlag(false);
								}
							}
						}
					});
		} else {
			getView().findViewById(R.id.search_content_borderline)
					.setBackgroundColor(
							((MainActivity) getActivity())
									.getDesignHandler()
									.getColor(
											"SearchMenuSeparatorOutlineBackgroundAlpha",
											"SearchMenuSeparatorOutlineBackgroundColor"));
			getView().findViewById(R.id.search_preferences_borderline)
					.setBackgroundColor(
							((MainActivity) getActivity())
									.getDesignHandler()
									.getColor(
											"SearchMenuSeparatorOutlineBackgroundAlpha",
											"SearchMenuSeparatorOutlineBackgroundColor"));
		}

		// Header styling for the current-facet title shown above the content list, using the
		// section keys.
		getView().findViewById(R.id.search_return_host)
				.setBackgroundColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor(
										"ElasticSearchMenuSectionBackgroundAlpha",
										"ElasticSearchMenuSectionBackgroundColor"));
		((TextView) getView().findViewById(R.id.search_current_facet))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("ElasticSearchMenuSectionTitleFont"));
		((TextView) getView().findViewById(R.id.search_current_facet))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("ElasticSearchMenuSectionTitleFontSize"));
		((TextView) getView()
				.findViewById(R.id.search_current_facet))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor(
										"ElasticSearchMenuSectionTitleTextAlpha",
										"ElasticSearchMenuSectionTitleTextColor"));

		getView().findViewById(R.id.search_current_facet_borderline_top)
				.setBackgroundColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor(
										"SearchMenuSeparatorSectionBackgroundAlpha",
										"SearchMenuSeparatorSectionBackgroundColor"));
		getView().findViewById(R.id.search_current_facet_borderline_bottom)
				.setBackgroundColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor(
										"SearchMenuSeparatorSectionBackgroundAlpha",
										"SearchMenuSeparatorSectionBackgroundColor"));

		((ImageView) getView().findViewById(R.id.search_scroll_country_arrow))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_arrow"));
		((ImageView) getView().findViewById(R.id.search_scroll_country_close))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_facet_reset"));
		((ImageView) getView().findViewById(R.id.search_scroll_state_arrow))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_arrow"));
		((ImageView) getView().findViewById(R.id.search_scroll_state_close))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_facet_reset"));
		((ImageView) getView().findViewById(R.id.search_scroll_city_arrow))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_arrow"));
		((ImageView) getView().findViewById(R.id.search_scroll_city_close))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_facet_reset"));
		((ImageView) getView().findViewById(R.id.search_scroll_district_arrow))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_arrow"));
		((ImageView) getView().findViewById(R.id.search_scroll_district_close))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_facet_reset"));
		((ImageView) getView().findViewById(R.id.search_scroll_category_arrow))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_arrow"));
		((ImageView) getView().findViewById(R.id.search_scroll_category_close))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_facet_reset"));
		((ImageView) getView().findViewById(R.id.search_scroll_furnishing_arrow))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_arrow"));
		((ImageView) getView().findViewById(R.id.search_scroll_furnishing_close))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_facet_reset"));
		((ImageView) getView().findViewById(R.id.search_scroll_area_close))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_facet_reset"));
		((ImageView) getView().findViewById(R.id.search_scroll_rooms_close))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_facet_reset"));
		((ImageView) getView().findViewById(R.id.search_scroll_price_close))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"search_menu_facet_reset"));

		((TextView) getView().findViewById(R.id.search_scroll_country_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetTitleFont"));
		((TextView) getView().findViewById(R.id.search_scroll_country_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_country_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetTitleTextAlpha",
										"SearchMenuFacetTitleTextColor"));
		((TextView) getView().findViewById(R.id.search_scroll_country_selected))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetValueFont"));
		((TextView) getView().findViewById(R.id.search_scroll_country_selected))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetValueFontSize"));
		((TextView) getView()
				.findViewById(R.id.search_scroll_country_selected))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetValueTextAlpha",
										"SearchMenuFacetValueTextColor"));

		// State, city and district titles start grey; initializePreferences switches each one to
		// the active style once its level becomes selectable.
		setFacetTextToInactive((TextView) getView().findViewById(
				R.id.search_scroll_state_text));
		((TextView) getView().findViewById(R.id.search_scroll_state_selected))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetValueFont"));
		((TextView) getView().findViewById(R.id.search_scroll_state_selected))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetValueFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_state_selected))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetValueTextAlpha",
										"SearchMenuFacetValueTextColor"));

		setFacetTextToInactive((TextView) getView().findViewById(
				R.id.search_scroll_city_text));
		((TextView) getView().findViewById(R.id.search_scroll_city_selected))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetValueFont"));
		((TextView) getView().findViewById(R.id.search_scroll_city_selected))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetValueFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_city_selected))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetValueTextAlpha",
										"SearchMenuFacetValueTextColor"));

		setFacetTextToInactive((TextView) getView().findViewById(
				R.id.search_scroll_district_text));
		((TextView) getView().findViewById(R.id.search_scroll_district_selected))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetValueFont"));
		((TextView) getView().findViewById(R.id.search_scroll_district_selected))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetValueFontSize"));
		((TextView) getView()
				.findViewById(R.id.search_scroll_district_selected))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetValueTextAlpha",
										"SearchMenuFacetValueTextColor"));

		((TextView) getView().findViewById(R.id.search_scroll_category_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetTitleFont"));
		((TextView) getView().findViewById(R.id.search_scroll_category_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_category_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetTitleTextAlpha",
										"SearchMenuFacetTitleTextColor"));
		((TextView) getView().findViewById(R.id.search_scroll_category_selected))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetValueFont"));
		((TextView) getView().findViewById(R.id.search_scroll_category_selected))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetValueFontSize"));
		((TextView) getView()
				.findViewById(R.id.search_scroll_category_selected))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetValueTextAlpha",
										"SearchMenuFacetValueTextColor"));

		((TextView) getView().findViewById(R.id.search_scroll_furnishing_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetTitleFont"));
		((TextView) getView().findViewById(R.id.search_scroll_furnishing_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_furnishing_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetTitleTextAlpha",
										"SearchMenuFacetTitleTextColor"));
		((TextView) getView().findViewById(R.id.search_scroll_furnishing_selected))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetValueFont"));
		((TextView) getView().findViewById(R.id.search_scroll_furnishing_selected))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetValueFontSize"));
		((TextView) getView()
				.findViewById(R.id.search_scroll_furnishing_selected))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetValueTextAlpha",
										"SearchMenuFacetValueTextColor"));

		((TextView) getView().findViewById(R.id.search_scroll_area_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetTitleFont"));
		((TextView) getView().findViewById(R.id.search_scroll_area_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_area_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetTitleTextAlpha",
										"SearchMenuFacetTitleTextColor"));
		((TextView) getView().findViewById(R.id.search_scroll_area_range_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetValueFont"));
		((TextView) getView().findViewById(R.id.search_scroll_area_range_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetValueFontSize"));
		((TextView) getView()
				.findViewById(R.id.search_scroll_area_range_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetValueTextAlpha",
										"SearchMenuFacetValueTextColor"));

		((TextView) getView().findViewById(R.id.search_scroll_rooms_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetTitleFont"));
		((TextView) getView().findViewById(R.id.search_scroll_rooms_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_rooms_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetTitleTextAlpha",
										"SearchMenuFacetTitleTextColor"));
		((TextView) getView().findViewById(R.id.search_scroll_rooms_range_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetValueFont"));
		((TextView) getView().findViewById(R.id.search_scroll_rooms_range_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetValueFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_rooms_range_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetValueTextAlpha",
										"SearchMenuFacetValueTextColor"));

		((TextView) getView().findViewById(R.id.search_scroll_price_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetTitleFont"));
		((TextView) getView().findViewById(R.id.search_scroll_price_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_price_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetTitleTextAlpha",
										"SearchMenuFacetTitleTextColor"));
		((TextView) getView().findViewById(R.id.search_scroll_price_range_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuFacetValueFont"));
		((TextView) getView().findViewById(R.id.search_scroll_price_range_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuFacetValueFontSize"));
		((TextView) getView()
				.findViewById(R.id.search_scroll_price_range_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuFacetValueTextAlpha",
										"SearchMenuFacetValueTextColor"));

		((Button) getView().findViewById(R.id.search_reset_button))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuResetTitleFont"));
		((Button) getView().findViewById(R.id.search_reset_button))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuResetTitleFontSize"));
		((Button) getView().findViewById(R.id.search_reset_button))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuResetTitleTextAlpha",
										"SearchMenuResetTitleTextColor"));
		getView().findViewById(R.id.search_devider_14).setBackgroundColor(
				((MainActivity) getActivity()).getDesignHandler().getColor(
						"SearchMenuResetBorderAlpha",
						"SearchMenuResetBorderColor"));

		// Reset button background: a rectangle with corner radius 5 and a 1 pixel stroke in the
		// handler's button border colour. The later setColor with the reset background keys
		// replaces the ButtonFromColor fill set first.
		GradientDrawable resetButtonGradient = new GradientDrawable();
		resetButtonGradient
				.setColor(((MainActivity) getActivity()).getDesignHandler().ButtonFromColor);
		resetButtonGradient.setCornerRadius(5);
		resetButtonGradient.setSize(
				((Button) getView().findViewById(R.id.search_reset_button))
						.getWidth(),
				((Button) getView().findViewById(R.id.search_reset_button))
						.getHeight());
		resetButtonGradient.setShape(GradientDrawable.RECTANGLE);
		resetButtonGradient.setStroke(1,
				((MainActivity) getActivity()).getDesignHandler().ButtonBorderColor);
		resetButtonGradient.setColor(((MainActivity) getActivity())
				.getDesignHandler().getColor("SearchMenuResetBackgroundAlpha",
						"SearchMenuResetBackgroundColor"));
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16)
			((Button) getView().findViewById(R.id.search_reset_button))
					.setBackgroundDrawable(resetButtonGradient);
		else
			((Button) getView().findViewById(R.id.search_reset_button))
					.setBackground(resetButtonGradient);

		((SegmentedGroup) getView().findViewById(
				R.id.search_scroll_segmented_group))
				.setTintColor(((MainActivity) getActivity())
						.getDesignHandler().getColor(
								"SearchMenuSegmentedTintAlpha",
								"SearchMenuSegmentedTintColor"));

		((RelativeLayout) getView().findViewById(
				R.id.search_display_results_host)).setBackgroundColor(((MainActivity) getActivity())
				.getDesignHandler().getColor("SearchMenuShowResultBorderAlpha",
						"SearchMenuShowResultBorderColor"));
		((TextView) getView().findViewById(R.id.search_display_results)).setBackgroundColor(((MainActivity) getActivity())
				.getDesignHandler().getColor("SearchMenuShowResultBackgroundAlpha",
						"SearchMenuShowResultBackgroundColor"));
		((TextView) getView().findViewById(R.id.search_display_results))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuShowResultTitleFont"));
		((TextView) getView().findViewById(R.id.search_display_results))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuShowResultTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_display_results))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("SearchMenuShowResultTitleTextAlpha",
										"SearchMenuShowResultTitleTextColor"));

		((RelativeLayout) getView().findViewById(
				R.id.search_button_take_over_host))
				.setBackgroundColor(((MainActivity) getActivity())
						.getDesignHandler().getColor(
								"SearchMenuValuesApplyBorderAlpha",
								"SearchMenuValuesApplyBorderColor"));
		((TextView) getView().findViewById(R.id.search_button_take_over))
				.setBackgroundColor(((MainActivity) getActivity())
						.getDesignHandler().getColor(
								"SearchMenuValuesApplyBackgroundAlpha",
								"SearchMenuValuesApplyBackgroundColor"));
		((TextView) getView().findViewById(R.id.search_button_take_over))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("SearchMenuValuesApplyTitleFont"));
		((TextView) getView().findViewById(R.id.search_button_take_over))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("SearchMenuValuesApplyTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_button_take_over))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor(
										"SearchMenuValuesApplyTitleTextAlpha",
										"SearchMenuValuesApplyTitleTextColor"));

		((RelativeLayout) getView().findViewById(R.id.search_scroll_where_host))
				.setBackgroundColor(((MainActivity) getActivity())
						.getDesignHandler().getColor("ElasticSearchMenuSectionBackgroundAlpha",
								"ElasticSearchMenuSectionBackgroundColor"));
		((TextView) getView().findViewById(R.id.search_scroll_where_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("ElasticSearchMenuSectionTitleFont"));
		((TextView) getView().findViewById(R.id.search_scroll_where_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("ElasticSearchMenuSectionTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_where_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("ElasticSearchMenuSectionTitleTextAlpha",
										"ElasticSearchMenuSectionTitleTextColor"));

		// On tablets the where header is measured with measure(0, 0), which is an UNSPECIFIED
		// spec, and the return host gets that measured height so the headers of both columns line
		// up.
		if (PreferenceManager.getDefaultSharedPreferences(
				getActivity().getBaseContext()).getString("target", "")
				.equals("TABLET")) {
			getView().findViewById(R.id.search_scroll_where_host).measure(0, 0);
			getView().findViewById(R.id.search_return_host).getLayoutParams().height = getView()
					.findViewById(R.id.search_scroll_where_host)
					.getMeasuredHeight();
		}

		((RelativeLayout) getView().findViewById(R.id.search_scroll_what_host))
				.setBackgroundColor(((MainActivity) getActivity())
						.getDesignHandler().getColor("ElasticSearchMenuSectionBackgroundAlpha",
								"ElasticSearchMenuSectionBackgroundColor"));
		((TextView) getView().findViewById(R.id.search_scroll_what_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("ElasticSearchMenuSectionTitleFont"));
		((TextView) getView().findViewById(R.id.search_scroll_what_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("ElasticSearchMenuSectionTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_what_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("ElasticSearchMenuSectionTitleTextAlpha",
										"ElasticSearchMenuSectionTitleTextColor"));

		((RelativeLayout) getView().findViewById(
				R.id.search_scroll_invest_host)).setBackgroundColor(((MainActivity) getActivity())
				.getDesignHandler().getColor("ElasticSearchMenuSectionBackgroundAlpha",
						"ElasticSearchMenuSectionBackgroundColor"));
		((TextView) getView().findViewById(R.id.search_scroll_invest_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("ElasticSearchMenuSectionTitleFont"));
		((TextView) getView().findViewById(R.id.search_scroll_invest_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("ElasticSearchMenuSectionTitleFontSize"));
		((TextView) getView().findViewById(R.id.search_scroll_invest_text))
				.setTextColor(
						((MainActivity) getActivity())
								.getDesignHandler()
								.getColor("ElasticSearchMenuSectionTitleTextAlpha",
										"ElasticSearchMenuSectionTitleTextColor"));
	}

	/**
	 * Gives a new slider its left and right thumb images and its track background and track images
	 * from the design handler.
	 */
	private void applyDesignParametersToRangeSeekBar(DiscreteRangeSeekBar<Integer> seekBar) {
		seekBar.setThumbnailImages(((MainActivity) getActivity()).getDesignHandler().getDesignImage("search_menu_slider_handle_left"),
				((MainActivity) getActivity()).getDesignHandler().getDesignImage("search_menu_slider_handle_right"));
		seekBar.setTestBitmap(((MainActivity) getActivity()).getDesignHandler().getDesignImage("search_menu_slider_track_background"),
				((MainActivity) getActivity()).getDesignHandler().getDesignImage("search_menu_slider_track"));
	}

	/** Initializing the preferencesLayout with meaningful data. **/
	@SuppressWarnings("unchecked")
	private void initializePreferences() {
		// Getting the facets from the filtered hashMap
		this.facets = (Search_FacetsHashMap) ((MainActivity) getActivity())
				.getSearchHashMap().get("facets");
		// Getting the parameters from the filtered hashMap
		this.parameters = (Search_ParametersHashMap) ((MainActivity) getActivity())
				.getSearchHashMap().get("parameters");

		/*****************************************************************************************
		 * Initializing the country layout fields to display the current content.
		 ****************************************************************************************/
		this.country.facet = (Search_FacetHashMap) this.facets
				.get("locationCountry");
		// Country is the top location level, so it is selectable even when nothing else is chosen.
		// The whole method runs again after every reload, recomputing selectability, texts, icons
		// and the active row from the fresh maps.
		this.country.isViewHolderSelectable = true;
		// Country takes the active role only from an existing active row that is not category or
		// facilities, and only when a country value is already shown; with no active row it is not
		// chosen here, leaving the lower levels to claim the role.
		if (this.activeViewHolder != null) {
			if (!this.activeViewHolder.facet.get("name").equals(
					this.category.facet.get("name"))
					&& !this.activeViewHolder.facet.get("name").equals(
							this.facilities.facet.get("name"))
					&& !this.country.selectedValues.getText().toString()
							.equals(""))
				this.activeViewHolder = this.country;
		}
		// Each marker records whether the row has active values; together with the slider segments
		// they decide at the end whether the reset bar is shown.
		boolean countryMarker = this
				.updateSelectedValuesOnPreferencesSide(this.country);

		this.addOnClickListenerToLayout(this.country);
		// Country allows several values only when its facet config type is term-and; otherwise a
		// list tap replaces the previous value.
		this.country.isMultiSelectAllowed = ((String) ((Search_FacetConfigHashMap) this.country.facet
				.get("config")).get("type")).equals("term-and");

		/*****************************************************************************************
		 * Initializing the state layout fields to display the current content.
		 ****************************************************************************************/
		this.state.facet = (Search_FacetHashMap) this.facets
				.get("locationState");
		// State becomes selectable only after a country is shown and the state facet offers
		// values: a chosen country with three state values enables it, a chosen country with none
		// leaves it grey.
		this.state.isViewHolderSelectable = !this.country.selectedValues
				.getText().toString().equals("")
				&& ((Search_FacetValuesHashMap) this.state.facet
						.get("facetValues")).size() > 0;
		// Location levels are processed top-down and each selectable one overwrites
		// activeViewHolder unless category or facilities holds it, so the deepest selectable level
		// wins. With a country chosen, state values present and no state chosen, state ends active
		// because city and district stay unselectable.
		if (this.state.isViewHolderSelectable) {
			setFacetTextToActive((TextView) getView().findViewById(
					R.id.search_scroll_state_text));
			if (this.activeViewHolder != null) {
				if (!this.activeViewHolder.facet.get("name").equals(
						this.category.facet.get("name"))
						&& !this.activeViewHolder.facet.get("name").equals(
								this.facilities.facet.get("name")))
					this.activeViewHolder = this.state;
			} else
				this.activeViewHolder = this.state;
		} else {
			setFacetTextToInactive((TextView) getView().findViewById(
					R.id.search_scroll_state_text));
		}
		boolean stateMarker = this
				.updateSelectedValuesOnPreferencesSide(this.state);

		// addOnClickListenerToLayout removes the row's click handler when its facet is missing
		// from the current facets map.
		this.addOnClickListenerToLayout(this.state);
		this.state.isMultiSelectAllowed = ((String) ((Search_FacetConfigHashMap) this.country.facet
				.get("config")).get("type")).equals("term-and");

		/*****************************************************************************************
		 * Initializing the city layout fields to display the current content.
		 ****************************************************************************************/
		this.city.facet = (Search_FacetHashMap) this.facets
				.get("locationCity");
		// Selectable once a state is chosen, or when there is no state level but a country is chosen
		this.city.isViewHolderSelectable = !this.state.selectedValues.getText()
				.toString().equals("")
				|| (!this.state.isViewHolderSelectable
						&& !this.country.selectedValues.getText().toString()
								.equals("") && ((Search_FacetValuesHashMap) this.city.facet
						.get("facetValues")).size() > 0);
		// Example: a chosen country with an empty state facet leaves state unselectable, so city
		// becomes selectable as soon as its own facet has values, skipping the state level.
		if (this.city.isViewHolderSelectable) {
			setFacetTextToActive((TextView) getView().findViewById(
					R.id.search_scroll_city_text));
			if (this.activeViewHolder != null) {
				if (!this.activeViewHolder.facet.get("name").equals(
						this.category.facet.get("name"))
						&& !this.activeViewHolder.facet.get("name").equals(
								this.facilities.facet.get("name")))
					this.activeViewHolder = this.city;
			} else
				this.activeViewHolder = this.city;
		} else {
			setFacetTextToInactive((TextView) getView().findViewById(
					R.id.search_scroll_city_text));
		}
		boolean cityMarker = this
				.updateSelectedValuesOnPreferencesSide(this.city);

		this.addOnClickListenerToLayout(this.city);
		this.city.isMultiSelectAllowed = ((String) ((Search_FacetConfigHashMap) this.country.facet
				.get("config")).get("type")).equals("term-and");

		/*****************************************************************************************
		 * Initializing the district layout fields to display the current content.
		 ****************************************************************************************/
		this.district.facet = (Search_FacetHashMap) this.facets
				.get("locationDistrict");
		// Selectable once a city is chosen, or when the closest available level above it is chosen
		this.district.isViewHolderSelectable = !this.city.selectedValues
				.getText().toString().equals("")
				|| (!this.state.isViewHolderSelectable
						&& !this.city.isViewHolderSelectable
						&& !this.country.selectedValues.getText().toString()
								.equals("") && ((Search_FacetValuesHashMap) this.district.facet
						.get("facetValues")).size() > 0)
				|| (!this.state.selectedValues.getText().toString().equals("")
						&& !this.city.isViewHolderSelectable
						&& !this.country.selectedValues.getText().toString()
								.equals("") && ((Search_FacetValuesHashMap) this.district.facet
						.get("facetValues")).size() > 0);
		// Example: with a country chosen but empty state and city facets, both upper levels stay
		// grey and district becomes selectable and active directly below the country.
		if (this.district.isViewHolderSelectable) {
			setFacetTextToActive((TextView) getView().findViewById(
					R.id.search_scroll_district_text));
			if (this.activeViewHolder != null) {
				if (!this.activeViewHolder.facet.get("name").equals(
						this.category.facet.get("name"))
						&& !this.activeViewHolder.facet.get("name").equals(
								this.facilities.facet.get("name")))
					this.activeViewHolder = this.district;
			} else
				this.activeViewHolder = this.district;
		} else {
			setFacetTextToInactive((TextView) getView().findViewById(
					R.id.search_scroll_district_text));
		}
		boolean districtMarker = this
				.updateSelectedValuesOnPreferencesSide(this.district);

		this.addOnClickListenerToLayout(this.district);
		// District accepts several values regardless of its facet config.
		this.district.isMultiSelectAllowed = true;

		/*****************************************************************************************
		 * Initializing the category layout fields to display the current content.
		 ****************************************************************************************/
		this.category.facet = (Search_FacetHashMap) this.facets.get("type");
		// Category sits outside the location chain: it is selectable and multi-select, and it is
		// not made active in this method; it becomes active only through a tap.
		this.category.isViewHolderSelectable = true;
		boolean categoryMarker = this
				.updateSelectedValuesOnPreferencesSide(this.category);

		this.addOnClickListenerToLayout(this.category);
		this.category.isMultiSelectAllowed = true;

		/*****************************************************************************************
		 * Initializing the overall furnishing layout fields to display the current content.
		 ****************************************************************************************/
		this.facilities.facet = (Search_FacetHashMap) this.facets.get("facilities");
		this.facilities.isViewHolderSelectable = true;
		boolean facilitiesMarker = this
				.updateSelectedValuesOnPreferencesSide(this.facilities);

		this.addOnClickListenerToLayout(this.facilities);
		this.facilities.isMultiSelectAllowed = ((String) ((Search_FacetConfigHashMap) this.facilities.facet
				.get("config")).get("type")).equals("term-and");

		/*****************************************************************************************
		 * Initializing the area layout fields to display the current area range.
		 ****************************************************************************************/
		this.area.facet = (Search_FacetHashMap) this.facets.get("area");
		this.area.isViewHolderSelectable = true;
		// The slider is created once per row and then kept across reloads, so its absolute bounds
		// come from the facet data present when it was built. The bounds are the first row's upper
		// value and the last row's lower value of the sorted ranges: values -50, 50-100 and 100-
		// give rows [50,50], [50,100] and [100,100], so the slider spans 50 to 100 in steps of 10.
		// At least one facet value is needed, since entries[0] is read.
		if (this.area.facet != null && this.area.rangeSeekBar == null) {
			int[][] entries = getEntries(createFacetValueArrayList(this.area.facet));
			int rows = entries.length;

			// Initialize SeekBar here
			this.area.rangeSeekBar = initializeRangeSeekBar(this.area,
					entries[0][1], entries[rows - 1][0], 10);
			this.area.rangeSeekBarHost.removeAllViews();
			this.area.rangeSeekBarHost.addView(this.area.rangeSeekBar);

			applyDesignParametersToRangeSeekBar(this.area.rangeSeekBar);
		}
		// Area and rooms get only the reset listener; their rows have no click listener that opens
		// the content list.
		this.addResetOnClickListener(this.area);
		this.area.isMultiSelectAllowed = ((String) ((Search_FacetConfigHashMap) this.country.facet
				.get("config")).get("type")).equals("term-and");
		// The arrow stays visible while no slider segment is applied; the reset icon is shown by
		// the slider release handler instead.
		if (this.area.currentRangeSeekBarURLExtension.equals(""))
			setArrowAsActive(this.area);

		/*****************************************************************************************
		 * Initializing the rooms layout fields to display the current rooms range.
		 ****************************************************************************************/
		this.rooms.facet = (Search_FacetHashMap) this.facets.get("rooms");
		this.rooms.isViewHolderSelectable = true;
		if (this.rooms.facet != null && this.rooms.rangeSeekBar == null) {

			int[][] entries = getEntries(createFacetValueArrayList(this.rooms.facet));
			int rows = entries.length;
			// Initialize SeekBar here
			this.rooms.rangeSeekBar = initializeRangeSeekBar(this.rooms,
					entries[0][1], entries[rows - 1][0], 1);
			this.rooms.rangeSeekBarHost.removeAllViews();
			this.rooms.rangeSeekBarHost.addView(this.rooms.rangeSeekBar);

			applyDesignParametersToRangeSeekBar(this.rooms.rangeSeekBar);
		}
		this.addResetOnClickListener(this.rooms);
		this.rooms.isMultiSelectAllowed = ((String) ((Search_FacetConfigHashMap) this.country.facet
				.get("config")).get("type")).equals("term-and");
		if (this.rooms.currentRangeSeekBarURLExtension.equals(""))
			setArrowAsActive(this.rooms);

		/*****************************************************************************************
		 * Initializing the price layout fields to display the current price range.
		 ****************************************************************************************/
		this.buyRentFacet = (Search_FacetHashMap) this.facets
				.get("buyRent");
		// The buyRent values keyed 0, all and 1 back the buy, all and rent buttons; the first
		// whose active flag is the string true gets checked, and if none is, the checks stay as
		// they were.
		if (this.buyRentFacet != null) {
			if (((String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) this.buyRentFacet
					.get("facetValues")).get("0")).get("active"))
					.equals("true")) {
				((RadioButton) getView().findViewById(
						R.id.search_scroll_price_buy)).setChecked(true);
			} else if (((String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) this.buyRentFacet
					.get("facetValues")).get("all"))
					.get("active")).equals("true")) {
				((RadioButton) getView().findViewById(
						R.id.search_scroll_price_all)).setChecked(true);
			} else {
				if (((String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) this.buyRentFacet
						.get("facetValues")).get("1"))
						.get("active")).equals("true")) {
					((RadioButton) getView().findViewById(
							R.id.search_scroll_price_rent)).setChecked(true);
				}
			}
		}
		// Each label ends in a space and the formatted count in brackets, for example Buy (1,234)
		// in an English locale; segmentedListener relies on the first space-separated word to
		// recognise the button. Without a buyRent facet the chooser is removed from the layout
		// with GONE.
		if ((Search_FacetHashMap) this.facets.get("buyRent") != null) {
			this.segmentedListener(
					((RadioButton) getView().findViewById(
							R.id.search_scroll_price_buy)), this.price);
			((RadioButton) getView().findViewById(R.id.search_scroll_price_buy)).setText(
					getActivity().getResources().getString(R.string.SearchBuy)
							+ " ("
							+ NumberFormat.getInstance().format(
									Integer.valueOf(((String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) ((Search_FacetHashMap) this.facets
											.get("buyRent"))
											.get("facetValues")).get("0"))
											.get("count"))))
							+ ")");
			this.segmentedListener(
					((RadioButton) getView().findViewById(
							R.id.search_scroll_price_all)), this.price);
			((RadioButton) getView().findViewById(R.id.search_scroll_price_all)).setText(
					getActivity().getResources().getString(R.string.SearchAll)
							+ " ("
							+ NumberFormat.getInstance().format(
									Integer.valueOf(((String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) ((Search_FacetHashMap) this.facets
											.get("buyRent"))
											.get("facetValues")).get("all"))
											.get("count"))))
							+ ")");
			this.segmentedListener(
					((RadioButton) getView().findViewById(
							R.id.search_scroll_price_rent)), this.price);
			((RadioButton) getView().findViewById(R.id.search_scroll_price_rent)).setText(
					getActivity().getResources().getString(R.string.SearchRent)
							+ " ("
							+ NumberFormat.getInstance().format(
									Integer.valueOf(((String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) ((Search_FacetHashMap) this.facets
											.get("buyRent"))
											.get("facetValues")).get("1"))
											.get("count"))))
							+ ")");
			getView().findViewById(R.id.search_scroll_pricetype_chooser_host)
					.setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.search_scroll_pricetype_chooser_host)
					.setVisibility(View.GONE);
		}
		// Price reads buyPrice when the map has that key and rentPrice otherwise, so whichever
		// price facet the last reload returned drives the slider.
		this.price.facet = this.facets.containsKey("buyPrice") ? (Search_FacetHashMap) this.facets
				.get("buyPrice") : (Search_FacetHashMap) this.facets
				.get("rentPrice");
		this.price.isViewHolderSelectable = true;
		if (this.price.facet != null) {
			this.price.host.setVisibility(View.VISIBLE);
			// A new slider is built only when none exists; resetPriceSelection nulls it on a
			// buy/rent switch so the next run builds one from the newly chosen price facet.
			if (this.price.rangeSeekBar == null) {
				int[][] entries = getEntries(createFacetValueArrayList(this.price.facet));
				int rows = entries.length;
				// Initialize SeekBar here
				this.price.rangeSeekBar = initializeRangeSeekBar(this.price,
						entries[0][1], entries[rows - 1][0], 50);
				this.price.rangeSeekBarHost.removeAllViews();
				this.price.rangeSeekBarHost.addView(this.price.rangeSeekBar);

				applyDesignParametersToRangeSeekBar(this.price.rangeSeekBar);
			}
		} else {
			// INVISIBLE keeps the row's space in the layout, and the slider reference is dropped
			// so a later price facet gets a fresh slider.
			this.price.host.setVisibility(View.INVISIBLE);
			this.price.rangeSeekBar = null;
			// In case the active facet was the facet thats about to get removed
			// the active facet has to be chosen again
			if (this.activeViewHolder != null
					&& this.activeViewHolder.facet != null
					&& (this.price.facet != null)
					&& this.activeViewHolder.facet.get("name").equals(
							this.price.facet.get("name")))
				this.activeViewHolder = null;
		}
		this.addResetOnClickListener(this.price);
		if (this.price.currentRangeSeekBarURLExtension.equals(""))
			setArrowAsActive(this.price);

		((TextView) getView().findViewById(R.id.search_display_results)).setText(getActivity().getResources().getString(
				R.string.DisplayResults)
				+ " ("
				+ NumberFormat.getInstance().format(
						Integer.valueOf((String) ((MainActivity) getActivity())
								.getSearchHashMap().get("totalResults"))) + ")");

		/*****************************************************************************************
		 * If no entry is selected hide the reset button at the preferences, otherwise show it
		 ****************************************************************************************/
		if (!countryMarker && !stateMarker && !cityMarker && !districtMarker
				&& !categoryMarker && !facilitiesMarker
				&& this.area.currentRangeSeekBarURLExtension.equals("")
				&& this.rooms.currentRangeSeekBarURLExtension.equals("")
				&& this.price.currentRangeSeekBarURLExtension.equals("")
				&& (((RadioButton) getView().findViewById(
						R.id.search_scroll_price_all)).isChecked()
						|| !this.facets.containsKey("buyRent")))
			moveResetButtonIn();
		else
			moveResetButtonOut();

		// totalResults is compared as the string 0 to tell the host whether any results exist.
		if (((MainActivity) getActivity()).getSearchHashMap()
				.get("totalResults").equals("0"))
			mCallback.onNoContentAvailable();
		else
			mCallback.onContentAvailable();

	}

	/**
	 * Writes the active facet values of the viewHolder into its selectedValues text and
	 * shows the reset icon if there are any, otherwise the arrow.
	 *
	 * @return true if any active values were found.
	 */
	private boolean updateSelectedValuesOnPreferencesSide(
			PreferencesViewHolder viewHolder) {
		// Iterates the facet values in the map's own order, not the sorted list order, so the
		// joined text follows that order. Only values whose active flag parses as true count:
		// values A active, B inactive and C active give the text A, C.
		Iterator<?> facetValues = ((Search_FacetValuesHashMap) viewHolder.facet
				.get("facetValues")).values().iterator();
		boolean firstActiveValue = true, retValue = true;
		Search_FacetValueHashMap currentFacetValue;
		// Clearing the TextView
		viewHolder.selectedValues.setText("");
		while (facetValues.hasNext()) {
			currentFacetValue = (Search_FacetValueHashMap) facetValues.next();

			if (Boolean.valueOf((String) currentFacetValue.get("active"))) {
				if (firstActiveValue) {
					viewHolder.selectedValues
							.setText((String) currentFacetValue
									.get("displayValue"));
					firstActiveValue = false;
				} else
					viewHolder.selectedValues.append(", "
							+ (String) currentFacetValue
									.get("displayValue"));
			}
		}
		// An empty result switches the row back to its arrow and returns false; any text shows the
		// reset icon and slides the reset bar into view.
		if (viewHolder.selectedValues.getText().toString().equals("")) {
			setArrowAsActive(viewHolder);
			retValue = false;
		} else {
			setResetAsActive(viewHolder);
			moveResetButtonOut();
		}
		return retValue;
	}

	/**
	 * Function responsible for initializing the contentLayout.
	 */
	private void initializeContent() {
		// The adapter starts unbound, so the list shows blank placeholder rows until a row is
		// tapped or a reload rebinds it.
		this.searchAdapter = new SearchContentAdapter(getActivity());
		((ListView) getView().findViewById(R.id.search_listview))
				.setAdapter(this.searchAdapter);

		// The take-over button only closes the content column; the choices were already written to
		// reloadURL when the list rows were tapped.
		getView().findViewById(R.id.search_button_take_over)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hideContentLayout();
					}
				});
	}

	/**
	 * Function responsible for adding clickListener to all the input PreferencesViewHolders.
	 *
	 * @param viewHolder the preference viewHolder that gets the click listener added on
	 */
	private void addOnClickListenerToLayout(
			final PreferencesViewHolder viewHolder) {
		// A facet missing from the current map disables the row. Otherwise a tap on an
		// unselectable level forwards to the nearest selectable level above it; a null result from
		// getNextSelectableViewHolder makes markViewHolderAsActive do nothing.
		if (viewHolder.facet == null)
			viewHolder.host.setOnClickListener(null);
		else {
			viewHolder.host.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewHolder.isViewHolderSelectable)
						markViewHolderAsActive(viewHolder);
					else
						markViewHolderAsActive(getNextSelectableViewHolder(viewHolder));
				}
			});
			this.addResetOnClickListener(viewHolder);

		}
	}

	/**
	 * Clears the row's slider segment string after resetSelection, so a later slider release
	 * starts with no segment to remove.
	 */
	private void addResetOnClickListener(final PreferencesViewHolder viewHolder) {
		viewHolder.reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeScreenSearchFragment.this
						.resetSelection(viewHolder);
				viewHolder.currentRangeSeekBarURLExtension = "";
			}
		});
	}

	/**
	 * Shows the content column first, then for a row not yet selected binds it to the adapter and
	 * removes the filters of that level and of the location levels below it, so picking a location
	 * level restarts the choice from that level down.
	 */
	private void markViewHolderAsActive(PreferencesViewHolder viewHolder) {
		if (viewHolder != null) {
			showContentLayout(viewHolder);

			if (!viewHolder.viewHolderIsSelected) {
				setLayoutAsSelected(viewHolder, true);
				deleteSelectedEntriesInChildViewsAndCurrentView(viewHolder);
			}
		}
	}

	/**
	 * If the current activeViewHolder has no selectable value this method returns the next selectable viewHolder one level up.
	 *
	 * @param currentViewHolder the current active Viewholder
	 * @return next level up of active selectable prefernceviewholder.
	 */
	private PreferencesViewHolder getNextSelectableViewHolder(
			PreferencesViewHolder currentViewHolder) {
		// Maps an unselectable location level to the nearest selectable level above it: state to
		// country, city to state or country, district to city, state or country. A level whose own
		// facet has no values, or a non-location row, yields null. The result also goes through
		// setActiveUnlessCategoryOrFacilitiesIsActive, so a null result can clear activeViewHolder
		// when no category or facilities row holds it.
		PreferencesViewHolder viewHolder = null;

		if (currentViewHolder.facet.get("name").equals(
				this.state.facet.get("name"))
				&& ((Search_FacetValuesHashMap) this.state.facet
						.get("facetValues")).size() > 0) {
			viewHolder = this.country;

		} else if (currentViewHolder.facet.get("name").equals(
				this.city.facet.get("name"))
				&& ((Search_FacetValuesHashMap) this.city.facet
						.get("facetValues")).size() > 0) {
			if (this.state.isViewHolderSelectable)
				viewHolder = this.state;
			else
				viewHolder = this.country;

		} else if (currentViewHolder.facet.get("name").equals(
				this.district.facet.get("name"))
				&& ((Search_FacetValuesHashMap) this.district.facet
						.get("facetValues")).size() > 0) {
			if (this.city.isViewHolderSelectable)
				viewHolder = this.city;
			else if (this.state.isViewHolderSelectable)
				viewHolder = this.state;
			else
				viewHolder = this.country;

		}
		setActiveUnlessCategoryOrFacilitiesIsActive(viewHolder);

		return viewHolder;
	}

	/**
	 * Makes the given holder the active one, unless category or facilities is active: those keep
	 * their active status.
	 */
	private void setActiveUnlessCategoryOrFacilitiesIsActive(PreferencesViewHolder viewHolder) {
		// With no active row, the given holder becomes active as is, null included.
		if (this.activeViewHolder == null)
			this.activeViewHolder = viewHolder;
		else if (!this.activeViewHolder.facet.get("name").equals(
				this.category.facet.get("name"))
				&& !this.activeViewHolder.facet.get("name").equals(
						this.facilities.facet.get("name")))
			this.activeViewHolder = viewHolder;
	}

	/**
	 * Removes the selections of the given location facet and of all location facets below it
	 * from the reload URL, reloads the content if anything was removed and makes the given
	 * facet the active one unless category or facilities is active.
	 */
	private void deleteSelectedEntriesInChildViewsAndCurrentView(
			PreferencesViewHolder viewHolder) {
		// Country cascades through all four levels without checking its value count; the lower
		// levels cascade only when their own facet has values. reloadContent runs at most once,
		// and only if some level had filters to remove: tapping city with city and district
		// filters set removes both segments and reloads once.
		if (viewHolder.facet.get("name").equals(
				this.country.facet.get("name"))) {
			boolean countryAltered = deleteFacetEntries(this.country);
			boolean stateAltered = deleteFacetEntries(this.state);
			boolean cityAltered = deleteFacetEntries(this.city);
			boolean districtAltered = deleteFacetEntries(this.district);
			if (countryAltered || stateAltered || cityAltered || districtAltered)
				this.reloadContent(null);

			setActiveUnlessCategoryOrFacilitiesIsActive(this.country);

		} else if (viewHolder.facet.get("name").equals(
				this.state.facet.get("name"))
				&& ((Search_FacetValuesHashMap) this.state.facet
						.get("facetValues")).size() > 0) {
			boolean stateAltered = deleteFacetEntries(this.state);
			boolean cityAltered = deleteFacetEntries(this.city);
			boolean districtAltered = deleteFacetEntries(this.district);
			if (stateAltered || cityAltered || districtAltered)
				this.reloadContent(null);

			setActiveUnlessCategoryOrFacilitiesIsActive(this.state);

		} else if (viewHolder.facet.get("name").equals(
				this.city.facet.get("name"))
				&& ((Search_FacetValuesHashMap) this.city.facet
						.get("facetValues")).size() > 0) {
			boolean cityAltered = deleteFacetEntries(this.city);
			boolean districtAltered = deleteFacetEntries(this.district);
			if (cityAltered || districtAltered)
				this.reloadContent(null);

			setActiveUnlessCategoryOrFacilitiesIsActive(this.city);

		} else if (viewHolder.facet.get("name").equals(
				this.district.facet.get("name"))
				&& ((Search_FacetValuesHashMap) this.district.facet
						.get("facetValues")).size() > 0) {
			if (deleteFacetEntries(this.district))
				this.reloadContent(null);

			setActiveUnlessCategoryOrFacilitiesIsActive(this.district);

		}
	}

	private void setFacetTextToActive(TextView facetText) {
		facetText.setTypeface(((MainActivity) getActivity())
				.getDesignHandler().getFont("SearchMenuFacetTitleFont"));
		facetText.setTextSize(((MainActivity) getActivity())
				.getDesignHandler()
				.getFontSize("SearchMenuFacetTitleFontSize"));
		facetText.setTextColor(((MainActivity) getActivity())
				.getDesignHandler().getColor("SearchMenuFacetTitleTextAlpha",
						"SearchMenuFacetTitleTextColor"));
	}

	/**
	 * Active and inactive titles share font and size and differ only in colour: the design colour
	 * versus Color.GRAY.
	 */
	private void setFacetTextToInactive(TextView facetText) {
		facetText.setTypeface(((MainActivity) getActivity())
				.getDesignHandler().getFont("SearchMenuFacetTitleFont"));
		facetText.setTextSize(((MainActivity) getActivity())
				.getDesignHandler()
				.getFontSize("SearchMenuFacetTitleFontSize"));
		facetText.setTextColor(Color.GRAY);
	}

	/**
	 * Removes all filter values of the given viewHolder's facet from the reload URL.
	 *
	 * @param viewHolder ViewHolder to check for entries that need deletion
	 * @return True if filter values existed for the facet, false otherwise.
	 */
	@SuppressWarnings("unchecked")
	private boolean deleteFacetEntries(PreferencesViewHolder viewHolder) {
		// Removes the segments of each filter value stored under the facet's name, rebuilding each
		// segment with createReloadExtension. Example: a filter entry for locationCity holding New
		// Town removes /locationCity/%22New+Town%22. Returns true whenever an entry for that name
		// exists, even one with no values.
		boolean listHasEntries = false;
		if (((Search_FiltersHashMap) this.parameters.get("filters"))
				.size() > 0) {
			if (((Search_FiltersHashMap) this.parameters.get("filters"))
					.get(viewHolder.facet.get("name").toString()) != null) {
				// Only reloadURL changes; the filter map itself is left as is and gets replaced
				// when initializePreferences re-reads parameters after the reload.
				for (Object values : ((Search_FilterHashMap) ((Search_FiltersHashMap) this.parameters
						.get("filters")).get(viewHolder.facet
						.get("name").toString())).values())
					removeSelectionFromReload(viewHolder.facet.get("name")
							.toString(), values.toString());
				listHasEntries = true;
			}
		}
		return listHasEntries;
	}

	/**
	 * Does nothing when the last load returned no filters. With an entry under the facet's name,
	 * location rows cascade through deleteSelectedEntriesInChildViewsAndCurrentView and other rows
	 * remove their own segments, reset their slider and reload. Without such an entry, category
	 * reads its values from the pObjectType filter and any other row from properties, while the
	 * segments are rebuilt with the row's facet name.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void resetSelection(PreferencesViewHolder prefViewHolder) {
		if (prefViewHolder != null
				&& ((Search_FiltersHashMap) this.parameters.get("filters"))
						.size() > 0) {
			if (((Search_FilterHashMap) ((Search_FiltersHashMap) this.parameters
					.get("filters")).get((String) prefViewHolder.facet
					.get("name"))) != null) {
				if (!prefViewHolder.facet.get("name").equals(
						this.country.facet.get("name"))
						&& !prefViewHolder.facet.get("name").equals(
								this.state.facet.get("name"))
						&& !prefViewHolder.facet.get("name").equals(
								this.city.facet.get("name"))
						&& !prefViewHolder.facet.get("name").equals(
								this.district.facet.get("name"))) {
					for (Object values : ((Search_FilterHashMap) ((Search_FiltersHashMap) this.parameters
							.get("filters")).get((String) prefViewHolder.facet
							.get("name"))).values())
						removeSelectionFromReload(
								(String) prefViewHolder.facet.get("name"),
								values + "");
					// Updating all results
					resetSeekBar(prefViewHolder);
					reloadContent(null);
				} else
					this.deleteSelectedEntriesInChildViewsAndCurrentView(prefViewHolder);

				setArrowAsActive(prefViewHolder);
			} else {
				String filterParameter;
				if (prefViewHolder.facet.get("name").equals(
						this.category.facet.get("name")))
					filterParameter = "pObjectType";
				else
					filterParameter = "properties";
				for (Object values : ((Search_FilterHashMap) ((Search_FiltersHashMap) this.parameters
						.get("filters")).get(filterParameter)).values())
					removeSelectionFromReload(
							(String) prefViewHolder.facet.get("name"),
							values + "");
				// Updating all results
				resetSeekBar(prefViewHolder);
				reloadContent(null);
				setArrowAsActive(prefViewHolder);
			}
		}
	}

	/**
	 * Installs the buy/all/rent handler. A tap on the choice already applied does nothing.
	 * Switching between buy and rent removes the old segment and any price range, then appends the
	 * new segment; switching to all removes whichever segment was applied. Each real change
	 * updates radioFlag and reloads.
	 */
	private void segmentedListener(final RadioButton button,
			final PreferencesViewHolder pricesViewHolder) {
		button.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// Labels look like Buy (1,234), so the word before the first space identifies the
				// button; a first word matching none of the listed cases leaves the click without
				// effect.
				switch (((RadioButton) v).getText().toString().split(" ")[0]) {
				case "Buy":
				case "Kauf":
					if (!HomeScreenSearchFragment.this.radioFlag
							.equals(HomeScreenSearchFragment.BUY)) {
						if (HomeScreenSearchFragment.this.radioFlag
								.equals(HomeScreenSearchFragment.RENT)) {
							removeSelectionFromReload(
									(String) HomeScreenSearchFragment.this.buyRentFacet
											.get("name"),
									(String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.buyRentFacet
											.get("facetValues")).get("1"))
											.get("value"));
							resetPriceSelection();
						}
						addSelectionToReload(
								(String) HomeScreenSearchFragment.this.buyRentFacet
										.get("name"),
								(String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.buyRentFacet
										.get("facetValues")).get("0"))
										.get("value"));
						// The price slider host is visible only while buy or rent is applied.
						pricesViewHolder.rangeSeekBarHost
								.setVisibility(View.VISIBLE);

						HomeScreenSearchFragment.this.radioFlag = BUY;
						reloadContent(null);
					}
					break;
				case "All":
				case "Alle":
					if (!HomeScreenSearchFragment.this.radioFlag.equals(ALL)) {
						if (HomeScreenSearchFragment.this.radioFlag
								.equals(RENT))
							removeSelectionFromReload(
									(String) HomeScreenSearchFragment.this.buyRentFacet
											.get("name"),
									(String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.buyRentFacet
											.get("facetValues")).get("1"))
											.get("value"));
						else if (HomeScreenSearchFragment.this.radioFlag
								.equals(BUY))
							removeSelectionFromReload(
									(String) HomeScreenSearchFragment.this.buyRentFacet
											.get("name"),
									(String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.buyRentFacet
											.get("facetValues")).get("0"))
											.get("value"));
						// Called even when no price range was applied; resetPriceSelection returns
						// without effect in that case.
						resetPriceSelection();
						pricesViewHolder.rangeSeekBarHost
								.setVisibility(View.GONE);

						HomeScreenSearchFragment.this.radioFlag = ALL;
						pricesViewHolder.rangeSeekBarHost
								.setVisibility(View.GONE);
						reloadContent(null);
					}
					break;
				case "Rent":
				case "Miete":
					if (!HomeScreenSearchFragment.this.radioFlag.equals(RENT)) {
						if (HomeScreenSearchFragment.this.radioFlag.equals(BUY)) {
							removeSelectionFromReload(
									(String) HomeScreenSearchFragment.this.buyRentFacet
											.get("name"),
									(String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.buyRentFacet
											.get("facetValues")).get("0"))
											.get("value"));
							resetPriceSelection();
						}
						addSelectionToReload(
								(String) HomeScreenSearchFragment.this.buyRentFacet
										.get("name"),
								(String) ((Search_FacetValueHashMap) ((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.buyRentFacet
										.get("facetValues")).get("1"))
										.get("value"));
						pricesViewHolder.rangeSeekBarHost
								.setVisibility(View.VISIBLE);

						HomeScreenSearchFragment.this.radioFlag = RENT;
						reloadContent(null);
					}
					break;
				}
			}
		});
	}

	/**
	 * Acts only when a price segment is applied: removes it, restores the SearchRange label,
	 * resets the slider and then drops it, so the next initializePreferences builds a new slider
	 * from the now current buy or rent price facet.
	 */
	private void resetPriceSelection() {
		if (!this.price.currentRangeSeekBarURLExtension.equals("")) {
			removeSelectionFromReload(this.price.currentRangeSeekBarURLExtension);
			this.price.currentRangeSeekBarURLExtension = "";
			this.price.selectedValues.setText(getActivity().getResources()
					.getString(R.string.SearchRange));
			resetSeekBar(this.price);
			this.price.rangeSeekBar = null;
		}
	}

	/**
	 * Marks the viewHolder as touched. If adapterUsageAllowed is set it also becomes the active
	 * viewHolder whose values are shown in the content list.
	 *
	 * @param viewHolder
	 * @param adapterUsageAllowed false if the function is called from a seekbar
	 */
	private void setLayoutAsSelected(PreferencesViewHolder viewHolder,
			boolean adapterUsageAllowed) {
		// Runs only for rows not yet marked selected, and it does not set viewHolderIsSelected
		// itself. List taps pass true: the previous active row is unselected and the adapter and
		// activeViewHolder switch to this row. Slider moves pass false and only record the row in
		// touchedList for the reset-all button.
		if (!viewHolder.viewHolderIsSelected) {
			if (adapterUsageAllowed) {
				if (this.activeViewHolder != null)
					setLayoutToUnselected(this.activeViewHolder);
				this.searchAdapter.setPreferencesViewHolder(viewHolder);
				this.activeViewHolder = viewHolder;
			}
			this.touchedList.add(viewHolder);
		}

	}

	/**
	 * Puts the given viewHolder to the unselected state and clears the active viewHolder.
	 *
	 * @param viewHolder
	 */
	private void setLayoutToUnselected(PreferencesViewHolder viewHolder) {
		// activeViewHolder is cleared whichever row is passed in.
		viewHolder.viewHolderIsSelected = false;
		this.activeViewHolder = null;
	}

	/**
	 * After this function is called the PreferencesViewHolder shows the arrow instead of the reset button.
	 *
	 * @param viewHolder gets reset button hidden
	 */
	private void setArrowAsActive(PreferencesViewHolder viewHolder) {
		viewHolder.reset.setVisibility(View.GONE);
		viewHolder.arrow.setVisibility(View.VISIBLE);
	}

	/**
	 * After this function is called the PreferencesViewHolder shows the reset button instead of the arrow.
	 *
	 * @param viewHolder gets arrow hidden
	 */
	private void setResetAsActive(PreferencesViewHolder viewHolder) {
		viewHolder.arrow.setVisibility(View.GONE);
		viewHolder.reset.setVisibility(View.VISIBLE);
	}

	/**
	 * Converts the given facetValues to an easier to access format for seekBars.
	 *
	 * @return int[][] entries with one row per facet value, [0] = min and
	 * [1] = max. A bound that is zero gets replaced by the other bound.
	 */
	private int[][] getEntries(
			ArrayList<Search_FacetValueHashMap> facetValues) {
		// Each value string is split on dashes into a lower and an upper part. A part that is not
		// a number lands in the catch: it becomes 0 in the first row and -1 in later rows, and a
		// third part, as in a value with two dashes, is clamped onto the upper slot. The finally
		// block then copies a non-zero bound into a zero one. Example: -50 splits into an empty
		// part and 50, giving [50,50]; 100- splits into just 100, giving [100,100].
		int entries[][] = new int[facetValues.size()][2], counter = 0;
		for (Search_FacetValueHashMap values : facetValues) {
			String[] minMax = ((String) values.get("value")).split("-");
			int i = 0;
			for (String entry : minMax) {
				try {
					entries[counter][i] = Integer.valueOf(entry);
				} catch (Exception e) {
					if (counter >= entries.length)
						counter = entries.length - 1;
					if (i >= entries[counter].length)
						i = entries[counter].length - 1;
					if (counter == 0)
						entries[counter][i] = 0;
					else
						entries[counter][i] = -1;
				} finally {
					if (entries[counter][1] == 0)
						entries[counter][1] = entries[counter][0];
					if (entries[counter][0] == 0)
						entries[counter][0] = entries[counter][1];
				}
				i++;
			}
			counter++;
		}
		return entries;
	}

	/**
	 * Creates a slider over the given absolute bounds and step that reports while dragging. Each
	 * change marks the row touched without rebinding the adapter and starts an UpdateSeekBarBuy
	 * task, which refreshes the label and installs the release handler that writes the range into
	 * reloadURL.
	 */
	private DiscreteRangeSeekBar<Integer> initializeRangeSeekBar(
			final PreferencesViewHolder viewHolder, int minAbsoluteValue,
			int maxAbsoluteValue, int stepValue) {
		DiscreteRangeSeekBar<Integer> rangeSeekBar;

		rangeSeekBar = new DiscreteRangeSeekBar<Integer>(minAbsoluteValue,
				maxAbsoluteValue, stepValue, getActivity());

		rangeSeekBar.setNotifyWhileDragging(true);

		rangeSeekBar
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
					@Override
					public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
							Integer minValue, Integer maxValue) {
						setLayoutAsSelected(viewHolder, false);
						new UpdateSeekBarBuy(minValue, maxValue, viewHolder)
								.execute();
					}
				});
		return rangeSeekBar;
	}

	/**
	 * Moves both thumbs to the given values, setting the minimum again after the maximum, and
	 * starts an UpdateSeekBarBuy task for the label. Rows without a slider, such as location or
	 * category rows, are ignored, which lets list taps call it for any row.
	 */
	private void setSeekBarValues(PreferencesViewHolder viewHolder,
			Integer minValue, Integer maxValue) {
		if (viewHolder.rangeSeekBar != null) {
			viewHolder.rangeSeekBar.setSelectedMinValue(minValue);
			viewHolder.rangeSeekBar.setSelectedMaxValue(maxValue);
			viewHolder.rangeSeekBar.setSelectedMinValue(minValue);
			new UpdateSeekBarBuy(minValue, maxValue, viewHolder).execute();
		}
	}

	/**
	 * Formats the slider label in doInBackground and then, in onPostExecute, writes it and
	 * replaces the slider's touch listener. The row's slider, label view and unit suffix are
	 * captured when the task is constructed.
	 */
	private class UpdateSeekBarBuy extends
			AsyncTask<Void, Void, String> {

		private RangeSeekBar<Integer> seek;
		private TextView selectedEntries;
		private String extension;
		private Integer minValue, maxValue;
		private PreferencesViewHolder viewHolder;

		public UpdateSeekBarBuy(int minValue, int maxValue,
				PreferencesViewHolder viewHolder) {
			this.seek = viewHolder.rangeSeekBar;
			this.selectedEntries = viewHolder.selectedValues;
			this.extension = viewHolder.extension;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.viewHolder = viewHolder;
		}

		@Override
		protected String doInBackground(Void... value) {
			String result;

			// Picks the label by comparing the chosen values with the absolute bounds. With bounds
			// 50 to 100: 50-100 gives the SearchRange text, 50-50 gives To 50, 100-100 gives From
			// 100, and 60-90, 50-90 or 60-100 give From min To max, each with the unit suffix.
			// NumberFormat uses the default locale, so 1500 may show as 1,500.
			if (this.minValue.equals(this.seek.getAbsoluteMinValue())
					&& this.maxValue.equals(this.seek.getAbsoluteMaxValue())) {
				result = getActivity().getResources().getString(
						R.string.SearchRange);
			} else if (this.minValue.equals(this.seek.getAbsoluteMinValue())
					&& this.maxValue.equals(this.seek.getAbsoluteMinValue())) {
				result = getActivity().getResources().getString(R.string.To)
						+ " "
						+ NumberFormat.getInstance().format(this.maxValue) + this.extension;
			} else if (this.minValue.equals(this.seek.getAbsoluteMinValue())
					&& !this.maxValue.equals(this.seek.getAbsoluteMinValue())
					&& !this.maxValue.equals(this.seek.getAbsoluteMaxValue())) {
				result = getActivity().getResources().getString(R.string.From)
						+ " "
						+ NumberFormat.getInstance().format(this.minValue)
						+ " "
						+ getActivity().getResources().getString(R.string.To)
						+ " "
						+ NumberFormat.getInstance().format(this.maxValue) + this.extension;
			} else if (this.minValue.equals(this.seek.getAbsoluteMaxValue())
					&& this.maxValue.equals(this.seek.getAbsoluteMaxValue())) {
				result = getActivity().getResources().getString(R.string.From)
						+ " "
						+ NumberFormat.getInstance().format(this.maxValue) + this.extension;
			} else if (this.maxValue.equals(this.seek.getAbsoluteMaxValue())
					&& !this.minValue.equals(this.seek.getAbsoluteMinValue())
					&& !this.minValue.equals(this.seek.getAbsoluteMaxValue())) {
				result = getActivity().getResources().getString(R.string.From)
						+ " "
						+ NumberFormat.getInstance().format(this.minValue)
						+ " "
						+ getActivity().getResources().getString(R.string.To)
						+ " "
						+ NumberFormat.getInstance().format(this.maxValue) + this.extension;
			} else {
				result = getActivity().getResources().getString(R.string.From)
						+ " "
						+ NumberFormat.getInstance().format(this.minValue)
						+ " "
						+ getActivity().getResources().getString(R.string.To)
						+ " "
						+ NumberFormat.getInstance().format(this.maxValue) + this.extension;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			this.selectedEntries.setText(result);
			// Each task replaces the previous touch listener, so on release the handler uses the
			// values of the last change event. Returning false leaves the event to the slider's
			// own handling.
			this.seek.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = MotionEventCompat.getActionMasked(event);
					switch (action) {
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// On finger up or cancel the row's old segment is taken out of reloadURL
						// first, so each row has at most one range segment applied.
						boolean removedContent = false;
						if (!UpdateSeekBarBuy.this.viewHolder.currentRangeSeekBarURLExtension
								.equals("")) {
							removeSelectionFromReload(UpdateSeekBarBuy.this.viewHolder.currentRangeSeekBarURLExtension);
							removedContent = true;
						}
						// Back at the full range nothing new is appended, and a reload happens
						// only when an old segment was removed. Otherwise the segment
						// /name/%22min-max%22 is built, with %22 being the percent-encoded double
						// quote, appended, remembered on the row and the content reloaded; 60 to
						// 90 on a facet named area gives /area/%2260-90%22.
						if (((Integer) UpdateSeekBarBuy.this.seek.getSelectedMinValue())
								.equals(UpdateSeekBarBuy.this.seek
										.getAbsoluteMinValue())
								&& ((Integer) UpdateSeekBarBuy.this.seek.getSelectedMaxValue())
										.equals(UpdateSeekBarBuy.this.seek
												.getAbsoluteMaxValue())) {
							// reloadContent receives the row so it clears the remembered segment
							// string after sending the URL.
							if (removedContent) {
								reloadContent(UpdateSeekBarBuy.this.viewHolder);
								setResetAsActive(UpdateSeekBarBuy.this.viewHolder);
								moveResetButtonOut();
							}
						} else {
							UpdateSeekBarBuy.this.viewHolder.currentRangeSeekBarURLExtension = createReloadExtension(
									(String) UpdateSeekBarBuy.this.viewHolder.facet
											.get("name"),
									"" + UpdateSeekBarBuy.this.minValue + "-"
											+ UpdateSeekBarBuy.this.maxValue);
							addSelectionToReload(UpdateSeekBarBuy.this.viewHolder.currentRangeSeekBarURLExtension);
							setResetAsActive(UpdateSeekBarBuy.this.viewHolder);
							moveResetButtonOut();
							reloadContent(null);
						}
						break;
					}
					return false;
				}
			});
		}
	}

	/**
	 * Does nothing for facets without values. Otherwise sets the title, then on tablets slides the
	 * column out unless it is already out or moving, and on phones simply makes it visible.
	 */
	private void showContentLayout(PreferencesViewHolder viewHolder) {
		if (((Search_FacetValuesHashMap) viewHolder.facet
				.get("facetValues")).size() != 0) {
			((TextView) getView().findViewById(R.id.search_current_facet))
					.setText(viewHolder.facet.get("displayName").toString());
			if (PreferenceManager.getDefaultSharedPreferences(
					getActivity().getBaseContext()).getString("target", "")
					.equals("TABLET")) {
				if (!this.contentLayoutIsOut && !this.contentLayoutIsMoving)
					moveContentOut.start();
			} else {
				this.content.setVisibility(View.VISIBLE);
				this.contentLayoutIsOut = true;
			}
		}
	}

	/**
	 * Counterpart of showContentLayout that also clears the facet title; on tablets the slide
	 * starts only when the column is out and not moving.
	 */
	private void hideContentLayout() {
		if (PreferenceManager.getDefaultSharedPreferences(
				getActivity().getBaseContext()).getString("target", "")
				.equals("TABLET")) {
			if (this.contentLayoutIsOut && !this.contentLayoutIsMoving)
				moveContentIn.start();
		} else {
			this.content.setVisibility(View.INVISIBLE);
			this.contentLayoutIsOut = false;
		}
		((TextView) getView().findViewById(R.id.search_current_facet))
				.setText("");
	}

	/**
	 * State for one preferences row: its views, its facet map from the latest reload, and
	 * selection flags. currentRangeSeekBarURLExtension holds the slider segment now in reloadURL,
	 * empty when none; extension is the unit suffix for slider labels.
	 */
	private class PreferencesViewHolder {
		private View host;
		/**
		 * Set true by displaySelectedValueAndSwitchToNextValues for the active row and false when
		 * a level's value is chosen or rows are reset; markViewHolderAsActive rebinds only rows
		 * where it is false.
		 */
		private boolean viewHolderIsSelected = false;
		/**
		 * Recomputed on each initializePreferences run for state, city and district; set to true
		 * there for the other rows.
		 */
		private boolean isViewHolderSelectable;
		private boolean isMultiSelectAllowed = false;
		private TextView selectedValues;
		private LinearLayout rangeSeekBarHost;
		private DiscreteRangeSeekBar<Integer> rangeSeekBar;
		private TextView layoutTitle;
		private ImageView arrow;
		private ImageView reset;
		private Search_FacetHashMap facet;
		private String currentRangeSeekBarURLExtension = "";
		@SuppressWarnings("unused")
		private HashMap<String, String> displayedValues = new HashMap<String, String>();
		@SuppressWarnings("unused")
		private HashMap<String, ContentViewHolder> activeContent = new HashMap<String, ContentViewHolder>();
		private String extension;
	}

	/**
	 * Tag object for one content list row. selectedRawValues holds the getEntries result for the
	 * whole current list, indexed by position, so a tap can move the row's slider to that value's
	 * bounds.
	 */
	private class ContentViewHolder {
		private LinearLayout host;
		private boolean isEntrySelected = false;
		private TextView value;
		private TextView count;
		private ImageView selected;
		private int[][] selectedRawValues;
	}

	/**
	 * List adapter for the active row's facet values. It is built with no items of its own;
	 * getCount, getItem and getView read facetValues instead, a sorted copy rebuilt on each
	 * setPreferencesViewHolder call.
	 */
	public class SearchContentAdapter extends
			ArrayAdapter<Search_FacetValueHashMap> {

		private FragmentActivity context;
		private PreferencesViewHolder prefViewHolder;
		private ArrayList<Search_FacetValueHashMap> facetValues;

		public SearchContentAdapter(FragmentActivity context) {
			// Resource id 0 is passed because getView inflates its rows itself.
			super(context, 0);
			this.context = context;
		}

		/**
		 * Binds the list to a row. A null row, a row without facet or a facet with no values hides
		 * the content column and clears the title; otherwise the title shows the facet's display
		 * name. notifyDataSetChanged runs in each case so the list redraws.
		 */
		public void setPreferencesViewHolder(
				PreferencesViewHolder prefViewHolder) {
			this.prefViewHolder = prefViewHolder;
			if (prefViewHolder != null) {
				if (prefViewHolder.facet != null) {
					this.facetValues = createFacetValueArrayList(prefViewHolder.facet);
					if (this.facetValues.size() == 0) {
						hideContentLayout();
						((TextView) HomeScreenSearchFragment.this.getView().findViewById(
								R.id.search_current_facet)).setText("");
					} else
						((TextView) HomeScreenSearchFragment.this.getView().findViewById(
								R.id.search_current_facet))
								.setText(prefViewHolder.facet.get(
										"displayName").toString());
				} else {
					hideContentLayout();
					((TextView) HomeScreenSearchFragment.this.getView().findViewById(
							R.id.search_current_facet)).setText("");
				}
			} else {
				this.facetValues = null;
				hideContentLayout();
				((TextView) HomeScreenSearchFragment.this.getView().findViewById(R.id.search_current_facet))
						.setText("");
			}
			notifyDataSetChanged();
		}

		public PreferencesViewHolder getPreferencesViewHolder() {
			return prefViewHolder;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retView;
			if (this.prefViewHolder != null) {
				if (this.facetValues != null) {
					ContentViewHolder contentViewHolder;
					// Only tagged views are reused: the placeholder Views returned below carry no
					// tag, so they are replaced by a freshly inflated and styled row.
					if (convertView == null || convertView.getTag() == null) {
						contentViewHolder = new ContentViewHolder();
						retView = this.context.getLayoutInflater().inflate(
								R.layout.search_content_filler, parent, false);
						contentViewHolder.host = (LinearLayout) retView;
						contentViewHolder.value = (TextView) retView
								.findViewById(R.id.scf_content_value);
						contentViewHolder.count = (TextView) retView
								.findViewById(R.id.scf_content_count);
						contentViewHolder.selected = (ImageView) retView.findViewById(R.id.scf_selected);
						contentViewHolder.selected.setImageBitmap(((MainActivity) getActivity()).getDesignHandler().getDesignImage("search_menu_values_selected"));

						contentViewHolder.value
								.setTypeface(((MainActivity) getActivity())
										.getDesignHandler().getFont(
												"SearchMenuValuesTitleFont"));
						contentViewHolder.value
								.setTextSize(((MainActivity) getActivity())
										.getDesignHandler()
										.getFontSize(
												"SearchMenuValuesTitleFontSize"));
						contentViewHolder.value
								.setTextColor(((MainActivity) getActivity())
										.getDesignHandler()
										.getColor(
												"SearchMenuValuesTitleTextAlpha",
												"SearchMenuValuesTitleTextColor"));
						contentViewHolder.count
								.setTypeface(((MainActivity) getActivity())
										.getDesignHandler().getFont(
												"SearchMenuValuesCountFont"));
						contentViewHolder.count
								.setTextSize(((MainActivity) getActivity())
										.getDesignHandler()
										.getFontSize(
												"SearchMenuValuesCountFontSize"));
						contentViewHolder.count
								.setTextColor(((MainActivity) getActivity())
										.getDesignHandler()
										.getColor(
												"SearchMenuValuesCountTextAlpha",
												"SearchMenuValuesCountTextColor"));
						
						retView.findViewById(R.id.content_devider)
									.setBackgroundColor(((MainActivity) getActivity())
											.getDesignHandler()
											.getColor(
													"SearchMenuSeparatorBackgroundAlpha",
													"SearchMenuSeparatorBackgroundColor"));
						
						// Rows take the normal preferences row height.
						retView.getLayoutParams().height = CONST.HOMESCREEN_SEARCH_ENTRY_HEIGHT_NORMAL;
						((LinearLayout.LayoutParams) contentViewHolder.value
								.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
						((LinearLayout.LayoutParams) contentViewHolder.count
								.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

						retView.setTag(contentViewHolder);
					} else {
						contentViewHolder = (ContentViewHolder) convertView
								.getTag();
						retView = convertView;
					}

					String value = (String) this.facetValues.get(position).get(
							"displayValue");

					// The HTML entity text m&sup2; in display values is replaced with the area
					// unit suffix.
					value = value.replace(
							"m&sup2;",
							HomeScreenSearchFragment.this.area.extension);

					// Recomputed for the whole list on each bind, so tap handlers index it by
					// position.
					contentViewHolder.selectedRawValues = getEntries(this.facetValues);
					// Set the user transfered elements to the viewHolder;
					contentViewHolder.value.setText(value);
					// The count arrives as a string and is formatted with the default locale's
					// grouping.
					contentViewHolder.count.setText("("
							+ NumberFormat.getInstance().format(
									Integer.valueOf((String) this.facetValues
											.get(position).get("count")))
							+ ")");

					// The checkmark follows the active flag from the latest facet data, so each
					// reload redraws the selection from that data.
					if (((String) this.facetValues.get(position)
							.get("active")).equals("true")) {
						contentViewHolder.selected.setVisibility(View.VISIBLE);
						contentViewHolder.isEntrySelected = true;
					} else {
						contentViewHolder.selected.setVisibility(View.INVISIBLE);
						contentViewHolder.isEntrySelected = false;
					}

					// A new click listener is installed on each bind, so a reused row acts on its
					// current position.
					addOnClickListenerToContentViewHolder(contentViewHolder,
							position, value);
				} else
					retView = new View(HomeScreenSearchFragment.this.getActivity());

			} else
				retView = new View(HomeScreenSearchFragment.this.getActivity());

			return retView;
		}

		/**
		 * Three cases. On a multi-select facet an unchecked value is added to reloadURL next to
		 * existing ones. On a single-select facet the value stored under key 0 in this facet's
		 * filter entry is removed first, so the new value replaces it. A checked value is removed
		 * and the row's slider, if any, returns to its full range. Each case reloads; the list
		 * redraws when the host calls updateContentAfterReloadingFromSource.
		 */
		@SuppressWarnings("unchecked")
		private void addOnClickListenerToContentViewHolder(
				final ContentViewHolder viewHolder, final int position,
				String value) {
			viewHolder.host.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (prefViewHolder.isMultiSelectAllowed
							&& !viewHolder.isEntrySelected) {
						addSelectionToReload(
								(String) prefViewHolder.facet
										.get("name"),
								(String) ((Search_FacetValueHashMap) SearchContentAdapter.this.facetValues
										.get(position)).get("value"));
						reloadContent(null);
						setResetAsActive(prefViewHolder);

						viewHolder.selected.setVisibility(View.VISIBLE);
						// Moves the row's slider to the bounds of the tapped value, for example
						// [50,100] for 50-100; rows without a slider skip this.
						setSeekBarValues(prefViewHolder,
								viewHolder.selectedRawValues[position][0],
								viewHolder.selectedRawValues[position][1]);
						// Updates the location row text and selection flags for the tapped value.
						SearchContentAdapter.this
								.displaySelectedValueAndSwitchToNextValues(viewHolder);
					} else if (!viewHolder.isEntrySelected) {
						// Applies changes to reloadValues
						if (((Search_FiltersHashMap) HomeScreenSearchFragment.this.parameters
								.get("filters")).size() > 0
								&& ((Search_FiltersHashMap) HomeScreenSearchFragment.this.parameters
										.get("filters"))
										.get((String) prefViewHolder.facet
												.get("name")) != null)
							removeSelectionFromReload(
									(String) prefViewHolder.facet
											.get("name"),
									(String) ((Search_FilterHashMap) ((Search_FiltersHashMap) HomeScreenSearchFragment.this.parameters
											.get("filters"))
											.get((String) prefViewHolder.facet
													.get("name"))).get("0"));
						addSelectionToReload(
								(String) prefViewHolder.facet
										.get("name"),
								(String) ((Search_FacetValueHashMap) SearchContentAdapter.this.facetValues
										.get(position)).get("value"));
						reloadContent(null);
						setResetAsActive(prefViewHolder);

						viewHolder.selected.setVisibility(View.VISIBLE);
						setSeekBarValues(prefViewHolder,
								viewHolder.selectedRawValues[position][0],
								viewHolder.selectedRawValues[position][1]);
						viewHolder.isEntrySelected = true;
						SearchContentAdapter.this
								.displaySelectedValueAndSwitchToNextValues(viewHolder);
					} else {
						removeSelectionFromReload(
								(String) prefViewHolder.facet
										.get("name"),
								(String) ((Search_FacetValueHashMap) SearchContentAdapter.this.facetValues
										.get(position)).get("value"));
						reloadContent(null);
						viewHolder.selected.setVisibility(View.INVISIBLE);
						viewHolder.isEntrySelected = false;
						// Returning to the full range also restores the SearchRange label through
						// UpdateSeekBarBuy.
						if (prefViewHolder.rangeSeekBar != null)
							setSeekBarValues(
									prefViewHolder,
									(Integer) prefViewHolder.rangeSeekBar
											.getAbsoluteMinValue(),
									(Integer) prefViewHolder.rangeSeekBar
											.getAbsoluteMaxValue());
					}

				}
			});
		}

		/**
		 * Per location level: country copies the tapped label into its row text and clears its
		 * selected flag. State and city first mark the active row selected, then copy the label
		 * and clear their own flag, so when the active row is that level itself the flag ends
		 * false. District only marks the active row selected. Category, facilities and other
		 * facets are left unchanged.
		 */
		private void displaySelectedValueAndSwitchToNextValues(
				ContentViewHolder viewHolder) {
			switch ((String) prefViewHolder.facet.get("name")) {
			case "locationCountry":
				prefViewHolder.selectedValues.setText(viewHolder.value
						.getText().toString());
				HomeScreenSearchFragment.this.country.viewHolderIsSelected = false;
				break;
			case "locationState":
				HomeScreenSearchFragment.this.activeViewHolder.viewHolderIsSelected = true;
				prefViewHolder.selectedValues.setText(viewHolder.value
						.getText().toString());
				HomeScreenSearchFragment.this.state.viewHolderIsSelected = false;
				break;
			case "locationCity":
				HomeScreenSearchFragment.this.activeViewHolder.viewHolderIsSelected = true;
				prefViewHolder.selectedValues.setText(viewHolder.value
						.getText().toString());
				HomeScreenSearchFragment.this.city.viewHolderIsSelected = false;
				break;
			case "locationDistrict":
				HomeScreenSearchFragment.this.activeViewHolder.viewHolderIsSelected = true;
				break;
			case "type":
			case "facilities":
			default:
				break;
			}
		}

		@SuppressWarnings("unused")
		private PreferencesViewHolder getNextContentData(
				PreferencesViewHolder viewHolder) {
			PreferencesViewHolder returnViewHolder = null;

			if (viewHolder.facet.get("name").equals(
					HomeScreenSearchFragment.this.country.facet
							.get("name"))) {
				if (((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.state.facet
						.get("facetValues")).size() > 0) {
					returnViewHolder = HomeScreenSearchFragment.this.state;
				} else if (((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.city.facet
						.get("facetValues")).size() > 0) {
					returnViewHolder = HomeScreenSearchFragment.this.city;
				} else if (((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.district.facet
						.get("facetValues")).size() > 0) {
					returnViewHolder = HomeScreenSearchFragment.this.district;
				}
			} else if (viewHolder.facet.get("name").equals(
					HomeScreenSearchFragment.this.state.facet
							.get("name"))) {
				if (((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.city.facet
						.get("facetValues")).size() > 0) {
					returnViewHolder = HomeScreenSearchFragment.this.city;
				} else if (((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.district.facet
						.get("facetValues")).size() > 0) {
					returnViewHolder = HomeScreenSearchFragment.this.district;
				}
			} else if (viewHolder.facet.get("name").equals(
					HomeScreenSearchFragment.this.city.facet
							.get("name"))) {
				if (((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.district.facet
						.get("facetValues")).size() > 0) {
					returnViewHolder = HomeScreenSearchFragment.this.district;
				}
			} else if (viewHolder.facet
					.get("name")
					.equals(HomeScreenSearchFragment.this.district.facet
							.get("name"))) {
				if (((Search_FacetValuesHashMap) HomeScreenSearchFragment.this.district.facet
						.get("facetValues")).size() > 0) {
					returnViewHolder = HomeScreenSearchFragment.this.district;
				}
			}
			return returnViewHolder;
		}

		/**
		 * With no bound row, facet or value list the adapter reports HOMESCREEN_SEARCH_ENTRY_COUNT
		 * - 1 rows, which getView fills with blank Views; otherwise one row per facet value.
		 */
		@Override
		public int getCount() {
			return this.prefViewHolder == null
					|| this.prefViewHolder.facet == null
					|| this.facetValues == null ? CONST.HOMESCREEN_SEARCH_ENTRY_COUNT - 1
					: this.facetValues.size();
		}

		@Override
		public Search_FacetValueHashMap getItem(int position) {
			return this.facetValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Copies the facet values into a list and sorts them for display and slider bounds: values
	 * starting with a dash (no lower bound) first, values ending with a dash (no upper bound)
	 * last, the rest by the number before the first dash. Values that are not numeric ranges fall
	 * back to descending count, so a value counted 12 comes before one counted 5.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Search_FacetValueHashMap> createFacetValueArrayList(
			Search_FacetHashMap facet) {
		ArrayList<Search_FacetValueHashMap> facetValues = new ArrayList<Search_FacetValueHashMap>();
		Iterator<?> valueIterator = ((Search_FacetValuesHashMap) facet.get("facetValues"))
				.values().iterator();
		// Creating sortable elements
		while (valueIterator.hasNext())
			facetValues
					.add((Search_FacetValueHashMap) valueIterator.next());
		Collections.sort(facetValues,
				new Comparator<Search_FacetValueHashMap>() {

					public int compare(Search_FacetValueHashMap leftValue,
							Search_FacetValueHashMap rightValue) {
						int compareValue;
						if (((String) leftValue.get("value")).startsWith("-"))
							compareValue = -1;
						else if (((String) rightValue.get("value"))
								.startsWith("-"))
							compareValue = 1;
						else if (((String) leftValue.get("value")).endsWith("-"))
							compareValue = 1;
						else if (((String) rightValue.get("value")).endsWith("-"))
							compareValue = -1;
						else {
							try {
								compareValue = Integer
										.valueOf(((String) leftValue.get("value"))
												.split("-")[0])
										.compareTo(
												Integer.valueOf(((String) rightValue
														.get("value"))
														.split("-")[0]));
							} catch (Exception e) {
								compareValue = -(Integer.valueOf((String) leftValue
										.get("count")).compareTo(Integer
										.valueOf((String) rightValue
												.get("count"))));
							}
						}
						return compareValue;
					}
				});
		return facetValues;
	}

	/**
	 * Stores the host for the later name check in the phone back handler. Only a host whose local
	 * class name contains gui.MainActivity becomes the callback; if it does not implement the
	 * interface, a ClassCastException naming the host is thrown.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hostActivity = activity;
		if (activity.getLocalClassName().contains("gui.MainActivity")) {
			try {
				this.mCallback = (OnSearchFragmentListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement OnHeadlineSelectedListener");
			}
		}
	}

	/**
	 * Drops every filter segment at once by rebuilding from the base.
	 */
	private void resetReloadURL() {
		this.reloadURL = CONST.URL_SEARCH + this.filterExtension;
	}

	/**
	 * Builds one path segment: slash, origin, slash, then the value wrapped in %22 (a
	 * percent-encoded double quote), with spaces and d'' replaced by +. Example: origin
	 * locationCity and value New Town give /locationCity/%22New+Town%22.
	 */
	private String createReloadExtension(String origin, String value) {
		return "/" + origin + "/" + "%22"
				+ value.replace(" ", "+").replace("d''", "+") + "%22";
	}

	/**
	 * Removes each occurrence of the rebuilt segment, so a value must produce the same text as
	 * when it was added for the removal to match.
	 */
	private void removeSelectionFromReload(String origin, String value) {
		this.reloadURL = this.reloadURL.replace(
				createReloadExtension(origin, value), "");
	}

	/**
	 * Removes a stored segment verbatim; used for slider segments remembered on a row.
	 */
	private void removeSelectionFromReload(String urlExtension) {
		this.reloadURL = this.reloadURL.replace(urlExtension, "");
	}

	/**
	 * Appends without checking for duplicates; callers remove the previous segment first where
	 * only one value may apply.
	 */
	private void addSelectionToReload(String origin, String value) {
		this.reloadURL += createReloadExtension(origin, value);
	}

	private void addSelectionToReload(String urlExtension) {
		this.reloadURL += urlExtension;
	}

	/**
	 * Sends the current reloadURL to the host with the progress host layout and logs it. When a
	 * row is passed, its slider segment is removed from reloadURL and forgotten only after the URL
	 * was handed over, so that request still carries it.
	 */
	synchronized private void reloadContent(
			PreferencesViewHolder viewHolder) {
		Log.e("RELOADURL", reloadURL);
		mCallback.onReloadContentFromSource(reloadURL,
				(RelativeLayout) this.getView().findViewById(
						R.id.search_progress_host), true);
		if (viewHolder != null) {
			removeSelectionFromReload(viewHolder.currentRangeSeekBarURLExtension);
			viewHolder.currentRangeSeekBarURLExtension = "";
		}

	}

	/**
	 * Called by the host after reloading: re-reads facets and parameters into the rows, then
	 * rebinds the adapter to the activeViewHolder chosen by that run.
	 */
	public void updateContentAfterReloadingFromSource() {
		// Initializing new value
		initializePreferences();
		// Asserting new values to changed adapter
		this.searchAdapter
				.setPreferencesViewHolder(this.activeViewHolder);
	}

	/**
	 * Lets the host close the content column through the same path as the take-over button.
	 */
	public void hideContentSide() {
		hideContentLayout();
	}
}
