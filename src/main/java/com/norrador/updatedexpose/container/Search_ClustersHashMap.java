/*
 * Maps each cluster object of a JSON array to a key made from its one-based position, so three
 * clusters give c1, c2 and c3.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Search_ClustersHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = -3786990639185711860L;

  public Search_ClustersHashMap(JSONArray jArray)
  {
    // A single try wraps the whole loop, so the first element that is not an object ends it and
    // only the clusters before it are kept.
    try
    {
      for (int i = 0; i < jArray.length(); i++)
      {
        put("c" + (i + 1), new Search_ClusterHashMap(jArray.getJSONObject(i)));
      }
    }
    catch (JSONException e)
    {
      Log.e(getClass().getSimpleName(), "" + e.toString());
    }
  }
}
