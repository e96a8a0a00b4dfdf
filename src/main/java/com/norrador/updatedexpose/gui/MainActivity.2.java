package com.norrador.updatedexpose.gui;

import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Search_AdditionalHashMap;
import com.norrador.updatedexpose.fragment.ClusteringMapFragment;
import com.norrador.updatedexpose.fragment.FavoritesFragment;
import com.norrador.updatedexpose.fragment.FavoritesNavigationFragment;
import com.norrador.updatedexpose.fragment.HomeScreenSearchFragment;
import com.norrador.updatedexpose.fragment.phone.HomeDetailedGridFragment;
import com.norrador.updatedexpose.fragment.phone.HomeNormalGridFragment;
import com.norrador.updatedexpose.fragment.phone.ImprintFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.fragment.tablet.MiddleNavigationFragment;
import com.norrador.updatedexpose.fragment.tablet.SearchResultFragment;
import com.norrador.updatedexpose.fragment.tablet.SideMenuFragment;
import com.norrador.updatedexpose.fragment.tablet.SlideShowHomeFragment;
import com.norrador.updatedexpose.model.adapter.FavoritesPageFragment;

/**
 * Hosts either the tablet or the phone home layout and receives the callbacks of the fragments it
 * adds.
 */
public class MainActivity extends FragmentActivity implements SideMenuFragment.OnsideMenuFragmentListener,
                                                                                    MiddleNavigationFragment.OnNavigationButtonClickListener,
                                                                                    HomeScreenSearchFragment.OnSearchFragmentListener,
                                                                                    ImprintFragment.ImprintPhoneFragmentListener,
                                                                                    FavoritesFragment.FavoritesFragmentListener,
                                                                                    FavoritesPageFragment.FavouritesPageFragmentListener,
                                                                                    FavoritesNavigationFragment.ListChangeCallbacks,
                                                                                    AboutUsFragment.AboutUsListener {

    /**
     * Duration of one progress tick in ms. The dot text cycles every three ticks, 3 × 800 = 2400
     * ms.
     */
    private int splashScreenSleepInterval = 800;
    private Handler mHandler = new Handler();
    private int progressDotsCounter = 1;
    private Thread progressThread;
    private ProgressBar pBar;
    private int mProgressStatus = 0;

    private Adjuster adjuster;

    /**
     * Both tags start on the phone detailed grid, the only phone fragment left visible after
     * setup. activeFragmentTag must always name a fragment the manager holds, because the options
     * handler hides it by tag.
     */
    private String activeFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";
    private String nextFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";
    private ObjectAnimator expandSelectionLayout;
    private ObjectAnimator collapseSelectionLayout;
    private TextView activeFragmentButton;
    private TextView nextFragmentButton;
    /**
     * Decides whether the next options tap collapses and applies the selection or expands it.
     */
    private boolean selectionLayoutIsExpanded = false;
    /**
     * When true, the search and options buttons ignore taps.
     */
    private boolean bottomMenuLock = false;


    /**
     * Phone-only setup of the top bar: styling, object count, and the search, options and abort
     * handlers. adjuster must already be set, since updateObjectCount reads it.
     */
    private void intializeHomescreenTopMenu() {
        // TOP MENU BAR BACGROUND
        findViewById(R.id.homescreen_top_menu)
                .setBackgroundColor(
                        getDesignHandler().getColor(
                                "MenubarBackgroundAlpha",
                                "MenubarBackgroundColor"
                        )
                );

        /**
         *  Unit Count
         */
        // Set Personalizing
        ((TextView)findViewById(R.id.homescreen_units_count)).setTypeface(
                getDesignHandler().getFont("MenubarContactFont")
        );

        ((TextView)findViewById(R.id.homescreen_units_count)).setTextSize(
                getDesignHandler().getFontSize("MenubarContactFontSize")
        );

        ((TextView)findViewById(R.id.homescreen_units_count)).setTextColor(
                getDesignHandler().getColor(
                        "ElasticSearchMenuSectionTitleTextAlpha",
                        "ElasticSearchMenuSectionTitleTextColor"
                )

        );

        /** CALCULATE AND SET OBJECTCOUNT */
        this.updateObjectCount();

        findViewById(R.id.homescreen_units_count_parent)
                .setBackgroundColor(
                        getDesignHandler().getColor(
                                "ElasticSearchMenuSectionBackgroundAlpha",
                                "ElasticSearchMenuSectionBackgroundColor"
                        )
                );

        /**
         *  Search Initialization
         */
        // Search Icon
        ((ImageView)findViewById(R.id.homescreen_search_logo)).setImageBitmap(
                getDesignHandler().getDesignImage("icon_search")
        );

        // Search TextView
        ((TextView)findViewById(R.id.homescreen_search_text)).setTypeface(
                getDesignHandler().getFont("MenubarContactFont")
        );

        ((TextView)findViewById(R.id.homescreen_search_text)).setTextSize(
                getDesignHandler().getFontSize("MenubarContactFontSize")
        );

        ((TextView)findViewById(R.id.homescreen_search_text)).setTextColor(
                getDesignHandler().getColor(
                        "MenubarContactTextAlpha",
                        "MenubarContactTextColor"
                )
        );

        //Set Searchbutton Logic
        findViewById(R.id.homescreen_search_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // While bottomMenuLock is set, search taps are ignored.
                        if(!bottomMenuLock) {
                            if (!getAdjuster().checkConnectivity()) {
                                // Offline-> show Message
                                Toast.makeText(
                                        MainActivity.this,
                                        getResources().getString(R.string.SearchOfflineMessage),
                                        Toast.LENGTH_LONG
                                ).show();
                            } else {
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                // The search fragment is only shown if it already exists and is
                                // hidden. A second tap does not replay the slide-in.
                                if(fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT") != null) {
                                    if (!fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT").isVisible()) {
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        // The custom animations apply only to operations added
                                        // after this call in the same transaction, so this must
                                        // come before show().
                                        fragmentTransaction.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_left);
                                        fragmentTransaction.show(fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT")).commit();
                                    }
                                }
                            }
                        }
                    }
                }
        );


        /**
         * Options
         */
        ((TextView)findViewById(R.id.homescreen_options_button)).setTypeface(
                getDesignHandler().getFont("MenubarContactFont")
        );

        ((TextView)findViewById(R.id.homescreen_options_button)).setTextSize(
                getDesignHandler().getFontSize("MenubarContactFontSize")
        );

        ((TextView)findViewById(R.id.homescreen_options_button)).setTextColor(
                getDesignHandler().getColor(
                        "MenubarContactTextAlpha",
                        "MenubarContactTextColor"
                )
        );

        // SET ONCLICK LISTENER
        findViewById(R.id.homescreen_options_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // While bottomMenuLock is set, taps are ignored. When offline, this button
                        // does nothing and shows no message.
                        if(!bottomMenuLock) {
                            if (getAdjuster().checkConnectivity()) {
                                if(selectionLayoutIsExpanded){
                                    selectionLayoutIsExpanded = false;
                                    // collapse animation
                                    collapseSelectionLayout.start();
                                    //change action bar buttons
                                    updateActionBarButton("default");

                                    //only update if user wants to change between Map or List
                                    //--------------------------------------------------------------
                                    if(nextFragmentTag.equals("TAG_FRAGMENT_MAP_MULTIPLE_MARKER") && Double.parseDouble(
                                            String.valueOf(getSearchHashMap().get("totalResults"))) == 0){
                                        // if user wants to change to Map
                                        //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++
                                        Toast.makeText(
                                                MainActivity.this,
                                                getResources().getString(R.string.NoObjectsForMap),
                                                Toast.LENGTH_LONG
                                        ).show();
                                        // Last Button is unchanged
                                        setUncheckedButtonColor(nextFragmentButton);
                                        setCheckedButtonColor(activeFragmentButton);
                                        // The abandoned choice is discarded by pointing
                                        // nextFragmentButton back at the active button. The next
                                        // expand starts from the checked state.
                                        nextFragmentButton = activeFragmentButton;
                                        //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++

                                    }else {

                                        //hide current and show next fragment
                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                        //		hide and show fragment
                                        fragmentManager.beginTransaction().hide(
                                                fragmentManager.findFragmentByTag(activeFragmentTag)
                                        ).commit();
                                        // The show is a separate transaction from the hide. Both
                                        // only take effect on the flush below.
                                        fragmentManager.beginTransaction().show(
                                                fragmentManager.findFragmentByTag(nextFragmentTag)
                                        ).commit();
                                        // Commits are asynchronous, so the pending hide and show
                                        // run now, before the map fragment is asked to reload
                                        // while it is visible.
                                        fragmentManager.executePendingTransactions();
                                        // The map view reloads its content, hides the bottom menu
                                        // and drops the container's bottom margin so the map fills
                                        // that space. Every other view restores both.
                                        if (nextFragmentTag.equals("TAG_FRAGMENT_MAP_MULTIPLE_MARKER")) {
                                            // reload map content
                                            ((ClusteringMapFragment)
                                                    fragmentManager.findFragmentByTag(nextFragmentTag)
                                            ).updateMapContent();
                                            findViewById(R.id.homescreen_bottom_menu_parent).setVisibility(View.GONE);

                                            // set bottom margin to zero -> form content
                                            ((RelativeLayout.LayoutParams) findViewById(R.id.fragment_root_container).getLayoutParams()).bottomMargin=0;

                                        } else {
                                            // Restores the bottom menu and the 50dp margin that
                                            // the map branch removed.
                                            findViewById(R.id.homescreen_bottom_menu_parent).setVisibility(View.VISIBLE);
                                            //reset bottomMargin
                                            ((RelativeLayout.LayoutParams) findViewById(R.id.fragment_root_container).getLayoutParams()).bottomMargin=adjuster.dpToPx(50);

                                        }
                                        // reset active button
                                        activeFragmentTag = nextFragmentTag;
                                        // The selection becomes active only after a successful
                                        // switch. On the no-results branch both the tag and the
                                        // button stay as they were.
                                        activeFragmentButton = nextFragmentButton;
                                    }

                                }else {
                                    // The first tap expands the selection and relabels the button.
                                    // The second tap, showing TakeOver, applies the choice in the
                                    // branch above.
                                    selectionLayoutIsExpanded = true;
                                    //expand animation
                                    expandSelectionLayout.start();
                                    //change action bar button
                                    updateActionBarButton("options");
                                }
                            }
                        }
                    }
                }
        );

        /**
         * Abort
         */
        ((TextView)findViewById(R.id.homescreen_abort_button)).setTypeface(
                getDesignHandler().getFont("MenubarContactFont")
        );

        ((TextView)findViewById(R.id.homescreen_abort_button)).setTextSize(
                getDesignHandler().getFontSize("MenubarContactFontSize")
        );

        ((TextView)findViewById(R.id.homescreen_abort_button)).setTextColor(
                getDesignHandler().getColor(
                        "MenubarContactTextAlpha",
                        "MenubarContactTextColor"
                )
        );

        // Abort is not gated by bottomMenuLock or connectivity, so an open selection can always be
        // collapsed.
        findViewById(R.id.homescreen_abort_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if(selectionLayoutIsExpanded){
                            selectionLayoutIsExpanded = false;
                            //collapse animation
                            collapseSelectionLayout.start();
                            //change action bar buttons
                            updateActionBarButton("default");

                            // Last Button is unchanged
                            setUncheckedButtonColor(nextFragmentButton);
                            setCheckedButtonColor(activeFragmentButton);
                            // Same reset as after a refused map switch: the highlighted button
                            // reverts to the active one and nextFragmentButton follows it.
                            nextFragmentButton = activeFragmentButton;
                        }
                    }
                }
        );

        findViewById(R.id.homescreen_search_underline)
                .setBackgroundColor(
                        getDesignHandler().getColor(
                                "SearchMenuSeparatorSectionBackgroundAlpha",
                                "SearchMenuSeparatorSectionBackgroundColor"
                        )
                );

        findViewById(R.id.homescreen_unit_count_underline)
                .setBackgroundColor(
                        getDesignHandler().getColor(
                                "SearchMenuSeparatorSectionBackgroundAlpha",
                                "SearchMenuSeparatorSectionBackgroundColor"
                        )
                );

    }

    /**
     * Swaps the top bar between its two states. "default" shows search and labels the button
     * Options; "options" shows abort and labels it TakeOver. Any other value changes nothing.
     */
    private void updateActionBarButton(String typeOfAction) {
        switch (typeOfAction){
            case "default":
                findViewById(R.id.homescreen_abort_button).setVisibility(View.GONE);
                findViewById(R.id.homescreen_search_button).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.homescreen_options_button)).setText(getResources().getString(R.string.Options));
                break;
            case "options":
                findViewById(R.id.homescreen_search_button).setVisibility(View.GONE);
                findViewById(R.id.homescreen_abort_button).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.homescreen_options_button)).setText(getResources().getString(R.string.TakeOver));
                break;
        }
    }

    /**
     * Runs only when online. Reads "totalResults" and the "additional" map's "countUnits",
     * comparing them as strings. "1" gives "1 ObjectOne"; equal counts like 5 and 5 give "5
     * ObjectSingle"; 12 and 5 give "12 Units In 5 Objects".
     */
    public void updateObjectCount() {
        if(adjuster.checkConnectivity()) {
            // If "additional" is absent, the cast passes null and the next line throws
            // NullPointerException.
            Search_AdditionalHashMap additional = (Search_AdditionalHashMap) getSearchHashMap().get("additional");
            String unitsCount;
            unitsCount = String.valueOf(additional.get("countUnits"));

            if (getSearchHashMap().get("totalResults").equals("1")) {
                ((TextView) findViewById(R.id.homescreen_units_count)).setText(
                        getSearchHashMap().get("totalResults") + " " + getResources().getString(R.string.ObjectOne));
            } else if (unitsCount.equals(getSearchHashMap().get("totalResults"))) {
                ((TextView) findViewById(R.id.homescreen_units_count)).setText(
                        getSearchHashMap().get("totalResults") + " " + getResources().getString(R.string.ObjectSingle));
            } else {
                ((TextView) findViewById(R.id.homescreen_units_count)).setText(
                        additional.get("countUnits") + " " + getResources().getString(R.string.Units) + " "
                                + getResources().getString(R.string.In) + " "
                                + getSearchHashMap().get("totalResults") + " " + getResources().getString(R.string.Objects)
                );
            }
        }
    }

    private void initializeProgressBar() {
        pBar = (ProgressBar) findViewById(R.id.splashScreenProgressBar);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The bar is 70% of the display width, e.g. 1080 px wide gives 756 px.
        int widthProgress = (int)(size.x*0.7);

        pBar.getLayoutParams().width = widthProgress;
        pBar.invalidate();

        ImageView splashImage = (ImageView)findViewById(R.id.splash_image);
        // The splash image takes 80% of each display dimension, e.g. 1080×1920 gives 864×1536.
        splashImage.getLayoutParams().width = (int) (size.x*0.8);
        splashImage.getLayoutParams().height = (int) (size.y*0.8);



        progressThread = new Thread(
                new Runnable() {
                    public void run() {
                        // Loops until mProgressStatus reaches 100, pushing its current value to
                        // the bar once per tick.
                        while (mProgressStatus < 100) {
                            try {
                                // cycle the loading dots
                                if(progressDotsCounter == 1){
                                    setProgressText("Lade Daten..");
                                    progressDotsCounter = 2;
                                }
                                else if(progressDotsCounter == 2){
                                    setProgressText("Lade Daten...");
                                    progressDotsCounter = 3;
                                }
                                else if(progressDotsCounter == 3){
                                    setProgressText("Lade Daten.");
                                    progressDotsCounter = 1;
                                }

                                Thread.sleep(splashScreenSleepInterval);
                            } catch (Exception e) {
                                Log.e("splash", "splash exception catch" + e);
                            }
                            // pBar is touched only through mHandler. It was created with the
                            // activity, so the update runs on the main thread rather than on
                            // progressThread.
                            mHandler.post(
                                    new Runnable() {
                                        public void run() {
                                            pBar.setProgress(mProgressStatus);
                                        }
                                    }
                            );

                        }
                    }
                }
        );
        progressThread.start();

    }

    /**
     * Called from progressThread, so the TextView update is posted to the UI thread.
     */
    private void setProgressText(final String text){

        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ((TextView)findViewById(R.id.progressTextView)).setText(text);
                    }
                }
        );
    }


    /**
     * Adds every fragment once and then hides all but the starting ones. The tablet layout is
     * chosen only when the "target" preference equals "TABLET"; a missing value selects the phone
     * layout.
     */
    private void initializeActivityContent() {

        FragmentManager fragmentManager = getSupportFragmentManager();
//		First setup of all the possible Fragments
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")) {

            /*
            *  FLIPVIEWER FRAGMENT TABLET - SEARCH RESULT FRAGMENT - SIDEMENU FRAGMENT - MIDDLE NAVIGATION FRAGMENT
            */

            // view Flipper
            fragmentManager.beginTransaction().add(
                    R.id.view_flipper_container,
                    new SlideShowHomeFragment(),
                    "TAG_FRAGMENT_VIEW_FLIPPER"
            ).commit();
            ((RelativeLayout) findViewById(R.id.view_flipper_container)).getLayoutParams().height = CONST.HOMESCREEN_FLIPVIEWER_TABLET_HEIGHT;

            // side menu
            fragmentManager.beginTransaction().add(
                    R.id.home_side_menu,
                    new SideMenuFragment(),
                    "TAG_FARGMENT_SIDE_MENU"
            ).commit();

            //search results
            fragmentManager.beginTransaction().add(
                    R.id.grid_container,
                    new SearchResultFragment(),
                    "TAG_FRAGMENT_SEARCH_RESULT"
            ).commit();

            // middle navigation
            fragmentManager.beginTransaction().add(
                    R.id.navigation_container,
                    new MiddleNavigationFragment(),
                    "TAG_FRAGMENT_NAVIGATION"
            ).commit();

            // Flushes the four tablet adds before the map fragment is stacked into maincontainer
            // and then looked up by tag.
            fragmentManager.executePendingTransactions();

            // Map Fragment for Details
            fragmentManager.beginTransaction().add(
                    R.id.maincontainer,
                    new ClusteringMapFragment(),
                    "TAG_FRAGMENT_MAP_MULTIPLE_MARKER"
            ).commit();

            // The map fragment has to be attached before findFragmentByTag can return it. Without
            // this the hide below would get null for a fragment that is only pending.
            fragmentManager.executePendingTransactions();
            fragmentManager.beginTransaction().hide(
                    fragmentManager.findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER")
            ).commit();

            fragmentManager.executePendingTransactions();


            // NO INTERNET AVAILABLE
            if(!adjuster.checkConnectivity()) {

                // Offline on tablet, the search results and middle navigation are hidden. The
                // slideshow and side menu stay.
                fragmentManager.beginTransaction()
                        .hide(fragmentManager.findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT"))
                        .commit();

                fragmentManager.beginTransaction()
                        .hide(fragmentManager.findFragmentByTag("TAG_FRAGMENT_NAVIGATION"))
                        .commit();
            }

        }else {
            /*
            *  DETAILED VIEW PHONE FRAGMENT - NORMAL PHONE FRAGMENT
            */
            /**
             * navigation menu (navigation bottom menu)
             */
            // initialize the navigation menu
            initializeBottomMenuBarPhone();

            /**
             * home-screen top menu
             */
            // this initialize the upper menu for count of objects
            intializeHomescreenTopMenu();



            // Detailed View Phone
            fragmentManager.beginTransaction().add(
                    R.id.maincontainer,
                    new HomeDetailedGridFragment(),
                    // set active as delfault
                    "TAG_FRAGMENT_DEATAILED_GRID_PHONE"
            ).commit();
            // The detailed grid is committed first, so it is the bottom fragment in maincontainer.
            // It is the one left visible, matching the initial activeFragmentTag.
            fragmentManager.executePendingTransactions();

            // Normal Grid View Phone
            fragmentManager.beginTransaction().add(
                    R.id.maincontainer,
                    new HomeNormalGridFragment(),
                    "TAG_FRAGMENT_NORMAL_GRIDPHONE"
            ).commit();

            // Map Fragment for Details
            fragmentManager.beginTransaction().add(
                    R.id.maincontainer,
                    new ClusteringMapFragment(),
                    "TAG_FRAGMENT_MAP_MULTIPLE_MARKER"
            ).commit();

            // This attaches the normal grid and the map so the hides below can find them by tag.
            // Until then a pending add is not returned by findFragmentByTag.
            fragmentManager.executePendingTransactions();

            fragmentManager.beginTransaction().hide(
                    fragmentManager.findFragmentByTag("TAG_FRAGMENT_NORMAL_GRIDPHONE")
            ).commit();

            fragmentManager.beginTransaction().hide(
                    fragmentManager.findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER")
            ).commit();

            fragmentManager.executePendingTransactions();

            // NO INTERNET AVAILABLE
            if(!adjuster.checkConnectivity()) {

                // Offline on phone, the detailed grid is hidden as well, so none of the three
                // maincontainer fragments is visible.
                fragmentManager.beginTransaction()
                        .hide(fragmentManager.findFragmentByTag("TAG_FRAGMENT_DEATAILED_GRID_PHONE"))
                        .commit();
            }
        }
    }

}
