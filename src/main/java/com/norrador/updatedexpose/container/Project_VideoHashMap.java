/*
 * Stores each field of one video object under its own key as the string form of its value. Nested
 * objects become JSON text and JSON null becomes "null". Unreadable fields are logged and skipped.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Project_VideoHashMap extends HashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = 4863553375409023042L;
    //endregion

    public Project_VideoHashMap(JSONObject jObj) {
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
