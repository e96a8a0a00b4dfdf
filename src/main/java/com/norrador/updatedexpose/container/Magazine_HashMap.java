/*
 * Builds the magazine map from the object under "getMagazine" and then "data". "editorials"
 * becomes a nested Magazine_EditorialsHashMap and "projects" is dropped. Each remaining field is
 * stored as the string form of its value.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Magazine_HashMap extends HashMap<String, Object> implements Serializable {

    private static final long serialVersionUID = 4372688526398302577L;

    public Magazine_HashMap(JSONObject jobj) {
        JSONObject jObject = null;
        try {
            jObject = jobj.getJSONObject("getMagazine").getJSONObject("data");
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.toString() + "");
            // A missing or non-object wrapper is logged and leaves the map empty. Returning here
            // stops the key loop from dereferencing null.
            return;
        }
        Iterator<?> keys = jObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                switch (key) {
                    case "editorials":
                        // If "editorials" is not an array, getJSONArray throws and the key is
                        // logged and omitted.
                        this.put(key, new Magazine_EditorialsHashMap(jObject.getJSONArray(key)));
                        break;
                    // Without this case the array would fall through to the default branch and be
                    // stored as its JSON text.
                    case "projects":
                        // Projects are not stored.
                        break;
                    default:
                        this.put(key, jObject.get(key) + "");
                }
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
