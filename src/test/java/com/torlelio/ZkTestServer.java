/*
 * Starts one embedded zk server lazily for the whole test JVM, on a free port with data in a temp
 * directory. It gives tests its client, a url for the code under test and a bounded polling
 * helper.
 */
package com.torlelio;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.ZkServer;

/**
 * 测试用内嵌zk，整个测试JVM共用一个，端口随机，数据放在临时目录
 */
public class ZkTestServer {

	private static ZkServer server;

	public static synchronized ZkClient zkClient() throws Exception {
		if (server == null) {
			int port;
			// Port 0 lets the OS choose a free port; the socket closes before zk binds that port.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			File dir = Files.createTempDirectory("zk").toFile();
			server = new ZkServer(dir + "/data", dir + "/log", zk -> { }, port);
			server.start();
		}
		return server.getZkClient();
	}

	/** 被测代码使用的zk地址，host区分各自的连接 */
	public static String url(String host) throws Exception {
		zkClient();
		return host + ":" + server.getPort();
	}

	/** 有限次轮询，等待异步结果 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls at most 100 times at 100 ms each, then checks once more, so a condition that turns
		// true during the last sleep still passes.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		if (!condition.call()) {
			throw new AssertionError("等待超时");
		}
	}
}
