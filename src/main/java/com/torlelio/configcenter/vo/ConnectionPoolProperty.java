/*
 * Plain serializable holder for one connection pool's settings: names, driver, credentials,
 * address, pool sizes, lifetime, a SQL string and whether to wait when the pool is exhausted. It
 * has no logic beyond getters and setters, and nothing here checks values, so rules such as
 * minIdle not exceeding maxConnet, or maxliveTime being positive, are left to whoever builds or
 * reads the object.
 */
package com.torlelio.configcenter.vo;

import java.io.Serializable;

/**
 * 描述：主要用于分库时，连接池的属性信息
 */
public class ConnectionPoolProperty implements Serializable {

	/**
	 * Kept fixed so that serialized copies still load after unrelated code changes; changing or
	 * removing fields can still break older serialized data.
	 */
	private static final long serialVersionUID = 1L;

	private String dataName;
	private String dataAliasName;
	private String driverName;
	private String userName;
	/**
	 * Stored as a plain string and, being a non-transient field, written out with the rest of the
	 * object when it is serialized.
	 */
	private String password;
	private String ipUrl; // ip及数据库
	/**
	 * Zero is the default when no setter is called.
	 */
	private int maxConnet; // 配置的最大连接数
	private int minIdle; // 配置的最小连接数
	private int maxliveTime; // 配置的最大存活时间s
	private String sqlTest;
	private boolean connetRequest; // 当连接耗尽时，是否需要等待

	public int getMaxConnet() {
		return maxConnet;
	}

	public void setMaxConnet(int maxConnet) {
		this.maxConnet = maxConnet;
	}

	public int getMinIdle() {
		return minIdle;
	}

	public void setMinIdle(int minIdle) {
		this.minIdle = minIdle;
	}

	public int getMaxliveTime() {
		return maxliveTime;
	}

	public void setMaxliveTime(int maxliveTime) {
		this.maxliveTime = maxliveTime;
	}

	public boolean isConnetRequest() {
		return connetRequest;
	}

	public void setConnetRequest(boolean connetRequest) {
		this.connetRequest = connetRequest;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getDataAliasName() {
		return dataAliasName;
	}

	public void setDataAliasName(String dataAliasName) {
		this.dataAliasName = dataAliasName;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIpUrl() {
		return ipUrl;
	}

	public void setIpUrl(String ipUrl) {
		this.ipUrl = ipUrl;
	}

	public String getSqlTest() {
		return sqlTest;
	}

	public void setSqlTest(String sqlTest) {
		this.sqlTest = sqlTest;
	}

}
