/*
 * Maps each facet object of a JSON array to its name field, with each facet parsed into a nested
 * facet map.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Search_FacetsHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = -2648114275199789607L;

  /**
   * Creates an empty facets map without reading any JSON.
   */
  public Search_FacetsHashMap()
  {
  }

  public Search_FacetsHashMap(JSONArray jsonArray)
  {
    // The first element lacking a name ends the loop, and only the facets before it are kept.
    try
    {
      for (int i = 0; i < jsonArray.length(); i++)
      {
        put(jsonArray.getJSONObject(i).getString("name"), new Search_FacetHashMap(jsonArray.getJSONObject(i)));
      }
    }
    catch (JSONException e)
    {
      Log.e(getClass().getSimpleName(), "" + e.toString());
    }
  }
}
