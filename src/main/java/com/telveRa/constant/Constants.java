package com.telveRa.constant;

public class Constants {
    public static String  apiUrl="http://203.0.113.10/scancode/php/api";
    public static String contancUrl="http://203.0.113.10/scancode/php/page/contact";
    public static String protocolUrl="http://203.0.113.10/scancode/php/page/instruction";
    public static String pointUrl="http://203.0.113.10/scancode/php/page/point/";

}
