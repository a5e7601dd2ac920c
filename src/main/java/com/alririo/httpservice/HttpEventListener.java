/*
 * Callback type for receiving HttpEvent instances through a single listen method.
 */
package com.alririo.httpservice;

import java.util.EventListener;

public interface HttpEventListener extends EventListener {
	public void listen(HttpEvent e);
}
