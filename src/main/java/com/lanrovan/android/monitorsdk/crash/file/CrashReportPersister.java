package com.lanrovan.android.monitorsdk.crash.file;

import com.lanrovan.android.monitorsdk.crash.collector.CrashReportData;
import com.lanrovan.android.monitorsdk.data.ReportField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;
import java.util.Properties;

/**
 * A report file is a UTF-8 properties file keyed by ReportField.name(); null values are left out.
 */
public class CrashReportPersister {

    public void store(Map<ReportField, String> data, File file) throws IOException {
        Properties properties = new Properties();
        for (Map.Entry<ReportField, String> entry : data.entrySet()) {
            if (entry.getValue() != null) {
                properties.setProperty(entry.getKey().name(), entry.getValue());
            }
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            properties.store(writer, null);
        } finally {
            writer.close();
        }
    }

    /**
     * An unknown key throws IllegalArgumentException.
     */
    public CrashReportData load(File file) throws IOException {
        Properties properties = new Properties();
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            properties.load(reader);
        } finally {
            reader.close();
        }
        CrashReportData data = new CrashReportData();
        for (String key : properties.stringPropertyNames()) {
            data.put(ReportField.valueOf(key), properties.getProperty(key));
        }
        return data;
    }
}
