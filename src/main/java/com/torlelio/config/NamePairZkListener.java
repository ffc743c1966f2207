/*
 * Applies ZooKeeper changes under the name-pair root to NamePairCache, then passes data changes
 * and deletions on to an optional callback.
 */
package com.torlelio.config;

import com.torlelio.configcenter.vo.NamePairProperty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NamePairZkListener implements ZkListener {

	private NamePairCallBack callBack;
	public NamePairZkListener( NamePairCallBack callBack) {
		this.callBack = callBack;
	}
	
	public void onChildChange(String parentPath,
			HashMap<String, Object> currentChilds) {		
		
		// Only adds or replaces entries for the children given; entries for children no longer
		// present stay cached.
		Iterator<Map.Entry<String, Object>> iterator = currentChilds.entrySet().iterator();
		Map.Entry<String, Object> current = null;
		while (iterator.hasNext()) {
			current = iterator.next();
			NamePairCache.me().put(current.getKey(), (NamePairProperty)current.getValue());	
		}
	}

	public void onDataChange(String dataPath, Object data) {
		System.out.println("onDataChange:" + dataPath);
		// Takes the last path segment, so "/NamePairRoot/UserSvc" gives "UserSvc", the same key
		// used at start.
		int x = dataPath.lastIndexOf("/") + 1;
		NamePairCache.me().put(dataPath.substring(x), (NamePairProperty) data);
		if (callBack != null) {
			// The callback runs after the cache update and gets the full path.
			callBack.onDataChange(dataPath, data);
		}
	}

	public void onDataDeleted(String dataPath) {
		System.out.println("onDataDeleted:" + dataPath);
		int  x = dataPath.lastIndexOf("/") + 1;
		NamePairCache.me().remove(dataPath.substring(x));
		if (callBack != null) {
			callBack.onDataDeleted(dataPath);
		}
	}

}
