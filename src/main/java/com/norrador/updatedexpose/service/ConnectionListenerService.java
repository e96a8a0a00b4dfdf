package com.norrador.updatedexpose.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches network state and broadcasts INTENT_CONNECTION_STATUS with a boolean "connection" extra.
 */
public class ConnectionListenerService extends IntentService {

    /**
     * Starts as false, so the first broadcast is sent only once a connection is seen, never for an
     * initial offline state.
     */
    private boolean connectionActive = false;

    public ConnectionListenerService() {
        super("ConnectionListenerService");
    }

    /**
     * A missing active network counts the same as a disconnected one.
     */
    public boolean checkConnectivity() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // poll connectivity and broadcast whenever the status changes
        Intent inte = new Intent("INTENT_CONNECTION_STATUS");
        // This loop returns only when its thread is interrupted. The worker thread stays on this
        // intent, and intents queued after it are not handled. It looks once a second.
        while (true) {
            boolean current = checkConnectivity();
            if (connectionActive != current) {
                connectionActive = current;
                inte.putExtra("connection", current);
                sendBroadcast(inte);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
