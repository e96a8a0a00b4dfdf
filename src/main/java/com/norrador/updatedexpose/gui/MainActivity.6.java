package com.norrador.updatedexpose.gui;

import android.animation.ObjectAnimator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.fragment.ClusteringMapFragment;
import com.norrador.updatedexpose.fragment.ContactFragment;
import com.norrador.updatedexpose.fragment.FavoritesFragment;
import com.norrador.updatedexpose.fragment.FavoritesNavigationFragment;
import com.norrador.updatedexpose.fragment.HomeScreenSearchFragment;
import com.norrador.updatedexpose.fragment.phone.ImprintFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.fragment.tablet.MiddleNavigationFragment;
import com.norrador.updatedexpose.fragment.tablet.SearchResultFragment;
import com.norrador.updatedexpose.fragment.tablet.SideMenuFragment;
import com.norrador.updatedexpose.fragment.tablet.SlideShowHomeFragment;
import com.norrador.updatedexpose.model.adapter.FavoritesPageFragment;
import com.norrador.updatedexpose.model.adapter.ThumbnailObject;
import java.util.ArrayList;

/**
 * Main activity. <br/>
 * Holds the UI fragments and the logic that switches between map, grid,
 * search, favorites and contact views.
 */
public class MainActivity extends FragmentActivity implements
		SideMenuFragment.OnsideMenuFragmentListener, MiddleNavigationFragment.OnNavigationButtonClickListener,
		HomeScreenSearchFragment.OnSearchFragmentListener, ImprintFragment.ImprintPhoneFragmentListener,
		FavoritesFragment.FavoritesFragmentListener, FavoritesPageFragment.FavouritesPageFragmentListener,
		FavoritesNavigationFragment.ListChangeCallbacks, AboutUsFragment.AboutUsListener {
	
	/**
	 * Paging starts at 1 and is reset to 1 on every reload.
	 */
	private int pageCounter = 1;
	private ArrayList<ThumbnailObject> thumbnailList;
	private boolean searchIsActive = false;
	private ObjectAnimator animateIn, animateOut;
	private String currentReloadUrl;
	private int blockCounter = 200;
	private boolean contentFromSearchIsAvailable = true;
	
	/**
	 * Updates the navigationFragment layout
	 * 
	 * This function should be called whenever a changes in the view flipper
	 * occurs or or other situations require expand map and grid buttons to be
	 * updated.
	 * 
	 * @param isMapFragment
	 * @param isGridViewFullyVisible
	 */
	@Override
	public void updateNavigationFragment(boolean isMapFragment,
			boolean isGridViewFullyVisible) {

		((MiddleNavigationFragment) getSupportFragmentManager()
				.findFragmentByTag("TAG_FRAGMENT_NAVIGATION"))
				.setMapVisible(isMapFragment);

		/**
		 * Update expandMap/ show grid buttons and visibility of buttons
		 */
		((MiddleNavigationFragment) getSupportFragmentManager()
				.findFragmentByTag("TAG_FRAGMENT_NAVIGATION"))
				.setGridViewFullyVisible(isGridViewFullyVisible);
	}

	/**
	 * Shows Grid view and / or Contract Map Fragment
	 */
	@Override
	public void showGrid() {
		((RelativeLayout)findViewById(R.id.fade_animation_underlay)).setVisibility(View.VISIBLE);
		// remove search result
		FragmentTransaction removeFt = getSupportFragmentManager().beginTransaction();
		// Expects the search result fragment to exist. It is replaced by a recreated instance, not
		// just shown.
		Fragment m = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_SEARCH_RESULT");
		removeFt.remove(m);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);

		m = recreateFragment(m, getSupportFragmentManager());

		ft.add(R.id.maincontainer, m, "TAG_FRAGMENT_SEARCH_RESULT");

		// The old instance is committed first so it leaves the manager before the new one is added
		// under the same tag. Transactions run in commit order, and executePendingTransactions
		// runs both at once.
		removeFt.commit();
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();

		// hide mapmultiplemarkerfragment
		ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
		// Expects the map fragment to exist when the grid is shown.
		m = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_MAP_MULTIPLE_MARKER");

		ft.hide(m);
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();

		((SearchResultFragment) getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_SEARCH_RESULT")).setGridViewFullyVisible(true);

	}

	/**
	 * Shows the Map and hides the search result grid
	 */
	@Override
	public void showMap() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.fade_animation_underlay);
		rl.setVisibility(View.VISIBLE);
		// add multiple entry map
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
		Fragment m2 = null;
		// The map fragment is created once and only shown afterwards. An existing map is also
		// asked to update its content, but a freshly created one is not.
		if (getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_MAP_MULTIPLE_MARKER") == null) {
			m2 = new ClusteringMapFragment();
			ft.add(R.id.maincontainer, m2, "TAG_FRAGMENT_MAP_MULTIPLE_MARKER");
		} else {
			m2 = (Fragment) getSupportFragmentManager().findFragmentByTag(
					"TAG_FRAGMENT_MAP_MULTIPLE_MARKER");
			ft.show(m2);
		((ClusteringMapFragment) getSupportFragmentManager().findFragmentByTag(
					"TAG_FRAGMENT_MAP_MULTIPLE_MARKER")).updateMapContent();
		}
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();
		// This runs only after executePendingTransactions, because a newly added fragment has no
		// view until its transaction has executed. Without the flush, getView would still be null
		// here.
		RelativeLayout.LayoutParams rlr = (RelativeLayout.LayoutParams) m2
				.getView().getLayoutParams();
		rlr.setMargins(0, CONST.HOMESCREEN_SPACE_BETWEEN_FLIPVIEWER_GRIDVIEW,
				0, 0);
		m2.getView().setLayoutParams(rlr);
		// hide search result grid
		ft = getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);

		// Expects the search result fragment to be present at this point.
		m2 = (Fragment) getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_SEARCH_RESULT");
		
		ft.hide(m2);
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * Expands the Map on a uplayer Frame
	 * 
	 * Condition: isMapFragment is visible
	 */
	@Override
	public void expandMap() {
		// add big map
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.fade_in, R.animator.fade_out).setCustomAnimations(R.animator.slide_to_top, R.animator.slide_to_bottom);

		Fragment m2 = null;
		if (getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_MAP_MULTIPLE_MARKER") == null) {
			
			m2 = new ClusteringMapFragment();
			ft.add(R.id.maincontainer, m2, "TAG_FRAGMENT_MAP_MULTIPLE_MARKER");
		} else {
			ft.show(getSupportFragmentManager().findFragmentByTag(
					"TAG_FRAGMENT_MAP_MULTIPLE_MARKER"));
			((ClusteringMapFragment) getSupportFragmentManager().findFragmentByTag(
					"TAG_FRAGMENT_MAP_MULTIPLE_MARKER")).updateMapContent();
		}

		ft.commit();
		getSupportFragmentManager().executePendingTransactions();

		// remove NavigationFragment

		ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
		Fragment m = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_NAVIGATION");

		ft.remove(m);
		ft.commit();

		getSupportFragmentManager().executePendingTransactions();
		// re-inflate navigation fragment
		ft = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_to_top, R.animator.slide_to_bottom);
		// The navigation fragment is re-added into maincontainer here, while contractMap and
		// contractGrid put it back into navigation_container. The choice of container decides
		// where it appears.
		m = recreateFragment(m, getSupportFragmentManager());
		ft.add(R.id.maincontainer, m, "TAG_FRAGMENT_NAVIGATION");
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();

		// set the map margins
		m2 = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER");
		RelativeLayout.LayoutParams rlr = (RelativeLayout.LayoutParams) m2.getView().getLayoutParams();
		rlr.setMargins(0, CONST.HOMESCREEN_SPACE_BETWEEN_FLIPVIEWER_GRIDVIEW, 0, 0);
		m2.getView().setLayoutParams(rlr);
	}

	/**
	 * Expands the Grid on a upuplayer frame
	 * 
	 * Condition: isGridViewVisible
	 */
	@Override
	public void expandGrid() {
		// disable slideshow
		SlideShowHomeFragment hsf = null;
		// Precondition: the view flipper fragment exists. The slideshow stays inactive until
		// contractMap or contractGrid turns it back on.
		hsf = (SlideShowHomeFragment) getSupportFragmentManager()
				.findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER");
			hsf.setSlideshowInactive(true);
			
		
		getSupportFragmentManager().executePendingTransactions();

		// add big grid

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.animator.slide_to_top,
				R.animator.slide_to_bottom);

		// The slideshow call above is made before this flush and these transactions.
		Fragment s = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_SEARCH_RESULT");

		// Removal and re-adding happen in one transaction, so the grid is rebuilt under the same
		// tag in maincontainer.
		ft.remove(s);

		s = recreateFragment(s, getSupportFragmentManager());

		ft.add(R.id.maincontainer, s, "TAG_FRAGMENT_SEARCH_RESULT");

		ft.commit();
		getSupportFragmentManager().executePendingTransactions();

		// recreate NavigationFragment

		ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.animator.slide_to_top,
				R.animator.slide_to_bottom);
		Fragment m = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_NAVIGATION");

		ft.remove(m);

		// re-inflate navigation Fragment to expand gridview and show contract
		// button
		m = recreateFragment(m, getSupportFragmentManager());
		ft.add(R.id.maincontainer, m, "TAG_FRAGMENT_NAVIGATION");
		ft.commit();
		

		getSupportFragmentManager().executePendingTransactions();
		SearchResultFragment sfr = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT");
			sfr.setGridViewFullyVisible(true);
	}

	/**
	 * Contracts the map and brings back the top and side menu
	 */
	@Override
	public void contractMap() {
		((RelativeLayout)findViewById(R.id.fade_animation_underlay)).setVisibility(View.INVISIBLE);

		// slide_to_bottom is used for both the enter and exit animation.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_to_bottom,
						R.animator.slide_to_bottom);
		Fragment m2 = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_MAP_MULTIPLE_MARKER");

		ft.hide(m2);
		ft.commit();

		getSupportFragmentManager().executePendingTransactions();

		// remove navigation fragment and recreate it

		FragmentTransaction removeFt = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_to_top, R.animator.slide_to_bottom);
		// The navigation fragment is removed and re-added so that it is rebuilt for the contracted
		// layout.
		Fragment n = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_NAVIGATION");

		removeFt.remove(n);

		ft = getSupportFragmentManager().beginTransaction();
		
		n = recreateFragment(n, getSupportFragmentManager());

		ft.add(R.id.navigation_container, n, "TAG_FRAGMENT_NAVIGATION");
		removeFt.commit();
		ft.commit();

		getSupportFragmentManager().executePendingTransactions();

		// re-inflate grid to cover space and hide contract buttons

		removeFt = getSupportFragmentManager().beginTransaction();
		Fragment m = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_SEARCH_RESULT");

		removeFt.remove(m);

		ft = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);

		// The grid goes back into grid_container, reversing expandGrid, which had moved it into
		// maincontainer.
		m = recreateFragment(m, getSupportFragmentManager());

		ft.add(R.id.grid_container, m, "TAG_FRAGMENT_SEARCH_RESULT");

		removeFt.commit();
		ft.commit();

		getSupportFragmentManager().executePendingTransactions();
		((SearchResultFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT")).setGridViewFullyVisible(false);
			((SlideShowHomeFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER")).setSlideshowInactive(false);
	}

	/**
	 * Contracts the grid and brings back the top and side menu
	 */
	@Override
	public void contractGrid() {
		((RelativeLayout)findViewById(R.id.fade_animation_underlay)).setVisibility(View.INVISIBLE);
		// re-inflate grid view into side container
		// remove gridview
		FragmentTransaction removeFt = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_to_top,
						R.animator.slide_to_bottom);
		Fragment m = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_SEARCH_RESULT");

		removeFt.remove(m);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		m = recreateFragment(m, getSupportFragmentManager());

		ft.add(R.id.grid_container, m, "TAG_FRAGMENT_SEARCH_RESULT");

		removeFt.commit();
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();
		// ========================================

		// re-inflate navigation Fragment
		removeFt = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_to_top, R.animator.slide_to_bottom);
		m = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_NAVIGATION");

		removeFt.remove(m);

		ft = getSupportFragmentManager().beginTransaction();

		m = recreateFragment(m, getSupportFragmentManager());

		ft.add(R.id.navigation_container, m, "TAG_FRAGMENT_NAVIGATION");
		removeFt.commit();
		ft.commit();

		getSupportFragmentManager().executePendingTransactions();
		// Hide map if necessary
		if (getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_MAP_MULTIPLE_MARKER") != null) {

			ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
			m = getSupportFragmentManager().findFragmentByTag(
					"TAG_FRAGMENT_MAP_MULTIPLE_MARKER");
			
			ft.hide(m);
			ft.commit();

			getSupportFragmentManager().executePendingTransactions();
		}

		((SearchResultFragment) getSupportFragmentManager()
				.findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT"))
				.setGridViewFullyVisible(false);
			((SlideShowHomeFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER")).setSlideshowInactive(false);
	}

	/**
	 * Animates the fragment in
	 */
	@Override
	public void searchAnimateIn() {
		if (getSupportFragmentManager().findFragmentByTag(
				"TAG_SEARCH_FRAGMENT") != null) {
			if (searchIsActive) {
				// The out animation is cancelled first so the two animators never run on the view
				// at the same time. Both animators must be non-null by the time this is called.
				animateOut.cancel();
				animateIn.start();
			}
		}
	}

	/**
	 * Animates the fragment out
	 */
	@Override
	public void searchAnimateOut() {
		// Unlike searchAnimateIn, this does not check that the search fragment exists.
		if (!searchIsActive) {
			animateIn.cancel();
			animateOut.start();
		}
	}

	@Override
	public void onHomeScreenSearchFragmentKilled() {
	}

	/**
	 * Sets search is active flag
	 */
	@Override
	public void updateSearchIsActiveFlag(boolean searchIsActive) {
		this.searchIsActive = searchIsActive;
	}

	public String getCurrentReloadURL() {
		return currentReloadUrl;
	}

	/**
	 * implemented from SearchFragmentListener <br/>
	 * Called whenever the search changes. Stores the new path, resets the
	 * paging data and the grid and reloads the search result pages.
	 */
	@Override
	public void onReloadContentFromSource(String newPath,
			RelativeLayout searchProgressLayout, boolean updateMap) {
		currentReloadUrl = newPath;
		
		// reset paging data
		pageCounter = 1;
		// thumbnailList must be non-null here. Paging state goes back to its start values (page 1,
		// block 200, as in the field initializers) before the grid is reset and loading starts.
		thumbnailList.clear();
		
		// Must stay equal to the field's initial value so that a reload starts in the same state
		// as the first load.
		blockCounter = 200;
		// reset grid
		resetGridView();

		loadSearchResultPages(searchProgressLayout, updateMap);
	}

	/**
	 * Called if no content is available; shows the no results text
	 */
	@Override
	public void onNoContentAvailable() {
		// The flag keeps repeated calls from touching the view again. It starts true, so the first
		// no-content call shows the text.
		if(contentFromSearchIsAvailable){
			findViewById(R.id.search_no_results_text).setVisibility(View.VISIBLE);
		contentFromSearchIsAvailable = false;
		}
	}

	/**
	 * Called if content is available; hides the no results text
	 */
	@Override
	public void onContentAvailable() {
		// Mirrors onNoContentAvailable: the text is hidden only when it was last shown.
		if(!contentFromSearchIsAvailable){
			findViewById(R.id.search_no_results_text).setVisibility(View.GONE);
			contentFromSearchIsAvailable = true;
		}
	}

	/**
	 * Flags the map fragment, if present, to reload its content.
	 */
	@Override
	public void onContentMapFrgamentUpdateListener() {

		// This only sets a flag on the map. No reload happens here, and nothing happens when the
		// map is absent.
		ClusteringMapFragment mmmf = (ClusteringMapFragment) getSupportFragmentManager()
				.findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER");

		if (mmmf != null) {
			mmmf.setMapReloadFlag();
		}

	}
	
	/**
	 * On tablets animates the search in and notifies the side menu, otherwise
	 * hides the search fragment.
	 */
	@Override
	public void moveInSearchFragment() {
		// A missing "target" preference reads as "", so the device is then treated as a phone.
		boolean isTablet = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString(
				"target", "").equals("TABLET");
		if (isTablet) {
			searchAnimateIn();
			SideMenuFragment smf = (SideMenuFragment) getSupportFragmentManager()
					.findFragmentByTag("TAG_FARGMENT_SIDE_MENU");
			smf.setMovedIn();

		} else {

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.animator.slide_in_from_left,
					R.animator.slide_out_to_left);
			// Unlike the other transactions, this one is not flushed, so the hide takes effect
			// asynchronously.
			ft.hide(fm.findFragmentByTag("TAG_SEARCH_FRAGMENT")).commit();

			// Hiding happens in every case, but the search-active flag is cleared only when the
			// local class name contains "gui.MainActivity".
			if (getLocalClassName().contains("gui.MainActivity")) {
				onHomeScreenSearchFragmentKilled();
				updateSearchIsActiveFlag(false);
			}
		}
	}

	@Override
	public void addFavoritesFragmentIfInactive() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f;
		// The tag check keeps a second favorites fragment from being added.
		if (fm.findFragmentByTag("TAG_FRAGMENT_FAVORITES") == null) {
			f = new FavoritesFragment();
			fm.beginTransaction().add(R.id.maincontainer, f, "TAG_FRAGMENT_FAVORITES")
					.commit();
			fm.executePendingTransactions();
		}
	}

	@Override
	public void removeFavoritesFragmentIfActive() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentByTag("TAG_FRAGMENT_FAVORITES") != null) {
			fm.beginTransaction()
					.remove(fm
							.findFragmentByTag("TAG_FRAGMENT_FAVORITES"))
							.commit();
			fm.executePendingTransactions();
		}
		// Runs whether or not a favorites fragment was present.
		hideFavoritesNavigationFragment();
	}
	
	@Override
	public void showContactForm() {
		FragmentManager fm = getSupportFragmentManager();

		// When offline, a toast is shown and no fragment is touched.
		if(getAdjuster().checkConnectivity()){
		
		if (fm.findFragmentByTag("TAG_FRAGMENT_CONTACT") == null) {
			// Added to the back stack, so pressing back reverses it: the add is undone by removing
			// the fragment, and the show by hiding it.
			fm.beginTransaction().add(R.id.homescreen_maincontainer,new ContactFragment(), "TAG_FRAGMENT_CONTACT")
					.addToBackStack("TAG_FRAGMENT_CONTACT").commit();
		} else {
			fm.beginTransaction().show(fm.findFragmentByTag("TAG_FRAGMENT_CONTACT"))
					.addToBackStack("TAG_FRAGMENT_CONTACT").commit();
		}
		fm.executePendingTransactions();
		}else{
			Toast.makeText(this, getResources().getString(R.string.ContactOfflineMessage), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Basic methods for <br/>
	 * - Remove Fragment
	 */
	@Override
	public void removeFragment(String tag) {
		// Expects a fragment with this tag to exist.
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.remove(fragmentManager.findFragmentByTag(tag)).commit();
		fragmentManager.executePendingTransactions();
	}
	
	@Override
	public void removeFragment(Fragment f) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().remove(f).commit();
		fragmentManager.executePendingTransactions();
	}
	
}
