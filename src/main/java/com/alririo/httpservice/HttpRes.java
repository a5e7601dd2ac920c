/*
 * Mutable holder pairing a NetworkStatus with the response text; the no-argument constructor
 * leaves both null until the setters run.
 */
package com.alririo.httpservice;

public class HttpRes {
	private NetworkStatus _status;
	private String _responseString;

	public HttpRes() {

	}

	public HttpRes(NetworkStatus status, String responseString) {
		_status = status;
		_responseString = responseString;
	}

	public void SetResponseString(String resString) {
		_responseString = resString;
	}

	public String GetResponseString() {
		return _responseString;
	}

	public void SetStatus(NetworkStatus status) {
		_status = status;
	}

	public NetworkStatus GetStatus() {
		return _status;
	}

}
