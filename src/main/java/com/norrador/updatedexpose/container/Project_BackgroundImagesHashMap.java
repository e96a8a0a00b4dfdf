/*
 * Turns an array of background image objects into an ordered map keyed by each element's "biId",
 * with a Project_BackgroundImageHashMap per element.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Project_BackgroundImagesHashMap extends LinkedHashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = 449876046159729654L;
    //endregion

    public Project_BackgroundImagesHashMap(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // A bad element is logged and skipped without stopping the loop. A repeated "biId"
                // overwrites the earlier entry's value.
                this.put(jArray.getJSONObject(i).getString("biId"), new Project_BackgroundImageHashMap(jArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
