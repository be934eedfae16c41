/*
 * Holds one HTTP response in memory: its code, body bytes, headers and Last-Modified time, plus
 * the final request URL. The no-argument constructor stands for a request that got no response:
 * code -1, an empty body and no headers. The copy constructor shares the body and the header map
 * with the original.
 */
package com.obvizo.v2.core.common.utils.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpResult {

	private int mHTTPCode = -1;
	private byte[] mBody = new byte[0];
	/**
	 * Header names are matched regardless of case, so getHeader("content-type") finds
	 * Content-Type.
	 */
	private Map<String, List<String>> mHeaders = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
	private long mLastModifiedTimestamp = 0;
	private String mRequestUrl;

	public HttpResult() {
	}

	HttpResult(int httpCode, byte[] body, Map<String, List<String>> headers, long lastModifiedTimestamp) {
		mHTTPCode = httpCode;
		mBody = body;
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			// HttpURLConnection lists the status line under a null key, which this
			// case-insensitive TreeMap cannot compare, so that entry is skipped.
			if (entry.getKey() != null) {
				mHeaders.put(entry.getKey(), entry.getValue());
			}
		}
		mLastModifiedTimestamp = lastModifiedTimestamp;
	}

	HttpResult(HttpResult result) {
		mHTTPCode = result.mHTTPCode;
		mBody = result.mBody;
		mHeaders = result.mHeaders;
		mLastModifiedTimestamp = result.mLastModifiedTimestamp;
		mRequestUrl = result.mRequestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		mRequestUrl = requestUrl;
	}

	public int getHTTPCode() {
		return mHTTPCode;
	}

	public boolean is2XX() {
		return mHTTPCode >= 200 && mHTTPCode < 300;
	}

	public boolean is404() {
		return mHTTPCode == 404;
	}

	public InputStream getDownloadStream() {
		return new ByteArrayInputStream(mBody);
	}

	byte[] getBody() {
		return mBody;
	}

	public Map<String, List<String>> getHeaders() {
		return mHeaders;
	}

	public List<String> getHeader(String name) {
		return mHeaders.get(name);
	}

	/**
	 * Last-Modified header of the response, in seconds (0 when the server sent none)
	 */
	public long getLastModifiedTimestamp() {
		return mLastModifiedTimestamp;
	}
}
