package com.dortevik.revelocksdklib.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers used by the collectors.
 */
public class FileUtils {

    /**
     * MD5 of the file content as lower-case hex, or null if the file can't be read.
     */
    public String getFingerprint(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public long getSize(String path) {
        return new File(path).length();
    }

    /**
     * Lists the app data folders beside this app's own ("packageName/file" pairs).
     */
    public String[] listFiles(Context context) {
        List<String> paths = new ArrayList<>();
        File filesDir = context.getExternalFilesDir(null);
        File dataDir = (filesDir != null) ? filesDir.getParentFile().getParentFile() : null;
        File[] packageDirs = (dataDir != null) ? dataDir.listFiles() : null;
        if (packageDirs != null) {
            for (File packageDir : packageDirs) {
                String[] names = packageDir.list();
                if (names != null) {
                    for (String name : names) {
                        paths.add(packageDir.getName() + "/" + name);
                    }
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    public File getFile(String path) {
        return new File(path);
    }

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
