/*
 * Names the hosting server by probing SERVERS in table order and returning the id of the first
 * whose marker class can be loaded.
 */
package com.torlelio.monitor.sdk;

/**
 * 检测当前JVM所在的应用服务器或Servlet容器
 */
public class ServerDetector {

	/** 服务器标识及其特有的类 */
	private static final String[][] SERVERS = {
			{ "tomcat", "org.apache.catalina.startup.Bootstrap" },
			{ "jetty", "org.eclipse.jetty.server.Server" },
			{ "jboss", "org.jboss.Main" },
			{ "wildfly", "org.jboss.modules.Main" },
			{ "weblogic", "weblogic.Server" },
			{ "websphere", "com.ibm.websphere.product.VersionInfo" },
			{ "glassfish", "com.sun.appserv.server.util.Version" },
			{ "resin", "com.caucho.server.resin.Resin" } };

	/**
	 * 返回能加载到其特有类的服务器标识，都没有时返回空串
	 * @return
	 */
	public static String getServerId() {
		for (String[] server : SERVERS) {
			try {
				// Passing false loads the class without running its static initializers; the first
				// hit returns, so table order decides when several marker classes are visible.
				Class.forName(server[1], false, ServerDetector.class.getClassLoader());
				return server[0];
			} catch (ClassNotFoundException e) {
				// 不是该服务器
			}
		}
		return "";
	}
}
