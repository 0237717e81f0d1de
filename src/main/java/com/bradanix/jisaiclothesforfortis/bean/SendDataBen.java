/*
 * Carries one outgoing byte payload plus a target MAC or an all-devices flag.
 */
package com.bradanix.jisaiclothesforfortis.bean;

public class SendDataBen {
    public byte[] sendData;
    public String mac;
    public boolean isAll;//是否对所有设备
}
