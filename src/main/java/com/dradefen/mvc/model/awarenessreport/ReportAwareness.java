package com.dradefen.mvc.model.awarenessreport;

import java.util.List;

/**
 * Reply to the awareness report request (code 501): one DatumAwareness per awareness camp.
 */
public class ReportAwareness {
    private List<DatumAwareness> data;

    public List<DatumAwareness> getData() {
        return data;
    }
}
