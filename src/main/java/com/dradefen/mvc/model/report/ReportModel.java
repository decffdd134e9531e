package com.dradefen.mvc.model.report;

import java.util.List;

/**
 * Reply to the health-camp report request (code 500): one Datum per camp.
 */
public class ReportModel {
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
