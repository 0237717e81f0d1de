/*
 * Holds two parallel arrays of string resource IDs for a ten-item menu: titles and their matching
 * descriptions.
 */
package com.bradanix.jisaiclothesforfortis.data;

import com.bradanix.jisaiclothesforfortis.R;

public class ContrainData {
    public static int[] name = {R.string.ford_WarmingUp, R.string.ford_Aerobic, R.string.ford_Strength,
            R.string.ford_Recovery, R.string.ford_PersonalMode,
            R.string.ford_CoachGuidedMode, R.string.ford_ProfessionalSetting
            , R.string.ford_ProtocolTest, R.string.ford_UnpairIt, R.string.exit};

    /**
     * Same order and length as name, so mgs[i] describes name[i]; change both arrays together.
     */
    public static int[] mgs = {R.string.ford_WarmingUp_mgs, R.string.ford_Aerobic_mgs, R.string.ford_Strength_mgs,
            R.string.ford_Recovery_mgs, R.string.ford_PersonalMode_mgs,
            R.string.ford_CoachGuidedMode_mgs, R.string.ford_ProfessionalSetting_mgs
            , R.string.ford_ProtocolTest_mgs, R.string.ford_UnpairIt_mgs, R.string.exit_mgs};
}
