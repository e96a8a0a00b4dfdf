/*
 * Copies every key of a facet's active JSON object into a map, storing each value as its string
 * form, so a JSON null becomes "null".
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_FacetActiveHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = 5215517756165297985L;

  public Search_FacetActiveHashMap(JSONObject jObj)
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
