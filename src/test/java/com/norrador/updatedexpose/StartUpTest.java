/*
 * Drives MainActivity under Robolectric against the stub server's data and checks what start-up
 * leaves in external storage and on screen, on tablet and phone configurations. Expected values
 * come from the JSON files under stubs/server/data through server(), while storage(), read() and
 * write() reach the serialized HashMap caches the app keeps. To see which parts a sync reloads,
 * tests set cache file times to 0 or edit stored stamps before a relaunch, then check which times
 * became nonzero. Connectivity is switched with setOnline, and AppHost handles launch, waiting and
 * teardown.
 */
package com.norrador.updatedexpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.service.SyncService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Start-up (J1), re-sync after an hour away (J2), connectivity watch (J3), server-driven branding
 * (J4) and the cache clean-up on a new app version (J18), against the replacement server, with
 * the offline branches of the start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @After
    public void closeApp() {
        // Runs after every test, so teardown goes through AppHost whatever the test left running.
        AppHost.closeApp();
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j1_tabletStartSyncsCachesAndBuildsHome() throws Exception {
        MainActivity home = AppHost.startHome();

        assertStored();
        // The expected text is built from projects.json, so the sum of countUnits and the project
        // count must both match the label.
        assertEquals(resultCount(), ((TextView) home.findViewById(R.id.numResultsTextView)).getText().toString());
        // containsAll ignores order and extra texts; only shown views are collected, so a name in
        // a hidden view does not count.
        assertTrue(shownTexts(home).containsAll(projectNames()));
        FragmentManager fm = home.getSupportFragmentManager();
        // Tags are matched literally, spelling included; a tag that was never added returns null
        // and the isVisible call would throw.
        assertTrue(fm.findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER").isVisible());
        assertTrue(fm.findFragmentByTag("TAG_FARGMENT_SIDE_MENU").isVisible());
        assertTrue(fm.findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT").isVisible());
        assertTrue(fm.findFragmentByTag("TAG_FRAGMENT_NAVIGATION").isVisible());
        // The map fragment is added on the tablet but stays hidden.
        assertFalse(fm.findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER").isVisible());
        // The phone's detailed grid is never added in the tablet layout.
        assertEquals(null, fm.findFragmentByTag("TAG_FRAGMENT_DEATAILED_GRID_PHONE"));
    }

    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j1_phoneStartSyncsCachesAndBuildsHome() throws Exception {
        MainActivity home = AppHost.startHome();

        assertStored();
        // The phone shows the count in a different view than the tablet.
        assertEquals(resultCount(), ((TextView) home.findViewById(R.id.homescreen_units_count)).getText().toString());
        assertTrue(shownTexts(home).containsAll(projectNames()));
        assertTrue(home.findViewById(R.id.homescreen_bottom_menu).isShown());
        FragmentManager fm = home.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("TAG_FRAGMENT_DEATAILED_GRID_PHONE").isVisible());
        assertFalse(fm.findFragmentByTag("TAG_FRAGMENT_NORMAL_GRIDPHONE").isVisible());
        assertFalse(fm.findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER").isVisible());
        // The view flipper is tablet-only and is never added on the phone.
        assertEquals(null, fm.findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER"));
    }

    // MainActivity measures the pause with System.currentTimeMillis; instrumented, it reads the
    // Robolectric clock, which the test advances
    @Test
    @Config(qualifiers = AppHost.TABLET, instrumentedPackages = "com.norrador.updatedexpose.gui")
    public void j2_tabletResyncAfterAnHourLoadsOnlyTheNewerPart() throws Exception {
        ActivityController<MainActivity> app = AppHost.launchHome();
        final MainActivity home = app.get();
        AppHost.waitForHome(home);
        // Setting each part's time to 0 works as a marker: any later rewrite shows as a nonzero
        // lastModified.
        File[] parts = {storage("design/attributes.txt"), storage("magazine.txt"), storage("company.txt")};
        for (File part : parts) {
            // setLastModified returns false when the time cannot be set, so a failed marker fails
            // the test here instead of later.
            assertTrue(part.setLastModified(0));
        }

        // an hour away, nothing newer on the server: the splash shows and only hides again
        awayForAnHour(app);
        // The splash is checked right after resume, before it hides again.
        assertTrue(splashShown(home));
        AppHost.runUntil("splash hidden", () -> !splashShown(home));
        // With the stored stamps equal to the server's, no part is rewritten and every marker
        // stays at 0.
        for (File part : parts) {
            assertEquals(part.getName(), 0, part.lastModified());
        }

        // the stored magazine stamp is older than the server's: only the magazine is loaded again
        HashMap<String, Object> sync = read(storage("sync.txt"));
        // Stamps are stored as strings; "1" differs from the server's magazineModified, so only
        // the magazine counts as out of date.
        sync.put("magazineModified", "1");
        write(sync, storage("sync.txt"));
        awayForAnHour(app);
        assertTrue(splashShown(home));
        AppHost.runUntil("splash hidden", () -> !splashShown(home));
        // parts[0], parts[1] and parts[2] are attributes, magazine and company, so only the middle
        // one may have been rewritten.
        assertEquals(0, parts[0].lastModified());
        assertNotEquals(0, parts[1].lastModified());
        assertEquals(0, parts[2].lastModified());
        // After the reload the stored stamp is the server's again, compared as a string.
        assertEquals(server("magazine.json").get("magazineModified").toString(), read(storage("sync.txt")).get("magazineModified"));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER").isVisible());
    }

    /** The pause is measured across activity instances: a relaunch within the hour syncs once. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void relaunchWithinTheHourSyncsOnce() {
        // The first instance is fully destroyed before the second launch, so the pause is measured
        // across two activity objects.
        ActivityController<MainActivity> first = AppHost.launchHome();
        AppHost.waitForHome(first.get());
        first.pause().stop().destroy();

        final MainActivity home = AppHost.launchHome().get();

        // Robolectric records every service started since the test began, so this list covers both
        // launches.
        List<String> syncs = new ArrayList<>();
        for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (service.getComponent().getClassName().equals(SyncService.class.getName())) {
                syncs.add(service.getAction());
            }
        }
        // Exactly one INTENT_CHECK_SYNC entry: the relaunch within the hour started no second
        // sync.
        assertEquals(Arrays.asList("INTENT_CHECK_SYNC"), syncs);
        // Lets the second home finish building before teardown.
        AppHost.waitForHome(home);
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j3_tabletConnectionLossHidesResultsUntilBack() {
        final MainActivity home = AppHost.startHome();
        final FragmentManager fm = home.getSupportFragmentManager();

        // Clearing the active network is how the app sees offline; runUntil then polls until its
        // connectivity watch reacts.
        setOnline(false);
        AppHost.runUntil("offline text", () -> home.findViewById(R.id.search_offline_text).isShown());
        AppHost.runUntil("results hidden", () -> !fm.findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT").isVisible()
                && !fm.findFragmentByTag("TAG_FRAGMENT_NAVIGATION").isVisible());

        // Results and navigation must come back on their own once a network is active again.
        setOnline(true);
        AppHost.runUntil("results shown", () -> fm.findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT").isVisible()
                && fm.findFragmentByTag("TAG_FRAGMENT_NAVIGATION").isVisible());
        assertFalse(home.findViewById(R.id.search_offline_text).isShown());
    }

    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j3_phoneConnectionLossHidesGridsUntilBack() {
        final MainActivity home = AppHost.startHome();
        final FragmentManager fm = home.getSupportFragmentManager();

        setOnline(false);
        AppHost.runUntil("offline text", () -> home.findViewById(R.id.search_offline_text).isShown());
        // On the phone, loss of connection hides the detailed grid; the normal grid must not
        // appear in its place.
        AppHost.runUntil("grid hidden", () -> !fm.findFragmentByTag("TAG_FRAGMENT_DEATAILED_GRID_PHONE").isVisible());
        assertFalse(fm.findFragmentByTag("TAG_FRAGMENT_NORMAL_GRIDPHONE").isVisible());

        setOnline(true);
        AppHost.runUntil("grid shown", () -> fm.findFragmentByTag("TAG_FRAGMENT_DEATAILED_GRID_PHONE").isVisible());
        assertFalse(home.findViewById(R.id.search_offline_text).isShown());
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j4_tabletTilesShowTheServersDesign() throws Exception {
        MainActivity home = AppHost.startHome();

        JSONObject design = server("design.json").getJSONObject("attributes");
        TextView title = tileTitle(home);
        // The server gives the colour as RGB hex without alpha; OR-ing 0xFF000000 makes it opaque,
        // e.g. "1A2B3C" gives 0xFF1A2B3C.
        assertEquals(0xFF000000 | Integer.parseInt(design.getString("SearchInfoViewHeadlineColor"), 16), title.getCurrentTextColor());
        // The size is in sp, so multiplying by scaledDensity gives the pixel size getTextSize
        // reports, within 0.01.
        assertEquals(design.getInt("SearchInfoViewHeadlineFontSize") * home.getResources().getDisplayMetrics().scaledDensity,
                title.getTextSize(), 0.01);
    }

    /** An alpha of 1-6 % is under 16 of 255 and must still give two hex digits. */
    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j4_designAlphaUnderSixteenGivesItsColour() throws Exception {
        ActivityController<MainActivity> first = AppHost.launchHome();
        AppHost.waitForHome(first.get());
        // The first launch has filled the cache; the alphas are then edited in the stored
        // attributes, which the second start is expected to use.
        HashMap<String, Object> attributes = read(storage("design/attributes.txt"));
        attributes.put("SearchInfoViewBackgroundFromAlpha", "3");
        attributes.put("SearchResultBorderAlpha", "5");
        write(attributes, storage("design/attributes.txt"));
        // Destroying the first instance before editing takes effect means the next start reads the
        // changed cache.
        first.pause().stop().destroy();

        MainActivity home = AppHost.startHome();

        JSONObject design = server("design.json").getJSONObject("attributes");
        TextView title = tileTitle(home);
        // 3 % of 255 = 8, 5 % = 13 = 0D
        assertEquals(0x08000000 | Integer.parseInt(design.getString("SearchInfoViewBackgroundFromColor"), 16), background(title));
        // The border colour is expected on the tile view that holds the title, not on the title
        // itself.
        assertEquals(0x0D000000 | Integer.parseInt(design.getString("SearchResultBorderColor"), 16), background((View) title.getParent()));
    }

    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j18_newAppVersionCleansCachesAndDownloadsAgain() throws Exception {
        ActivityController<MainActivity> first = AppHost.launchHome();
        AppHost.waitForHome(first.get());
        // All five caches are marked with time 0, so each must be rewritten by the download after
        // the version change.
        File[] caches = {storage("sync.txt"), storage("magazine.txt"), storage("company.txt"),
                storage("design/attributes.txt"), storage("design/images.txt")};
        for (File cache : caches) {
            assertTrue(cache.setLastModified(0));
        }
        // The .nomedia file is deleted so the test can see the clean-up create it again.
        File nomedia = new File(Environment.getExternalStorageDirectory(), ".data/.nomedia");
        assertTrue(nomedia.delete());
        // A data/demo directory outside .data is created with a file in it; the clean-up must
        // remove the whole directory.
        File oldMain = new File(Environment.getExternalStorageDirectory(), "data/demo");
        assertTrue(oldMain.mkdirs() && new File(oldMain, "sync.txt").createNewFile());
        // an older install, registered, left its version (only the GCM registration stores it)
        Context context = RuntimeEnvironment.getApplication();
        final SharedPreferences prefs = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        // Waits for registration so that the appVersion written next is not replaced by the
        // registration's own write.
        AppHost.runUntil("device registered", () -> prefs.getBoolean("PROPERTY_DEVICE_REGISTERED", false));
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // One less than the installed versionCode makes the stored version look older; commit
        // writes synchronously before the instance is destroyed.
        prefs.edit().putInt("appVersion", versionCode - 1).commit();
        first.pause().stop().destroy();

        MainActivity home = AppHost.startHome();

        // After the new start, .nomedia is back, the old directory is gone and every cache has a
        // new time.
        assertTrue(nomedia.exists());
        assertFalse(oldMain.exists());
        for (File cache : caches) {
            assertNotEquals(cache.getName(), 0, cache.lastModified());
        }
        assertTrue(shownTexts(home).containsAll(projectNames()));
    }

    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void firstStartOfflineAsksToTryAgain() throws Exception {
        // Offline before the very first launch, so there is no cache to build the home from.
        setOnline(false);
        final MainActivity home = AppHost.launchHome().get();

        // With no cache, the start shows a dialog asking to try again and stays on the splash
        // without storing anything.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.NoConnectionForInit), shadowOf(dialog).getMessage().toString());
        assertTrue(splashShown(home));
        assertFalse(storage("sync.txt").exists());

        // Going online first, then pressing the positive button, makes the retry succeed and the
        // home build.
        setOnline(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitForHome(home);
        assertTrue(storage("sync.txt").exists());
        assertTrue(shownTexts(home).containsAll(projectNames()));
    }

    /**
     * A first start while the server fails: its design answer, then its media. The app asks again
     * until each has come, and only then leaves the splash, with every design image stored.
     */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void firstStartWhileTheServerFailsWaitsForItsAnswers() throws Exception {
        // URL_DESIGN and the default ProxySelector are shared, static state; both are saved here
        // and restored in finally so later tests are unaffected.
        String design = CONST.URL_DESIGN;
        ProxySelector network = ProxySelector.getDefault();
        try {
            // Appending "missing/" points design requests at a path the stub server does not
            // answer.
            CONST.URL_DESIGN = design + "missing/";
            final MainActivity home = AppHost.launchHome().get();
            // After this run the splash must still be up, since the design answer never came.
            AppHost.runFor(3000);
            assertTrue(splashShown(home));
            CONST.URL_DESIGN = design;
            // With the design URL restored, this selector throws for any URI whose path contains
            // /media/, so every media request that consults it fails while other requests go
            // direct.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    if (uri.getPath().contains("/media/")) {
                        throw new IllegalArgumentException("media unreachable");
                    }
                    return Collections.singletonList(Proxy.NO_PROXY);
                }

                // Left empty: failed connections need no reporting here.
                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            AppHost.runFor(3000);
            assertTrue(splashShown(home));
            // Restoring the network lets the media arrive; only then may the home appear, with
            // every design image stored.
            ProxySelector.setDefault(network);
            AppHost.waitForHome(home);
            assertStored();
        } finally {
            CONST.URL_DESIGN = design;
            ProxySelector.setDefault(network);
        }
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void startOfflineWithCacheBuildsHomeFromCache() throws Exception {
        // The first launch fills the cache so the offline start below has something to build from.
        ActivityController<MainActivity> first = AppHost.launchHome();
        AppHost.waitForHome(first.get());
        first.pause().stop().destroy();
        // the cached magazine is older than the server's: online it would be loaded again
        HashMap<String, Object> sync = read(storage("sync.txt"));
        sync.put("magazineModified", "1");
        write(sync, storage("sync.txt"));
        // The magazine is both marked out of date and time-stamped 0; an online start would
        // rewrite it.
        assertTrue(storage("magazine.txt").setLastModified(0));

        setOnline(false);
        final MainActivity home = AppHost.launchHome().get();
        AppHost.waitForHome(home);

        // With a cache present, no try-again dialog appears.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Still 0: offline, the outdated magazine was not loaded again.
        assertEquals(0, storage("magazine.txt").lastModified());
        // The home is built from cache and shows the offline text.
        assertTrue(home.findViewById(R.id.search_offline_text).isShown());
        FragmentManager fm = home.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER").isVisible());
        assertTrue(fm.findFragmentByTag("TAG_FARGMENT_SIDE_MENU").isVisible());
    }

    // ---------------------------------------------------------------------------------------

    /** What J1's sync left in storage: the server's sync stamps, the caches and the design images. */
    private static void assertStored() throws Exception {
        // Every stamp is compared as a string, so the JSON values go through toString before
        // comparing.
        HashMap<String, Object> sync = read(storage("sync.txt"));
        JSONObject company = server("company.json").getJSONObject("company");
        assertEquals(company.get("companyId").toString(), sync.get("companyId"));
        assertEquals(company.get("companyModified").toString(), sync.get("companyModified"));
        assertEquals(server("design.json").get("designStructModified").toString(), sync.get("designStructModified"));
        assertEquals(server("magazine.json").get("magazineModified").toString(), sync.get("magazineModified"));
        assertTrue(storage("magazine.txt").exists());
        assertTrue(storage("company.txt").exists());
        assertTrue(storage("design/attributes.txt").exists());
        assertTrue(storage("design/images.txt").exists());
        // one image per design key, the normal (not retina) one at this density
        JSONObject design = server("design.json");
        JSONObject images = design.getJSONObject("images");
        // Each images key maps to an array whose first entry is the expected id; the file is named
        // id + "_" + imagesModified + ".png", e.g. id "logo" with imagesModified "5" gives
        // design/logo_5.png.
        for (Iterator<String> keys = images.keys(); keys.hasNext(); ) {
            String id = images.getJSONArray(keys.next()).getString(0);
            assertTrue(id, storage("design/" + id + "_" + design.getString("imagesModified") + ".png").exists());
        }
    }

    private static void awayForAnHour(ActivityController<MainActivity> app) {
        // Pausing, then advancing the Robolectric clock by an hour before resuming, makes the
        // resume see a pause of one hour.
        app.pause();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        app.resume();
    }

    private static boolean splashShown(MainActivity home) {
        // Checks the container's own visibility, not isShown, so a hidden parent does not affect
        // the result.
        return home.findViewById(R.id.splash_screen_container).getVisibility() == View.VISIBLE;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is read as offline; online installs a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(online ? connectedNetwork() : null);
    }

    private static NetworkInfo connectedNetwork() {
        // Connected Wi-Fi, subtype 0, available, in the CONNECTED state.
        return org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    private static TextView tileTitle(MainActivity home) {
        // Takes the grid inside the search-result fragment; that fragment's view must already
        // exist.
        final ViewGroup grid = (ViewGroup) home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT")
                .getView().findViewById(R.id.gridView);
        // Tiles are added after the data loads, so this polls until the grid has at least one
        // child.
        AppHost.runUntil("tiles", () -> grid.getChildCount() > 0);
        // The first tile's title view stands for all tiles.
        return (TextView) grid.getChildAt(0).findViewById(R.id.title);
    }

    private static int background(View view) {
        // Throws if the background is not a ColorDrawable; the returned int includes the alpha
        // byte.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** "12 Einheiten in 6 Objekten" from the server's projects. */
    private static String resultCount() throws Exception {
        // Two projects with countUnits 5 and 7 give "12 Einheiten in 2 Objekten".
        JSONArray projects = server("projects.json").getJSONArray("projects");
        int units = 0;
        for (int i = 0; i < projects.length(); i++) {
            units += projects.getJSONObject(i).getInt("countUnits");
        }
        return units + " Einheiten in " + projects.length() + " Objekten";
    }

    private static List<String> projectNames() throws Exception {
        // Names keep the order of projects.json; the callers compare with containsAll, so the
        // order is not checked.
        JSONArray projects = server("projects.json").getJSONArray("projects");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < projects.length(); i++) {
            names.add(projects.getJSONObject(i).getString("projectName"));
        }
        return names;
    }

    private static List<String> shownTexts(MainActivity home) {
        List<String> texts = new ArrayList<>();
        // Starts at the decor view, so texts from every part of the window are collected.
        collectTexts(home.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not shown is skipped with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            // Empty texts are added too; they never match a project name, so they do no harm.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A file in the app's main storage directory (external storage, .data/USER). */
    private static File storage(String name) {
        // The app's storage path is built from external storage, .data and the demo user
        // directory.
        return new File(Environment.getExternalStorageDirectory(), ".data/demo/" + name);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> read(File file) throws Exception {
        // Reads one Java-serialized object; the cast is unchecked, so a map with other value types
        // fails only where a value is used.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (HashMap<String, Object>) in.readObject();
        }
    }

    private static void write(Object object, File file) throws Exception {
        // Replaces the whole file with one serialized object, the form read() expects.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        }
    }

    private static JSONObject server(String file) throws Exception {
        // The path is relative, so the tests must run from the project directory; the bytes are
        // decoded as UTF-8.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), StandardCharsets.UTF_8));
    }
}
