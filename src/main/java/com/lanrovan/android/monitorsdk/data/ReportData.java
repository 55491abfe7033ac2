/*
 * Report record that maps ReportField keys to string values. It is backed by EnumMap, so iteration
 * follows the order in which ReportField declares its constants. toJSON hands the whole map to
 * JSONReportBuilder.
 */
package com.lanrovan.android.monitorsdk.data;

import com.lanrovan.android.SDKManager.compiler.annotation.Public;
import com.lanrovan.android.monitorsdk.crash.util.JSONReportBuilder;

import java.util.EnumMap;

import org.json.JSONObject;

@Public
public class ReportData extends EnumMap<ReportField, String> {
    public ReportData() {
        // EnumMap needs the key class token to size and check its storage.
        super(ReportField.class);
    }

    public String getField(ReportField field) {
        return super.get(field);
    }

    public JSONObject toJSON() throws JSONReportBuilder.JSONReportException {
        return JSONReportBuilder.buildJSONReport(this);
    }
}
