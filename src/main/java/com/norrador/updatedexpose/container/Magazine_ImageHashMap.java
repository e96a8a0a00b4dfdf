/*
 * Copies each field of one magazine image object into the map as the string form of its value, so
 * a numeric 640 becomes "640". Fields that fail to read are logged and skipped.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Magazine_ImageHashMap extends HashMap<String, Object> {

    //region Init.
    private static final long serialVersionUID = -9134375784615418572L;
    //endregion

    public Magazine_ImageHashMap(JSONObject jObj) {
        Iterator<?> keys = jObj.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                this.put(key, jObj.get(key) + "");
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
