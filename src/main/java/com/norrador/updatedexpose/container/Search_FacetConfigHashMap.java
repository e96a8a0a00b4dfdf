/*
 * Copies every key of a facet's config JSON object into a map, storing each value as its string
 * form, so the number 3 becomes "3".
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_FacetConfigHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = -8078386839836294101L;

  public Search_FacetConfigHashMap(JSONObject jObj)
  {
    Iterator<?> x = jObj.keys();

    while (x.hasNext())
    {
      String key = (String) x.next();
      try
      {
        put(key, "" + jObj.get(key));
      }
      catch (JSONException e)
      {
        // A failed lookup is logged, and only that key is left out.
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
