package com.norrador.updatedexpose.debug;

import android.content.Context;
import android.util.Log;

import com.norrador.updatedexpose.gui.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class that helps getting the values of a HashMap and its HashMaps.
 * But: HashMaps with multiple keys with the same name cannot be parsed well
 */
public class HashMapHandler {
    /**
     * Key to look for
     */
    private String key;

    /**
     * Index in hashMapObject.toString()
     */
    private int fromIndex = 0, /**Count of a key*/count = 0;

    /**Tag*/
    private String TAG = getClass().getSimpleName();

    /**Searched hashMapObject*/
    private Object hashMapObject;

    /**
     * Constructor stores a copy of the activity's search HashMap in an object
     * @param hashMapObject
     */
    public HashMapHandler(Context hashMapObject) {
        // The Context must be a MainActivity, or the cast throws. The walks below remove entries
        // as they go, so each runs on its own copy of this one and not on the activity's map.
        this.hashMapObject = deepCopy(((MainActivity)hashMapObject).getSearchHashMap());
    } // constructor

    /**
     * Copies a HashMap and its nested HashMaps, other values are shared
     * @param value
     * @return copy
     */
    private static Object deepCopy(Object value) {
        if (!(value instanceof HashMap)) return value;
        HashMap copy = (HashMap) ((HashMap) value).clone();
        for (Object entry : copy.entrySet()) {
            ((Map.Entry) entry).setValue(deepCopy(((Map.Entry) entry).getValue()));
        }
        return copy;
    } // deepCopy

    /**
     * Used to trace a HashMap and log the found entries including parent keys/values.
     * Faulty: slow and unorganized result (if more than 1 HashMap exists with the same name)
     * @param key
     */
    public void traceHashMap(String key){
        this.key = key;

        iterateForTrace(deepCopy(hashMapObject));
    } // traceHashMap

    /**
     * Returns the content of a HashMap in a HashMap<String, Object>, HashMaps as value are unparsed.
     * @param key
     * @return HashMap
     */
    public HashMap<String, Object> getHashMap(String key){
        HashMap<String, Object> resultHashMap = null;
        this.key = key;
        fromIndex = 0;
        count = 0;

        String hashMapString = hashMapObject.toString();

        while(fromIndex != -1) {
            fromIndex = hashMapString.indexOf(key, fromIndex);
            // HashMap.toString() writes a nested map as "key={...}", so the character after "="
            // shows whether the key holds a map. For "{a={b=1}}" and key "a", indexOf gives 1 and
            // charAt(3) is '{'.
            if (fromIndex != -1) {
                int signIndex = fromIndex + key.length() + 1;
                if (signIndex < hashMapString.length() && hashMapString.charAt(signIndex) == '{') count++;

                fromIndex += key.length();
                if(count >= 2) break; // more than one key is not allowed (else: it can be parsed ambiguously)
            }
        }
        Log.e(TAG, "count: " + count);

        // A key that holds a map in more than one place is refused, because the walk would return
        // whichever copy it reaches first.
        if (count == 0) Log.e(TAG,"HashMap " + key + " doesnt exist.");
        else if(count == 1) resultHashMap = iterateHashMap(deepCopy(hashMapObject));
        else Log.e(TAG, "HashMap " + key + " occures multiple times. Please get a unique parent HashMap first.");
       return resultHashMap;
    } // getHashMap

    /**
     * Helper method to trace key and parent keys/values
     * @param parentHashMap
     */
    private void iterateForTrace(Object parentHashMap){
        Iterator iter = ((HashMap)parentHashMap).entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry pair = (Map.Entry)iter.next();
            try {
                if(pair.getValue() instanceof HashMap){
                    // This matches any map value equal to the one stored under key in this map, so
                    // the test is by content and not by key name.
                    if(pair.getValue().equals(((HashMap) parentHashMap).get(key))){
                        Log.i("Trace: " + pair.getValue().getClass().getSimpleName(),pair.getKey()+":"+new JSONObject((Map) pair.getValue()).toString(2));
                    } else {
                        Object hashMap = ((HashMap) parentHashMap).get(pair.getKey());
                        iterateForTrace(hashMap);
                    }
                }

            } catch (Exception e) {
                // A failing entry is logged and skipped, and the walk goes on.
                Log.e(TAG + " EXCEPTION" , "" + e.toString());
            }
            // Each visited entry is removed, so this walk's copy shrinks as it proceeds.
            iter.remove();
        }
    } // iterateForTrace

    /**
     * Iterates through hashMapObject
     * @param parentHashMap
     * @return hashMap found
     */
    private HashMap<String, Object> iterateHashMap(Object parentHashMap){
        HashMap<String, Object> resultHashMap = null;
        Iterator iter = ((HashMap)parentHashMap).entrySet().iterator();

        while (iter.hasNext()){
            Map.Entry pair = (Map.Entry)iter.next();
            try {
                if(pair.getValue() instanceof HashMap){
                    if(pair.getValue().equals(((HashMap) parentHashMap).get(key))){
                        resultHashMap = (HashMap) pair.getValue();
                        // The search is depth-first and the first match wins.
                        return resultHashMap;
                    } else {
                        Object hashMap = ((HashMap) parentHashMap).get(pair.getKey());
                        resultHashMap = iterateHashMap(hashMap);
                        if (resultHashMap != null) return resultHashMap;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG + " EXCEPTION" , "" + e.toString());
            }
            iter.remove();
        }
        return resultHashMap;
    } // iterateHashMap
} // class
