/*
 * Builds and drives the tablet side menu: a fixed-width column of home, search, favorites and
 * about buttons whose look comes from the hosting MainActivity's design handler. The host activity
 * must implement OnsideMenuFragmentListener, and each click handler forwards grid, map,
 * search-panel and favorites actions to it through mCallback. The handlers and the public setters
 * share three flags: gridFullyVisible, mapVisible and isMovedOut. These flags decide whether the
 * search panel is animated in or out and which button is highlighted. Views are wired in
 * onCreateView and styled once in onStart, so the click handlers and setters expect getView() and
 * the underlay bitmaps to be in place.
 */
package com.norrador.updatedexpose.fragment.tablet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.MainActivity;

public class SideMenuFragment extends Fragment {

	/**
	 * Set in onAttach to the host activity; every click handler calls it without a null check, so
	 * clicks before attach would fail.
	 */
	OnsideMenuFragmentListener mCallback;
	/**
	 * True while the search panel is out. Only updateMovedInFlag writes it; moveOut calls
	 * searchAnimateOut but leaves this flag as it is.
	 */
	private boolean isMovedOut = false;
	/**
	 * Guards initializeTabletButtons so listeners are attached only on the first call for this
	 * fragment instance.
	 */
	private boolean buttonsPrepared = false;
	/**
	 * The click handlers keep this flag and mapVisible from both being true: each branch that sets
	 * one to true clears the other.
	 */
	private boolean gridFullyVisible = false;
	private boolean mapVisible = false;
	/**
	 * Set at the end of the onStart styling block; if that block throws first, it stays false and
	 * the styling runs again on the next start.
	 */
	private boolean layoutSet = false;
	private RelativeLayout homeButtonTablet, searchButtonTablet,
			favoritesButtonTablet, aboutUsButtonTablet, magazineButtonTablet,
			loginButtonTablet;
	private ImageView homeImage, searchImage, magazineImage, favoritesImage;
	private FragmentManager fragmentManager;
	private Adjuster adjuster;
	/**
	 * Public static and shared by every instance of this fragment; nothing in this class reads or
	 * writes it.
	 */
	public static View imprintActive;
	
	/**
	 * Underlay bitmaps for on and off button states, built once in onStart at twice their design
	 * width. Any of them stays null when its design image is missing, and setImageBitmap(null)
	 * then clears the underlay.
	 */
	private Bitmap backgroundHomeOn, backgroundHomeOff, backgroundSearchOn,
			backgroundSearchOff, backgroundFavOn, backgroundFavOff;

	/**
	 * Callbacks the host activity must provide; the menu never changes the grid, map, search panel
	 * or favorites views itself and only asks the host to do it.
	 */
	public interface OnsideMenuFragmentListener {
		public void expandGrid();

		public void contractGrid();

		public void showGrid();

		public void searchAnimateOut();

		public void searchAnimateIn();

		public void test();

		public void addFavoritesFragmentIfInactive();

		public void removeFavoritesFragmentIfActive();

		/**
		 * Called with (false, true) when the grid becomes fully visible and with (false, false)
		 * when the home button collapses grid or map.
		 */
		public void updateNavigationFragment(boolean map, boolean gridFullyVisi);

		public void contractMap();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnsideMenuFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSideButtonClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers depend on the activity, which is attached by now; the adjuster supplies
		// connectivity checks and bitmap resizing for later steps.
		adjuster = new Adjuster(getActivity());
		fragmentManager = getActivity().getSupportFragmentManager();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs once per fragment instance, so a stop and restart does not resize the bitmaps or
		// rebuild the styles again.
		if (!layoutSet) {
			// Fixes the menu at the constant tablet width and the full parent height; this assumes
			// the parent is a FrameLayout.
			FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(
					CONST.HOMESCREEN_SIDEMENU_TABLET_WIDTH,
					FrameLayout.LayoutParams.MATCH_PARENT);
			layoutparams.width = CONST.HOMESCREEN_SIDEMENU_TABLET_WIDTH;
			// The opening state marks home as active: its caption uses the "On" font, size and
			// colour, and the other captions use the normal ones.
			this.getView().setLayoutParams(layoutparams);
			((TextView) this.getView().findViewById(R.id.home_text))
					.setTypeface(((MainActivity) getActivity())
							.getDesignHandler().getFont("MenubarCaptionOnFont"));
			((TextView) this.getView().findViewById(R.id.home_text))
					.setTextSize(((MainActivity) getActivity())
							.getDesignHandler().getFontSize(
									"MenubarCaptionOnFontSize"));
			((TextView) this.getView().findViewById(R.id.home_text))
					.setTextColor(((MainActivity) getActivity())
							.getDesignHandler().getColor(
									"MenubarCaptionOnAlpha",
									"MenubarCaptionOnColor"));

			((TextView) this.getView().findViewById(R.id.search_text))
					.setTypeface(((MainActivity) getActivity())
							.getDesignHandler().getFont("MenubarCaptionFont"));
			((TextView) this.getView().findViewById(R.id.search_text))
					.setTextSize(((MainActivity) getActivity())
							.getDesignHandler().getFontSize(
									"MenubarCaptionFontSize"));
			((TextView) this.getView().findViewById(R.id.search_text))
					.setTextColor(((MainActivity) getActivity())
							.getDesignHandler().getColor("MenubarCaptionAlpha",
									"MenubarCaptionColor"));

			((TextView) this.getView().findViewById(R.id.favorites_text))
					.setTypeface(((MainActivity) getActivity())
							.getDesignHandler().getFont("MenubarCaptionFont"));
			((TextView) this.getView().findViewById(R.id.favorites_text))
					.setTextSize(((MainActivity) getActivity())
							.getDesignHandler().getFontSize(
									"MenubarCaptionFontSize"));
			((TextView) this.getView().findViewById(R.id.favorites_text))
					.setTextColor(((MainActivity) getActivity())
							.getDesignHandler().getColor("MenubarCaptionAlpha",
									"MenubarCaptionColor"));

			((TextView) this.getView().findViewById(R.id.about_us_text))
					.setTypeface(((MainActivity) getActivity())
							.getDesignHandler().getFont("MenubarCaptionFont"));
			((TextView) this.getView().findViewById(R.id.about_us_text))
					.setTextSize(((MainActivity) getActivity())
							.getDesignHandler().getFontSize(
									"MenubarCaptionFontSize"));
			((TextView) this.getView().findViewById(R.id.about_us_text))
					.setTextColor(((MainActivity) getActivity())
							.getDesignHandler().getColor("MenubarCaptionAlpha",
									"MenubarCaptionColor"));

			((ImageView) this.getView().findViewById(R.id.home_image))
					.setImageBitmap(((MainActivity) getActivity())
							.getDesignHandler().getDesignImage(
									"menubar_icons_home_on"));
			((ImageView) this.getView().findViewById(R.id.search_image))
					.setImageBitmap(((MainActivity) getActivity())
							.getDesignHandler().getDesignImage(
									"menubar_icons_marketplace_off"));
			((ImageView) this.getView().findViewById(R.id.favorites_image))
					.setImageBitmap(((MainActivity) getActivity())
							.getDesignHandler().getDesignImage(
									"menubar_icons_favorite_off"));
			((ImageView) this.getView().findViewById(R.id.about_us_image))
					.setImageBitmap(((MainActivity) getActivity())
							.getDesignHandler().getDesignImage(
									"menubar_icons_contact"));

			((ImageView) this.getView().findViewById(R.id.hb_background))
					.setImageBitmap(adjuster.getResizedBitmap(
							((MainActivity) getActivity()).getDesignHandler()
									.getDesignImage("menubar_background"),
							CONST.SCREEN_HEIGHT,
							CONST.HOMESCREEN_SIDEMENU_TABLET_WIDTH));

			((RelativeLayout) this.getView().findViewById(R.id.home_button))
					.measure(0, 0);
			((RelativeLayout) this.getView().findViewById(R.id.home_button))
					.getLayoutParams().height = (int) (((RelativeLayout) this
					.getView().findViewById(R.id.home_button))
					.getMeasuredHeight() * 1.1);
			// Measures home with a 0 spec (unspecified) to get its natural height and makes it 10%
			// taller, truncated to int: a measured 95 gives (int) 104.5 = 104. The search button
			// and both underlay images then copy that height, so the three stay the same size; the
			// favorites button is left alone.
			this.getView().findViewById(R.id.search_button).getLayoutParams().height = this
					.getView().findViewById(R.id.home_button)
					.getLayoutParams().height;

			// The underlay image heights must match the button, or the on/off underlay would not
			// fill the button row.
			this.getView().findViewById(R.id.home_image_background)
					.getLayoutParams().height = this.getView()
					.findViewById(R.id.home_button).getLayoutParams().height;
			this.getView().findViewById(R.id.search_image_background)
					.getLayoutParams().height = this.getView()
					.findViewById(R.id.home_button).getLayoutParams().height;

			// Each underlay is resized to its own height and twice its width. If the "on" image is
			// missing, getHeight throws a NullPointerException, the catch swallows it, and the
			// "off" image in the same block is skipped as well.
			try { // underlay images may be missing from the design
				backgroundHomeOn = adjuster.getResizedBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage("menubar_underlay_home_on"),
						((MainActivity) getActivity()).getDesignHandler()
								.getDesignImage("menubar_underlay_home_on")
								.getHeight(), ((MainActivity) getActivity())
								.getDesignHandler()
								.getDesignImage("menubar_underlay_home_on")
								.getWidth() * 2);
	
				backgroundHomeOff = adjuster.getResizedBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage("menubar_underlay_home_off"),
						((MainActivity) getActivity()).getDesignHandler()
								.getDesignImage("menubar_underlay_home_off")
								.getHeight(), ((MainActivity) getActivity())
								.getDesignHandler()
								.getDesignImage("menubar_underlay_home_off")
								.getWidth() * 2);
			} catch (NullPointerException e) {}

			// Same pattern as the home underlays; a missing marketplace "on" image also leaves
			// backgroundSearchOff unset.
			try { // underlay images may be missing from the design
				backgroundSearchOn = adjuster
						.getResizedBitmap(
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_marketplace_on"),
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_marketplace_on")
										.getHeight(),
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_marketplace_on")
										.getWidth() * 2);
	
				backgroundSearchOff = adjuster
						.getResizedBitmap(
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_marketplace_off"),
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_marketplace_off")
										.getHeight(),
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_marketplace_off")
										.getWidth() * 2);
			} catch (NullPointerException e) {};
	
			// Same pattern again; the favorite "off" underlay is skipped whenever the "on" image
			// is missing.
			try { // underlay images may be missing from the design
					backgroundFavOn = adjuster
						.getResizedBitmap(
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_favorite_on"),
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_favorite_on")
										.getHeight(),
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_favorite_on")
										.getWidth() * 2);

				backgroundFavOff = adjuster
						.getResizedBitmap(
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_favorite_off"),
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_favorite_off")
										.getHeight(),
								((MainActivity) getActivity())
										.getDesignHandler()
										.getDesignImage(
												"menubar_underlay_favorite_off")
										.getWidth() * 2);
			} catch (NullPointerException e) {};
				((ImageView) this.getView().findViewById(R.id.home_image_background))
						.setImageBitmap(backgroundHomeOn);
				((ImageView) this.getView().findViewById(R.id.search_image_background))
						.setImageBitmap(backgroundSearchOff);
				((ImageView) this.getView().findViewById(R.id.favorites_image_background))
						.setImageBitmap(backgroundFavOff);

			// Set last, so the block is marked complete only after every view lookup and styling
			// call has succeeded.
			layoutSet = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching to the container, as the fragment manager requires; the host
		// adds the returned view itself.
		RelativeLayout sideMenuFragment = (RelativeLayout) inflater.inflate(
				R.layout.fragment_side_menu, container, false);

		initializeTabletButtons(sideMenuFragment);

		return sideMenuFragment;
	}

	/**
	 * Looks up the four buttons in the freshly inflated layout, not through getView(), because
	 * onCreateView has not returned yet when this runs.
	 */
	public void initializeTabletButtons(RelativeLayout sideMenuFragment) {
		if (!buttonsPrepared) {
			homeButtonTablet = (RelativeLayout) sideMenuFragment
					.findViewById(R.id.home_button);
			homeImage = (ImageView) sideMenuFragment.findViewById(R.id.home_image);
			// Home: favorites are always removed first. When online, the menu resets to home,
			// pulls the search panel in, and collapses a full grid or a map back to the default
			// state. When offline, nothing else happens and no message is shown.
			homeButtonTablet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.removeFavoritesFragmentIfActive();
					if (adjuster.checkConnectivity()) {
						setButtonsOff();
						setActiveButton("home");
						// The search panel is pulled in directly only if it is out and its
						// fragment exists; otherwise setDefault pulls it in whenever isMovedOut is
						// true.
						if (isMovedOut
								&& fragmentManager
										.findFragmentByTag("TAG_SEARCH_FRAGMENT") != null) {
							moveIn();
						} else {
							setDefault();
						}
						// Grid and map are mutually exclusive here; each branch asks the host to
						// collapse what is shown, tells navigation neither is visible, and clears
						// both flags.
						if (gridFullyVisible) {
							mCallback.contractGrid();
							mCallback.updateNavigationFragment(false, false);
							gridFullyVisible = false;
							mapVisible = false;
							// setGridViewFullyVisible(false) also animates the search panel in if
							// isMovedOut is still true.
							setGridViewFullyVisible(false);
						} else if (mapVisible) {
							mCallback.contractMap();
							mCallback.updateNavigationFragment(false, false);
							gridFullyVisible = false;
							mapVisible = false;
							setGridViewFullyVisible(false);
						}
					}
				}
			});

			searchButtonTablet = (RelativeLayout) sideMenuFragment
					.findViewById(R.id.search_button);
			searchImage = (ImageView) sideMenuFragment.findViewById(R.id.search_image);
			// Search: when online, this reveals the grid and slides the search panel out; when
			// offline, it only shows a long toast with the offline message.
			searchButtonTablet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.removeFavoritesFragmentIfActive();
					if (adjuster.checkConnectivity()) {
						// From the plain home state the grid is expanded; from the map the grid is
						// shown instead. If the grid is already fully visible, the grid is left
						// unchanged.
						if (!gridFullyVisible && !mapVisible) {
							mCallback.expandGrid();
							mCallback.updateNavigationFragment(false, true);
							gridFullyVisible = true;
							mapVisible = false;
							setGridViewFullyVisible(true);
						} else if (mapVisible) {
							mCallback.showGrid();
							mCallback.updateNavigationFragment(false, true);
							gridFullyVisible = true;
							mapVisible = false;
						}
						Log.i("onClick", "onClick in");
						Log.i("onClick", "onClick isMovedOut: " + isMovedOut);
						Log.i("onClick",
								"onClick fragment: "
										+ fragmentManager
												.findFragmentByTag("TAG_SEARCH_FRAGMENT"));
						// The panel slides out only if it is not already out and the search
						// fragment has been added under that tag; otherwise the menu falls back to
						// the default.
						if (!isMovedOut
								&& fragmentManager
										.findFragmentByTag("TAG_SEARCH_FRAGMENT") != null) {
							moveOut("search");
						} else {
							setDefault();
						}
					} else {
						Toast.makeText(
								getActivity(),
								getActivity()
										.getResources()
										.getString(R.string.SearchOfflineMessage),
								Toast.LENGTH_LONG).show();
					}
				}
			});

			favoritesButtonTablet = (RelativeLayout) sideMenuFragment
					.findViewById(R.id.favorites_button);
			// Favorites skips the connectivity check: it always pulls the search panel in, asks
			// the host to add favorites, and highlights only the favorites button.
			favoritesButtonTablet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.searchAnimateIn();
					mCallback.addFavoritesFragmentIfInactive();
					setButtonsOff();
					setFavoritesButtonAsActive();
				}
			});

			aboutUsButtonTablet = (RelativeLayout) sideMenuFragment
					.findViewById(R.id.about_us_button);
			// About: adds AboutUsFragment to layoutcontainer under its tag the first time, and
			// shows the existing instance on later clicks, so repeated clicks never stack copies.
			aboutUsButtonTablet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.removeFavoritesFragmentIfActive();
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					if (fm.findFragmentByTag("TAG_FRAGMENT_ABOUT") == null) {
						fm.beginTransaction()
								.add(R.id.layoutcontainer,
										new AboutUsFragment(),
										"TAG_FRAGMENT_ABOUT").commit();
					} else {
						fm.beginTransaction()
								.show(fm.findFragmentByTag("TAG_FRAGMENT_ABOUT"))
								.commit();
					}
					// Runs the commit at once, so a quick second click's findFragmentByTag already
					// sees the fragment added by the first.
					fm.executePendingTransactions();
				}
			});

			buttonsPrepared = true;
		}
	}

	/**
	 * Does nothing unless the search panel is out; then it pulls the panel in and highlights home.
	 */
	private void setDefault() {
		if (isMovedOut) {
			moveIn();
			setButtonsOff();
			setActiveButton("home");
		}
	}

	/**
	 * Puts all three main buttons in the "off" style: normal caption font, size and colour, "off"
	 * icon and "off" underlay. Callers then light the active one, so the order off-then-on
	 * matters.
	 */
	private void setButtonsOff() {
		((ImageView) getView().findViewById(R.id.home_image))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"menubar_icons_home_off"));
		((TextView) getView().findViewById(R.id.home_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("MenubarCaptionFont"));
		((TextView) getView().findViewById(R.id.home_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("MenubarCaptionFontSize"));
		((TextView) getView().findViewById(R.id.home_text))
				.setTextColor(((MainActivity) getActivity()).getDesignHandler()
						.getColor("MenubarCaptionAlpha", "MenubarCaptionColor"));
		((ImageView) getView().findViewById(R.id.home_image_background)).setImageBitmap(backgroundHomeOff);

		((ImageView) getView().findViewById(R.id.search_image))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"menubar_icons_marketplace_off"));
		((TextView) getView().findViewById(R.id.search_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("MenubarCaptionFont"));
		((TextView) getView().findViewById(R.id.search_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("MenubarCaptionFontSize"));
		((TextView) getView().findViewById(R.id.search_text))
				.setTextColor(((MainActivity) getActivity()).getDesignHandler()
						.getColor("MenubarCaptionAlpha", "MenubarCaptionColor"));
		((ImageView) getView().findViewById(R.id.search_image_background)).setImageBitmap(backgroundSearchOff);

		((ImageView) getView().findViewById(R.id.favorites_image))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"menubar_icons_favorite_off"));
		((TextView) getView().findViewById(R.id.favorites_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("MenubarCaptionFont"));
		((TextView) getView().findViewById(R.id.favorites_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("MenubarCaptionFontSize"));
		((TextView) getView().findViewById(R.id.favorites_text))
				.setTextColor(((MainActivity) getActivity()).getDesignHandler()
						.getColor("MenubarCaptionAlpha", "MenubarCaptionColor"));
		((ImageView) getView().findViewById(R.id.favorites_image_background)).setImageBitmap(backgroundFavOff);
	}

	/**
	 * Guarded by isMovedOut, so a second call while the panel is out neither re-animates nor
	 * restyles.
	 */
	private void moveOut(String buttonName) {
		if (isMovedOut == false) {
			mCallback.searchAnimateOut();
			setButtonsOff();
			setActiveButton(buttonName);
		}
	}

	/**
	 * "search" lights home as well as search, so both look active while the panel is out; any
	 * other name leaves every button off.
	 */
	private void setActiveButton(String buttonName) {
		switch (buttonName) {
		case "home":
			setHomeButtonAsActive();
			break;
		case "search":
			setHomeButtonAsActive();
			setSearchButtonAsActive();
			break;
		case "favorites":
			setFavoritesButtonAsActive();
			break;
		}
	}

	/**
	 * Uses the same "On" font, size, colour and icon keys as the opening state set in onStart,
	 * plus the home "on" underlay.
	 */
	private void setHomeButtonAsActive() {
		((TextView) getView().findViewById(R.id.home_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("MenubarCaptionOnFont"));
		((TextView) getView().findViewById(R.id.home_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("MenubarCaptionOnFontSize"));
		((TextView) getView().findViewById(R.id.home_text))
				.setTextColor(((MainActivity) getActivity()).getDesignHandler()
						.getColor("MenubarCaptionOnAlpha",
								"MenubarCaptionOnColor"));
		((ImageView) getView().findViewById(R.id.home_image))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"menubar_icons_home_on"));
		((ImageView) getView().findViewById(R.id.home_image_background)).setImageBitmap(backgroundHomeOn);

	}

	private void setSearchButtonAsActive() {
		((TextView) getView().findViewById(R.id.search_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("MenubarCaptionOnFont"));
		((TextView) getView().findViewById(R.id.search_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("MenubarCaptionOnFontSize"));
		((TextView) getView().findViewById(R.id.search_text))
				.setTextColor(((MainActivity) getActivity()).getDesignHandler()
						.getColor("MenubarCaptionOnAlpha",
								"MenubarCaptionOnColor"));
		((ImageView) getView().findViewById(R.id.search_image))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"menubar_icons_marketplace_on"));
		((ImageView) getView().findViewById(R.id.search_image_background)).setImageBitmap(backgroundSearchOn);

	}

	/**
	 * Mirrors the home and search versions for the favorites button; the favorite underlay is null
	 * if its design image was missing.
	 */
	private void setFavoritesButtonAsActive() {
		((TextView) getView().findViewById(R.id.favorites_text))
				.setTypeface(((MainActivity) getActivity()).getDesignHandler()
						.getFont("MenubarCaptionOnFont"));
		((TextView) getView().findViewById(R.id.favorites_text))
				.setTextSize(((MainActivity) getActivity()).getDesignHandler()
						.getFontSize("MenubarCaptionOnFontSize"));
		((TextView) getView().findViewById(R.id.favorites_text))
				.setTextColor(((MainActivity) getActivity()).getDesignHandler()
						.getColor("MenubarCaptionOnAlpha",
								"MenubarCaptionOnColor"));
		((ImageView) getView().findViewById(R.id.favorites_image))
				.setImageBitmap(((MainActivity) getActivity())
						.getDesignHandler().getDesignImage(
								"menubar_icons_favorite_on"));
		((ImageView) getView().findViewById(R.id.favorites_image_background)).setImageBitmap(backgroundFavOn);

	}

	/**
	 * Only asks the host to animate; isMovedOut changes only when the host calls
	 * updateMovedInFlag.
	 */
	private void moveIn() {
		mCallback.searchAnimateIn();
	}

	/**
	 * Public reset to the home highlight; it does not move the search panel or change any flag.
	 */
	public void disableSearchButton() {
		setButtonsOff();
		setHomeButtonAsActive();
	}

	/**
	 * Stores the flag. When it is false, this pulls the panel in if isMovedOut is true. Otherwise
	 * setDefault runs, and it does nothing because isMovedOut is false, so the net effect is
	 * moveIn only when the panel is out.
	 */
	public void setGridViewFullyVisible(boolean fullyVisible) {
		gridFullyVisible = fullyVisible;
		if (!gridFullyVisible) {
			if (isMovedOut) {
				moveIn();
			} else {
				setDefault();
			}
		}
		// Showing the grid (true) leaves the panel and buttons unchanged apart from the stored
		// flag.
		Log.i("GRID FULLY VISIBLE IN SIDE:", "" + fullyVisible);
	}

	/**
	 * Same rule as setGridViewFullyVisible: hiding the map pulls the search panel in only when
	 * isMovedOut is true; showing it only records the flag.
	 */
	public void setMapVisible(boolean mapVisible) {
		Log.i("MAP VISIBLE IN SIDE:", "" + mapVisible);
		this.mapVisible = mapVisible;
		if (!mapVisible) {
			if (isMovedOut) {
				moveIn();
			} else {
				setDefault();
			}
		}
	}

	/**
	 * Same as setDefault: it pulls the panel in and highlights home only if isMovedOut is still
	 * true.
	 */
	public void setMovedIn() {
		setDefault();
	}

	/**
	 * The one writer of isMovedOut. Passing false also resets the highlight to home, so after the
	 * panel returns the search button no longer looks active.
	 */
	public void updateMovedInFlag(boolean flag) {
		isMovedOut = flag;
		if (!isMovedOut) {
			setButtonsOff();
			setHomeButtonAsActive();
		}
	}
}
