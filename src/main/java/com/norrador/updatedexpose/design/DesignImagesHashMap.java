/*
 * Reads a JSON design response from getDesignStruct.data.designStruct, keeping its source string
 * and, for each image key, one entry chosen by screen density. Each chosen entry becomes a map
 * with isRetina, id, formatExtension and modified, the fields DesignHandler.getDesignImage joins
 * into a file name.
 */
package com.norrador.updatedexpose.design;

import com.norrador.updatedexpose.constants.CONST;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignImagesHashMap implements Serializable {

    private HashMap<String,HashMap<String,String>> imagesHashMap;
    private String source;

    private static final long serialVersionUID = -67610129807676939L;

    public DesignImagesHashMap(JSONObject jobj){

        imagesHashMap = new HashMap<String,HashMap<String,String>>();

        // A JSONException anywhere stops parsing. Entries already added stay in the map, and
        // source stays null if the failure came before it was read.
        try {

            String designSource = jobj.getJSONObject("getDesignStruct").
                            getJSONObject("data").
                            getJSONObject("designStruct").
                            getString("source");

            this.source = designSource;

            JSONObject jsonDesignImage = jobj.getJSONObject("getDesignStruct").
                            getJSONObject("data").
                            getJSONObject("designStruct").
                            getJSONObject("images");

            Iterator<?> iterator = jsonDesignImage.keys();

            int x = 0;

            // Set the Array id based on JSON array:
            // 0 = low resolution
            // 1 = high resolution (retina)
            if(CONST.SCREEN_DENSITY >= CONST.DENSITY_HIGH){

                x = 1;
            }

            while (iterator.hasNext()) {

                String key = (String) iterator.next();

                // Each value must be an array holding at least x+1 objects, or getJSONObject(x)
                // throws and ends the loop.
                JSONArray jsonArray = jsonDesignImage.getJSONArray(key);

                HashMap<String,String> imagesAttributesHashMap = new HashMap<String,String>();

                imagesAttributesHashMap.put("isRetina", jsonArray.getJSONObject(x).getString("isRetina"));
                imagesAttributesHashMap.put("id", jsonArray.getJSONObject(x).getString("id"));
                imagesAttributesHashMap.put("formatExtension", jsonArray.getJSONObject(x).getString("formatExtension"));
                imagesAttributesHashMap.put("modified", jsonArray.getJSONObject(x).getString("modified"));

                // Keys of a JSONObject are unique, so put never replaces an entry added earlier in
                // this loop.
                imagesHashMap.put(key,imagesAttributesHashMap);
            }

        } catch (JSONException e) {

            // The exception is only printed, so the constructor still returns an object with
            // partial data.
            e.printStackTrace();
        }
    }

    /**
     * Get all images as a HashMap.
     *
     * @return • HashMap<String,HashMap<String,String>>
     */
    public HashMap<String,HashMap<String,String>> getImagesHashMap(){ return imagesHashMap; }

    /**
     * Null when parsing failed before the source field was read.
     */
    public String getSource(){ return source; }
}
