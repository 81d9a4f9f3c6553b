/*
 * A string-keyed map of loosely typed values, with casting getters and JSON conversion both ways.
 * fromJson copies every top-level entry of a JSON object into a new map, and toJson writes back
 * only the keys asked for.
 */
package com.pridalio.android.pushsdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class DataMap {

  Map<String, Object> values = new HashMap<>();

  final String getString(String key) {
    return (String)getValue(key);
  }

  /**
   * This getter and the next two unbox a cast, so the stored value must be exactly a Long, Double
   * or Boolean. An Integer read in by fromJson throws ClassCastException, and a missing key throws
   * NullPointerException.
   */
  final long getLong(String key) {
    return (long) getValue(key);
  }

  final double getDouble(String key) {
    return (double) getValue(key);
  }

  final boolean getBoolean(String key) {
    return (boolean) getValue(key);
  }

  final boolean containsKey(String key) {
    return values.containsKey(key);
  }

  final void put(String key, Object value) {
    values.put(key, value);
  }

  /**
   * If source holds the key mapped to null, null is stored; only an absent key falls back to
   * defaultValue.
   */
  final void putFromMap(Map<String, Object> source, String key, Object defaultValue) {
    Object value = source.get(key);
    this.put(key, source.containsKey(key) ? value : defaultValue);
  }

  final JSONObject toJson(String... keys) {
    JSONObject json = new JSONObject();
    for (int i=0; i<keys.length; i++) {
      // A key whose put throws is left out. So is a key mapped to null, because JSONObject.put
      // with a null value removes the name.
      try {
        json.put(keys[i], getValue(keys[i]));
      } catch (JSONException ignored) {
      }
    }

    return json;
  }

  static DataMap fromJson(JSONObject json) {
    DataMap dataMap = new DataMap();
    Iterator<String> keys = json.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      // opt keeps parser types as they are: nested objects stay JSONObject, JSON null stays
      // JSONObject.NULL, and numbers keep the boxed type the parser chose.
      dataMap.put(key, json.opt(key));
    }

    return dataMap;
  }

  private Object getValue(String key) {
    return values.get(key);
  }
}
