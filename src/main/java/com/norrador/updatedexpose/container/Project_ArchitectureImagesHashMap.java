/*
 * Turns an array of architecture image objects into an ordered map keyed by each element's "aiId",
 * with a Project_ArchitectureImageHashMap per element.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Project_ArchitectureImagesHashMap extends LinkedHashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -2781950357920804502L;
    //endregion

    public Project_ArchitectureImagesHashMap(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // Errors are caught per element, so an element that is not an object or lacks
                // "aiId" is logged and skipped while the loop carries on.
                this.put(jArray.getJSONObject(i).getString("aiId"), new Project_ArchitectureImageHashMap(jArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
