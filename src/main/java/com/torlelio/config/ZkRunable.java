/*
 * Runs the background loop that takes ZkPath entries from ConfigReader's queue and subscribes
 * listeners for each root, its children and its grandchildren, recording the child and grandchild
 * subscriptions in ConfigReader's shared maps.
 */
package com.torlelio.config;

import java.util.List;

import org.I0Itec.zkclient.ZkClient;

public class ZkRunable implements Runnable {

	private ZkClient zkClient;
	public ZkRunable(ZkClient zkClient) {
		this.zkClient = zkClient;
	}
	
	public void run() {
		
		while ( true ){
			ZkPath zkPath = null;
			try {
				// An interrupt is printed and the loop goes back to waiting, so an interrupt does
				// not stop the thread.
				zkPath = ConfigReader.zkPathQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if( zkPath == null ){
				continue;
			}
			// 监听根节点、其子节点及孙节点的变化
			zkClient.subscribeChildChanges(zkPath.getPath(), new ZkChildListenerImpl(zkPath.getListener(), zkClient));
			// The root subscription is not recorded in the maps. For root "/NamePairRoot", child
			// "a" and grandchild "b", child and data listeners go on "/NamePairRoot/a" and a data
			// listener goes on "/NamePairRoot/a/b".
			List<String> childList = zkClient.getChildren(zkPath.getPath());
			if( childList != null ) {
				for (String path : childList) {
					ZkChildListenerImpl zi = new ZkChildListenerImpl(zkPath.getListener(), zkClient);
					zkClient.subscribeChildChanges(zkPath.getPath() + "/" + path, zi);
					ConfigReader.childListenerMap.put(zkPath.getPath() + "/" + path, zi);
					List<String> grandChildList = zkClient.getChildren(zkPath.getPath() + "/" + path);
					if ( grandChildList != null ) {
						for (String grandChild : grandChildList) {
							ZkDataListenerImpl zd = new ZkDataListenerImpl(zkPath.getListener(), zkClient);
							zkClient.subscribeDataChanges(zkPath.getPath() + "/" + path + "/" + grandChild, zd);
							ConfigReader.dataListenerMap.put(zkPath.getPath() + "/" + path + "/" + grandChild, zd);
						}
					}
					ZkDataListenerImpl zd = new ZkDataListenerImpl(zkPath.getListener(), zkClient);
					zkClient.subscribeDataChanges(zkPath.getPath() + "/" + path, zd);
					ConfigReader.dataListenerMap.put(zkPath.getPath() + "/" + path, zd);
				}
			}

		}
	}
	
	
}
