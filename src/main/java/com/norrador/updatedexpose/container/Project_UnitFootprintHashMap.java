/*
 * Flattens the object held in a unit's "uProjectPdf" field into a map from each field name to the
 * string form of its value. Unreadable fields are logged and left out.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Project_UnitFootprintHashMap extends HashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = 9116343176321916512L;
    //endregion

    public Project_UnitFootprintHashMap(JSONObject jObj) {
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
