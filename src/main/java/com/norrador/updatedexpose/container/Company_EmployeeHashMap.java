/*
 * Flattens one employee JSON object into a map from each key to the string form of its value.
 * Numbers, JSON null and nested objects all arrive as text, so 42 is stored as "42" and null as
 * "null".
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Company_EmployeeHashMap extends HashMap<String, Object> {

    //region Init.
    private static final long serialVersionUID = 207094991474248252L;
    //endregion

    public Company_EmployeeHashMap(JSONObject jObj) {
        Iterator<?> keys = jObj.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                String value = jObj.get(key) + "";
                this.put(key, value);
            } catch (JSONException e) {
                // A key whose value cannot be read is logged and skipped, and the loop goes on
                // with the next key.
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
