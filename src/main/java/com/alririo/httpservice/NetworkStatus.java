/*
 * Request outcome codes, each carrying a fixed int; ValueOf maps 1 to 4 back to constants and
 * returns null for any other number.
 */
package com.alririo.httpservice;

public enum NetworkStatus {
	NETWORK_OK(1),
	NETWORK_ERROR(2),
	SERVER_ERROR(3),
	HTTPSKEYSTORE_ERROR(4);
	
	private int _value;
	NetworkStatus(int value) {
		_value = value;
	}
	
	public static NetworkStatus ValueOf(int value) {
		NetworkStatus status = null;
		switch(value){
		case 1:
			status = NETWORK_OK;
			break;
		case 2:
			status = NETWORK_ERROR;
			break;
		case 3:
			status = SERVER_ERROR;
			break;
		case 4:
			status = HTTPSKEYSTORE_ERROR;
			break;
		}
		return status;
	}
	
	public int Value(){
		return _value;
	}
}
