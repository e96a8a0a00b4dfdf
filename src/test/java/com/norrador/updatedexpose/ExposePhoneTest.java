package com.norrador.updatedexpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.gui.ExposeActivity;
import com.norrador.updatedexpose.gui.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J8 on the phone: a project exposé opened from a row of the home list (HomeDetailedGridFragment)
 * against the replacement server (stubs/server), and what the phone exposé offers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.PHONE)
public class ExposePhoneTest {

    @After
    public void closeApp() {
        AppHost.closeApp();
    }

    private ExposeActivity expose;

    /** Tap a row: the app loads the project and its company and shows the phone exposé. */
    @Test
    public void j8_phoneExposeOpensFromTappedRow() {
        openExpose("Wohnpark Mainufer");
        assertTrue(shown("TAG_FRAGMENT_EXPOSE"));
        assertEquals("WOHNPARK MAINUFER", text(expose.findViewById(R.id.expose_project_title)));
        assertEquals("Schaumainkai 12\nFrankfurt 60594", text(expose.findViewById(R.id.expose_project_address)));
        assertTrue(text(expose.findViewById(R.id.expose_project_description_host)).contains("Wohnpark Mainufer: 3 Einheiten in Sachsenhausen"));
        assertTrue(text(expose.findViewById(R.id.expose_project_company_generalinformation)).contains("Mainufer Immobilien GmbH"));
    }

    /** The inline image pager and the location map each open full screen when tapped. */
    @Test
    public void j8_phoneImagesAndMapOpenFullscreen() {
        openExpose("Wohnpark Mainufer");
        ViewPager pager = (ViewPager) expose.findViewById(R.id.expose_project_diashow_pager);
        assertEquals("1 / 4", text(expose.findViewById(R.id.expose_project_diashow_indicator_textview)));
        final ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.diashow_image);
        AppHost.runUntil("first image loaded", () -> loaded(image));
        pager.getChildAt(0).performClick();
        assertTrue(shown("TAG_FRAGMENT_EXPOSE_FULLSCREEN_SLIDESHOW"));
        assertEquals("Wohnpark Mainufer Ansicht 1", text(expose.getActionBarTitle()));
        final ViewPager slides = (ViewPager) expose.findViewById(R.id.expose_project_fullscreen_pager);
        AppHost.runUntil("slideshow image shown", () -> slides.getChildCount() > 0 && loaded(slides.getChildAt(0).findViewById(R.id.diashow_image)));
        // Back closes the slideshow: the exposé is back with its action bar, the title cleared
        expose.onBackPressed();
        AppHost.runFor(200);
        assertFalse(shown("TAG_FRAGMENT_EXPOSE_FULLSCREEN_SLIDESHOW"));
        assertTrue(shown("TAG_FRAGMENT_EXPOSE"));
        assertTrue(expose.getSupportActionBar().isShowing());
        assertEquals("", text(expose.getActionBarTitle()));

        expose.findViewById(R.id.expose_map_overlay).performClick();
        assertTrue(shown("TAG_FRAGMENT_EXPOSE_FULLSCREEN_MAP"));
        assertEquals("Schaumainkai 12\n60594 Hessen", text(expose.getActionBarTitle()));
        Fragment map = expose.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_EXPOSE_FULLSCREEN_MAP")
                .getChildFragmentManager().findFragmentByTag("TAG_FRAGMENT_SINGLE_MAP");
        List<Marker> markers = ReflectionHelpers.getField(((SupportMapFragment) map).getMap(), "markers");
        assertEquals(50.104, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(8.679, markers.get(0).getPosition().longitude, 1e-6);
    }

    /** Units (view mode "0"): a unit's floor plan is downloaded into exposes/<projectId>/ and shown. */
    @Test
    public void j8_phoneUnitFloorPlanOpensAsPdf() {
        openExpose("Wohnpark Mainufer");
        expose.findViewById(R.id.expose_project_unitsButton).performClick();
        assertTrue(shown("TAG_FRAGMENT_NORRADOR_UNITS"));
        final ViewGroup units = (ViewGroup) expose.findViewById(R.id.units_list);
        AppHost.runUntil("3 units listed", () -> units.getChildCount() == 3);
        child(units, "A.01").performClick();
        assertTrue(shown("TAG_FRAGMENT_EXPOSE_FULLSCREEN_PDF"));
        assertEquals("Grundriss A.01", text(expose.getActionBarTitle()));
        File plan = exposeFile("51014_1700001101.pdf");
        AppHost.runUntil("floor plan shown", () -> plan.equals(shownPdf()));
    }

    /** A document of the list is downloaded and shown; share offers it by mail with the project's name. */
    @Test
    public void j8_phoneDocumentOpensAsPdfAndIsShared() {
        openExpose("Wohnpark Mainufer");
        child((ViewGroup) expose.findViewById(R.id.expose_project_documents_content_host), "Baubeschreibung.pdf")
                .findViewById(R.id.item_button).performClick();
        assertTrue(shown("TAG_FRAGMENT_EXPOSE_FULLSCREEN_PDF"));
        File document = exposeFile("51012_1700001101.pdf");
        AppHost.runUntil("document shown", () -> document.equals(shownPdf()));

        View share = expose.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Wohnpark Mainufer", send.getStringExtra(Intent.EXTRA_SUBJECT));
        File attachment = new File(Environment.getExternalStorageDirectory(), "Baubeschreibung.pdf");
        assertEquals(Uri.fromFile(attachment), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(document.length(), attachment.length());
    }

    /** The offeror: company profile, a call to its number, its website. */
    @Test
    public void j8_phoneCompanyProfileCallAndWebsite() {
        openExpose("Wohnpark Mainufer");
        expose.findViewById(R.id.expose_project_company_profil_button).performClick();
        assertTrue(shown("TAG_FRAGMENT_ABOUT"));
        assertTrue(text(expose.findViewById(R.id.imp_company_imprint_content)).startsWith("Mainufer Immobilien GmbH, Schaumainkai 1"));
        expose.onBackPressed();

        ViewGroup offeror = (ViewGroup) expose.findViewById(R.id.expose_project_company_generalinformation);
        offeror.findViewById(R.id.expose_project_company_phone_host).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:+49 69 0000000"), call.getData());

        offeror.findViewById(R.id.expose_project_company_site).performClick();
        assertTrue(shown("TAG_FRAGMENT_EXPOSE_FULLSCREEN_WEBVIEW"));
        WebView web = (WebView) expose.findViewById(R.id.fullscreen_webview);
        assertEquals("http://www.mainufer-immobilien.example", shadowOf(web).getLastLoadedUrl());
    }

    /** A PDF that cannot be loaded: missing on the server, or offline and not stored. */
    @Test
    public void j8_phonePdfThatCannotBeLoaded() {
        openExpose("Wohnpark Mainufer");
        // the project names a document the server lacks (404): the download ends without an
        // exception (which would end the app) and the progress stays
        @SuppressWarnings("unchecked")
        HashMap<String, Object> missing = (HashMap<String, Object>) expose.getProjectDocumentsHashMap().values().iterator().next();
        missing.put("dId", "99999");
        child((ViewGroup) expose.findViewById(R.id.expose_project_documents_content_host), "Baubeschreibung.pdf")
                .findViewById(R.id.item_button).performClick();
        Fragment pdf = expose.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_EXPOSE_FULLSCREEN_PDF");
        final AsyncTask<?, ?, ?> download = ReflectionHelpers.getField(pdf, "downloadTask");
        AppHost.runUntil("download over", () -> download.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse("download threw", download.isCancelled()); // AsyncTask marks a throwing task cancelled
        assertEquals(View.VISIBLE, expose.findViewById(R.id.pdf_progress).getVisibility());
        expose.onBackPressed();

        // offline, a PDF not stored yet: the phone's rows refuse the tap, and the PDF screen itself
        // (opened here as they open it) says so instead of retrying without end
        shadowOf((ConnectivityManager) expose.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        child((ViewGroup) expose.findViewById(R.id.expose_project_documents_content_host), "Lageplan.pdf")
                .findViewById(R.id.item_button).performClick();
        assertFalse(shown("TAG_FRAGMENT_EXPOSE_FULLSCREEN_PDF"));
        String noConnection = expose.getString(R.string.NoConnectionForLoading);
        assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        @SuppressWarnings("unchecked")
        HashMap<String, Object> footprint = (HashMap<String, Object>) expose.getProjectFootprintsHashMap().values().iterator().next();
        expose.showFullscreenPdfFragment("f", footprint);
        assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
        assertFalse(exposeFile("51013_1700001101.pdf").exists());
    }

    /** Taps the project's row in the phone home list and runs the exposé the app starts. */
    private void openExpose(String projectName) {
        MainActivity home = AppHost.startHome();
        Fragment list = home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DEATAILED_GRID_PHONE");
        final ViewGroup grid = (ViewGroup) list.getView().findViewById(R.id.grid_phone);
        AppHost.runUntil("row of " + projectName, () -> child(grid, projectName) != null);
        child(grid, projectName).performClick();
        expose = AppHost.startNextActivity(ExposeActivity.class);
        AppHost.runUntil("exposé loaded", () -> expose.isFinishing() || expose.findViewById(R.id.expose_loading_container).getVisibility() == View.GONE);
    }

    private boolean shown(String tag) {
        Fragment fragment = expose.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    private File exposeFile(String name) {
        return new File(Environment.getExternalStorageDirectory(),
                ((SeApplication) expose.getApplication()).getCONST().DIR_EXPOSES + "/" + expose.getProjectId() + "/" + name);
    }

    /** The file the PDF view (stand-in) was given to show. */
    private File shownPdf() {
        return ReflectionHelpers.getField(expose.findViewById(R.id.pdfview), "file");
    }

    private static boolean loaded(View image) {
        Object drawable = ((ImageView) image).getDrawable();
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
    }

    /** The child of parent that shows the text (in any case), or null. */
    private static View child(ViewGroup parent, String shows) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (text(parent.getChildAt(i)).toLowerCase().contains(shows.toLowerCase())) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /** The text a view shows (all its text views, joined by newlines). */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return text.toString();
    }
}
