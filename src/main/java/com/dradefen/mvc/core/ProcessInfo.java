/*
 * Holds the fingerprint sensor state in one process-wide instance, so screens can share the opened
 * device. Every field stays null, false or -1 until a caller sets it.
 */
package com.dradefen.mvc.core;

import com.morpho.morphosmart.sdk.MorphoDatabase;
import com.morpho.morphosmart.sdk.MorphoDevice;

/**
 * The fingerprint sensor state shared by the screens that use it: the opened device and its
 * database, the sensor's serial number and whether a capture is running.
 */
public class ProcessInfo {
    private static ProcessInfo mProcessInfo;
    private MorphoDevice morphoDevice;
    private MorphoDatabase morphoDatabase;
    private String MSOSerialNumber;
    private boolean started;
    private boolean commandBioStart;
    /**
     * Starts at -1 and changes only through setDatabaseSelectedIndex.
     */
    private int databaseSelectedIndex = -1;

    /**
     * Lazy creation is synchronized, so threads asking at the same moment get the same instance.
     */
    public static synchronized ProcessInfo getInstance() {
        if (mProcessInfo == null) {
            mProcessInfo = new ProcessInfo();
        }
        return mProcessInfo;
    }

    public MorphoDevice getMorphoDevice() {
        return morphoDevice;
    }

    public void setMorphoDevice(MorphoDevice morphoDevice) {
        this.morphoDevice = morphoDevice;
    }

    public MorphoDatabase getMorphoDatabase() {
        return morphoDatabase;
    }

    public void setMorphoDatabase(MorphoDatabase morphoDatabase) {
        this.morphoDatabase = morphoDatabase;
    }

    public String getMSOSerialNumber() {
        return MSOSerialNumber;
    }

    public void setMSOSerialNumber(String MSOSerialNumber) {
        this.MSOSerialNumber = MSOSerialNumber;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isCommandBioStart() {
        return commandBioStart;
    }

    public void setDatabaseSelectedIndex(int databaseSelectedIndex) {
        this.databaseSelectedIndex = databaseSelectedIndex;
    }
}
