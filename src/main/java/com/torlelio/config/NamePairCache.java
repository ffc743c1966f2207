/*
 * Holds name pairs for the whole process in one map keyed by lowercased name; ConfigReader fills
 * it at start and NamePairZkListener updates it on node changes.
 */
package com.torlelio.config;

import com.torlelio.configcenter.vo.NamePairProperty;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 名称映射缓存
 */
public class NamePairCache {

	private ConcurrentHashMap<String, NamePairProperty> map = new ConcurrentHashMap<String, NamePairProperty>();
	
    private static final NamePairCache instance = new NamePairCache();
	public static NamePairCache me(){
    	return instance;
    }

    private NamePairCache(){   	
    }
    
    /**
     * 向缓存添加条目
     * @param key
     * @param value
     */
    public void put(String key, NamePairProperty value){
    	// Keys are lowercased here and in remove and get, so lookups ignore case.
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
     * 根据key，获取映射值
     * @param key
     * @return
     */
    public String get(String key){
        // Returns the property's value rather than the property, and null when the name is absent,
        // which ConfigReader.getNamePair turns into an exception.
        if( map.get(key.toLowerCase()) == null ) {
            return null;
        } else {
    	    return map.get(key.toLowerCase()).getValue();
        }
    }
    
    public ConcurrentHashMap<String, NamePairProperty> getAll(){
    	return map;
    }
    
    /**
     * 打印缓存中的条目个数。
     */
    public void printMapping(){
    	System.out.println("地址映射map size="+map.size());    	
    }
    
}
