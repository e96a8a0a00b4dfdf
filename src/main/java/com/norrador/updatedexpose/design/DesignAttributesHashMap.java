/*
 * Builds a string-to-string map from the JSON object at
 * getDesignStruct.data.designStruct.attributes, one entry per attribute; if any level of that path
 * is missing or not an object, the error is logged and the map stays empty.
 */
package com.norrador.updatedexpose.design;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignAttributesHashMap extends HashMap<String, String> implements Serializable {
    private static final long serialVersionUID = 1L;

    public DesignAttributesHashMap() {
        super();
    }

    public DesignAttributesHashMap(JSONObject jobj) {
        JSONObject attributes = new JSONObject();
        try {
            attributes = jobj.getJSONObject("getDesignStruct")
                    .getJSONObject("data")
                    .getJSONObject("designStruct")
                    .getJSONObject("attributes");

            Iterator<?> x = attributes.keys();

            String key;
            while(x.hasNext()) {
                key = (String) x.next();
                // Concatenating with "" turns numbers, booleans, nested objects and JSON null into
                // their text form, so every value fits the String type.
                this.put(key, "" + attributes.get(key));
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "" + e.toString());
        }
    }
}
