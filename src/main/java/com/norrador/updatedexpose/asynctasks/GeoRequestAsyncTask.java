/*
 * Sends a geo request to a URL on a background thread through HttpRequestHandler, tagged
 * "REQUEST_GEO". The JSON reply, which carries its HTTP status under the key "status code",
 * arrives on the main thread in onPostExecute.
 */
package com.norrador.updatedexpose.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norrador.updatedexpose.http.HttpRequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoRequestAsyncTask extends AsyncTask<Void, Void, JSONObject> {

    private Context context;
    private String url;

    public GeoRequestAsyncTask(String url, Context context) {

        this.url = url;
        this.context = context;

        // Logs the URL at error level when the task is built, before it runs.
        Log.e("GEO URL", url + "\n\n");
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        HttpRequestHandler httpRequest = new HttpRequestHandler();
        return httpRequest.httpRequest("REQUEST_GEO", this.url, context);
    }

    @Override
    protected void onPostExecute(JSONObject json) {


        try {

            if (json.getInt("status code") != 200
                    && json.getInt("status code") != 201
                    && json.getInt("status code") != 203) {
                json.getInt("status code");
            }
        } catch (JSONException e) {

        }
    }
}
