/*
 * Maps each unit object of a JSON array to its uId string, with the unit's fields in a nested
 * string map; a repeated uId keeps only the last unit.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Search_DocumentsUnitsHashMap extends HashMap<String, Object>
{
  private static final long serialVersionUID = -242251177386898258L;

  public Search_DocumentsUnitsHashMap(JSONArray jArray)
  {
    for (int i = 0; i < jArray.length(); i++)
    {
      // The try sits inside the loop, so an element without uId is logged and skipped while later
      // units are still read.
      try
      {
        put(jArray.getJSONObject(i).getString("uId"), new Search_DocumentsUnitHashMap(jArray.getJSONObject(i)));
      }
      catch (JSONException e)
      {
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
