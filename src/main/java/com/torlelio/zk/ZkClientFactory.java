/*
 * Process-wide singleton that caches one ZkClientWrapper per zk address; the first request
 * connects, and later requests for that address reuse the connection.
 */
package com.torlelio.zk;

import java.util.concurrent.ConcurrentHashMap;

import org.I0Itec.zkclient.ZkClient;

/**
 * ZkClient工厂，每个zk地址对应一个连接，首次获取时创建，之后复用。
 */
public class ZkClientFactory {

	private ConcurrentHashMap<String, ZkClientWrapper> map = new ConcurrentHashMap<String, ZkClientWrapper>();

	private static final ZkClientFactory instance = new ZkClientFactory();
	public static ZkClientFactory getInstance() {
		return instance;
	}

	private ZkClientFactory() {
	}

	public ZkClientWrapper getZkClient(String url) {
		return getZkClient(url, 20000);
	}

	/**
	 * 根据zk地址获取连接
	 * @param url
	 * @param connectionTimeout 连接超时时间ms
	 * @return
	 */
	public synchronized ZkClientWrapper getZkClient(String url, int connectionTimeout) {
		// Synchronized so that two concurrent first calls cannot build two clients;
		// connectionTimeout matters only on the call that creates the wrapper.
		ZkClientWrapper wrapper = map.get(url);
		if (wrapper == null) {
			wrapper = new ZkClientWrapper(new ZkClient(url, connectionTimeout));
			map.put(url, wrapper);
		}
		return wrapper;
	}
}
