/*
 * Stores every field of one architecture image object under its own key as the string form of its
 * value. A JSON null becomes "null" and a nested object becomes its JSON text. Unreadable fields
 * are logged and skipped.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Project_ArchitectureImageHashMap extends HashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -2781950357920804502L;
    //endregion

    public Project_ArchitectureImageHashMap(JSONObject jObj) {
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
