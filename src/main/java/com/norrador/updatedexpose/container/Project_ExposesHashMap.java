/*
 * Indexes an array of expose objects by each element's "eId" string, with a Project_ExposeHashMap
 * per element. Being a plain HashMap, it does not keep array order.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Project_ExposesHashMap extends HashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -5892341918669781564L;
    //endregion

    public Project_ExposesHashMap(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // Elements without "eId" or not objects are logged and skipped. A later duplicate
                // id replaces the earlier one.
                this.put(jArray.getJSONObject(i).getString("eId"), new Project_ExposeHashMap(jArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
