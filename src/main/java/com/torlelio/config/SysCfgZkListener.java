/*
 * Mirrors ZooKeeper changes under one subsystem's root into SysCfgCache, prefixing each node name
 * with the subsystem code given at construction.
 */
package com.torlelio.config;

import com.torlelio.configcenter.vo.ChildSysPairProperty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SysCfgZkListener implements ZkListener {

    private String sys;

	public SysCfgZkListener(String sys) {
        this.sys = sys;
	}
	
	public void onChildChange(String parentPath,
			HashMap<String, Object> currentChilds) {
				
		Map.Entry<String, Object> current = null;
		Iterator<Map.Entry<String, Object>> iterator = currentChilds.entrySet().iterator();
		while (iterator.hasNext()) {
			current = iterator.next();
			// Adds or replaces entries for the current children only.
			SysCfgCache.me().put(sys + "." + current.getKey(), (ChildSysPairProperty)current.getValue());	
            System.out.println(current.getKey());
		}
	}

	public void onDataChange(String dataPath, Object data) {
		System.out.println("onDataChange:" + dataPath);
		// With sys "crm", "/ChildSysPairRoot/crm/Timeout" becomes the key "crm.Timeout", matching
		// loadSysCfg.
		int x = dataPath.lastIndexOf("/") + 1;
		SysCfgCache.me().put(sys + "." + dataPath.substring(x), (ChildSysPairProperty) data);
	}

	public void onDataDeleted(String dataPath) {
		System.out.println("onDataDeleted:" + dataPath);
		int  x = dataPath.lastIndexOf("/") + 1;
		SysCfgCache.me().remove(sys + "." + dataPath.substring(x));
	}

}
