package com.dradefen.mvc.interfaces;

import com.dradefen.mvc.classes.Treatment;

import java.util.List;

/**
 * Hands the edited treatment list back to the screen, which recomputes its totals.
 */
public interface BenDataTotalInterface {
    void getList(List<Treatment> treatmentDataList);
}
