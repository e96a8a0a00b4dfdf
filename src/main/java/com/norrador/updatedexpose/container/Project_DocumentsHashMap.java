/*
 * Turns an array of document objects into an ordered map keyed by each element's "dId", with a
 * Project_DocumentHashMap per element.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Project_DocumentsHashMap extends LinkedHashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -4898844750152456106L;
    //endregion

    public Project_DocumentsHashMap(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // An element that is not an object or lacks "dId" is logged and skipped. Later
                // elements are still read.
                this.put(jArray.getJSONObject(i).getString("dId"), new Project_DocumentHashMap(jArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
