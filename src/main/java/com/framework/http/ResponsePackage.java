package com.framework.http;

/**
 * HTTP请求返回数据接口
 * @param <T> 返回后的数据类型
 */
public interface ResponsePackage<T> {

	/**
	 * Receives the raw response body bytes before getResponseData delivers the parsed result.
	 */
	public void setContext(byte[] result);

	/**
	 * 获得处理完成后的数据
	 * @param responseData 处理完成后的数据
	 */
	public void getResponseData(T responseData);
}
