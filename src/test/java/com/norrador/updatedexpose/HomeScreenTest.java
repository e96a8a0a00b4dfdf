/*
 * Exercises the home activity under Robolectric in the phone and tablet configurations: result
 * grids and tile overlays, the facet search, the clustering map, the layout controls, the bottom
 * menu, and the rules for offline use and empty results. Each test starts home through
 * AppHost.startHome, then waits with AppHost.runUntil for server answers, layout and animations.
 * State is read from views, from fragments found by tag, and from getCurrentReloadURL. An exposé
 * start is checked only through the next started intent in assertExposeStarted. The map tests use
 * reflection to reach the map's marker list and click listener, so tapMarker can replay a tap. One
 * test changes the static CONST.URL_SEARCH_GET_PARAMETER and restores it in a finally block.
 */
package com.norrador.updatedexpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.fragment.ClusteringMapFragment;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen against the replacement server (stubs/server, six projects): browsing the
 * results (J5), the facet search (J6), the clustering map (J7), the tablet layout controls (J12)
 * and the phone bottom menu (J19), with the rules they rest on (refinement to no results, the
 * offline search). Paging is not reachable here: the next page is asked for when the first
 * visible item reaches 130, and the server has six projects.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @After
    public void closeApp() {
        AppHost.closeApp();
    }

    /** Tablet: the strip of tiles; a tile opens its overlay with the facts; "load_expose" starts the exposé. */
    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j5_tabletStripTileOverlayOpensExpose() throws Exception {
        final MainActivity home = AppHost.startHome();
        final ViewGroup strip = (ViewGroup) home.findViewById(R.id.gridView);
        // Six tiles, one per project; the sixth having the same top as the first shows the strip
        // is a single row.
        AppHost.runUntil("6 tiles", () -> strip.getChildCount() == 6);
        assertEquals("12 Einheiten in 6 Objekten", text(home.getWindow().getDecorView(), R.id.numResultsTextView));
        assertEquals(strip.getChildAt(0).getTop(), strip.getChildAt(5).getTop());

        final View mainufer = tile(strip, "Wohnpark Mainufer");
        assertEquals("Frankfurt", text(mainufer, R.id.location));
        // Project 101 shows its unit count, purchase price, and room and area ranges in the
        // overlay.
        openOverlay(home, mainufer);
        assertEquals("Einheiten:", text(mainufer, R.id.units_type));
        assertEquals("3", text(mainufer, R.id.units_type_entry));
        assertEquals("Kaufpreis:", text(mainufer, R.id.price));
        assertEquals("289000", text(mainufer, R.id.price_entry));
        assertEquals("2 - 4", text(mainufer, R.id.rooms_entry));
        assertEquals("62.5 - 112", text(mainufer, R.id.area_entry));

        // view mode 2 and rent: the type instead of the units, the rent label
        final View loft = tile(strip, "Loft Eppendorf");
        openOverlay(home, loft);
        // Opening a second overlay removes the first one's load_expose view, not just hides it, so
        // the wait checks for null.
        AppHost.runUntil("first overlay closed and removed", () -> mainufer.findViewById(R.id.load_expose) == null);
        assertEquals("Objektart:", text(loft, R.id.units_type));
        assertEquals("Wohnung", text(loft, R.id.units_type_entry));
        assertEquals("Miete:", text(loft, R.id.price));
        assertEquals("1380", text(loft, R.id.price_entry));

        loft.findViewById(R.id.load_expose).performClick();
        // Loft Eppendorf is project 105 in view mode "2".
        assertExposeStarted(105, "2");
    }

    /** Phone: the cards list, and the full-width tiles chosen through Options; a tile starts the exposé. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j5_phoneListAndTilesFromOptionsOpenExpose() throws Exception {
        final MainActivity home = AppHost.startHome();
        // This tag is spelled exactly as the app registers its detailed phone grid, so the lookup
        // depends on that spelling.
        final ViewGroup cards = grid(home, "TAG_FRAGMENT_DEATAILED_GRID_PHONE");
        AppHost.runUntil("6 cards", () -> cards.getChildCount() == 6);
        assertEquals("12 Einheiten in 6 Objekten", text(home.getWindow().getDecorView(), R.id.homescreen_units_count));
        View card = tile(cards, "Wohnpark Mainufer");
        assertEquals("3", text(card, R.id.units_or_type_entry));
        assertEquals("289000", text(card, R.id.price_entry));

        // Once the options select tile view, the normal grid is shown and the detailed one hidden;
        // the normal grid already has six children, so no wait is needed.
        choose(home, R.id.switch_tileview);
        assertTrue(shown(home, "TAG_FRAGMENT_NORMAL_GRIDPHONE"));
        assertFalse(shown(home, "TAG_FRAGMENT_DEATAILED_GRID_PHONE"));
        ViewGroup tiles = grid(home, "TAG_FRAGMENT_NORMAL_GRIDPHONE");
        assertEquals(6, tiles.getChildCount());
        tile(tiles, "Elbblick Altona").performClick();
        // Elbblick Altona is project 102 in view mode "0".
        assertExposeStarted(102, "0");
    }

    /**
     * Tablet: the side menu's search slides the facets out; country, state and city narrow the
     * strip; the area range applies on finger-up; rent narrows further; reset and "Display
     * results" go back.
     */
    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j6_tabletFacetsRangeRadioAndResetRefreshResults() {
        final MainActivity home = AppHost.startHome();
        final View root = home.getWindow().getDecorView();
        final ViewGroup strip = (ViewGroup) home.findViewById(R.id.gridView);
        AppHost.runUntil("search ready", () -> home.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") != null);
        // The panel is the parent of the search fragment's view, and it counts as slid out when
        // its x is 0.
        final View panel = (View) home.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT").getView().getParent();
        home.findViewById(R.id.search_button).performClick();
        AppHost.runUntil("search panel out", () -> panel.getX() == 0);
        assertEquals("Ergebnisse anzeigen (6)", text(root, R.id.search_display_results));

        final ListView values = (ListView) home.findViewById(R.id.search_listview);
        home.findViewById(R.id.search_scroll_country_host).performClick();
        // Each pick waits for the value's count, so the chain country, state and city narrows the
        // results from 6 to 4 to 3.
        pick(values, "Deutschland", "6");
        pick(values, "Hessen", "4");
        pick(values, "Frankfurt", "3");
        AppHost.runUntil("Frankfurt's projects", () -> "6 Einheiten in 3 Objekten".equals(text(root, R.id.numResultsTextView)));
        AppHost.runUntil("3 tiles", () -> strip.getChildCount() == 3);
        assertEquals("Frankfurt", text(root, R.id.search_scroll_city_selected));
        assertEquals("Ergebnisse anzeigen (3)", text(root, R.id.search_display_results));

        // a district narrows further; the reset icon on its row takes it off again
        String frankfurt = home.getCurrentReloadURL();
        pick(values, "Sachsenhausen", "2");
        AppHost.runUntil("Sachsenhausen's projects", () -> "4 Einheiten in 2 Objekten".equals(text(root, R.id.numResultsTextView)));
        home.findViewById(R.id.search_scroll_district_close).performClick();
        AppHost.runUntil("district taken off", () -> "6 Einheiten in 3 Objekten".equals(text(root, R.id.numResultsTextView)));
        // Taking the district off restores exactly the reload URL from before it was added.
        assertEquals(frankfurt, home.getCurrentReloadURL());

        // the area bar spans 60 to 130 m²; its maximum dragged to the middle (100) applies when the finger lifts
        View areaBar = ((ViewGroup) home.findViewById(R.id.search_scroll_area_seekbar_host)).getChildAt(0);
        TextView areaText = (TextView) home.findViewById(R.id.search_scroll_area_range_text);
        String city = home.getCurrentReloadURL();
        // Pressing at width - 1 grabs the maximum thumb, and the move then drags it to the middle.
        touch(areaBar, MotionEvent.ACTION_DOWN, areaBar.getWidth() - 1);
        touch(areaBar, MotionEvent.ACTION_MOVE, areaBar.getWidth() / 2);
        AppHost.runUntil("range shown while dragging", () -> "ab 60 bis 100 m²".equals(areaText.getText().toString()));
        // While the finger is down, only the range text changes and the query stays the same.
        assertEquals(city, home.getCurrentReloadURL());
        touch(areaBar, MotionEvent.ACTION_UP, areaBar.getWidth() / 2);
        // Lifting the finger appends the range in percent-encoded double quotes to the URL.
        assertEquals(city + "/area/%2260-100%22", home.getCurrentReloadURL());
        AppHost.runUntil("area applied", () -> "5 Einheiten in 2 Objekten".equals(text(root, R.id.numResultsTextView)));

        home.findViewById(R.id.search_scroll_price_rent).performClick();
        // With a single result, the count text has no units part.
        AppHost.runUntil("rent applied", () -> "1 Objekt".equals(text(root, R.id.numResultsTextView)));
        AppHost.runUntil("1 tile", () -> strip.getChildCount() == 1);
        assertEquals("Stadtvilla Westend", text(strip.getChildAt(0), R.id.title));

        home.findViewById(R.id.search_reset_button).performClick();
        AppHost.runUntil("all projects again", () -> "12 Einheiten in 6 Objekten".equals(text(root, R.id.numResultsTextView)));
        AppHost.runUntil("6 tiles", () -> strip.getChildCount() == 6);
        // Reset also clears the facet controls: the price radio goes back to "all", the city is
        // emptied, and the area label shows again.
        assertTrue(((RadioButton) home.findViewById(R.id.search_scroll_price_all)).isChecked());
        assertEquals("", text(root, R.id.search_scroll_city_selected));
        assertEquals("Bereich", areaText.getText().toString());

        home.findViewById(R.id.search_display_results).performClick();
        // The panel counts as slid in once its right edge is at 0 or less.
        AppHost.runUntil("search panel in", () -> panel.getX() + panel.getWidth() <= 0);
    }

    /** Phone: the top-bar search button shows the facets; a type narrows the cards; "Display results" hides it. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j6_phoneSearchButtonNarrowsTheList() {
        final MainActivity home = AppHost.startHome();
        final View root = home.getWindow().getDecorView();
        final ViewGroup cards = grid(home, "TAG_FRAGMENT_DEATAILED_GRID_PHONE");
        AppHost.runUntil("6 cards", () -> cards.getChildCount() == 6);
        home.findViewById(R.id.homescreen_search_button).performClick();
        AppHost.runUntil("search shown", () -> shown(home, "TAG_SEARCH_FRAGMENT"));

        ListView values = (ListView) home.findViewById(R.id.search_listview);
        home.findViewById(R.id.search_scroll_category_host).performClick();
        // the server refuses the first search: the app asks again until it answers
        String catalog = CONST.URL_SEARCH_GET_PARAMETER;
        CONST.URL_SEARCH_GET_PARAMETER = catalog + "-unknown";
        try {
            pick(values, "Wohnung", "4");
            AppHost.runFor(3000);
            assertEquals("12 Einheiten in 6 Objekten", text(root, R.id.homescreen_units_count));
        } finally {
            // The field is static and outlives this test, so it is restored in finally even if an
            // assertion fails.
            CONST.URL_SEARCH_GET_PARAMETER = catalog;
        }
        // With the parameter restored, the app's next retry succeeds and narrows the list to
        // flats.
        AppHost.runUntil("flats only", () -> "9 Einheiten in 4 Objekten".equals(text(root, R.id.homescreen_units_count)));
        AppHost.runUntil("4 cards", () -> cards.getChildCount() == 4);
        // The row's tick appears only after the refresh, so it is waited for instead of asserted
        // at once.
        AppHost.runUntil("value ticked", () -> row(values, "Wohnung") != null
                && row(values, "Wohnung").findViewById(R.id.scf_selected).getVisibility() == View.VISIBLE);
        assertEquals("Wohnung", text(root, R.id.search_scroll_category_selected));
        assertEquals("Ergebnisse anzeigen (4)", text(root, R.id.search_display_results));

        home.findViewById(R.id.search_display_results).performClick();
        AppHost.runUntil("search hidden", () -> !shown(home, "TAG_SEARCH_FRAGMENT"));
        assertFalse(tile(cards, "Loft Eppendorf") == null);
    }

    /**
     * Tablet: "map" fits the results' bounds and asks the server for the box; zoomed onto
     * Frankfurt, projects 101 and 106 form a cluster; tapping it lists both, and a tile opens
     * the exposé.
     */
    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j7_tabletMapClusterListsProjectsThatOpen() throws Exception {
        final MainActivity home = AppHost.startHome();
        // The thumbnail list is waited for instead of the grid, because the map needs the results
        // loaded.
        AppHost.runUntil("6 results", () -> home.getThumbnailList().size() == 6);
        home.findViewById(R.id.map_button).performClick();
        final ClusteringMapFragment map = (ClusteringMapFragment) home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER");
        assertTrue(map.isVisible());
        // At the fitted zoom, each city's projects form one cluster; cluster snippets begin with
        // "c".
        AppHost.runUntil("Frankfurt and Hamburg clusters", () -> snippets(map).equals(set("c1", "c2")));

        // the user zooms onto Frankfurt
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.11, 8.67), 13));
        AppHost.runUntil("a cluster and a single project", () -> snippets(map).equals(set("c1", "103")));
        Marker cluster = marker(map, "c1");
        // The test expects this exact title on the Frankfurt cluster.
        assertEquals("60594", cluster.getTitle());

        tapMarker(map, cluster);
        final ViewGroup grid = (ViewGroup) map.getView().findViewById(R.id.grid_phone);
        // A cluster tap fills the map fragment's own grid with that cluster's projects.
        AppHost.runUntil("the cluster's projects", () -> grid.getChildCount() == 2);
        assertFalse(tile(grid, "Wohnpark Mainufer") == null);
        View office = tile(grid, "Buero am Museumsufer");
        openOverlay(home, office);
        assertEquals("Gewerbe", text(office, R.id.units_type_entry));
        office.findViewById(R.id.load_expose).performClick();
        // Buero am Museumsufer is project 106 in view mode "2".
        assertExposeStarted(106, "2");
    }

    /** Phone: Options, map, TakeOver shows the map without the bottom menu; a cluster lists its cards; centre clears them. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j7_phoneMapFromOptionsListsClusterCards() throws Exception {
        final MainActivity home = AppHost.startHome();
        AppHost.runUntil("6 results", () -> home.getThumbnailList().size() == 6);
        choose(home, R.id.switch_map);
        final ClusteringMapFragment map = (ClusteringMapFragment) home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER");
        assertTrue(map.isVisible());
        assertFalse(shown(home, "TAG_FRAGMENT_DEATAILED_GRID_PHONE"));
        // On the phone, the map takes the whole screen, so the bottom menu is gone.
        assertEquals(View.GONE, home.findViewById(R.id.homescreen_bottom_menu_parent).getVisibility());
        AppHost.runUntil("Frankfurt and Hamburg clusters", () -> snippets(map).equals(set("c1", "c2")));

        tapMarker(map, marker(map, "c2"));
        final ViewGroup cards = (ViewGroup) map.getView().findViewById(R.id.grid_phone);
        AppHost.runUntil("Hamburg's cards", () -> cards.getChildCount() == 2);
        assertFalse(tile(cards, "Elbblick Altona") == null);
        tile(cards, "Loft Eppendorf").performClick();
        // On the phone, a cluster card starts the exposé directly, with no overlay.
        assertExposeStarted(105, "2");

        map.getView().findViewById(R.id.center_button_host).performClick();
        // The centre button empties the card list synchronously, so this is checked without
        // waiting; the clusters are then rebuilt.
        assertEquals(0, cards.getChildCount());
        AppHost.runUntil("all clusters again", () -> snippets(map).equals(set("c1", "c2")));
    }

    /**
     * Tablet: maximise/minimise and map in the middle navigation move the strip and the map;
     * the side menu's search, home, favourites and about.
     */
    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j12_tabletNavigationAndSideMenuArrangeHome() {
        final MainActivity home = AppHost.startHome();
        final View root = home.getWindow().getDecorView();
        AppHost.runUntil("6 results", () -> home.getThumbnailList().size() == 6);
        home.findViewById(R.id.max_min_button).performClick();
        // Maximise moves the results into maincontainer with five columns, and the button then
        // reads Minimieren.
        assertGrid(home, R.id.maincontainer, true);
        assertEquals("Minimieren", text(root, R.id.max_min_button));

        home.findViewById(R.id.map_button).performClick();
        assertTrue(shown(home, "TAG_FRAGMENT_MAP_MULTIPLE_MARKER"));
        assertFalse(shown(home, "TAG_FRAGMENT_SEARCH_RESULT"));
        assertEquals("Titelansicht", text(root, R.id.map_button));
        // The map button toggles between the map and the tiles, and its label alternates between
        // Titelansicht and Karte.
        home.findViewById(R.id.map_button).performClick();
        assertFalse(shown(home, "TAG_FRAGMENT_MAP_MULTIPLE_MARKER"));
        assertGrid(home, R.id.maincontainer, true);
        assertEquals("Karte", text(root, R.id.map_button));

        home.findViewById(R.id.max_min_button).performClick();
        assertGrid(home, R.id.grid_container, false);
        assertEquals("Maximieren", text(root, R.id.max_min_button));

        // The map opened from the minimised strip sets the button to Minimieren, and pressing it
        // closes the map and returns to the one-row strip.
        home.findViewById(R.id.map_button).performClick();
        assertTrue(shown(home, "TAG_FRAGMENT_MAP_MULTIPLE_MARKER"));
        assertEquals("Minimieren", text(root, R.id.max_min_button));
        home.findViewById(R.id.max_min_button).performClick();
        assertFalse(shown(home, "TAG_FRAGMENT_MAP_MULTIPLE_MARKER"));
        assertGrid(home, R.id.grid_container, false);

        final View panel = (View) home.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT").getView().getParent();
        home.findViewById(R.id.search_button).performClick();
        // The search expands the results into maincontainer, and home brings back the strip in
        // grid_container while the panel slides away.
        assertGrid(home, R.id.maincontainer, true);
        AppHost.runUntil("search panel out", () -> panel.getX() == 0);
        home.findViewById(R.id.home_button).performClick();
        assertGrid(home, R.id.grid_container, false);
        AppHost.runUntil("search panel in", () -> panel.getX() + panel.getWidth() <= 0);

        home.findViewById(R.id.favorites_button).performClick();
        assertTrue(shown(home, "TAG_FRAGMENT_FAVORITES"));
        home.findViewById(R.id.home_button).performClick();
        // Home removes the favourites fragment entirely, not just hides it.
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES"));
        home.findViewById(R.id.about_us_button).performClick();
        assertTrue(shown(home, "TAG_FRAGMENT_ABOUT"));
    }

    /** Phone: Back closes the options; offerer, favourites and home replace each other's pages; Back closes a page, then the app. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j19_phoneBottomMenuAndBack() {
        final MainActivity home = AppHost.startHome();
        final View root = home.getWindow().getDecorView();
        final View options = home.findViewById(R.id.selection_switch_host);
        home.findViewById(R.id.homescreen_options_button).performClick();
        // While the options are open, the button reads Übernehmen; Back closes them and the button
        // reads Optionen again.
        assertEquals("Übernehmen", text(root, R.id.homescreen_options_button));
        AppHost.runUntil("options slid in", () -> options.getY() == 0);
        home.onBackPressed();
        assertEquals("Optionen", text(root, R.id.homescreen_options_button));
        // The options slide up by one full screen height.
        AppHost.runUntil("options slid away", () -> options.getY() == -CONST.SCREEN_HEIGHT);
        assertFalse(home.isFinishing());

        home.findViewById(R.id.homescreen_menu_offerer_button).performClick();
        assertTrue(shown(home, "TAG_FRAGMENT_ABOUT"));
        home.findViewById(R.id.homescreen_menu_favorites_button).performClick();
        // Favourites replaces the about page, which is removed rather than hidden.
        assertEquals(null, home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ABOUT"));
        assertTrue(shown(home, "TAG_FRAGMENT_FAVORITES"));
        home.findViewById(R.id.homescreen_menu_start_button).performClick();
        AppHost.runUntil("favourites closed", () -> home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES") == null);

        home.findViewById(R.id.homescreen_menu_offerer_button).performClick();
        assertTrue(shown(home, "TAG_FRAGMENT_ABOUT"));
        // The first Back closes the open page and the second finishes the activity.
        home.onBackPressed();
        AppHost.runUntil("imprint closed", () -> home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ABOUT") == null);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Tablet: offline, the side menu's search is refused; a type and then rent narrow to no
     * results: count, "no results" text, the map refused; tapping the ticked type again takes it
     * out of the search.
     */
    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tabletSearchOfflineRefusedAndNoResultsRefuseTheMap() {
        final MainActivity home = AppHost.startHome();
        final View root = home.getWindow().getDecorView();
        AppHost.runUntil("search ready", () -> home.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") != null);
        final View panel = (View) home.getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT").getView().getParent();
        setOnline(false);
        // The app notices the lost network asynchronously, so the offline text is waited for.
        AppHost.runUntil("offline noticed", () -> home.findViewById(R.id.search_offline_text).isShown());
        home.findViewById(R.id.search_button).performClick();
        assertEquals("Die Suche ist ohne Internetverbindung nicht verfügbar.", ShadowToast.getTextOfLatestToast());
        // The refused search leaves the panel off screen.
        assertTrue(panel.getX() < 0);
        setOnline(true);
        // Coming back online also shows the results fragment again, so both conditions are waited
        // for.
        AppHost.runUntil("online again", () -> !home.findViewById(R.id.search_offline_text).isShown()
                && shown(home, "TAG_FRAGMENT_SEARCH_RESULT"));

        home.findViewById(R.id.search_button).performClick();
        ListView values = (ListView) home.findViewById(R.id.search_listview);
        home.findViewById(R.id.search_scroll_category_host).performClick();
        pick(values, "Haus", "1");
        AppHost.runUntil("one house", () -> "1 Objekt".equals(text(root, R.id.numResultsTextView)));
        // The rent radio shows zero matches for houses, but tapping it anyway still applies the
        // filter.
        assertEquals("Miete (0)", text(root, R.id.search_scroll_price_rent));
        home.findViewById(R.id.search_scroll_price_rent).performClick();
        AppHost.runUntil("no results", () -> "0 Objekt".equals(text(root, R.id.numResultsTextView)));
        assertTrue(home.findViewById(R.id.search_no_results_text).isShown());
        assertEquals("Ergebnisse anzeigen (0)", text(root, R.id.search_display_results));
        // With no results, the strip is empty and the "no results" text is shown.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.gridView)).getChildCount());

        home.findViewById(R.id.search_display_results).performClick();
        home.findViewById(R.id.map_button).performClick();
        // With nothing to show, the map is refused and stays hidden.
        assertEquals("Keine Objekte für die Karte vorhanden.", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home, "TAG_FRAGMENT_MAP_MULTIPLE_MARKER"));

        home.findViewById(R.id.search_button).performClick();
        home.findViewById(R.id.search_scroll_category_host).performClick();
        // Under the rent filter, the house's count is now 0; tapping the ticked value removes the
        // type from the query and leaves rent alone.
        pick(values, "Haus", "0");
        AppHost.runUntil("rent without the type", () -> "3 Einheiten in 2 Objekten".equals(text(root, R.id.numResultsTextView)));
        assertFalse(home.findViewById(R.id.search_no_results_text).isShown());
        assertFalse(home.getCurrentReloadURL().contains("/type/"));
    }

    /** Phone: offline, the search button is refused; with no results, Options' map is refused and the list stays. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void phoneSearchOfflineRefusedAndNoResultsRefuseTheMap() {
        final MainActivity home = AppHost.startHome();
        final View root = home.getWindow().getDecorView();
        setOnline(false);
        AppHost.runUntil("offline noticed", () -> home.findViewById(R.id.search_offline_text).isShown());
        // On the phone, the offline refusal keeps the search fragment from being shown.
        home.findViewById(R.id.homescreen_search_button).performClick();
        assertEquals("Die Suche ist ohne Internetverbindung nicht verfügbar.", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home, "TAG_SEARCH_FRAGMENT"));
        setOnline(true);
        AppHost.runUntil("online again", () -> !home.findViewById(R.id.search_offline_text).isShown()
                && shown(home, "TAG_FRAGMENT_DEATAILED_GRID_PHONE"));

        // scrolled past row 25, the grids' scroll listener stops rebinding row 0 that is out of
        // sight; a new result list still shows its own first project there
        home.getThAdapterNormalPhone().setHandleFirstItem(false);
        home.findViewById(R.id.homescreen_search_button).performClick();
        ListView values = (ListView) home.findViewById(R.id.search_listview);
        home.findViewById(R.id.search_scroll_category_host).performClick();
        pick(values, "Haus", "1");
        AppHost.runUntil("one house", () -> "1 Objekt".equals(text(root, R.id.homescreen_units_count)));
        final ViewGroup tiles = grid(home, "TAG_FRAGMENT_NORMAL_GRIDPHONE");
        AppHost.runUntil("one tile", () -> tiles.getChildCount() == 1);
        // The only tile must show the house, so row 0 was rebound for the new results even with
        // first-item handling switched off.
        assertEquals("Kurpark Residenz", text(tiles.getChildAt(0), R.id.title));
        home.findViewById(R.id.search_scroll_price_rent).performClick();
        AppHost.runUntil("no results", () -> "0 Objekt".equals(text(root, R.id.homescreen_units_count)));
        home.findViewById(R.id.search_display_results).performClick();

        // With no results, the map is refused, and the detailed list and bottom menu stay as they
        // were.
        choose(home, R.id.switch_map);
        assertEquals("Keine Objekte für die Karte vorhanden.", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(home, "TAG_FRAGMENT_MAP_MULTIPLE_MARKER"));
        assertTrue(shown(home, "TAG_FRAGMENT_DEATAILED_GRID_PHONE"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.homescreen_bottom_menu_parent).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(MainActivity home, String tag) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing fragment counts as not shown; an added but hidden fragment is not visible
        // either.
        return fragment != null && fragment.isVisible();
    }

    private static ViewGroup grid(MainActivity home, String tag) {
        // Throws NullPointerException if no fragment has this tag.
        return (ViewGroup) home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.grid_phone);
    }

    /** The item of a grid whose title is the given project name, or null. */
    private static View tile(ViewGroup grid, String projectName) {
        // Matches the exact title, case sensitive; only rows currently laid out are searched.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = (TextView) grid.getChildAt(i).findViewById(R.id.title);
            if (title != null && projectName.equals(title.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a tablet tile's image and waits until its overlay has slid open. */
    private static void openOverlay(final MainActivity home, final View tile) {
        tile.findViewById(R.id.img).performClick();
        AppHost.runUntil("overlay open", () -> tile.findViewById(R.id.load_expose) != null
                && tile.findViewById(R.id.load_expose).isShown()
                && !home.getThAdapter().isOneItemAlreadySelected);
    }

    /** Phone top bar: Options, the given view, TakeOver. */
    private static void choose(MainActivity home, int viewButton) {
        // The first press opens the options and the second, now reading Übernehmen, applies the
        // chosen view.
        home.findViewById(R.id.homescreen_options_button).performClick();
        home.findViewById(viewButton).performClick();
        home.findViewById(R.id.homescreen_options_button).performClick();
    }

    private static void assertExposeStarted(long projectId, String viewMode) throws Exception {
        // Robolectric removes the intent it returns, so each call checks the next activity
        // started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExposeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(projectId, intent.getLongExtra("ProjectID", 0));
        assertEquals(viewMode, intent.getStringExtra("ViewMode"));
        // The project id must also appear as the string pId in the Document extra's JSON.
        assertEquals("" + projectId, new JSONObject(intent.getStringExtra("Document")).getString("pId"));
    }

    /** The row of the facet value list showing the value, or null. */
    private static View row(ListView values, String value) {
        // Only rows currently laid out are searched, so an off-screen value is not found.
        for (int i = 0; i < values.getChildCount(); i++) {
            TextView text = (TextView) values.getChildAt(i).findViewById(R.id.scf_content_value);
            if (text != null && value.equals(text.getText().toString())) {
                return values.getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until the value list shows the value with its count and taps it. */
    private static void pick(final ListView values, final String value, final String count) {
        // Waiting for the count as well ensures the list shows counts for the current filter, such
        // as "(0)" for Haus once rent is applied.
        AppHost.runUntil(value + " listed", () -> row(values, value) != null && row(values, value).isShown()
                && ("(" + count + ")").equals(text(row(values, value), R.id.scf_content_count)));
        row(values, value).performClick();
    }

    private static void touch(View bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, the y is the bar's vertical middle, and
        // there are no meta keys.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
    }

    /** The tablet results are in the container; expanded shows five columns (the sixth tile in a second row), else one row. */
    private static void assertGrid(MainActivity home, int container, boolean expanded) {
        View results = home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT").getView();
        // The container is identified by the id of the results view's parent.
        assertEquals(container, ((View) results.getParent()).getId());
        final ViewGroup grid = (ViewGroup) results.findViewById(R.id.gridView);
        // Waits for six children with no layout pending, so their positions are final.
        AppHost.runUntil("grid laid out", () -> grid.getChildCount() == 6 && !grid.isLayoutRequested());
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        View sixth = grid.getChildAt(5);
        assertTrue(second.getTop() == first.getTop() && second.getLeft() > first.getLeft());
        // Expanded means five columns: the sixth tile wraps below the first at the same left. Not
        // expanded, it stays in the first row.
        assertEquals(expanded, sixth.getTop() > first.getTop() && sixth.getLeft() == first.getLeft());
    }

    private static List<Marker> markers(ClusteringMapFragment map) {
        // Reads the private markers list of the map object by reflection.
        return ReflectionHelpers.getField(map.getMap(), "markers");
    }

    private static Set<String> snippets(ClusteringMapFragment map) {
        // A set, so the comparison ignores order and duplicate snippets.
        Set<String> snippets = new HashSet<String>();
        for (Marker marker : markers(map)) {
            snippets.add(marker.getSnippet());
        }
        return snippets;
    }

    private static Set<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }

    private static Marker marker(ClusteringMapFragment map, String snippet) {
        // Returns the first marker with this snippet; none found fails the test.
        for (Marker marker : markers(map)) {
            if (snippet.equals(marker.getSnippet())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + snippet);
    }

    /**
     * A tap on a marker: the app's listener, then, when it leaves the tap to the map, what the
     * map does with it (the stand-in takes no touch): open the info window and centre on it.
     */
    private static void tapMarker(ClusteringMapFragment map, Marker marker) {
        GoogleMap googleMap = map.getMap();
        GoogleMap.OnMarkerClickListener listener = ReflectionHelpers.getField(googleMap, "onMarkerClickListener");
        // False from the listener means the app left the tap to the map, so the map's own reaction
        // follows: the info window opens and the camera centres on the marker at the current zoom.
        if (!listener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), googleMap.getCameraPosition().zoom));
        }
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi when online; null, meaning no active network, when offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
