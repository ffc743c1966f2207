package com.common.json;

/**
 * 替代实现（stub）：外部公共库 com.common.json.JSONObject 的替身，
 * 直接沿用 org.json.JSONObject，只提供本项目调用的两个构造方法。
 */
public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
		super();
	}

	public JSONObject(String source) {
		super(source);
	}
}
