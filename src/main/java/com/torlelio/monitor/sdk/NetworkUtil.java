/*
 * Collects the host's IPv4 addresses by walking every network interface, and picks the first one
 * outside 127.x as the local IP.
 */
package com.torlelio.monitor.sdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本机网络地址工具
 */
public class NetworkUtil {

	/**
	 * 本机第一个非回环IPv4地址，没有时返回0.0.0.0
	 * @return
	 */
	public static String getLocalIP() {
		for (String ip : getLocalIPList()) {
			if (!ip.startsWith("127.")) {
				return ip;
			}
		}
		return "0.0.0.0";
	}

	/**
	 * 本机所有IPv4地址
	 * @return
	 */
	public static List<String> getLocalIPList() {
		List<String> list = new ArrayList<String>();
		// A failure is only printed, and the addresses gathered so far are returned, possibly
		// none, in which case getLocalIP gives 0.0.0.0.
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						list.add(address.getHostAddress());
					}
				}
			}
		} catch (Exception e) {
			System.out.println("获取本机IP异常:" + e.getMessage());
		}
		return list;
	}
}
