package com.dortevik.revelocksdklib.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import com.dortevik.revelocksdklib.models.internal.InputSample;
import com.dortevik.revelocksdklib.utils.FileUtils;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;
import com.dortevik.revelocksdklib.utils.syswrap.BuildInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Maintains a list of installed apps that were already scanned
 */
@Injectable
class InstalledAppsCache extends BroadcastReceiverService implements ThreadFactory, Thread.UncaughtExceptionHandler {

    public static final String CACHE_STATE_FILE = "bug_apps_cache_state.data";

    public static final String APP_DIR_PREFIX = "/data/app";
    private static final long AWAIT_TIMEOUT_SECONDS = 300L;

    static final ReentrantLock refreshLock = new ReentrantLock();
    private static final TreeSet<InputSample> cachedApps = new TreeSet<InputSample>();
    private static final Hashtable<String, InputSample> cacheByPackage = new Hashtable<String, InputSample>();
    private static final Set<String> pendingPackages = new HashSet<String>();
    private static boolean scanCompleted = false;

    private final Context context;
    private final PackageManager packageManager;
    private final FileUtils fileInfoHelper;
    private final ExecutorService executor;
    private final CacheStore<Hashtable<String, InputSample>> cacheStore;

    private Map<String, List<String>> appPathsByDir;

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                onPackageChanged(intent);
            } catch (Exception e) {
                //
            }
        }
    };

    @Inject
    public InstalledAppsCache(Context context, BuildInfo buildInfo,
                              TaskExecutor taskExecutor,
                              FileUtils fileInfoHelper,
                              CacheStore<Hashtable<String, InputSample>> cacheStore) {
        super(context, taskExecutor, createPackageFilter());

        this.executor = Executors.newSingleThreadExecutor(this);
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.fileInfoHelper = fileInfoHelper;
        this.cacheStore = cacheStore;
    }

    private InputSample getValidCached(String packageName, File apkFile) {
        final InputSample cached = cacheByPackage.get(packageName);
        if (cached == null || cached.timestamp != apkFile.lastModified())
            return null;

        return cached;
    }

    private String getPackageNameFromIntent(Intent intent) {
        Uri data = intent.getData();
        return (data != null) ? data.getSchemeSpecificPart() : null;
    }

    private String getAppLabel(ApplicationInfo appInfo) {
        CharSequence label = packageManager.getApplicationLabel(appInfo);
        return label.toString();
    }

    private void removeEntry(InputSample entry) {
        synchronized (cachedApps) {
            evictFromCache(entry);
            cachedApps.remove(entry);
        }
        saveCache();
    }

    private void fillEntry(AppScanEntry entry) {
        String packageName = entry.appInfo.packageName;

        entry.cachedInfo = new InputSample();
        entry.cachedInfo.sessionId = getInstallerName(packageName);
        entry.cachedInfo.name = packageName;
        entry.cachedInfo.value = getAppLabel(entry.appInfo);

        entry.cachedInfo.timestamp = entry.apkFile.lastModified();

        PackageInfo packageInfo = getPackageInfo(packageName);

        entry.cachedInfo.startTime = ((packageInfo != null) ? packageInfo.firstInstallTime : 1466580282L);
        entry.cachedInfo.label = fileInfoHelper.getFingerprint(entry.apkFile);
        entry.cachedInfo.codes = getRequestedPermissions(packageInfo);
        entry.cachedInfo.sourceCodes = getSignatureHashes(packageInfo);
        entry.cachedInfo.revision = getFileSize(entry.appInfo.sourceDir);
        entry.cachedInfo.ranges = getLinkedPaths(packageName);
    }

    private void mergeApps(List<InputSample> apps, boolean reset) {
        synchronized (cachedApps) {
            if (cachedApps.addAll(apps)) {
                // Cache content has changed
                updateCache(cachedApps, reset);
                saveCache();
            }
        }
    }

    final void scanEntries(List<AppScanEntry> entries,   boolean reset, ScanCallback callback) {
        final long scanStart = System.currentTimeMillis();

        buildPathIndex();

        // Check if parallel processing is needed.
        boolean requiresScanning = needsScan(entries);

        boolean shouldInterrupt = false;

        /*
         * Apps without complete cached info are scanned in parallel,
         * leaving one core free on multicore devices.
         */
        if (requiresScanning) {
            int cpus = getCpuCount();
            int runsInParallel = cpus;
            if (runsInParallel != 1) {
                runsInParallel--;
            }

            final long delayMs = getScanDelay();

            /* Each worker pauses after an app; the pause depends on
             * the total memory of the device.
             */
            ExecutorService executorService =
                Executors.newFixedThreadPool(runsInParallel, this);

            for (final AppScanEntry entry : entries) {
                // Already scanned apps only get their linked paths refreshed
                if (entry.cachedInfo != null && entry.cachedInfo.label != null) {
                    String packageName = entry.appInfo.packageName;
                    refreshEntryLinks(entry);
                    continue;
                }

                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        long start = System.currentTimeMillis();
                        long size = entry.sortTime / 1000 / 1000;
                        String packageName = entry.appInfo.packageName;
                        fillEntry(entry);
                        String installer = entry.appInfo.packageName;
                        long elapsed = System.currentTimeMillis() - start;
                        if (delayMs > 0L) {
                            try {
                                Thread.sleep(delayMs);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                });
            }
            executorService.shutdown();
            try {
                executorService.awaitTermination(AWAIT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                executorService.shutdownNow();
                shouldInterrupt = true;
            }
        } else {
            // every entry is cached already, just refresh the linked paths
            refreshAllLinks(entries);
        }

        List<InputSample> appsList = new ArrayList<>();

        for (AppScanEntry entry : entries) {
            if (entry.cachedInfo != null) {
                appsList.add(entry.cachedInfo);
            } else {
                String packageName = entry.appInfo.packageName;
            }
        }

        final long linkStartTime = System.currentTimeMillis();
        final long linkEndTime = System.currentTimeMillis();

        mergeApps(appsList, reset);
        final long mergeEndTime = System.currentTimeMillis();

        if (shouldInterrupt) {
            Thread.currentThread().interrupt();
        } else {
            callback.onScanComplete(appsList);
        }
    }

    private void updateCache(TreeSet<InputSample> cache, boolean permanent) {
        synchronized (cacheByPackage) {
            if (permanent) {
                cacheByPackage.clear();
            }
            for (InputSample entry : cache) {
                if (entry != null)
                    cacheByPackage.put(entry.name, entry);
            }
        }
    }

    private boolean needsScan(List<AppScanEntry> entries) {
        for (AppScanEntry entry : entries)
            if (entry.cachedInfo == null || entry.cachedInfo.label == null)
                return true;

        return false;
    }

    private void onPackageChanged(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            onPackageRemoved(getPackageNameFromIntent(intent));
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            addPending(getPackageNameFromIntent(intent));
        }
    }

    private void evictFromCache(InputSample entry) {
        synchronized (cacheByPackage) {
            cacheByPackage.remove(entry.name);
        }
    }

    private void refreshEntryLinks(AppScanEntry entry) {
        final InputSample cachedInfo = entry.cachedInfo;
        String packageName = entry.appInfo.packageName;
        if (cachedInfo != null) {
            cachedInfo.ranges = getLinkedPaths(packageName);
        }
    }

    private void removePending(List<InputSample> apps) {
        synchronized (pendingPackages) {
            for (InputSample app : apps) {
                pendingPackages.remove(app.name);
            }
        }
    }

    private void refreshAllLinks(List<AppScanEntry> entries) {
        for (AppScanEntry entry : entries) {
            refreshEntryLinks(entry);
        }
    }

    private long getFileSize(String path) {
        return fileInfoHelper.getSize(path);
    }

    private String getInstallerName(String pkg) {
        try {
            if (android.os.Build.VERSION.SDK_INT < 30) {
                return packageManager.getInstallerPackageName(pkg);
            } else {
                InstallSourceInfo info = packageManager.getInstallSourceInfo(pkg);
                return info.getInstallingPackageName();
            }
        } catch (Exception e) {
            return "";
        }
    }

    private void addPending(String packageName) {
        synchronized (pendingPackages) {
            pendingPackages.add(packageName);
        }
    }

    private void onPackageRemoved(String packageName) {
        pendingPackages.remove(packageName);

        final InputSample entry = cacheByPackage.get(packageName);
        if (entry != null) {
            removeEntry(entry);
        }
    }

    final void clearPending() {
        synchronized (pendingPackages) {
            pendingPackages.clear();
        }
    }

    final List<InputSample> snapshotApps() {
        synchronized (cachedApps) {
            return new ArrayList<InputSample>(cachedApps);
        }
    }

    private long getTotalMemory() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        long totalMemory = 0L;
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
            totalMemory = memoryInfo.totalMem;
        }
        return totalMemory;
    }

    private int getCpuCount() {
        Runtime runtime = Runtime.getRuntime();
        int cores = runtime.availableProcessors();
        return cores;
    }

    private static IntentFilter createPackageFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");

        return filter;
    }

    private long getScanDelay() {
        long totalMore = getTotalMemory();
        long gbs = totalMore / 1000 / 1000;

        if (gbs < 600L) {
            return 1000L;
        }
        if (gbs < 1100L) {
            return 500L;
        }
        if (gbs < 1600L) {
            return 350L;
        }
        if (gbs < 2000L) {
            return 250L;
        }
        if (gbs < 3000L) {
            return 100L;
        }

        return 0L;
    }

    private void saveCache() {
        cacheStore.save(cacheByPackage, CACHE_STATE_FILE);
    }

    private void buildPathIndex() {
        final String[] allFilePaths = fileInfoHelper.listFiles(context);

        final HashMap<String, List<String>> pathsByPackage = new HashMap<String, List<String>>();
        for (String path : allFilePaths) {
            // skip the paths not being a packageName/file pair
            final String[] parts = path.split("/");
            if (parts.length != 2)
                continue;

            final String packageName = parts[0];

            List<String> pathsPerPackage = pathsByPackage.get(packageName);
            if (pathsPerPackage == null) {
                pathsPerPackage = new ArrayList<String>();
                pathsByPackage.put(packageName, pathsPerPackage);
            }

            pathsPerPackage.add(path);
        }

        appPathsByDir = pathsByPackage;
    }

    private void loadCache() {
        Hashtable<String, InputSample> cache = cacheStore.load(CACHE_STATE_FILE);
        if (cache != null && !cache.isEmpty()) {
            synchronized (cacheByPackage) {
                cacheByPackage.putAll(cache);
            }
        }
    }

    public void refreshAsync(AppListCallback callback) {
        executor.execute(new RefreshTask(this, callback));
    }

    @Override
    public boolean start() {
        if (cacheByPackage.isEmpty()) {
            loadCache();
        }

        return super.start();
    }

    public String[] getSignatureHashes(PackageInfo info) {
        if (info != null) {
            final Signature[] signatures = info.signatures;
            final String[] signatureHashes = new String[signatures.length];

            for (int i = 0; i < signatures.length; ++i) {
                byte[] signatureBytes = signatures[i].toByteArray();
                signatureHashes[i] = Md5Util.md5Hex(signatureBytes);
            }
            return signatureHashes;
        } else {
            return new String[0];
        }
    }

    @Override
    protected BroadcastReceiver getReceiver() {
        return packageReceiver;
    }

    public void refreshPending(AppListCallback callback) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                refreshLock.lock();

                try {
                    List<String> pendingPackagesCopy = new ArrayList<String>(pendingPackages);
                    if (!pendingPackagesCopy.isEmpty()) {
                        List<AppScanEntry> entries = getCurrentEntries();
                        scanEntries(entries, false, new ScanCallback() {
                            @Override
                            public void onScanComplete(List<InputSample> newApps) {
                                callback.onRefreshed(newApps);
                                removePending(newApps);
                            }
                        });
                    } else {
                        callback.onRefreshed(Collections.<InputSample>emptyList());
                    }
                } catch (Throwable t) {
                    // Failures are ignored
                } finally {
                    refreshLock.unlock();
                }
            }
        });
    }

    public String[] getRequestedPermissions(PackageInfo info) {
        if (info != null) {
            final ArrayList<String> standardPermissions = new ArrayList<String>();
            String[] permissions = info.requestedPermissions;
            if (permissions != null) {
                for (int i = 0; i < permissions.length; ++i) {
                    // Filter out app specific permissions
                    if (permissions[i].startsWith("android.permission.")) {
                        standardPermissions.add(permissions[i]);
                    }
                }
            }
            return standardPermissions.toArray(new String[0]);
        } else {
            return new String[0];
        }
    }

    String[] getLinkedPaths(String packageName) {
        if (appPathsByDir == null)
            buildPathIndex();

        final List<String> paths = appPathsByDir.get(packageName);
        return (paths != null) ? paths.toArray(new String[0]) : new String[0];
    }

    public AppScanEntry getAppInfoEntry(String packageName) {
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            AppScanEntry entry = new AppScanEntry();
            entry.appInfo = appInfo;
            entry.sortTime = getFileSize(appInfo.sourceDir);
            entry.apkFile = fileInfoHelper.getFile(appInfo.sourceDir);
            return entry;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    int getCachedCount() {
        return cachedApps.size();
    }

    @SuppressLint("PackageManagerGetSignatures")
    public PackageInfo getPackageInfo(String installer) {
        try {
            return packageManager.getPackageInfo(installer, PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    void clearCache() {
        cacheByPackage.clear();
        cachedApps.clear();
    }

    int getCacheSize() {
        return cacheByPackage.size();
    }

    /**
     * Lists the installed applications with APKs under /data/app,
     * sorted by APK size.
     */
    public List<AppScanEntry> getScannedEntries() {
        List<AppScanEntry> entries = new ArrayList<AppScanEntry>();
        List<ApplicationInfo> apps = getInstalledAppsExcludingSelf();
        for (ApplicationInfo app : apps) {
            if (app.sourceDir.startsWith(APP_DIR_PREFIX)) {
                AppScanEntry entry = new AppScanEntry();
                entry.appInfo = app;
                entry.sortTime = getFileSize(app.sourceDir);
                entries.add(entry);
            }
        }
        Collections.sort(entries);
        return entries;
    }

    public List<AppScanEntry> getCurrentEntries() {
        final List<AppScanEntry> entries = new ArrayList<AppScanEntry>();
        final List<ApplicationInfo> apps = getInstalledAppsExcludingSelf();

        // Current set of installed apps (only from /data/app)
        for (ApplicationInfo app : apps) {
            if (app.sourceDir.startsWith(APP_DIR_PREFIX)) {
                AppScanEntry entry = new AppScanEntry();
                entry.appInfo = app;
                entry.apkFile = fileInfoHelper.getFile(app.sourceDir);
                InputSample cached = getValidCached(app.packageName, entry.apkFile);
                if (cached == null) {
                    entry.sortTime = getFileSize(app.sourceDir);
                } else {
                    entry.sortTime = cached.revision;
                    entry.cachedInfo = cached;
                }
                entries.add(entry);
            }
        }
        Collections.sort(entries);
        return entries;
    }

    @Override
    public Thread newThread(Runnable target) {
        final Thread thread = new Thread(target);
        thread.setUncaughtExceptionHandler(this);
        return thread;
    }

    public List<ApplicationInfo> getInstalledAppsExcludingSelf() {
        ApplicationInfo selfAppInfo = context.getApplicationInfo();
         String ourSourceDir = selfAppInfo.sourceDir;
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        List<ApplicationInfo> appsWithoutQuarrel = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : apps) {
            String currentSourceDir = info.sourceDir;

            if (!currentSourceDir.startsWith(APP_DIR_PREFIX))
                continue;

            if (!currentSourceDir.equals(ourSourceDir)) {
                appsWithoutQuarrel.add(info);
            }
        }
        return appsWithoutQuarrel;
    }

    public int getInstalledAppCount() {
        return getInstalledAppsExcludingSelf().size();
    }

    public List<InputSample> getCachedAppsCopy() {
        try {
            synchronized (cachedApps) {
                return new ArrayList<InputSample>(cachedApps);
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean stop() {
        boolean stopped = super.stop();
        executor.shutdownNow();

        return stopped;
    }

    interface ScanCallback {
        void onScanComplete(List<InputSample> newApps);
    }

    public void uncaughtException(Thread thread, Throwable throwable) {

    }

    public static class AppScanEntry implements Comparable<AppScanEntry> {
        public ApplicationInfo appInfo;
        public File apkFile;
        public InputSample cachedInfo;

        public long sortTime;

        @Override
        public int compareTo(AppScanEntry rhs) {
            return Long.compare(sortTime, rhs.sortTime);
        }
    }

    public interface AppListCallback {
        void onRefreshed(List<InputSample> newApps);
    }

    /**
     * Discard old apps list and write the new one just scanned, including
     * current packages back into the cache
     */
    class RefreshTask implements Runnable {
        final InstalledAppsCache outer;
        final AppListCallback callback;

        RefreshTask(InstalledAppsCache outer, AppListCallback callback) {
            this.outer = outer;
            this.callback = callback;
        }

        @Override
        public void run() {
            refreshLock.lock();
            try {
                List<AppScanEntry> entries = outer.getCurrentEntries();
                final boolean reset = true;
                outer.scanEntries(entries, reset, new RefreshCallback(this));
            } catch (Throwable t) {
                // Failures are ignored
            }
            refreshLock.unlock();
        }

        class RefreshCallback implements ScanCallback {
            final RefreshTask task;

            RefreshCallback(RefreshTask task) {
                this.task = task;
            }

            @Override
            public void onScanComplete(List<InputSample> newApps) {
                task.outer.clearPending();
                task.callback.onRefreshed(task.outer.snapshotApps());
            }
        }
    }

    public boolean isScanCompleted() {
        return scanCompleted;
    }

    public void requestInitialScan() {
        refreshAsync(new AppListCallback() {
            @Override
            public void onRefreshed(List<InputSample> apps) {
                scanCompleted = true;
            }
        });
    }
}
