/*
 * Indexes an array of unit objects by each element's "uName" string, in array order, with a
 * Project_UnitHashMap per element.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Project_UnitsHashMap extends LinkedHashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -7385990735041722641L;
    //endregion

    public Project_UnitsHashMap(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // Units sharing a name collapse into one entry holding the last one's data.
                // Elements without "uName" are logged and skipped.
                this.put(jArray.getJSONObject(i).getString("uName"), new Project_UnitHashMap(jArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
