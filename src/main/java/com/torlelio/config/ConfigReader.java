/*
 * Connects to a config center over ZooKeeper through ZkClient, keeping one reader per address, and
 * copies nodes into local caches: the children of /NamePairRoot go into NamePairCache at
 * construction, while subsystem and database pool entries go into SysCfgCache and DbCfgCache only
 * when loadSysCfg or loadDbCfg is called. Paths to watch go into a static queue shared by all
 * readers. A thread running ZkRunable takes them and subscribes listeners, whose handlers keep the
 * caches current. The static listener maps let ZkChildListenerImpl skip paths already subscribed
 * and let ZkDataListenerImpl drop them on deletion.
 */
package com.torlelio.config;

import com.torlelio.configcenter.vo.ChildSysPairProperty;
import com.torlelio.configcenter.vo.ConnectionPoolProperty;
import com.torlelio.configcenter.vo.NamePairProperty;
import com.torlelio.zk.ZkClientFactory;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.I0Itec.zkclient.ZkClient;

/**
 * 配置中心读取操作对象，负责连接配置中心服务器，读取配置中心指定的所有节点，并在本地缓存。
 * 每个配置中心地址对应一个实例，可拥有一个后台线程负责监听配置中心各节点的变化情况。
 */
public class ConfigReader {

    /**
     * One reader per address; entries are never removed.
     */
    private static ConcurrentHashMap<String, ConfigReader> instanceMap = new ConcurrentHashMap<String, ConfigReader>();
    private ZkClient zkClient;

    public ZkClient getZkClient() {
        return zkClient;
    }

    /**
     * Makes the get-then-put in each me method atomic, so concurrent calls for a new address share
     * one reader.
     */
    private static final Object lock = new Object();

    private String configCenterUrl;

    public String getConfigCenterUrl() {
        return configCenterUrl;
    }

    public static ConfigReader me(String configCenterUrl) {
        synchronized (lock) {
            ConfigReader instance = instanceMap.get(configCenterUrl);
            if (instance == null) {
                instance = new ConfigReader(configCenterUrl);
                instanceMap.put(configCenterUrl, instance);
                return instance;
            } else {
                return instance;
            }
        }
    }

    /**
     * hasListener only matters when this call creates the reader; an address already cached
     * returns the existing reader unchanged.
     */
    public static ConfigReader me(String configCenterUrl, boolean hasListener) {
        synchronized (lock) {
            ConfigReader instance = instanceMap.get(configCenterUrl);
            if (instance == null) {
                instance = new ConfigReader(configCenterUrl, hasListener, null);
                instanceMap.put(configCenterUrl, instance);
                return instance;
            } else {
                return instance;
            }
        }
    }


    /**
     * The callback is registered only if this call creates the reader, and in that case the
     * listener thread always starts.
     */
    public static ConfigReader me(String configCenterUrl, NamePairCallBack callBack) {
        synchronized (lock) {
            ConfigReader instance = instanceMap.get(configCenterUrl);
            if (instance == null) {
                instance = new ConfigReader(configCenterUrl, true, callBack);
                instanceMap.put(configCenterUrl, instance);
                return instance;
            } else {
                return instance;
            }
        }
    }

    /**
     * 根据名称查询，得到名称映射
     *
     * @param name
     * @return
     */
    public String getNamePair(String name) throws Exception {
        // NamePairCache lowercases keys, so the lookup ignores case; a miss throws instead of
        // returning null.
        String value = NamePairCache.me().get(name);
        if (value == null) {
            throw new Exception("未找到" + name + "的名称映射");
        } else {
            return value;
        }
    }

    /**
     * 利用子系统编码+配置项名称，查询配置项
     *
     * @param sys
     * @param name
     * @return
     */
    public String getNamePair(String sys, String name) throws Exception {
        // The emptiness check covers all subsystems, so once any subsystem is loaded, others load
        // only through the miss path below.
        if (SysCfgCache.me().size() == 0) {
            loadSysCfg(sys);
        }
        // Example: sys "crm" and name "Timeout" give "crm.Timeout", which matches the stored
        // "crm.timeout".
        String value = SysCfgCache.me().get(sys + "." + name);
        if (value == null) {
            // On a miss the subsystem is reloaded once, picking up nodes added since its last
            // load.
            loadSysCfg(sys);
            value = SysCfgCache.me().get(sys + "." + name);
        }

        if (value == null) {
            throw new Exception("未找到" + sys + "系统的" + name + "的名称映射");
        } else {
            return value;
        }
    }


    /**
     * 获取所有的名称映射
     *
     * @return
     * @throws Exception
     */
    public ConcurrentHashMap<String, NamePairProperty> getUrlNamePairList() throws Exception {
        return NamePairCache.me().getAll();
    }

    public void printNamePair() {
        NamePairCache.me().printMapping();
    }

    /**
     * ZkRunable blocks in take until a path is offered here.
     */
    protected static final BlockingQueue<ZkPath> zkPathQueue = new LinkedBlockingQueue<ZkPath>();
    private static final String NamePairRoot = "/NamePairRoot";
    protected static final HashMap<String, ZkDataListenerImpl> dataListenerMap = new HashMap<String, ZkDataListenerImpl>();
    protected static final HashMap<String, ZkChildListenerImpl> childListenerMap = new HashMap<String, ZkChildListenerImpl>();

    private ConfigReader(String configCenterUrl) {
        this(configCenterUrl, true, null);
    }

    private ConfigReader(String configCenterUrl, NamePairCallBack callBack) {
        this(configCenterUrl, true, callBack);
    }

    private ConfigReader(String configCenterUrl, boolean hasListener, NamePairCallBack callBack) {
        this.configCenterUrl = configCenterUrl;
        try {
            zkClient = ZkClientFactory.getInstance().getZkClient(configCenterUrl).getZkClient();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        //初始化本地名称映射缓存
        if (zkClient.exists(NamePairRoot)) {
            // A ZkRunable thread later subscribes this root, its children and its grandchildren to
            // NamePairZkListener.
            addPath(NamePairRoot, new NamePairZkListener(callBack));
            List<String> list = zkClient.getChildren(NamePairRoot);
            String key = null;
            NamePairProperty value;
            for (String path : list) {
                key = NamePairRoot + "/" + path;
                // With true, readData returns null for a node removed after getChildren; such
                // nodes are skipped.
                value = zkClient.readData(key, true);
                if (value != null) {
                    // Keyed by the bare child name, e.g. "UserSvc" is stored as "usersvc".
                    NamePairCache.me().put(path, value);
                }
            }
        }


        if (hasListener) {
            Thread thread = new Thread(new ZkRunable(zkClient));
            thread.setName("A-Zk-Thread");
            thread.start();
        }
    }

    /**
     * 根据父目录查询所有子目录，构造监听器
     *
     * @param rootPath
     * @param listener
     * @return
     */
    public boolean addPath(String rootPath, ZkListener listener) {
        ZkPath zp = new ZkPath();
        zp.setPath(rootPath);
        zp.setListener(listener);
        return zkPathQueue.offer(zp);
    }

    /**
     * Returns true only when /ChildSysPairRoot/<sys> exists, has children and was queued; each
     * such call queues the root again.
     */
    public boolean loadSysCfg(String sys) {
        String root = "/ChildSysPairRoot/" + sys;
        if (zkClient.exists(root)) {
            List<String> list = zkClient.getChildren(root);
            String key = null;
            ChildSysPairProperty value;
            for (String path : list) {
                key = root + "/" + path;
                value = zkClient.readData(key, true);
                if (value != null) {
                    SysCfgCache.me().put(sys + "." + path, value);
                }
            }

            // An empty subsystem root is not watched, so later children arrive only through
            // another call.
            if (list.size() > 0) {
                ZkPath zp = new ZkPath();
                zp.setPath(root);
                zp.setListener(new SysCfgZkListener(sys));
                return zkPathQueue.offer(zp);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true whenever the root exists, even with no children; no path is queued, so later
     * changes reach DbCfgCache only through another call.
     */
    public boolean loadDbCfg() {

        String root = "/DatabasePoolRoot";
        if (!zkClient.exists(root)) {
            return false;
        }

        List<String> list = zkClient.getChildren(root);
        String key = null;
        ConnectionPoolProperty value;
        for (String path : list) {
            key = root + "/" + path;
            value = zkClient.readData(key, true);
            if (value != null) {
                // Keyed by the property's alias, not the node name, so for aliases that are equal
                // ignoring case, the last one read is kept.
                DbCfgCache.me().put(value.getDataAliasName(), value);
            }
        }
        return true;
    }

}
