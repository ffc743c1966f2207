/*
 * Integration tests for ConfigReader against the shared embedded zk. A console client writes VOs
 * as the config center would, and the assertions read them back through the reader, its caches and
 * its callbacks. start writes three name pairs before building the reader, so they exist at load
 * time; later edits arrive through zk watches, which is why tests poll with waitFor. The reader,
 * caches and listener map are static, so tests share state and each one uses its own node names.
 */
package com.torlelio.config;

import static com.torlelio.ZkTestServer.waitFor;
import static org.junit.Assert.*;

import com.torlelio.ZkTestServer;
import com.torlelio.configcenter.vo.ChildSysPairProperty;
import com.torlelio.configcenter.vo.ConnectionPoolProperty;
import com.torlelio.configcenter.vo.NamePairProperty;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.I0Itec.zkclient.ZkClient;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigReaderTest {

	private static ZkClient console;
	private static ConfigReader reader;
	/**
	 * Copy-on-write because callbacks append from zk event threads while test threads read the
	 * list.
	 */
	private static final List<String> events = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		console = ZkTestServer.zkClient();
		write("/NamePairRoot/startName", namePair("start"));
		write("/NamePairRoot/changedName", namePair("old"));
		write("/NamePairRoot/deletedName", namePair("gone"));
		reader = ConfigReader.me(ZkTestServer.url("localhost"), new NamePairCallBack() {
			public void onDataChange(String parentPath, Object data) {
				events.add("change " + parentPath + "=" + ((NamePairProperty) data).getValue());
			}

			public void onDataDeleted(String parentPath) {
				events.add("delete " + parentPath);
			}
		});
	}

	/** 按配置中心控制台的方式写入序列化的VO */
	private static void write(String path, Object data) {
		if (!console.exists(path)) {
			console.createPersistent(path, true);
		}
		console.writeData(path, data);
	}

	private static NamePairProperty namePair(String value) {
		NamePairProperty p = new NamePairProperty();
		p.setValue(value);
		return p;
	}

	private static ChildSysPairProperty item(String value) {
		ChildSysPairProperty p = new ChildSysPairProperty();
		p.setValue(value);
		return p;
	}

	@Test
	public void namePairsPresentAtStartAreReadIgnoringCase() throws Exception {
		// me with the same url returns the instance built in start; STARTNAME matches startName,
		// and the list is keyed in lower case.
		assertSame(reader, ConfigReader.me(ZkTestServer.url("localhost")));
		assertEquals("start", reader.getNamePair("STARTNAME"));
		assertEquals("start", reader.getUrlNamePairList().get("startname").getValue());
		try {
			reader.getNamePair("noSuchName");
			fail();
		} catch (Exception e) {
			assertEquals("未找到noSuchName的名称映射", e.getMessage());
		}
	}

	@Test
	public void subsystemItemIsLoadedOnFirstUse() throws Exception {
		// These items are written after the reader started, so the two-argument getNamePair has to
		// load sysA on first use; its sysname item is also exported as a system property.
		write("/ChildSysPairRoot/sysA/url", item("http://a"));
		write("/ChildSysPairRoot/sysA/sysname", item("系统A"));
		assertEquals("http://a", reader.getNamePair("sysA", "URL"));
		assertEquals("系统A", System.getProperty("sysname"));
		try {
			reader.getNamePair("sysA", "noSuchItem");
			fail();
		} catch (Exception e) {
			assertEquals("未找到sysA系统的noSuchItem的名称映射", e.getMessage());
		}
	}

	@Test
	public void dbCfgIsKeyedByDataAliasName() throws Exception {
		ConnectionPoolProperty pool = new ConnectionPoolProperty();
		// The alias OrderDb is found under orderdb, so DbCfgCache keys are lower-cased, and the
		// node name pool1 plays no part.
		pool.setDataAliasName("OrderDb");
		pool.setIpUrl("db:3306/order");
		write("/DatabasePoolRoot/pool1", pool);
		assertTrue(reader.loadDbCfg());
		assertEquals("db:3306/order", DbCfgCache.me().get("orderdb").getIpUrl());
	}

	@Test
	public void namePairChangesReachCacheAndCallBack() throws Exception {
		// Waits for data watchers on both nodes, or the write and delete below could happen before
		// anything watches them.
		waitFor(() -> ConfigReader.dataListenerMap.containsKey("/NamePairRoot/changedName")
				&& ConfigReader.dataListenerMap.containsKey("/NamePairRoot/deletedName"));
		console.writeData("/NamePairRoot/changedName", namePair("new"));
		console.delete("/NamePairRoot/deletedName");
		// addedName is a new node, so it can reach the cache only through the root's child watch.
		console.createPersistent("/NamePairRoot/addedName", namePair("added"));
		// NamePairCache is keyed by the bare node name, without the root path.
		waitFor(() -> "new".equals(NamePairCache.me().get("changedName")));
		waitFor(() -> NamePairCache.me().get("deletedName") == null);
		waitFor(() -> "added".equals(NamePairCache.me().get("addedName")));
		waitFor(() -> events.contains("change /NamePairRoot/changedName=new"));
		waitFor(() -> events.contains("delete /NamePairRoot/deletedName"));
	}

	@Test
	public void namePairListenerWithoutCallBackStillUpdatesCache() {
		// me(url)与me(url, true)构造的监听器没有回调
		NamePairZkListener listener = new NamePairZkListener(null);
		// Called directly without zk: the cache still changes, and the null callback is skipped.
		listener.onDataChange("/NamePairRoot/quietName", namePair("quiet"));
		assertEquals("quiet", NamePairCache.me().get("quietName"));
		listener.onDataDeleted("/NamePairRoot/quietName");
		assertNull(NamePairCache.me().get("quietName"));
	}

	@Test
	public void subsystemItemChangeReachesCache() throws Exception {
		write("/ChildSysPairRoot/sysB/timeout", item("10"));
		assertEquals("10", reader.getNamePair("sysB", "timeout"));
		waitFor(() -> ConfigReader.dataListenerMap.containsKey("/ChildSysPairRoot/sysB/timeout"));
		console.writeData("/ChildSysPairRoot/sysB/timeout", item("20"));
		// Subsystem items are cached in SysCfgCache under sys.item keys, here sysB.timeout.
		waitFor(() -> "20".equals(SysCfgCache.me().get("sysB.timeout")));
	}

	@Test
	public void addPathWatchesCallersOwnListener() throws Exception {
		final List<String> seen = new CopyOnWriteArrayList<String>();
		write("/OwnRoot/first", "1");
		reader.addPath("/OwnRoot", new ZkListener() {
			public void onChildChange(String parentPath, HashMap<String, Object> currentChilds) {
				seen.addAll(currentChilds.keySet());
			}

			public void onDataChange(String dataPath, Object data) {
				seen.add(dataPath + "=" + data);
			}

			public void onDataDeleted(String dataPath) {
			}
		});
		// The data watch on first has to exist before it is rewritten, or onDataChange would never
		// fire.
		waitFor(() -> ConfigReader.dataListenerMap.containsKey("/OwnRoot/first"));
		console.writeData("/OwnRoot/first", "2");
		console.createPersistent("/OwnRoot/second", "3");
		// second arrives by name through onChildChange, while first's new value arrives through
		// onDataChange as path=data.
		waitFor(() -> seen.contains("/OwnRoot/first=2") && seen.contains("second"));
	}

	@Test
	public void sysPropertiesAndVersion() {
		// Both reads expect the zkUrl from the properties file on the test class path, before and
		// after newInstance.
		assertEquals("127.0.0.1:2181", SysProperties.getInstance().getP().getProperty("zkUrl"));
		SysProperties.newInstance();
		assertEquals("127.0.0.1:2181", SysProperties.getInstance().getP().getProperty("zkUrl"));
		Version.print();
		assertEquals("api-config-1.0[Build 2015.06.10]", System.getProperty("_Version_Config"));
	}

	@Test
	public void sysPropertiesMissingFromClassPathGiveEmptySettings() throws Exception {
		URL classes = SysProperties.class.getProtectionDomain().getCodeSource().getLocation();
		// A null parent keeps loading from delegating to the application loader, so SysProperties
		// is defined afresh; findResource hides only its properties file.
		ClassLoader withoutProperties = new URLClassLoader(new URL[] { classes }, null) {
			public URL findResource(String name) {
				return SysProperties.SYS_properties.equals(name) ? null : super.findResource(name);
			}
		};
		// Initializing in the isolated loader runs the static setup without the file, and
		// getInstance then yields empty Properties instead of failing.
		Class<?> c = Class.forName(SysProperties.class.getName(), true, withoutProperties);
		Object instance = c.getMethod("getInstance").invoke(null);
		assertTrue(((Properties) c.getMethod("getP").invoke(instance)).isEmpty());
	}
}
