// Stand-in for the maker's request-queue helper (not served): a GET for a JSON API, built as RequestBuilder builds it.
package com.lanrovan.lib.wacvolley.builder;

public class JsonObjectRequestBuilder<T> extends RequestBuilder<T> {
}
