package com.torlelio.monitor.sdk;

import com.common.json.JSONObject;
import com.torlelio.zk.AbstractZkStateListener;
import com.torlelio.zk.ZkClientFactory;
import com.torlelio.zk.ZkClientWrapper;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import org.apache.zookeeper.Watcher;

public class AppRegisterRunnable implements Runnable {

	private String appId;// 应用代码
	private String appName;// 应用名称
	private int serverPort;// 应用服务监听端口
	private String zkUrl;// 注册服务所在zk地址
	private String network;
	private String remark;
	private String appServerName;

	public AppRegisterRunnable(String zkUrl, String appId, String appName,
			int serverPort, String network, String remark, String appServerName) {
		this.zkUrl = zkUrl;
		this.appId = appId;
		this.appName = appName;
		this.serverPort = serverPort;
		this.network = network;
		this.remark = remark;
		this.appServerName = appServerName;
	}

	/**
	 * appPath is user.dir cut at its last separator, i.e. its parent: /opt/apps/shop/bin gives
	 * /opt/apps/shop. appProcessId is the runtime name before '@', which in the usual pid@host
	 * form gives 12345 for 12345@host.
	 */
	private String buildRegisterData(String ip) throws Exception {
		JSONObject json = new JSONObject();
		json.put("appId", appId);
		json.put("appName", appName);
		String userDir = System.getProperty("user.dir");
		String fileSeparator = System.getProperty("file.separator");
		int endIndex = userDir.lastIndexOf(fileSeparator);
		json.put("appPath", userDir.substring(0, endIndex));
		RuntimeMXBean rtmxb = ManagementFactory.getRuntimeMXBean();
		int index = rtmxb.getName().indexOf("@");
		json.put("appProcessId", rtmxb.getName().substring(0, index));
		json.put("serverPort", serverPort);
		json.put("startTime", new Timestamp(rtmxb.getStartTime()));
		json.put("ip", ip == null ? "0.0.0.0" : ip);
		json.put("outerIp", "");
		json.put("remark", remark == null ? "" : remark);
		json.put("appServerName", appServerName == null ? appName
				: appServerName);
		json.put("os", System.getProperty("os.name"));
		try {
			// A failure detecting the container is stored as an empty string instead of aborting
			// registration.
			json.put("container", ServerDetector.getServerId());
		} catch (Exception e) {
			json.put("container", "");
		}
		return json.toString();
	}

	@Override
	public void run() {
		final String ip = NetworkUtil.getLocalIP();
		try {
			if (ip.equalsIgnoreCase("0.0.0.0")
					|| (!zkUrl.split("\\.")[0].equals(ip.split("\\.")[0])&&network.equals(MonitorClient.Default_NetWork))) {
				System.out.println(ip + "与" + zkUrl + "不在同一网段，不进行注册");
				return;
			}
		} catch (Exception e) {
			// Unlike guard registration, an exception in the check is only printed and
			// registration still goes ahead.
			System.out.println("实例启动注册异常:" + e.getMessage());
		}

		while (true) {
			try {
				final ZkClientWrapper wrapper = ZkClientFactory.getInstance()
						.getZkClient(zkUrl, 20000);
				String localIp = null;
				// 守护程序未按本机IP注册时，尝试本机其他IP
				if (!wrapper.exists(MonitorClient.Sys_Guards + "/" + network
						+ "/" + ip)) {
					// Starts from the first IP, so if no other local IP has a guard node either,
					// the check below reports the first one.
					localIp = ip;
					List<String> ipList = NetworkUtil.getLocalIPList();
					for (String otherIp : ipList) {
						if (wrapper.exists(MonitorClient.Sys_Guards + "/"
								+ network + "/" + otherIp)) {
							localIp = otherIp;
							break;
						}
					}
				} else {
					localIp = ip;
				}

				// The random UUID suffix keeps several instances of the same appId on one host
				// apart.
				final String instanceId = MonitorClient.Sys_Guards + "/"
						+ network + "/" + localIp + "/" + appId + "-"
						+ UUID.randomUUID().toString();

				if (!wrapper.exists(MonitorClient.Sys_Guards + "/" + network
						+ "/" + localIp)) {
					System.out.println("守护程序未先注册,ip=" + localIp);
				} else {
					// localIp is reassigned above, so this unchanging copy is what the listener
					// below can capture.
					final String ipClone = localIp;
					wrapper.createEphemeral(instanceId,
							buildRegisterData(ipClone));
					// On a new session the node is deleted and recreated under the same id with
					// fresh data, so the registration survives a session loss.
					wrapper.subscribeStateChanges(new AbstractZkStateListener() {
						@Override
						public void handleNewSession() throws Exception {
							wrapper.delete(instanceId);
							wrapper.createEphemeral(instanceId,
									buildRegisterData(ipClone));
							System.out.println("重新注册成功:" + instanceId);
						}

						@Override
						public void handleStateChanged(Watcher.Event.KeeperState paramKeeperState)
								throws Exception {
							System.out.println("handleStateChanged:"+paramKeeperState);
						}

					});

					String registerData = wrapper.getZkClient().readData(instanceId);

					System.out.println("注册标识:" + instanceId);
					System.out.println("注册信息:" + registerData);
				}
				// Reached whether or not a guard node was found, so only an exception leads to
				// another attempt.
				return;
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}

			try {
				// Waits two seconds between failed attempts; an interrupt is printed and the loop
				// continues.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
