package com.dortevik.revelocksdklib.utils;

import java.io.File;

/**
 * Checks for files on the device.
 */
public class FileChecker {

    public boolean fileExists(String path) {
        return new File(path).exists();
    }
}
