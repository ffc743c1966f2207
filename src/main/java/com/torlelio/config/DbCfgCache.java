/*
 * Holds database pool settings in one process-wide map keyed by lowercased alias, filled by
 * ConfigReader.loadDbCfg.
 */
package com.torlelio.config;

import com.torlelio.configcenter.vo.ConnectionPoolProperty;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库配置缓存
 */
public class DbCfgCache {

	private ConcurrentHashMap<String, ConnectionPoolProperty> map = new ConcurrentHashMap<String, ConnectionPoolProperty>();
	
    private static final DbCfgCache instance = new DbCfgCache();
	public static DbCfgCache me(){
    	return instance;
    }

    private DbCfgCache(){   	
    }
    
    /**
     * 向缓存添加条目
     * @param key
     * @param value
     */
    public void put(String key, ConnectionPoolProperty value){
    	// Lowercasing on put, remove and get makes keys case-insensitive: "OrderDB" and "orderdb"
    	// reach the same entry, and a null key throws from toLowerCase.
    	map.put(key.toLowerCase(), value);
    }
    
    /**
     * 缓存-根据key删除条目
     * @param key
     */
    public void remove(String key){
    	map.remove(key.toLowerCase());
    }
    
    /**
     * 获取缓存的条目个数
     * @return
     */
    public int size(){
    	return map.size();
    }
    
    /**
     * 根据key，获取数据库配置
     * @param key
     * @return
     */
    public ConnectionPoolProperty get(String key){
    	return map.get(key.toLowerCase());
    }
    
    public ConcurrentHashMap<String, ConnectionPoolProperty> getAll(){
    	// Returns the live map, not a copy, so its keys are the lowercased forms.
    	return map;
    }
    
    /**
     * 打印缓存中的条目个数。
     */
    public void printMapping(){
    	System.out.println("DB map size="+map.size());    	
    }
    
}
