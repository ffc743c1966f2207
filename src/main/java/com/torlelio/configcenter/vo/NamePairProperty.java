/*
 * Serializable holder for one name-mapping value; Example and the tests write it to zk nodes under
 * /NamePairRoot.
 */
package com.torlelio.configcenter.vo;

import java.io.Serializable;

/**
 * 描述：名称映射属性，保存映射值
 */
public class NamePairProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
