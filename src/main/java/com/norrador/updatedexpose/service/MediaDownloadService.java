/*
 * Downloads one media file per intent and tracks, per queue entry, which files are done. PDFs are
 * written straight to external storage; other extensions are fetched as a bitmap and then saved by
 * StorageHandler. Progress lives in an inner HashMap held by the application under the key extra,
 * where an empty map means the entry was cleared and the intent is skipped. When no false value
 * remains, the map is cleared, the Realm queue entry is replaced by saved project, company and
 * list-entry data, and a done broadcast is sent.
 */
package com.norrador.updatedexpose.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.realm.RealmHandler;
import com.norrador.updatedexpose.storage.StorageHandler;

import java.io.File;
import java.util.HashMap;

/*
    service to download media
 */

public class MediaDownloadService extends IntentService {

    //service stuff
    private String TAG = getClass().getSimpleName();

    //handler
    private StorageHandler storageHandler = new StorageHandler(this);
    private RealmHandler realmHandler = new RealmHandler(this);

    /**
     * Per-intent values copied from the extras; IntentService handles intents one at a time, so
     * each run overwrites what the previous one left.
     */
    private long projectId;
    private long listId;
    private long companyId;
    private String pJSONString;
    private String cJSONString;
    private String dJSONString;
    private long pTimestamp;
    private long cTimestamp;

    public MediaDownloadService() {
        super("DownloadImageService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The key extra must map to an inner map in the application's queue map, because get() on
        // a missing key returns null and the cast map would then fail on isEmpty().
        Log.i(TAG, "started...");

        //skip if the queue entry in the download hashmap has been cleared
        if (!((HashMap<String, Boolean>) ((SeApplication) getApplicationContext()).getDownloadQueueHashMap().get(intent.getExtras().getString("key"))).isEmpty()) {

            Bitmap downloadedBmp = null;
            File pdf = null;

            //download pdf to sd
            if (intent.getExtras().getString("extension").equals("pdf")) {

                HttpRequestHandler httpRequestHandler = new HttpRequestHandler();
                // The PDF is written straight to <directory>/<filename>.<extension> on external
                // storage. Images are written afterwards by StorageHandler.
                pdf = httpRequestHandler.httpPdfRequest(intent.getExtras().getString("url"), storageHandler.mountExternalStorageAndGetStoragePath(intent.getExtras().getString("filename") + "." + intent.getExtras().getString("extension"), intent.getExtras().getString("directory"), this));

                //download images
            } else {

                HttpRequestHandler httpRequestHandler = new HttpRequestHandler();
                // Images are held in memory as a Bitmap until writeBitmap saves them under
                // filename, extension and directory.
                downloadedBmp = httpRequestHandler.httpImageRequest(intent.getExtras().getString("url"));

            }

            //write image to sd card
            if (downloadedBmp != null) {
                storageHandler.writeBitmap(downloadedBmp, intent.getExtras().getString("filename"), intent.getExtras().getString("extension"), intent.getExtras().getString("directory"), this);
            }

            //continue only if something was downloaded and the queue entry has not been cleared meanwhile
            if ((downloadedBmp != null || pdf != null) && !((HashMap<String, Boolean>) ((SeApplication) getApplicationContext()).getDownloadQueueHashMap().get(intent.getExtras().getString("key"))).isEmpty()) {

                projectId = intent.getExtras().getLong("projectId");
                listId = intent.getExtras().getLong("listId");
                //get position of queue entry
                int queuePosition = realmHandler.getDbQuereyEntryPosition(projectId, listId);

                //mark file as downloaded
                ((HashMap<String, Boolean>) ((SeApplication) getApplicationContext()).getDownloadQueueHashMap().get(intent.getExtras().getString("key"))).put(intent.getExtras().getString("filename") + "_" + intent.getExtras().getString("extension"), true);
                // The flag set above is keyed filename_extension, e.g. plan and pdf give plan_pdf;
                // unless that key was already in the map, a new true entry is added instead of
                // flipping a false.
                Log.i(TAG, "hashmap: " + ((SeApplication) getApplicationContext()).getDownloadQueueHashMap().toString());
                // Doubles keep the ratio from being cut by integer division: with three entries of
                // which two are true, progress is 2 / 3 * 100, about 66.67.
                double counterFilesToDownload = 0;
                double counterFilesDownloaded = 0;

                // Every value counts toward the total, so the total equals the map size; it is at
                // least 1 because this file's flag was just put, so the division cannot be by
                // zero.
                for (boolean value : ((HashMap<String, Boolean>) ((SeApplication) getApplicationContext()).getDownloadQueueHashMap().get(intent.getExtras().getString("key"))).values()) {
                    counterFilesToDownload += 1;
                    if (value) {
                        counterFilesDownloaded += 1;
                    }
                }

                //progress for view
                double progress = counterFilesDownloaded / counterFilesToDownload * 100;

                //update view
                Intent progressUpdateIntent = new Intent("INTENT_QUEUE_ELEMENT_DOWNLOADED");
                // progress goes out as a double extra and queuePosition as an int, so receivers
                // must read them with the matching getters.
                progressUpdateIntent.putExtra("progress", progress);
                progressUpdateIntent.putExtra("queuePosition", queuePosition);
                sendBroadcast(progressUpdateIntent);

                //all files of the entry downloaded
                if (!((HashMap<String, Boolean>) ((SeApplication) getApplicationContext()).getDownloadQueueHashMap().get(intent.getExtras().getString("key"))).containsValue(false)) {

                    //clear hashmap
                    ((HashMap<String, Boolean>) ((SeApplication) getApplicationContext()).getDownloadQueueHashMap().get(intent.getExtras().getString("key"))).clear();
                    // After clear() the inner map is empty, so any later intent with the same key
                    // stops at the first check and does nothing.
                    Log.i(TAG, "intent service PERSIST, hashmap: " + ((SeApplication) getApplicationContext()).getDownloadQueueHashMap().toString());

                    // These extras are read only from the intent that completes the entry, so its
                    // values are the ones saved.
                    companyId = intent.getExtras().getLong("companyId");
                    pJSONString = intent.getExtras().getString("pJSONString");
                    cJSONString = intent.getExtras().getString("cJSONString");
                    pTimestamp = intent.getExtras().getLong("pTimestamp");
                    cTimestamp = intent.getExtras().getLong("cTimestamp");
                    dJSONString = intent.getExtras().getString("dJSONString");

                    //remove queue entry from realm db
                    realmHandler.deleteQueueEntry(projectId, listId);

                    //save project and company data
                    realmHandler.createProjectDataset(projectId, companyId, pJSONString, pTimestamp);
                    realmHandler.createCompanyDataset(companyId, cJSONString, cTimestamp);

                    //save data in local
                    long entryId = realmHandler.createListEntryDataset(listId, projectId, companyId, dJSONString);

                    //create Intent for UI stuff, so that entries disappears from row
                    Intent inte = new Intent("INTENT_EXPOSE_DOWNLOAD_DONE");
                    inte.putExtra("entryId", entryId);
                    inte.putExtra("listId", listId);
                    // queuePosition was looked up before the queue entry was deleted, so it still
                    // gives the row the UI should remove.
                    inte.putExtra("queuePosition", queuePosition);
                    sendBroadcast(inte);
                }
            }
        }

    }


}
