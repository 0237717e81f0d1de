package com.bradanix.jisaiclothesforfortis.bean;

/**
 * A row of the suit scan list: the suit, whether it is chosen, and whether it connected.
 */
public class BTListBean {
    private String mac;
    private String name;
    /**
     * Both flags start false.
     */
    private boolean choosed;
    /**
     * Read by LinkDoneAdapter to pick the row's mark.
     */
    private boolean linking;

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

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public boolean isLinking() {
        return linking;
    }

    public void setLinking(boolean linking) {
        this.linking = linking;
    }
}
