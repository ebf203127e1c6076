package app.media;

public class SessionStore {
    private static String authToken, hostUrl;

    public static String getAuthToken() {
        return authToken;
    }

    public static String getHostUrl() {
        return hostUrl;
    }

    public static void setAuthToken(String authToken) {
        SessionStore.authToken = authToken;
    }

    public static void setHostUrl(String hostUrl) {
        SessionStore.hostUrl = hostUrl;
    }
}
