/*
 * Lookup table indexed by ApiConfig.Environment ordinal. PRE, API, PRO, DEMO and DES map to 1
 * through 5, and any other constant keeps 0.
 */
package onboarding;

public final class VariantSwitchMap {
    /**
     * Sized by values().length, so every constant has a slot.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ApiConfig.Environment.values().length];

    static {
        $EnumSwitchMapping$0[ApiConfig.Environment.PRE.ordinal()] = 1;
        $EnumSwitchMapping$0[ApiConfig.Environment.API.ordinal()] = 2;
        $EnumSwitchMapping$0[ApiConfig.Environment.PRO.ordinal()] = 3;
        $EnumSwitchMapping$0[ApiConfig.Environment.DEMO.ordinal()] = 4;
        $EnumSwitchMapping$0[ApiConfig.Environment.DES.ordinal()] = 5;
    }
}
