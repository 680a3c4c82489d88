package com.evtenex.base;

import com.framework.http.RequestPackage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * A task's request: GET by default, its parameters URL-encoded (UTF-8) into the query. File
 * values never go into the query or the form body.
 */
public abstract class BaseRequestPackage implements RequestPackage {

	private Hashtable<String, Object> params = new Hashtable<String, Object>();

	public void setParams(Hashtable<String, Object> params) {
		// Replaces the table, so earlier entries are lost. The caller's table is used as is, not
		// copied.
		this.params = params;
	}

	public Hashtable<String, Object> getParams() {
		return params;
	}

	@Override
	public abstract String getUrl();

	@Override
	public int getRequestType() {
		// GET unless a subclass overrides.
		return TYPE_GET;
	}

	@Override
	public String getGetRequestParams() {
		StringBuilder sb = new StringBuilder();
		try {
			// Hashtable order is unspecified, so the pair order can vary. Example: {name="a b",
			// type=7} may give "name=a+b&type=7" or "type=7&name=a+b".
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() instanceof File) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** The parameters as a form body (files left out). */
	@Override
	public HttpEntity getPostRequestEntity() {
		return new StringEntity(getGetRequestParams(), ContentType.APPLICATION_FORM_URLENCODED);
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		// Null here, and in getRequestHeaders, means none; subclasses override to supply some.
		return null;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {
		return null;
	}
}
