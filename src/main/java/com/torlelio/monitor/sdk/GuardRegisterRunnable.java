/*
 * Registers this host's guard in ZooKeeper as a node /Sys_Guards/<network>/<ip>, created with
 * createPersistent, holding JSON about the process, and then passes the IP and network to the
 * callback. run uses the given IP or the local one and applies the same first-octet check against
 * zkUrl as application registration. It creates the two parent nodes when absent, then rewrites an
 * existing node while keeping its remark and outerIp, or creates a new one. Exceptions in that
 * loop are printed and retried after two seconds, and the callback runs only after a successful
 * write.
 */
package com.torlelio.monitor.sdk;

import com.common.json.JSONObject;
import com.torlelio.zk.ZkClientFactory;
import com.torlelio.zk.ZkClientWrapper;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.sql.Timestamp;

public class GuardRegisterRunnable implements Runnable {
	private int serverPort;// 应用服务监听端口
	private String zkUrl;// 注册服务所在zk地址
	private String workspace;
	private String ip;
	private String network;
	private CallBack callBack;

	public GuardRegisterRunnable(String zkUrl, int serverPort, String workspace, String network, String ip, CallBack callBack) {
		this.zkUrl = zkUrl;
		this.serverPort = serverPort;
		this.workspace = workspace;
		this.ip = ip;
		this.network = network;
		this.callBack = callBack;
	}

	/**
	 * appPath prefers a non-blank workspace and otherwise uses user.dir's parent; a null remark or
	 * outerip is written as an empty string.
	 */
	private String buildRegisterData(String ip, String remark, String outerip) throws Exception {
		JSONObject json = new JSONObject();
		String userDir = System.getProperty("user.dir");
		String fileSeparator = System.getProperty("file.separator");
		int endIndex = userDir.lastIndexOf(fileSeparator);

		json.put("appPath", (workspace == null || workspace.trim().equals("")) ? userDir.substring(0, endIndex) : workspace);
		RuntimeMXBean rtmxb = ManagementFactory.getRuntimeMXBean();
		int index = rtmxb.getName().indexOf("@");
		json.put("appProcessId", rtmxb.getName().substring(0, index));
		json.put("serverPort", serverPort);
		json.put("startTime", new Timestamp(rtmxb.getStartTime()));
		json.put("remark", remark == null ? "" : remark);
		json.put("outerIp", outerip == null ? "" : outerip);
		json.put("ip", ip);
		json.put("os", System.getProperty("os.name"));
		return json.toString();
	}

	@Override
	public void run() {
		// A null ip passed to the constructor means the local IP is looked up.
		final String ip = this.ip == null ? NetworkUtil.getLocalIP() : this.ip;
		try {
			if (ip.equalsIgnoreCase("0.0.0.0")
					|| (!zkUrl.split("\\.")[0].equals(ip.split("\\.")[0])&&network.equals(MonitorClient.Default_NetWork))) {
				System.out.println(ip + "与" + zkUrl + "不在同一网段，不进行注册");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("守护程序启动注册异常:" + e.getMessage());
			// Here an exception in the check ends registration, and the callback is never run.
			return;
		}

		while (true) {
			try {
				ZkClientWrapper wrapper = ZkClientFactory.getInstance()
						.getZkClient(zkUrl, 20000);

				// Each parent is checked and created in turn because the instance node sits two
				// levels below the root.
				if (!wrapper.exists(MonitorClient.Sys_Guards)) {
					wrapper.createPersistent(MonitorClient.Sys_Guards);
				}

				if (!wrapper.exists(MonitorClient.Sys_Guards + "/" + network)) {
					wrapper.createPersistent(MonitorClient.Sys_Guards + "/" + network);
				}

				final String instanceId = MonitorClient.Sys_Guards + "/" + network + "/" + ip;

				// Re-registering keeps remark and outerIp already stored on the node and refreshes
				// the process id, port, start time and path.
				if (wrapper.exists(instanceId)) {
					// 进行信息更新
					JSONObject jsonObject = new JSONObject((String) wrapper.readData(instanceId));
					wrapper.writeData(
							instanceId,
							buildRegisterData(ip, jsonObject.getString("remark"), jsonObject.isNull("outerIp") ? "" : jsonObject
									.getString("outerIp")));
					System.out.println("更新注册信息");
				} else {
					// First registration writes empty remark and outerIp.
					wrapper.createPersistent(instanceId,
							buildRegisterData(ip, null, null));
					String registerData = wrapper.getZkClient().readData(instanceId);
					System.out.println("注册信息:" + registerData);
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				try {
					Thread.sleep(2000);
					// Retries the whole step, parent creation included.
					continue;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					continue;
				}
			}

			// Runs once, after the node was written without an exception.
			callBack.exec(ip, network);
			return;
		}
	}
}
