package com.lanrovan.android.financelib.http;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class LanrovanParser$2 implements JsonDeserializer {
    LanrovanParser$2() {
    }

    @Override
    public Object deserialize(JsonElement x0, Type x1, JsonDeserializationContext x2) throws JsonParseException {
        return parseInteger(x0, x1, x2);
    }

    /**
     * Only NumberFormatException maps to 0, e.g. "abc" yields 0. Other element kinds that cannot
     * give an int still throw.
     */
    public Integer parseInteger(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Integer integer;
        try {
            integer = Integer.valueOf(json.getAsInt());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            integer = Integer.valueOf(0);
        }
        return integer;
    }
}
