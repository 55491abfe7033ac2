// Stand-in for the maker's request-queue helper (not served): a GET whose params go in the URL query.
package com.lanrovan.lib.wacvolley.builder;

public class UrlQueryRequestBuilder<T> extends RequestBuilder<T> {
}
