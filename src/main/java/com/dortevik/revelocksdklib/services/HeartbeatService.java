package com.dortevik.revelocksdklib.services;

import java.util.HashMap;
import java.util.Map;

import com.dortevik.revelocksdklib.models.Countermeasure;
import com.dortevik.revelocksdklib.models.SessionHeader;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The Heartbeat service periodically sends the session information to the servers and
 * executes the commands received in the response.
 */
@Injectable
class HeartbeatService implements Lifecycle {


    private static final String RAT_BLOCKER_KEY = "mobile_rat_blocker";
    private static final String END_SESSION_KEY = "end_session";

    /* in case of the server response 404, wait some larger period */
    private static final int BACKOFF_MS = 30*1000;

    private final TaskExecutor handlerProvider;
    private final EncryptedSender apiClient;
    private final SessionContext deviceInfo;
    private final SessionManager ratBlocker;
    private final LogoutCountermeasure sessionEnder;
    private final ConfigService settings;

    private final XorCipher responseDecoder;

    private Map<String, CommandHandler> handlersByName;

    private Runnable periodicTask;
    private boolean running = false;

    private int lastHttpStatus = -1;



    @Inject
    public HeartbeatService(TaskExecutor handlerProvider, EncryptedSender apiClient,
             SessionContext deviceInfo, SessionManager ratBlocker,  LogoutCountermeasure sessionEnder,
                            ConfigService settings) {
        super();
        this.handlerProvider = handlerProvider;
        this.apiClient = apiClient;
        this.deviceInfo = deviceInfo;
        this.ratBlocker = ratBlocker;
        this.sessionEnder = sessionEnder;
        this.settings = settings;

        responseDecoder = new XorCipher();

        initialize();
    }

    private String decodeBody(ApiClient.ApiResponse response) {
        byte[] body = response.getBody();
        return responseDecoder.decode(body);
    }

    private void applyCommands(Countermeasure[] commands) {
        if (commands == null) {
            return;
        }

        /* Each command is handed to the handler registered under its name */
        for (Countermeasure command : commands) {
            String deviceId = command.getCountermeasure();

            CommandHandler handler = handlersByName.get(deviceId);
            if (handler != null) {
                if (command.isEnabled()) {
                    handler.triggerLogout();
                } else {
                    handler.disable();
                }
            }
        }
    }

    private boolean isClientError(int responseCode){
        // any 4xx or 5xx response
        return responseCode >= 400 && responseCode <= 599;
    }

    private void registerHandlers() {
        handlersByName = new HashMap<String, CommandHandler>();

        handlersByName.put(END_SESSION_KEY, sessionEnder);
        handlersByName.put(RAT_BLOCKER_KEY, ratBlocker);
    }

    private boolean isSuccess(int responseCode){
        return responseCode >= 200 && responseCode <= 299;
    }

    private Countermeasure[] parseCommands(ApiClient.ApiResponse response){
        final String body = decodeBody(response);
        try {
            JSONArray jsonCommands = new JSONArray(body);

            return Countermeasure.parseArray(jsonCommands);
        } catch (JSONException e) {

            return null;
        }
    }

    private void handleError(ApiClient.ApiResponse response){
        final int responseCode = response.getStatusCode();
        if ((responseCode == 404 && SdkLogger.isInfoEnabled())
            || SdkLogger.isErrorEnabled()) {
            final String errorBody = decodeBody(response);

        }
    }

    private SessionHeader buildDeviceRecord() {
        String deviceHash = deviceInfo.getUserId();
        String bugID = deviceInfo.getSessionId();
        String token = deviceInfo.getCustomerId();

        if (deviceHash == null || bugID == null || token == null) {
            return null;
        }

        return new SessionHeader(deviceHash, bugID, token);
    }

    private void handleResponse(ApiClient.ApiResponse response) {
        lastHttpStatus = response.getStatusCode();
        if (isClientError(lastHttpStatus)) {
            handleError(response);
        } else if (isSuccess(lastHttpStatus)) {
            Countermeasure[] commands = parseCommands(response);
            applyCommands(commands);
        }


    }
    private String getSessionId() {
        return settings.getHeartbeatEndpoint();
    }

    private void initialize() {
        registerHandlers();

        periodicTask = new Runnable() {

            @Override
            public void run() {
                sendHeartbeat();

                if (running) {
                    handlerProvider.getHandler().postDelayed(periodicTask, getIntervalMs());
                }
            }
        };
    }

    private void sendHeartbeat() {
        /* No heartbeat is sent until all required session information is available. */
        SessionHeader jsonBugInfo = buildDeviceRecord();
        if (jsonBugInfo == null) {
            return;
        }

        ApiClient.RequestOptions requestOptions = new ApiClient.RequestOptions();
        requestOptions.heartbeat = true;
        apiClient.send(getSessionId(), jsonBugInfo, requestOptions, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(ApiClient.ApiResponse response) {
                handleResponse(response);
            }
        });
    }

    /* Uses the configured interval until the next heartbeat is sent, unless the last response was a 404. */
    long getIntervalMs() {
        if (lastHttpStatus == 404) {
            return BACKOFF_MS;
        } else {
            return settings.getHeartbeatInterval();
        }
    }

    @Override
    public boolean start() {
        if (!settings.isHeartbeatEnabled()) {
            return false;
        }

        running = true;
        handlerProvider.submitTask(periodicTask);
        return true;
    }

    @Override
    public boolean stop() {
        running = false;
        handlerProvider.getHandler().removeCallbacks(periodicTask);
        return true;
    }
}
