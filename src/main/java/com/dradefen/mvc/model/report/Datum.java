/*
 * Gson fills one camp row of the report reply. schedule_date and sample_collection are mapped by
 * SerializedName, the other fields by their own names, and every value stays the String the server
 * sent, with no number parsing here.
 */
package com.dradefen.mvc.model.report;

import com.google.gson.annotations.SerializedName;

/**
 * One camp of the health-camp report, with its totals as text.
 */
public class Datum {
    @SerializedName("schedule_date")
    private String scheduleDate;
    private String camp;
    private String treatment;
    private String vaccination;
    @SerializedName("sample_collection")
    private String sampleCollection;
    private String beneficiary;

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getCamp() {
        return camp;
    }

    public String getTreatment() {
        return treatment;
    }

    public String getVaccination() {
        return vaccination;
    }

    public String getSampleCollection() {
        return sampleCollection;
    }

    public String getBeneficiary() {
        return beneficiary;
    }
}
