/*
 * Decoded query parameters of one bundle, in insertion order. Only the router package can add to
 * them, through put.
 */
package com.lanrovan.android.neutron.router;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class BundleParams {

    private final Map<String, String> values = new LinkedHashMap<>();

    void put(String key, String value) {
        values.put(key, value);
    }

    public String getValue(String key, String defaultValue) {
        // containsKey lets a key that is present with a null value return null instead of the
        // default.
        return values.containsKey(key) ? values.get(key) : defaultValue;
    }

    public String serialize() {
        // The LinkedHashMap keeps the query order in the JSON; a re-put key keeps its first
        // position.
        return new Gson().toJson(values);
    }
}
