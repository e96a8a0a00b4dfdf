/*
 * Builds a map from one cluster JSON object: the documents array becomes a nested document map,
 * the id is dropped, and every other value is stored as its string form.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_ClusterHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = 2914610154048486554L;

  public Search_ClusterHashMap(JSONObject jObj)
  {
    Iterator<?> x = jObj.keys();

    while (x.hasNext())
    {
      String key = (String) x.next();
      try
      {
        switch (key)
        {
          case "documents":
            put(key, new Search_DocumentsHashMap(jObj.getJSONArray(key)));
            break;
          case "id":
            // Inside the switch, continue moves on to the next key of the while loop, so no id
            // entry is ever written.
            continue;
          default:
            put(key, "" + jObj.get(key));
        }
      }
      catch (JSONException e)
      {
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
