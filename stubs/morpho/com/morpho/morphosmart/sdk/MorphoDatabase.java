// Stands in for the Morpho fingerprint SDK (MorphoSmart), a device's SDK that can't be had here.
package com.morpho.morphosmart.sdk;

/** The sensor's database; the app only hands it to MorphoDevice.getDatabase. */
public class MorphoDatabase {
}
