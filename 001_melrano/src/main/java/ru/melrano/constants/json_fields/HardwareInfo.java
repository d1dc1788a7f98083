/*
 * JSON field names for hardware details, with disk and memory sizes in megabytes.
 */
package ru.melrano.constants.json_fields;

public class HardwareInfo {
    public static final String NUM_CORES = "numCores";
    /**
     * The constant is named RAM_SIZE_MB but the key it holds is memorySizeMb.
     */
    public static final String RAM_SIZE_MB = "memorySizeMb";
    public static final String TOTAL_DISK_SIZE_MB = "totalDiskSizeMb";
    public static final String USED_DISK_SIZE_MB = "usedDiskSizeMb";
    public static final String IP_ADDRESS = "ipaddress";
}
