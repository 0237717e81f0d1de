/*
 * Plain holder for six strings describing one coach, read and written only through its getters and
 * setters. It parses and checks nothing, so height, birthday and tel keep whatever text form the
 * caller gives, and a field set to null reads back as null.
 */
package com.bradanix.jisaiclothesforfortis.bean;

/**
 * A coach's base data; every field stays null until the coaches table fills it.
 */
public class CoachBaseDataBean {
    private String name;
    private String account;
    private String birthday;
    private String sex;
    private String height;
    private String tel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
