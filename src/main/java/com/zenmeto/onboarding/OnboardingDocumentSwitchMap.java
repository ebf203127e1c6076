package com.zenmeto.onboarding;

import documents.DocumentCapture;

// Branch indexes used by `when` expressions over the document format and the environment
public final class OnboardingDocumentSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[DocumentCapture.DocumentFormat.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[DocumentCapture.DocumentFormat.DOCUMENT_FRONT.ordinal()] = 1;
        $EnumSwitchMapping$0[DocumentCapture.DocumentFormat.DOCUMENT_BACK.ordinal()] = 2;
        $EnumSwitchMapping$0[DocumentCapture.DocumentFormat.PASSPORT.ordinal()] = 3;
        $EnumSwitchMapping$0[DocumentCapture.DocumentFormat.CERTIFICATE.ordinal()] = 4;
        $EnumSwitchMapping$1 = new int[OnboardingSettings.Environment.values().length];
        $EnumSwitchMapping$1[OnboardingSettings.Environment.API.ordinal()] = 1;
        $EnumSwitchMapping$1[OnboardingSettings.Environment.DEMO.ordinal()] = 2;
        $EnumSwitchMapping$1[OnboardingSettings.Environment.DES.ordinal()] = 3;
        $EnumSwitchMapping$1[OnboardingSettings.Environment.PRE.ordinal()] = 4;
        $EnumSwitchMapping$1[OnboardingSettings.Environment.PRO.ordinal()] = 5;
    }
}
