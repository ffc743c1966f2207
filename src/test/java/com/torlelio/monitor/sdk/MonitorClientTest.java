/*
 * Integration tests for MonitorClient against the embedded zk. Guards are registered at
 * Sys_Guards/network/host, and app instances are registered as ephemeral children of the local
 * host's guard. Registration is asynchronous, so tests wait on the CallBack list or on zk
 * children. Nodes and callbacks persist in the shared server across tests, so each test uses its
 * own network name.
 */
package com.torlelio.monitor.sdk;

import static com.torlelio.ZkTestServer.waitFor;
import static org.junit.Assert.*;

import com.common.json.JSONObject;
import com.torlelio.ZkTestServer;
import com.torlelio.zk.ZkClientFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.exception.ZkNoNodeException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher.Event.EventType;
import org.apache.zookeeper.Watcher.Event.KeeperState;
import org.apache.zookeeper.data.Stat;
import org.junit.BeforeClass;
import org.junit.Test;

public class MonitorClientTest {

	private static ZkClient zk;
	private static String zkUrl;
	private static String workspace;
	/**
	 * Instances land under the guard for this host's first non-loopback IPv4, and a guard
	 * registered with a null host uses the same address.
	 */
	private static final String localIp = NetworkUtil.getLocalIP();
	private static final List<String> callBacks = new CopyOnWriteArrayList<String>();
	private static final CallBack callBack = new CallBack() {
		public void exec(String ip, String network) {
			callBacks.add(ip + "@" + network);
		}
	};

	@BeforeClass
	public static void start() throws Exception {
		zk = ZkTestServer.zkClient();
		zkUrl = ZkTestServer.url("127.0.0.1");
		// The workspace must exist, or guard registration is refused.
		workspace = Files.createTempDirectory("workspace").toString();
	}

	private static JSONObject json(String path) {
		// Guard and instance nodes hold their fields as a JSON string.
		return new JSONObject((String) zk.readData(path));
	}

	/** 注册本机守护程序并等待回调 */
	private static void registerGuard(String network) throws Exception {
		MonitorClient.registerAsGuard(zkUrl, 8000, workspace, network, null, callBack);
		waitFor(() -> callBacks.contains(localIp + "@" + network));
	}

	/** 注册应用实例，返回实例节点名 */
	private static String registerApp(String network, String appId) throws Exception {
		String guard = MonitorClient.Sys_Guards + "/" + network + "/" + localIp;
		MonitorClient.register(zkUrl, appId, "应用" + appId, 8081, network, "备注", null);
		// Instance node names start with appId followed by a dash; the helper waits for one and
		// then returns its name.
		waitFor(() -> zk.getChildren(guard).stream().anyMatch(c -> c.startsWith(appId + "-")));
		return zk.getChildren(guard).stream().filter(c -> c.startsWith(appId + "-")).findFirst().get();
	}

	/** 等待注册线程结束 */
	private static void joinRegisterThread(String appId) throws Exception {
		// Registration runs on a thread named A-MonitorClient-url-appId; joining it, with a 10 s
		// cap, lets negative checks run only after registration has finished.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("A-MonitorClient-" + zkUrl + "-" + appId)) {
				t.join(10000);
			}
		}
	}

	@Test
	public void guardIsRegisteredThenUpdatedKeepingRemark() throws Exception {
		String node = MonitorClient.Sys_Guards + "/guardNet/host-a";
		MonitorClient.registerAsGuard(zkUrl, 8000, workspace, "guardNet", "host-a", callBack);
		waitFor(() -> callBacks.contains("host-a@guardNet"));
		JSONObject guard = json(node);
		assertEquals(workspace, guard.getString("appPath"));
		assertEquals(8000, guard.getInt("serverPort"));
		assertEquals("host-a", guard.getString("ip"));
		assertEquals(System.getProperty("os.name"), guard.getString("os"));

		// Edits remark and outerIp as a console would; registering again with port 8001 has to
		// update the port but keep both fields.
		guard.put("remark", "机房A");
		guard.put("outerIp", "outer-a");
		zk.writeData(node, guard.toString());
		callBacks.clear();
		MonitorClient.registerAsGuard(zkUrl, 8001, workspace, "guardNet", "host-a", callBack);
		waitFor(() -> callBacks.contains("host-a@guardNet"));
		guard = json(node);
		assertEquals(8001, guard.getInt("serverPort"));
		assertEquals("机房A", guard.getString("remark"));
		assertEquals("outer-a", guard.getString("outerIp"));
	}

	@Test
	public void guardNeedsNetworkAndExistingWorkspace() throws Exception {
		// A blank network and a missing workspace each stop registration, so no node appears under
		// either network.
		MonitorClient.registerAsGuard(zkUrl, 8000, workspace, " ", "host-b", callBack);
		MonitorClient.registerAsGuard(zkUrl, 8000, new File(workspace, "missing").getPath(), "noWorkspaceNet", "host-b", callBack);
		assertFalse(zk.exists(MonitorClient.Sys_Guards + "/noWorkspaceNet"));
		assertFalse(zk.exists(MonitorClient.Sys_Guards + "/ /host-b"));
	}

	@Test
	public void instanceIsRegisteredUnderThisHostsGuard() throws Exception {
		registerGuard("appNet");
		String node = MonitorClient.Sys_Guards + "/appNet/" + localIp + "/" + registerApp("appNet", "app1");
		Stat stat = new Stat();
		JSONObject app = new JSONObject((String) zk.readData(node, stat));
		// A non-zero ephemeral owner shows that the instance node is ephemeral and tied to a
		// session.
		assertNotEquals(0, stat.getEphemeralOwner());
		assertEquals("app1", app.getString("appId"));
		assertEquals("应用app1", app.getString("appName"));
		assertEquals(8081, app.getInt("serverPort"));
		assertEquals("备注", app.getString("remark"));
		assertEquals("应用app1", app.getString("appServerName"));
	}

	@Test
	public void instanceIsNotRegisteredWithoutGuardOrOutsideDefaultNetwork() throws Exception {
		MonitorClient.register(zkUrl, "noGuardApp", "无守护", 8081, "noGuardNet");
		// The default network's guard exists, yet defaultNetApp must not appear under it, so
		// nothing is registered in Default_NetWork.
		zk.createPersistent(MonitorClient.Sys_Guards + "/" + MonitorClient.Default_NetWork + "/" + localIp, true);
		MonitorClient.register(zkUrl, "defaultNetApp", "默认网络", 8081, MonitorClient.Default_NetWork);
		joinRegisterThread("noGuardApp");
		joinRegisterThread("defaultNetApp");
		assertFalse(zk.exists(MonitorClient.Sys_Guards + "/noGuardNet"));
		assertTrue(zk.getChildren(MonitorClient.Sys_Guards + "/" + MonitorClient.Default_NetWork + "/" + localIp).isEmpty());
	}

	@Test
	public void instanceIsRegisteredAgainAfterNewSession() throws Exception {
		registerGuard("sessionNet");
		String node = MonitorClient.Sys_Guards + "/sessionNet/" + localIp + "/" + registerApp("sessionNet", "app2");
		long owner = owner(node);
		// Feeding an Expired event to this url's factory client simulates a lost session; the
		// instance must come back with a different session as owner.
		ZkClientFactory.getInstance().getZkClient(zkUrl).getZkClient()
				.process(new WatchedEvent(EventType.None, KeeperState.Expired, null));
		waitFor(() -> owner(node) != 0 && owner(node) != owner);
	}

	/**
	 * Returns 0 for a missing node, so the wait above needs the node to exist again under a new
	 * owner.
	 */
	private static long owner(String path) {
		Stat stat = new Stat();
		try {
			zk.readData(path, stat);
		} catch (ZkNoNodeException e) {
			return 0;
		}
		return stat.getEphemeralOwner();
	}

	@Test
	public void unRegisterDeletesInstance() throws Exception {
		registerGuard("unRegisterNet");
		String instance = registerApp("unRegisterNet", "app3");
		// Deletes by network, host and instance name, the same three parts that make up the node
		// path.
		MonitorClient.unRegister(zkUrl, "unRegisterNet", localIp, instance);
		assertFalse(zk.exists(MonitorClient.Sys_Guards + "/unRegisterNet/" + localIp + "/" + instance));
	}
}
