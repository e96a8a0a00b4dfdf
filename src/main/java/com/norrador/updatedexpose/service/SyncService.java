/*
 * Fetches sync data from the server and, on a success status, wraps the response in a
 * Sync_HashMap. For INTENT_GET_SYNC the map is serialized to sync.txt in the main directory; for
 * INTENT_CHECK_SYNC it rides along as an extra. Either way a broadcast with the incoming action is
 * sent.
 */
package com.norrador.updatedexpose.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.norrador.updatedexpose.application.SeApplication;
import com.norrador.updatedexpose.container.Sync_HashMap;
import com.norrador.updatedexpose.http.HttpRequestHandler;
import com.norrador.updatedexpose.storage.StorageHandler;

import org.json.JSONObject;

public class SyncService extends IntentService {

    private StorageHandler storageHandler;

    public SyncService() {
        super("SyncService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        storageHandler = new StorageHandler(this);
        JSONObject json = new HttpRequestHandler().httpRequest("REQUEST_SYNC", null, this);
        Sync_HashMap remoteSyncHashMap = null;

        try {
            // Only 200, 201, 203 and 204 count as success; any other code, such as 202, ends the
            // run without a broadcast.
            if (json.getInt("status code") == 200 || json.getInt("status code") == 201 || json.getInt("status code") == 203 || json.getInt("status code") == 204) {
                remoteSyncHashMap = new Sync_HashMap(json);
                Intent inte = new Intent(intent.getAction());

                //save/update hashmap from server
                if (intent.getAction().equals("INTENT_GET_SYNC")) {
                    inte = new Intent(intent.getAction());
                    storageHandler.serializeObject(remoteSyncHashMap, storageHandler.mountExternalStorageAndGetStoragePath("sync.txt", ((SeApplication) getApplicationContext()).getCONST().DIR_MAIN, this));
                }

                //check for changes in hashmap from server
                if (intent.getAction().equals("INTENT_CHECK_SYNC")) {
                    inte.putExtra("remoteSyncHashMap", remoteSyncHashMap);
                }

                sendBroadcast(inte);
            }
        } catch (Exception e) {
            // Any exception, including one from a null response or a null action, is logged here,
            // and no broadcast is sent.
            Log.e(this.getClass().getSimpleName(), "" + e.toString());
        }


    }
}
