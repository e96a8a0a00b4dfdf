/*
 * Maps each document object of a JSON array to its pId string, with the entries kept in array
 * order by the linked map and each value parsed as a project map.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Search_DocumentsHashMap extends LinkedHashMap<String, Object>
{
  private static final long serialVersionUID = -226482258701666187L;

  public Search_DocumentsHashMap(JSONArray jArray)
  {
    // A missing pId ends the whole loop, keeping only earlier documents; a repeated pId replaces
    // the value but keeps its first position.
    try
    {
      for (int i = 0; i < jArray.length(); i++)
      {
        put(jArray.getJSONObject(i).getString("pId"), new Search_DocumentsProjectHashMap(jArray.getJSONObject(i)));
      }
    }
    catch (JSONException e)
    {
      Log.e(getClass().getSimpleName(), "" + e.toString());
    }
  }
}
