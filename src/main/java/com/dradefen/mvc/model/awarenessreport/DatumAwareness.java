package com.dradefen.mvc.model.awarenessreport;

import com.google.gson.annotations.SerializedName;

/**
 * One awareness camp: its schedule's date, the village's name and the total reached.
 */
public class DatumAwareness {
    @SerializedName("schedule_date")
    private String scheduleDate;
    private String name;
    private String total;

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getName() {
        return name;
    }

    public String getTotal() {
        return total;
    }
}
