package com.dradefen.mvc.classes;

/**
 * A member id with the fingerprint template stored for that member.
 */
public class FingerPrintDTO {
    private String id;
    private String template;

    public FingerPrintDTO(String id, String template) {
        this.id = id;
        this.template = template;
    }

    public String getId() {
        return id;
    }

    public String getTemplate() {
        return template;
    }
}
