/*
 * Copies every key of one facet value JSON object into a map, storing each value as its string
 * form, so false becomes "false".
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_FacetValueHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = -4944954895424857388L;

  public Search_FacetValueHashMap(JSONObject jObj)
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
