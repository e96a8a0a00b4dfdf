/*
 * Indexes an array of editorial objects by each element's "eId" string and builds a
 * Magazine_EditorialHashMap per element. As a plain HashMap, it does not keep the array's order.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Magazine_EditorialsHashMap extends HashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -6457868242890444467L;
    //endregion

    public Magazine_EditorialsHashMap(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // Elements that are not objects or have no "eId" are logged and skipped. A later
                // element with the same id replaces the earlier one.
                this.put(jArray.getJSONObject(i).getString("eId"), new Magazine_EditorialHashMap(jArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
