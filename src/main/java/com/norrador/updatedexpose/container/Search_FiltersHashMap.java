/*
 * Maps each key of the filters JSON object to a filter map built from that key's array of values,
 * indexed from zero.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_FiltersHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = 8614219913633820548L;

  public Search_FiltersHashMap(JSONObject jsonObject)
  {
    Iterator<?> x = jsonObject.keys();

    while (x.hasNext())
    {
      String key = (String) x.next();
      try
      {
        put(key, new Search_FilterHashMap(jsonObject.getJSONArray(key)));
      }
      catch (JSONException e)
      {
        // A key whose value is not an array is logged and left out, and the other filters are
        // still read.
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
