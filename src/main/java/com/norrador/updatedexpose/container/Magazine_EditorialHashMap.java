/*
 * Converts one editorial object into a map. Its "eImages" array becomes a nested
 * Magazine_ImagesHashMap keyed by image id, and each other field is kept as the string form of its
 * value.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Magazine_EditorialHashMap extends HashMap<String, Object> {

    private static final long serialVersionUID = -8231738237983828047L;

    public Magazine_EditorialHashMap(JSONObject jObject) {
        Iterator<?> keys = jObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                switch (key) {
                    case "eImages":
                        // A non-array "eImages" value throws here, so the key is logged and left
                        // out of the map entirely.
                        this.put(key, new Magazine_ImagesHashMap(jObject.getJSONArray(key)));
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
