/*
 * Builds the company map from the object found under "getCompany" and then "data". The
 * "companyEmployees" array becomes a nested Company_EmployeesHashMap keyed by employee id. Every
 * other field is stored as the string form of its value.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Company_HashMap extends HashMap<String, Object> implements Serializable {

    private static final long serialVersionUID = 5106854775948331947L;

    public Company_HashMap(JSONObject jobj) {
        JSONObject jObject = null;
        try {
            jObject = jobj.getJSONObject("getCompany").getJSONObject("data");
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.toString() + "");
            // If either wrapper level is missing or is not an object, the failure is logged and
            // the map stays empty. The early return keeps the loop from running on a null object.
            return;
        }
        Iterator<?> keys = jObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                switch (key) {
                    case "companyEmployees":
                        // A "companyEmployees" value that is not an array makes getJSONArray
                        // throw. That key is then logged and left out rather than stored as text.
                        this.put(key, new Company_EmployeesHashMap(jObject.getJSONArray(key)));
                        break;
                    default:
                        this.put(key, jObject.get(key) + "");
                }
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }
}
