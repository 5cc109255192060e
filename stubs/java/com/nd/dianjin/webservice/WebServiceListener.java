/*
 * Stand-in for the DianJin SDK's answer callback: code 0 is success.
 */
package com.nd.dianjin.webservice;

public interface WebServiceListener<T> {
	void onResponse(int code, T result);
}
