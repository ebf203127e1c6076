package com.dortevik.revelocksdklib.services;

import android.content.Context;

import com.dortevik.revelocksdklib.SdkDebugValues;
import com.dortevik.revelocksdklib.models.BaseRecord;
import com.dortevik.revelocksdklib.utils.ProcessKiller;

/**
 * Builds the SDK's services once per start and gives the SDK facade access to them.
 */
public final class ServicesHolder {
    private final TaskExecutor taskExecutor;
    private final SessionContext sessionContext;
    private final EventDataSender eventDataSender;
    private final HeartbeatService heartbeatService;
    private final DeviceCollector deviceCollector;

    public ServicesHolder(Context context) {
        ConfigService config = new ConfigService(context);
        TimeSource timeSource = new TimeSource();
        taskExecutor = new TaskExecutor();
        sessionContext = new SessionContext();
        EncryptedSender sender = new EncryptedSender(taskExecutor, new ApiClient());
        eventDataSender = new EventDataSender(taskExecutor, sessionContext, sender, new DeviceInfo(context),
                timeSource, new SdkDebugValues(), config, new HeartbeatCollector(sessionContext, timeSource));
        deviceCollector = new DeviceCollector(context, new DeviceInfo(context), timeSource);
        heartbeatService = new HeartbeatService(taskExecutor, sender, sessionContext, new SessionManager(context),
                new LogoutCountermeasure(context, new ProcessKiller()), config);
    }

    public void start() {
        taskExecutor.start();
        eventDataSender.start();
        for (BaseRecord record : deviceCollector.collect()) {
            eventDataSender.submitEvent(record);
        }
        heartbeatService.start();
    }

    public void stop() {
        heartbeatService.stop();
        eventDataSender.stop();
        taskExecutor.stop();
    }

    public void setCustomerId(String customerId) {
        sessionContext.setCustomerId(customerId);
    }

    public void setUserId(String userId) {
        sessionContext.setUserId(userId);
    }

    public void setSessionId(String sessionId) {
        sessionContext.setSessionId(sessionId);
    }

    public void setPosition(String position) {
        sessionContext.setPosition(position);
    }

    public void clearSessionData() {
        sessionContext.reset();
        EventDataSender.reset();
    }

    public void submitEvent(BaseRecord event) {
        eventDataSender.submitEvent(event);
    }
}
