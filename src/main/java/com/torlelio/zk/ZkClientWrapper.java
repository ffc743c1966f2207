/*
 * Thin delegate around one ZkClient, where each method forwards its arguments unchanged;
 * getZkClient exposes the raw client for calls not wrapped here, such as getChildren.
 */
package com.torlelio.zk;

import org.I0Itec.zkclient.IZkStateListener;
import org.I0Itec.zkclient.ZkClient;

/**
 * ZkClient包装类
 */
public class ZkClientWrapper {

	private ZkClient zkClient;

	public ZkClientWrapper(ZkClient zkClient) {
		this.zkClient = zkClient;
	}

	public ZkClient getZkClient() {
		return zkClient;
	}

	public boolean exists(String path) {
		return zkClient.exists(path);
	}

	public void createPersistent(String path) {
		zkClient.createPersistent(path);
	}

	public void createPersistent(String path, Object data) {
		zkClient.createPersistent(path, data);
	}

	public void createEphemeral(String path, Object data) {
		zkClient.createEphemeral(path, data);
	}

	public boolean delete(String path) {
		return zkClient.delete(path);
	}

	/**
	 * T is whatever type the caller assigns the result to, so a mismatch shows up as a
	 * ClassCastException at the call site.
	 */
	public <T> T readData(String path) {
		return zkClient.readData(path);
	}

	public void writeData(String path, Object data) {
		zkClient.writeData(path, data);
	}

	public void subscribeStateChanges(IZkStateListener listener) {
		zkClient.subscribeStateChanges(listener);
	}
}
