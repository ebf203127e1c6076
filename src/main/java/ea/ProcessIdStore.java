package ea;

import android.content.Context;

/**
 * Keeps the BAM process id of the onboarding across launches
 */
public final class ProcessIdStore {

    private static final String PREFERENCES = "bam_process";
    private static final String KEY_PROCESS_ID = "processID";

    private ProcessIdStore() {
    }

    public static String getProcessID(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_PROCESS_ID, null);
    }

    public static void setProcessID(Context context, String processID) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_PROCESS_ID, processID).apply();
    }
}
