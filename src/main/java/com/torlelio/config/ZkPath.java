/*
 * Pairs a node path with the ZkListener that ZkRunable will subscribe for it and its descendants.
 */
package com.torlelio.config;

public class ZkPath {

	private String path;
	private ZkListener listener;
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public ZkListener getListener() {
		return listener;
	}
	public void setListener(ZkListener listener) {
		this.listener = listener;
	}
	
	
	
}
