package com.zenmeto.onboarding;

// Branch indexes used by `when` expressions over the onboarding environment
public final class OnboardingEnvironmentSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[OnboardingSettings.Environment.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        OnboardingSettings.Environment api = OnboardingSettings.Environment.API;
        $EnumSwitchMapping$0[api.ordinal()] = 1;
        OnboardingSettings.Environment demo = OnboardingSettings.Environment.DEMO;
        $EnumSwitchMapping$0[demo.ordinal()] = 2;
        OnboardingSettings.Environment des = OnboardingSettings.Environment.DES;
        $EnumSwitchMapping$0[des.ordinal()] = 3;
        OnboardingSettings.Environment pre = OnboardingSettings.Environment.PRE;
        $EnumSwitchMapping$0[pre.ordinal()] = 4;
        OnboardingSettings.Environment pro = OnboardingSettings.Environment.PRO;
        $EnumSwitchMapping$0[pro.ordinal()] = 5;
        $EnumSwitchMapping$1 = new int[OnboardingSettings.Environment.values().length];
        $EnumSwitchMapping$1[api.ordinal()] = 1;
        $EnumSwitchMapping$1[demo.ordinal()] = 2;
        $EnumSwitchMapping$1[des.ordinal()] = 3;
        $EnumSwitchMapping$1[pre.ordinal()] = 4;
        $EnumSwitchMapping$1[pro.ordinal()] = 5;
    }
}
