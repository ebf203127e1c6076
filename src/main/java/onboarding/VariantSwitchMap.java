package onboarding;

public final class VariantSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[Onboarding.Variant.values().length];

    static {
        $EnumSwitchMapping$0[Onboarding.Variant.PRE.ordinal()] = 1;
        $EnumSwitchMapping$0[Onboarding.Variant.API.ordinal()] = 2;
        $EnumSwitchMapping$0[Onboarding.Variant.PRO.ordinal()] = 3;
        $EnumSwitchMapping$0[Onboarding.Variant.DEMO.ordinal()] = 4;
        $EnumSwitchMapping$0[Onboarding.Variant.DES.ordinal()] = 5;
    }
}
