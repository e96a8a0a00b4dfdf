/*
 * Copies every key of a JSON object into a map, keeping each value as get returns it, so numbers,
 * nested objects and arrays keep their JSON types instead of becoming strings.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_AdditionalHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = 1332047745329031968L;

  public Search_AdditionalHashMap(JSONObject jsonObject)
  {
    Iterator<?> x = jsonObject.keys();

    while (x.hasNext())
    {
      String key = (String) x.next();
      try
      {
        put(key, jsonObject.get(key));
      }
      catch (JSONException e)
      {
        // A failed lookup is logged, and only that key is left out.
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
