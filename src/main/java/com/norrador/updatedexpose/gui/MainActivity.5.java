package com.norrador.updatedexpose.gui;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.tablet.ThumbnailAdapter;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Search_DocumentsHashMap;
import com.norrador.updatedexpose.container.Search_DocumentsProjectHashMap;
import com.norrador.updatedexpose.container.Search_HashMap;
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
import com.norrador.updatedexpose.service.MediaDownloadService;
import com.norrador.updatedexpose.storage.StorageHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;
import org.json.JSONObject;

/**
 * Hosts both the TABLET and the PHONE layout. Each branch is chosen by the "target" value in the
 * default shared preferences, and a missing value matches neither.
 */
public class MainActivity extends FragmentActivity implements
SideMenuFragment.OnsideMenuFragmentListener,
MiddleNavigationFragment.OnNavigationButtonClickListener,
HomeScreenSearchFragment.OnSearchFragmentListener,
ImprintFragment.ImprintPhoneFragmentListener,
FavoritesFragment.FavoritesFragmentListener,
FavoritesPageFragment.FavouritesPageFragmentListener,
FavoritesNavigationFragment.ListChangeCallbacks,
AboutUsFragment.AboutUsListener{
	
	/**
	 * Static, so it is shared by every instance. onPause sets it and the next onResume clears it.
	 */
	public static boolean appWasPaused = false;
	private Adjuster adjuster;
	/**
	 * Seconds since the epoch as returned by getTimestamp, not milliseconds.
	 */
	private long appPausedTimestamp;
	private long appResumedTimestamp;
	private ObjectAnimator collapseSelectionLayout;
	private ThumbnailAdapter thAdapter;
	private ArrayList<SlideshowObject> slideshowList;
	private ArrayList<ThumbnailObject> thumbnailList;
	private Search_HashMap searchHashMap;
	private IntentFilter iFilter;
	private StorageHandler storageHandler;
	private TextView noConnectionTextView;
	private MyReceiver myReceiver;
	/**
	 * The first request asks for page 1. The counter is increased after each request is started,
	 * whether or not that request succeeds.
	 */
	private int pageCounter = 1;
	private boolean searchIsActive = false;
	private String TAG = getClass().getSimpleName();
	private boolean contentFromSearchIsAvailable = true;
	private boolean selectionLayoutIsExpanded = false;
	

	/**
	 * Builds one ThumbnailObject per entry of the "documents" map, in key-set iteration order.
	 * searchHashMap must already hold "documents", and each "pId" must parse as a long or
	 * NumberFormatException is thrown.
	 */
	private ArrayList<ThumbnailObject> getThumbnails(Context context){
		Search_DocumentsHashMap documentsHashMap = (Search_DocumentsHashMap) searchHashMap.get("documents");
		ArrayList<ThumbnailObject> thumbnailList = new ArrayList<ThumbnailObject>();

		Iterator<?> it = documentsHashMap.keySet().iterator();
		while (it.hasNext()) {
			
			String key = (String) it.next();
			Search_DocumentsProjectHashMap documentsProjectHashMap = (Search_DocumentsProjectHashMap) documentsHashMap
					.get(key);
			
			//TODO: Ergebnisse müssen noch der pProjectId zugeordnet werden, da pImageId keine Eindeutigkeit geben kann!
			//Die Bildeindeutigkeit wird mittels des Timestamps gewährleistet!
			String url = new String(CONST.URL_FILE + "1/media/"
					+ documentsProjectHashMap.get("pImageId"));

			//Vordergründe Dateinamen setzen
			String filename = documentsProjectHashMap.get("pImageId") + "_"
					+ documentsProjectHashMap.get("pImageTimestamp");

			//localPath and relative filename setzen
			String directory = ((SeApplication) getApplicationContext()).getCONST().DIR_PROJECTS;
			// Falls back to "jpg" when no extension is given, so pImageId 42 with timestamp 123
			// becomes "42_123.jpg".
			String extension = (documentsProjectHashMap
					.get("pImageFormatExtension") == null) ? "jpg"
							: (String) documentsProjectHashMap
							.get("pImageFormatExtension");
			String path = storageHandler.mountExternalStorageAndGetStoragePath(filename
					+ "." + extension, directory, context);
			// Null while the file is not yet on storage. The thumbnail then carries only the
			// remote url.
			String pathProj = storageHandler.checkIfFileExists(path) ? path : null;
			Log.i("localPath:", "localPath: "+ pathProj);
			Log.i("extension", "localPath: "+ documentsProjectHashMap
					.get("pImageFormatExtension"));

			//ThumbnailObject generieren
			ThumbnailObject thO = new ThumbnailObject(
					Long.parseLong((String) documentsProjectHashMap.get("pId")),
					(String) documentsProjectHashMap.get("pViewMode"),
					(String) documentsProjectHashMap.get("pName"),
					(String) documentsProjectHashMap.get("pLocationCity"),
					(String) documentsProjectHashMap.get("pCountUnits"),
					(String) documentsProjectHashMap.get("pRooms"),
					(String) documentsProjectHashMap.get("pArea"),
					(String) documentsProjectHashMap.get("pMinPrice"),
					(String) documentsProjectHashMap.get("pType"),
					(String) documentsProjectHashMap.get("pBuyRent"), filename, extension,
							pathProj, url, new JSONObject(documentsProjectHashMap).toString());

			thumbnailList.add(thO);
		}

		return thumbnailList;
	}
	/*
	 * Arrays auf null setzen, damit Garbage Collector diese aufräumen kann
	 */
	private void resetThAdapter(){
		// The null guard makes repeated calls harmless. Afterwards both thumbnailList and
		// thAdapter are null and must be rebuilt before use.
		if(thumbnailList != null) {
			for (int i = 0; i < thumbnailList.size(); i++) {
				thumbnailList.set(i, null);
			}
			thumbnailList.clear();
			thAdapter = null;
			thumbnailList = null;
		}

	}

	private long getTimestamp(String tag){
		// Divided by 1000, so all pause and resume arithmetic is in seconds.
		Long tsLong = System.currentTimeMillis()/1000;
		// Used only for the log line below.
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();

		Log.i("###TIMEST. MILII###"+tag, "" + tsLong.toString());
		Log.i("###TIMEST. TIME###"+tag, "" + today.format("%k:%M:%S").toString());

		return tsLong;
	}

	/**
	 * Only meaningful once both timestamps are set. Paused at 1000 and resumed at 4700 gives 3700.
	 */
	private long getTimestampDiff(){
		return appResumedTimestamp - appPausedTimestamp;
	}

	private void recycleBitmap(Bitmap bmp){
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
		}
	}

	private void resetSlideshow(){
		if(slideshowList != null) {
			slideshowList = null;
		}
	}
	private void resetViewPager(){
		// On TABLET this assumes the view flipper fragment is attached, since the result is used
		// without a null check.
		if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("TABLET")){
			SlideShowHomeFragment hf = (SlideShowHomeFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER");
			hf.resetViewPager();
		}
	}
	private void resetGridView(){
		// On TABLET this assumes the search result fragment is attached.
		if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("TABLET")){
			SearchResultFragment sf = (SearchResultFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT");
			sf.resetGridView();
		}
	}

	/**
	 * Lädt die nächste Seite der Suchergebnisse.
	 *
	 * @param updateMap
	 */
	public void loadSearchResultPages(RelativeLayout progressLayout, boolean updateMap) {

		// Page 3 requests the reload URL plus "/page/3/200/", that is, 200 results per page.
		Log.i("PAGING...", "COUNTER... PAGE: " + pageCounter);
		String urlExtension = "/page/" + pageCounter + "/200/";
		Log.i("PAGING...", "COUNTER... URL: " + getCurrentReloadURL()+urlExtension);

		new taskHandler(getCurrentReloadURL()+urlExtension, progressLayout, updateMap, false);
		pageCounter++;
	}

	/***
	 * Crash Measurement HockeyApp
	 */
	private void checkForCrashes() {
		// Returning true makes HockeyApp send stored crash reports without asking the user.
		CrashManager.register(this, ((SeApplication)getApplicationContext()).getCONST().HOCKEY_ID, new CrashManagerListener() {
			@Override
			public boolean shouldAutoUploadCrashes() {
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both flags are compared to the string "1", so any other value leaves HockeyApp
		// untouched.
		if (((SeApplication)getApplicationContext()).getCONST().HOCKEY_ACTIVE.equals("1")) {
			if (((SeApplication)getApplicationContext()).getCONST().PRODUCTIVE.equals("1")) {
				UpdateManager.unregister();
			}
		}

		// Pairs with registerReceiver in onResume. The two calls must stay balanced, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(myReceiver);
		appWasPaused = true;
		appPausedTimestamp = getTimestamp("onPause()");

		// Stops the slideshow while in the background. onResume turns it back on.
		if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("TABLET")){
			if(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER") != null ){
				((SlideShowHomeFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER"))
						.setSlideshowInactive(true);
			}
		}

	}

	@Override
	protected void onRestart() { super.onRestart(); }

	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG, "onResume()");
		// This may call finish(), but the rest of onResume still runs.
		checkPlayServices();

		if (((SeApplication) getApplicationContext()).getCONST().HOCKEY_ACTIVE.equals("1")) {
			if (((SeApplication)getApplicationContext()).getCONST().PRODUCTIVE.equals("1")) {
				checkForCrashes();
			}
		}

		// Refreshes the UI for connectivity changes that happened while the receiver was
		// unregistered, before listening again.
		onConnectionStatusChanged(adjuster.checkConnectivity());
		registerReceiver(myReceiver, iFilter);

		// Skipped on first launch, because only onPause sets the flag.
		if(appWasPaused){
			appResumedTimestamp = getTimestamp("onResume()");
			appWasPaused = false;

			// 3600 seconds, one hour or more in the background, shows the splash screen and
			// resyncs.
			if(getTimestampDiff()>=3600){
				findViewById(R.id.splash_screen_container).setVisibility(View.VISIBLE);
				initializeSync();
			}
		}

		if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("TABLET")){
			if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER") != null) {
				((SlideShowHomeFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER"))
						.setSlideshowInactive(false);
			}
			adjuster.hideActionBarAndSoftKeys();
			adjuster.setHideActionBarAndSoftKeysListener();
		}

	}
	@Override
	public void onBackPressed() {
		// Outside PHONE, Back does nothing here, because super.onBackPressed is never reached.
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("PHONE")) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			
			if(fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT") != null
					&& fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT").isVisible()) {
				moveInSearchFragment();
				
			} else {
				// Collapsing the selection layout uses up this Back press, and nothing is popped.
				if(selectionLayoutIsExpanded) {
					collapseSelectionLayout.start();
					updateActionBarButton("default");
					selectionLayoutIsExpanded = false;
					
				} else {	
					// -1 when the back stack is empty, in which case only the default handling
					// runs.
					int currentStackPosition = fragmentManager.getBackStackEntryCount()-1;
					if(currentStackPosition >= 0) {
						String topFragmentTag = fragmentManager.getBackStackEntryAt(currentStackPosition).getName();

						// Leaving About or Favorites restores the default action bar and marks
						// Home as active.
						if(topFragmentTag.equals("TAG_FRAGMENT_ABOUT")
								|| topFragmentTag.equals("TAG_FRAGMENT_FAVORITES")) {
							updateActionBarButton("default");
							makeBottomMenuButtonActive("home");
						}
					}
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * Going offline stops MediaDownloadService and clears the download queue. Coming back online
	 * does not restart the service here.
	 */
	private void onConnectionStatusChanged(boolean connectionActive) {

		/*
		 * Broadcast Warning immer einblenden und ggf. ausblenden bei Verbindung
		 */
		if(!connectionActive){
			findViewById(R.id.search_no_results_text).setVisibility(View.GONE);
			noConnectionTextView.setVisibility(View.VISIBLE);
			stopService(new Intent(this, MediaDownloadService.class));
			((SeApplication) MainActivity.this
					.getApplicationContext())
					.getDownloadQueueHashMap().clear();

		} else{
			noConnectionTextView.setVisibility(View.GONE);
			if(!contentFromSearchIsAvailable){
				findViewById(R.id.search_no_results_text).setVisibility(View.VISIBLE);
			}
		}
		/*
		 * Modulabhängige Fragmente je nach Verbindung aus- bzw. einblenden
		 */
		try {
			// The map is hidden whenever the connection drops, and this method never shows it
			// again.
			if(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER") != null &&
					connectionActive == false){

				getSupportFragmentManager().beginTransaction()
						.hide(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER"))
						.commit();

				// commit() only schedules the hide, so isVisible still reports the state from
				// before it.
				if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("PHONE") 
						&& getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER").isVisible()){

					setDefaultOptionsMenuSetting();
				}

				if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("TABLET")  
						&& getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER").isVisible()){
					contractMap();
				}
			}
			if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("TABLET")){
				if(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT") != null
						&& getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NAVIGATION") != null){
					if(connectionActive){

						getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager()
								.findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT")).commit();

						getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager()
								.findFragmentByTag("TAG_FRAGMENT_NAVIGATION")).commit();

					} else{

						getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager()
								.findFragmentByTag("TAG_FRAGMENT_SEARCH_RESULT")).commit();

						getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager()
								.findFragmentByTag("TAG_FRAGMENT_NAVIGATION")).commit();

					}
				}

				// The tag must match, character for character, the one used when the side menu
				// fragment was added.
				if(getSupportFragmentManager().findFragmentByTag("TAG_FARGMENT_SIDE_MENU") != null 
						&& getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") != null
						&& !connectionActive){

					searchAnimateIn();
					((SideMenuFragment) getSupportFragmentManager()
							.findFragmentByTag("TAG_FARGMENT_SIDE_MENU")).setMovedIn();
				}
			} else{

				if(searchIsActive){
					if (getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") != null){
						if(connectionActive){

							getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager()
									.findFragmentByTag("TAG_SEARCH_FRAGMENT")).commit();

						} else{

							getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager()
									.findFragmentByTag("TAG_SEARCH_FRAGMENT")).commit();
						}
					}
				}
				if(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NORMAL_GRIDPHONE") != null
						&& connectionActive == false){

					getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager()
							.findFragmentByTag("TAG_FRAGMENT_NORMAL_GRIDPHONE")).commit();

					setDefaultOptionsMenuSetting();
				}

				if(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DEATAILED_GRID_PHONE") != null){

					if(connectionActive){
						getSupportFragmentManager().beginTransaction().show(getSupportFragmentManager()
								.findFragmentByTag("TAG_FRAGMENT_DEATAILED_GRID_PHONE")).commit();
					} else{
						getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager()
								.findFragmentByTag("TAG_FRAGMENT_DEATAILED_GRID_PHONE")).commit();
					}
				}
			}
		} catch(IllegalStateException ise){
			Log.e(getClass().getSimpleName(), "Error after returning to MainActivity!", ise);
		}
	}


	//-----------------------------------------------------------------------------------------------------
	// 		GOOGLE PLAY SERVICES CHECK AND GCM REGISTRATION
	//------------------------------------------------------------------------------------------------------

	// Check device for Play Services APK.
	private boolean checkPlayServices() {
		boolean canCompleteGCMRegistration = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// 9000 is the request code the error dialog reports back with.
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
			} else {
				Log.i("checkPlayServices", "This device is not supported.");
				// Without Play Services the activity closes.
				finish();
			}
		} else{
			canCompleteGCMRegistration = true;
		}
		return canCompleteGCMRegistration;
	}

	// Gets the current registration ID for application on GCM service, if there is one.
	// If result is empty, the app needs to register.
	private String getRegistrationId(Context context) {
		// The preferences file is named after this class, so renaming the class orphans the stored
		// registration and user data.
		final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("registration_id", "");
		// An empty string means no registration has been stored yet.
		if (registrationId.isEmpty()) {
			Log.i("getRegistrationId", "GCM Registration not found.");
			registrationId = "";
		} else{
			int registeredVersion = prefs.getInt("appVersion", -1);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) {
				registrationId = "GCM App version changed";
				Log.i("getRegistrationId", registrationId);
			}
		}
		return registrationId;
	}
	private void printAppVersions(){
		final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		Log.i(TAG, "saved app version: " + prefs.getInt("appVersion", -1));
		Log.i(TAG, "current app version: " + getAppVersion(this));
	}
	// Gets the application version.

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(" GCM Could not get package name: " + e);
		}
	}
	// Get the device serial number
	private String getSerialNumber() {
		String id = "";
		try {
			// Reads a hidden system property by reflection. Any failure falls back to
			// getDeviceId_2, and a missing property yields "unknown".
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			id = (String) (String) get.invoke(c, "ro.serialno", "unknown" );
			Log.i("getSerialNumber()", "GCM");

		} catch (Exception e) {
			id = getDeviceId_2();
		}

		return id;
	}
	// Gets the device ID from the TelephonyManager, falling back to the Android ID.
	// This is used as a backup ID in case serial number could not have been retrieved.
	private String getDeviceId_2() {
		// Can be null, for example on devices without telephony, in which case the Android ID is
		// used.
		String id = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (id == null) {
			id = getAndroidId();
		}
		Log.i("getDeviceId()", "GCM");

		return id;
	}
	// Gets the Android ID
	private String getAndroidId() {
		Log.i("getAndroidId()", "GCM");
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	// Registers the application with GCM servers asynchronously.
	private void registerOnGcmServer(boolean id_update) {
		new RegisterOnGcmServerAsynTask(this, id_update).execute();
	}
	private void registerOnApi(String regId) {
		new RegisterDeviceOnApiAsyncTask(this, regId).execute();
	}
	private void sendRegIdToApi(String userId, String userHash, String regId) {
		new SendGcmRegistrationIdToApiAsynTask(this, userId, userHash, regId).execute();
	}
	/**
	 * Stores the registration ID and the app versionCode in the application's {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		// Stores the versionCode next to the id so getRegistrationId can tell when the app has
		// been updated.
		final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "GCM Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		// commit() writes synchronously, so the values are readable as soon as this returns.
		editor.commit();
	}
	/**
	 * Stores the user hash and the user id in the application's {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param hash user hash
	 * @param userId user id
	 */
	private void storeApiData(Context context, String hash, String userId) {
		// Uses the same preferences file as the registration data.
		final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("user_hash", hash);
		editor.putString("user_id", userId);
		editor.commit();
	}

	@Override
	public void updateSideMenuFragment(boolean isMapVisible,
			boolean isGridViewFullyVisible) {	
		
		// Assumes the side menu fragment is attached under this exact tag.
		SideMenuFragment sf = (SideMenuFragment) getSupportFragmentManager().findFragmentByTag("TAG_FARGMENT_SIDE_MENU");
		sf.setMapVisible(isMapVisible);
		sf.setGridViewFullyVisible(isGridViewFullyVisible);
	}
}
