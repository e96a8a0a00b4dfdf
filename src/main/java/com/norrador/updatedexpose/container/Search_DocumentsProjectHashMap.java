/*
 * Converts one document object into an ordered map whose entries follow the order in which the
 * JSON object yields its keys. The marker object and the units array become nested maps, the
 * latitude and longitude keep their JSON number types, and every other value is stored as its
 * string form.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_DocumentsProjectHashMap extends LinkedHashMap<String, Object>
{
  private static final long serialVersionUID = 6134811857993953418L;

  public Search_DocumentsProjectHashMap(JSONObject jObject)
  {
    Iterator<?> x = jObject.keys();

    while (x.hasNext())
    {
      String key = (String) x.next();
      try
      {
        switch (key)
        {
          case "projectMapMarker":
            put(key, new Search_DocumentsProjectMarkerHashMap(jObject.getJSONObject(key)));
            break;
          case "units":
            put(key, new Search_DocumentsUnitsHashMap(jObject.getJSONArray(key)));
            break;
          case "pLocationLatitude":
          case "pLocationLongitude":
            put(key, jObject.get(key));
            break;
          default:
            put(key, "" + jObject.get(key));
        }
      }
      catch (JSONException e)
      {
        // A key whose value has the wrong shape, such as units not being an array, is logged and
        // skipped, and the keys after it are still read.
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
