/*
 * Describes one HTTP request: a type matching TYPE_GET or TYPE_POST, a URL, GET parameters or a
 * POST entity, headers, and a settings table.
 */
package com.framework.http;

import java.util.Hashtable;

import org.apache.http.HttpEntity;

public interface RequestPackage {
	// 公用部分
	public static final int TYPE_GET = 1;
	public static final int TYPE_POST = 2;
	public Hashtable<String, Object> getSettings();

	// 获取请求方式(get/post)
	public int getRequestType();

	// 获取请求链接
	public String getUrl();

	// 获取Get方式请求参数
	public String getGetRequestParams();

	// 获取Post方式的实体参数
	public HttpEntity getPostRequestEntity();
	
	// 返回请求头映射
	public Hashtable<String, String> getRequestHeaders();

}
