/*
 * Converts one unit object into a map. "uProjectPdf" becomes a nested
 * Project_UnitFootprintHashMap, and every other field becomes the string form of its value.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Project_UnitHashMap extends HashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = 7245568853600582880L;
    //endregion

    public Project_UnitHashMap(JSONObject jObj) {
        Iterator<?> keys = jObj.keys();
        while( keys.hasNext() ) {
            String key = (String) keys.next();
            try {
                if (key.equals("uProjectPdf")) {
                    // If "uProjectPdf" is not an object, for instance JSON null, getJSONObject
                    // throws. The key is then logged and omitted rather than stored as text.
                    this.put(key, new Project_UnitFootprintHashMap(jObj.getJSONObject(key)));
                } else {
                    this.put(key, jObj.get(key) + "");
                }
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
