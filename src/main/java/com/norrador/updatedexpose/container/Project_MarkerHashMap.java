/*
 * Flattens the project's "projectMapMarker" object into a map from each field name to the string
 * form of its value. A numeric 12.5 becomes "12.5". Fields that fail to read are logged and
 * skipped.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Project_MarkerHashMap extends HashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -4858038273883702423L;
    //endregion

    public Project_MarkerHashMap(JSONObject jObj) {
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
