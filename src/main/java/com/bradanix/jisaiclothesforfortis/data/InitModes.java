/*
 * Builds the default training-mode tree for an expandable list: four groups, each with four
 * children, using localized group titles and numbered child names. Each child stores a hex string
 * of a 7-byte parameter block that getDataStr assembles from the current Datas values. The group
 * position selects the wave pair and the child position selects the frequency. Everything is
 * rebuilt on each call; nothing is cached.
 */
package com.bradanix.jisaiclothesforfortis.data;

import android.content.Context;

import com.bradanix.inkslibrary.utils.L;
import com.bradanix.inkslibrary.utils.NumberUtil;
import com.bradanix.inkslibrary.utils.StringAndByteUtils;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.ExListChildModes;
import com.bradanix.jisaiclothesforfortis.bean.ExListModes;

import java.util.ArrayList;

public class InitModes {
    /**
     * Returns a new list of 4 groups with 4 children each; group n passes mode n and child k
     * passes child k to getDataStr. For example, group 2 child 3 gets frequency mode_all_hz_3 with
     * the mode 2 wave pair.
     */
    public static ArrayList<ExListModes> getInitModes(Context context) {
        ArrayList<ExListModes> allInitModes = new ArrayList<>();
        allInitModes.clear();

        ExListModes exListModes1 = new ExListModes();
        // First name and explain name both take the group's localized title; the explanation text
        // is left empty.
        exListModes1.setModeFristName(context.getString(R.string.ford_WarmingUp));
        exListModes1.setExplainName(context.getString(R.string.ford_WarmingUp));
        exListModes1.setExplainMgs("");
        ArrayList<ExListChildModes> exListChildModes1 = new ArrayList<>();

        ExListChildModes exListChildModes1_1 = new ExListChildModes();
        // Child labels append _1 to _4 to the group title, so display names follow the current
        // locale while the suffix matches the child argument passed to getDataStr.
        exListChildModes1_1.setModeSecondName(context.getString(R.string.ford_WarmingUp)+"_1");
        exListChildModes1_1.setExplainName(context.getString(R.string.ford_WarmingUp)+"_1");
        exListChildModes1_1.setExplainMgs("");
        // With the default Datas values, group 1 child 1 gives frequency 20, pulse 40, waves 1 and
        // 2, work 10 and rest 2.
        exListChildModes1_1.setModeData(getDataStr(1, 1));
        exListChildModes1.add(exListChildModes1_1);

        ExListChildModes exListChildModes1_2 = new ExListChildModes();
        exListChildModes1_2.setModeSecondName(context.getString(R.string.ford_WarmingUp)+"_2");
        exListChildModes1_2.setExplainName(context.getString(R.string.ford_WarmingUp)+"_2");
        exListChildModes1_2.setExplainMgs("");
        exListChildModes1_2.setModeData(getDataStr(1, 2));
        exListChildModes1.add(exListChildModes1_2);

        ExListChildModes exListChildModes1_3 = new ExListChildModes();
        exListChildModes1_3.setModeSecondName(context.getString(R.string.ford_WarmingUp)+"_3");
        exListChildModes1_3.setExplainName(context.getString(R.string.ford_WarmingUp)+"_3");
        exListChildModes1_3.setExplainMgs("");
        exListChildModes1_3.setModeData(getDataStr(1, 3));
        exListChildModes1.add(exListChildModes1_3);

        ExListChildModes exListChildModes1_4 = new ExListChildModes();
        exListChildModes1_4.setModeSecondName(context.getString(R.string.ford_WarmingUp)+"_4");
        exListChildModes1_4.setExplainName(context.getString(R.string.ford_WarmingUp)+"_4");
        exListChildModes1_4.setExplainMgs("");
        exListChildModes1_4.setModeData(getDataStr(1, 4));
        exListChildModes1.add(exListChildModes1_4);

        // The child list is attached before the group is appended, and groups are added in mode
        // order 1 to 4, so list position equals the mode argument minus one.
        exListModes1.setSecondNames(exListChildModes1);
        allInitModes.add(exListModes1);

        ExListModes exListModes2 = new ExListModes();
        exListModes2.setModeFristName(context.getString(R.string.ford_Aerobic));
        exListModes2.setExplainName(context.getString(R.string.ford_Aerobic));
        exListModes2.setExplainMgs("");
        ArrayList<ExListChildModes> exListChildModes2 = new ArrayList<>();

        ExListChildModes exListChildModes2_1 = new ExListChildModes();
        exListChildModes2_1.setModeSecondName(context.getString(R.string.ford_Aerobic)+"_1");
        exListChildModes2_1.setExplainName(context.getString(R.string.ford_Aerobic)+"_1");
        exListChildModes2_1.setExplainMgs("");
        // Group 2 child 1: frequency 20 with waves 2 and 2 under the defaults.
        exListChildModes2_1.setModeData(getDataStr(2, 1));
        exListChildModes2.add(exListChildModes2_1);

        ExListChildModes exListChildModes2_2 = new ExListChildModes();
        exListChildModes2_2.setModeSecondName(context.getString(R.string.ford_Aerobic)+"_2");
        exListChildModes2_2.setExplainName(context.getString(R.string.ford_Aerobic)+"_2");
        exListChildModes2_2.setExplainMgs("");
        exListChildModes2_2.setModeData(getDataStr(2, 2));
        exListChildModes2.add(exListChildModes2_2);

        ExListChildModes exListChildModes2_3 = new ExListChildModes();
        exListChildModes2_3.setModeSecondName(context.getString(R.string.ford_Aerobic)+"_3");
        exListChildModes2_3.setExplainName(context.getString(R.string.ford_Aerobic)+"_3");
        exListChildModes2_3.setExplainMgs("");
        // Group 2 child 3 yields frequency 60 with waves 2 and 2 under the default Datas values.
        exListChildModes2_3.setModeData(getDataStr(2, 3));
        exListChildModes2.add(exListChildModes2_3);

        ExListChildModes exListChildModes2_4 = new ExListChildModes();
        exListChildModes2_4.setModeSecondName(context.getString(R.string.ford_Aerobic)+"_4");
        exListChildModes2_4.setExplainName(context.getString(R.string.ford_Aerobic)+"_4");
        exListChildModes2_4.setExplainMgs("");
        exListChildModes2_4.setModeData(getDataStr(2, 4));
        exListChildModes2.add(exListChildModes2_4);

        exListModes2.setSecondNames(exListChildModes2);
        allInitModes.add(exListModes2);

        ExListModes exListModes3 = new ExListModes();
        exListModes3.setModeFristName(context.getString(R.string.ford_Strength));
        exListModes3.setExplainName(context.getString(R.string.ford_Strength));
        exListModes3.setExplainMgs("");
        ArrayList<ExListChildModes> exListChildModes3 = new ArrayList<>();

        ExListChildModes exListChildModes3_1 = new ExListChildModes();
        exListChildModes3_1.setModeSecondName(context.getString(R.string.ford_Strength)+"_1");
        exListChildModes3_1.setExplainName(context.getString(R.string.ford_Strength)+"_1");
        exListChildModes3_1.setExplainMgs("");
        // Group 3 child 1: frequency 20 with waves 3 and 2 under the defaults.
        exListChildModes3_1.setModeData(getDataStr(3, 1));
        exListChildModes3.add(exListChildModes3_1);

        ExListChildModes exListChildModes3_2 = new ExListChildModes();
        exListChildModes3_2.setModeSecondName(context.getString(R.string.ford_Strength)+"_2");
        exListChildModes3_2.setExplainName(context.getString(R.string.ford_Strength)+"_2");
        exListChildModes3_2.setExplainMgs("");
        exListChildModes3_2.setModeData(getDataStr(3, 2));
        exListChildModes3.add(exListChildModes3_2);

        ExListChildModes exListChildModes3_3 = new ExListChildModes();
        exListChildModes3_3.setModeSecondName(context.getString(R.string.ford_Strength)+"_3");
        exListChildModes3_3.setExplainName(context.getString(R.string.ford_Strength)+"_3");
        exListChildModes3_3.setExplainMgs("");
        exListChildModes3_3.setModeData(getDataStr(3, 3));
        exListChildModes3.add(exListChildModes3_3);

        ExListChildModes exListChildModes3_4 = new ExListChildModes();
        exListChildModes3_4.setModeSecondName(context.getString(R.string.ford_Strength)+"_4");
        exListChildModes3_4.setExplainName(context.getString(R.string.ford_Strength)+"_4");
        exListChildModes3_4.setExplainMgs("");
        // Group 3 child 4 yields frequency 80 with waves 3 and 2 under the default Datas values.
        exListChildModes3_4.setModeData(getDataStr(3, 4));
        exListChildModes3.add(exListChildModes3_4);

        exListModes3.setSecondNames(exListChildModes3);
        allInitModes.add(exListModes3);

        ExListModes exListModes4 = new ExListModes();
        exListModes4.setModeFristName(context.getString(R.string.ford_Recovery));
        exListModes4.setExplainName(context.getString(R.string.ford_Recovery));
        exListModes4.setExplainMgs("");
        ArrayList<ExListChildModes> exListChildModes4 = new ArrayList<>();

        ExListChildModes exListChildModes4_1 = new ExListChildModes();
       exListChildModes4_1.setModeSecondName(context.getString(R.string.ford_Recovery)+"_1");
        exListChildModes4_1.setExplainName(context.getString(R.string.ford_Recovery)+"_1");
        exListChildModes4_1.setExplainMgs("");
        // Group 4 child 1: frequency 20 with waves 4 and 2 under the defaults.
        exListChildModes4_1.setModeData(getDataStr(4, 1));
        exListChildModes4.add(exListChildModes4_1);

        ExListChildModes exListChildModes4_2 = new ExListChildModes();
        exListChildModes4_2.setModeSecondName(context.getString(R.string.ford_Recovery)+"_2");
        exListChildModes4_2.setExplainName(context.getString(R.string.ford_Recovery)+"_2");
        exListChildModes4_2.setExplainMgs("");
        exListChildModes4_2.setModeData(getDataStr(4, 2));
        exListChildModes4.add(exListChildModes4_2);

        ExListChildModes exListChildModes4_3 = new ExListChildModes();
        exListChildModes4_3.setModeSecondName(context.getString(R.string.ford_Recovery)+"_3");
        exListChildModes4_3.setExplainName(context.getString(R.string.ford_Recovery)+"_3");
        exListChildModes4_3.setExplainMgs("");
        exListChildModes4_3.setModeData(getDataStr(4, 3));
        exListChildModes4.add(exListChildModes4_3);

        ExListChildModes exListChildModes4_4 = new ExListChildModes();
        exListChildModes4_4.setModeSecondName(context.getString(R.string.ford_Recovery)+"_4");
        exListChildModes4_4.setExplainName(context.getString(R.string.ford_Recovery)+"_4");
        exListChildModes4_4.setExplainMgs("");
        // Group 4 child 4 yields frequency 80 with waves 4 and 2 under the defaults.
        exListChildModes4_4.setModeData(getDataStr(4, 4));
        exListChildModes4.add(exListChildModes4_4);

        exListModes4.setSecondNames(exListChildModes4);
        allInitModes.add(exListModes4);

        // Four groups of four children, sixteen hex strings in all, each reflecting Datas as it
        // stood during this call.
        return allInitModes;
    }

    /**
     * Packs a 7-byte block in this order: two frequency bytes from intToByte2, then pulse, wave A,
     * wave B, work time and rest time at one byte each. It returns the block as a hex string. The
     * running index i tracks the next free slot, so each write depends on the steps before it.
     */
    private static String getDataStr(int mode, int child) {
        byte[] modeDataBytes = new byte[7];

        // Stays zero-length if child is not 1 to 4; in that case the copy loop below throws
        // ArrayIndexOutOfBoundsException on dataByte[0].
        byte dataByte[] = new byte[0];
        int i = 0;
        switch (child) {
            case 1:
                dataByte = NumberUtil.intToByte2(Datas.mode_all_hz_1);
                break;
            case 2:
                dataByte = NumberUtil.intToByte2(Datas.mode_all_hz_2);
                break;
            case 3:
                dataByte = NumberUtil.intToByte2(Datas.mode_all_hz_3);
                break;
            case 4:
                dataByte = NumberUtil.intToByte2(Datas.mode_all_hz_4);
                break;
        }
        // Copies the first two bytes of the frequency into indices 0 and 1; their order is
        // whatever intToByte2 produces, and any further bytes are ignored.
        for (int j = 0; j < 2; j++) {
            modeDataBytes[i] = dataByte[j];
            i++;
        }
        // Index 2 holds the pulse cast to one byte; for example, 40 becomes 0x28.
        modeDataBytes[i] = (byte) Datas.mode_all_pulse;
        i++;


        // Indices 3 and 4 take the mode's wave pair. For a mode outside 1 to 4 nothing is written
        // and i stays at 3, so work time lands at index 3 and rest time at 4, leaving indices 5
        // and 6 zero.
        switch (mode){
            case 1:
                modeDataBytes[i] = (byte) Datas.mode_1_wave_A;
                i++;
                modeDataBytes[i] = (byte) Datas.mode_1_wave_B;
                i++;
                break;
            case 2:
                modeDataBytes[i] = (byte) Datas.mode_2_wave_A;
                i++;
                modeDataBytes[i] = (byte) Datas.mode_2_wave_B;
                i++;
                break;
            case 3:
                modeDataBytes[i] = (byte) Datas.mode_3_wave_A;
                i++;
                modeDataBytes[i] = (byte) Datas.mode_3_wave_B;
                i++;
                break;
            case 4:
                modeDataBytes[i] = (byte) Datas.mode_4_wave_A;
                i++;
                modeDataBytes[i] = (byte) Datas.mode_4_wave_B;
                i++;
                break;
        }
        // For a valid mode, work time goes to index 5 and rest time to index 6. i is not advanced
        // after the last write because the array is then full.
        modeDataBytes[i] = (byte) Datas.work_time;
        i++;
        modeDataBytes[i] = (byte) Datas.rest_time;

        String str = StringAndByteUtils.bytesToHexString(modeDataBytes);
        L.e(str);
        return str;
    }
}
