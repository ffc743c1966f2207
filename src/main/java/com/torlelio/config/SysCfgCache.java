/*
 * Holds subsystem settings for the process under lowercased "<sys>.<name>" keys, filled by
 * ConfigReader.loadSysCfg and kept current by SysCfgZkListener.
 */
package com.torlelio.config;

import com.torlelio.configcenter.vo.ChildSysPairProperty;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 子系统配置缓存
 */
public class SysCfgCache {

	private ConcurrentHashMap<String, ChildSysPairProperty> map = new ConcurrentHashMap<String, ChildSysPairProperty>();
	
    private static final SysCfgCache instance = new SysCfgCache();
	public static SysCfgCache me(){
    	return instance;
    }

    private SysCfgCache(){   	
    }
    
    /**
     * 向缓存添加条目
     * @param key
     * @param value
     */
    public void put(String key, ChildSysPairProperty value){
    	map.put(key.toLowerCase(), value);
        // The suffix test uses the key as passed, before lowercasing, so "crm.sysname" sets the
        // sysname system property but "crm.SysName" does not; the last such put wins.
        if( key.endsWith(".sysname") ){
            System.setProperty("sysname", value.getValue());
            System.out.println("sysname=" + System.getProperty("sysname", "def"));
        }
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
     * 根据key，获取配置值
     * @param key
     * @return
     */
    public String get(String key){
        // Returns only the value string, or null when the key is absent, which
        // ConfigReader.getNamePair uses to trigger a reload.
        ChildSysPairProperty p = map.get(key.toLowerCase());
        if( p == null ){
            return null;
        } else{
            return p.getValue();
        }
    }
    
    public ConcurrentHashMap<String, ChildSysPairProperty> getAll(){
    	return map;
    }
    
    /**
     * 打印缓存中的条目个数。
     */
    public void printMapping(){
    	System.out.println("SysCfg map size="+map.size());    	
    }
    
}
