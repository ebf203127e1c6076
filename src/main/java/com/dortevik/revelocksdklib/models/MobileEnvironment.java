/*
 * Records one snapshot of device environment facts as a row of the "mbEnv" record. The constructor
 * names 42 columns, and submitEnvironment appends one row of 42 values. The values follow those
 * names position by position, so a column lines up only while both lists keep the same order and
 * length. Some columns are filled inside the method rather than from arguments: the CPU class, the
 * critical flag, the languages list, the OS name and the platform.
 */
package com.dortevik.revelocksdklib.models;

public class MobileEnvironment extends BaseRecord {
    public MobileEnvironment() {
        super("mbEnv",
                "id",
                "timestamp",
                "accessibility",
                "bootTime",
                "bssid",
                "coarseLocation",
                "cpuclass",
                "critical",
                "deviceType",
                "diskSpace",
                "fineLocation",
                "hardwareConcurrency",
                "imei",
                "imsi",
                "installationId",
                "installationSource",
                "ip",
                "isEmulator",
                "isRooted",
                "language",
                "languages",
                "localIpAddress",
                "mac",
                "orientation",
                "osName",
                "osVersion",
                "overlay",
                "platform",
                "screenDensity",
                "screenLocked",
                "screenResolution",
                "screenSize",
                "serialId",
                "ssid",
                "timeOffset",
                "timeZone",
                "uniqueId",
                "uptime",
                "view",
                "viewType",
                "vpn",
                "wifi");
    }

    /**
     * Takes the device facts the caller has already gathered. osName and platform have no
     * parameter, and the single language argument feeds both the language and the languages
     * columns.
     */
    public void submitEnvironment(
            Long timestamp,
            String[] accessibility,
            Long bootTime,
            String bssid,
            Double[] coarseLocation,
            String deviceType,
            Long diskSpace,
            Double[] fineLocation,
            Integer hardwareConcurrency,
            String imei,
            String imsi,
            String installationId,
            String installationSource,
            String ip,
            Boolean isEmulator,
            Boolean isRooted,
            String language,
            String localIpAddress,
            String mac,
            String orientation,
            String osVersion,
            Boolean overlay,
            Integer screenDensity,
            Boolean screenLocked,
            String screenResolution,
            Double screenSize,
            String serialId,
            String ssid,
            Long timeOffset,
            String timeZone,
            String uniqueId,
            Long uptime,
            String view,
            Boolean viewType,
            Boolean vpn,
            RecordBuilder<RecordBuilder<String>> wifi
    ) {
        // -1 fills the id column and the timestamp follows it. Adding, removing or reordering any
        // value here shifts every later value into the wrong column. isEmulator is unboxed for the
        // cpuclass value, so it must not be null or a NullPointerException is thrown; true gives
        // "x86" and false gives "arm". critical is always false, languages is a one-element nested
        // list holding the same language, osName is "Android", and the platform column gets an
        // explicit null.
        addRow(new RecordBuilder()
                .addInteger(-1)
                .addLong(timestamp)
                .addStrings(accessibility)
                .addLong(bootTime)
                .addString(bssid)
                .addDoubles(coarseLocation)
                .addString(isEmulator ? "x86" : "arm")
                .addBoolean(false)
                .addString(deviceType)
                .addLong(diskSpace)
                .addDoubles(fineLocation)
                .addInteger(hardwareConcurrency)
                .addString(imei)
                .addString(imsi)
                .addString(installationId)
                .addString(installationSource)
                .addString(ip)
                .addBoolean(isEmulator)
                .addBoolean(isRooted)
                .addString(language)
                .addBuilder(new RecordBuilder().addString(language))
                .addString(localIpAddress)
                .addString(mac)
                .addString(orientation)
                .addString("Android")
                .addString(osVersion)
                .addBoolean(overlay)
                .addNull()
                .addInteger(screenDensity)
                .addBoolean(screenLocked)
                .addString(screenResolution)
                .addDouble(screenSize)
                .addString(serialId)
                .addString(ssid)
                .addLong(timeOffset)
                .addString(timeZone)
                .addString(uniqueId)
                .addLong(uptime)
                .addString(view)
                .addBoolean(viewType)
                .addBoolean(vpn)
                .addBuilder(wifi)
        );
    }
}
