/*
 * Stores each field of one expose object under its own key as the string form of its value. A
 * number 3 becomes "3" and JSON null becomes "null". Unreadable fields are logged and skipped.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Project_ExposeHashMap extends HashMap<String, Object> {

    //region Inits
    private static final long serialVersionUID = -5892341918669781564L;
    //endregion

    public Project_ExposeHashMap(JSONObject jObj) {
        Iterator<?> keys = jObj.keys();
        while( keys.hasNext() ) {
            String key = (String) keys.next();
            try {
                this.put(key, jObj.get(key) + "");
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
