/*
 * Gson-mapped init payload with two impact-program settings kept as strings, doctor details nested
 * in DoctorInfo, and a consultation boolean matched by its own field name. The fields are public
 * and each accessor only reads or writes one of them, so Gson fills the object by field while
 * callers may use either route.
 */
package com.daltetix.consultation.novo;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
@Keep
public final class InitModel {
    @SerializedName("impact_india_program")
    public String impactIndiaProgram;
    @SerializedName("show_impact_india_enrol")
    public String showImpactIndiaEnrol;
    @SerializedName("doctor_info")
    public DoctorInfo doctorInfo;

    /**
     * There is no SerializedName here, so the JSON key must be exactly "consultation"; if it is
     * absent the field stays false.
     */
    public boolean consultation;


    public final DoctorInfo getDoctorInfo() {
        return this.doctorInfo;
    }

    public final void setDoctorInfo(DoctorInfo docotInfo) {
        this.doctorInfo = docotInfo;
    }

    public final String getImpactIndiaProgram() {
        return this.impactIndiaProgram;
    }

    public final void setImpactIndiaProgram(String impactIndiaProgram) {
        this.impactIndiaProgram = impactIndiaProgram;
    }

    public final String getShowImpactIndiaEnrol() {
        return this.showImpactIndiaEnrol;
    }

    public final void setShowImpactIndiaEnrol(String showImpactIndia) {
        this.showImpactIndiaEnrol = showImpactIndia;
    }

    public final boolean hasConsultations() {
        return this.consultation;
    }

    public final void setConsultation(boolean hasConsultations) {
        this.consultation = hasConsultations;
    }

    /**
     * Doctor profile; speciality, name and email match JSON keys of the same name, while
     * profile_pic and phone_number go through SerializedName.
     */
    @Keep
    public static final class DoctorInfo {
        public String speciality;
        public String name;
        public String email;
        @SerializedName("profile_pic")
        public String profilePicUrl;

        @SerializedName("phone_number")
        public String phoneNumber;


        public final String getEmail() {
            return this.email;
        }

        public final void setEmail(String email) {
            this.email = email;
        }

        public final String getName() {
            return this.name;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final String getProfilePicUrl() {
            return this.profilePicUrl;
        }

        public final void setProfilePicUrl(String profilePicUrl) {
            this.profilePicUrl = profilePicUrl;
        }

        public final String getSpeciality() {
            return this.speciality;
        }

        public final void setSpeciality(String speciality) {
            this.speciality = speciality;
        }

        /**
         * phoneNumber has a getter but no setter, so it can only be changed through the public
         * field.
         */
        public final String getPhoneNumber() {
            return this.phoneNumber;
        }
    }
}
