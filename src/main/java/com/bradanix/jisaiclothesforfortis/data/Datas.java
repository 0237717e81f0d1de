/*
 * Holds app-wide settings as public static fields shared with no synchronization: training
 * parameters that InitModes reads when building mode data, display options, and byte constants for
 * the serial protocol. Non-final fields can be reassigned at runtime, and later readers see the
 * new value.
 */
package com.bradanix.jisaiclothesforfortis.data;

public class Datas {

    public static int coachId = -1;
    public static String coachName = "";
    /**
     * 当前主题
     * 0 彩虹
     * 1 绿色大气
     * 2 粉色可爱
     */
    public static int myThem = 2;

    /**
     * 当前固定的左上角logo
     * 默认 2
     */
    public static int logo = 2;

    /**
     * 右下角的字体
     * default 默认
     * BatmanForeverAlternate.ttf
     * oneway.ttf
     * segu.ttf
     * Typo.ttf
     */
    public static String font = "default";

    public static String logoFont = "BatmanForeverAlternate.ttf";

    /**
     * 所有char广播中的左上角的ID号
     */
    public static int upNetwork=1;

    /**
     * 图片id 12个
     * 顺序
     * <string-array name="clothesPartPic">
     * <item>上备用1</item>
     * <item>上备用2</item>
     * <item>上背</item>
     * <item>上腹</item>
     * <item>上左胸</item>
     * <item>上左臂</item>
     * <item>上右胸</item>
     * <item>上右臂</item>
     * <item>下腹</item>
     * <item>下臂</item>
     * <item>下臀</item>
     * <item>下腿</item>
     * </string-array>
     */
    public static int[] partID = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    /**
     * 衣服风格
     * 默认 10
     */
    public static int clothesStyle = 10;

    /**
     * Frequencies for children 1 to 4 of every mode; getDataStr turns the chosen one into the two
     * bytes at the start of each 7-byte block.
     */
    public static int mode_all_hz_1 = 20;
    public static int mode_all_hz_2 = 40;
    public static int mode_all_hz_3 = 60;
    public static int mode_all_hz_4 = 80;
    /**
     * work_time, rest_time and mode_all_pulse are each cast to one byte in getDataStr, so only
     * their low 8 bits survive; keep them within 0 to 255.
     */
    public static int work_time = 10;
    public static int rest_time = 2;
    public static int mode_all_pulse = 40;


    /**
     * Per-mode pair that getDataStr writes into byte 3 (A) and byte 4 (B) of the block for modes 1
     * to 4.
     */
    public static int mode_1_wave_A = 1;
    public static int mode_1_wave_B = 2;
    public static int mode_2_wave_A = 2;
    public static int mode_2_wave_B = 2;
    public static int mode_3_wave_A = 3;
    public static int mode_3_wave_B = 2;
    public static int mode_4_wave_A = 4;
    public static int mode_4_wave_B = 2;

    public static int training_time = 20;


    public static int s_high = 25;
    public static int s_mid = 15;
    public static int s_low = 5;

    /**
     * Index 0 is no output; WaveType has seven labels and CarrierType three.
     */
    public static String[] WaveType = {"无输出(No-output)", "方波(Square wave)", "正弦波(Sine wave)", "梯形波(Trapezoidal wave)",
            "三角波(Triangular wave)", "指数波1(Exponential wave 1)", "指数波2(Exponential wave 2)"};
    public static String[] CarrierType = {"无输出(No-output)", "方波(Square wave)", "梯形波(Trapezoidal wave)"};

    /*
     * 串口协议的字节常数
     * */
    public static final int headByte = 0x3B;
    public static final int ems1Byte = 0x01;
    public static final int ems2Byte = 0x08;
    public static final int startByte = 0x02;
    public static final int stopByte = 0x03;
    public static final int pauseByte = 0x04;
    public static final int continueByte = 0x05;
    public static final int timeByte = 0x06;
    public static final int agingByte = 0x1D;
    public static final int strengthByte = 0x07;
    public static final int balanceByte = 0x09;
    public static final int battByte = 0x0A;
    public static final int startStateByte = 0x0B;
    public static final int versionByte = 0x7E;
    public static final int upByte = 0x7F;
    /**
     * Values above 0x7F, such as 0xFE, become negative when cast to a Java byte but keep the same
     * bit pattern.
     */
    public static final int upChaByte = 0xFE;
    public static final int upDataByte = 0xFC;
    public static final int upEndByte = 0xFF;
    /**
     * Written in decimal; 10 equals 0x0A, the same value as battByte.
     */
    public static final int endByte = 10;
    public static int waitReplyTime = 1000;

    public static int maxS = 100;

    //最大工作时长
    public static int maxWorkRestTime = 60;
    //最小工作时长
    public static int minWorkTime = 6;

    public static int highBatt = 1725;
    public static int lowBatt = 1450;
}
