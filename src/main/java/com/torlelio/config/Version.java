/*
 * Prints a version banner to standard output and stores the same version text in the
 * _Version_Config system property.
 */
package com.torlelio.config;

/**
 * 打印并记录api-config版本信息
 */
public class Version {

    public static void print(){

        System.out.println( "/**********api-config版本信息*************/" );
        System.out.println( "api-config-1.0[Build 2015.06.10]" );
        System.out.println( "/****************************************/" );
        System.setProperty("_Version_Config", "api-config-1.0[Build 2015.06.10]");
    }
}
