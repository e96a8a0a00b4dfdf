package com.norrador.updatedexpose.gui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.phone.ThumbnailAdapterDetailed;
import com.norrador.updatedexpose.adapter.phone.ThumbnailAdapterNormal;
import com.norrador.updatedexpose.adapter.tablet.ThumbnailAdapter;
import com.norrador.updatedexpose.adjustments.Adjuster;
import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Company_HashMap;
import com.norrador.updatedexpose.container.Magazine_EditorialHashMap;
import com.norrador.updatedexpose.container.Magazine_EditorialsHashMap;
import com.norrador.updatedexpose.container.Magazine_HashMap;
import com.norrador.updatedexpose.container.Magazine_ImageHashMap;
import com.norrador.updatedexpose.container.Magazine_ImagesHashMap;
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
import com.norrador.updatedexpose.model.adapter.FavoritesPageFragment;
import com.norrador.updatedexpose.model.adapter.ThumbnailObject;
import com.norrador.updatedexpose.service.SyncService;
import com.norrador.updatedexpose.storage.StorageHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

public class MainActivity extends FragmentActivity
        implements SideMenuFragment.OnsideMenuFragmentListener,
        MiddleNavigationFragment.OnNavigationButtonClickListener,
        HomeScreenSearchFragment.OnSearchFragmentListener,
        ImprintFragment.ImprintPhoneFragmentListener,
        FavoritesFragment.FavoritesFragmentListener,
        FavoritesPageFragment.FavouritesPageFragmentListener,
        FavoritesNavigationFragment.ListChangeCallbacks,
        AboutUsFragment.AboutUsListener {

    /** VARS */
    // API data
    private ArrayList<ThumbnailObject> thumbnailList;
    private Magazine_HashMap magazineHashMap;
    private Sync_HashMap syncHashMap;
    private Company_HashMap companyHashMap;
    private HashMap<String, Object> remoteSyncHashMap;
    private DesignHandler designHandler;

    private boolean searchIsActive = false;
    private int offset = 10;
    private HashMap<String, Boolean> initializeHashMap = new HashMap<String, Boolean>();

    // Custom objects
    private StorageHandler storageHandler;
    private ThumbnailAdapter thAdapter;
    private ThumbnailAdapterNormal thAdapterNormalPhone;
    private ThumbnailAdapterDetailed thAdapterDetailedPhone;
    private ObjectAnimator animateOut;
    private ObjectAnimator animateIn;
    private int searchWidth;
    private Adjuster adjuster;
    private Dialog aDialog;
    private AlertDialog.Builder aBuilder;
    private Bitmap companyLogo;

    private int mProgressStatus = 0;
    private boolean isCreating = false;
    private boolean isSyncing = false;

    // Editorial of the slideshow with its teaser and slide images
    public class SlideshowObject {
        private String eId;
        private String teaserPath;
        private ArrayList<String> slideshowImagePathList;

        public SlideshowObject() {
            this.slideshowImagePathList = new ArrayList<String>();
        }

        public String getEId(){
            return this.eId;
        }

        public String getTeaserPath(){
            return  this.teaserPath;
        }

        public ArrayList<String> getSlideshowImagePathList(){
            return this.slideshowImagePathList;
        }
    }

    private ArrayList<SlideshowObject> slideshowList;

    private boolean bottomMenuLock = false;

    private class taskImageHandler {
        private Handler handler = new Handler();

        public taskImageHandler(final String mode, final String filename, final String url, final String extension, final String dir, final Context context){
            try {
                new GetImageAsyncTask(mode, filename, url, extension, dir, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException re) {
                Log.e("taskImageHandler for " + mode, "RejectedExecutionException : " + re.toString());
                // retry later when the pool rejected the task
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        new taskImageHandler(mode, filename, url, extension, dir, context);
                    }
                };
                handler.postDelayed(runnable, CONST.TASK_POOL_REJECTION_OFFSET_TIME);
            }
        }
    }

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
        String syncPath = storageHandler.mountExternalStorageAndGetStoragePath("sync.txt", CONST.DIR_MAIN, this);
        // check if sync.txt exists
        if (storageHandler.checkIfFileExists(syncPath)){
            syncHashMap = (Sync_HashMap) storageHandler.readSerializedHashMap(syncPath);

            // set companyId for later
            ((SeApplication) getApplicationContext()).setMagazineComapnyId(String.valueOf(syncHashMap.get("companyId")));
            // Call syncService
            if (adjuster.checkConnectivity()) {
                Intent syncIntent = new Intent(this, SyncService.class);
                syncIntent.setAction("INTENT_CHECK_SYNC");
                startService(syncIntent);
            }else{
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

            magazineHashMap = currentMagazineHashMap;

            // update viewPager
            if(isSyncing && !isCreating){
                resetViewPager();
            }

            initializeMagazineCompanyLogo();
        }else{
            // Call syncService API for magazineData
            new taskHandler("REQUEST_MAGAZINE");
        }
    }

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
            String logoPath = CONST.URL_FILE + magazineHashMap.get("logoSource") + "/media/" + magazineHashMap.get("logoId");
            String logoExtension = magazineHashMap.get("logoFormatExtension").toString();
            ((SeApplication) getApplicationContext()).getCONST();
            String mainDir = CONST.DIR_MAIN;

            new taskImageHandler("IMAGE_COMPANY_LOGO", logoId, logoPath, logoExtension, mainDir, this);
        }
    }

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

    private void initializeSearchFunction(){
        // find target
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String target = p.getString("target", "");

        if(target.equals("TABLET")) {
            // create transparent layout to cut height of fragment
            final RelativeLayout clipLayout = new RelativeLayout(this);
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
}
