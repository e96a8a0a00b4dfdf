/*
 * Turns an array of footprint objects into an ordered map keyed by each element's "fId", with a
 * Project_FootprintHashMap per element.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Project_FootprintsHashMap extends LinkedHashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -3225120585113085610L;
    //endregion

    public Project_FootprintsHashMap(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // Errors are caught per element, so one element without "fId" is logged and
                // skipped while the rest still load.
                this.put(jArray.getJSONObject(i).getString("fId"), new Project_FootprintHashMap(jArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
