/*
 * Copies every key of one unit JSON object into a map, storing each value as its string form, so
 * true becomes "true".
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_DocumentsUnitHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = 6609536119941584853L;

  public Search_DocumentsUnitHashMap(JSONObject jObj)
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
        // A failed lookup is logged, and only that key is left out of the unit.
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
