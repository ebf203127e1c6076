/*
 * Holds two tables indexed by ordinal. The first maps DocumentStep.EvidenceType: DOCUMENT_FRONT is
 * 1, DOCUMENT_BACK 2, PASSPORT 3 and CERTIFICATE 4. The second maps OnboardingConfig.Environment2
 * in the order API, DEMO, DES, PRE, PRO as 1 to 5. That order differs from the one in
 * OpenViduEnvironmentSwitchMap, so the numbers from the two classes can't be swapped.
 */
package com.zenmeto.onboarding;

import document.DocumentStep;

// Branch indexes used by `when` expressions over the document format and the environment
public final class OnboardingDocumentSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[DocumentStep.EvidenceType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[DocumentStep.EvidenceType.DOCUMENT_FRONT.ordinal()] = 1;
        $EnumSwitchMapping$0[DocumentStep.EvidenceType.DOCUMENT_BACK.ordinal()] = 2;
        $EnumSwitchMapping$0[DocumentStep.EvidenceType.PASSPORT.ordinal()] = 3;
        $EnumSwitchMapping$0[DocumentStep.EvidenceType.CERTIFICATE.ordinal()] = 4;
        // Created after the first table is filled, and sized by the environment enum rather than
        // the evidence enum.
        $EnumSwitchMapping$1 = new int[OnboardingConfig.Environment2.values().length];
        $EnumSwitchMapping$1[OnboardingConfig.Environment2.API.ordinal()] = 1;
        $EnumSwitchMapping$1[OnboardingConfig.Environment2.DEMO.ordinal()] = 2;
        $EnumSwitchMapping$1[OnboardingConfig.Environment2.DES.ordinal()] = 3;
        $EnumSwitchMapping$1[OnboardingConfig.Environment2.PRE.ordinal()] = 4;
        $EnumSwitchMapping$1[OnboardingConfig.Environment2.PRO.ordinal()] = 5;
    }
}
