package com.telveRa.constant;

public class Constants {
    /** The servers' address; the system property telveRa.server points it elsewhere. */
    private static final String host = System.getProperty("telveRa.server", "http://203.0.113.10");
    public static String  apiUrl=host+"/scancode/php/api";
    public static String contactUrl=host+"/scancode/php/page/contact";
    public static String protocolUrl=host+"/scancode/php/page/instruction";
    public static String pointUrl=host+"/scancode/php/page/point/";

}
