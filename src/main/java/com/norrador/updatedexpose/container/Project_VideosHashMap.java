/*
 * Indexes an array of video objects by each element's "vId" string, with a Project_VideoHashMap
 * per element. As a plain HashMap, it does not keep array order.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Project_VideosHashMap extends HashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -5638858267717184689L;
    //endregion

    public Project_VideosHashMap(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // Elements without "vId" are logged and skipped. A later duplicate id replaces the
                // earlier entry.
                this.put(jArray.getJSONObject(i).getString("vId"), new Project_VideoHashMap(jArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
