/*
 * Two intent filter action names, each a fixed prefix plus OnboardingActivity's filter suffix,
 * computed once when this class initializes.
 */
package app.cnae;

import com.bm.android.onboarding.OnboardingActivity;

public final class IntentFilters {

    public static final String
            APP_KB_FILTER_INTENT = "FILTER_INTENT_APP_KB" + OnboardingActivity.getFilterSuffix();

    public static final String
            STOPPED_APP_KB_FILTER_INTENT = "FILTER_INTENT_STOPPED_APP_KB" + OnboardingActivity.getFilterSuffix();
}
