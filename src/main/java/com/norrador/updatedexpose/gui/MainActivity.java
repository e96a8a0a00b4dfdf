package com.norrador.updatedexpose.gui;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.FavoritesListAdapter;
import com.norrador.updatedexpose.adapter.phone.ThumbnailAdapterDetailed;
import com.norrador.updatedexpose.adapter.phone.ThumbnailAdapterNormal;
import com.norrador.updatedexpose.adapter.tablet.ThumbnailAdapter;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_EmployeeHashMap;
import com.norrador.updatedexpose.container.Company_EmployeesHashMap;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Magazine_EditorialHashMap;
import com.norrador.updatedexpose.container.Magazine_EditorialsHashMap;
import com.norrador.updatedexpose.container.Magazine_HashMap;
import com.norrador.updatedexpose.container.Magazine_ImageHashMap;
import com.norrador.updatedexpose.container.Magazine_ImagesHashMap;
import com.norrador.updatedexpose.container.Search_AdditionalHashMap;
import com.norrador.updatedexpose.container.Search_DocumentsHashMap;
import com.norrador.updatedexpose.container.Search_DocumentsProjectHashMap;
import com.norrador.updatedexpose.container.Search_FacetHashMap;
import com.norrador.updatedexpose.container.Search_FacetValueHashMap;
import com.norrador.updatedexpose.container.Search_FacetsHashMap;
import com.norrador.updatedexpose.container.Search_HashMap;
import com.norrador.updatedexpose.container.Sync_HashMap;
import com.norrador.updatedexpose.design.DesignAttributesHashMap;
import com.norrador.updatedexpose.design.DesignHandler;
import com.norrador.updatedexpose.design.DesignImagesHashMap;
import com.norrador.updatedexpose.fragment.ClusteringMapFragment;
import com.norrador.updatedexpose.fragment.ContactFragment;
import com.norrador.updatedexpose.fragment.FavoritesFragment;
import com.norrador.updatedexpose.fragment.FavoritesNavigationFragment;
import com.norrador.updatedexpose.fragment.HomeScreenSearchFragment;
import com.norrador.updatedexpose.fragment.phone.HomeDetailedGridFragment;
import com.norrador.updatedexpose.fragment.phone.HomeNormalGridFragment;
import com.norrador.updatedexpose.fragment.phone.ImprintFragment;
import com.norrador.updatedexpose.fragment.phone.WebViewFullscreenFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.fragment.tablet.MiddleNavigationFragment;
import com.norrador.updatedexpose.fragment.tablet.SearchResultFragment;
import com.norrador.updatedexpose.fragment.tablet.SideMenuFragment;
import com.norrador.updatedexpose.fragment.tablet.SlideShowHomeFragment;
import com.norrador.updatedexpose.http.HttpEntityBuilder;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.model.adapter.DownloadQueueObject;
import com.norrador.updatedexpose.model.adapter.FavoritesListObject;
import com.norrador.updatedexpose.model.adapter.FavoritesPageFragment;
import com.norrador.updatedexpose.model.adapter.ThumbnailObject;
import com.norrador.updatedexpose.realm.RealmHandler;
import com.norrador.updatedexpose.receiver.GcmBroadcastReceiver;
import com.norrador.updatedexpose.service.ConnectionListenerService;
import com.norrador.updatedexpose.service.MediaDownloadService;
import com.norrador.updatedexpose.service.SyncService;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts either the tablet or the phone home layout and receives the callbacks of the fragments it
 * adds.
 *
 * Phone home screen host: it builds the view and sort options menu, the menu's slide animations
 * and the bottom menu bar, and it implements the callbacks of the fragments it shows.
 *
 * Hosts both the TABLET and the PHONE layout. Each branch is chosen by the "target" value in the
 * default shared preferences, and a missing value matches neither.
 *
 * Main activity. <br/>
 * Holds the UI fragments and the logic that switches between map, grid,
 * search, favorites and contact views.
 *
 * Hosts the fragment callbacks, owns the favorites list adapters and runs the GCM and API
 * registration tasks. Each task rejected by the thread pool is retried later.
 */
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
	 * One slideshow entry, filled field by field by initializeMagazine, which as the outer class
	 * writes the private fields directly. For one magazine editorial it holds the editorial id,
	 * the path of the image whose eiIndex is "0" as the teaser, and the local paths of every other
	 * image of that editorial, in the order the image map iterates them.
	 */
	public class SlideshowObject{
		private String eId;
		private String teaserPath;
		private ArrayList<String> slideshowImagePathList;
		
		/**
		 * The path list is created here so initializeMagazine can append without a null check; eId
		 * and teaserPath stay null until that method sets them, and stay null for an editorial
		 * with no images.
		 */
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
	 * Static, so it is shared by every instance. onPause sets it and the next onResume clears it.
	 */
	public static boolean appWasPaused = false;
	/**
	 * Seconds since the epoch, from getTimestamp, taken in onPause. Because it is static it keeps
	 * its value when the activity is recreated in the same process, so getTimestampDiff still
	 * measures the whole time away.
	 */
	private static long appPausedTimestamp;
	/**
	 * Set only by onResume after a pause, in the same unit of seconds as appPausedTimestamp.
	 */
	private long appResumedTimestamp;
	
	/**
	 * Created first in onCreate. Connectivity checks, dp conversion and screen measuring
	 * throughout the class go through it, so it must exist before initializeSync and the menu
	 * builders run.
	 */
	private Adjuster adjuster;
	
    // Custom objects
	private StorageHandler storageHandler;
	
	/**
	 * Store for the favourites lists and the download queue. When queueExists reports no queue,
	 * onCreate seeds it with two default lists and the queue record, so later reads find them.
	 */
	private RealmHandler realmHandler;
	
	/**
	 * Assigned only when checkPlayServices succeeded in onCreate, so it also shows that the views,
	 * receiver filter and adapters exist. onPause and onResume test it before touching any of
	 * them.
	 */
	private TextView noConnectionTextView;
	
	/**
	 * Registered with iFilter in onResume and unregistered in onPause, so sync, connection and
	 * download broadcasts are handled only while the activity is in the foreground.
	 */
	private MyReceiver myReceiver;
	private IntentFilter iFilter;
	private GcmBroadcastReceiver gcmReceiver;
	
	private ListView downloadQueueListView;
	/**
	 * Backing list of queueAdapter. ArrayAdapter keeps the list it is given as its storage, so
	 * clear and addAll on the adapter change this list, and checkDowloadQueue can test isEmpty
	 * here to decide whether the queue panel shows.
	 */
	private ArrayList<DownloadQueueObject> downloadQueueArray;
	
	/**
	 * Built by initializeDesign from attributes.txt and images.txt on disk and also handed to the
	 * application object. Every menu and button styling method reads it, so those methods may run
	 * only after the design step has completed.
	 */
	private DesignHandler designHandler;
	private Bitmap overlayBitmap;
	/**
	 * Decoded from the logo file in initializeMagazineCompanyLogo; stays null until that file
	 * exists on disk.
	 */
	private Bitmap companyLogo;

	// ================  objects for GCM registration start =======================

    private GoogleCloudMessaging gcm;
    /**
     * Source of upstream message ids: incrementAndGet yields "1", "2", "3" and so on, unique even
     * when several send tasks run on pool threads at once.
     */
    private AtomicInteger msgId = new AtomicInteger();

    /**
     * Starts as the value from getRegistrationId, which can be a stored id, an empty string or the
     * marker "GCM App version changed". RegisterOnGcmServerAsynTask replaces it on its worker
     * thread with the id the GCM server returns.
     */
    private String regId;
    
    /**
     * Base search URL without paging. It starts as CONST.URL_SEARCH and is replaced on every
     * search change by onReloadContentFromSource; loadSearchResultPages appends the page suffix to
     * it.
     */
    private String currentReloadUrl;
    
    /**
     * Filled in onCreate only when both user_id and user_hash are stored, and then passed to
     * sendRegIdToApi.
     */
    private String userId;
    private String userHash;
    
    /**
     * Same value as the request code that checkPlayServices passes to getErrorDialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
	private SharedPreferences prefs;

	// ================ end ======================================================
	
	// ================  objects for view flipper start =======================
    private TextView mDisplay;
    // ================ end ======================================================
    
	private ProgressBar pBar;
	
	/**
	 * Runs the splash progress loop started by initializeProgressBar; it exits on its own once
	 * mProgressStatus reaches 100.
	 */
	private Thread progressThread;
	/**
	 * The first request asks for page 1. The counter is increased after each request is started,
	 * whether or not that request succeeds.
	 * Paging starts at 1 and is reset to 1 on every reload.
	 */
	private int pageCounter = 1;
	
	
	/**
	 * True while the search panel is out. On a tablet the slide animators set it at the start of
	 * each slide, and updateSearchIsActiveFlag sets it from the search fragment. searchAnimateIn
	 * and searchAnimateOut read it, so the same slide never starts twice in a row.
	 */
	private boolean searchIsActive = false;
	/**
	 * Extra pixels beyond searchWidth by which the tablet search panel is parked off screen: with
	 * a searchWidth of 400, the hidden panel sits at x = -410.
	 */
	private int offset = 10;
	private boolean pressedMovedOut = false;
	/**
	 * Milliseconds the splash thread sleeps between two changes of the loading text and between
	 * two progress bar updates.
	 */
	private int splashScreenSleepInterval = 800;
	
	/**
	 * A value of true marks an initialization step still pending. The layout listener waits until
	 * none remain. The listener reads it from a worker thread, so it is a concurrent map.
	 */
	private Map<String, Boolean> initializeHashMap = new ConcurrentHashMap<String, Boolean>();
	
	/**
	 * Created while the activity is constructed, on the main thread, so runnables the splash
	 * thread posts through it update the progress bar on the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Cycles 1, 2, 3, 1 to choose how many dots the loading text shows.
	 */
	private int progressDotsCounter = 1;
	/**
	 * Splash progress, from 0 to 100 or more. initializeDesign, initializeMagazineCompanyLogo,
	 * initializeMagazineCompany and the search refresh each add 33. After three steps it is 99,
	 * still below 100, so the splash loop keeps running until the search step brings it to 132 or
	 * the layout listener sets it to 100.
	 */
	private int mProgressStatus = 0;		
	
	private ArrayAdapter<DownloadQueueObject> queueAdapter;
		
	/**
	 * Built once in onCreate; initializeSync creates aDialog from it each time there is neither a
	 * cached sync.txt nor a connection.
	 */
	private AlertDialog.Builder aBuilder;
	/**
	 * The current no-connection dialog; both of its buttons dismiss it through this field before
	 * retrying or ending the process.
	 */
	private Dialog aDialog;
	
	/**
	 * True from onCreate until the layout listener's onPostExecute finishes. While it is true, the
	 * init paths build the slideshow, the thumbnail list and every layout fragment. Once it is
	 * false, a later sync only refreshes data, and an offline initializeSync just hides the
	 * splash.
	 */
	private boolean isCreating = false;
	/**
	 * Set when a CHECK_SYNC broadcast finds a server stamp newer than the local one. While it is
	 * true, each initializer copies the server's stamp for its part into syncHashMap and rewrites
	 * sync.txt, and a re-sync after startup resets the slideshow and the grid; the layout listener
	 * clears it.
	 */
	private boolean isSyncing = false;
	
	/**
	 * Simple name of the runtime class, used as the log tag.
	 */
	private String TAG = getClass().getSimpleName();
	
	/**
	 * Mirrors whether the "no results" text is hidden. onNoContentAvailable and onContentAvailable
	 * use it to change that text's visibility only on a real change, and onConnectionStatusChanged
	 * uses it to show the text again when the connection returns.
	 */
	private boolean contentFromSearchIsAvailable = true;
	
	// ================ end ======================================================
	
	private ThumbnailAdapter thAdapter;
	private ThumbnailAdapter favouritesThAdapter;
	/**
	 * Both phone grids wrap the same thumbnailList instance, so appending to that list and
	 * notifying both adapters updates both views.
	 */
	private ThumbnailAdapterNormal thAdapterNormalPhone;
	private ThumbnailAdapterDetailed thAdapterDetailedPhone;
    // API data
	private ArrayList<ThumbnailObject> thumbnailList;
	/**
	 * Rebuilt from magazine.txt by initializeMagazine; its last entry is an extra object assembled
	 * from the first editorial.
	 */
	private ArrayList<SlideshowObject> slideshowList;
	
	
	// ===================== objects for search content from API start ====================
	private Sync_HashMap syncHashMap;
	/**
	 * The server's modified stamps from the INTENT_CHECK_SYNC broadcast; initializers copy from it
	 * into syncHashMap only while isSyncing is true.
	 */
	private HashMap<String, Object> remoteSyncHashMap;
	//-- Container Classes
	private Magazine_HashMap magazineHashMap;
	/**
	 * Replaced from a fresh company response by GetInfosCompanyAsyncTask before the company images
	 * download, and replaced again from company.txt by initializeMagazineCompany.
	 */
	private Company_HashMap companyHashMap;
	/**
	 * One entry per design image, keyed "id_modified", false until that image's download has
	 * finished. When no false value remains, the design containers are written to disk,
	 * initializeDesign runs and the map is set to null.
	 */
	private HashMap<String, Object> desginImgsCompleteHashMap;
	
	/**
	 * Same completion scheme for magazine images, keyed "eiId_eiTimestamp" with no extension.
	 */
	private HashMap<String, Object> magImgsCompleteHashMap;
	/**
	 * Same completion scheme for company images, keyed with the extension appended, as
	 * "id_timestamp.ext".
	 */
	private HashMap<String, Object> magCompanyImgsCompleteHashMap;
	
	/**
	 * Replaced as a whole by each successful search page, so it holds only the latest page's
	 * documents, facets and counts.
	 */
	private Search_HashMap searchHashMap;
	/**
	 * Width of the tablet search panel, taken from CONST in initializeSearchFunction.
	 */
	private int searchWidth;
	
	/**
	 * Design data from the latest design response; written to attributes.txt and images.txt only
	 * after every design image has been downloaded.
	 */
	private DesignAttributesHashMap designHashMapContainer;
	private DesignImagesHashMap imagesHashMapContainer;
	// ===================== objects for creating content from API end ====================
	
	// ===================== objects for favorites start ====================
	private ArrayList<FavoritesListObject> offlineLists;
	/**
	 * Created lazily by getOfflineListsAdapter. addOfflineListObject and showEditListDialog use
	 * the field directly, so that getter must have run first.
	 */
	private FavoritesListAdapter offlineListsAdapter;
	private ArrayList<FavoritesListObject> onlineLists;
	/**
	 * Created lazily by getOnlineListsAdapter, with the same requirement for addOnlineListObject
	 * and showEditListDialog.
	 */
	private FavoritesListAdapter onlineListsAdapter;
	
	/**
	 * Returns null until getOfflineListsAdapter has loaded the lists.
	 */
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
	 * Casts the "documents" entry of the latest search page. Before the first successful search,
	 * searchHashMap is null and this call throws.
	 */
	public Search_DocumentsHashMap getDocumentsHashMap(){
		return (Search_DocumentsHashMap) searchHashMap.get("documents");
	}
	
	public Magazine_HashMap getMagazineHashMap(){
		return magazineHashMap;
	}
	
	public RealmHandler getRealmHandler(){ return realmHandler; }
	
	  /**
	   * Replaces a fragment with a new instance of the same class that carries its saved state, so
	   * the tablet expand and contract methods can re-add it to another container under the same
	   * tag. saveFragmentInstanceState needs f to still be attached to fm, so callers recreate it
	   * before the removal runs. The class needs a public no-argument constructor; any reflection
	   * error is rethrown as a RuntimeException.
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
	 * Reset to 200 by onReloadContentFromSource on every search change; fragments read and change
	 * it through the getter and setter.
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
	 * Copies the facet maps of the latest search page into a list, in the iteration order of the
	 * "facets" map.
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
	
	/**
	 * activeFragmentButton marks the view option shown now, and nextFragmentButton the one picked
	 * but not yet confirmed with the options button. Abort and a refused map switch copy the
	 * active button back into the next one.
	 */
	private TextView activeFragmentButton;
	private TextView nextFragmentButton;
	/**
	 * Set to the hidden size-sorting button in initializeOptionsMenuPhone and drawn as checked.
	 */
	private TextView activeSortingButton;
	private TextView nextSortingButton;
	
	
    //default projects list sorting order, can be changed through the
    //sorting direction buttons
	private int sortingOrder=1;

	
	public Adjuster getAdjuster(){
		return adjuster;
	}
	
	/**
	 * Must match the phone tag that isTablet stores, including its spelling, or comparisons
	 * between the two will fail.
     * Both tags start on the phone detailed grid, the only phone fragment left visible after
     * setup. activeFragmentTag must always name a fragment the manager holds, because the options
     * handler hides it by tag.
     * Both tags start on the detailed grid and are reset to it in setDefaultOptionsMenuSetting.
     * The menu listeners change only nextFragmentTag.
	 */
	private String activeFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";
	private String nextFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";
	
    // Slide animations of the phone options menu
	private ObjectAnimator expandSelectionLayout;
	/**
	 * Both animators are created by handleOptionsMenuHideAndShow. The favourites and offerer
	 * buttons call isRunning on them, so that method has to run before those buttons are tapped.
	 */
	private ObjectAnimator collapseSelectionLayout;
	private boolean selectionLayoutIsExpanded = false;
	/**
	 * Set once the slide animators exist, so the layout listener builds the phone options menu
	 * only once.
	 */
	private boolean selectionLayoutBuild = false;
	
	/**
	 * Tablet search panel slides, created in initializeSearchFunction: animateOut brings the panel
	 * into view and animateIn moves it back out.
	 */
	private ObjectAnimator animateIn;
	private ObjectAnimator animateOut;
	
	/**
	 * Set by makeBottomMenuButtonActive and cleared 1500 ms later. The search and options buttons
	 * ignore taps while it is set, so the top bar cannot be used during a page change.
	 */
	private boolean bottomMenuLock = false;
	
	
	/**
	 * Classifies the device by the screen size bits of the configuration: LARGE or XLARGE counts
	 * as a tablet, so XLARGE (4) passes the ≥ LARGE (3) test and NORMAL (2) does not. It writes
	 * "target" and the starting home fragment tag to the default preferences with commit, so later
	 * reads during this start see them. It locks the orientation to landscape on tablets and to
	 * portrait on phones.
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
		UpdateManager.register(this, CONST.HOCKEY_ID);
	}
	
	/**
	 * Startup order matters. The device class is stored first, because nearly every later step
	 * branches on "target". The CONST object is set before any CONST field is read, and the store,
	 * adapter and receiver filter exist before the views. Registration decisions run before
	 * setContentView, and initializeSync starts only after aBuilder exists, because its offline
	 * branch shows that dialog. Without Play Services none of the views are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isTablet();
		
		// put the CONST object into the global application class
		/**
		 * all important app specific settings can be changed within this object
		 */
        ((SeApplication)getApplicationContext()).setCONST(new CONST(this));
        
		((SeApplication)getApplicationContext()).getCONST();

        // Read only after the CONST object has been placed on the application.
        currentReloadUrl = CONST.URL_SEARCH;
        
        adjuster = new Adjuster(this);
        storageHandler = new StorageHandler(this);
        realmHandler = new RealmHandler(this);
        // on the first start the store gets its two default lists and the download queue row
        if(!realmHandler.queueExists()){
        	realmHandler.createDefaultOnlineListDataset();
        	realmHandler.createDefaultOfflineListDataset();
        	realmHandler.createQueueDataset();
        }
        // filled from the store in onResume
        downloadQueueArray = new ArrayList<DownloadQueueObject>();
        // The adapter keeps downloadQueueArray as its storage, so the field must not be replaced
        // by a new list later.
        queueAdapter = new ArrayAdapter<DownloadQueueObject>(this, android.R.layout.simple_list_item_1, downloadQueueArray);
        
        // Stays true until the layout listener completes; the first initializeSync relies on it to
        // build the layout.
        isCreating= true;
        
        /* Instantiate the BroadcastReceiver and the actions it listens for */
		myReceiver = new MyReceiver();
		// The actions the receiver handles; the receiver is registered in onResume, not here.
		iFilter = new IntentFilter();
		
	    iFilter.addAction("INTENT_GET_SYNC");
	    iFilter.addAction("INTENT_CHECK_SYNC");
	    iFilter.addAction("INTENT_CONNECTION_STATUS");
	    iFilter.addAction("INTENT_EXPOSE_DOWNLOAD_DONE");
	    iFilter.addAction("INTENT_QUEUE_ELEMENT_DOWNLOADED");
	 
    	// get user registration data from shared preferences
		int appVersion;
		// Registration data lives in a private preferences file named after this class, separate
		// from the default preferences that hold "target". It stores registration_id, appVersion,
		// user_id, user_hash and PROPERTY_DEVICE_REGISTERED.
		final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	    
        // -1 when nothing has been stored yet. appVersion is written only by storeRegistrationId,
        // so preVersionAdjustments runs on every start until a GCM registration has saved the
        // current versionCode; for example, a stored 5 and a current 6 run it.
        appVersion = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE).getInt("appVersion", -1);

        // log saved settings without their secret values
        Log.i("reg id", "GCM reg id: "+(prefs.getString("registration_id", "").isEmpty() ? "" : "<set>"));
        // Only the user id is logged in full; the registration id and the hash appear only as
        // "<set>" or empty.
        Log.i("user id", "GCM user id: "+prefs.getString("user_id", ""));
        Log.i("user hash", "GCM user hash: "+(prefs.getString("user_hash", "").isEmpty() ? "" : "<set>"));
        Log.i("device registered", "GCM device registered: "+prefs.getBoolean("PROPERTY_DEVICE_REGISTERED", false));
        Log.i("SERIAL NUMBER with alternatives \"device id\" and last \"android id\": ", "GCM SERIAL NUMBER: "+getSerialNumber());
        
        printAppVersions();
        
        // On a version change the cached design and content files are removed before
        // initializeSync looks for them.
        if(appVersion != getAppVersion(this)){
        	preVersionAdjustments();
        }
		// make sure the device has Google Play Services installed and up to date
		// otherwise it will not be possible to register on GCM Server
        if (checkPlayServices()) {
        	
        	// gcm is created here so the registration task can reuse it instead of creating its
        	// own.
        	gcmReceiver = new GcmBroadcastReceiver();
            gcm = GoogleCloudMessaging.getInstance(this);
            regId = getRegistrationId(this);

            // The order matters. An empty id means a first registration. The exact string "GCM App
            // version changed" forces a re-registration, with true only if a user id is stored. Any other value is treated as a
            // valid id and goes on to the API checks.
            if (regId.isEmpty()) {
            	
                registerOnGcmServer(false);
                
            }
        	else if(regId.equals("GCM App version changed")){

        		// With true, the new registration id goes straight to the API with the stored user
        		// id and hash. With false, used when no user id is stored, a full device
        		// registration runs first.
        		registerOnGcmServer(!prefs.getString("user_id", "").isEmpty());
        	}
            else if(prefs.getString("user_id", "").isEmpty() || prefs.getString("user_hash", "").isEmpty()){
            	
            	// The registration id is valid but no user data is stored, so the device is
            	// registered with the API, which then also receives this id.
            	registerOnApi(regId);
            	
            }
            else {
            	
            	this.userId = prefs.getString("user_id", "");
            	this.userHash = prefs.getString("user_hash", "");
            	
                // The id is sent only while the API has not confirmed it; a failed send leaves the
                // flag false, so the next start tries again.
                if(!prefs.getBoolean("PROPERTY_DEVICE_REGISTERED", false)){

                	sendRegIdToApi(userId, userHash, regId);
                	
                }
            }
            
            
            // Started before the layout is set up and independently of it.
            startService(new Intent(this, ConnectionListenerService.class));  
            
            // Called before setContentView, ahead of the layout and the size-dependent setup
            // below.
            adjuster.calculateScreenAndLayouts();
            	
            setContentView(R.layout.activity_main);
            
            noConnectionTextView = (TextView)findViewById(R.id.search_offline_text);
            downloadQueueListView = (ListView) findViewById(R.id.favDownloadQueue);
            // The queue list shows queueAdapter, which onResume fills from the store.
            downloadQueueListView.setAdapter(queueAdapter);
            // Needs the splash views from setContentView; it also starts the progress thread.
            initializeProgressBar();
            

    		// Retry dismisses the dialog and runs initializeSync again. The other button ends the
    		// whole process, so the app never continues without data.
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
    		
            // The sync check and its downloads start here; the splash stays until the layout
            // listener hides it.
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
	 * Prepares storage after an app version change. It creates an empty .nomedia file in
	 * CONST.DIR_ROOT if none exists, then deletes the cached design, magazine, company and sync
	 * files so initializeSync fetches fresh copies. Because sync.txt is gone, initializeSync then
	 * takes the INTENT_GET_SYNC path, or shows the no-connection dialog when offline.
	 */
	private void preVersionAdjustments(){
		Log.i(TAG, "preVersionAdjustments()");
		String nomediaPath = storageHandler.mountExternalStorageAndGetStoragePath(".nomedia", CONST.DIR_ROOT, this);
		if(!storageHandler.checkIfFileExists(nomediaPath)){
			storageHandler.writeFile(new File(nomediaPath), "");
		}
		
		
		// with the old ".data/" root dir, delete the main dir without dots if found
		if(CONST.DIR_ROOT.equals(".data/")){
			storageHandler.deleteDirectoryAndEntries(new File(storageHandler.mountExternalStorageAndGetStoragePath("", CONST.DIR_MAIN.replace(".", ""), this)));
		}

		
		// Each cache file is first checked by name in its directory, then deleted through a path
		// built from an empty file name and "dir/name", which points at the same file.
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

    /**
     * Styles the phone top bar from the design handler and wires its three buttons. The options
     * and abort buttons run a two-step selection: the first options tap slides the menu in, a view
     * option only records a pending choice, and the second options tap, now labelled TakeOver,
     * applies it, while abort drops it. Called from initializeActivityContent, after the design
     * has been loaded.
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

        // The count text was filled by updateObjectCount above; only the background of its section
        // is set here.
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

                    // The search fragment exists only once initializeSearchFunction has run. Until
                    // then, and while the fragment is already visible, the tap does nothing;
                    // offline only a toast is shown.
                    @Override
                    public void onClick(View view) {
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
                                if(fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT") != null) {
                                    if (!fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT").isVisible()) {
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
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

                    // Taps are ignored while the bottom menu is locked and while offline.
                    // selectionLayoutIsExpanded decides whether this tap opens the menu or applies
                    // the pending choice.
                    @Override
                    public void onClick(View view) {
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
                                        // The highlight moves back to the option still shown, and
                                        // the pending choice is reset to it.
                                        setCheckedButtonColor(activeFragmentButton);
                                        nextFragmentButton = activeFragmentButton;
                                        //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++

                                    }else {

                                        //hide current and show next fragment
                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                        //		hide and show fragment
                                        fragmentManager.beginTransaction().hide(
                                                fragmentManager.findFragmentByTag(activeFragmentTag)
                                        ).commit();
                                        fragmentManager.beginTransaction().show(
                                                fragmentManager.findFragmentByTag(nextFragmentTag)
                                        ).commit();
                                        // Run at once, so the map fragment is shown before
                                        // updateMapContent is called on it.
                                        fragmentManager.executePendingTransactions();
                                        if (nextFragmentTag.equals("TAG_FRAGMENT_MAP_MULTIPLE_MARKER")) {
                                            // reload map content
                                            ((ClusteringMapFragment)
                                                    fragmentManager.findFragmentByTag(nextFragmentTag)
                                            ).updateMapContent();
                                            // The map uses the full height: the bottom bar is
                                            // removed and the container's bottom margin drops from
                                            // 50 dp to 0. Every other view restores both.
                                            findViewById(R.id.homescreen_bottom_menu_parent).setVisibility(View.GONE);

                                            // set bottom margin to zero -> form content
                                            ((RelativeLayout.LayoutParams) findViewById(R.id.fragment_root_container).getLayoutParams()).bottomMargin=0;

                                        } else {
                                            findViewById(R.id.homescreen_bottom_menu_parent).setVisibility(View.VISIBLE);
                                            //reset bottomMargin
                                            ((RelativeLayout.LayoutParams) findViewById(R.id.fragment_root_container).getLayoutParams()).bottomMargin=adjuster.dpToPx(50);

                                        }
                                        // reset active button
                                        activeFragmentTag = nextFragmentTag;
                                        activeFragmentButton = nextFragmentButton;
                                    }

                                }else {
                                    // Opening the menu only slides it in; no fragment changes
                                    // until the next tap.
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

        findViewById(R.id.homescreen_abort_button).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Abort acts only while the menu is out: it slides the menu back and moves
                        // the highlight back to the option shown.
                        if(selectionLayoutIsExpanded){
                            selectionLayoutIsExpanded = false;
                            //collapse animation
                            collapseSelectionLayout.start();
                            //change action bar buttons
                            updateActionBarButton("default");

                            // Last Button is unchanged
                            setUncheckedButtonColor(nextFragmentButton);
                            setCheckedButtonColor(activeFragmentButton);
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
     * "default" shows the search button, hides abort and labels the options button Options.
     * "options" hides search, shows abort and relabels the button TakeOver. Any other string
     * changes nothing.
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
     * Writes the count line from the latest search page, and only while online. Exactly "1" result
     * gives "1 <ObjectOne>". A unit count equal to the result count, such as "7" and "7", gives "7
     * <ObjectSingle>". Anything else, such as 12 units in 3 results, gives "12 <Units> <In> 3
     * <Objects>". The first test compares with a string, so a totalResults that is not a string
     * never matches it.
     */
    public void updateObjectCount() {
        if(adjuster.checkConnectivity()) {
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

    /**
     * Sizes the splash from the display: the bar gets 70% of the width and the image 80% of the
     * width and height, so a 1080 × 1920 display gives a 756 px bar and an 864 × 1536 image. It
     * then starts the thread that animates the loading text.
     */
    private void initializeProgressBar() {
        pBar = (ProgressBar) findViewById(R.id.splashScreenProgressBar);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int widthProgress = (int)(size.x*0.7);

        pBar.getLayoutParams().width = widthProgress;
        pBar.invalidate();

        ImageView splashImage = (ImageView)findViewById(R.id.splash_image);
        splashImage.getLayoutParams().width = (int) (size.x*0.8);
        splashImage.getLayoutParams().height = (int) (size.y*0.8);



        // The loop exits only once mProgressStatus reaches 100, which the init steps and the
        // layout listener set from other threads; each pass sleeps 800 ms.
        progressThread = new Thread(
                new Runnable() {
                    public void run() {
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
                            // A ProgressBar may only be changed on the UI thread, so the update is
                            // posted through mHandler.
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
     * Called from the splash thread, so the text change is handed to the UI thread.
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
     * Adds every fragment of the layout once, from the layout listener while isCreating is true.
     * Tablets get the slideshow, side menu, search result grid and middle navigation, plus a
     * hidden map. Phones get the top and bottom bars and the detailed grid shown, with the normal
     * grid and the map hidden. Offline, the grid fragments start hidden and
     * onConnectionStatusChanged shows them later.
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

            // Runs the four adds now, so those fragments are attached before the map is added.
            fragmentManager.executePendingTransactions();

            // Map Fragment for Details
            fragmentManager.beginTransaction().add(
                    R.id.maincontainer,
                    new ClusteringMapFragment(),
                    "TAG_FRAGMENT_MAP_MULTIPLE_MARKER"
            ).commit();

            // findFragmentByTag finds the map only after its add has run, so the hide has to wait
            // for this.
            fragmentManager.executePendingTransactions();
            fragmentManager.beginTransaction().hide(
                    fragmentManager.findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER")
            ).commit();

            fragmentManager.executePendingTransactions();


            // NO INTERNET AVAILABLE
            if(!adjuster.checkConnectivity()) {

                // Offline, the grid and navigation are hidden; onConnectionStatusChanged shows
                // them again once the connection is back.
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
            // The detailed grid is attached first, matching the starting values of
            // activeFragmentTag and nextFragmentTag.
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

            // The normal grid and the map must be attached before they can be found by tag and
            // hidden.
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

                fragmentManager.beginTransaction()
                        .hide(fragmentManager.findFragmentByTag("TAG_FRAGMENT_DEATAILED_GRID_PHONE"))
                        .commit();
            }
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////  PHONE  //////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////

    private void initializeOptionsMenuPhone() {
        // Inflated into the switch host with attachToRoot true, so the call returns the host
        // itself and view.findViewById searches the inflated menu through it.
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.homescreen_view_switch_layout, (android.widget.RelativeLayout) findViewById(R.id.homescreen_switch_host), true);
        view.bringToFront();

        ((TextView) findViewById(R.id.switch_visible_fragment_text)).setTypeface(this.getDesignHandler().getFont("ElasticSearchMenuSectionTitleFont"));
        ((TextView) findViewById(R.id.switch_visible_fragment_text)).setTextSize(this.getDesignHandler().getFontSize("ElasticSearchMenuSectionTitleFontSize"));
        ((TextView) findViewById(R.id.switch_visible_fragment_text)).setTextColor(Color.BLACK);
        findViewById(R.id.switch_visible_fragment_underline).setBackgroundColor(this.getDesignHandler().getColor("SearchMenuSeparatorSectionBackgroundAlpha", "SearchMenuSeparatorSectionBackgroundColor"));

        // The list button starts as both the active and the pending choice, matching the detailed
        // grid shown at start.
        this.nextFragmentButton = ((TextView) view.findViewById(R.id.switch_listview));
        this.activeFragmentButton = this.nextFragmentButton;
        this.setCheckedButtonColor((TextView) view.findViewById(R.id.switch_listview));
        // Each view option gets a listener that only records its tag as the pending choice; the
        // fragment switch happens on the options button.
        view.findViewById(R.id.switch_listview).setOnClickListener(this.createOptionsMenuOnClickListenerListener("TAG_FRAGMENT_DEATAILED_GRID_PHONE"));
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_tileview));
        view.findViewById(R.id.switch_tileview).setOnClickListener(this.createOptionsMenuOnClickListenerListener("TAG_FRAGMENT_NORMAL_GRIDPHONE"));
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_map));
        view.findViewById(R.id.switch_map).setOnClickListener(this.createOptionsMenuOnClickListenerListener("TAG_FRAGMENT_MAP_MULTIPLE_MARKER"));
        // hide the inspiration mode button
        view.findViewById(R.id.switch_inspirationmode).setVisibility(View.GONE);
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_inspirationmode));
        // The hidden inspiration option would record an empty tag.
        view.findViewById(R.id.switch_inspirationmode).setOnClickListener(this.createOptionsMenuOnClickListenerListener(""));

        // hide the sorting label
        view.findViewById(R.id.switch_sort_by_text).setVisibility(View.GONE);
        view.findViewById(R.id.switch_sort_by_underline).setVisibility(View.GONE);
        // hide the sort by size option
        this.activeSortingButton = (TextView) view.findViewById(R.id.switch_size);
        view.findViewById(R.id.switch_size).setVisibility(View.GONE);
        this.setCheckedButtonColor((TextView) view.findViewById(R.id.switch_size));
        view.findViewById(R.id.switch_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // hide the sort by price option
        view.findViewById(R.id.switch_price).setVisibility(View.GONE);
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_price));
        view.findViewById(R.id.switch_price).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // hide the sort by price per square meter option
        view.findViewById(R.id.switch_price_per_sm).setVisibility(View.GONE);
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_price_per_sm));
        view.findViewById(R.id.switch_price_per_sm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // hide the sort by distance option
        view.findViewById(R.id.switch_distance).setVisibility(View.GONE);
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_distance));
        view.findViewById(R.id.switch_distance).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // hide the sort by rooms option
        view.findViewById(R.id.switch_rooms).setVisibility(View.GONE);
        this.setUncheckedButtonColor((TextView) view.findViewById(R.id.switch_rooms));
        view.findViewById(R.id.switch_rooms).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // hide the sorting direction option
        view.findViewById(R.id.switch_sorting_direction_host).setVisibility(View.GONE);
        ((RadioButton) view.findViewById(R.id.switch_sorting_asc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortingOrder = 1;
            }
        });
        ((RadioButton) view.findViewById(R.id.switch_sorting_desc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortingOrder = -1;
            }
        });
    }

    private void handleOptionsMenuHideAndShow() {
        // The collapsed position is one screen height above the top, so a SCREEN_HEIGHT of 1920
        // parks the menu at y = -1920. Expanding animates y to 0 over 500 ms, and collapsing
        // animates it back over the same time.
        int toScreenY = -CONST.SCREEN_HEIGHT;

        findViewById(R.id.selection_switch_host).setY(toScreenY);

        this.expandSelectionLayout = ObjectAnimator.ofFloat(findViewById(R.id.selection_switch_host), "y", 0);
        this.expandSelectionLayout.setDuration(500L);
        this.collapseSelectionLayout = ObjectAnimator.ofFloat(findViewById(R.id.selection_switch_host), "y", toScreenY);
        this.collapseSelectionLayout.setDuration(500L);

        // The layout listener tests this flag, so the menu is built and parked only once.
        selectionLayoutBuild = true;
    }

    /**
     * Each listener keeps its own tag. A tap unchecks the previously picked button, checks the
     * tapped one and stores the tag as nextFragmentTag; nothing changes on screen until the
     * options button confirms.
     */
    private View.OnClickListener createOptionsMenuOnClickListenerListener(final String tag) {
        return new View.OnClickListener() {
            public void onClick(View v) {
                setUncheckedButtonColor(nextFragmentButton);
                nextFragmentButton = (TextView) v;
                setCheckedButtonColor(nextFragmentButton);
                nextFragmentTag = tag;
            }
        };
    }

    /**
     * The checked look is a rounded rectangle in the design's reset colour, with white text. The
     * drawable takes the button's current size, which is 0 × 0 before layout. setBackground exists
     * from API 16, so older versions use setBackgroundDrawable.
     */
    @SuppressLint("NewApi")
    private void setCheckedButtonColor(TextView button) {
        GradientDrawable gdButtonMap = new GradientDrawable();
        gdButtonMap.setColor(this.getDesignHandler().getColor("SearchMenuResetBackgroundAlpha", "SearchMenuResetBackgroundColor"));
        gdButtonMap.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
        gdButtonMap.setSize(button.getWidth(), button.getHeight());
        gdButtonMap.setShape(GradientDrawable.RECTANGLE);

        if (android.os.Build.VERSION.SDK_INT < 16) {
            button.setBackgroundDrawable(gdButtonMap);
        } else {
            button.setBackground(gdButtonMap);
        }

        button.setTextColor(Color.WHITE);
    }

    /**
     * The unchecked look is a white rounded rectangle with text in the design's reset colour, the
     * inverse of setCheckedButtonColor.
     */
    @SuppressLint("NewApi")
    private void setUncheckedButtonColor(TextView button) {
        GradientDrawable gdButtonMap = new GradientDrawable();
        gdButtonMap.setColor(Color.WHITE);
        gdButtonMap.setCornerRadius(CONST.RADIUS_BUTTON_CORNERS);
        gdButtonMap.setSize(button.getWidth(), button.getHeight());
        gdButtonMap.setShape(GradientDrawable.RECTANGLE);

        if (android.os.Build.VERSION.SDK_INT < 16) {
            button.setBackgroundDrawable(gdButtonMap);
        } else {
            button.setBackground(gdButtonMap);
        }

        button.setTextColor(this.getDesignHandler().getColor("SearchMenuResetBackgroundAlpha", "SearchMenuResetBackgroundColor"));
    }

    /**
     * Resets the phone selection to the list option and the detailed grid, restores the Options
     * label, shows the bottom bar and restores its 50 dp margin. It does not hide or show
     * fragments itself; onConnectionStatusChanged calls it after hiding the map or the normal
     * grid. It reads the options menu buttons, so initializeOptionsMenuPhone must have run.
     */
    private void setDefaultOptionsMenuSetting() {
        updateActionBarButton("default");

        // register as default the first tab ---> list view
        this.nextFragmentButton = (TextView) findViewById(R.id.switch_listview);
        setUncheckedButtonColor(this.activeFragmentButton);
        setCheckedButtonColor(this.nextFragmentButton);
        this.activeFragmentButton = this.nextFragmentButton;

        // set the default fragment to the detailed grid phone fragment
        this.activeFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";
        this.nextFragmentTag = "TAG_FRAGMENT_DEATAILED_GRID_PHONE";

        findViewById(R.id.homescreen_bottom_menu_parent).setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) findViewById(R.id.fragment_root_container).getLayoutParams()).bottomMargin = adjuster.dpToPx(50);
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////  PHONE ACTION BAR  //////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////

    private void initializeBottomMenuBarPhone() {
        // Styles and wires the phone bottom bar. Home, favourites and offerer each set the bar
        // icons and the lock, then remove or add fragments in homescreen_maincontainer; the login
        // button is hidden.
        findViewById(R.id.homescreen_bottom_menu).setBackgroundColor(this.getDesignHandler().getColor("PageControlBackgroundAlpha", "PageControlBackgroundColor"));
        findViewById(R.id.homescreen_bottom_menu_devider).setBackgroundColor(this.getDesignHandler().getColor("SearchMenuSeparatorSectionBackgroundAlpha", "SearchMenuSeparatorSectionBackgroundColor"));

        ((ImageView) findViewById(R.id.homescreen_start_button_image)).setImageBitmap(this.getDesignHandler().getDesignImage("icon_page_outside_selected"));
        ((TextView) findViewById(R.id.homescreen_start_button_text)).setTypeface(this.getDesignHandler().getFont("PageControlFont"));
        ((TextView) findViewById(R.id.homescreen_start_button_text)).setTextSize(this.getDesignHandler().getFontSize("PageControlFontSize"));
        ((TextView) findViewById(R.id.homescreen_start_button_text)).setTextColor(this.getDesignHandler().getColor("PageControlTextAlpha", "PageControlTextColor"));
        findViewById(R.id.homescreen_menu_start_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Home removes whichever of the about, contact and favourites pages is visible and
                // pops its back stack entry, so the home content below shows again.
                makeBottomMenuButtonActive("home");

                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT") != null && fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT").isVisible()) {
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT")).commit();
                    fragmentManager.popBackStack();
                }
                if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT") != null && fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT").isVisible()) {
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).commit();
                    ((ContactFragment) fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).hideKeyboard();
                    fragmentManager.popBackStack();
                    fragmentManager.executePendingTransactions();
                }
                if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_FAVORITES") != null && fragmentManager.findFragmentByTag("TAG_FRAGMENT_FAVORITES").isVisible()) {
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("TAG_FRAGMENT_FAVORITES")).commit();
                    fragmentManager.popBackStack();
                    fragmentManager.executePendingTransactions();
                }
            }
        });

        ((ImageView) findViewById(R.id.homescreen_favorites_button_image)).setImageBitmap(this.getDesignHandler().getDesignImage("projectlist_in_projectlist_off"));
        ((TextView) findViewById(R.id.homescreen_favorites_button_text)).setTypeface(this.getDesignHandler().getFont("PageControlFont"));
        ((TextView) findViewById(R.id.homescreen_favorites_button_text)).setTextSize(this.getDesignHandler().getFontSize("PageControlFontSize"));
        ((TextView) findViewById(R.id.homescreen_favorites_button_text)).setTextColor(this.getDesignHandler().getColor("PageControlTextAlpha", "PageControlTextColor"));
        findViewById(R.id.homescreen_menu_favorites_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignored while the options menu slides, so a page change never overlaps that
                // animation.
                if (!collapseSelectionLayout.isRunning() && !expandSelectionLayout.isRunning()) {
                    makeBottomMenuButtonActive("favorites");

                    if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ABOUT") != null && getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ABOUT").isVisible()) {
                        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ABOUT")).commit();
                        getSupportFragmentManager().popBackStack();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                    if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTACT") != null && getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTACT").isVisible()) {
                        getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTACT")).commit();
                        ((ContactFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_CONTACT")).hideKeyboard();
                        getSupportFragmentManager().popBackStack();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                    // Added with a back stack entry named like the tag; onBackPressed reads that
                    // name to reset the bottom bar.
                    if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES") == null) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(R.id.homescreen_maincontainer, new FavoritesFragment(), "TAG_FRAGMENT_FAVORITES");
                        fragmentTransaction.addToBackStack("TAG_FRAGMENT_FAVORITES");
                        fragmentTransaction.commit();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
            }
        });

        ((ImageView) findViewById(R.id.homescreen_offerer_button_image)).setImageBitmap(this.getDesignHandler().getDesignImage("icon_page_company"));
        ((TextView) findViewById(R.id.homescreen_offerer_button_text)).setTypeface(this.getDesignHandler().getFont("PageControlFont"));
        ((TextView) findViewById(R.id.homescreen_offerer_button_text)).setTextSize(this.getDesignHandler().getFontSize("PageControlFontSize"));
        ((TextView) findViewById(R.id.homescreen_offerer_button_text)).setTextColor(this.getDesignHandler().getColor("PageControlTextAlpha", "PageControlTextColor"));
        findViewById(R.id.homescreen_menu_offerer_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same animation guard as the favourites button.
                if (!collapseSelectionLayout.isRunning() && !expandSelectionLayout.isRunning()) {
                    makeBottomMenuButtonActive("offeror");

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction;
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // The about page is added once and later shown again if hidden, each time with
                    // a back stack entry named like its tag.
                    if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT") == null) {
                        fragmentTransaction.add(R.id.homescreen_maincontainer, new ImprintFragment(), "TAG_FRAGMENT_ABOUT");
                        fragmentTransaction.addToBackStack("TAG_FRAGMENT_ABOUT");
                        fragmentTransaction.commit();
                        fragmentManager.executePendingTransactions();
                    } else if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT").isHidden()) {
                        fragmentTransaction.show(fragmentManager.findFragmentByTag("TAG_FRAGMENT_ABOUT")).addToBackStack("TAG_FRAGMENT_ABOUT").commit();
                        fragmentManager.executePendingTransactions();
                    }
                    // A visible contact form is hidden under the about page, and its back stack
                    // entry is popped.
                    if (fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT") != null && fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT").isVisible()) {
                        fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).commit();
                        ((ContactFragment) fragmentManager.findFragmentByTag("TAG_FRAGMENT_CONTACT")).hideKeyboard();
                        fragmentManager.executePendingTransactions();
                        fragmentManager.popBackStack();
                    }
                }
            }
        });

        // The login button is hidden, and its click handler is empty.
        findViewById(R.id.homescreen_menu_login_button).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.homescreen_login_button_text)).setTypeface(this.getDesignHandler().getFont("PageControlFont"));
        ((TextView) findViewById(R.id.homescreen_login_button_text)).setTextSize(this.getDesignHandler().getFontSize("PageControlFontSize"));
        ((TextView) findViewById(R.id.homescreen_login_button_text)).setTextColor(this.getDesignHandler().getColor("PageControlTextAlpha", "PageControlTextColor"));
        findViewById(R.id.homescreen_menu_login_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * Sets the bottom bar icons for the opened page: "offeror", "favorites" or "home"; any other
     * string leaves the icons unchanged. It also locks the search and options buttons and unlocks
     * them 1500 ms later. The Timer fires on its own thread and posts the unlock through a Handler
     * created here on the UI thread, so the flag is only changed there.
     */
    private void makeBottomMenuButtonActive(String openedPage) {
        // disable bottom menu
        bottomMenuLock = true;

        switch (openedPage) {
            case "offeror":
                ((ImageView) findViewById(R.id.homescreen_start_button_image)).setImageBitmap(getDesignHandler().getDesignImage("icon_page_outside"));
                ((ImageView) findViewById(R.id.homescreen_favorites_button_image)).setImageBitmap(getDesignHandler().getDesignImage("projectlist_in_projectlist_off"));
                ((ImageView) findViewById(R.id.homescreen_offerer_button_image)).setImageBitmap(getDesignHandler().getDesignImage("icon_page_company_selected"));
                break;
            case "favorites":
                ((ImageView) findViewById(R.id.homescreen_offerer_button_image)).setImageBitmap(getDesignHandler().getDesignImage("icon_page_company"));
                ((ImageView) findViewById(R.id.homescreen_start_button_image)).setImageBitmap(getDesignHandler().getDesignImage("icon_page_outside"));
                ((ImageView) findViewById(R.id.homescreen_favorites_button_image)).setImageBitmap(getDesignHandler().getDesignImage("projectlist_in_projectlist_on"));
                break;
            case "home":
                ((ImageView) findViewById(R.id.homescreen_offerer_button_image)).setImageBitmap(getDesignHandler().getDesignImage("icon_page_company"));
                ((ImageView) findViewById(R.id.homescreen_favorites_button_image)).setImageBitmap(getDesignHandler().getDesignImage("projectlist_in_projectlist_off"));
                ((ImageView) findViewById(R.id.homescreen_start_button_image)).setImageBitmap(getDesignHandler().getDesignImage("icon_page_outside_selected"));
                break;
        }
        // enable bottom menu after a little delay
        final Handler handler = new Handler();
        Timer timer = new Timer(false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bottomMenuLock = false;
                    }
                });
            }
        };
        timer.schedule(timerTask, 1500);
    }

    /* following Methods are initializing the application as needed */
    private void initializeSync(){
        // create paths for external storage
        ((SeApplication) getApplicationContext()).getCONST();
        // Chooses how startup or a later check gets its data. With sync.txt and a connection,
        // SyncService is asked to check the stamps and the receiver continues. With sync.txt and
        // no connection, the first start builds from the cached files and a later call just hides
        // the splash. Without sync.txt, SyncService fetches the sync data when online; offline,
        // the retry dialog appears.
        String syncPath = storageHandler.mountExternalStorageAndGetStoragePath("sync.txt", CONST.DIR_MAIN, this);
        // check if sync.txt exists
        if (storageHandler.checkIfFileExists(syncPath)){
            // The stored company id is read from here by the company request.
            syncHashMap = (Sync_HashMap) storageHandler.readSerializedHashMap(syncPath);

            // set companyId for later
            ((SeApplication) getApplicationContext()).setMagazineComapnyId(String.valueOf(syncHashMap.get("companyId")));
            // Call syncService
            if (adjuster.checkConnectivity()) {
                Intent syncIntent = new Intent(this, SyncService.class);
                syncIntent.setAction("INTENT_CHECK_SYNC");
                startService(syncIntent);
            }else{
                // Offline no search runs, so only the three cached parts are flagged; the listener
                // starts first and waits for them.
                if (isCreating) {
                    // set keys for initializeHashMap
                    initializeHashMap.put("design", true);
                    initializeHashMap.put("magazine", true);
                    initializeHashMap.put("company", true);
                    // initialize layout manually
                    new taskHandler("INIT_LAYOUT");

                    // and content
                    initializeDesign();
                    initializeMagazine();
                    initializeMagazineCompany();
                }else{
                    findViewById(R.id.splash_screen_container).setVisibility(View.GONE);
                }
            }
        }else {
            if (adjuster.checkConnectivity()) {
                Intent syncIntent = new Intent(this, SyncService.class);
                syncIntent.setAction("INTENT_GET_SYNC");
                startService(syncIntent);
            } else {
                aDialog = aBuilder.create();
                aDialog.show();
            }
        }
    }

    /**
     * With both design files on disk, it builds the DesignHandler, adopts the server's design
     * stamp during a sync, clears the "design" flag and adds 33 to the progress. Otherwise it
     * starts the design request, whose image downloads write the files and call this method again.
     */
    private void initializeDesign(){
        // create paths for external storage
        ((SeApplication) getApplicationContext()).getCONST();
        String attributesPath = storageHandler.mountExternalStorageAndGetStoragePath("attributes.txt", CONST.DIR_DESIGN, this);
        ((SeApplication) getApplicationContext()).getCONST();
        String imagesPath = storageHandler.mountExternalStorageAndGetStoragePath("images.txt", CONST.DIR_DESIGN, this);
        // check if attributes.txt and images.txt exist -> yes, setupDesignHandler : no, request design
        if (storageHandler.checkIfFileExists(attributesPath) && storageHandler.checkIfFileExists(imagesPath)){
            // read attributes and images
            DesignAttributesHashMap designAttributes = (DesignAttributesHashMap) storageHandler.readSerializedHashMap(attributesPath);
            DesignImagesHashMap designImages = (DesignImagesHashMap) storageHandler.readSerializedHashMap(imagesPath);

            // initialize DesignHandler
            designHandler = new DesignHandler(designAttributes, designImages.getImagesHashMap(), this);
            ((SeApplication) getApplicationContext()).setDesignHandler(designHandler);

            // update structModified
            if (isSyncing){
                // The local stamp takes the server value only once the new design is on disk, so a
                // sync that was cut short is repeated at the next check.
                syncHashMap.put("designStructModified", remoteSyncHashMap.get("designStructModified"));
                // serialize new sync HashMap
                ((SeApplication) getApplicationContext()).getCONST();
                storageHandler.serializeObject(syncHashMap, storageHandler.mountExternalStorageAndGetStoragePath("sync.txt", CONST.DIR_MAIN, this));
            }

            // mark task as finished
            if (initializeHashMap.containsKey("design") && initializeHashMap.get("design")) {
                initializeHashMap.put("design", false);
            }

            mProgressStatus = mProgressStatus + 33;

        }else{
            // Call syncService API for designData
            new taskHandler("REQUEST_DESIGN");
        }
    }

    /**
     * Builds slideshowList from magazine.txt, then hands over to the logo step, which clears the
     * "magazine" flag. Without the file it requests the magazine; the image downloads then save
     * the file and call this method again.
     */
    private void initializeMagazine(){
        // create paths for external storage
        ((SeApplication) getApplicationContext()).getCONST();
        String magazinePath = storageHandler.mountExternalStorageAndGetStoragePath("magazine.txt", CONST.DIR_MAIN, this);
        // check if magazine.txt exists -> yes, build slideshow : no, request magazine
        if (storageHandler.checkIfFileExists(magazinePath)){

            // reset slideshow on update
            if(isSyncing && !isCreating){
                resetSlideshow();
            }

            String eIdSequentialSlideshowOfMagazine = null;
            String firstImagePathSequentialSlideshowOfMagazine = null;
            String firstTeaserPath = null;
            slideshowList = new ArrayList<SlideshowObject>();

            // read magazineHashMaps
            Magazine_HashMap currentMagazineHashMap = (Magazine_HashMap) storageHandler.readSerializedHashMap(magazinePath);
            Magazine_EditorialsHashMap eHM = (Magazine_EditorialsHashMap) currentMagazineHashMap.get("editorials");
            Iterator eHMit = eHM.keySet().iterator();

            // Editorials and images follow the iteration order of their maps, which decides which
            // editorial counts as the first.
            while (eHMit.hasNext()){
                String key = (String) eHMit.next();
                Magazine_EditorialHashMap currentEditorialHashMap = (Magazine_EditorialHashMap) eHM.get(key);
                Magazine_ImagesHashMap imageHashMap = (Magazine_ImagesHashMap) currentEditorialHashMap.get("eImages");
                SlideshowObject sObject = new SlideshowObject();

                // eId for slider
                String eId = (String) currentEditorialHashMap.get("eId");
                Iterator imHMit = imageHashMap.keySet().iterator();
                while (imHMit.hasNext()){
                    String key2 = (String) imHMit.next();
                    Magazine_ImageHashMap currentImageHashMap = (Magazine_ImageHashMap) imageHashMap.get(key2);

                    // create path from image
                    String imageFilename = currentImageHashMap.get("eiId") + "_" + currentImageHashMap.get("eiTimestamp") + "." + currentImageHashMap.get("eiFormatExtension");
                    ((SeApplication) getApplicationContext()).getCONST();
                    String imagePath = storageHandler.mountExternalStorageAndGetStoragePath(imageFilename, CONST.DIR_MAIN, this);

                    // index 0 is the teaser, all others are slides
                    if(currentImageHashMap.get("eiIndex").equals("0")){
                        // The first* values are taken only while the list is still empty, that is,
                        // from the first editorial. Each slide of that editorial overwrites
                        // firstImagePathSequentialSlideshowOfMagazine, so it ends as the last
                        // slide iterated.
                        if(slideshowList.size() == 0){
                            firstTeaserPath = imagePath;
                        }
                        sObject.teaserPath = imagePath;
                    }else{
                        if(slideshowList.size() == 0){
                            firstImagePathSequentialSlideshowOfMagazine = imagePath;
                            eIdSequentialSlideshowOfMagazine = eId;
                        }
                        sObject.slideshowImagePathList.add(imagePath);
                    }

                    sObject.eId = eId;
                }
                // add object to list
                slideshowList.add(sObject);
            }
            // create last object
            SlideshowObject finalSObject = new SlideshowObject();
            finalSObject.eId = eIdSequentialSlideshowOfMagazine;
            finalSObject.teaserPath = firstTeaserPath;
            finalSObject.slideshowImagePathList.add(firstImagePathSequentialSlideshowOfMagazine);
            slideshowList.add(finalSObject);

            // Stored only after the slideshow has been built from it.
            magazineHashMap = currentMagazineHashMap;

            // update viewPager
            if(isSyncing && !isCreating){
                resetViewPager();
            }

            // The magazine step counts as done only in the logo step, so a missing logo keeps the
            // splash waiting.
            initializeMagazineCompanyLogo();
        }else{
            // Call syncService API for magazineData
            new taskHandler("REQUEST_MAGAZINE");
        }
    }

    /**
     * Decodes the company logo when the file "logoId.logoFormatExtension", such as "7.png", is on
     * disk. It then adopts the server's magazine stamp during a sync, clears the "magazine" flag,
     * adds 33 and, on the first start, loads the thumbnails. Without the file it downloads the
     * logo, and GetImageAsyncTask calls this method again once the download has finished.
     */
    private void initializeMagazineCompanyLogo(){
        // build path of company logo
        String companyLogoName = magazineHashMap.get("logoId") + "." + magazineHashMap.get("logoFormatExtension");
        ((SeApplication) getApplicationContext()).getCONST();
        String companyLogoPath = storageHandler.mountExternalStorageAndGetStoragePath(companyLogoName, CONST.DIR_MAIN, this);
        if (storageHandler.checkIfFileExists(companyLogoPath)){
            // make bitmap from logo
            companyLogo = BitmapFactory.decodeFile(companyLogoPath);

            // update modified timestamp
            if (isSyncing){
                syncHashMap.put("magazineModified", remoteSyncHashMap.get("magazineModified"));
                // serialize new sync HashMap
                ((SeApplication) getApplicationContext()).getCONST();
                storageHandler.serializeObject(syncHashMap, storageHandler.mountExternalStorageAndGetStoragePath("sync.txt", CONST.DIR_MAIN, this));
            }

            // mark task as finished
            if (initializeHashMap.containsKey("magazine") && initializeHashMap.get("magazine")) {
                initializeHashMap.put("magazine", false);
            }
            mProgressStatus = mProgressStatus + 33;

            // continue with MagazineTeasers
            if (isCreating) {
                initializeThumbnailListAndAdapter();
            }
        }else{
            // Start AsyncTask for downloading the company logo
            String logoId = magazineHashMap.get("logoId").toString();
            // The logo URL is URL_FILE + logoSource + "/media/" + logoId; the file name and the
            // extension are passed separately.
            String logoPath = CONST.URL_FILE + magazineHashMap.get("logoSource") + "/media/" + magazineHashMap.get("logoId");
            String logoExtension = magazineHashMap.get("logoFormatExtension").toString();
            ((SeApplication) getApplicationContext()).getCONST();
            String mainDir = CONST.DIR_MAIN;

            new taskImageHandler("IMAGE_COMPANY_LOGO", logoId, logoPath, logoExtension, mainDir, this);
        }
    }

    /**
     * Reads company.txt into companyHashMap, adopts the server's company stamp during a sync,
     * clears the "company" flag and adds 33. Without the file it requests the company data; the
     * image downloads then save the file and call this method again.
     */
    private void initializeMagazineCompany(){
        // create paths for external storage
        ((SeApplication) getApplicationContext()).getCONST();
        String companyPath = storageHandler.mountExternalStorageAndGetStoragePath("company.txt", CONST.DIR_MAIN, this);
        // check if company.txt exists -> yes, setupCompanyHashMap : no, request company
        if (storageHandler.checkIfFileExists(companyPath)){
            // read companyHashMap
            companyHashMap = (Company_HashMap) storageHandler.readSerializedHashMap(companyPath);

            // update modified timestamp
            if (isSyncing){
                syncHashMap.put("companyModified", remoteSyncHashMap.get("companyModified"));
                // serialize new sync HashMap
                ((SeApplication) getApplicationContext()).getCONST();
                storageHandler.serializeObject(syncHashMap, storageHandler.mountExternalStorageAndGetStoragePath("sync.txt", CONST.DIR_MAIN, this));
            }

            // mark task as finished
            if (initializeHashMap.containsKey("company") && initializeHashMap.get("company")) {
                initializeHashMap.put("company", false);
            }

            mProgressStatus = mProgressStatus + 33;

        }else{
            // Call syncService API for companyData
            new taskHandler("REQUEST_COMPANY");
        }
    }

    /**
     * Adds the search fragment. On a tablet it sits in a RelativeLayout of width searchWidth,
     * parked at x = -(searchWidth + offset) inside search_pref_container, and two 500 ms animators
     * slide it between there and x = 0, updating searchIsActive and the side menu at the start of
     * each slide. On a phone it goes into layoutcontainer and is hidden at once; the top bar's
     * search button shows it.
     */
    private void initializeSearchFunction(){
        // find target
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String target = p.getString("target", "");

        if(target.equals("TABLET")) {
            // create transparent layout to cut height of fragment
            final RelativeLayout clipLayout = new RelativeLayout(this);
            // The transaction below finds its container by this id, so no other view in the
            // hierarchy may carry the same id.
            clipLayout.setId(10);

            searchWidth = CONST.HOMESCREEN_SEARCH_MAX_WIDTH;

            RelativeLayout.LayoutParams rP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rP.width = searchWidth;

            RelativeLayout prefContainer = (RelativeLayout) findViewById(R.id.search_pref_container);

            prefContainer.addView(clipLayout, rP);

            clipLayout.setX(-searchWidth - offset);

            FragmentManager f = getSupportFragmentManager();
            f.beginTransaction().add(clipLayout.getId(), new HomeScreenSearchFragment(), "TAG_SEARCH_FRAGMENT").commit();

            animateOut = ObjectAnimator.ofFloat(clipLayout, "x", -searchWidth - offset, 0);
            animateOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    searchIsActive = true;
                    SideMenuFragment sideMenu = (SideMenuFragment) getSupportFragmentManager().findFragmentByTag("TAG_FARGMENT_SIDE_MENU");
                    if (sideMenu != null) {
                        sideMenu.updateMovedInFlag(searchIsActive);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animateOut.setDuration(500);
            animateIn = ObjectAnimator.ofFloat(clipLayout, "x", 0, -searchWidth - offset);
            animateIn.setDuration(500);
            animateIn.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    searchIsActive = false;
                    SideMenuFragment sideMenu = (SideMenuFragment) getSupportFragmentManager().findFragmentByTag("TAG_FARGMENT_SIDE_MENU");
                    if (sideMenu != null) {
                        sideMenu.updateMovedInFlag(searchIsActive);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The panel's side content is hidden only once the panel has left the screen.
                    HomeScreenSearchFragment searchfrag = (HomeScreenSearchFragment) getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT");
                    searchfrag.hideContentSide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }else{
            FragmentManager f = getSupportFragmentManager();
            f.beginTransaction().add(R.id.layoutcontainer, new HomeScreenSearchFragment(), "TAG_SEARCH_FRAGMENT").commit();
            f.executePendingTransactions();
            // hide Fragment
            f.beginTransaction().hide(getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT")).commit();
        }
    }

    /**
     * Creates the list the grid adapters share and the tablet adapter or both phone adapters,
     * depending on "target", then loads the first search page into that list.
     */
    private void initializeThumbnailListAndAdapter(){
        // create new thumbnailList
        thumbnailList = new ArrayList<ThumbnailObject>();

        // find target
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String target = p.getString("target", "");

        if(target.equals("TABLET")) {
            thAdapter = new ThumbnailAdapter(this, thumbnailList, false);
        }else{
            thAdapterDetailedPhone = new ThumbnailAdapterDetailed(this, thumbnailList, false);
            thAdapterNormalPhone = new ThumbnailAdapterNormal(this, thumbnailList, false);
        }

        // load all entries of Thumbnaillist
        loadSearchResultPages(null, false);
    }

	/**
	 * Turns the documents of the latest search page into ThumbnailObjects;
	 * RefreshSearchResultsUIAsyncTask calls it on a background thread. File names are
	 * "pImageId_pImageTimestamp", and a missing extension defaults to "jpg", so id 5 with stamp 99
	 * and no extension gives "5_99.jpg". pId is parsed as a long, so a non-numeric id throws.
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
			String extension = (documentsProjectHashMap
					.get("pImageFormatExtension") == null) ? "jpg"
							: (String) documentsProjectHashMap
							.get("pImageFormatExtension");
			String path = storageHandler.mountExternalStorageAndGetStoragePath(filename
					+ "." + extension, directory, context);
			// The local path is kept only when that file already exists in DIR_PROJECTS; otherwise
			// it is null and the object gets only the URL.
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

			// The whole project map is also passed to the object, serialized as JSON.
			thumbnailList.add(thO);
		}

		return thumbnailList;
	}
	/*
	 * Arrays auf null setzen, damit Garbage Collector diese aufräumen kann
	 */
	private void resetThAdapter(){
		if(thumbnailList != null) {
			for (int i = 0; i < thumbnailList.size(); i++) {
				thumbnailList.set(i, null);
			}
			thumbnailList.clear();
			thAdapter = null;
			thumbnailList = null;
		}

	}

	/**
	 * Returns seconds since the epoch and logs the local time of day under the given tag.
	 */
	private long getTimestamp(String tag){
		Long tsLong = System.currentTimeMillis()/1000;
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();

		Log.i("###TIMEST. MILII###"+tag, "" + tsLong.toString());
		Log.i("###TIMEST. TIME###"+tag, "" + today.format("%k:%M:%S").toString());

		return tsLong;
	}

	/**
	 * Seconds spent away; onResume treats 3600 or more, one hour, as stale.
	 */
	private long getTimestampDiff(){
		return appResumedTimestamp - appPausedTimestamp;
	}

	private void recycleBitmap(Bitmap bmp){
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
		}
	}

	/**
	 * Dropped so initializeMagazine can build a fresh list.
	 */
	private void resetSlideshow(){
		if(slideshowList != null) {
			slideshowList = null;
		}
	}
	/**
	 * Only the tablet has the slideshow fragment; on a phone nothing happens.
	 */
	private void resetViewPager(){
		if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("TABLET")){
			SlideShowHomeFragment hf = (SlideShowHomeFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER");
			hf.resetViewPager();
		}
	}
	/**
	 * Only the tablet search result grid is reset; on a phone nothing happens.
	 */
	private void resetGridView(){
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

		// Requests page pageCounter of the current search and advances the counter before the
		// response arrives. With a base URL U, the first call asks for "U/page/1/200/" and the
		// next for "U/page/2/200/". The response replaces searchHashMap, and its thumbnails are
		// appended to the shared list.
		Log.i("PAGING...", "COUNTER... PAGE: " + pageCounter);
		String urlExtension = "/page/" + pageCounter + "/200/";
		Log.i("PAGING...", "COUNTER... URL: " + getCurrentReloadURL()+urlExtension);

		// searchUpdateTriggered is false, so when updateMap is true a visible map is refreshed
		// after the page arrives.
		new taskHandler(getCurrentReloadURL()+urlExtension, progressLayout, updateMap, false);
		pageCounter++;
	}

	/***
	 * Crash Measurement HockeyApp
	 */
	private void checkForCrashes() {
		// Crash reports are uploaded without asking the user.
		CrashManager.register(this, ((SeApplication)getApplicationContext()).getCONST().HOCKEY_ID, new CrashManagerListener() {
			@Override
			public boolean shouldAutoUploadCrashes() {
				return true;
			}
		});
	}

	/**
	 * Order: the update manager is unregistered when both HOCKEY_ACTIVE and PRODUCTIVE are "1".
	 * Then, only if onCreate set up the views, the receiver is unregistered, the pause time is
	 * recorded and a tablet slideshow is stopped.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (((SeApplication)getApplicationContext()).getCONST().HOCKEY_ACTIVE.equals("1")) {
			if (((SeApplication)getApplicationContext()).getCONST().PRODUCTIVE.equals("1")) {
				UpdateManager.unregister();
			}
		}

		if (noConnectionTextView == null) {
			return;
		}
		// unregisterReceiver throws for a receiver that was never registered, and the registration
		// in onResume sits behind the same guard.
		unregisterReceiver(myReceiver);
		appWasPaused = true;
		appPausedTimestamp = getTimestamp("onPause()");

		if(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("TABLET")){
			if(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER") != null ){
				((SlideShowHomeFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER"))
						.setSlideshowInactive(true);
			}
		}

	}

	@Override
	protected void onRestart() { super.onRestart(); }

	/**
	 * Rechecks Play Services, reloads the download queue, applies the current connection state and
	 * registers the receiver. After a pause of an hour or more it shows the splash and runs
	 * initializeSync again; tablets also restart the slideshow and hide the system bars.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG, "onResume()");
		checkPlayServices();
		// Without Play Services onCreate set up no views and no receiver, so nothing is resumed.
		if (noConnectionTextView == null) {
			return;
		}

		if (((SeApplication) getApplicationContext()).getCONST().HOCKEY_ACTIVE.equals("1")) {
			if (((SeApplication)getApplicationContext()).getCONST().PRODUCTIVE.equals("1")) {
				checkForCrashes();
			}
		}

		// Connection changes that happened while paused were not received, so the current state is
		// applied now.
		onConnectionStatusChanged(adjuster.checkConnectivity());
		// The exposé may have queued offline favourites meanwhile; their downloads report here.
		queueAdapter.clear();
		queueAdapter.addAll(realmHandler.getDownloadQueueEntryList());
		checkDowloadQueue();
		registerReceiver(myReceiver, iFilter);

		if(appWasPaused){
			appResumedTimestamp = getTimestamp("onResume()");
			appWasPaused = false;

			// Paused at 1000 s and resumed at 4700 s gives 3700 ≥ 3600, so the data is checked
			// again. After startup isCreating is false, so only the changed parts are reloaded.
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
	/**
	 * Handled only on phones; on tablets the method does nothing, so the back key has no effect
	 * there. On a phone, a visible search fragment is hidden first, then an open options menu
	 * collapses, and only then the back stack pops, resetting the bottom bar when the popped page
	 * is about or favourites.
	 */
	@Override
	public void onBackPressed() {
		if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target","").equals("PHONE")) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			
			if(fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT") != null
					&& fragmentManager.findFragmentByTag("TAG_SEARCH_FRAGMENT").isVisible()) {
				moveInSearchFragment();
				
			} else {
				if(selectionLayoutIsExpanded) {
					collapseSelectionLayout.start();
					updateActionBarButton("default");
					selectionLayoutIsExpanded = false;
					
				} else {	
					// The top entry's name is read before super pops it.
					int currentStackPosition = fragmentManager.getBackStackEntryCount()-1;
					if(currentStackPosition >= 0) {
						String topFragmentTag = fragmentManager.getBackStackEntryAt(currentStackPosition).getName();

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
	 * Applies a connection change. Offline, it shows the warning, stops media downloads, clears
	 * the application's download queue map and hides the views that need the network. Online, it
	 * hides the warning and shows those views again. On phones, a hidden map or normal grid falls
	 * back to the detailed grid selection.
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
			// The hide is committed but not yet run, so the isVisible tests below still see
			// whether the map was visible before it.
			if(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER") != null &&
					connectionActive == false){

				getSupportFragmentManager().beginTransaction()
						.hide(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER"))
						.commit();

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

				// Offline, the tablet search panel slides out of view and the side menu is told.
				if(getSupportFragmentManager().findFragmentByTag("TAG_FARGMENT_SIDE_MENU") != null 
						&& getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") != null
						&& !connectionActive){

					searchAnimateIn();
					((SideMenuFragment) getSupportFragmentManager()
							.findFragmentByTag("TAG_FARGMENT_SIDE_MENU")).setMovedIn();
				}
			} else{

				// On phones the search fragment's visibility follows the connection only while a
				// search is active.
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
				// Hiding the normal grid resets the phone selection to the detailed grid, whose
				// visibility then follows the connection below.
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
		// Returns true only when Play Services report SUCCESS. A recoverable error shows the Play
		// Services dialog and returns false; any other error finishes the activity and returns
		// false.
		boolean canCompleteGCMRegistration = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
			} else {
				Log.i("checkPlayServices", "This device is not supported.");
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
		// Returns "" when no id is stored, and the marker "GCM App version changed" when the
		// stored appVersion differs from the current versionCode, as with a stored 5 and a current
		// 6. Otherwise it returns the stored id. onCreate tests for the exact marker string.
		final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("registration_id", "");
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
		// Logs the stored and the current version code; -1 means none is stored.
		final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		Log.i(TAG, "saved app version: " + prefs.getInt("appVersion", -1));
		Log.i(TAG, "current app version: " + getAppVersion(this));
	}
	// Gets the application version.

	private static int getAppVersion(Context context) {
		// The versionCode of this app's own package; a NameNotFoundException is turned into a
		// RuntimeException.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(" GCM Could not get package name: " + e);
		}
	}
	// Get the device serial number
	private String getSerialNumber() {
		// Reads the system property ro.serialno through reflection on android.os.SystemProperties,
		// whose get returns "unknown" when the property is absent. Any reflection error falls back
		// to getDeviceId_2.
		String id = "";
		try {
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
		// Uses the telephony device id, or the Android ID when the device reports none, as on
		// devices without telephony.
		String id = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (id == null) {
			id = getAndroidId();
		}
		Log.i("getDeviceId()", "GCM");

		return id;
	}
	// Gets the Android ID
	private String getAndroidId() {
		// Returns Settings.Secure.ANDROID_ID of the device.
		Log.i("getAndroidId()", "GCM");
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	// Registers the application with GCM servers asynchronously.
	private void registerOnGcmServer(boolean id_update) {
		// AsyncTask.execute runs tasks one at a time on the serial executor, after any other task
		// started that way.
		new RegisterOnGcmServerAsynTask(this, id_update).execute();
	}
	private void registerOnApi(String regId) {
		// Sends the device serial number to the API; on success the task stores the returned user
		// data and then sends regId.
		new RegisterDeviceOnApiAsyncTask(this, regId).execute();
	}
	private void sendRegIdToApi(String userId, String userHash, String regId) {
		// The task sets PROPERTY_DEVICE_REGISTERED on a 200 response.
		new SendGcmRegistrationIdToApiAsynTask(this, userId, userHash, regId).execute();
	}
	/**
	 * Stores the registration ID and the app versionCode in the application's {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		// The app version is saved with the id; getRegistrationId and onCreate compare it with the
		// current versionCode.
		final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "GCM Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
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
		// Takes the hash before the id, the reverse of sendRegIdToApi's argument order.
		final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("user_hash", hash);
		editor.putString("user_id", userId);
		editor.commit();
	}

	/**
	 * Tablet only: the side menu fragment must be added, otherwise sf is null and the call throws.
	 */
	@Override
	public void updateSideMenuFragment(boolean isMapVisible,
			boolean isGridViewFullyVisible) {	
		
		SideMenuFragment sf = (SideMenuFragment) getSupportFragmentManager().findFragmentByTag("TAG_FARGMENT_SIDE_MENU");
		sf.setMapVisible(isMapVisible);
		sf.setGridViewFullyVisible(isGridViewFullyVisible);
	}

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
		// Moves the search result grid into maincontainer. The old fragment is removed and a
		// recreated copy with its state is added under the same tag with a fade; then the map is
		// hidden and the grid is marked fully visible.
		Fragment m = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_SEARCH_RESULT");
		removeFt.remove(m);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);

		// Recreated while the removal is still only queued, because saving its state needs the
		// fragment still attached.
		m = recreateFragment(m, getSupportFragmentManager());

		ft.add(R.id.maincontainer, m, "TAG_FRAGMENT_SEARCH_RESULT");

		// The removal commits before the add, so only one fragment holds the tag once both have
		// run.
		removeFt.commit();
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();

		// hide mapmultiplemarkerfragment
		ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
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
		// Adds the map to maincontainer if it does not exist; otherwise shows it and reloads its
		// content. Then it sets the map's top margin and hides the search result grid.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.fade_animation_underlay);
		rl.setVisibility(View.VISIBLE);
		// add multiple entry map
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);
		Fragment m2 = null;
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
		// The map's view exists only after the transaction has run, so its margins are set after
		// this.
		getSupportFragmentManager().executePendingTransactions();
		RelativeLayout.LayoutParams rlr = (RelativeLayout.LayoutParams) m2
				.getView().getLayoutParams();
		rlr.setMargins(0, CONST.HOMESCREEN_SPACE_BETWEEN_FLIPVIEWER_GRIDVIEW,
				0, 0);
		m2.getView().setLayoutParams(rlr);
		// hide search result grid
		ft = getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);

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

		// Shows or adds the map, removes the navigation fragment, adds a recreated copy of it to
		// maincontainer after the map, and finally sets the map's top margin. Of the two
		// setCustomAnimations calls above, the second replaces the first.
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
		// Stops the slideshow, moves the search result grid into maincontainer as a recreated
		// copy, re-adds a recreated navigation fragment and marks the grid fully visible. The
		// slideshow fragment must exist.
		hsf = (SlideShowHomeFragment) getSupportFragmentManager()
				.findFragmentByTag("TAG_FRAGMENT_VIEW_FLIPPER");
			hsf.setSlideshowInactive(true);
			
		
		getSupportFragmentManager().executePendingTransactions();

		// add big grid

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.animator.slide_to_top,
				R.animator.slide_to_bottom);

		Fragment s = getSupportFragmentManager().findFragmentByTag(
				"TAG_FRAGMENT_SEARCH_RESULT");

		ft.remove(s);

		// Recreated before the transaction commits, while the old fragment is still attached.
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

		// Undoes expandMap: it hides the map, puts recreated navigation and search result
		// fragments back into their own containers, marks the grid not fully visible and restarts
		// the slideshow.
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
		// Undoes expandGrid: it puts recreated search result and navigation fragments back into
		// their own containers, hides the map if it exists, marks the grid not fully visible and
		// restarts the slideshow.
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
		// Slides the tablet search panel out of view only if the fragment exists and the panel is
		// out. The opposite slide is cancelled first, so the two never run at once.
		if (getSupportFragmentManager().findFragmentByTag(
				"TAG_SEARCH_FRAGMENT") != null) {
			if (searchIsActive) {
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
		// Slides the panel into view only when it is not already active. animateIn and animateOut
		// exist only after initializeSearchFunction has run on a tablet.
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
		// Lets the search fragment report its state; searchAnimateIn and searchAnimateOut read it.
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
		// A new search restarts paging at 1 and empties the shared thumbnail list in place, so the
		// adapters stay bound to it. It then resets the tablet grid and requests page 1.
		currentReloadUrl = newPath;
		
		// reset paging data
		pageCounter = 1;
		thumbnailList.clear();
		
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
		// Changes the view only when results were shown before, so repeated calls do nothing.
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
		// The inverse of onNoContentAvailable, also acting only on a real change.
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

		// Only flags the map; the reload happens when updateMapContent runs.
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
		// On a tablet the panel slides away and the side menu is told. On a phone the fragment is
		// hidden with a slide and searchIsActive is cleared.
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
			ft.hide(fm.findFragmentByTag("TAG_SEARCH_FRAGMENT")).commit();

			// getLocalClassName gives the class name relative to the package, and for this
			// activity that name contains "gui.MainActivity".
			if (getLocalClassName().contains("gui.MainActivity")) {
				onHomeScreenSearchFragmentKilled();
				updateSearchIsActiveFlag(false);
			}
		}
	}

	/**
	 * Added to maincontainer without a back stack entry, unlike the phone bottom bar's favourites,
	 * which go into homescreen_maincontainer with one.
	 */
	@Override
	public void addFavoritesFragmentIfInactive() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment f;
		if (fm.findFragmentByTag("TAG_FRAGMENT_FAVORITES") == null) {
			f = new FavoritesFragment();
			fm.beginTransaction().add(R.id.maincontainer, f, "TAG_FRAGMENT_FAVORITES")
					.commit();
			fm.executePendingTransactions();
		}
	}

	/**
	 * Also hides the favourites navigation, which belongs to the favourites page.
	 */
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
		hideFavoritesNavigationFragment();
	}
	
	/**
	 * Offline, only a toast is shown. Online, the contact fragment is added once and later shown
	 * again, each time with a back stack entry named like its tag, which the bottom bar pops when
	 * leaving the page.
	 */
	@Override
	public void showContactForm() {
		FragmentManager fm = getSupportFragmentManager();

		if(getAdjuster().checkConnectivity()){
		
		if (fm.findFragmentByTag("TAG_FRAGMENT_CONTACT") == null) {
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
		// The fragment with the tag must exist; the removal has run before the method returns.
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

    /**
     * Shows the given url in a fullscreen web view fragment, unless one is already added.
     */
    public void displayHomepageRequest(String sHomepage) {
        // The web view page is added at most once; a second call only runs pending transactions.
        FragmentManager obFragmentmanager = getSupportFragmentManager();
        if (obFragmentmanager.findFragmentByTag("TAG_FRAGMENT_MAIN_FULLSCREEN_WEBVIEW") == null) {
            FragmentTransaction obFragmentTransaction = obFragmentmanager.beginTransaction();
            obFragmentTransaction.add(R.id.homescreen_maincontainer, new WebViewFullscreenFragment(sHomepage),
                    "TAG_FRAGMENT_MAIN_FULLSCREEN_WEBVIEW");
            obFragmentTransaction.addToBackStack("TAG_FRAGMENT_MAIN_FULLSCREEN_WEBVIEW");
            obFragmentTransaction.commit();
        }
        obFragmentmanager.executePendingTransactions();
    }

    /**
     * hide the Fragment with the given tag
     */
    @Override
    public void hideFragment(String tag) {
        // Hidden at once; the tag must name an added fragment.
        FragmentManager obFragmentmanager = getSupportFragmentManager();
        FragmentTransaction obFragmenttransaction = obFragmentmanager.beginTransaction();
        obFragmenttransaction.hide(obFragmentmanager.findFragmentByTag(tag)).commit();
        obFragmentmanager.executePendingTransactions();
    }

    /**
     * Loads the offline lists from the store on the first call only; later additions reach the
     * list through addOfflineListObject instead of a reload.
     */
    public FavoritesListAdapter getOfflineListsAdapter(){
        if(offlineListsAdapter == null){
            offlineLists = realmHandler.getOfflineLists();
            offlineListsAdapter = new FavoritesListAdapter(MainActivity.this, offlineLists);
        }
        return offlineListsAdapter;
    }

    /**
     * Same lazy loading for the online lists.
     */
    public FavoritesListAdapter getOnlineListsAdapter(){
        if(onlineListsAdapter == null){
            onlineLists = realmHandler.getOnlineLists();
            onlineListsAdapter = new FavoritesListAdapter(MainActivity.this, onlineLists);
        }
        return onlineListsAdapter;
    }

    /**
     * Adds a page with the given list name and listId to the favorites fragment.
     */
    @Override
    public void addFavoritesPage(String name, long id) {
        ((FavoritesFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES")).addFavoritesPage(name, id);
    }

    /**
     * Hides the favorites navigation fragment if it is visible and resets its layout.
     */
    @Override
    public void hideFavoritesNavigationFragment() {
        // After hiding, the navigation's layout is reset so the next show starts from its default.
        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION") != null
                && getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION").isVisible()) {
            FragmentTransaction obFragmenttransaction = getSupportFragmentManager().beginTransaction();
            obFragmenttransaction.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_right);
            obFragmenttransaction.hide(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION")).commit();
            getSupportFragmentManager().executePendingTransactions();
            ((FavoritesNavigationFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION")).setDefaultLayout();
        }
    }

    /**
     * Adds the favorites navigation fragment if it does not exist yet, otherwise toggles its visibility.
     */
    @Override
    public void showOrHideFavoritesNavigation() {
        // Three cases. If the navigation is absent, it is added over the whole content area,
        // android.R.id.content. If it is visible, it is reset and hidden; if it is hidden, it is
        // shown. Each case slides in or out from the right.
        FragmentTransaction obFragmentTransaction = getSupportFragmentManager().beginTransaction();
        obFragmentTransaction.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_right);

        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION") == null) {
            Log.i(TAG, "null");
            obFragmentTransaction.add(android.R.id.content, new FavoritesNavigationFragment(), "TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION").commit();
        } else if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION").isVisible()) {
            Log.i(TAG, "isVisible()");
            ((FavoritesNavigationFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION")).setDefaultLayout();
            obFragmentTransaction.hide(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION")).commit();
        } else {
            Log.i(TAG, "notVisible()");
            obFragmentTransaction.show(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION")).commit();
        }
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The adapter must already exist, so getOfflineListsAdapter has to have run; the new entry
     * gets the list's preview image path from the store.
     */
    @Override
    public void addOfflineListObject(long id, String name) {
        Log.i(TAG, "addOfflineListObject");
        offlineLists.add(new FavoritesListObject(id, name, realmHandler.getListPreviewImagePath(id)));
        offlineListsAdapter.notifyDataSetChanged();
    }

    /**
     * Same as addOfflineListObject, for the online list adapter.
     */
    @Override
    public void addOnlineListObject(long id, String name) {
        Log.i(TAG, "addOnlineListObject");
        onlineLists.add(new FavoritesListObject(id, name, realmHandler.getListPreviewImagePath(id)));
        onlineListsAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the page at the given position from the favorites fragment.
     */
    @Override
    public void removeFavoritesPage(int pos) {
        ((FavoritesFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES")).removePage(pos);
    }

    /**
     * Delete a favorite from its favorites page and from the Realm database
     **/
    public void deleteFavorite(long listId, long projectId){
        ((FavoritesFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES")).removeFavoriteFromPage(realmHandler.getDbListPosition(listId), realmHandler.getDbListEntryPosition(projectId, listId));
        // The page and entry positions were read before this delete, because the store no longer
        // has the entry afterwards.
        realmHandler.deleteFavorite(listId, projectId);
    }

    /**
     * Lets the favorites fragment jump to the page of the given list.
     */
    public void jumpToList(long listId) {
        ((FavoritesFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES")).jumpToPage(realmHandler.getDbListPosition(listId));
    }

    /**
     * Not implemented, just for the interface
     */
    @Override
    public void test() {
    }

    /**
     * Shows a dialog to rename a list. Confirming saves the name in the store first, then updates
     * the matching item in the offline or online adapter, chosen by the list's offlineFlag and
     * positioned by the store, and finally the page title in the favourites fragment. Cancel only
     * closes the dialog.
     */
    public void showEditListDialog(final long listId, String listName){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View editListDialogView = inflater.inflate(R.layout.dialog_edit_list, null);
        final TextView editListTextView = (TextView) editListDialogView.findViewById(R.id.edit_list_name_text);
        editListTextView.setText(listName);

        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setView(editListDialogView)
                .setTitle(R.string.editList)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        realmHandler.updateListValue(listId, "listName", editListTextView.getText());

                        if((Boolean) realmHandler.getListValue(listId, "offlineFlag")){
                            offlineListsAdapter.getItem(realmHandler.getDbOfflineListPosition(listId)).setListName(editListTextView.getText().toString());
                            offlineListsAdapter.notifyDataSetChanged();
                        }else{
                            onlineListsAdapter.getItem(realmHandler.getDbOnlineListPosition(listId)).setListName(editListTextView.getText().toString());
                            onlineListsAdapter.notifyDataSetChanged();
                        }
                        ((FavoritesFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES")).updatePageName(editListTextView.getText().toString(), realmHandler.getDbListPosition(listId));
                    }
                }).create().show();
    }

    /**
     * The queue panel shows only while the adapter's list has entries.
     */
    public void checkDowloadQueue() {
        if (downloadQueueArray.isEmpty()) {
            ((RelativeLayout) findViewById(R.id.favDownloadQueueHost)).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) findViewById(R.id.favDownloadQueueHost)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Send data via the GCM service
     **/
    private class SendGCMUpstreamAsynTask extends AsyncTask<Void, Void, String> {

        private Context context;

        public SendGCMUpstreamAsynTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = "";
            try {
                Bundle data = new Bundle();
                data.putString("my_message", "Hello World");
                data.putString("my_action",
                        "com.google.android.gcm.demo.app.ECHO_NOW");
                // Each message gets the next number from msgId.
                String id = Integer.toString(msgId.incrementAndGet());
                gcm.send(CONST.SENDER_ID + "@gcm.googleapis.com", id, data);
                msg = "Sent message";
            } catch (IOException ex) {
                msg = "Error in SendGCMUpstreamAsynTask :" + ex.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            Log.i("SendGCMUpstreamAsynTask", "GCM " + msg);
        }
    }

    /**
     * Sends the GCM registration ID to the API and marks the device as registered on success.
     */
    private class SendGcmRegistrationIdToApiAsynTask extends AsyncTask<String, Void, JSONObject> {

        /**
         * The context is used to build the request entity and to run the HTTP call.
         */
        private Context context;
        private String userId;
        private String userHash;
        private String regId;

        public SendGcmRegistrationIdToApiAsynTask(Context context, String userId, String userHash, String regId) {
            this.context = context;
            this.userId = userId;
            this.userHash = userHash;
            this.regId = regId;
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // A JSONException leaves null, which onPostExecute treats as a failure.
            JSONObject jsonResponse = null;
            try {
                jsonResponse = new HttpRequestHandler().httpRequest(
                        "REQUEST_NOTIFICATION_DEV_REG", new HttpEntityBuilder().getPutTokenEntity(context, userId, userHash, regId), context);
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), "GCM " + e.toString());
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // Only status 200 marks the device as registered; any other result leaves the flag
                // false, so the next onCreate sends again. getSharedPreferences with mode 0 is
                // MODE_PRIVATE, the same file onCreate reads.
                if (result != null && result.getInt("status code") == 200) {
                    SharedPreferences prefs = getSharedPreferences(
                            MainActivity.class.getSimpleName(), 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("PROPERTY_DEVICE_REGISTERED", true);
                    editor.commit();
                }
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), "GCM " + e.toString());
            }
        }
    }

    /**
     * Registers the device with the API by its serial number. On status 200 it stores the returned
     * deviceHash and deviceId as user_hash and user_id, then sends the GCM id with them; any other
     * result is only logged.
     */
    private class RegisterDeviceOnApiAsyncTask extends AsyncTask<String, Void, JSONObject> {

        private Context context;
        private String regId;

        public RegisterDeviceOnApiAsyncTask(Context context, String regId) {
            this.context = context;
            this.regId = regId;
            Log.i("RegisterDeviceOnApiAsyncTask", " GCM api registration started");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JSONObject jsonResponse = null;
            try {
                jsonResponse = new HttpRequestHandler().httpRequest(
                        "REQUEST_NOTIFICATION_DATA", new HttpEntityBuilder().getPutDeviceEntity(getSerialNumber()), context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonResponse;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                if (result != null && result.getInt("status code") == 200) {
                    // The API's deviceHash becomes user_hash, and its deviceId becomes user_id.
                    storeApiData(context, result.getJSONObject("putDevice").getJSONObject("data").get("deviceHash").toString(), result
                            .getJSONObject("putDevice").getJSONObject("data").get("deviceId").toString());
                    sendRegIdToApi(result.getJSONObject("putDevice").getJSONObject("data").get("deviceId").toString(), result.getJSONObject("putDevice").getJSONObject("data").get("deviceHash")
                            .toString(), regId);
                    Log.i("RegisterDeviceOnApiAsyncTask onPostExecute", "GCM deviceHash: "
                            + result.getJSONObject("putDevice").getJSONObject("data").get("deviceHash").toString());
                    Log.i("RegisterDeviceOnApiAsyncTask onPostExecute", "GCM deviceId: "
                            + result.getJSONObject("putDevice").getJSONObject("data").get("deviceId").toString());
                }
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), "" + e.toString());
            }
        }
    }

    /**
     * Register on Google server
     */
    private class RegisterOnGcmServerAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Registers with the GCM server on a worker thread. An IOException stores nothing, so the
         * next start finds the same stored state and registers again.
         */
        private Context context;
        private boolean id_update;

        public RegisterOnGcmServerAsynTask(Context context, boolean id_update) {
            this.context = context;
            this.id_update = id_update;
        }

        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                // A blocking network call, which is why it runs in doInBackground.
                regId = gcm.register(CONST.SENDER_ID);
                msg = "Device registered, registration ID=" + regId;
                // The registration id is stored before either API call, so it is kept even if
                // those calls fail. id_update reuses the user_id and user_hash saved in
                // preferences. Otherwise a full device
                // registration runs first.
                storeRegistrationId(context, regId);
                if (id_update) {
                    SharedPreferences prefs = getSharedPreferences(
                            MainActivity.class.getSimpleName(), 0);
                    sendRegIdToApi(prefs.getString("user_id", ""), prefs.getString("user_hash", ""),
                            regId);
                } else {
                    registerOnApi(regId);
                }
            } catch (IOException ex) {
                msg = "Error in RegisterOnGCMAsynTask :" + ex.getMessage();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            Log.i("RegisterOnGCMAsynTask", "GCM " + msg);
        }
    }

    /**
     * Starts background tasks on AsyncTask.THREAD_POOL_EXECUTOR. When the pool rejects a task, the
     * same request is posted again after CONST.TASK_POOL_REJECTION_OFFSET_TIME, repeating until
     * the pool accepts it. The Handler binds to the calling thread's Looper, so instances must be
     * created on a thread that has one, such as the UI thread.
     */
    private class taskHandler {

        private Handler handler;

        /**
         * Refreshes the thumbnails from the current searchHashMap.
         */
        public taskHandler(final RelativeLayout relLayout) {
            handler = new Handler();
            try {
                new RefreshSearchResultsUIAsyncTask(getBaseContext(), relLayout)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException re) {
                Log.e("taskHandler for RefreshSearchResultsUIAsyncTask", "RejectedExecutionException : " + re.toString());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        new taskHandler(relLayout);
                    }
                };
                handler.postDelayed(runnable, CONST.TASK_POOL_REJECTION_OFFSET_TIME);
            }
        }

        /**
         * Fetches one search page; swipeUpdate becomes the task's updateMap flag and
         * searchUpdateTriggered its triggerMapReload flag.
         */
        public taskHandler(final String url, final RelativeLayout relativeLayout, final boolean swipeUpdate, final boolean searchUpdateTriggered) {
            handler = new Handler();
            try {
                new GetInfosSearchAsyncTask(url, relativeLayout, getBaseContext(), swipeUpdate, searchUpdateTriggered)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException re) {
                Log.e("taskHandler for GetInfosSearchAsyncTask", "RejectedExecutionException : " + re.toString());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        new taskHandler(url, relativeLayout, swipeUpdate, searchUpdateTriggered);
                    }
                };
                handler.postDelayed(runnable, CONST.TASK_POOL_REJECTION_OFFSET_TIME);
            }
        }

        /**
         * The request names are REQUEST_DESIGN, REQUEST_MAGAZINE, REQUEST_COMPANY and INIT_LAYOUT;
         * any other string starts nothing. REQUEST_COMPANY reads companyId from syncHashMap, so
         * the sync data must already be loaded.
         */
        public taskHandler(final String request) {
            handler = new Handler();
            try {
                if (request.equals("REQUEST_DESIGN")) {
                    new GetInfosDesignAsyncTask(getBaseContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (request.equals("REQUEST_MAGAZINE")) {
                    new GetInfosMagazineAsyncTask(getBaseContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (request.equals("REQUEST_COMPANY")) {
                    new GetInfosCompanyAsyncTask((String) syncHashMap.get("companyId"), getBaseContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (request.equals("INIT_LAYOUT")) {
                    new LayoutContentInitializedListenerAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (RejectedExecutionException re) {
                Log.e("taskHandler for " + request, "RejectedExecutionException : " + re.toString());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (request.equals("REQUEST_DESIGN")) {
                            new taskHandler("REQUEST_DESIGN");
                        }
                        if (request.equals("REQUEST_MAGAZINE")) {
                            new taskHandler("REQUEST_MAGAZINE");
                        }
                        if (request.equals("REQUEST_COMPANY")) {
                            new taskHandler("REQUEST_COMPANY");
                        }
                        if (request.equals("INIT_LAYOUT")) {
                            new taskHandler("INIT_LAYOUT");
                        }
                    }
                };
                handler.postDelayed(runnable, CONST.TASK_POOL_REJECTION_OFFSET_TIME);
            }
        }
    }

	/**
	 * Handles the broadcasts registered in onResume. CHECK_SYNC drives the sync decision, and the
	 * queue actions update the download queue list. The connection status goes to
	 * onConnectionStatusChanged, and GET_SYNC runs initializeSync again, which takes whichever
	 * branch the files on disk now allow.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("INTENT RECEIVED IN " + TAG, "INTENT ACTION: " + intent.getAction());

			if (intent.getAction().equals("INTENT_CHECK_SYNC")) {
				remoteSyncHashMap = (HashMap<String, Object>) intent.getSerializableExtra("remoteSyncHashMap");

				// No sync is needed when every local stamp is at least the server's, so local 5, 3
				// and 8 against remote 5, 3 and 8 skip it. The stamps are parsed with
				// Integer.valueOf, so a non-numeric value or one above 2147483647 throws.
				if (Integer.valueOf((String) syncHashMap.get("designStructModified")) >= Integer.valueOf((String) remoteSyncHashMap.get("designStructModified"))
						&& Integer.valueOf((String) syncHashMap.get("magazineModified")) >= Integer.valueOf((String) remoteSyncHashMap
								.get("magazineModified"))
						&& Integer.valueOf((String) syncHashMap.get("companyModified")) >= Integer.valueOf((String) remoteSyncHashMap.get("companyModified"))) {

					// Sync not necessary, skip whole Object Initialization
					if (isCreating) {
						// The flags are set before the listener starts; "search" is included
						// because the first start also waits for the first result page.
						initializeHashMap.put("design", true);
						initializeHashMap.put("magazine", true);
						initializeHashMap.put("company", true);
						initializeHashMap.put("search", true);
						new taskHandler("INIT_LAYOUT");

						initializeDesign();
						initializeMagazine();
						initializeMagazineCompany();
					} else {
						findViewById(R.id.splash_screen_container).setVisibility(View.GONE);
					}

				} else {

					// Sync necessary and init all needed objects
					isSyncing = true;

					// Only parts with an older local stamp are requested; a local magazine stamp
					// of 3 against a remote 4 requests the magazine alone.
					if (Integer.valueOf((String) syncHashMap.get("designStructModified")) < Integer.valueOf((String) remoteSyncHashMap
							.get("designStructModified"))) {
						initializeHashMap.put("design", true);
						new taskHandler("REQUEST_DESIGN");
					}

					if (Integer.valueOf((String) syncHashMap.get("magazineModified")) < Integer.valueOf((String) remoteSyncHashMap
							.get("magazineModified"))) {
						initializeHashMap.put("magazine", true);

						new taskHandler("REQUEST_MAGAZINE");
					}

					if (Integer.valueOf((String) syncHashMap.get("companyModified")) < Integer.valueOf((String) remoteSyncHashMap.get("companyModified"))) {
						initializeHashMap.put("company", true);

						new taskHandler("REQUEST_COMPANY");
					}

					// Parts not requested above are loaded from the cache. If the key is absent,
					// as on the first start, or false, it is flagged and its initializer runs and
					// clears it. A key already set to true was just requested and is left to its
					// download.
					if (initializeHashMap.containsKey("design")) {
						if (initializeHashMap.get("design") == false) {
							initializeHashMap.put("design", true);
							initializeDesign();
						}
					} else {
						initializeHashMap.put("design", true);
						initializeDesign();
					}

					if (initializeHashMap.containsKey("magazine")) {
						if (initializeHashMap.get("magazine") == false) {
							initializeHashMap.put("magazine", true);
							initializeMagazine();
						}
					} else {
						initializeHashMap.put("magazine", true);
						initializeMagazine();
					}

					if (initializeHashMap.containsKey("company")) {
						if (initializeHashMap.get("company") == false) {
							initializeHashMap.put("company", true);
							initializeMagazineCompany();
						}
					} else {
						initializeHashMap.put("company", true);
						initializeMagazineCompany();
					}

					// On the first start the listener also waits for the first search page.
					if (isCreating) {
						initializeHashMap.put("search", true);
					}

					new taskHandler("INIT_LAYOUT");
				}
			}

			if (intent.getAction().equals("INTENT_QUEUE_ELEMENT_DOWNLOADED")) {

				// queuePosition indexes the adapter's list, and a position outside it throws. The
				// progress is a double cut to an int, so 42.7 shows as 42.
				downloadQueueArray.get(intent.getExtras().getInt("queuePosition")).setProgress((int) intent.getExtras().getDouble("progress"));
				queueAdapter.notifyDataSetChanged();
				checkDowloadQueue();
			}

			if (intent.getAction().equals("INTENT_EXPOSE_DOWNLOAD_DONE")) {
				// the finished entry has left the stored queue
				queueAdapter.clear();
				queueAdapter.addAll(realmHandler.getDownloadQueueEntryList());
				checkDowloadQueue();
			}
			if (intent.getAction().equals("INTENT_CONNECTION_STATUS")) {
				onConnectionStatusChanged(intent.getExtras().getBoolean("connection"));
			}
			if (intent.getAction().equals("INTENT_GET_SYNC")) {
				initializeSync();
			}

		}
	}

	/**
	 * Downloads one image and reports back by type. IMAGE_DESIGN, IMAGE_MAGAZINE and IMAGE_COMPANY
	 * mark the file done in their completion map and, once nothing is pending, save the part's
	 * data and run its initializer again. IMAGE_COMPANY_LOGO runs initializeMagazineCompanyLogo
	 * again. A failed download is started again after a pause.
	 */
	private class GetImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private String type, url, extension, local_save_dir, filename;
		private Context context;

		public GetImageAsyncTask(String type, String filename, String url, String extension, String local_save_dir, Context context) {
			this.type = type;
			this.url = url;
			this.context = context;
			this.extension = extension;
			this.local_save_dir = local_save_dir;
			this.filename = filename;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap downloadedBmp = null;
			try {
				HttpRequestHandler reqHandler = new HttpRequestHandler();

				downloadedBmp = reqHandler.httpImageRequest(this.url);

				// On tablets images of every type are written. On phones only design, company logo
				// and company images are written, so phone magazine images are downloaded but not
				// saved.
				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")
						|| (type.equals("IMAGE_DESIGN") || type.equals("IMAGE_COMPANY_LOGO") || type.equals("IMAGE_COMPANY"))) {
					String path = storageHandler.mountExternalStorageAndGetStoragePath(this.filename, this.local_save_dir, this.context);

					if (type.equals("IMAGE_MAGAZINE")) {
						// Magazine images pass through getResizedBitmap with 478 and 1024 before
						// they are saved.
						downloadedBmp = adjuster.getResizedBitmap(downloadedBmp, 478, 1024);
					}  else if (type.equals("IMAGE_COMPANY_LOGO") && (CONST.SCREEN_DENSITY >= CONST.RETINA_BORDER || adjuster.calculateDisplaySize() >= 10)) {
						try {

							if (magazineHashMap.get("logoIsRetina").equals("0")) {
								downloadedBmp = adjuster.getResizedBitmap(downloadedBmp, 2);
							}
						} catch (NullPointerException npe) {

						}
					}

					storageHandler.writeBitmap(downloadedBmp, path, this.extension);
				}

			} catch (Exception e) {
				Log.e(this.getClass().getSimpleName() + " doInBackground", "" + e.toString());
				// A failed download returns null, and onPostExecute starts it again.
				return null;
			}

			return downloadedBmp;
		}

		@Override
		protected void onPostExecute(Bitmap file) {

			// A failed download is not counted as complete: it is started again after a pause.
			if (file == null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new taskImageHandler(type, filename, url, extension, local_save_dir, context);
					}
				}, CONST.TASK_NO_INTERNET_OFFSET_TIME);
				return;
			}
			if (type.equals("IMAGE_DESIGN")) {
				try {

					// The key must match the one GetInfosDesignAsyncTask put in the map,
					// "id_modified", or the map never completes.
					desginImgsCompleteHashMap.put(filename, true);

					// Only the last outstanding design image writes both design files and runs
					// initializeDesign again. The map is then set to null, so a later report
					// throws and is logged.
					if (!desginImgsCompleteHashMap.containsValue(false)) {

						desginImgsCompleteHashMap = null;

						storageHandler.serializeObject(designHashMapContainer, storageHandler.mountExternalStorageAndGetStoragePath("attributes.txt",
								((SeApplication) getApplicationContext()).getCONST().DIR_DESIGN, context));
						storageHandler.serializeObject(imagesHashMapContainer, storageHandler.mountExternalStorageAndGetStoragePath("images.txt",
								((SeApplication) getApplicationContext()).getCONST().DIR_DESIGN, context));
						initializeDesign();
					}

				} catch (Exception e) {
					Log.e(this.getClass().getSimpleName() + " design", "" + e.toString());
				}
			} else if (type.equals("IMAGE_MAGAZINE")) {

				try {
					// Magazine keys have no extension, just like this file name.
					magImgsCompleteHashMap.put(this.filename, true);

					if (!magImgsCompleteHashMap.containsValue(false)) {
						magImgsCompleteHashMap = null;

						// magazine.txt is written from the in-memory magazine map, then
						// initializeMagazine reads it back.
						storageHandler.serializeObject(magazineHashMap, storageHandler.mountExternalStorageAndGetStoragePath("magazine.txt",
								((SeApplication) getApplicationContext()).getCONST().DIR_MAIN, context));

						initializeMagazine();
					}
				} catch (NullPointerException npe) {
					Log.e(this.getClass().getSimpleName() + " magazine", "magImgsCompleteHashMap might be null", npe);
				} catch (Exception e) {
					Log.e(this.getClass().getSimpleName() + " magazine", "" + e.toString());
				}
			} else if (type.equals("IMAGE_COMPANY")) {
				try {
					// Company keys carry the extension, so it is appended here to match.
					magCompanyImgsCompleteHashMap.put(this.filename + "." + this.extension, true);

					try {

						if (!magCompanyImgsCompleteHashMap.containsValue(false)) {
							magCompanyImgsCompleteHashMap = null;

							storageHandler.serializeObject(companyHashMap, storageHandler.mountExternalStorageAndGetStoragePath("company.txt",
									((SeApplication) getApplicationContext()).getCONST().DIR_MAIN, context));

							initializeMagazineCompany();
						}
					} catch (Exception e) {
						Log.e(this.getClass().getSimpleName() + " company", "" + e.toString());
					}
				} catch (Exception e) {
					Log.e(this.getClass().getSimpleName() + " company", "" + e.toString());
				}
			} else if (type.equals("IMAGE_COMPANY_LOGO")) {
				// The logo has no completion map; initializeMagazineCompanyLogo checks the file on
				// disk again.
				initializeMagazineCompanyLogo();
			}

		}

	}

	/**
	 * Builds thumbnails from the current searchHashMap on a worker thread. Then, on the UI thread,
	 * it appends them to the shared list, refreshes the adapters and counts, creates or updates
	 * the search fragment and clears the "search" flag.
	 */
	private class RefreshSearchResultsUIAsyncTask extends AsyncTask<String, Void, ArrayList<ThumbnailObject>> {

		private Context context;
		private RelativeLayout searchProgressLayout;

		public RefreshSearchResultsUIAsyncTask(Context context, RelativeLayout searchProgressLayout) {
			this.context = context;
			this.searchProgressLayout = searchProgressLayout;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<ThumbnailObject> doInBackground(String... params) {

			return (getThumbnails(context));
		}

		@Override
		protected void onPostExecute(ArrayList<ThumbnailObject> thList) {
			try {

				// Appended, not replaced, so pages accumulate until onReloadContentFromSource
				// empties the list.
				thumbnailList.addAll(thList);

				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")) {
					thAdapter.notifyDataSetChanged();
				} else {
					thAdapterDetailedPhone.notifyDataSetChanged();
					thAdapterNormalPhone.notifyDataSetChanged();
				}

				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("TABLET")
						&& getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NAVIGATION") != null) {
					((MiddleNavigationFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_NAVIGATION")).updateObjectCount();
				} else {
					if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("PHONE")) {
						updateObjectCount();
					}
				}
				// During startup the layout listener adds the search fragment; after startup a
				// missing one is added here.
				if (getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") == null && !isCreating) {
					initializeSearchFunction();
				}
				if (getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") != null) {
					((HomeScreenSearchFragment) getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT")).updateContentAfterReloadingFromSource();
				}
				if (searchProgressLayout != null) {

					searchProgressLayout.setVisibility(View.GONE);
				}
				// A re-sync after startup resets the tablet grid.
				if (isSyncing && !isCreating) {
					resetGridView();
				}
				if (initializeHashMap.containsKey("search")) {
					if (initializeHashMap.get("search")) {
						initializeHashMap.put("search", false);
					}
				}

				// Startup counts 33 for the search step. Later refreshes add 33 too, which has no
				// effect once the splash loop has ended.
				mProgressStatus += 33;
			} catch (java.lang.IllegalStateException e) {
				// An IllegalStateException from a fragment call skips the remaining steps and is
				// logged.
				Log.e("MAIN_INIT", "ise");
			}
		}
	};

	/**
	 * Starts the request again through taskHandler after TASK_NO_INTERNET_OFFSET_TIME, as a failed
	 * search is.
	 */
	private void requestAgainAfterPause(final String request) {
		// The Handler belongs to the calling thread, which is the UI thread in the onPostExecute
		// methods that use this.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new taskHandler(request);
			}
		}, CONST.TASK_NO_INTERNET_OFFSET_TIME);
	}

	/**
	 * Waits on a worker thread for every step flagged in initializeHashMap, then finishes startup
	 * or the sync on the UI thread.
	 */
	private class LayoutContentInitializedListenerAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {

			// Waits until every pending initialization step has reported completion
			while (initializeHashMap.containsValue(true)) {
				// Polls every 50 ms. The UI thread clears flags while this loop reads them, which
				// is why the map is concurrent; an empty map ends the wait at once.
				SystemClock.sleep(50);
			}
			// Ends the splash loop even when the steps added up to less than 100.
			mProgressStatus = 100;

			return true;
		}

		@Override
		protected void onPostExecute(Boolean complete) {
			super.onPostExecute(complete);
			// An IllegalStateException skips every step after the one that threw, including hiding
			// the splash and clearing both flags.
			try {

				((TextView) findViewById(R.id.progressTextView)).setText("");

				// The search fragment is added only online and only once.
				if (complete && adjuster.checkConnectivity() && getSupportFragmentManager().findFragmentByTag("TAG_SEARCH_FRAGMENT") == null) {
					initializeSearchFunction();
				}

				// Several listener tasks can finish, but their onPostExecute calls run one at a
				// time on the UI thread and the first clears isCreating, so the fragments are
				// added only once.
				if (isCreating) {
					initializeActivityContent();
				}

				// The phone options menu is built after the fragments and the top bar it works
				// with, and only once.
				if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("target", "").equals("PHONE") && selectionLayoutBuild==false) {
					initializeOptionsMenuPhone();
					handleOptionsMenuHideAndShow();
				}
				// The splash is hidden, and the startup and sync states end here.
				findViewById(R.id.splash_screen_container).setVisibility(View.GONE);
				isSyncing = false;
				isCreating = false;

			} catch (java.lang.IllegalStateException e) {

			}

		}
	}

	//-- get image by async task --------------------------------------------------------------------------------------------
	private class taskImageHandler{
		
		/**
		 * Created with the instance, on the creating thread, and used to retry a rejected
		 * download, so instances are created on the UI thread.
		 */
		private Handler handler = new Handler();
		
		public taskImageHandler(final String mode, final String filename, final String url, final String extension, final String dir, final Context context){
			try{
				new GetImageAsyncTask(mode, filename, url, extension, dir, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}catch(RejectedExecutionException re){
				Log.e("taskImageHandler for " + mode, "RejectedExecutionException : " + re.toString());
				
				// retry once the thread pool has room again
				Runnable runnable = new Runnable(){
					@Override
					public void run() {
						new taskImageHandler(mode, filename, url, extension, dir, context);
					}				
				};

				// Retried after CONST.TASK_POOL_REJECTION_OFFSET_TIME, as often as the pool
				// rejects the task.
				handler.postDelayed(runnable, CONST.TASK_POOL_REJECTION_OFFSET_TIME);
			}			
		}		
		
	}
	
	//GetInfos SearchAsyncTask
	private class GetInfosSearchAsyncTask extends AsyncTask<String, Void, JSONObject>{
		
		/**
		 * Fetches one search page on a worker thread. On success it replaces searchHashMap and
		 * starts the thumbnail refresh; on failure it runs again after a pause. Either way, when
		 * updateMap is set and triggerMapReload is not, it then flags an existing map for reload
		 * while online and refreshes the map if it is visible.
		 */
		private RelativeLayout searchProgressLayout = null;
		private String path;
		private boolean updateMap;
		private boolean triggerMapReload;
		private Context context;
		
		@Override
		protected void onPreExecute() {
			// The progress layout is optional; with none, no progress is shown.
			if(searchProgressLayout != null){
				searchProgressLayout.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			Log.i("GET SEARCH ASYNC", "START...");
			HttpRequestHandler httpRequestHandler = new HttpRequestHandler();
			// The request path is the page URL followed by CONST.URL_SEARCH_GET_PARAMETER.
			return httpRequestHandler.httpRequest("REQUEST_SEARCH", path + ((SeApplication) getApplicationContext()).getCONST().URL_SEARCH_GET_PARAMETER, context);
	
		}

		public GetInfosSearchAsyncTask(String path, RelativeLayout searchProgressLayout, Context context, boolean updateMap, boolean triggerMapReload){
			this.path = path;
			this.searchProgressLayout = searchProgressLayout;
			this.updateMap = updateMap;
			this.triggerMapReload = triggerMapReload;
			this.context = context;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			
			try{
				// Only 200, 201, 203 and 204 count as success. Any other code leaves searchHashMap
				// unchanged and is retried below like a failed request.
				if(result.getInt("status code") == 200 || result.getInt("status code") == 201 || result.getInt("status code") == 203 || result.getInt("status code") == 204){
					searchHashMap = new Search_HashMap(result);
					
					new taskHandler(searchProgressLayout);  
				} else {
					throw new IllegalStateException("status code " + result.getInt("status code"));
				}
			}catch(Exception e){
				// A null result, a missing "status code" key or an error code lands here. The retry
				// then passes getBaseContext() rather than the original context, and keeps the
				// same path and map flags.
				Log.e(getClass().getSimpleName(), "CATCH NO INTERNET, REPEAT...");
				  //RETRY Task
				  Handler handler = new Handler();
				  Runnable runnable = new Runnable(){
				   @Override
				   public void run() {
					   new GetInfosSearchAsyncTask(path, searchProgressLayout, getBaseContext(), updateMap, triggerMapReload).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				   }  
				  };
				  handler.postDelayed(runnable, CONST.TASK_NO_INTERNET_OFFSET_TIME);
			}
			
			// Runs after success and failure alike.
			if(updateMap){					
				ClusteringMapFragment mmmf = (ClusteringMapFragment)getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MAP_MULTIPLE_MARKER");
				
				if(mmmf != null && adjuster.checkConnectivity()){
					
					if(!triggerMapReload){
						mmmf.setMapReloadFlag();
						
						if(mmmf.isVisible()){
							mmmf.updateMapContent();
						}	
					}					
				}						
			}
			
		}
		
	}
	
	//GetInfos DesignAsyncTask
	private class GetInfosDesignAsyncTask extends AsyncTask<String, Void, JSONObject>{
		
		/**
		 * Fetches the design on a worker thread. On success it keeps the attribute and image
		 * containers, builds the completion map and starts one download per design image; the
		 * design files are written when the last one finishes. On failure the request is repeated
		 * after a pause.
		 */
		private Context context;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			Log.i("GET DESIGN ASYNC", "START");
			HttpRequestHandler httpRequestHandler = new HttpRequestHandler();
			
			return httpRequestHandler.httpRequest("REQUEST_DESIGN",null, context);			

		}
		
		GetInfosDesignAsyncTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPostExecute(JSONObject result2) {
			
			try{
				if(result2.getInt("status code") == 200 || result2.getInt("status code") == 201 || result2.getInt("status code") == 203 || result2.getInt("status code") == 204){						
					//JsonObject to Container
					designHashMapContainer = new DesignAttributesHashMap(result2);
					imagesHashMapContainer = new DesignImagesHashMap(result2);
					desginImgsCompleteHashMap = new HashMap<String, Object>();
					// For each image the key and file name are "id_modified", and the URL is
					// URL_FILE + source + "/media/" + id. With no images no download starts, so
					// nothing here leads to initializeDesign being called again.
					for(String k : imagesHashMapContainer.getImagesHashMap().keySet()){
						desginImgsCompleteHashMap.put((String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("id")+"_"+(String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("modified"), false);
						String url		  				= CONST.URL_FILE+imagesHashMapContainer.getSource()+"/media/"+(String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("id");									
						String filename					= (String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("id")+"_"+(String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("modified");	
						String extension				= (String) ((HashMap<?, ?>) imagesHashMapContainer.getImagesHashMap().get(k)).get("formatExtension");
						String dir						= ((SeApplication) getApplicationContext()).getCONST().DIR_DESIGN;
						new taskImageHandler("IMAGE_DESIGN", filename, url, extension, dir, context);
					}
				} else {
					throw new IllegalStateException("status code " + result2.getInt("status code"));
				}
			}catch(Exception e){
				// A failure is logged and the design is requested again after a pause, as the
				// search is. Images queued before the exception stay queued.
				Log.e(getClass().getSimpleName(), e.toString()+"");
				requestAgainAfterPause("REQUEST_DESIGN");
			}			
		}
		
	}
	
	//GetInfos CompanyAsyncTask
	private class GetInfosCompanyAsyncTask extends AsyncTask<String, Void, JSONObject>{
		
		/**
		 * Fetches the company data for magazineCompanyId. On success it fills the completion map
		 * with the company image, the logo and one image per employee, so three employees give
		 * five entries, then starts one download for each entry.
		 */
		private String magazineCompanyId;
		private Context context;

		public GetInfosCompanyAsyncTask(String magazineComanyId, Context context){
			this.magazineCompanyId = magazineComanyId;
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			Log.i("GET COMP ID ASYNC", "START");
			HttpRequestHandler httpRequestHandler = new HttpRequestHandler();
			
			return httpRequestHandler.httpRequest("REQUEST_COMPANY", magazineCompanyId, context);			

		}

		@Override
		protected void onPostExecute(JSONObject result) {
			
			try{
				if(result.getInt("status code") == 200 || result.getInt("status code") == 201 || result.getInt("status code") == 203 || result.getInt("status code") == 204){					
					//JsonObject to Container
					companyHashMap = new Company_HashMap(result);	
					magCompanyImgsCompleteHashMap = new HashMap<String, Object>();
					magCompanyImgsCompleteHashMap.put(
							companyHashMap.get("companyImageId")+"_"+companyHashMap.get("companyImageTimestamp")+"."+companyHashMap.get("companyImageFormatExtension"),
							false);
					magCompanyImgsCompleteHashMap.put(
							companyHashMap.get("companyLogoId")+"_"+companyHashMap.get("companyLogoTimestamp")+"."+companyHashMap.get("companyLogoFormatExtension"),
							false);
					Company_EmployeesHashMap cEmployeesHashMap = (Company_EmployeesHashMap)companyHashMap.get("companyEmployees");
					// Employees are optional; without them only the company image and the logo are
					// awaited.
					if(cEmployeesHashMap != null){

						for(Iterator<?> keysCEmp = cEmployeesHashMap.keySet().iterator(); keysCEmp.hasNext();){
							String k = (String)keysCEmp.next();
							Company_EmployeeHashMap cEmployeeHashMap = (Company_EmployeeHashMap)cEmployeesHashMap.get(k);
							magCompanyImgsCompleteHashMap.put(cEmployeeHashMap.get("ceId")+"_"+cEmployeeHashMap.get("ceTimestamp")+"."+cEmployeeHashMap.get("ceFormatExtension"), false);

							String filename					= cEmployeeHashMap.get("ceId")+"_"+cEmployeeHashMap.get("ceTimestamp");
							String url						= CONST.URL_FILE+cEmployeeHashMap.get("ceSource")+"/media/"+cEmployeeHashMap.get("ceId");
							String extension				= cEmployeeHashMap.get("ceFormatExtension").toString();
							String dir						= ((SeApplication) getApplicationContext()).getCONST().DIR_MAIN;
							new taskImageHandler("IMAGE_COMPANY", filename, url, extension, dir, context);
						}
					}
					String filename					= companyHashMap.get("companyImageId")+"_"+companyHashMap.get("companyImageTimestamp").toString();
					String url						= CONST.URL_FILE+companyHashMap.get("companyImageSource")+"/media/"+companyHashMap.get("companyImageId");
					String extension				= companyHashMap.get("companyImageFormatExtension").toString();
					String dir						= ((SeApplication) getApplicationContext()).getCONST().DIR_MAIN;
					new taskImageHandler("IMAGE_COMPANY", filename, url, extension, dir, context);
					String filename2				= companyHashMap.get("companyLogoId")+"_"+companyHashMap.get("companyLogoTimestamp");
					String url2						= CONST.URL_FILE+companyHashMap.get("companyLogoSource")+"/media/"+companyHashMap.get("companyLogoId");
					String extension2				= companyHashMap.get("companyLogoFormatExtension").toString();
					String dir2						= ((SeApplication) getApplicationContext()).getCONST().DIR_MAIN;
					new taskImageHandler("IMAGE_COMPANY", filename2, url2, extension2, dir2, context);
					
				} else {
					throw new IllegalStateException("status code " + result.getInt("status code"));
				}
			}catch(Exception e){
				// A failure is logged and the company is requested again after a pause, as the
				// search is.
				Log.e(getClass().getSimpleName(), e.toString()+"");
				requestAgainAfterPause("REQUEST_COMPANY");
			}			
		}
		
	}
	
	//GetInfos MagazineAsyncTask
	private class GetInfosMagazineAsyncTask extends AsyncTask<String, Void, JSONObject>{
		
		/**
		 * Fetches the magazine on a worker thread. On success it keeps the map, marks every
		 * editorial image as pending and starts one download per image.
		 */
		private Context context;
		
		public GetInfosMagazineAsyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			Log.i("GET MAGAZINE ASYNC", "START");
			HttpRequestHandler httpRequestHandler = new HttpRequestHandler();
			
			return httpRequestHandler.httpRequest("REQUEST_MAGAZINE", null, context);		

		}
		
		@Override
		protected void onPostExecute(JSONObject result2) {
			
			try{									
				if(result2.getInt("status code") == 200 || result2.getInt("status code") == 201 || result2.getInt("status code") == 203 || result2.getInt("status code") == 204){						
					//JsonObject to Container
					magazineHashMap = new Magazine_HashMap(result2);	
					Magazine_EditorialsHashMap editorials = (Magazine_EditorialsHashMap)magazineHashMap.get("editorials");
					magImgsCompleteHashMap = new HashMap<String, Object>();
					for(Iterator<?> keys2 = editorials.keySet().iterator(); keys2.hasNext();){
						String k2 = (String)keys2.next();
						Magazine_EditorialHashMap editorial = (Magazine_EditorialHashMap)editorials.get(k2);
						Magazine_ImagesHashMap images = (Magazine_ImagesHashMap)editorial.get("eImages");					
						for(Iterator<?> keys3 = images.keySet().iterator(); keys3.hasNext();){
							String k3 = (String)keys3.next();
							Magazine_ImageHashMap magazineImageHashMap = (Magazine_ImageHashMap)images.get(k3);				
								// Keys and file names are "eiId_eiTimestamp", matching what
								// GetImageAsyncTask marks as done.
								magImgsCompleteHashMap.put(magazineImageHashMap.get("eiId")+"_"+magazineImageHashMap.get("eiTimestamp"), false);				
								String url		  				= CONST.URL_FILE+"12"+"/media/"+magazineImageHashMap.get("eiId");
								String filename					= magazineImageHashMap.get("eiId").toString()+"_"+magazineImageHashMap.get("eiTimestamp").toString();											
								String extension				= magazineImageHashMap.get("eiFormatExtension").toString();
								String dir						= ((SeApplication) getApplicationContext()).getCONST().DIR_MAIN;
								new taskImageHandler("IMAGE_MAGAZINE", filename, url, extension, dir, context);							
						}					
					}				
					
				 } else {
					throw new IllegalStateException("status code " + result2.getInt("status code"));
				}
			} catch(Exception e){
				// A failure is logged and the magazine is requested again after a pause, as the
				// search is.
				Log.e(getClass().getSimpleName(), e.toString()+"");
				requestAgainAfterPause("REQUEST_MAGAZINE");
			}
		}
		
	}
}
