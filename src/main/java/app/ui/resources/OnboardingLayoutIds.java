/*
 * Holds three fixed integer layout resource identifiers for onboarding step, dialog and panel
 * layouts.
 */
package app.ui.resources;

/**
 * Identificadores de recursos.
 */
public final class OnboardingLayoutIds {

    public static final int layoutOnboardingStep = 2131427719;

    public static final int layoutOnboardingDialog = 2131428392;

    public static final int layoutOnboardingPanel = 2131428582;
}
