/*
 * Stores each element of a JSON array under its zero-based index as the key, with the element's
 * string form as the value; ["a", 2] gives "0" to "a" and "1" to "2".
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Search_FilterHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = 5438715019824273623L;

  public Search_FilterHashMap(JSONArray jsonArray)
  {
    for (int i = 0; i < jsonArray.length(); i++)
    {
      // Each index has its own try, so a failure is logged with its stack trace and the next index
      // is still read.
      try
      {
        put("" + i, "" + jsonArray.get(i));
      }
      catch (JSONException e)
      {
        Log.e("_FiltersHashMap", "Trouble writing filters.", e);
      }
    }
  }
}
