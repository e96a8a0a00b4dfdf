/*
 * Drives the home and exposé activities under Robolectric to check saving a project to favourite
 * lists, the offline download with its queue, opening a stored favourite without network, and
 * creating, renaming and deleting lists. Each test starts the home activity through startHome and
 * opens the exposé with openPhoneExpose or openTabletExpose, which pause home before starting the
 * next activity. backToHome returns by finishing the exposé, resuming home and destroying finished
 * activities, in that order. The outcome is read back through a fresh RealmHandler per call and
 * through the files under exposeDir and companyDir. networkOff replaces the JVM-wide ProxySelector
 * and opens a socket, and the second @After method puts the selector back and closes that socket.
 */
package com.norrador.updatedexpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.fragment.phone.ExposeFragment;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.model.adapter.FavoritesListSelectionObject;
import com.norrador.updatedexpose.realm.RealmHandler;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J9 (save a favourite from the exposé) and J14 (favourite lists on the home screen) against the
 * replacement server (stubs/server): project "Wohnpark Mainufer" (101, view mode 0) of company 7.
 * The home activity is paused while the exposé is in front and resumed on the way back, as
 * Android does, so its receiver hears the media downloads only while it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @After
    public void closeApp() {
        AppHost.closeApp();
    }

    /**
     * The project the tests open. OFFLINE_LIST and ONLINE_LIST are the ids the assertions expect
     * "Meine Merkliste II" and "Meine Merkliste" to have; the tablet test then expects a new list
     * to get id 3, and only ONLINE_LIST to remain after the deletions.
     */
    private static final long PROJECT = 101;
    private static final long ONLINE_LIST = 1;
    private static final long OFFLINE_LIST = 2;

    private ActivityController<MainActivity> homeController;
    private MainActivity home;
    private ExposeActivity expose;
    /**
     * Captured when the test instance is built, before networkOff can replace the default, so
     * networkBack can put the original selector back.
     */
    private final ProxySelector network = ProxySelector.getDefault();
    /**
     * Set only by networkOff, so it stays null in tests that keep the network and networkBack must
     * check for that.
     */
    private ServerSocket deadProxy;

    @After
    public void networkBack() throws IOException {
        // The default ProxySelector is shared by the whole JVM; left in place, it would send every
        // later test's URL connections to a proxy that hangs up.
        ProxySelector.setDefault(network);
        if (deadProxy != null) {
            // Closing the socket makes the blocked accept in networkOff's thread throw, which ends
            // that thread's loop.
            deadProxy.close();
        }
    }

    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j9_phoneSavesFavouriteOnOnlineAndOfflineList() {
        // The first save to the online list stores the entry at once, and a second save to the
        // same list is refused with a toast; only the toast's prefix is compared.
        openPhoneExpose("Wohnpark Mainufer");
        chooseList(phoneFavouritesButton(), "Meine Merkliste");
        assertTrue(realm().listEntryDatasetExists(ONLINE_LIST, PROJECT));
        chooseList(phoneFavouritesButton(), "Meine Merkliste");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(home.getString(R.string.favouriteAlreadyExist)));

        // A save to the offline list is not stored directly but only queued, and it is taken off
        // the queue once the media download finishes.
        chooseList(phoneFavouritesButton(), "Meine Merkliste II");
        assertTrue(realm().queueEntryExists(PROJECT, OFFLINE_LIST));
        backToHome();
        // the home screen shows the download queue, a row with the project's title and progress,
        // until the download is done
        final View queueHost = home.findViewById(R.id.favDownloadQueueHost);
        final Adapter queue = ((ListView) home.findViewById(R.id.favDownloadQueue)).getAdapter();
        assertEquals(View.VISIBLE, queueHost.getVisibility());
        // A queue row reads as the project title, a colon and the section being loaded, then two
        // spaces and the percentage, here still 0.
        assertEquals("Wohnpark Mainufer: die Lage  0 %", queue.getItem(0).toString());
        final List<String> rows = new ArrayList<>();
        // Records the first row on every change, or an empty string once the queue is empty,
        // because the 100 % row is visible only briefly before the queue clears.
        queue.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rows.add(queue.isEmpty() ? "" : queue.getItem(0).toString());
            }
        });
        // The queue host is expected to hide only after the offline entry exists, so the
        // visibility is waited for separately.
        awaitOfflineFavourite();
        AppHost.runUntil("download queue hidden", () -> queueHost.getVisibility() == View.GONE);
        assertTrue(rows.toString(), rows.contains("Wohnpark Mainufer: die Lage  100 %"));
        assertTrue(queue.isEmpty());
        assertFalse(realm().queueEntryExists(PROJECT, OFFLINE_LIST));
        // These are the image, the PDF and the company image the download is expected to write,
        // checked by the file names the code expects.
        assertTrue(new File(exposeDir(), "1011_1700001101.png").isFile());
        assertTrue(new File(exposeDir(), "51012_1700001101.pdf").length() > 0);
        assertTrue(new File(companyDir(), "801_1700000300.png").isFile());

        home.findViewById(R.id.homescreen_menu_favorites_button).performClick();
        ViewPager pager = favouritesPager();
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 is the online list and page 1 the offline list, and each is expected to show the
        // project with its location.
        for (int page = 0; page < 2; page++) {
            assertEquals("Frankfurt", text(showPage(pager, page).findViewById(R.id.location)));
        }
    }

    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j14_phoneOfflineFavouriteOpensWithoutNetworkAndIsDeleted() throws IOException {
        openPhoneExpose("Wohnpark Mainufer");
        // The download runs while the exposé is still open, and it is closed only after the
        // offline entry exists.
        chooseList(phoneFavouritesButton(), "Meine Merkliste II");
        awaitOfflineFavourite();
        // the exposé, opened online, is closed after the download: the favourite keeps its PDFs
        backToHome();
        home.findViewById(R.id.homescreen_menu_favorites_button).performClick();
        ViewPager pager = favouritesPager();
        // Page 1 is the offline list. This view is reused after the exposé returns, which works
        // because the home activity is only paused and resumed, never re-created.
        View favourite = showPage(pager, 1);

        // Network goes off only now, so the exposé below can load its content only from storage.
        networkOff();
        favourite.findViewById(R.id.favorites_element).performClick();
        homeController.pause();
        expose = AppHost.startNextActivity(ExposeActivity.class);
        // The exposé is expected to open in offline mode because the network is off.
        assertTrue(expose.getOfflineAccess());
        assertEquals("WOHNPARK MAINUFER", text(expose.findViewById(R.id.expose_project_title)));
        // Decoded from the stored file only to get its dimensions; sameSize compares width and
        // height, not pixels.
        final Bitmap stored = BitmapFactory.decodeFile(new File(exposeDir(), "1011_1700001101.png").getPath());
        final ImageView image = (ImageView) ((ViewPager) expose.findViewById(R.id.expose_project_diashow_pager)).getChildAt(0).findViewById(R.id.diashow_image);
        AppHost.runUntil("first image from storage", () -> image.getDrawable() instanceof BitmapDrawable && sameSize(((BitmapDrawable) image.getDrawable()).getBitmap(), stored));
        // the phone's rows open documents only online; the PDF screen shows the stored one
        @SuppressWarnings("unchecked")
        HashMap<String, Object> documentData = (HashMap<String, Object>) expose.getProjectDocumentsHashMap().values().iterator().next();
        // The first document's data from the exposé is handed directly to the full-screen PDF
        // screen; the PDF view's private file field is then read by reflection and compared with
        // the stored file.
        expose.showFullscreenPdfFragment("d", documentData);
        final File document = new File(exposeDir(), "51012_1700001101.pdf");
        AppHost.runUntil("stored document shown", () -> expose.findViewById(R.id.pdfview) != null && document.equals(ReflectionHelpers.getField(expose.findViewById(R.id.pdfview), "file")));
        // turned with an image and the website open above it: Android re-creates the exposé and
        // each full-screen page as it was opened, and the inline map keeps its buttons hidden
        expose.showFullscreenSlideShowFragment(1);
        expose.displayHomepageRequest("http://www.mainufer-immobilien.example");
        // AppHost.recreate returns the new activity, so the field must be reassigned; the
        // fragments are then looked up by tag in the new fragment manager.
        expose = AppHost.recreate(expose);
        final FragmentManager pages = expose.getSupportFragmentManager();
        AppHost.runUntil("stored document shown again", () -> document.equals(ReflectionHelpers.getField(
                pages.findFragmentByTag("TAG_FRAGMENT_EXPOSE_FULLSCREEN_PDF").getView().findViewById(R.id.pdfview), "file")));
        assertEquals(1, ((ViewPager) pages.findFragmentByTag("TAG_FRAGMENT_EXPOSE_FULLSCREEN_SLIDESHOW").getView()
                .findViewById(R.id.expose_project_fullscreen_pager)).getCurrentItem());
        assertEquals("http://www.mainufer-immobilien.example", shadowOf((WebView) pages.findFragmentByTag("TAG_FRAGMENT_EXPOSE_FULLSCREEN_WEBVIEW")
                .getView().findViewById(R.id.fullscreen_webview)).getLastLoadedUrl());
        for (Fragment page : pages.getFragments()) {
            if (page instanceof ExposeFragment) {
                // Each ExposeFragment's inline map is found by tag among its child fragments, and
                // its private buttonLayout field is read by reflection.
                View buttons = ReflectionHelpers.getField(page.getChildFragmentManager().findFragmentByTag("TAG_FRAGMENT_SINGLE_MAP"), "buttonLayout");
                assertEquals(View.GONE, buttons.getVisibility());
            }
        }
        // The three presses are expected to close the three full-screen pages, so that the press
        // inside backToHome finishes the exposé, which backToHome asserts.
        expose.onBackPressed();
        expose.onBackPressed();
        expose.onBackPressed();

        backToHome();
        // Tapping this view removes the favourite: the offline list becomes empty, its entry is
        // gone, and both media directories are deleted.
        favourite.findViewById(R.id.favoritesView).performClick();
        assertEquals(0, shownList(pager).getAdapter().getCount());
        assertFalse(realm().listEntryDatasetExists(OFFLINE_LIST, PROJECT));
        assertFalse(exposeDir().exists());
        assertFalse(companyDir().exists());
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j14_tabletListsAreCreatedRenamedOpenedAndDeleted() {
        openTabletExpose("Wohnpark Mainufer");
        // The tablet exposé has its own favourites button in the layout, whereas the phone keeps
        // it in the action bar.
        chooseList(expose.findViewById(R.id.expose_button_fav), "Meine Merkliste II");
        backToHome();
        // Here the download is awaited after returning home, unlike the phone tests, which await
        // it while the exposé is still shown.
        awaitOfflineFavourite();
        home.findViewById(R.id.favorites_button).performClick();
        ViewPager pager = favouritesPager();
        assertEquals(2, pager.getAdapter().getCount());
        home.findViewById(R.id.nav_image).performClick();

        // A new list named "Urlaub" with the switch checked is expected to become list 3, flagged
        // offline, and its page is expected to be selected, as index 2 of three.
        home.findViewById(R.id.addListButton).performClick();
        AlertDialog newList = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) newList.findViewById(R.id.new_list_name_text)).setText("Urlaub");
        ((CompoundButton) newList.findViewById(R.id.switch_online_offline)).setChecked(true);
        pressOk(newList);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(realm().getListOfflineFlag(3));

        // In edit mode a tile opens the rename dialog; the new name must reach both the pager's
        // page title and the stored list name.
        home.findViewById(R.id.editListButton).performClick();
        listTile("Urlaub").performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) rename.findViewById(R.id.edit_list_name_text)).setText("Ferien");
        pressOk(rename);
        assertEquals("Ferien", pager.getAdapter().getPageTitle(2));
        assertEquals("Ferien", realm().getListValue(3, "listName"));
        home.findViewById(R.id.doneEditingListButton).performClick();
        // Once editing is done, a tile tap turns the pager to that list's page, here index 0.
        listTile("Meine Merkliste").performClick();
        assertEquals(0, pager.getCurrentItem());

        home.findViewById(R.id.deleteModeButton).performClick();
        // With all three lists selected, the delete is refused with a toast, because at least one
        // list must remain.
        for (String list : new String[] {"Meine Merkliste", "Meine Merkliste II", "Ferien"}) {
            listTile(list).performClick();
        }
        home.findViewById(R.id.deleteListButton).performClick();
        assertEquals(home.getString(R.string.lastListDeletionForbidden), ShadowToast.getTextOfLatestToast());
        // the list between the two others goes first: the page that moves into its place shows its own, empty list
        listTile("Meine Merkliste").performClick();
        listTile("Ferien").performClick();
        home.findViewById(R.id.deleteListButton).performClick();
        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Ferien", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1, false);
        AppHost.runUntil("Ferien's page", () -> shownList(pager) != null);
        assertEquals(0, shownList(pager).getAdapter().getCount());

        home.findViewById(R.id.deleteModeButton).performClick();
        listTile("Ferien").performClick();
        home.findViewById(R.id.deleteListButton).performClick();
        pressOk(ShadowAlertDialog.getLatestAlertDialog());
        // Deleting "Ferien" leaves only the online list. The media directories are gone because
        // the offline list that held the project was deleted.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Meine Merkliste", pager.getAdapter().getPageTitle(0));
        assertEquals(Collections.singletonList(ONLINE_LIST), realm().getListIds());
        assertFalse(exposeDir().exists());
        assertFalse(companyDir().exists());
    }

    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j9_offlineListNeedsNetworkAndTakesAProjectOnce() {
        openPhoneExpose("Wohnpark Mainufer");
        // This local NetworkInfo hides the ProxySelector field of the same name within this
        // method; it is kept to restore connectivity later.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is what the app reads as offline, so the save to the offline list
        // is refused and nothing is queued.
        shadowOf(cm).setActiveNetworkInfo(null);
        chooseList(phoneFavouritesButton(), "Meine Merkliste II");
        assertEquals(home.getString(R.string.noConnectionForSaveOfflineFavorite), ShadowToast.getTextOfLatestToast());
        assertFalse(realm().queueEntryExists(PROJECT, OFFLINE_LIST));

        // Restoring the saved NetworkInfo makes the save succeed and queue the project.
        shadowOf(cm).setActiveNetworkInfo(network);
        chooseList(phoneFavouritesButton(), "Meine Merkliste II");
        assertTrue(realm().queueEntryExists(PROJECT, OFFLINE_LIST));
        // A second save to the same offline list while its download is queued is refused with the
        // downloading toast, so a project is queued only once.
        chooseList(phoneFavouritesButton(), "Meine Merkliste II");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(home.getString(R.string.favouriteIsDownloading)));
    }

    /**
     * On the tablet, a tile first opens an overlay from its image, and only the overlay's
     * load_expose button starts the exposé.
     */
    private void openTabletExpose(String projectName) {
        startHome();
        final ViewGroup grid = (ViewGroup) home.findViewById(R.id.gridView);
        // The grid fills after the server answers, so the tile is waited for before it is looked
        // up.
        AppHost.runUntil("tile of " + projectName, () -> child(grid, projectName) != null);
        final View tile = child(grid, projectName);
        tile.findViewById(R.id.img).performClick();
        AppHost.runUntil("overlay open", () -> tile.findViewById(R.id.load_expose).isShown());
        tile.findViewById(R.id.load_expose).performClick();
        // Home is paused before the exposé starts, so its receiver hears the downloads only after
        // backToHome resumes it.
        homeController.pause();
        expose = AppHost.startNextActivity(ExposeActivity.class);
        // The exposé counts as loaded when its loading container is gone.
        AppHost.runUntil("exposé loaded", () -> expose.findViewById(R.id.expose_loading_container).getVisibility() == View.GONE);
    }

    /** Presses the dialog's OK button; the dialog hands the click on through the main looper. */
    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without idling the main looper, the dialog's click would not have been handled when the
        // caller's next assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pager of the favourites screen, one page per list. */
    private ViewPager favouritesPager() {
        // Throws a NullPointerException unless the favourites fragment has been added, so call it
        // only after opening the favourites screen.
        return (ViewPager) home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES").getView().findViewById(R.id.pager);
    }

    /** The tile of a favourite list in the list navigation (online or offline grid). */
    private View listTile(String listName) {
        // The online grid is searched before the offline one; a matching tile returns its preview
        // image, the view the tests click.
        for (int grid : new int[] {R.id.gridViewOnline, R.id.gridViewOffline}) {
            View tile = child((ViewGroup) home.findViewById(grid), listName, R.id.list_title);
            if (tile != null) {
                return tile.findViewById(R.id.previewImage);
            }
        }
        throw new AssertionError("no list tile " + listName);
    }

    private void openPhoneExpose(String projectName) {
        startHome();
        final ViewGroup grid = (ViewGroup) home.findViewById(R.id.grid_phone);
        AppHost.runUntil("tile of " + projectName, () -> child(grid, projectName) != null);
        // On the phone, a tap on the card starts the exposé directly, with no overlay.
        child(grid, projectName).performClick();
        homeController.pause();
        expose = AppHost.startNextActivity(ExposeActivity.class);
        AppHost.runUntil("exposé loaded", () -> expose.findViewById(R.id.expose_loading_container).getVisibility() == View.GONE);
    }

    private void startHome() {
        homeController = AppHost.launchHome();
        home = homeController.get();
        // Blocks until the home screen is ready, so callers can look up its views at once.
        AppHost.waitForHome(home);
    }

    private View phoneFavouritesButton() {
        // The phone's favourites button is in the action bar's custom view, so it is looked up
        // there.
        return expose.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_favorites);
    }

    /** Taps the favourites button and picks the list with this name in the dialog it opens. */
    private static void chooseList(View favouritesButton, String listName) {
        favouritesButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Adapter lists = dialog.getListView().getAdapter();
        // Items are matched by exact title and clicked by index through the dialog's shadow; an
        // unknown name fails the test at once.
        for (int i = 0; i < lists.getCount(); i++) {
            if (((FavoritesListSelectionObject) lists.getItem(i)).getTitle().equals(listName)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no list " + listName);
    }

    /** Back from the exposé to the home screen, which Android resumes; the exposé is destroyed. */
    private void backToHome() {
        expose.onBackPressed();
        // If the back press left the exposé running, resuming home would not match what Android
        // does.
        assertTrue(expose.isFinishing());
        homeController.resume();
        AppHost.destroyFinished();
    }

    /** Runs the media downloads until the offline list holds the project. */
    private void awaitOfflineFavourite() {
        // Nothing else stops the media downloads, so the loop runs until the offline list holds
        // the entry.
        AppHost.runUntil("offline favourite stored", () -> realm().listEntryDatasetExists(OFFLINE_LIST, PROJECT));
    }

    /**
     * No network: the connectivity check says offline and every URL connection fails (it goes
     * through a proxy that hangs up at once; an unreachable proxy would be bypassed).
     */
    private void networkOff() throws IOException {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Port 0 takes any free port, and the socket binds only on loopback, with a backlog of 50.
        final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        deadProxy = proxy;
        Thread hangUp = new Thread(() -> {
            // Accepts each connection and closes it at once, so every proxied request fails; the
            // loop ends when accept throws, which happens once networkBack closes the socket.
            while (true) {
                try {
                    proxy.accept().close();
                } catch (IOException e) {
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if the socket is never closed.
        hangUp.setDaemon(true);
        hangUp.start();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI, whatever its scheme or host, goes to the same HTTP proxy on loopback.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()));
            }

            // Left empty, this callback does nothing when a connection fails.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private static RealmHandler realm() {
        // A new handler each time, so every assertion reads the stored state at that moment.
        return new RealmHandler(RuntimeEnvironment.getApplication());
    }

    private static File exposeDir() {
        // For example, the exposé media end up in DIR_EXPOSES/101 under external storage.
        return new File(Environment.getExternalStorageDirectory(), CONST.DIR_EXPOSES + "/" + PROJECT);
    }

    private static File companyDir() {
        // Company 7 is the company of project 101.
        return new File(Environment.getExternalStorageDirectory(), CONST.DIR_COMPANIES + "/7");
    }

    /** Turns to a page of the favourites screen and returns the first favourite it shows. */
    private static View showPage(final ViewPager pager, int page) {
        // Turns the page without smooth scrolling; the wait then lets layout run until the page's
        // list has its first row.
        pager.setCurrentItem(page, false);
        AppHost.runUntil("favourite on page " + page, () -> shownList(pager) != null && shownList(pager).getChildAt(0) != null);
        return shownList(pager).getChildAt(0);
    }

    /** The favourites list of the page the pager shows; null until the pager has laid it out. */
    private static ListView shownList(ViewPager pager) {
        // Pages sit side by side, and the one on screen starts at the pager's scroll position. For
        // example, with 480-pixel pages and scrollX 480, the page whose left edge is 480 is
        // returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (ListView) page.findViewById(R.id.favoritesList);
            }
        }
        return null;
    }

    private static View child(ViewGroup grid, String title) {
        return child(grid, title, R.id.title);
    }

    /**
     * Returns the first child whose title matches, ignoring case, so a title shown in capitals
     * still matches the mixed-case project name; otherwise returns null.
     */
    private static View child(ViewGroup grid, String title, int titleId) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = (TextView) grid.getChildAt(i).findViewById(titleId);
            if (text != null && title.equalsIgnoreCase(text.getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean sameSize(Bitmap shown, Bitmap stored) {
        // Compares only dimensions, because the bitmap shown and the one decoded here are separate
        // objects; a null shown bitmap gives false.
        return shown != null && shown.getWidth() == stored.getWidth() && shown.getHeight() == stored.getHeight();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
