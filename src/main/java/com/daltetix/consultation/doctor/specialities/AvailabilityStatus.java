/*
 * Holds the two availability string values, "active" and "offline". The companion object has no
 * members.
 */
package com.daltetix.consultation.doctor.specialities;

import androidx.annotation.Keep;

@Keep
public final class AvailabilityStatus {

    public static final AvailabilityStatusCompanion Companion = new AvailabilityStatusCompanion();
    public final static String ACTIVE = "active";
    public final static String OFFLINE = "offline";

    public static final class AvailabilityStatusCompanion{

        public AvailabilityStatusCompanion(){

        }

    }
}
