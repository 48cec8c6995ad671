/*
 * Holds a doctor's profile in three public parts: a DoctorDetail with contact and profile strings,
 * a Premium with query counters, and a list of Speciality entries. The classes carry only fields
 * and accessors, with no checks or derived values. @Keep stops shrinking from renaming or removing
 * them, so field names stay as they are for any reflection-based mapping. Doctor and Premium have
 * no setters, so their fields are filled by direct assignment or by reflection.
 */
package com.daltetix.consultation.doctor;

import androidx.annotation.Keep;

import com.daltetix.consultation.doctor.specialities.Speciality;

import java.util.List;

@Keep
public final class Doctor {

    public DoctorDetail doctorInfo;

    public Premium premium;

    public List<Speciality> specialities;

    public Doctor() {}

    public final DoctorDetail getDoctorInfo() {
        return this.doctorInfo;
    }

    public final Premium getPremium() {
        return this.premium;
    }

    public final List<Speciality> getSpecialities() {
        return this.specialities;
    }

    @Keep
    public static final class DoctorDetail {

        public String email;

        public String name;

        public String phoneNumber;

        public String profilePic;

        public String speciality;

        public final String getEmail() {
            return this.email;
        }

        public final String getName() {
            return this.name;
        }

        public final String getPhoneNumber() {
            return this.phoneNumber;
        }

        public final String getProfilePic() {
            return this.profilePic;
        }

        public final String getSpeciality() {
            return this.speciality;
        }

        public final void setEmail(String str) {
            this.email = str;
        }

        public final void setName(String str) {
            this.name = str;
        }

        public final void setPhoneNumber(String str) {
            this.phoneNumber = str;
        }

        public final void setProfilePic(String str) {
            this.profilePic = str;
        }

        public final void setSpeciality(String str) {
            this.speciality = str;
        }
    }

    @Keep
    public static final class Premium {

        public String newQueriesCount;

        /**
         * Primitive, so it reads 0 when never assigned, unlike the other fields, which stay null.
         */
        public int queryCount;

        public Premium() {}

        public final String getNewQueriesCount() {
            return this.newQueriesCount;
        }

        public final int getQueryCount() {
            return this.queryCount;
        }
    }
}
