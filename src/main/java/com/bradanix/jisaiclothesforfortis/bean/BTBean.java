package com.bradanix.jisaiclothesforfortis.bean;

/**
 * A linked suit: its MAC and advertised name.
 */
public class BTBean {
    /**
     * Key of the suit's link in BTServiceForMore and the EXTRA_MAC of its broadcasts.
     */
    private String mac;
    private String name;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
