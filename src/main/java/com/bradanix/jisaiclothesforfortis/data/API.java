/*
 * Holds server endpoint URLs as mutable public static strings: two version-check and download
 * pairs on different hosts, and a separate info and app-download pair.
 */
package com.bradanix.jisaiclothesforfortis.data;

public class API {
    public static String getSreviceAPPversion1 = "http://192.168.1.45/records/api/getvForD.php";
    public static String download1 = "http://192.168.1.45/records/api/downForD.php";
    public static String getSreviceAPPversion2 = "http://203.0.113.10/api/getvForD.php";
    public static String download2 = "http://203.0.113.10/api/downForD.php";

    public static String getInfo = "http://192.168.1.45/apps/api/getInfoForDAAA.php";
    public static String downloadApp = "http://192.168.1.45/apps/api/downForDAAA.php";
}
