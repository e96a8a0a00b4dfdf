/*
 * Builds the project map from the object under "getProject" and then "data". Keys named in the
 * switch become nested containers: the map marker is read from an object, while images, background
 * images, units, architecture images, exposes, footprints, documents and videos are read from
 * arrays, each keyed by its element id. Any other field is stored as the string form of its value.
 * A lookup of a listed key therefore yields a container, while any other key yields a String.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Project_HashMap extends HashMap<String, Object> implements Serializable {

    //region Init.
    private static final long serialVersionUID = 7631794397930359244L;
    //endregion

    public Project_HashMap(JSONObject jobj) {
        // This stays null whenever unwrapping fails, so the check below can stop construction.
        JSONObject jObject = null;
        try {
            jObject = jobj.getJSONObject("getProject").getJSONObject("data");
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.toString() + "");
        } catch (NullPointerException ne) {
            Log.e(getClass().getSimpleName(), ne.toString() + "");
        }
        if (jObject == null) {
            return;
        }
        Iterator<?> keys = jObject.keys();
        while( keys.hasNext() ) {
            String key = (String) keys.next();
            try {
                switch (key) {
                    case "projectMapMarker":
                        // The map marker is the only nested value read as an object rather than an
                        // array.
                        this.put(key, new Project_MarkerHashMap(jObject.getJSONObject(key)));
                        break;
                    case "projectImages":
                        this.put(key, new Project_ImagesHashMap(jObject.getJSONArray(key)));
                        break;
                    case "backgroundImages":
                        this.put(key, new Project_BackgroundImagesHashMap(jObject.getJSONArray(key)));
                        break;
                    case "units":
                        this.put(key, new Project_UnitsHashMap(jObject.getJSONArray(key)));
                        break;
                    case "architectureImages":
                        this.put(key, new Project_ArchitectureImagesHashMap(jObject.getJSONArray(key)));
                        break;
                    case "exposes":
                        this.put(key, new Project_ExposesHashMap(jObject.getJSONArray(key)));
                        break;
                    case "footprints":
                        this.put(key, new Project_FootprintsHashMap(jObject.getJSONArray(key)));
                        break;
                    case "documents":
                        this.put(key, new Project_DocumentsHashMap(jObject.getJSONArray(key)));
                        break;
                    case "projectVideos":
                        this.put(key, new Project_VideosHashMap(jObject.getJSONArray(key)));
                        break;
                    default:
                        this.put(key, jObject.get(key) + "");
                        break;
                }
            } catch (JSONException e) {
                // A listed key whose value has the wrong JSON type throws from getJSONArray or
                // getJSONObject. For example, "units" holding a string is logged and left out, not
                // stored as text.
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
