/*
 * Holds one page of prescriptions read from JSON: the "erxes" list, plus a flag taken from
 * "has_more" that tells whether further entries follow this page.
 */
package com.daltetix.consultation.rx.pastrx;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public final class Prescriptions {
    public List<Prescription> erxes;
    @SerializedName("has_more")
    public boolean isHas_more;

    public final List<Prescription> getErxes() {
        return erxes;
    }
    public final boolean isHas_more() {
        return isHas_more;
    }
    public final void setErxes(List<Prescription> erxes) {
        this.erxes = erxes;
    }
    public final void setHas_more(boolean isHas_more) {
        this.isHas_more = isHas_more;
    }
}
