/*
 * Drives the whole app under Robolectric through AppHost and checks what its screens, toasts,
 * dialogs, notifications and stored preferences show against the JSON that the replacement server
 * serves from stubs/server/data and the contact.log it keeps. Each test starts or launches the
 * home screen, clicks views by id, finds fragments by tag and lets the host run services and the
 * main looper until a condition holds before asserting. Expected values are read from the stub
 * files at assertion time, so the tests follow edits to that data. The shared state between tests
 * is the application's preferences, the static CONST settings and the server's log; closeApp after
 * each test ends activities, services and background work.
 */
package com.norrador.updatedexpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.fragment.ContactFragment;
import com.norrador.updatedexpose.fragment.phone.ImprintFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.gui.MainActivity;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.ExceptionHandler;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The company screens and the contact form on the home screen (J10, J11), the tablet magazine
 * slideshow (J13), push registration and push messages (J15, J16) and crash reporting (J17),
 * against the replacement server, with the error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyAndPushTest {

    @After
    public void closeApp() {
        // AppHost keeps its activities and services in static collections; without this, one
        // test's timers, services and AsyncTasks would run on into the next.
        AppHost.closeApp();
    }

    /**
     * A relative path, so it resolves against the working directory of the test run; contactsWith
     * reads it as one JSON object per line.
     */
    private static final Path CONTACT_LOG = Paths.get("target/server/contact.log");

    /** J11 (phone) and J10: bottom "offerer" shows the imprint, its contact form is refused until complete, then sent. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j10_phoneImprintContactFormIsSent() throws Exception {
        MainActivity home = AppHost.startHome();
        FragmentManager fm = home.getSupportFragmentManager();
        // The imprint fragment is looked up straight after the click without running the host, so
        // this expects the fragment transaction to have been executed by the time performClick
        // returns.
        home.findViewById(R.id.homescreen_menu_offerer_button).performClick();
        Fragment imprint = fm.findFragmentByTag("TAG_FRAGMENT_ABOUT");
        assertTrue(imprint instanceof ImprintFragment && imprint.isVisible());
        // Read from the same company.json the server hands out, so the expected texts are whatever
        // the stub data holds.
        JSONObject company = company();
        assertEquals(company.getString("companyDescriptionText"), text(imprint.getView(), R.id.imp_company_description_content));
        // The names shown under the host view, in view order, must equal the server's employees
        // sorted by ceIndex.
        assertEquals(teamByIndex(company), memberNames(imprint.getView().findViewById(R.id.imp_employees_host)));

        imprint.getView().findViewById(R.id.imp_company_contact).performClick();
        Fragment contact = fm.findFragmentByTag("TAG_FRAGMENT_CONTACT");
        assertTrue(contact instanceof ContactFragment && contact.isVisible());
        View form = contact.getView();
        // System.nanoTime makes the message unique, so contactsWith finds only this test's entry
        // even if the log already holds forms from earlier tests.
        String message = "Bitte um Rueckruf " + System.nanoTime();
        // An empty message fails the mandatory-field check, which answers with a toast and sends
        // nothing.
        fill(form, "Eva Muster", "069 123456", "eva@example.org", "");
        form.findViewById(R.id.button_send).performClick();
        assertEquals(home.getString(R.string.PleaseFillAllMandatoryFields), ShadowToast.getTextOfLatestToast());
        // All four fields are now filled but no subject box is ticked, so the second check refuses
        // it.
        fill(form, "Eva Muster", "069 123456", "eva@example.org", message);
        form.findViewById(R.id.button_send).performClick();
        assertEquals(home.getString(R.string.PleaseMarkASubjectFields), ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.check_callback)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.check_expose)).setChecked(true);
        // With both boxes ticked the form passes both checks; the subject later asserted as "5" is
        // what this pair of boxes must produce.
        form.findViewById(R.id.button_send).performClick();

        // Sending is asynchronous; the host runs services and the looper until the answer dialog
        // appears, failing after a minute.
        AppHost.runUntil("answer dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.getString(R.string.YourRequestWasSent), shownMessage());
        // Only one dialog was shown in the whole test, so the two refused attempts produced toasts
        // alone and never reached the answer path.
        assertEquals("only the complete form went out", 1, ShadowDialog.getShownDialogs().size());
        List<JSONObject> sent = contactsWith(message);
        // Exactly one logged form carries this unique message, so the form went out once.
        assertEquals(1, sent.size());
        JSONObject entry = sent.get(0);
        assertEquals("Eva Muster", entry.getString("name"));
        assertEquals("069 123456", entry.getString("phone"));
        assertEquals("eva@example.org", entry.getString("email"));
        assertEquals("5", entry.getString("subject"));
        assertEquals("0", entry.getString("projectId"));
    }

    /** J10's error paths: offline the form does not open; a form the server refuses says so. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j10_contactOfflineAndRefusedByServer() throws Exception {
        MainActivity home = AppHost.startHome();
        FragmentManager fm = home.getSupportFragmentManager();
        home.findViewById(R.id.homescreen_menu_offerer_button).performClick();
        View contactButton = fm.findFragmentByTag("TAG_FRAGMENT_ABOUT").getView().findViewById(R.id.imp_company_contact);

        // With no active network info the app sees no connection, so the contact button answers
        // with a toast instead of opening the form.
        setOnline(false);
        contactButton.performClick();
        assertEquals(home.getString(R.string.ContactOfflineMessage), ShadowToast.getTextOfLatestToast());
        assertNull(fm.findFragmentByTag("TAG_FRAGMENT_CONTACT"));

        // a blank name passes the app's check, the server refuses it
        setOnline(true);
        // The imprint is still on screen, so the same button is clicked again, now with a Wi-Fi
        // connection.
        contactButton.performClick();
        View form = fm.findFragmentByTag("TAG_FRAGMENT_CONTACT").getView();
        String message = "Leerer Name " + System.nanoTime();
        fill(form, " ", "069 123456", "eva@example.org", message);
        ((CheckBox) form.findViewById(R.id.check_arrangement)).setChecked(true);
        // Ticking only the arrangement box is enough to pass the subject check.
        form.findViewById(R.id.button_send).performClick();
        AppHost.runUntil("answer dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.getString(R.string.YourRequestCouldNotBeSent), shownMessage());
        // No logged form carries this message, which is how the refusal is seen on the server's
        // side.
        assertTrue(contactsWith(message).isEmpty());

        // the app is left while a form is on its way: the answer shows no dialog on the closed screen
        String late = "Spaete Antwort " + System.nanoTime();
        // The same form view is reused: the fields are overwritten and the arrangement box is
        // still ticked, so this send passes both checks.
        fill(form, "Eva Muster", "069 123456", "eva@example.org", late);
        form.findViewById(R.id.button_send).performClick();
        // The activity is finished while the request is under way; runFor keeps services and the
        // looper going for two seconds of wall time, which the test expects to be enough for the
        // answer to arrive.
        home.finish();
        AppHost.runFor(2000);
        // The server did take the late form, so the answer came back while the screen was closed.
        assertEquals(1, contactsWith(late).size());
        // Still only the refusal dialog from the earlier send: the late answer added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** J11 (tablet): side menu "about us" and a tap on the slideshow's logo show the company. */
    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j11_tabletAboutUsFromSideMenuAndLogo() throws Exception {
        MainActivity home = AppHost.startHome();
        final FragmentManager fm = home.getSupportFragmentManager();
        JSONObject company = company();

        // The tablet layout has a side menu button in place of the phone's bottom "offerer"
        // button; both lead to the TAG_FRAGMENT_ABOUT tag.
        home.findViewById(R.id.about_us_button).performClick();
        Fragment about = fm.findFragmentByTag("TAG_FRAGMENT_ABOUT");
        assertTrue(about instanceof AboutUsFragment && about.isVisible());
        View view = about.getView();
        assertEquals(company.getString("companyName"), text(view, R.id.imp_info_headline));
        // Header and description share one view, joined by a single newline.
        assertEquals(company.getString("companyDescriptionHeader") + "\n" + company.getString("companyDescriptionText"), text(view, R.id.imp_info));
        assertEquals(company.getString("companyImprint"), text(view, R.id.imp_imprint_content));
        assertEquals(teamByIndex(company), memberNames(view.findViewById(R.id.imp_company_team_members)));

        // Closing removes the fragment from the manager, not just hides it, so the tag lookup then
        // gives null.
        view.findViewById(R.id.f_button_close).performClick();
        assertNull(fm.findFragmentByTag("TAG_FRAGMENT_ABOUT"));
        fm.findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER").getView().findViewById(R.id.company_logo).performClick();
        // Polled with runUntil rather than checked at once, so the fragment may be added by later
        // looper work after the logo click.
        AppHost.runUntil("about us shown", () -> fm.findFragmentByTag("TAG_FRAGMENT_ABOUT") instanceof AboutUsFragment
                && fm.findFragmentByTag("TAG_FRAGMENT_ABOUT").isVisible());
        assertEquals(company.getString("companyName"), text(fm.findFragmentByTag("TAG_FRAGMENT_ABOUT").getView(), R.id.imp_info_headline));
    }

    /** J13: both pagers advance on their own through every slide and teaser; the logo sits where the magazine puts it. */
    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void j13_tabletMagazineSlideshowRunsThroughAllSlides() throws Exception {
        MainActivity home = AppHost.startHome();
        View show = home.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER").getView();
        final ViewPager slides = (ViewPager) show.findViewById(R.id.pager);
        final ViewPager teasers = (ViewPager) show.findViewById(R.id.pagerOverlay);
        JSONObject magazine = magazine();
        JSONArray editorials = magazine.getJSONArray("editorials");
        // The show ends with the first editorial's slide again, and each editorial adds its
        // eImages count minus one; editorials with 3 and 4 images give 1 + 2 + 3 = 6 slides, the
        // last at index 5.
        int slideCount = 1; // the first editorial's slide again at the end
        for (int i = 0; i < editorials.length(); i++) {
            slideCount += editorials.getJSONObject(i).getJSONArray("eImages").length() - 1;
        }

        // from wherever the show is, it goes on to its last page and starts over
        final int[] last = {0, 0};
        // Tracks the highest page each pager reaches and stops once the slide pager has been past
        // page 0 and is back at 0, that is, it has wrapped.
        AppHost.runUntil("slideshow starts over", () -> {
            last[0] = Math.max(last[0], slides.getCurrentItem());
            last[1] = Math.max(last[1], teasers.getCurrentItem());
            return last[0] > 0 && slides.getCurrentItem() == 0;
        });
        assertEquals("last slide", slideCount - 1, last[0]);
        // The teaser pager's highest index equals the editorial count; with 3 editorials it
        // reaches index 3, so it has one page more than there are editorials.
        assertEquals("last teaser", editorials.length(), last[1]);

        ImageView logo = (ImageView) show.findViewById(R.id.company_logo);
        assertTrue(logo.isShown() && logo.getDrawable() != null);
        // The slideshow is centred in the pager, and logoPositionLeft is scaled by its width over
        // 1024; with a pager 1280 wide, a width of 1000 and a left of 512 this gives 140 + 500 =
        // 640.
        float left = (slides.getMeasuredWidth() - CONST.HOMESCREEN_FLIPVIEWER_TABLET_WIDTH) / 2f
                + magazine.getInt("logoPositionLeft") * (CONST.HOMESCREEN_FLIPVIEWER_TABLET_WIDTH / 1024f);
        assertEquals(left, logo.getX(), 0.5f);
        // The y position has no centring margin, only logoPositionTop scaled by the height over
        // 478; the 0.5 delta allows for rounding to whole pixels.
        assertEquals(magazine.getInt("logoPositionTop") * (CONST.HOMESCREEN_FLIPVIEWER_TABLET_HEIGHT / 478f), logo.getY(), 0.5f);
    }

    /** J15: the first start registers for push (GCM, device, token); the next start with the ids stored calls nothing. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j15_firstStartRegistersForPushOnce() throws Exception {
        // launchHome does not wait for the home screen, so registration can be watched from the
        // very first start.
        ActivityController<MainActivity> first = AppHost.launchHome();
        final SharedPreferences prefs = registration();
        AppHost.runUntil("device registered", () -> prefs.getBoolean("PROPERTY_DEVICE_REGISTERED", false));
        // The id the app stores must equal the one kept in the GoogleCloudMessaging preferences.
        String gcmId = RuntimeEnvironment.getApplication().getSharedPreferences("GoogleCloudMessaging", Context.MODE_PRIVATE).getString("registration_id", null);
        assertEquals(gcmId, prefs.getString("registration_id", ""));
        assertEquals(versionCode(), prefs.getInt("appVersion", -1));
        // The server's device call must have stored a numeric user id and a non-empty hash.
        assertTrue(prefs.getString("user_id", "").matches("\\d+"));
        assertFalse(prefs.getString("user_hash", "").isEmpty());
        AppHost.waitForHome(first.get());
        // The first activity is torn down so that the second start builds a new activity on the
        // same preferences.
        first.pause().stop().destroy();

        // stored values that any GCM or device call would overwrite
        prefs.edit().putString("registration_id", "stored-id").putString("user_id", "41").putString("user_hash", "stored-hash").commit();
        AppHost.startHome();
        // idle waits until no AsyncTask is running or queued and the main looper has nothing due,
        // so any registration call would have finished and written its result.
        AppHost.runUntil("background work done", CompanyAndPushTest::idle);
        // Each stored value is unchanged, so no GCM, device or token call ran on the second start.
        assertEquals("stored-id", prefs.getString("registration_id", ""));
        assertEquals("41", prefs.getString("user_id", ""));
        assertEquals("stored-hash", prefs.getString("user_hash", ""));
        assertTrue(prefs.getBoolean("PROPERTY_DEVICE_REGISTERED", false));
    }

    /** J15's branches: a token the server refuses leaves the device unregistered; a new app version without ids registers fully. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j15_tokenRefusedAndNewVersionWithoutIds() throws Exception {
        // The preferences are set before the first launch: the current version and an id are
        // stored, with a user hash the server refuses.
        final SharedPreferences prefs = registration();
        prefs.edit().putString("registration_id", "stored-id").putInt("appVersion", versionCode())
                .putString("user_id", "1").putString("user_hash", "wrong-hash").commit();
        ActivityController<MainActivity> first = AppHost.launchHome();
        AppHost.waitForHome(first.get());
        AppHost.runUntil("background work done", CompanyAndPushTest::idle);
        // The refused token leaves the registered flag unset.
        assertFalse(prefs.getBoolean("PROPERTY_DEVICE_REGISTERED", false));
        first.pause().stop().destroy();

        // SharedPreferences applies clear() before the puts of the same editor, so only the id and
        // an older version remain, and no user id or hash.
        prefs.edit().clear().putString("registration_id", "stored-id").putInt("appVersion", versionCode() - 1).commit();
        final MainActivity second = AppHost.launchHome().get();
        AppHost.runUntil("device registered", () -> prefs.getBoolean("PROPERTY_DEVICE_REGISTERED", false));
        assertTrue(prefs.getString("user_id", "").matches("\\d+"));
        // Full registration stores the current version code again.
        assertEquals(versionCode(), prefs.getInt("appVersion", -1));
        AppHost.waitForHome(second);
    }

    /** J16: a push message delivered as the system would becomes a notification that opens the app. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j16_pushMessageShowsNotificationThatOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivered as the system would: the RECEIVE action with the app's package as category,
        // and the text in gcm_msg.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("from", "1234567890").putExtra("gcm_msg", "Neue Wohnungen am Main"));

        // The receiver hands the message to a service, which the host runs, so the notification
        // appears only after some steps.
        AppHost.runUntil("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // The title is built from the app's name; the text is the message as sent.
        assertEquals("Nachricht von " + app.getString(R.string.APP_NAME), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Neue Wohnungen am Main", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content PendingIntent starts an activity, which the shadow application
        // records instead of showing.
        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** J17: with the shipped settings nothing is registered; when the settings allow it, HockeySDK's crash handler is. */
    @Test
    @Config(qualifiers = AppHost.PHONE)
    public void j17_crashReportingOnlyWhenTheSettingsAllowIt() throws Exception {
        // Registering HockeySDK replaces the process-wide default handler, so the old one is saved
        // here and put back in finally, where it cannot leak into later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            ActivityController<MainActivity> app = AppHost.launchHome();
            // With the settings as shipped, the launch installs no crash handler.
            assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

            // the settings HOCKEY_ACTIVE "1" (MODE is "1") with an app id, as CONST reads them
            CONST.HOCKEY_ACTIVE = "1";
            // The CONST fields are static and set directly, as the settings would set them.
            CONST.HOCKEY_ID = "0123456789abcdef0123456789abcdef";
            // Pausing and resuming is enough for the activity to act on the changed settings and
            // register the handler.
            app.pause().resume();
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
            // hasStackTraces gives 0 when no stored crash reports are waiting to be sent.
            assertEquals("no crash reports to upload", 0, CrashManager.hasStackTraces(new WeakReference<Context>(app.get())));
            AppHost.waitForHome(app.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    // ---------------------------------------------------------------------------------------

    private static void fill(View form, String name, String phone, String mail, String message) {
        ((EditText) form.findViewById(R.id.c_edit_name)).setText(name);
        ((EditText) form.findViewById(R.id.c_edit_tel)).setText(phone);
        ((EditText) form.findViewById(R.id.c_edit_mail)).setText(mail);
        ((EditText) form.findViewById(R.id.c_edit_message)).setText(message);
    }

    private static String shownMessage() {
        // Asserts that the latest dialog is still showing, then reads its message through the
        // shadow.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    /** Contact forms the server accepted (contact.log) carrying this message. */
    private static List<JSONObject> contactsWith(String message) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // A log that does not exist yet counts as no accepted forms.
        if (Files.exists(CONTACT_LOG)) {
            for (String line : Files.readAllLines(CONTACT_LOG, StandardCharsets.UTF_8)) {
                // Each line must be JSON with a contactForm holding a message; otherwise org.json
                // throws and the test fails.
                JSONObject form = new JSONObject(line).getJSONObject("contactForm");
                if (form.getString("message").equals(message)) {
                    found.add(form);
                }
            }
        }
        return found;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, or a NullPointerException if it
        // is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> memberNames(View host) {
        // Collects every member_name text under host, depth first, so the list follows the order
        // of the views.
        List<String> names = new ArrayList<>();
        collectMembers(host, names);
        return names;
    }

    private static void collectMembers(View view, List<String> names) {
        // The view itself is checked before its children, so a matching group comes before any
        // matches inside it.
        if (view.getId() == R.id.member_name) {
            names.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMembers(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /** "Firstname Name" of the server's employees in ceIndex order. */
    private static List<String> teamByIndex(JSONObject company) throws Exception {
        JSONArray employees = company.getJSONArray("companyEmployees");
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < employees.length(); i++) {
            sorted.add(employees.getJSONObject(i));
        }
        // optInt gives 0 for a missing ceIndex, so such employees sort first; the sort is stable,
        // so equal indices keep the server's order.
        Collections.sort(sorted, (a, b) -> Integer.compare(a.optInt("ceIndex"), b.optInt("ceIndex")));
        List<String> names = new ArrayList<>();
        for (JSONObject e : sorted) {
            // Each name is first name, one space, then last name, as the screens show it.
            names.add(e.getString("ceFirstname") + " " + e.getString("ceName"));
        }
        return names;
    }

    private static SharedPreferences registration() {
        // The app keeps its push registration in the preferences file named MainActivity.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private static int versionCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The version code comes from the package info of the app under test, so the tests follow
        // version changes.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /** No background task running or queued and nothing due on the main looper. */
    private static boolean idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // All three must hold: no task running, none queued, and nothing due on the main looper.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi network; offline leaves no active network at all.
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static JSONObject company() throws Exception {
        // Only the company object inside the file is returned.
        return server("company.json").getJSONObject("company");
    }

    private static JSONObject magazine() throws Exception {
        // Only the magazine object inside the file is returned.
        return server("magazine.json").getJSONObject("magazine");
    }

    private static JSONObject server(String file) throws Exception {
        // Reads the file from stubs/server/data relative to the working directory, decoded as
        // UTF-8.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), StandardCharsets.UTF_8));
    }
}
