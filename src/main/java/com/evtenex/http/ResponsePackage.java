package com.evtenex.http;

/**
 * The app's name for com.framework.http.ResponsePackage; the two are one interface.
 */
public interface ResponsePackage<T> extends com.framework.http.ResponsePackage<T> {
}
