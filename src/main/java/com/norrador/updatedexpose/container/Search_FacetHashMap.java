/*
 * Builds a map from one facet JSON object: config becomes a nested string map, facetValues becomes
 * a map keyed by each entry's value field, and any other field is stored as a string.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_FacetHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = -3636893702161153069L;

  public Search_FacetHashMap(JSONObject jObject)
  {
    Iterator<?> x = jObject.keys();

    while (x.hasNext())
    {
      String key = (String) x.next();
      try
      {
        switch (key)
        {
          case "config":
            put(key, new Search_FacetConfigHashMap(jObject.getJSONObject(key)));
            break;
          case "facetValues":
            put(key, new Search_FacetValuesHashMap(jObject.getJSONArray(key)));
            break;
          default:
            put(key, "" + jObject.get(key));
        }
      }
      catch (JSONException e)
      {
        // A config that is not an object, or facetValues that is not an array, throws here, so
        // that key is logged and left out while the others remain.
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
