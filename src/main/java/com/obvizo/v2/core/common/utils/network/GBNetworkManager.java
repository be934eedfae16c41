/*
 * Sends HTTP requests over HttpURLConnection and turns every outcome into an HttpResult, so
 * callers check codes instead of catching exceptions. An IOException is logged and gives an empty
 * result with code -1. The GET, form, JSON and multipart calls build their body and go through
 * openConnection, which applies the timeout and headers. They then go through readResult, which
 * reads the code, body and headers and disconnects.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class GBNetworkManager {

	private static final String TAG = GBNetworkManager.class.getSimpleName();
	private static final int DEFAULT_TIMEOUT = 15000;
	private static final String LINE_END = "\r\n";

	private static GBNetworkManager instance = null;

	private GBNetworkManager() {
	}

	public static GBNetworkManager instance() {
		if (instance == null) {
			instance = new GBNetworkManager();
		}
		return instance;
	}

	/**
	 * Only the active network counts; a network that is present but not connected makes this
	 * false.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) GBApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public HttpResult get(String url, Map<String, String> params) {
		return get(url, params, null, -1);
	}

	public HttpResult get(String url, Map<String, String> params, Map<String, String> headers, int timeout) {
		// Params go into the query string, joined with & when the URL already has one: "a?x=1"
		// with {y: 2} becomes "a?x=1&y=2". A null or empty map leaves the URL untouched.
		String query = encodeParams(params, true);
		if (!query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		try {
			HttpURLConnection conn = openConnection("GET", url, headers, timeout);
			return readResult(conn);
		} catch (IOException e) {
			GBLog.e(TAG, "GET " + url + " failed", e);
			return new HttpResult();
		}
	}

	public HttpResult post(String url, Map<String, String> params) {
		return post(url, params, -1);
	}

	public HttpResult post(String url, Map<String, String> params, int timeout) {
		return post(url, params, timeout, true);
	}

	/**
	 * Form-encoded POST; when urlEncode is false the values are sent as given (already encoded by the caller)
	 */
	public HttpResult post(String url, Map<String, String> params, int timeout, boolean urlEncode) {
		return send("POST", url, encodeParams(params, urlEncode).getBytes(StandardCharsets.UTF_8),
				"application/x-www-form-urlencoded; charset=UTF-8", null, timeout);
	}

	public HttpResult postWithJson(String url, JSONObject json) {
		return postWithJson(url, json, null, -1);
	}

	public HttpResult postWithJson(String url, JSONObject json, Map<String, String> headers, int timeout) {
		return send("POST", url, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8", headers, timeout);
	}

	HttpResult deleteWithJson(String url, JSONObject json, Map<String, String> headers, int timeout) {
		return send("DELETE", url, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8", headers, timeout);
	}

	/**
	 * Multipart POST of the params and of one file under the given field name
	 */
	public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, int timeout, String fileField, GBFileToUpload file) {
		// The boundary is built from the current time, and the same string is used in the
		// Content-Type header and in every part separator.
		String boundary = "GBBoundary" + System.currentTimeMillis();
		try {
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					head.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END
							+ param.getValue() + LINE_END).getBytes(StandardCharsets.UTF_8));
				}
			}
			// The file part header carries the field name, the file's name and its MIME type; the
			// content follows the blank line and is written straight to the connection.
			head.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getFileName() + "\"" + LINE_END
					+ "Content-Type: " + file.getMimeType() + LINE_END + LINE_END).getBytes(StandardCharsets.UTF_8));
			// The closing delimiter starts with a line end because the file content is not
			// followed by one of its own.
			byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8);

			HttpURLConnection conn = openConnection("POST", url, null, timeout);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			long fileSize = file.getFileTotalSize();
			// With a known size the exact length is declared up front: a 100-byte head, a
			// 2000-byte file and a 40-byte tail give 2140. A size of -1 makes the body chunked.
			if (fileSize >= 0) {
				conn.setFixedLengthStreamingMode(head.size() + fileSize + tail.length);
			} else {
				conn.setChunkedStreamingMode(0);
			}
			OutputStream out = conn.getOutputStream();
			// Head, file content and tail are written in this order, which matches the length
			// computed above.
			head.writeTo(out);
			file.writeTo(out);
			out.write(tail);
			out.close();
			return readResult(conn);
		} catch (IOException e) {
			GBLog.e(TAG, "Multipart POST " + url + " failed", e);
			return new HttpResult();
		}
	}

	private HttpResult send(String method, String url, byte[] body, String contentType, Map<String, String> headers, int timeout) {
		try {
			HttpURLConnection conn = openConnection(method, url, headers, timeout);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// The body is fully built before sending, so the request can declare its exact length.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readResult(conn);
		} catch (IOException e) {
			GBLog.e(TAG, method + " " + url + " failed", e);
			return new HttpResult();
		}
	}

	private HttpURLConnection openConnection(String method, String url, Map<String, String> headers, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A timeout of zero or below, such as the -1 passed by the short overloads, picks the
		// 15-second default for both connecting and reading.
		int connectionTimeout = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
		conn.setConnectTimeout(connectionTimeout);
		conn.setReadTimeout(connectionTimeout);
		conn.setRequestMethod(method);
		conn.setInstanceFollowRedirects(true);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		return conn;
	}

	private HttpResult readResult(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			// Codes from 400 up are read from the error stream, so the bodies of failed requests
			// stay available. Either stream may be null, which gives an empty body.
			InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
			byte[] body = (in == null) ? new byte[0] : IOUtils.toByteArray(in);
			if (in != null) {
				in.close();
			}
			// Last-Modified is read in milliseconds, 0 when absent, and stored in seconds.
			HttpResult result = new HttpResult(code, body, conn.getHeaderFields(), conn.getHeaderFieldDate("Last-Modified", 0) / 1000L);
			// The URL is read after the response, so it reflects any redirect that was followed.
			result.setRequestUrl(conn.getURL().toString());
			return result;
		} finally {
			// The connection is disconnected whether reading succeeds or throws.
			conn.disconnect();
		}
	}

	private static String encodeParams(Map<String, String> params, boolean urlEncode) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is sent as empty: {a: null} gives "a=".
			String value = param.getValue() == null ? "" : param.getValue();
			// Without encoding, keys and values are joined as given, so an & or = inside them
			// would split the pair.
			sb.append(urlEncode ? encode(param.getKey()) : param.getKey());
			sb.append('=');
			sb.append(urlEncode ? encode(value) : value);
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform supports, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}
}
