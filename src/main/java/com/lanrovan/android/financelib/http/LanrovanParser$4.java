package com.lanrovan.android.financelib.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

class LanrovanParser$4 implements JsonDeserializer {
    LanrovanParser$4() {
    }

    @Override
    public Object deserialize(JsonElement x0, Type x1, JsonDeserializationContext x2) throws JsonParseException {
        return parseStringList(x0, x1, x2);
    }

    /**
     * A non-array, or any element that cannot give a string, yields an empty list. Items read
     * before the failure are dropped, not kept.
     */
    public ArrayList<String> parseStringList(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ArrayList<String> integerList;
        try {
            integerList = new ArrayList();
            Iterator iterator = json.getAsJsonArray().iterator();
            while (iterator.hasNext()) {
                integerList.add(((JsonElement) iterator.next()).getAsString());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            integerList = new ArrayList();
        }
        return integerList;
    }
}
