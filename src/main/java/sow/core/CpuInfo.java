package sow.core;

import android.os.Build;

import org.json.JSONArray;

public class CpuInfo {
    /** The ABIs the device runs, most preferred first. */
    public static JSONArray getSupportedAbis() {
        JSONArray abis = new JSONArray();
        for (String abi : Build.SUPPORTED_ABIS) {
            abis.put(abi);
        }
        return abis;
    }

    public static boolean is64Bit() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }
}
