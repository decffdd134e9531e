// Stands in for the Morpho fingerprint SDK's USB helper, a device's SDK that can't be had here.
package com.morpho.android.usb;

import android.content.Context;

public class USBManager {
    private static final USBManager instance = new USBManager();

    public static USBManager getInstance() {
        return instance;
    }

    /** Asks USB permission for the attached sensors; the host has no USB permission prompt. */
    public void initialize(Context context, String action) {
    }

    public boolean isDevicesHasPermission() {
        return true;
    }
}
