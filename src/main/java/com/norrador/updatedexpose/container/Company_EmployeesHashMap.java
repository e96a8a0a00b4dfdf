/*
 * Turns an array of employee objects into a map keyed by each element's "ceId" string, in array
 * order, with a Company_EmployeeHashMap of that element as the value.
 */
package com.norrador.updatedexpose.container;

import android.util.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Company_EmployeesHashMap extends LinkedHashMap<String, Object> {

    //region Init
    private static final long serialVersionUID = -2046895883750826729L;
    //endregion

    public Company_EmployeesHashMap(JSONArray jArray) {
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // An element that is not an object or lacks "ceId" is logged and skipped. A
                // repeated id replaces the earlier value but keeps its first position.
                this.put(jArray.getJSONObject(i).getString("ceId"), new Company_EmployeeHashMap(jArray.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(getClass().getSimpleName(), e.toString() + "");
            }
        }
    }

}
