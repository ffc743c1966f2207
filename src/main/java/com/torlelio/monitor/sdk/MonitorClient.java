/*
 * Static entry points that register an application or a guard in ZooKeeper and remove an
 * application node. Each register method checks that network is non-blank, then hands the work to
 * a new named thread, so it returns before registration happens and failures show only as printed
 * output. Applications register under a guard's node, so the guard for the same host and network
 * has to be registered with registerAsGuard first. Version.print runs once, when the class is
 * initialized.
 */
package com.torlelio.monitor.sdk;

import com.torlelio.config.Version;
import com.torlelio.zk.ZkClientFactory;
import com.torlelio.zk.ZkClientWrapper;

import java.io.File;

public class MonitorClient {
	/**
	 * Root path shared by guard and application nodes; both runnables build their paths from it.
	 */
	public static final String Sys_Guards = "/Sys_Guards";
	/**
	 * The network on which both runnables also require the local IP's first octet to match
	 * zkUrl's.
	 */
	public static final String Default_NetWork = "健康之路";

	static {
		Version.print();
	}

	/**
	 * Passes an empty remark and no appServerName, so the stored appServerName falls back to
	 * appName.
	 */
	public static void register(String zkUrl, String appId, String appName,
			int serverPort, String network) throws Exception {

		if (network == null || network.trim().equals("")) {
			System.out.println("NetWork节点设置的路径不能为空");
			return;
		}

		Thread t = new Thread(new AppRegisterRunnable(zkUrl, appId, appName,
				serverPort, network, "", null));
		t.setName("A-MonitorClient-" + zkUrl + "-" + appId);
		t.start();
	}

	public static void register(String zkUrl, String appId, String appName,
			int serverPort, String network, String remark, String appServerName)
			throws Exception {
		if (network == null || network.trim().equals("")) {
			System.out.println("NetWork节点设置的路径不能为空");
			return;
		}

		Thread t = new Thread(new AppRegisterRunnable(zkUrl, appId, appName,
				serverPort, network, remark, appServerName));
		t.setName("A-MonitorClient-" + zkUrl + "-" + appId);
		t.start();
	}

	public static void register(String zkUrl, String appId, String appName,
			int serverPort, String network, String remark) throws Exception {
		if (network == null || network.trim().equals("")) {
			System.out.println("NetWork节点设置的路径不能为空");
			return;
		}

		Thread t = new Thread(new AppRegisterRunnable(zkUrl, appId, appName,
				serverPort, network, remark, null));
		t.setName("A-MonitorClient-" + zkUrl + "-" + appId);
		t.start();
	}

	public static void registerAsGuard(String zkUrl, int serverPort,
			String workspace, String network, String ip, CallBack callBack) throws Exception {
		
		if (network == null || network.trim().equals("")) {
			System.out.println("NetWork节点设置的路径不能为空");
			return;
		}
		
		// A blank workspace defaults to the parent of user.dir, the same fallback the guard data
		// uses.
		if (workspace == null|| workspace.trim().equals("")) {
			String userDir = System.getProperty("user.dir");
			String fileSeparator = System.getProperty("file.separator");
			int endIndex = userDir.lastIndexOf(fileSeparator);
			workspace = userDir.substring(0, endIndex);
		}

		// Registration is skipped when the workspace path does not exist on disk.
		try {
			File file = new File(workspace);
			if (!file.exists()) {
				System.out.println("默认工作区workspace节点设置的路径不存在");
				return;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return;
		}
		Thread t = new Thread(new GuardRegisterRunnable(zkUrl, serverPort,
				workspace, network, ip, callBack));
		t.setName("A-Guard-" + zkUrl);
		t.start();
	}

	/**
	 * Runs on the caller's thread and rethrows any failure, unlike the register methods.
	 */
	public static void unRegister(String zkUrl, String network, String ip,
			String appId) throws Exception {
		try {
			ZkClientWrapper wrapper = ZkClientFactory.getInstance()
					.getZkClient(zkUrl);
			wrapper.delete(Sys_Guards + "/" + network + "/" + ip + "/" + appId);
		} catch (Exception e) {
			throw e;
		}
	}
}
