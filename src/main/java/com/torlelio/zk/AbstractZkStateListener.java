/*
 * Base for zk state listeners that only prints session-establishment errors, leaving the other
 * IZkStateListener callbacks to subclasses.
 */
package com.torlelio.zk;

import org.I0Itec.zkclient.IZkStateListener;

/**
 * zk连接状态监听，子类只需实现状态变化与新会话两个回调
 */
public abstract class AbstractZkStateListener implements IZkStateListener {

	public void handleSessionEstablishmentError(Throwable error) throws Exception {
		System.out.println("handleSessionEstablishmentError:" + error.getMessage());
	}
}
