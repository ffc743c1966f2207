/*
 * Serializable holder for one subsystem config item's string value; Example and the tests store it
 * in zk nodes under /ChildSysPairRoot.
 */
package com.torlelio.configcenter.vo;

import java.io.Serializable;

/**
 * 描述：子系统配置项属性，保存映射值
 */
public class ChildSysPairProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
