/*
 * Reads the data object nested under getSyncStruct and copies each of its keys into a map as the
 * string form of its value.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Sync_HashMap extends HashMap<String, Object> implements Serializable
{
  private static final long serialVersionUID = 4635351246875873956L;

  public Sync_HashMap(JSONObject jObj)
  {
    try
    {
      // If getSyncStruct or its data is missing or not an object, the outer catch logs it and the
      // map stays empty.
      JSONObject jobj = jObj.getJSONObject("getSyncStruct").getJSONObject("data");
      Iterator<?> x = jobj.keys();

      while (x.hasNext())
      {
        String key = (String) x.next();
        try
        {
          put(key, "" + jobj.get(key));
        }
        catch (JSONException e)
        {
          // A single failing key is logged and skipped, and the remaining keys are still copied.
          Log.e(getClass().getSimpleName(), "" + e.toString());
        }
      }
    }
    catch (JSONException e)
    {
      Log.e(getClass().getSimpleName(), "" + e.toString());
    }
  }
}
