/*
 * Maps each facet value object of a JSON array to its value field, with the whole object copied
 * into a nested string map.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Search_FacetValuesHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = 83218825502512789L;

  public Search_FacetValuesHashMap(JSONArray jsonArray)
  {
    // One try wraps the loop, so an element without value stops reading and keeps only earlier
    // entries; a repeated value keeps the last object.
    try
    {
      for (int i = 0; i < jsonArray.length(); i++)
      {
        put(jsonArray.getJSONObject(i).getString("value"), new Search_FacetValueHashMap(jsonArray.getJSONObject(i)));
      }
    }
    catch (JSONException e)
    {
      Log.e(getClass().getSimpleName(), "" + e.toString());
    }
  }
}
