/*
 * Base Handler that passes each delivered message to a caller-supplied monitor; the implicit
 * super() ties it to the creating thread's Looper, so results posted from background threads
 * arrive on that thread.
 */
package com.alririo.handler;

import android.os.Handler;
import android.os.Message;

/**
 * 接口处理类的父类
 * 
 */
public class AbstractHandler extends Handler {

	private MessageMonitor monitor;

	public AbstractHandler(MessageMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * 接收处理结果消息的回调接口
	 */
	public interface MessageMonitor {
		public void doMessage(Message msg);
	}

	public static final String SerializeStr = "Handler";

	@Override
	public void handleMessage(Message msg) {
		monitor.doMessage(msg);
		super.handleMessage(msg);
	}

}
