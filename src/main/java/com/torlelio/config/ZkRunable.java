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
				zkPath = ConfigReader.zkPathQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if( zkPath == null ){
				continue;
			}
			// 监听根节点、其子节点及孙节点的变化
			zkClient.subscribeChildChanges(zkPath.getPath(), new ZkChildListenerImpl(zkPath.getListener(), zkClient));
			List<String> list1 = zkClient.getChildren(zkPath.getPath());
			if( list1 != null ) {
				for (String path : list1) {
					ZkChildListenerImpl zi = new ZkChildListenerImpl(zkPath.getListener(), zkClient);
					zkClient.subscribeChildChanges(zkPath.getPath() + "/" + path, zi);
					ConfigReader.childListenerMap.put(zkPath.getPath() + "/" + path, zi);
					List<String> list3 = zkClient.getChildren(zkPath.getPath() + "/" + path);
					if ( list3 != null ) {
						for (String path3 : list3) {
							ZkDataListenerImpl zd = new ZkDataListenerImpl(zkPath.getListener(), zkClient);
							zkClient.subscribeDataChanges(zkPath.getPath() + "/" + path + "/" + path3, zd);
							ConfigReader.dataListenerMap.put(zkPath.getPath() + "/" + path + "/" + path3, zd);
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
