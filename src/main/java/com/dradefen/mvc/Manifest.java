/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.dradefen.mvc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dradefen.mvc.mvc.permission.C2D_MESSAGE";
    }
}
