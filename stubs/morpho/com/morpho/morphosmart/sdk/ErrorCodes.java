// Stands in for the Morpho fingerprint SDK (MorphoSmart), a device's SDK that can't be had here.
package com.morpho.morphosmart.sdk;

public class ErrorCodes {
    public static final int MORPHO_OK = 0;
    public static final int MORPHOERR_INTERNAL = -1;
    public static final int MORPHOERR_NO_HIT = -8;
    public static final int MORPHOERR_TIMEOUT = -19;
    public static final int MORPHOERR_USB_DEVICE_NAME_UNKNOWN = -42;

    public static String getError(int code, int internalError) {
        switch (code) {
            case MORPHOERR_USB_DEVICE_NAME_UNKNOWN:
                return "USB device name unknown.";
            default:
                return "Error " + code + ", internal error " + internalError;
        }
    }
}
