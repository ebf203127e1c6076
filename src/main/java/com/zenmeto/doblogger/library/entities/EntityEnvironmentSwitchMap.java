/*
 * Maps the five ConnectionData.Environment constants to branch numbers by ordinal: PRE is 1, API
 * 2, PRO 3, DEMO 4 and DES 5. Unassigned slots stay 0.
 */
package com.zenmeto.doblogger.library.entities;

// Branch indexes used by `when` expressions over the logger environment
public final class EntityEnvironmentSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ConnectionData.Environment.values().length];

    static {
        $EnumSwitchMapping$0[ConnectionData.Environment.PRE.ordinal()] = 1;
        $EnumSwitchMapping$0[ConnectionData.Environment.API.ordinal()] = 2;
        $EnumSwitchMapping$0[ConnectionData.Environment.PRO.ordinal()] = 3;
        $EnumSwitchMapping$0[ConnectionData.Environment.DEMO.ordinal()] = 4;
        $EnumSwitchMapping$0[ConnectionData.Environment.DES.ordinal()] = 5;
    }
}
