/*
 * Runs the config and monitor flow against a running zk. It writes three serialized VOs the way
 * the console does, reads them back through ConfigReader, then registers this host as a guard and
 * an app instance under it. Registration happens asynchronously, so main polls the guard node's
 * children until a new one appears.
 */
package com.torlelio;

import com.torlelio.config.ConfigReader;
import com.torlelio.config.DbCfgCache;
import com.torlelio.config.SysProperties;
import com.torlelio.configcenter.vo.ChildSysPairProperty;
import com.torlelio.configcenter.vo.ConnectionPoolProperty;
import com.torlelio.configcenter.vo.NamePairProperty;
import com.torlelio.monitor.sdk.CallBack;
import com.torlelio.monitor.sdk.MonitorClient;
import com.torlelio.monitor.sdk.NetworkUtil;
import com.torlelio.zk.ZkClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.I0Itec.zkclient.ZkClient;

/**
 * 示例：按配置中心控制台的方式写入配置，用ConfigReader读回，再注册守护程序及应用实例。
 * 先启动zk：mvn exec:java@zookeeper
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// zkUrl comes from SysProperties, and the same string is used for every zk access below.
		final String zkUrl = SysProperties.getInstance().getP().getProperty("zkUrl");
		ZkClient zkClient = ZkClientFactory.getInstance().getZkClient(zkUrl, 20000).getZkClient();

		NamePairProperty namePair = new NamePairProperty();
		namePair.setValue("http://127.0.0.1:8080/example");
		write(zkClient, "/NamePairRoot/exampleUrl", namePair);
		ChildSysPairProperty item = new ChildSysPairProperty();
		item.setValue("示例系统");
		write(zkClient, "/ChildSysPairRoot/example/sysname", item);
		ConnectionPoolProperty pool = new ConnectionPoolProperty();
		pool.setDataAliasName("exampleDb");
		pool.setIpUrl("127.0.0.1:3306/example");
		write(zkClient, "/DatabasePoolRoot/exampleDb", pool);

		ConfigReader reader = ConfigReader.me(zkUrl, false);
		// The node is exampleUrl but the lookup uses EXAMPLEURL, relying on the case-insensitive
		// lookup that ConfigReaderTest checks.
		System.out.println("exampleUrl=" + reader.getNamePair("EXAMPLEURL"));
		// The two-argument form resolves /ChildSysPairRoot/example/sysname.
		System.out.println("example.sysname=" + reader.getNamePair("example", "sysname"));
		// loadDbCfg has to run before DbCfgCache is queried; entries are keyed by dataAliasName,
		// not by the node name.
		reader.loadDbCfg();
		System.out.println("exampleDb=" + DbCfgCache.me().get("exampleDb").getIpUrl());

		String guard = MonitorClient.Sys_Guards + "/example/" + NetworkUtil.getLocalIP();
		// Children present before registration are remembered so the loop below reports only the
		// newly added instance node.
		List<String> before = zkClient.exists(guard) ? zkClient.getChildren(guard) : new ArrayList<String>();
		// The callback receives the network once the guard is registered, so the app instance is
		// registered only after its guard exists.
		MonitorClient.registerAsGuard(zkUrl, 8080, null, "example", null, new CallBack() {
			public void exec(String ip, String network) {
				try {
					MonitorClient.register(zkUrl, "exampleApp", "示例应用", 8080, network);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Polls up to 100 times at 200 ms each, about 20 seconds, and main ends whether or not an
		// instance appeared.
		for (int i = 0; i < 100; i++) {
			List<String> instances = zkClient.exists(guard) ? zkClient.getChildren(guard) : new ArrayList<String>();
			instances.removeAll(before);
			if (!instances.isEmpty()) {
				System.out.println("已注册:" + guard + "/" + instances.get(0));
				break;
			}
			Thread.sleep(200);
		}
	}

	private static void write(ZkClient zkClient, String path, Object data) {
		// Passing true also creates missing parent nodes; writeData then overwrites any existing
		// data.
		if (!zkClient.exists(path)) {
			zkClient.createPersistent(path, true);
		}
		zkClient.writeData(path, data);
	}
}
