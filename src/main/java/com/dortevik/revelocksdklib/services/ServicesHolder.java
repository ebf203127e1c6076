package com.dortevik.revelocksdklib.services;

import android.content.Context;

import com.dortevik.revelocksdklib.SdkDebugValues;
import com.dortevik.revelocksdklib.models.AppsRecord;
import com.dortevik.revelocksdklib.models.BaseRecord;
import com.dortevik.revelocksdklib.models.internal.InputSample;
import com.dortevik.revelocksdklib.utils.FileChecker;
import com.dortevik.revelocksdklib.utils.FileUtils;
import com.dortevik.revelocksdklib.utils.ProcessKiller;
import com.dortevik.revelocksdklib.utils.syswrap.BuildInfo;

import java.util.List;

/**
 * Builds the SDK's services once per start and gives the SDK facade access to them.
 */
public final class ServicesHolder {
    private final TaskExecutor taskExecutor;
    private final SessionContext sessionContext;
    private final EventDataSender eventDataSender;
    private final HeartbeatService heartbeatService;
    private final DeviceCollector deviceCollector;
    private final TelephonyCollector telephonyCollector;
    private final NetworkCollector networkCollector;
    private final IntegrityCollector integrityCollector;
    private final SensorCollector sensorCollector;
    private final InstalledAppsCache installedAppsCache;
    private final TimeSource timeSource;

    public ServicesHolder(Context context) {
        ConfigService config = new ConfigService(context);
        BuildInfo buildInfo = new BuildInfo();
        timeSource = new TimeSource();
        taskExecutor = new TaskExecutor();
        sessionContext = new SessionContext();
        EncryptedSender sender = new EncryptedSender(taskExecutor, new ApiClient());
        eventDataSender = new EventDataSender(taskExecutor, sessionContext, sender, new DeviceInfo(context),
                timeSource, new SdkDebugValues(), config, new HeartbeatCollector(sessionContext, timeSource));
        TelephonyHelper telephonyHelper = new TelephonyHelper(context, buildInfo);
        deviceCollector = new DeviceCollector(context, new DeviceInfo(context), timeSource, telephonyHelper);
        telephonyCollector = new TelephonyCollector(telephonyHelper, timeSource);
        networkCollector = new NetworkCollector(context, timeSource);
        integrityCollector = new IntegrityCollector(new EmulatorDetector(taskExecutor, new ToolCheckNativeService(),
                buildInfo, new FileChecker()), new FileChecker(), timeSource);
        sensorCollector = new SensorCollector(context, taskExecutor, eventDataSender, sessionContext, timeSource);
        installedAppsCache = new InstalledAppsCache(context, buildInfo, taskExecutor, new FileUtils(),
                new CacheStore<>(context));
        heartbeatService = new HeartbeatService(taskExecutor, sender, sessionContext, new SessionManager(context),
                new LogoutCountermeasure(context, new ProcessKiller()), config);
    }

    public void start() {
        taskExecutor.start();
        eventDataSender.start();
        submitAll(deviceCollector.collect());
        taskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                submitAll(telephonyCollector.collect());
                submitAll(networkCollector.collect());
                eventDataSender.submitEvent(integrityCollector.collect());
            }
        });
        sensorCollector.start();
        startInstalledApps();
        heartbeatService.start();
    }

    private void submitAll(List<BaseRecord> records) {
        for (BaseRecord record : records) {
            eventDataSender.submitEvent(record);
        }
    }

    /**
     * Scans the installed apps once per process (then keeps them cached and follows the installs and removals)
     * and sends them with each start.
     */
    private void startInstalledApps() {
        installedAppsCache.start();
        if (!installedAppsCache.isScanCompleted()) {
            installedAppsCache.requestInitialScan();
        }
        installedAppsCache.refreshPending(new InstalledAppsCache.AppListCallback() {
            @Override
            public void onRefreshed(List<InputSample> newApps) {
                AppsRecord apps = new AppsRecord();
                apps.addApps(timeSource.now(), installedAppsCache.getInstalledAppCount(),
                        installedAppsCache.getCachedAppsCopy());
                eventDataSender.submitEvent(apps);
            }
        });
    }

    public void stop() {
        heartbeatService.stop();
        sensorCollector.stop();
        installedAppsCache.stop();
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
