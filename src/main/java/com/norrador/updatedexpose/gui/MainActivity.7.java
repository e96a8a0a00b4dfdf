package com.norrador.updatedexpose.gui;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.adapter.FavoritesListAdapter;
import com.norrador.updatedexpose.constants.CONST;
import com.norrador.updatedexpose.container.Sync_HashMap;
import com.norrador.updatedexpose.fragment.FavoritesFragment;
import com.norrador.updatedexpose.fragment.FavoritesNavigationFragment;
import com.norrador.updatedexpose.fragment.HomeScreenSearchFragment;
import com.norrador.updatedexpose.fragment.phone.ImprintFragment;
import com.norrador.updatedexpose.fragment.phone.WebViewFullscreenFragment;
import com.norrador.updatedexpose.fragment.tablet.AboutUsFragment;
import com.norrador.updatedexpose.fragment.tablet.MiddleNavigationFragment;
import com.norrador.updatedexpose.fragment.tablet.SideMenuFragment;
import com.norrador.updatedexpose.http.HttpEntityBuilder;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.model.adapter.DownloadQueueObject;
import com.norrador.updatedexpose.model.adapter.FavoritesListObject;
import com.norrador.updatedexpose.model.adapter.FavoritesPageFragment;
import com.norrador.updatedexpose.realm.RealmHandler;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the fragment callbacks, owns the favorites list adapters and runs the GCM and API
 * registration tasks. Each task rejected by the thread pool is retried later.
 */
public class MainActivity extends FragmentActivity implements SideMenuFragment.OnsideMenuFragmentListener,
        MiddleNavigationFragment.OnNavigationButtonClickListener, HomeScreenSearchFragment.OnSearchFragmentListener,
        ImprintFragment.ImprintPhoneFragmentListener, FavoritesFragment.FavoritesFragmentListener,
        FavoritesPageFragment.FavouritesPageFragmentListener, FavoritesNavigationFragment.ListChangeCallbacks, AboutUsFragment.AboutUsListener {


    private RealmHandler realmHandler;

    private ArrayList<FavoritesListObject> offlineLists;
    private ArrayList<FavoritesListObject> onlineLists;
    private ArrayList<DownloadQueueObject> downloadQueueArray;

    private FavoritesListAdapter offlineListsAdapter;
    private FavoritesListAdapter onlineListsAdapter;

    private GoogleCloudMessaging gcm;
    private SharedPreferences prefs;
    private String regId;
    private Sync_HashMap syncHashMap;
    private String userHash;
    private String userId;
    /**
     * Shared by all upstream send tasks, hence atomic.
     */
    private AtomicInteger msgId = new AtomicInteger();
    private String TAG = getClass().getSimpleName();

    /**
     * Shows the given url in a fullscreen web view fragment, unless one is already added.
     */
    public void displayHomepageRequest(String sHomepage) {
        FragmentManager obFragmentmanager = getSupportFragmentManager();
        // The tag check keeps repeated calls from stacking a second fullscreen web view.
        if (obFragmentmanager.findFragmentByTag("TAG_FRAGMENT_MAIN_FULLSCREEN_WEBVIEW") == null) {
            FragmentTransaction obFragmentTransaction = obFragmentmanager.beginTransaction();
            obFragmentTransaction.add(R.id.homescreen_maincontainer, new WebViewFullscreenFragment(sHomepage),
                    "TAG_FRAGMENT_MAIN_FULLSCREEN_WEBVIEW");
            // Putting the fragment on the back stack lets Back remove it.
            obFragmentTransaction.addToBackStack("TAG_FRAGMENT_MAIN_FULLSCREEN_WEBVIEW");
            obFragmentTransaction.commit();
        }
        // Runs whether or not a fragment was added, so the manager's state is current when this
        // returns.
        obFragmentmanager.executePendingTransactions();
    }

    /**
     * hide the Fragment with the given tag
     */
    @Override
    public void hideFragment(String tag) {
        FragmentManager obFragmentmanager = getSupportFragmentManager();
        FragmentTransaction obFragmenttransaction = obFragmentmanager.beginTransaction();
        // The tag must name an added fragment. The hide is applied right away by
        // executePendingTransactions.
        obFragmenttransaction.hide(obFragmentmanager.findFragmentByTag(tag)).commit();
        obFragmentmanager.executePendingTransactions();
    }

    /**
     * The adapter is created lazily and wraps offlineLists by reference. This must run before
     * addOfflineListObject, which uses both fields without a null check.
     */
    public FavoritesListAdapter getOfflineListsAdapter(){
        if(offlineListsAdapter == null){
            offlineLists = realmHandler.getOfflineLists();
            offlineListsAdapter = new FavoritesListAdapter(MainActivity.this, offlineLists);
        }
        return offlineListsAdapter;
    }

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
        // The fragment is hidden only if it exists and is visible, so calling this again is a
        // no-op.
        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION") != null
                && getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION").isVisible()) {
            FragmentTransaction obFragmenttransaction = getSupportFragmentManager().beginTransaction();
            obFragmenttransaction.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_right);
            obFragmenttransaction.hide(getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION")).commit();
            // The hide is applied before the layout reset, so the reset acts on the hidden
            // fragment.
            getSupportFragmentManager().executePendingTransactions();
            ((FavoritesNavigationFragment) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION")).setDefaultLayout();
        }
    }

    /**
     * Adds the favorites navigation fragment if it does not exist yet, otherwise toggles its visibility.
     */
    @Override
    public void showOrHideFavoritesNavigation() {
        // The animations are set before the branch and apply to the add, the hide and the show
        // alike.
        FragmentTransaction obFragmentTransaction = getSupportFragmentManager().beginTransaction();
        obFragmentTransaction.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_right);

        if (getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_FAVORITES_LIST_NAVIGATION") == null) {
            Log.i(TAG, "null");
            // The first call adds the fragment over the whole activity content. Later calls only
            // toggle its visibility.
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

    @Override
    public void addOfflineListObject(long id, String name) {
        Log.i(TAG, "addOfflineListObject");
        // The new entry is added to the list the adapter wraps, so notifyDataSetChanged is enough
        // to show it.
        offlineLists.add(new FavoritesListObject(id, name, realmHandler.getListPreviewImagePath(id)));
        offlineListsAdapter.notifyDataSetChanged();
    }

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
        // The positions are read from Realm before the delete, because they can no longer be
        // looked up once the favorite is removed.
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
                        // Realm is updated first. The adapter entry is then located through
                        // Realm's offline or online position, so adapter order must match the
                        // database order for the right row to be renamed.
                        realmHandler.updateListValue(listId, "listName", editListTextView.getText());

                        // offlineFlag decides which adapter holds the list. It is cast to Boolean,
                        // so it must be stored as a boolean.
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

    public void checkDowloadQueue() {
        // The download queue area is shown only while the queue holds at least one entry.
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
                // incrementAndGet gives each send a unique id even when tasks run concurrently.
                // The first id is "1".
                String id = Integer.toString(msgId.incrementAndGet());
                // Upstream messages go to the sender id followed by "@gcm.googleapis.com".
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

            // Stays null on a JSONException. onPostExecute treats null as failure.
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
                // Only a 200 status marks the device as registered. The flag goes into the private
                // preferences file named "MainActivity" (mode 0).
                if (result != null && result.getInt("status code") == 200) {
                    SharedPreferences prefs = getSharedPreferences(
                            MainActivity.class.getSimpleName(), 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("PROPERTY_DEVICE_REGISTERED", true);
                    // commit writes synchronously on the UI thread.
                    editor.commit();
                }
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), "GCM " + e.toString());
            }
        }
    }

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
            // Stays null on a JSONException, which onPostExecute skips.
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
                // Only a 200 status stores the device data and goes on to send the registration
                // id. deviceId is passed as the user id and deviceHash as the user hash. Note that
                // the argument order differs from storeApiData.
                if (result != null && result.getInt("status code") == 200) {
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
                // The GCM instance is created lazily on the worker thread. register blocks, which
                // is why it runs in doInBackground.
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(context);
                }
                regId = gcm.register(CONST.SENDER_ID);
                msg = "Device registered, registration ID=" + regId;
                // The registration id is stored before either API call, so it is kept even if
                // those calls fail. id_update reuses the user_id and user_hash saved in
                // preferences, which are empty strings if never stored. Otherwise a full device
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
     * Handlers that start a task on the thread pool and retry it after a delay if the pool rejects it
     */
    private class taskImageHandler {
        private Handler handler;

        /**
         * If the pool rejects the task, a new handler retries after
         * CONST.TASK_POOL_REJECTION_OFFSET_TIME. This repeats with no limit until the pool
         * accepts. new Handler() binds to the constructing thread's Looper, so construct this on a
         * thread that has one.
         */
        public taskImageHandler(final String mode, final String filename, final String url, final String extension, final String dir, final Context context) {
            handler = new Handler();
            try {
                new GetImageAsyncTask(mode, filename, url, extension, dir, context)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (RejectedExecutionException re) {
                Log.e("taskImageHandler for " + mode, "RejectedExecutionException : " + re.toString());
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

    private class taskHandler {

        private Handler handler;

        /**
         * Same retry scheme as taskImageHandler, with one constructor per task type.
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
         * Only the four known request strings start a task. Any other value does nothing and is
         * never retried.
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
                    // companyId is read from syncHashMap when the task starts, so a delayed retry
                    // uses the value current at that time.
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
                        // This rebuilds a handler only for the request that was rejected. It
                        // matches new taskHandler(request) for the four known values.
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

}
