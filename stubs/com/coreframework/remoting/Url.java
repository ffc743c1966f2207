package com.coreframework.remoting;

import java.io.Serializable;

/**
 * 替代实现（stub）：外部远程调用框架 com.coreframework.remoting.Url 的替身，
 * 只保存订阅者的ip与端口。
 */
public class Url implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ip;
	private int port;

	public Url(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	@Override
	public String toString() {
		return ip + ":" + port;
	}
}
