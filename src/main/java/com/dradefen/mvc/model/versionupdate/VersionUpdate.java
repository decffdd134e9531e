package com.dradefen.mvc.model.versionupdate;

/**
 * Reply to the version request (code 120); message is the server's version.
 */
public class VersionUpdate {
    private String message;

    public String getMessage() {
        return message;
    }
}
