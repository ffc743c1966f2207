/*
 * Handles a child-list change under a watched path: reads each child's data, subscribes new
 * children for data and child changes, and hands the readable children to the ZkListener.
 */
package com.torlelio.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.I0Itec.zkclient.IZkChildListener;
import org.I0Itec.zkclient.ZkClient;

/**
 * 内置监听节点
 */
public class ZkChildListenerImpl implements IZkChildListener {

	private ZkListener listener;
	private ZkClient zkClient;
	public ZkChildListenerImpl(ZkListener listener, ZkClient zkClient) {
		this.listener = listener;
		this.zkClient = zkClient;
	}
	
	public void handleChildChange(String parentPath, List<String> currentChilds)
			throws Exception {
		// 被监听的节点已删除时zkclient传入null
		if (currentChilds == null) {
			currentChilds = new ArrayList<String>();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();			
		Object value;
		String key = null;
		// Children whose data reads as null are left out of the map and get no subscriptions.
		for( String path : currentChilds ){
			key = parentPath + "/" + path;
			value = zkClient.readData(key, true);
	        if (value != null) {
	            map.put(path, value);
	            // Checking the shared maps keeps repeated child changes from subscribing the same
	            // child path again.
	            if(!ConfigReader.dataListenerMap.containsKey(key)){
	            	ZkDataListenerImpl zd = new ZkDataListenerImpl(listener, zkClient);
	            	zkClient.subscribeDataChanges(key, zd);
	            	ConfigReader.dataListenerMap.put(key, zd);
	            }
	            if(!ConfigReader.childListenerMap.containsKey(key)){
	            	ZkChildListenerImpl zi = new ZkChildListenerImpl(listener, zkClient);
	            	zkClient.subscribeChildChanges(parentPath + "/" + path, zi);
	            	ConfigReader.childListenerMap.put(parentPath + "/" + path, zi);
	            }
	        }
	        
		}
		// An empty map is passed when the watched node was deleted.
		listener.onChildChange(parentPath, map);
	}

}
