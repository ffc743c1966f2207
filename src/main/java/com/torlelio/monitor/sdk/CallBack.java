package com.torlelio.monitor.sdk;

/**
 * Hook run with the registered IP and network once a guard has registered.
 */
public interface CallBack {
	
	void exec(String ip, String network);
}
