package app.session;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

/**
 * Utility class for accessibility-related operations and settings management.
 * This final utility class provides methods for managing visually impaired accessibility features.
 */
public final class AccessibilityUtils {

    /**
     * Check if current app-instance is using ON accessibility feature to support view through sounds.
     *
     * @return the result of the persisted preference manually introducida
     */
    public static boolean isAccessibilityEnabled(){
        // Reads the stored preference, not the system state, and defaults to false when it was
        // never set.
        return PreferenceStore.get(PreferenceKeys.visuallyImpairedAccess, false);
    }

    /**
     * True only when touch exploration is on and at least one spoken-feedback service is enabled.
     * A null context always gives false.
     */
    public static boolean hasTouchAccessibility(Context context) {
        if(context!=null){
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean isAccessibilityEnabled = am.isTouchExplorationEnabled();

            List<AccessibilityServiceInfo> accessibilityServices = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            boolean isSpokenFeedbackEnabled = !accessibilityServices.isEmpty();

            if( isAccessibilityEnabled && isSpokenFeedbackEnabled){
                return true;
            }
        }
        return false;
    }

    /**
     * Establecer el modo de AccesibilidadBM
     * @param isEnabled
     */
    @SuppressWarnings("unused")
    public static void setAccessibilityEnabled(boolean isEnabled) {
        // Stores the flag that isAccessibilityEnabled reads. It does not change the system
        // accessibility settings.
        PreferenceStore.put(PreferenceKeys.visuallyImpairedAccess, isEnabled);
    }
}
