// Stand-in for the maker's URL distributor (not served): dispatches a URL to the handler registered for its scheme and host.
package com.lanrovan.lib.link;

import android.content.Context;
import android.net.Uri;

import com.lanrovan.lib.link.result.ResultData;

import java.util.ArrayList;
import java.util.List;

public class UrlDistributor {
    private static final List<Entry> entries = new ArrayList<>();

    private static class Entry {
        final UrlHandler handler;
        final String host;
        final String[] schemes;

        Entry(UrlHandler handler, String host, String[] schemes) {
            this.handler = handler;
            this.host = host;
            this.schemes = schemes;
        }

        boolean hasScheme(String scheme) {
            for (String s : schemes) {
                if (s.equalsIgnoreCase(scheme)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static synchronized void register(UrlHandler handler, String host, String... schemes) {
        entries.add(new Entry(handler, host, schemes));
    }

    public static ResultData distribute(Context context, String url, Object data) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        Entry match = null;
        synchronized (UrlDistributor.class) {
            for (Entry entry : entries) {
                if (scheme == null || !entry.hasScheme(scheme)) {
                    continue;
                }
                if (entry.host != null && entry.host.equalsIgnoreCase(host)) {
                    match = entry;
                    break;
                }
                if (entry.host == null && match == null) {
                    match = entry;
                }
            }
        }
        return match == null ? null : match.handler.handle(context, url, data);
    }
}
