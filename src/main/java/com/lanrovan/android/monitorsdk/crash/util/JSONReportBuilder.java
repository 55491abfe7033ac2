package com.lanrovan.android.monitorsdk.crash.util;

import com.lanrovan.android.monitorsdk.data.ReportField;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONReportBuilder {

    public static class JSONReportException extends Exception {
        public JSONReportException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Keyed by ReportField.name(); a null value becomes JSONObject.NULL.
     */
    public static JSONObject buildJSONReport(Map<ReportField, String> data) throws JSONReportException {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<ReportField, String> entry : data.entrySet()) {
                json.put(entry.getKey().name(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
            }
        } catch (JSONException e) {
            throw new JSONReportException("Could not build the JSON report", e);
        }
        return json;
    }
}
