package com.lantalor.smarthome.bean;

import android.os.Handler;

/**
 * A screen's listener for one function code, registered with SmartHomeService.registObserver.
 * The reply's code goes to the handler as Message.what; the time and handled flag let
 * SmartHomeService.handleTimeOut send -100 when no reply came.
 */
public class Observer {

	private final Handler handler;
	// when the last request for this code was written, in ms; 0 before any
	private long timestamp;
	// false while a written request waits for its reply; starts true so that handleTimeOut
	// leaves an observer alone until write() has sent something for it
	private boolean handle = true;
	private long clientId;

	public Observer(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isHandle() {
		return handle;
	}

	public void setHandle(boolean handle) {
		this.handle = handle;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

}
