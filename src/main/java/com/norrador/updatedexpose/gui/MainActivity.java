package com.norrador.updatedexpose.gui;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.FavoritesListAdapter;
import com.norrador.updatedexpose.adapter.phone.ThumbnailAdapterDetailed;
import com.norrador.updatedexpose.adapter.phone.ThumbnailAdapterNormal;
import com.norrador.updatedexpose.adapter.tablet.ThumbnailAdapter;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Magazine_HashMap;
import com.norrador.updatedexpose.container.Search_DocumentsHashMap;
import com.norrador.updatedexpose.container.Search_FacetHashMap;
import com.norrador.updatedexpose.container.Search_FacetValueHashMap;
import com.norrador.updatedexpose.container.Search_FacetsHashMap;
import com.norrador.updatedexpose.container.Search_HashMap;
import com.norrador.updatedexpose.container.Sync_HashMap;
import com.norrador.updatedexpose.design.DesignAttributesHashMap;
import com.norrador.updatedexpose.design.DesignHandler;
import com.norrador.updatedexpose.design.DesignImagesHashMap;
import com.norrador.updatedexpose.fragment.FavoritesFragment;
import com.norrador.updatedexpose.fragment.FavoritesNavigationFragment;
import com.norrador.updatedexpose.fragment.HomeScreenSearchFragment;
import com.norrador.updatedexpose.fragment.phone.ImprintFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.fragment.tablet.MiddleNavigationFragment;
import com.norrador.updatedexpose.fragment.tablet.SideMenuFragment;
import com.norrador.updatedexpose.model.adapter.DownloadQueueObject;
import com.norrador.updatedexpose.model.adapter.FavoritesListObject;
import com.norrador.updatedexpose.model.adapter.FavoritesPageFragment;
import com.norrador.updatedexpose.model.adapter.ThumbnailObject;
import com.norrador.updatedexpose.realm.RealmHandler;
import com.norrador.updatedexpose.receiver.GcmBroadcastReceiver;
import com.norrador.updatedexpose.service.ConnectionListenerService;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import net.hockeyapp.android.UpdateManager;

public class MainActivity extends FragmentActivity implements 
		SideMenuFragment.OnsideMenuFragmentListener,  
		MiddleNavigationFragment.OnNavigationButtonClickListener, 
		HomeScreenSearchFragment.OnSearchFragmentListener,
		ImprintFragment.ImprintPhoneFragmentListener,
		FavoritesFragment.FavoritesFragmentListener,
		FavoritesPageFragment.FavouritesPageFragmentListener,
		FavoritesNavigationFragment.ListChangeCallbacks,
		AboutUsFragment.AboutUsListener
{
	/**
	 * A non-static inner class, so each instance holds a reference to its MainActivity. The image
	 * path list is created in the constructor. eId and teaserPath stay null until assigned, which
	 * code in MainActivity can do directly because it can reach these private fields.
	 */
	public class SlideshowObject{
		private String eId;
		private String teaserPath;
		private ArrayList<String> slideshowImagePathList;
		
		public SlideshowObject(){
			this.slideshowImagePathList = new ArrayList<String>();
		}

		public String getEId() {
			return eId;
		}

		public String getTeaserPath() {
			return teaserPath;
		}

		public ArrayList<String> getSlideshowImagePathList() {
			return slideshowImagePathList;
		}
		
	}

	/**
	 * Static, so the value is shared by every MainActivity instance and survives activity
	 * recreation within the same process.
	 */
	public static boolean appWasPaused = false;
	private long appPausedTimestamp;
	private long appResumedTimestamp;
	
	private Adjuster adjuster;
	
	private StorageHandler storageHandler;
	
	private RealmHandler realmHandler;
	
	private TextView noConnectionTextView;
	
	private MyReceiver myReceiver;
	private IntentFilter iFilter;
	private GcmBroadcastReceiver gcmReceiver;
	
	private ListView downloadQueueListView;
	private ArrayList<DownloadQueueObject> downloadQueueArray;
	
	private DesignHandler designHandler;
	private Bitmap overlayBitmap;
	private Bitmap companyLogo;

	// ================  objects for GCM registration start =======================

    private GoogleCloudMessaging gcm;
    private AtomicInteger msgId = new AtomicInteger();

    private String regId;
    
    private String currentReloadUrl;
    
    private String userId;
    private String userHash;
    
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
	private SharedPreferences prefs;

	// ================ end ======================================================
	
	// ================  objects for view flipper start =======================
    private TextView mDisplay;
    // ================ end ======================================================
    
	private ProgressBar pBar;
	
	private Thread progressThread;
	private int pageCounter = 1;
	
	
	private boolean searchIsActive = false;
	private int offset = 10;
	private boolean pressedMovedOut = false;
	private int splashScreenSleepInterval = 800;
	
	private HashMap<String, Boolean> initializeHashMap = new HashMap<String, Boolean>();
	
	private Handler mHandler = new Handler();
	
	private int progressDotsCounter = 1;
	private int mProgressStatus = 0;		
	
	private ArrayAdapter<DownloadQueueObject> queueAdapter;
		
	private AlertDialog.Builder aBuilder;
	private Dialog aDialog;
	
	private boolean isCreating = false;
	private boolean isSyncing = false;
	
	private String TAG = getClass().getSimpleName();
	
	private boolean contentFromSearchIsAvailable = true;
	
	// ================ end ======================================================
	
	private ThumbnailAdapter thAdapter;
	private ThumbnailAdapter favouritesThAdapter;
	private ThumbnailAdapterNormal thAdapterNormalPhone;
	private ThumbnailAdapterDetailed thAdapterDetailedPhone;
	private ArrayList<ThumbnailObject> thumbnailList;
	private ArrayList<SlideshowObject> slideshowList;
	
	
	// ===================== objects for search content from API start ====================
	private Sync_HashMap syncHashMap;
	private HashMap<String, Object> remoteSyncHashMap;
	private Magazine_HashMap magazineHashMap;
	private Company_HashMap companyHashMap;
	private HashMap<String, Object> desginImgsCompleteHashMap;
	
	private HashMap<String, Object> magImgsCompleteHashMap;
	private HashMap<String, Object> magCompanyImgsCompleteHashMap;
	
	private Search_HashMap searchHashMap;
	private int searchWidth;
	
	private DesignAttributesHashMap designHashMapContainer;
	private DesignImagesHashMap imagesHashMapContainer;
	// ===================== objects for creating content from API end ====================
	
	// ===================== objects for favorites start ====================
	private ArrayList<FavoritesListObject> offlineLists;
	private FavoritesListAdapter offlineListsAdapter;
	private ArrayList<FavoritesListObject> onlineLists;
	private FavoritesListAdapter onlineListsAdapter;
	
	public ArrayList<FavoritesListObject> getOfflineListsArray(){
		return offlineLists;
	}

	public ArrayList<FavoritesListObject> getOnlineListsArray(){
		return onlineLists;
	}
	
	// ===================== objects for favorites end ====================
	
	// component objects
	public Company_HashMap getCompanyHashMap(){
		return companyHashMap;
	}
	
	public Search_HashMap getSearchHashMap(){
		return searchHashMap;
	}
	
	/**
	 * Returns null if "documents" is absent. Throws ClassCastException if the value under that key
	 * has another type.
	 */
	public Search_DocumentsHashMap getDocumentsHashMap(){
		return (Search_DocumentsHashMap) searchHashMap.get("documents");
	}
	
	public Magazine_HashMap getMagazineHashMap(){
		return magazineHashMap;
	}
	
	public RealmHandler getRealmHandler(){ return realmHandler; }
	
	  /**
	   * Builds a fresh fragment of the same class and carries over the saved state of f. The class
	   * needs a public no-argument constructor. f must currently be added to fm, or
	   * saveFragmentInstanceState throws. Any failure is rethrown as a RuntimeException that names
	   * the class.
	   */
	  private Fragment recreateFragment(Fragment f, FragmentManager fm)
	  {
	    try {
	      Fragment.SavedState savedState = fm.saveFragmentInstanceState(f);

	      Fragment newInstance = f.getClass().newInstance();
	      newInstance.setInitialSavedState(savedState);

	      return newInstance;
	    }
	    catch (Exception e) // InstantiationException, IllegalAccessException
	    {
	      throw new RuntimeException("Cannot reinstantiate fragment " + f.getClass().getName(), e);
	    }
	  }

	public DesignHandler getDesignHandler(){
		return designHandler;
	}
	
	public StorageHandler getStorageHandler(){
		
		return storageHandler;
	}
	
	/**
	 * Starts at 200 and can be changed through setBlockCounter.
	 */
	private int blockCounter = 200;
	
	public int getBlockCounter(){
		
		return blockCounter;
		
	}
	
	public void setBlockCounter(int block){
		this.blockCounter = block;
	}
	
	public Bitmap getOverlayBitmap(){
		return overlayBitmap;
	}
	
	public Bitmap getCompanyLogo(){
		return companyLogo;
	}
	
	public ThumbnailAdapter getThAdapter() {
		return thAdapter;
	}
	
	public ThumbnailAdapter getFavouritesThAdapter(){
		return favouritesThAdapter;
	}
	
	public ThumbnailAdapterDetailed getThAdapterDetailedPhone(){
		return thAdapterDetailedPhone;
	}
	
	public ThumbnailAdapterNormal getThAdapterNormalPhone(){
		return thAdapterNormalPhone;
	}
	
	public ArrayList<ThumbnailObject> getThumbnailList(){
		
		return thumbnailList;
	}
	
	public ArrayList<SlideshowObject> getSlideshowList(){
		return slideshowList;
	}
	
	
	/**
	 * Every value under "facets" must be a Search_FacetHashMap, or the cast throws. If "facets" is
	 * absent this throws NullPointerException. The list order follows the map's iteration order.
	 */
	public ArrayList<Search_FacetHashMap> createFacetArrayList(){
		ArrayList<Search_FacetHashMap> facetList = new ArrayList<Search_FacetHashMap>();
		for(Object facetObject : ((Search_FacetsHashMap)searchHashMap.get("facets")).values()){
			facetList.add((Search_FacetHashMap) facetObject);
		}
		return facetList;
	}
	
	private ArrayList<Search_FacetValueHashMap> createFacetValueArrayList(){
		ArrayList<Search_FacetValueHashMap> facetValueList = new ArrayList<Search_FacetValueHashMap>();

		return facetValueList;
	}
	
	private TextView activeFragmentButton;
	private TextView nextFragmentButton;
	private TextView activeSortingButton;
	private TextView nextSortingButton;
	
	
	private int sortingOrder=1;

	
	public Adjuster getAdjuster(){
		return adjuster;
	}
	
	/**
	 * Must match the phone tag that isTablet stores, including its spelling, or comparisons
	 * between the two will fail.
	 */
	private String activeFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";
	private String nextFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";
	
	private ObjectAnimator expandSelectionLayout;
	private ObjectAnimator collapseSelectionLayout;
	private boolean selectionLayoutIsExpanded = false;
	private boolean selectionLayoutBuild = false;
	
	private ObjectAnimator animateIn;
	private ObjectAnimator animateOut;
	
	private boolean bottomMenuLock = false;
	
	
	/**
	 * Not a pure query. It also writes "target" and the default home screen fragment tag into the
	 * default shared preferences, and it locks the orientation: landscape for large or xlarge
	 * screens, portrait otherwise. commit() writes synchronously, so later reads of "target" in
	 * onCreate see the new value.
	 */
	private boolean isTablet(){
    	boolean device_large = ((getResources().getConfiguration().screenLayout &
		        Configuration.SCREENLAYOUT_SIZE_MASK) >=
		        Configuration.SCREENLAYOUT_SIZE_LARGE);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		
		if (device_large) {
			editor.putString("target", "TABLET");
			editor.putString("TAG_ACTIVE_FRAGMENT_HOMESCREEN", "TAG_FRAGMENT_VIEW_FLIPPER");
			editor.commit();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else{
			editor.putString("target", "PHONE");
			editor.putString("TAG_ACTIVE_FRAGMENT_HOMESCREEN", "TAG_FRAGMENT_DEATAILED_GRID_PHONE");
			editor.commit();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		return device_large;
	}
	
	private void checkForUpdates() {
		((SeApplication)getApplicationContext()).getCONST();
		// Call only after onCreate has stored the CONST instance, because HOCKEY_ID is read from
		// CONST.
		UpdateManager.register(this, CONST.HOCKEY_ID);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The return value is ignored. This call runs first for its side effects: the stored
		// "target" and the fixed orientation must be in place before the tablet check further down
		// in onCreate reads "target".
		isTablet();
		
		// put the CONST object into the global application class
		/**
		 * all important app specific settings can be changed within this object
		 */
        ((SeApplication)getApplicationContext()).setCONST(new CONST(this));
        
		((SeApplication)getApplicationContext()).getCONST();

        // CONST static fields are read only after the CONST instance has been built and stored in
        // the application above. Reading URL_SEARCH or any other CONST field earlier would skip
        // that setup.
        currentReloadUrl = CONST.URL_SEARCH;
        
        adjuster = new Adjuster(this);
        storageHandler = new StorageHandler(this);
        
        isCreating= true;
        
        /* Instantiate the BroadcastReceiver and the actions it listens for */
		myReceiver = new MyReceiver();
		iFilter = new IntentFilter();
		
	    // Plain string actions. Senders must use exactly these strings, or MyReceiver never sees
	    // their broadcasts.
	    iFilter.addAction("INTENT_GET_SYNC");
	    iFilter.addAction("INTENT_CHECK_SYNC");
	    iFilter.addAction("INTENT_CONNECTION_STATUS");
	    iFilter.addAction("INTENT_EXPOSE_DOWNLOAD_DONE");
	    iFilter.addAction("INTENT_QUEUE_ELEMENT_DOWNLOADED");
	 
    	// get user registration data from shared preferences
		int appVersion;
		// This local prefs shadows the field of the same name. It reads the private file named
		// after this class, not the default preferences where isTablet writes "target".
		final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	    
        // A missing entry reads as -1. preVersionAdjustments then runs whenever the stored version
        // is absent or differs from getAppVersion, and it runs before GCM setup and layout
        // inflation.
        appVersion = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE).getInt("appVersion", -1);

        // log saved settings without their secret values
        Log.i("reg id", "GCM reg id: "+(prefs.getString("registration_id", "").isEmpty() ? "" : "<set>"));
        Log.i("user id", "GCM user id: "+prefs.getString("user_id", ""));
        Log.i("user hash", "GCM user hash: "+(prefs.getString("user_hash", "").isEmpty() ? "" : "<set>"));
        Log.i("device registered", "GCM device registered: "+prefs.getBoolean("PROPERTY_DEVICE_REGISTERED", false));
        Log.i("SERIAL NUMBER with alternatives \"device id\" and last \"android id\": ", "GCM SERIAL NUMBER: "+getSerialNumber());
        
        printAppVersions();
        
        if(appVersion != getAppVersion(this)){
        	preVersionAdjustments();
        }
		// make sure the device has Google Play Services installed and up to date
		// otherwise it will not be possible to register on GCM Server
        if (checkPlayServices()) {
        	
        	// Only reached when checkPlayServices() returns true. The receiver, GCM registration,
        	// connection service, layout, dialog and first sync are all inside this branch.
        	gcmReceiver = new GcmBroadcastReceiver();
            gcm = GoogleCloudMessaging.getInstance(this);
            regId = getRegistrationId(this);

            // The order matters. An empty id means a first registration. The exact string "GCM App
            // version changed" forces a re-registration with true. Any other value is treated as a
            // valid id and goes on to the API checks.
            if (regId.isEmpty()) {
            	
                registerOnGcmServer(false);
                
            }
        	else if(regId.equals("GCM App version changed")){

        		registerOnGcmServer(true);
        	}
            else if(prefs.getString("user_id", "").isEmpty() || prefs.getString("user_hash", "").isEmpty()){
            	
            	// Missing user id or user hash sends the existing regId to the API registration.
            	// It does not re-register with GCM.
            	registerOnApi(regId);
            	
            }
            else {
            	
            	this.userId = prefs.getString("user_id", "");
            	this.userHash = prefs.getString("user_hash", "");
            	
                // The id is sent only while PROPERTY_DEVICE_REGISTERED is false, so a device
                // already marked registered makes no further call here.
                if(!prefs.getBoolean("PROPERTY_DEVICE_REGISTERED", false)){

                	sendRegIdToApi(userId, userHash, regId);
                	
                }
            }
            
            
            startService(new Intent(this, ConnectionListenerService.class));  
            
            adjuster.calculateScreenAndLayouts();
            	
            setContentView(R.layout.activity_main);
            
            noConnectionTextView = (TextView)findViewById(R.id.search_offline_text);
            downloadQueueListView = (ListView) findViewById(R.id.favDownloadQueue);
            initializeProgressBar();
            

    		// Try again dismisses aDialog and calls initializeSync again. Try later ends the whole
    		// app process through killProcess, not just this activity. Both handlers use the
    		// aDialog field, so it must be assigned before either button can be pressed.
    		aBuilder = new AlertDialog.Builder(this)
            .setMessage(getResources().getString(R.string.NoConnectionForInit))
            .setPositiveButton(getResources().getString(R.string.NoConnectionForInitTryAgain), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   aDialog.dismiss();
                           initializeSync();
                       }
                   })
                   .setNegativeButton(getResources().getString(R.string.NoConnectionForInitTryLater), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   aDialog.dismiss();
                    	   android.os.Process.killProcess(android.os.Process.myPid()); 
                       }
                   });
    		
            initializeSync();
            
            if (savedInstanceState != null) {
            	super.onSaveInstanceState(savedInstanceState);
            }
            
// =====================DESIGN ELEMENTS ==============================================
            if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")){
                // make the layouts responsive when the soft keyboard gets displayed
                adjuster.hideActionBarOnSoftKeyboardDisapearance(this.findViewById(R.id.layoutcontainer));
            }
        }
	}
	
	/**
	 * Creates an empty .nomedia file in the root dir if it is missing, so Android's media scanner
	 * skips that folder. It then deletes cached text files under the design and main dirs. Each
	 * check runs first, so a file that is absent is left alone.
	 */
	private void preVersionAdjustments(){
		Log.i(TAG, "preVersionAdjustments()");
		String nomediaPath = storageHandler.mountExternalStorageAndGetStoragePath(".nomedia", CONST.DIR_ROOT, this);
		if(!storageHandler.checkIfFileExists(nomediaPath)){
			storageHandler.writeFile(new File(nomediaPath), "");
		}
		
		
		// with the old ".data/" root dir, delete the main dir without dots if found
		if(CONST.DIR_ROOT.equals(".data/")){
			// replace removes every dot, not only a leading one. For example, "a.b/" becomes
			// "ab/".
			storageHandler.deleteDirectoryAndEntries(new File(storageHandler.mountExternalStorageAndGetStoragePath("", CONST.DIR_MAIN.replace(".", ""), this)));
		}

		
		// The existence check and the delete name the same file in two path forms: file plus dir,
		// and empty name plus dir/file. Keep both forms in step if a directory constant changes.
		if(storageHandler.checkIfFileExists(storageHandler.mountExternalStorageAndGetStoragePath("attributes.txt", CONST.DIR_DESIGN, this))){
			storageHandler.deleteDirectoryAndEntries(new File(storageHandler.mountExternalStorageAndGetStoragePath("", CONST.DIR_DESIGN+"/attributes.txt", this)));
		}
		
		if(storageHandler.checkIfFileExists(storageHandler.mountExternalStorageAndGetStoragePath("images.txt", CONST.DIR_DESIGN, this))){
			storageHandler.deleteDirectoryAndEntries(new File(storageHandler.mountExternalStorageAndGetStoragePath("", CONST.DIR_DESIGN+"/images.txt", this)));
		}
		
		if(storageHandler.checkIfFileExists(storageHandler.mountExternalStorageAndGetStoragePath("magazine.txt", CONST.DIR_MAIN, this))){
			storageHandler.deleteDirectoryAndEntries(new File(storageHandler.mountExternalStorageAndGetStoragePath("", CONST.DIR_MAIN+"/magazine.txt", this)));
		}
		
		if(storageHandler.checkIfFileExists(storageHandler.mountExternalStorageAndGetStoragePath("company.txt", CONST.DIR_MAIN, this))){
			storageHandler.deleteDirectoryAndEntries(new File(storageHandler.mountExternalStorageAndGetStoragePath("", CONST.DIR_MAIN+"/company.txt", this)));
		}
		
		if(storageHandler.checkIfFileExists(storageHandler.mountExternalStorageAndGetStoragePath("sync.txt", CONST.DIR_MAIN, this))){
			storageHandler.deleteDirectoryAndEntries(new File(storageHandler.mountExternalStorageAndGetStoragePath("", CONST.DIR_MAIN+"/sync.txt", this)));
		}
	}
}
