package com.torlelio.config;

/**
 * 名称映射回调接口
 */
public interface NamePairCallBack {
	/**
	 * 数据变更回调方法
	 * @param parentPath
	 * @param data
	 */
	public void onDataChange(String parentPath, Object data);
	
	/**
	 * 数据删除回调方法
	 * @param parentPath
	 */
	public void onDataDeleted(String parentPath);
}
