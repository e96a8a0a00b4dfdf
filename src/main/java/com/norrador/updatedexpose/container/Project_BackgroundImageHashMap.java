/*
 * Stores each field of one background image object under its own key as the string form of its
 * value, so a JSON null becomes "null". Fields that fail to read are logged and left out.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Project_BackgroundImageHashMap extends HashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = 449876046159729654L;
    //endregion

    public Project_BackgroundImageHashMap(JSONObject jObj) {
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
