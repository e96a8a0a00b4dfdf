/*
 * Copies every key of the project marker JSON object into a map as the string form of its value,
 * so a number 5 is stored as "5" and a JSON null as "null".
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_DocumentsProjectMarkerHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = -5345341408042106813L;

  public Search_DocumentsProjectMarkerHashMap(JSONObject jObj)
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
        // Only the failing key is left out.
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
