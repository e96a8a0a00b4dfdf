/*
 * Turns an array of project image objects into an ordered map keyed by each element's "piId", with
 * a Project_ImageHashMap per element.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Project_ImagesHashMap extends LinkedHashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -6958491871810509794L;
    //endregion

    public Project_ImagesHashMap(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // An element that is not an object or has no "piId" is logged and skipped. A
                // repeated id keeps the last element's data.
                this.put(jArray.getJSONObject(i).getString("piId"), new Project_ImageHashMap(jArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
