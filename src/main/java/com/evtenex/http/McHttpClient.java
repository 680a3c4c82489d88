package com.evtenex.http;

import com.framework.base.AppException;
import com.framework.http.RequestPackage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * Runs one request synchronously. The system property "evtenex.server" (e.g.
 * http://127.0.0.1:8080), when set, replaces scheme, host and port of the task's URL. The
 * parameters always go into the query; a POST sends the package's entity as its body.
 */
public class McHttpClient {

	public static void request(RequestPackage req, com.framework.http.ResponsePackage<?> resp) throws AppException {
		HttpURLConnection conn = null;
		try {
			String url = toServer(req.getUrl());
			String query = req.getGetRequestParams();
			if (query != null && query.length() > 0) {
				// Parameters are appended with "&" when the URL already has a query, so
				// "index.php?s=x" becomes "index.php?s=x&uid=5".
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The limits are 15 s to connect and 30 s between reads.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			Hashtable<String, String> headers = req.getRequestHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			// A POST still carries the parameters in the query above, not in the body.
			if (req.getRequestType() == RequestPackage.TYPE_POST) {
				HttpEntity entity = req.getPostRequestEntity();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				if (entity != null && entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				// A POST without an entity still opens the stream and sends an empty body.
				OutputStream out = conn.getOutputStream();
				if (entity != null) {
					entity.writeTo(out);
				}
				out.close();
			}
			int code = conn.getResponseCode();
			// For any non-2xx reply, resp is left untouched and the caller gets an AppException.
			if (code < 200 || code >= 300) {
				throw new AppException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// The whole body is read into memory until end of stream.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			resp.setContext(body.toByteArray());
		} catch (IOException e) {
			// Timeouts are IOExceptions too, so they also arrive as AppException.
			throw new AppException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Keeps path and query of url and takes scheme, host and port from "evtenex.server". */
	static String toServer(String url) {
		String server = System.getProperty("evtenex.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		// Stripping trailing slashes avoids a doubled slash before the path.
		return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
	}
}
