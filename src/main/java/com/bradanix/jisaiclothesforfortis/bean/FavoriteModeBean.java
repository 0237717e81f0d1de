/*
 * Stores one user-defined mode as a flat set of fields. These are a name and sex, the base mode it
 * started from (a name plus group and child indices), work and rest durations, and a chosen-part
 * value. For each of ten parts it adds one N value and four H-mode values named H, S, L and U.
 * Every accessor reads or writes its field directly, with no range checks and no link between
 * fields. The int fields start at 0 and the strings at null until set. UDFListAdapter reads the
 * name for each row of the user-mode list.
 */
package com.bradanix.jisaiclothesforfortis.bean;

/**
 * 用户模式数据库
 *
 */

public class FavoriteModeBean {
    /**
     * A free string; nothing here limits which values are accepted.
     */
    private String sex;//性别
    /**
     * Read by UDFListAdapter through getfModeName for the row label, and null until set.
     */
    private String fModeName;
    /**
     * Kept apart from the two indices below; nothing here keeps this name and those indices in
     * agreement.
     */
    private String baseMode;
    /**
     * Defaults to 0, so an unset bean cannot be told apart from one based on group 0.
     */
    private int baseModeGroup;//基于的模式
    /**
     * Also defaults to 0, so a fresh bean reads as group 0 child 0 unless both indices are set.
     */
    private int baseModeChild;//基于的二级模式id
    /**
     * No unit or range is enforced here; whatever int the caller stores is returned unchanged.
     */
    private int workTime;//工作时长
    private int restTime;//恢复时长
    /**
     * A plain int with no check that it names one of the ten parts below.
     */
    private int chooseHSL;//选中的部位。
    /**
     * The ten N values are separate fields rather than an array, so code that handles every part
     * needs ten explicit getter or setter calls.
     */
    private int part1N;//N模式刺激深度
    private int part2N;
    private int part3N;
    private int part4N;
    private int part5N;
    private int part6N;
    private int part7N;
    private int part8N;
    private int part9N;
    private int part10N;

    /**
     * Each part has the same four H-mode values, H, S, L and U. Part 1 is declared here, and parts
     * 2 to 10 repeat the pattern with their own number.
     */
    private int part1H;//H模式频率
    private int part1S;//H模式脉冲宽度
    private int part1L;//H模式刺激深度
    private int part1U;//H模式休息时长


    private int part2H;//H模式频率
    private int part2S;//H模式脉冲宽度
    private int part2L;//H模式刺激深度
    private int part2U;//H模式休息时长

    private int part3H;//H模式频率
    private int part3S;//H模式脉冲宽度
    private int part3L;//H模式刺激深度
    private int part3U;//H模式休息时长

    private int part4H;//H模式频率
    private int part4S;//H模式脉冲宽度
    private int part4L;//H模式刺激深度
    private int part4U;//H模式休息时长

    private int part5H;//H模式频率
    private int part5S;//H模式脉冲宽度
    private int part5L;//H模式刺激深度
    private int part5U;//H模式休息时长

    private int part6H;//H模式频率
    private int part6S;//H模式脉冲宽度
    private int part6L;//H模式刺激深度
    private int part6U;//H模式休息时长

    private int part7H;//H模式频率
    private int part7S;//H模式脉冲宽度
    private int part7L;//H模式刺激深度
    private int part7U;//H模式休息时长

    private int part8H;//H模式频率
    private int part8S;//H模式脉冲宽度
    private int part8L;//H模式刺激深度
    private int part8U;//H模式休息时长

    private int part9H;//H模式频率
    private int part9S;//H模式脉冲宽度
    private int part9L;//H模式刺激深度
    private int part9U;//H模式休息时长

    private int part10H;//H模式频率
    private int part10S;//H模式脉冲宽度
    private int part10L;//H模式刺激深度
    private int part10U;//H模式休息时长


    /**
     * The N accessors come first, ordered from part 1 to part 10.
     */
    public int getPart1N() {
        return part1N;
    }

    public void setPart1N(int part1N) {
        this.part1N = part1N;
    }

    public int getPart2N() {
        return part2N;
    }

    public void setPart2N(int part2N) {
        this.part2N = part2N;
    }

    public int getPart3N() {
        return part3N;
    }

    public void setPart3N(int part3N) {
        this.part3N = part3N;
    }

    public int getPart4N() {
        return part4N;
    }

    public void setPart4N(int part4N) {
        this.part4N = part4N;
    }

    public int getPart5N() {
        return part5N;
    }

    public void setPart5N(int part5N) {
        this.part5N = part5N;
    }

    public int getPart6N() {
        return part6N;
    }

    public void setPart6N(int part6N) {
        this.part6N = part6N;
    }

    public int getPart7N() {
        return part7N;
    }

    public void setPart7N(int part7N) {
        this.part7N = part7N;
    }

    public int getPart8N() {
        return part8N;
    }

    public void setPart8N(int part8N) {
        this.part8N = part8N;
    }

    public int getPart9N() {
        return part9N;
    }

    public void setPart9N(int part9N) {
        this.part9N = part9N;
    }

    public int getPart10N() {
        return part10N;
    }

    public void setPart10N(int part10N) {
        this.part10N = part10N;
    }

    /**
     * The accessor is named getfModeName with a lowercase f, and UDFListAdapter calls it by that
     * name.
     */
    public String getfModeName() {
        return fModeName;
    }

    public void setfModeName(String fModeName) {
        this.fModeName = fModeName;
    }

    /**
     * Returns the stored base-mode name, which may be null.
     */
    public String getBaseMode() {
        return baseMode;
    }

    public void setBaseMode(String baseMode) {
        this.baseMode = baseMode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The two index getters return whatever was last set, or 0.
     */
    public int getBaseModeGroup() {
        return baseModeGroup;
    }

    public void setBaseModeGroup(int baseModeGroup) {
        this.baseModeGroup = baseModeGroup;
    }

    public int getBaseModeChild() {
        return baseModeChild;
    }

    public void setBaseModeChild(int baseModeChild) {
        this.baseModeChild = baseModeChild;
    }

    /**
     * The work and rest durations are stored and returned as plain ints.
     */
    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    /**
     * Returns the chosen-part value unchecked.
     */
    public int getChooseHSL() {
        return chooseHSL;
    }

    public void setChooseHSL(int chooseHSL) {
        this.chooseHSL = chooseHSL;
    }

    /**
     * The H-mode accessors run part by part, with each part's H, S, L and U getters and setters in
     * that order, from part 1 up to part 10.
     */
    public int getPart1H() {
        return part1H;
    }

    public void setPart1H(int part1H) {
        this.part1H = part1H;
    }

    public int getPart1S() {
        return part1S;
    }

    public void setPart1S(int part1S) {
        this.part1S = part1S;
    }

    public int getPart1L() {
        return part1L;
    }

    public void setPart1L(int part1L) {
        this.part1L = part1L;
    }

    public int getPart1U() {
        return part1U;
    }

    public void setPart1U(int part1U) {
        this.part1U = part1U;
    }

    /**
     * Part 2's four values are independent of part 1's; setting one part never changes another.
     */
    public int getPart2H() {
        return part2H;
    }

    public void setPart2H(int part2H) {
        this.part2H = part2H;
    }

    public int getPart2S() {
        return part2S;
    }

    public void setPart2S(int part2S) {
        this.part2S = part2S;
    }

    public int getPart2L() {
        return part2L;
    }

    public void setPart2L(int part2L) {
        this.part2L = part2L;
    }

    public int getPart2U() {
        return part2U;
    }

    public void setPart2U(int part2U) {
        this.part2U = part2U;
    }

    public int getPart3H() {
        return part3H;
    }

    public void setPart3H(int part3H) {
        this.part3H = part3H;
    }

    public int getPart3S() {
        return part3S;
    }

    public void setPart3S(int part3S) {
        this.part3S = part3S;
    }

    public int getPart3L() {
        return part3L;
    }

    public void setPart3L(int part3L) {
        this.part3L = part3L;
    }

    public int getPart3U() {
        return part3U;
    }

    public void setPart3U(int part3U) {
        this.part3U = part3U;
    }

    public int getPart4H() {
        return part4H;
    }

    public void setPart4H(int part4H) {
        this.part4H = part4H;
    }

    public int getPart4S() {
        return part4S;
    }

    public void setPart4S(int part4S) {
        this.part4S = part4S;
    }

    public int getPart4L() {
        return part4L;
    }

    public void setPart4L(int part4L) {
        this.part4L = part4L;
    }

    public int getPart4U() {
        return part4U;
    }

    public void setPart4U(int part4U) {
        this.part4U = part4U;
    }

    /**
     * Part 5 follows the same H, S, L, U layout.
     */
    public int getPart5H() {
        return part5H;
    }

    public void setPart5H(int part5H) {
        this.part5H = part5H;
    }

    public int getPart5S() {
        return part5S;
    }

    public void setPart5S(int part5S) {
        this.part5S = part5S;
    }

    public int getPart5L() {
        return part5L;
    }

    public void setPart5L(int part5L) {
        this.part5L = part5L;
    }

    public int getPart5U() {
        return part5U;
    }

    public void setPart5U(int part5U) {
        this.part5U = part5U;
    }

    public int getPart6H() {
        return part6H;
    }

    public void setPart6H(int part6H) {
        this.part6H = part6H;
    }

    public int getPart6S() {
        return part6S;
    }

    public void setPart6S(int part6S) {
        this.part6S = part6S;
    }

    public int getPart6L() {
        return part6L;
    }

    public void setPart6L(int part6L) {
        this.part6L = part6L;
    }

    public int getPart6U() {
        return part6U;
    }

    public void setPart6U(int part6U) {
        this.part6U = part6U;
    }

    public int getPart7H() {
        return part7H;
    }

    public void setPart7H(int part7H) {
        this.part7H = part7H;
    }

    public int getPart7S() {
        return part7S;
    }

    public void setPart7S(int part7S) {
        this.part7S = part7S;
    }

    public int getPart7L() {
        return part7L;
    }

    public void setPart7L(int part7L) {
        this.part7L = part7L;
    }

    public int getPart7U() {
        return part7U;
    }

    public void setPart7U(int part7U) {
        this.part7U = part7U;
    }

    public int getPart8H() {
        return part8H;
    }

    public void setPart8H(int part8H) {
        this.part8H = part8H;
    }

    public int getPart8S() {
        return part8S;
    }

    public void setPart8S(int part8S) {
        this.part8S = part8S;
    }

    public int getPart8L() {
        return part8L;
    }

    public void setPart8L(int part8L) {
        this.part8L = part8L;
    }

    public int getPart8U() {
        return part8U;
    }

    public void setPart8U(int part8U) {
        this.part8U = part8U;
    }

    public int getPart9H() {
        return part9H;
    }

    public void setPart9H(int part9H) {
        this.part9H = part9H;
    }

    public int getPart9S() {
        return part9S;
    }

    public void setPart9S(int part9S) {
        this.part9S = part9S;
    }

    public int getPart9L() {
        return part9L;
    }

    public void setPart9L(int part9L) {
        this.part9L = part9L;
    }

    public int getPart9U() {
        return part9U;
    }

    public void setPart9U(int part9U) {
        this.part9U = part9U;
    }

    /**
     * Part 10 is the last group of accessors.
     */
    public int getPart10H() {
        return part10H;
    }

    public void setPart10H(int part10H) {
        this.part10H = part10H;
    }

    public int getPart10S() {
        return part10S;
    }

    public void setPart10S(int part10S) {
        this.part10S = part10S;
    }

    public int getPart10L() {
        return part10L;
    }

    public void setPart10L(int part10L) {
        this.part10L = part10L;
    }

    public int getPart10U() {
        return part10U;
    }

    public void setPart10U(int part10U) {
        this.part10U = part10U;
    }
}
