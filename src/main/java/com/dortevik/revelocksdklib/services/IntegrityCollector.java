package com.dortevik.revelocksdklib.services;

import com.dortevik.revelocksdklib.models.IntegrityRecord;
import com.dortevik.revelocksdklib.utils.FileChecker;
import com.dortevik.revelocksdklib.utils.di.Inject;
import com.dortevik.revelocksdklib.utils.di.Injectable;

/**
 * Collects the device's integrity: rooted (an su binary on the system paths) and emulator ({@link EmulatorDetector}).
 * It waits for the emulator check's reading of the CPU info, so it runs on a worker thread.
 */
@Injectable
class IntegrityCollector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    private final EmulatorDetector emulatorDetector;
    private final FileChecker fileChecker;
    private final TimeSource timeSource;

    @Inject
    public IntegrityCollector(EmulatorDetector emulatorDetector, FileChecker fileChecker, TimeSource timeSource) {
        this.emulatorDetector = emulatorDetector;
        this.fileChecker = fileChecker;
        this.timeSource = timeSource;
    }

    public IntegrityRecord collect() {
        boolean rooted = false;
        for (String path : SU_PATHS) {
            rooted = rooted || fileChecker.fileExists(path);
        }
        return IntegrityRecord.create(timeSource.now(), rooted, emulatorDetector.isEmulator());
    }
}
