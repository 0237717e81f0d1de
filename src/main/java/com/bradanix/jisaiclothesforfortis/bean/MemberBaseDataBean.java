/*
 * Stores one member's profile as strings, plus a coach id and three course counts as ints. It does
 * no parsing or checking, so birthday and height stay in whatever text form the caller set. The
 * int fields start at 0 and the strings at null until they are set.
 */
package com.bradanix.jisaiclothesforfortis.bean;

/**
 * A member's base data as read from the members table.
 */
public class MemberBaseDataBean {
    private String account;
    private String name;
    private String birthday;
    private String sex;
    private String height;
    private String contact;
    private String contraindication;
    private int coachsid;
    /**
     * Nothing here derives one count from the others; each count changes only through its own
     * setter, so callers must update all three if they are meant to match.
     */
    private int allCurriculum;
    private int usedCurriculum;
    private int surplusCurriculum;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContraindication(String contraindication) {
        this.contraindication = contraindication;
    }

    public void setCoachsid(int coachsid) {
        this.coachsid = coachsid;
    }

    public int getAllCurriculum() {
        return allCurriculum;
    }

    public void setAllCurriculum(int allCurriculum) {
        this.allCurriculum = allCurriculum;
    }

    public int getUsedCurriculum() {
        return usedCurriculum;
    }

    public void setUsedCurriculum(int usedCurriculum) {
        this.usedCurriculum = usedCurriculum;
    }

    public int getSurplusCurriculum() {
        return surplusCurriculum;
    }

    public void setSurplusCurriculum(int surplusCurriculum) {
        this.surplusCurriculum = surplusCurriculum;
    }
}
