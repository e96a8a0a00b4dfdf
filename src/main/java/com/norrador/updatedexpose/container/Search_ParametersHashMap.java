/*
 * Builds a map from the search parameters object: filters becomes a nested filters map, sort is
 * left out, and every other value is stored as its string form.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_ParametersHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = 1585950749495737461L;

  public Search_ParametersHashMap(JSONObject jsonObject)
  {
    Iterator<?> x = jsonObject.keys();

    while (x.hasNext())
    {
      String key = (String) x.next();

      try
      {
        switch (key)
        {
          case "filters":
            put(key, new Search_FiltersHashMap(jsonObject.getJSONObject(key)));
            break;
          case "sort":
            // Here continue skips to the next key of the while loop, so no sort entry is written.
            continue;
          default:
            put(key, "" + jsonObject.get(key));
        }
      }
      catch (JSONException e)
      {
        // A filters value that is not an object is logged and left out.
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
