/*
 * Event object that keeps its source in a second field, returned by getEventSource.
 */
package com.alririo.httpservice;

import java.util.EventObject;

public class HttpEvent extends EventObject {

	private Object eventSource;
	public HttpEvent(Object source) {
		super(source);
		eventSource = source;
	}

	public Object getEventSource(){
		return eventSource;
	}
}
