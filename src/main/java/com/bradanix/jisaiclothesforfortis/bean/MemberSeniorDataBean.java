/*
 * Holds one set of body-measurement results, such as weight, limb and torso sizes, heart rate, fat
 * and BMI. Every measurement is a String that starts as "--", so it displays that text until a
 * value is stored. A separate haveData flag starts false and records whether real data is present.
 * The setters never change that flag, so it must be set apart from the values.
 */
package com.bradanix.jisaiclothesforfortis.bean;

/**
 * 高级体测数据
 *
 */
public class MemberSeniorDataBean {
    /**
     * Independent of the string fields: storing measurements does not set it to true.
     */
    private boolean haveData = false;//是否有数据，默认false
    /**
     * Stored as text like the measurements, so no date parsing or checks happen here.
     */
    private String time = "--";
    /**
     * Every measurement below is kept as text, which lets it hold the "--" placeholder next to
     * real readings.
     */
    private String weight = "--";
    private String upperarm = "--";
    private String forearm = "--";
    private String thigh = "--";
    private String crus = "--";
    private String bust = "--";
    private String waist = "--";
    private String hipline = "--";
    private String heartrate = "--";
    private String muscle = "--";
    private String bodyfat = "--";
    private String bodyfatpercentage = "--";
    private String bmi = "--";
    private String fatlv = "--";

    /**
     * Lets callers tell a stored record from the default placeholders, since the strings alone do
     * not show it.
     */
    public boolean isHaveData() {
        return haveData;
    }

    /**
     * Must be set by the caller, typically together with the measurement setters.
     */
    public void setHaveData(boolean haveData) {
        this.haveData = haveData;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUpperarm() {
        return upperarm;
    }

    public void setUpperarm(String upperarm) {
        this.upperarm = upperarm;
    }

    public String getForearm() {
        return forearm;
    }

    public void setForearm(String forearm) {
        this.forearm = forearm;
    }

    public String getThigh() {
        return thigh;
    }

    public void setThigh(String thigh) {
        this.thigh = thigh;
    }

    public String getCrus() {
        return crus;
    }

    public void setCrus(String crus) {
        this.crus = crus;
    }

    public String getBust() {
        return bust;
    }

    public void setBust(String bust) {
        this.bust = bust;
    }

    public String getWaist() {
        return waist;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public String getHipline() {
        return hipline;
    }

    public void setHipline(String hipline) {
        this.hipline = hipline;
    }

    public String getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    public String getMuscle() {
        return muscle;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public String getBodyfat() {
        return bodyfat;
    }

    public void setBodyfat(String bodyfat) {
        this.bodyfat = bodyfat;
    }

    public String getBodyfatpercentage() {
        return bodyfatpercentage;
    }

    public void setBodyfatpercentage(String bodyfatpercentage) {
        this.bodyfatpercentage = bodyfatpercentage;
    }

    public String getBmi() {
        return bmi;
    }

    /**
     * Stored as given; nothing here derives it from weight or other fields.
     */
    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getFatlv() {
        return fatlv;
    }

    /**
     * The last accessor; like the rest, it stores its value without checks.
     */
    public void setFatlv(String fatlv) {
        this.fatlv = fatlv;
    }
}
