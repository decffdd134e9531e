// Stands in for the Morpho fingerprint SDK (MorphoSmart), a device's SDK that can't be had here.
// Settings (Java system properties, read at each call):
//   morpho.sensor = "attached" when a sensor is attached; no sensor otherwise.
//   morpho.finger = the template text the finger on the sensor gives; no finger when unset.
package com.morpho.morphosmart.sdk;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public class MorphoDevice {
    static final String SENSOR_NAME = "MSO-0";

    static boolean attached() {
        return "attached".equals(System.getProperty("morpho.sensor"));
    }

    /**
     * Writes the number of sensors into numberOfSensors, as the SDK's native code does. Callers
     * pass a new Integer and read it afterwards.
     */
    public int initUsbDevicesNameEnum(Integer numberOfSensors) {
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Unsafe unsafe = (Unsafe) f.get(null);
            unsafe.putInt(numberOfSensors, unsafe.objectFieldOffset(Integer.class.getDeclaredField("value")),
                    attached() ? 1 : 0);
        } catch (Exception e) {
            return ErrorCodes.MORPHOERR_INTERNAL;
        }
        return ErrorCodes.MORPHO_OK;
    }

    public String getUsbDeviceName(int index) {
        return SENSOR_NAME;
    }

    public int openUsbDevice(String sensorName, int timeout) {
        return attached() ? ErrorCodes.MORPHO_OK : ErrorCodes.MORPHOERR_USB_DEVICE_NAME_UNKNOWN;
    }

    public int getDatabase(int index, MorphoDatabase database) {
        return ErrorCodes.MORPHO_OK;
    }

    /** Appends the template of the finger on the sensor to template; times out without a finger. */
    public int capture(StringBuilder template) {
        if (!attached()) {
            return ErrorCodes.MORPHOERR_USB_DEVICE_NAME_UNKNOWN;
        }
        String finger = System.getProperty("morpho.finger", "");
        if (finger.isEmpty()) {
            return ErrorCodes.MORPHOERR_TIMEOUT;
        }
        template.append(finger);
        return ErrorCodes.MORPHO_OK;
    }

    /** MORPHO_OK when both templates are of the same finger, else MORPHOERR_NO_HIT. */
    public int verifyMatch(String template, String reference) {
        return template.equals(reference) ? ErrorCodes.MORPHO_OK : ErrorCodes.MORPHOERR_NO_HIT;
    }

    public int cancelLiveAcquisition() {
        return ErrorCodes.MORPHO_OK;
    }

    public int closeDevice() {
        return ErrorCodes.MORPHO_OK;
    }

    public int getInternalError() {
        return 0;
    }
}
