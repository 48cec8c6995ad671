package com.daltetix.consultation.rx.medicine;

import unnamed.pn0;

/**
 * Declaration order sets how MedicineFrequency sorts. Reordering constants changes that order.
 */
public enum Time {
    @pn0("morning")
    MORNING("Morning"),
    @pn0("afternoon")
    AFTERNOON("Afternoon"),
    @pn0("night")
    NIGHT("Night"),
    @pn0("sos")
    SOS("sos");

    public final String value;

    public final String getValue() {
        return this.value;
    }

    private Time(String value) {
        this.value = value;
    }
}
