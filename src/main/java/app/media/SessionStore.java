/*
 * Static holder for an application id and a language shared by the whole process; both stay null
 * until set, and any caller can overwrite them.
 */
package app.media;

public class SessionStore {
    private static String applicationId, language;

    public static String getApplicationId() {
        return applicationId;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setApplicationId(String applicationId) {
        SessionStore.applicationId = applicationId;
    }

    public static void setLanguage(String language) {
        SessionStore.language = language;
    }
}
