package com.torlelio.config;

import java.util.HashMap;

/**
 * Called by ZkChildListenerImpl and ZkDataListenerImpl. currentChilds maps child name to data,
 * with null-data children left out.
 */
public interface ZkListener {

	/**
	 * 子节点变化时的回调方法
	 * @param parentPath
	 * @param currentChilds
	 */
	public void onChildChange(String parentPath, HashMap<String, Object> currentChilds);
	
	/**
	 * 数据节点变化时的回调方法
	 * @param dataPath
	 * @param data
	 */
	public void onDataChange(String dataPath, Object data);
	
	/**
	 * 当前节点被删除时的回调方法
	 * @param dataPath
	 */
	public void onDataDeleted(String dataPath);
}
