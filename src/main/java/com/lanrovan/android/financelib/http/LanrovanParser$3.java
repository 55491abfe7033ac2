package com.lanrovan.android.financelib.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class LanrovanParser$3 implements JsonDeserializer {
    LanrovanParser$3() {
    }

    @Override
    public Object deserialize(JsonElement x0, Type x1, JsonDeserializationContext x2) throws JsonParseException {
        return parseString(x0, x1, x2);
    }

    /**
     * Only IllegalStateException maps to "", e.g. an array with two elements. A JSON object still
     * throws.
     */
    public String parseString(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String string;
        try {
            string = json.getAsString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            string = "";
        }
        return string;
    }
}
