/*
 * Maps an array of image objects to Magazine_ImageHashMap entries keyed by each element's "eiId",
 * in array order.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Magazine_ImagesHashMap extends LinkedHashMap<String, Object> {

    //region Init.
    private static final long serialVersionUID = -9134375784615418572L;
    //endregion

    public Magazine_ImagesHashMap(JSONArray jsonArray) {
        // The try encloses the whole loop, so the first bad element ends the build. Entries
        // already added stay, and later elements are never read.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                this.put(jsonArray.getJSONObject(i).getString("eiId"), new Magazine_ImageHashMap(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.toString() + "");
        }
    }

}
