/*
 * Loads sys.properties from the classpath once when the class initialises and exposes it through a
 * shared instance; newInstance replaces that instance to reload the file.
 */
package com.torlelio.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SysProperties {

    public static final String SYS_properties = "sys.properties";

    private static SysProperties instance = new SysProperties();

    private Properties p = null;

    private SysProperties(){
        InputStream inputStream;
        try {
            inputStream = this.getClass().getClassLoader().getResourceAsStream(SYS_properties);
            // p is created before the missing-file check, so without the file getP returns empty
            // Properties instead of null.
            p = new Properties();
            if (inputStream == null) {
                throw new IOException("类路径上没有" + SYS_properties);
            }
            p.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Properties getP() {
        return p;
    }

    public static SysProperties getInstance(){
        return instance;
    }

    public static void newInstance() {
        instance = new SysProperties();
    }

}
