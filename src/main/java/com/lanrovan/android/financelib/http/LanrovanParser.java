package com.lanrovan.android.financelib.http;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanrovan.android.financelib.http.vo.BaseBean;
import com.lanrovan.android.financelib.http.vo.BaseListBean;
import com.lanrovan.lib.wacvolley.toolbox.ResponseParser;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Volley parser for bodies shaped like {code, error, data}. A code of 0 is success; any other code
 * becomes a BusinessError carrying the message and data.
 */
public class LanrovanParser<T extends BaseBean> implements ResponseParser<T> {
    protected Class dataClass;
    private Gson gson;

    private static class JsonResult<T> {
        private static int successCode = 0;
        public T data;
        public int code = 1;
        public String message;

        private JsonResult() {
        }

        public boolean isSuccess() {
            return successCode == this.code;
        }
    }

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
            return message;
        }
    }

    public LanrovanParser(Class<T> dataClass) {
        this.dataClass = dataClass;
        this.gson = new GsonBuilder().registerTypeAdapter(TypeToken.getParameterized(List.class, String.class).getType(), new LanrovanParser$4())
                .registerTypeAdapter(String.class, new LanrovanParser$3()).registerTypeAdapter(Integer.class, new LanrovanParser$2()).create();
    }

    @Override
    public final Response<T> parse(NetworkResponse response) {
        Response response2;
        try {
            String charset = "UTF-8";
            JsonResult<T> result = new JsonResult<>();
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, charset));
            JsonParser jsonParser = new JsonParser();
            JsonObject jObj = jsonParser.parse(json).getAsJsonObject();
            result.code = jObj.get("code").getAsInt();
            JsonElement error = jObj.get("error");
            if (!(error == null || error.isJsonNull())) {
                result.message = error.getAsString();
            }
            // Without a "data" key, data stays null, and a success code still yields a null
            // result.
            if (jObj.has("data")) {
                // This branch deserializes the whole body rather than only "data", so a
                // BaseListBean also sees code and error.
                if (dataClass == BaseListBean.class || jObj.get("data").isJsonArray()) {
                    result.data = parseJsonObject(jObj, dataClass);
                } else {
                    result.data = parseData(jObj, dataClass);
                }
            }
            if (result.isSuccess()) {
                if (result.data != null) {
                    result.data.setServerDate(parseServerDate(response.headers));
                }
                response2 = Response.success(result.data, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                response2 = Response.error(new BusinessError(result.code, result.message, result.data));
            }
            return response2;
        } catch (Exception e2) {
            Exception e = e2;
            while (true) {
                e.printStackTrace();
                return Response.error(new ParseError(e));
            }
        }
    }

    protected T parseData(JsonObject jObj, Type type) {
        return this.gson.fromJson(jObj.get("data"), type);
    }

    protected T parseJsonObject(JsonObject jObj, Type type) {
        return this.gson.fromJson(jObj, type);
    }

    /**
     * A digits-only X-Date is taken as the number itself, e.g. "12345" gives 12345. Other text is
     * parsed as an HTTP date, and a missing or empty header gives 0. A digit string beyond the
     * long range throws, so the whole parse fails.
     */
    private long parseServerDate(Map<String, String> headers) {
        String serverDate = headers.get("X-Date");
        return !TextUtils.isEmpty(serverDate) ? TextUtils.isDigitsOnly(serverDate) ? Long.parseLong(serverDate) : HttpHeaderParser.parseDateAsEpoch(serverDate) : 0;
    }
}
