/*
 * Drives the tablet exposé end to end: each test gets an ExposeActivity from openExpose, which
 * taps a tile on the home strip and then the tile's overlay, and waits until loading is over. The
 * tests then check which fragment the project's view mode put on screen and use its features
 * through clicks, fragment tags and view ids. Helpers find tiles, move the NorraDor pager with
 * toPage, and read texts. assertShowsPdf checks a downloaded PDF by reading PDFView's field "file"
 * by reflection and checking the file's first bytes. closeApp runs after every test, and goOffline
 * clears the active network so the app sees no connection.
 */
package com.norrador.updatedexpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.joanzapata.pdfview.PDFView;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Project_DocumentHashMap;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J8 on the tablet: a project exposé opened from a result tile of the home strip against the
 * replacement server (stubs/server), in the layout its view mode chooses ("0" NorraDor, "1" mini,
 * "2" micro exposé), with the features inside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class ExposeTabletTest {

    /**
     * AppHost.closeApp runs after each test, so every test starts the home screen again through
     * openExpose instead of reusing the last one.
     */
    @After
    public void closeApp() {
        AppHost.closeApp();
    }

    /** View mode "0": NorraDor with the project and company, slideshow, video, company profile. */
    @Test
    public void j8_norradorOpensFromTile() {
        ExposeActivity expose = openExpose("Wohnpark Mainufer");
        assertTrue(expose.isFragmentVisible("TAG_FRAGMENT_NORRADOR"));
        // Looking up the id from the decor view searches the whole window; the expected line joins
        // project and company with a bullet (U+2022).
        assertEquals("Wohnpark Mainufer \u2022 Mainufer Immobilien GmbH", text(expose.getWindow().getDecorView(), R.id.txt_object_location));
        assertTrue(shows(expose.findViewById(R.id.slider_panel_expanding_text), "Wohnpark Mainufer: 3 Einheiten in Sachsenhausen, Frankfurt."));

        expose.findViewById(R.id.expose_image_images_page_one).performClick();
        Fragment slideshow = expose.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SLIDESHOW");
        assertEquals(2, ((ViewPager) slideshow.getView().findViewById(R.id.pager)).getAdapter().getCount());
        // Only the prefix is checked, so the assertion does not depend on which image number ends
        // the title.
        assertTrue(text(slideshow.getView(), R.id.f_button_info_text).startsWith("Wohnpark Mainufer Ansicht "));

        expose.findViewById(R.id.expose_image_video_page_one).performClick();
        // assertPlays only compares the end of the video URI, which holds this video's id.
        assertPlays(expose, "91011");

        expose.findViewById(R.id.company_logo).performClick();
        assertEquals("Mainufer Immobilien GmbH", text(expose.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ABOUT").getView(), R.id.imp_info_headline));
    }

    /** NorraDor page three: the units table sorts by a column; a unit's floor plan PDF is downloaded and shown. */
    @Test
    public void j8_norradorUnitsTableSortsAndOpensFloorPlan() throws Exception {
        final ExposeActivity expose = openExpose("Wohnpark Mainufer");
        // Page index 2 is the third page; toPage waits for info_top there, the same view tapped
        // next.
        toPage(expose, 2);
        expose.findViewById(R.id.info_top).performClick();
        // The list is read only once units_listview is shown on screen, so its rows are already
        // laid out.
        AppHost.runDrawingUntil("units side", expose, () -> expose.findViewById(R.id.units_listview).isShown());
        final ListView units = (ListView) expose.findViewById(R.id.units_listview);
        expose.findViewById(R.id.units_price_host).performClick();
        // unitNames returns the List's toString form, so the first tap on the price column must
        // give ascending order as "[A.01, A.12, A.21]".
        AppHost.runUntil("sorted by price", () -> unitNames(units).equals("[A.01, A.12, A.21]"));
        expose.findViewById(R.id.units_price_host).performClick();
        // A second tap on the same column reverses the order, so row 0 is now A.21, whose price is
        // 489,000 EUR.
        AppHost.runUntil("sorted by price, descending", () -> unitNames(units).equals("[A.21, A.12, A.01]"));
        assertEquals("489,000 EUR", text(units.getChildAt(0), R.id.unit_price));

        // In descending order row 2 is A.01, which matches the file 51014_1700001101.pdf and the
        // title "Grundriss A.01".
        units.getChildAt(2).performClick();
        File pdf = exposeFile(101, "51014_1700001101.pdf");
        assertShowsPdf(expose, "TAG_FRAGMENT_FOOTPRINT_PDF", pdf, "Grundriss A.01");
    }

    /** NorraDor page four: an exposé PDF tile downloads the PDF, shows it and shares it by ACTION_SEND. */
    @Test
    public void j8_norradorPdfDownloadsShowsAndShares() throws Exception {
        ExposeActivity expose = openExpose("Wohnpark Mainufer");
        toPage(expose, 3);
        expose.findViewById(R.id.expose_image_exposes_parent).performClick();
        ((ViewGroup) expose.findViewById(R.id.exposes_preview_content)).getChildAt(0).performClick();
        File pdf = exposeFile(101, "51011_1700001101.pdf");
        // assertShowsPdf returns the fragment so that the share button is looked up inside that
        // fragment's view.
        Fragment shown = assertShowsPdf(expose, "TAG_FRAGMENT_PDF", pdf, "Expose Wohnpark Mainufer");

        shown.getView().findViewById(R.id.f_button_sharing_image).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Wohnpark Mainufer", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The attachment comes from the EXTRA_STREAM Uri's path; it must be named after the PDF
        // title and have the same bytes as the downloaded file.
        File attached = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("Expose Wohnpark Mainufer.pdf", attached.getName());
        assertTrue(Arrays.equals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(attached.toPath())));
    }

    /** View mode "1": mini exposé with the project's description, its facts and its video. */
    @Test
    public void j8_miniExposeOpensFromTile() {
        ExposeActivity expose = openExpose("Stadtvilla Westend");
        assertTrue(expose.isFragmentVisible("TAG_FRAGMENT_MINIEXPOSE"));
        View screen = expose.getWindow().getDecorView();
        // shows() needs an exact match on a single shown TextView, so the address, district and
        // company must all sit in one view.
        assertTrue(shows(screen, "Feldbergstrasse 21 Frankfurt 60323 - Westend \u2022 Mainufer Immobilien GmbH"));
        assertTrue(shows(screen, "Ruhige Lage in Westend mit guter Anbindung an die Innenstadt."));

        expose.findViewById(R.id.miniexpose_image_info).performClick();
        assertTrue(shows(expose.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MINIEXPOSE_INFORMATION").getView(), "1,150 - 1,590 EUR"));

        expose.findViewById(R.id.miniexpose_image_video).performClick();
        assertPlays(expose, "91031");
    }

    /** View mode "2": micro exposé with the project's address and facts, and the company profile ("offeror"). */
    @Test
    public void j8_microExposeOpensFromTile() {
        ExposeActivity expose = openExpose("Loft Eppendorf");
        assertTrue(expose.isFragmentVisible("TAG_FRAGMENT_MICROEXPOSE"));
        View screen = expose.getWindow().getDecorView();
        assertTrue(shows(screen, "Eppendorfer Weg 200 20251 Hamburg"));
        // Label and value are checked apart because shows() compares whole texts and they are two
        // separate views.
        assertTrue(shows(screen, "Kaution:") && shows(screen, "4140"));

        expose.findViewById(R.id.expose_button_offeror).performClick();
        assertEquals("Mainufer Immobilien GmbH", text(expose.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ABOUT").getView(), R.id.imp_info_headline));
    }

    /**
     * Offline, NorraDor's PDFs do not load: a page-four tile says so, and so does the PDF fragment
     * asked (through the listener the tiles call) for a PDF it has not stored, where it called
     * itself without end.
     */
    @Test
    public void j8_norradorPdfOfflineSaysSo() {
        ExposeActivity expose = openExpose("Wohnpark Mainufer");
        toPage(expose, 3);
        // The test goes offline only after page four is shown, so the pages themselves loaded
        // while online.
        goOffline();
        expose.findViewById(R.id.expose_image_documents_parent).performClick();
        ((ViewGroup) expose.findViewById(R.id.documents_preview_content)).getChildAt(0).performClick();
        assertEquals(expose.getString(R.string.NoConnectionForLoading), ShadowToast.getTextOfLatestToast());
        // No PDF fragment may be added when the tap is refused.
        assertNull(expose.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_PDF"));

        ShadowToast.reset();
        // This calls the listener method the tiles use, directly, for document 51012 with type
        // "d"; offline it must show the same toast.
        expose.addPdfFragment((Project_DocumentHashMap) expose.getProjectDocumentsHashMap().get("51012"), "d");
        assertEquals(expose.getString(R.string.NoConnectionForLoading), ShadowToast.getTextOfLatestToast());
        // Nothing may be written for the document while offline.
        assertFalse(exposeFile(101, "51012_1700001101.pdf").exists());
    }

    /** Taps the project's tile on the home strip and its overlay's "load_expose", and runs the exposé the app starts. */
    private static ExposeActivity openExpose(String projectName) {
        MainActivity home = AppHost.startHome();
        final ViewGroup grid = (ViewGroup) home.findViewById(R.id.gridView);
        AppHost.runUntil("tile of " + projectName, () -> tile(grid, projectName) != null);
        // The tile is found again after the wait, because the wait only tested the condition.
        final View tile = tile(grid, projectName);
        tile.findViewById(R.id.img).performClick();
        // load_expose is checked for null before isShown, since the overlay may not contain it
        // yet.
        AppHost.runUntil("overlay open", () -> tile.findViewById(R.id.load_expose) != null && tile.findViewById(R.id.load_expose).isShown());
        tile.findViewById(R.id.load_expose).performClick();
        final ExposeActivity expose = AppHost.startNextActivity(ExposeActivity.class);
        AppHost.runUntil("exposé loaded", () -> expose.findViewById(R.id.expose_loading_container).getVisibility() == View.GONE);
        return expose;
    }

    private static View tile(ViewGroup grid, String projectName) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // text() returns null for a child without a title view, and equals(null) is false, so
            // such children are skipped.
            if (projectName.equals(text(grid.getChildAt(i), R.id.title))) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the NorraDor page indicator until the pager has settled on the page (0 to 3) and shows its content. */
    private static void toPage(final ExposeActivity expose, int page) {
        // The index in this array is the page number: page 0 waits for page_one's buttons, page 2
        // for info_top, and page 3 for page_four's buttons.
        final int[] content = {R.id.expose_buttons_right_page_one, R.id.expose_buttons_right_page_two, R.id.info_top, R.id.expose_buttons_right_page_four};
        ViewPager pager = (ViewPager) expose.findViewById(R.id.smart_expose_pager);
        while (pager.getCurrentItem() < page) {
            expose.findViewById(R.id.smart_expose_indicator).performClick();
            // The page is read after the tap, so the wait targets the page the pager actually
            // moved to.
            final int next = pager.getCurrentItem();
            AppHost.runDrawingUntil("page " + next, expose, () -> expose.findViewById(content[next]).isShown());
        }
    }

    private static String unitNames(ListView units) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < units.getChildCount(); i++) {
            names.add(text(units.getChildAt(i), R.id.unit_name));
        }
        // For three rows this gives a form such as "[A.01, A.12, A.21]".
        return names.toString();
    }

    private static File exposeFile(long projectId, String name) {
        return new File(Environment.getExternalStorageDirectory(), CONST.DIR_EXPOSES + "/" + projectId + "/" + name);
    }

    /** Waits until the PDF fragment under the tag shows the downloaded file, which is a PDF, under its title. */
    private static Fragment assertShowsPdf(ExposeActivity expose, String tag, File pdf, String title) throws Exception {
        final Fragment fragment = expose.getSupportFragmentManager().findFragmentByTag(tag);
        final PDFView view = (PDFView) fragment.getView().findViewById(R.id.pdfview);
        // Both must hold: the PDFView is on screen and it was given exactly this file path.
        AppHost.runUntil("PDF shown", () -> view.isShown() && pdf.equals(shownFile(view)));
        assertEquals(title, text(fragment.getView(), R.id.f_button_info_text));
        // ISO-8859-1 maps each byte to one char, so the first four chars are the first four bytes;
        // a PDF file starts with "%PDF".
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
        return fragment;
    }

    /** The file the PDFView stand-in was given. */
    private static File shownFile(PDFView view) {
        try {
            Field file = PDFView.class.getDeclaredField("file");
            // setAccessible lets the field be read whatever its declared access.
            file.setAccessible(true);
            return (File) file.get(view);
        } catch (ReflectiveOperationException e) {
            // A reflection failure is turned into an AssertionError, so the test fails and callers
            // need not declare a checked exception.
            throw new AssertionError(e);
        }
    }

    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** True if a shown TextView under view has exactly this text. */
    private static boolean shows(View view, String text) {
        // isShown is false for a view that is hidden itself or has a hidden ancestor, so texts in
        // hidden parts never count as shown.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The video fragment streams the video from the video host and plays it. */
    private static void assertPlays(ExposeActivity expose, String videoId) {
        VideoView video = (VideoView) expose.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIDEO").getView().findViewById(R.id.streaming_video);
        // Only the end of the URI, from the '@' on, is fixed by the test; whatever comes before it
        // is not checked.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("@rest.media-host.example/source/6/media/" + videoId));
        assertTrue(video.isPlaying());
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network info the connectivity manager reports no connection, which
        // the app treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
