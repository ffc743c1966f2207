/*
 * Forwards data changes to a ZkListener and, on deletion, drops that path's data and child
 * subscriptions before notifying it.
 */
package com.torlelio.config;

import org.I0Itec.zkclient.IZkDataListener;
import org.I0Itec.zkclient.ZkClient;

/**
 * 内置监听节点
 */
public class ZkDataListenerImpl implements IZkDataListener  {

	private ZkListener listener;	
	private ZkClient zkClient;
	public ZkDataListenerImpl(ZkListener listener, ZkClient zkClient) {
		this.listener = listener;
		this.zkClient = zkClient;
	}
		
	public void handleDataChange(String dataPath, Object data)
			throws Exception {
		listener.onDataChange(dataPath, data);		
	}

	public void handleDataDeleted(String dataPath) throws Exception {
		// Removing the path from the shared maps lets ZkChildListenerImpl subscribe it anew if it
		// reappears.
		ZkDataListenerImpl zd = ConfigReader.dataListenerMap.remove(dataPath);
		zkClient.unsubscribeDataChanges(dataPath, zd);		
		ZkChildListenerImpl ci = ConfigReader.childListenerMap.remove(dataPath);
		zkClient.unsubscribeChildChanges(dataPath, ci);
		listener.onDataDeleted(dataPath);
	}

}
