/*
 * Turns a Volley network response holding a JSON envelope with "code", "error" and "data" fields
 * into a result of any Gson-readable type, or into an error. parse reads the envelope and
 * deserializes either the whole envelope or only its "data" member, using a Gson instance with
 * lenient String, Integer and List<String> adapters. It succeeds only when the code is 0 and the
 * result is non-null. A failing code or a null result gives a BusinessError, and an exception
 * gives a ParseError.
 */
package com.lanrovan.android.financelib.http.generate;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrovan.android.financelib.http.vo.BaseBean;
import com.lanrovan.android.financelib.http.vo.BaseListBean;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Generic form of LanrovanParser. It accepts any Type and sets the server date only when the result
 * is a BaseBean.
 */
public class LanroVanParser<T> implements ResponseParser<T> {
    /**
     * Gson target type, which may be parameterized; comparing it with BaseListBean.class also
     * selects whole-envelope parsing.
     */
    protected Type responseType;
    private Gson gson;

    private static class JsonResult<T> {
        private static int successCode = 0;
        public T data;
        public int code = 1;
        public String message;

        private JsonResult() {
        }

        /**
         * Success needs both code 0 and non-null data, so a code of 0 with a JSON null payload
         * becomes a BusinessError rather than a success.
         */
        public boolean isSuccess() {
            return successCode == this.code && this.data != null;
        }
    }

    /**
     * Error for an envelope that is not a success; it carries the server code, the "error" text
     * (null if absent) and whatever data was parsed.
     */
    public static class BusinessError extends VolleyError {
        private int code;
        private String message;
        private Object data;

        public BusinessError(int code, String msg, Object data) {
            this.code = code;
            this.message = msg;
            this.data = data;
        }

        @Override
        public String getMessage() {
            return this.message;
        }
    }

    public LanroVanParser(Type responseType) {
        this.responseType = responseType;
        // A List<String> that is not a flat array of strings becomes an empty list, a String whose
        // read throws IllegalStateException becomes "", and non-numeric Integer text becomes 0.
        this.gson = new GsonBuilder().registerTypeAdapter(new TypeToken<List<String>>() {
        }.getType(), new JsonDeserializer<ArrayList<String>>() {
            @Override
            public ArrayList<String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                ArrayList<String> stringList;
                try {
                    stringList = new ArrayList();
                    // A non-array, or an element that is an array not holding exactly one item,
                    // throws IllegalStateException, and the items already collected are discarded.
                    Iterator it = json.getAsJsonArray().iterator();
                    while (it.hasNext()) {
                        stringList.add(((JsonElement) it.next()).getAsString());
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    stringList = new ArrayList();
                }
                return stringList;
            }
        }).registerTypeAdapter(String.class, new JsonDeserializer<String>() {
            @Override
            public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                String string;
                try {
                    string = json.getAsString();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    string = "";
                }
                return string;
            }
        }).registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
            @Override
            public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                Integer integer;
                try {
                    // For example "abc" throws NumberFormatException and gives 0; other exceptions
                    // reach parse and become a ParseError.
                    integer = json.getAsInt();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    integer = 0;
                }
                return integer;
            }
        }).create();
    }

    @Override
    public final Response<T> parse(NetworkResponse response) {
        try {
            String charset = "UTF-8";
            JsonResult<T> result = new JsonResult<>();
            // The charset comes from the Content-Type header and is UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, charset));
            JsonParser jsonParser = new JsonParser();
            JsonObject jObj = jsonParser.parse(json).getAsJsonObject();
            // A missing "code" makes get return null, and the resulting NullPointerException
            // becomes a ParseError.
            result.code = jObj.get("code").getAsInt();
            JsonElement error = jObj.get("error");
            if (!(error == null || error.isJsonNull())) {
                result.message = error.getAsString();
            }
            // The "data" key is read without a presence check, so unless the type is BaseListBean
            // an envelope lacking it throws here and ends in a ParseError.
            if (this.responseType == BaseListBean.class || jObj.get("data").isJsonArray()) {
                result.data = parseJsonObject(jObj, this.responseType);
            } else {
                result.data = parseData(jObj, this.responseType);
            }
            if (result.isSuccess()) {
                // Only BaseBean results get the X-Date time, since T can be any type here.
                if (result.data instanceof BaseBean) {
                    ((BaseBean) result.data).setServerDate(parseServerDate(response.headers));
                }
                return Response.success(result.data, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new BusinessError(result.code, result.message, result.data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Overridable hook that deserializes only the "data" member into the given type.
     */
    protected T parseData(JsonObject jObj, Type type) {
        return this.gson.fromJson(jObj.get("data"), type);
    }

    /**
     * Overridable hook that deserializes the full envelope into the given type.
     */
    protected T parseJsonObject(JsonObject jObj, Type type) {
        return this.gson.fromJson(jObj, type);
    }

    private long parseServerDate(Map<String, String> headers) {
        String serverDate = headers.get("X-Date");
        // A missing or empty header gives 0, digits such as "12345" are used as they are, and
        // other text is read as an HTTP date in epoch milliseconds.
        return !TextUtils.isEmpty(serverDate) ? TextUtils.isDigitsOnly(serverDate) ? Long.parseLong(serverDate) : HttpHeaderParser.parseDateAsEpoch(serverDate) : 0;
    }
}
