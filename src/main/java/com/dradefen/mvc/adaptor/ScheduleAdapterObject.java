package com.dradefen.mvc.adaptor;

import com.dradefen.mvc.classes.Schedule;

/**
 * A schedule row for ScheduleAdapter, holding only what its card shows: code, date and the from
 * and to names.
 */
public class ScheduleAdapterObject extends Schedule {

    public ScheduleAdapterObject(int id, String scheduleCode, String scheduleDate, String from, String to) {
        setId(id);
        setScheduleCode(scheduleCode);
        setScheduleDate(scheduleDate);
        setFromName(from);
        setToName(to);
    }
}
