/*
 * Parses a whole search response object into a tree of maps. The keys documents, parameters,
 * additional, facets and clusters are each handed to their own container class, which parses that
 * part of the JSON further. All other top-level values are stored as their string forms.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_HashMap extends HashMap<String, Object> implements Serializable
{
  private static final long serialVersionUID = -370300688748173001L;

  public Search_HashMap(JSONObject jObject)
  {
    Iterator<?> x = jObject.keys();

    while (x.hasNext())
    {
      String key = (String) x.next();

      try
      {
        switch (key)
        {
          case "documents":
            put(key, new Search_DocumentsHashMap(jObject.getJSONArray(key)));
            break;
          case "parameters":
            put(key, new Search_ParametersHashMap(jObject.getJSONObject(key)));
            break;
          case "additional":
            put(key, new Search_AdditionalHashMap(jObject.getJSONObject(key)));
            break;
          case "facets":
            put(key, new Search_FacetsHashMap(jObject.getJSONArray(key)));
            break;
          case "clusters":
            put(key, new Search_ClustersHashMap(jObject.getJSONArray(key)));
            break;
          default:
            put(key, "" + jObject.get(key));
        }
      }
      catch (JSONException e)
      {
        // If one of those keys holds the wrong JSON type, such as documents not being an array,
        // only that key is logged and skipped, and the rest of the response is still read.
        Log.e(getClass().getSimpleName(), "" + e.toString());
      }
    }
  }
}
