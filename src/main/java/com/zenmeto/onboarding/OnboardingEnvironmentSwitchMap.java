/*
 * Holds two identical tables indexed by the ordinal of OnboardingConfig.Environment2: API is 1,
 * DEMO 2, DES 3, PRE 4 and PRO 5. This is the same order as OnboardingDocumentSwitchMap's
 * environment table. OpenViduEnvironmentSwitchMap uses a different order, where PRO is 2 instead
 * of 5. Unassigned ordinals stay 0.
 */
package com.zenmeto.onboarding;

// Branch indexes used by `when` expressions over the onboarding environment
public final class OnboardingEnvironmentSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[OnboardingConfig.Environment2.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        OnboardingConfig.Environment2 api = OnboardingConfig.Environment2.API;
        $EnumSwitchMapping$0[api.ordinal()] = 1;
        OnboardingConfig.Environment2 demo = OnboardingConfig.Environment2.DEMO;
        $EnumSwitchMapping$0[demo.ordinal()] = 2;
        OnboardingConfig.Environment2 des = OnboardingConfig.Environment2.DES;
        $EnumSwitchMapping$0[des.ordinal()] = 3;
        OnboardingConfig.Environment2 pre = OnboardingConfig.Environment2.PRE;
        $EnumSwitchMapping$0[pre.ordinal()] = 4;
        OnboardingConfig.Environment2 pro = OnboardingConfig.Environment2.PRO;
        $EnumSwitchMapping$0[pro.ordinal()] = 5;
        // Filled from the same locals as the first table, so both give identical results for every
        // listed constant.
        $EnumSwitchMapping$1 = new int[OnboardingConfig.Environment2.values().length];
        $EnumSwitchMapping$1[api.ordinal()] = 1;
        $EnumSwitchMapping$1[demo.ordinal()] = 2;
        $EnumSwitchMapping$1[des.ordinal()] = 3;
        $EnumSwitchMapping$1[pre.ordinal()] = 4;
        $EnumSwitchMapping$1[pro.ordinal()] = 5;
    }
}
