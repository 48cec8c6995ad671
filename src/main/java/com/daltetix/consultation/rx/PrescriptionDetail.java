/*
 * Aggregates one prescription: reference number, hopi, doctor and patient details, follow-up
 * details, medicine and lab test lists, three diagnoses, instructions, disclaimer, date, url and
 * id. The record is mapped from JSON by Gson and parcelled as one unit. writeToParcel lays the
 * fields out in declaration order, and PrescriptionDetailCreator.createFromParcel reads them back
 * in that same order, passing each nested object or list element to its own class's writeToParcel
 * and CREATOR. Nullable nested objects and lists are preceded by an int flag, while
 * followUpDetails is written bare. Reordering either side shifts every field read after the
 * change.
 */
package com.daltetix.consultation.rx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.daltetix.consultation.rx.diagnosis.Diagnosis;
import com.daltetix.consultation.rx.labs.LabTest;
import com.daltetix.consultation.rx.medicine.Medicine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

@Keep
public final class PrescriptionDetail implements Parcelable
{


    /**
     * Android looks up this static field by name to rebuild a PrescriptionDetail; the creator in
     * turn uses the nested classes' CREATOR fields.
     */
    public static final Creator CREATOR = new PrescriptionDetailCreator();
    @SerializedName("reference_no")
    public String            referenceNumber;

    public String            hopi;

    @SerializedName("doctor_details")
    public DoctorDetails     doctorDetails;

    @SerializedName("patient_details")
    public PatientDetails    patientDetails;

    /**
     * Unlike the other nested objects, this one is parcelled with no presence flag, so it must
     * hold an object whenever writeToParcel runs.
     */
    @SerializedName("followup_details")
    public FollowUpDetails   followUpDetails;

    public List<Medicine>    medicines;

    @SerializedName("lab_tests")
    public List<LabTest>     labTests;

    /**
     * The three Diagnosis slots are parcelled the same way, each behind its own flag, so any of
     * them may be null independently.
     */
    public Diagnosis         provisionalDiagnosis;

    @SerializedName("diff_diagnosis_1")
    public Diagnosis         diffDiagnosisOne;

    @SerializedName("diff_diagnosis_2")
    public Diagnosis         diffDiagnosisTwo;

    public String            instructions;

    public String            disclaimer;

    public String            date;

    public String            url;

    public String            id;

    public final String getReferenceNumber()
    {
        return referenceNumber;
    }

    public final void setReferenceNumber(String referenceNumber)
    {
        this.referenceNumber = referenceNumber;
    }

    public final String getHopi()
    {
        return hopi;
    }

    public final void setHopi(String hopi)
    {
        this.hopi = hopi;
    }

    public final DoctorDetails getDoctorDetails()
    {
        return doctorDetails;
    }

    public final void setDoctorDetails(DoctorDetails doctorDetails)
    {
        this.doctorDetails = doctorDetails;
    }

    public final PatientDetails getPatientDetails()
    {
        return patientDetails;
    }

    public final void setPatientDetails(PatientDetails patientDetails)
    {
        this.patientDetails = patientDetails;
    }

    public final FollowUpDetails getFollowUpDetails()
    {
        return followUpDetails;
    }

    public final void setFollowUpDetails(FollowUpDetails followUpDetails)
    {
        // Refusing null here keeps writeToParcel from failing on the unflagged followUpDetails.
        Intrinsics.checkParameterIsNotNull(followUpDetails, "<set-?>");
        this.followUpDetails = followUpDetails;
    }

    public final List<Medicine> getMedicines()
    {
        return medicines;
    }

    public final void setMedicines(List<Medicine> medicines)
    {
        this.medicines = medicines;
    }

    public final List<LabTest> getLabTests()
    {
        return labTests;
    }

    public final void setLabTests(List<LabTest> labTests)
    {
        this.labTests = labTests;
    }

    public final Diagnosis getProvisionalDiagnosis()
    {
        return provisionalDiagnosis;
    }

    public final void setProvisionalDiagnosis(Diagnosis provisionalDiagnosis)
    {
        this.provisionalDiagnosis = provisionalDiagnosis;
    }

    public final Diagnosis getDiffDiagnosisOne()
    {
        return diffDiagnosisOne;
    }

    public final void setDiffDiagnosisOne(Diagnosis diffDiagnosisOne)
    {
        this.diffDiagnosisOne = diffDiagnosisOne;
    }

    public final Diagnosis getDiffDiagnosisTwo()
    {
        return diffDiagnosisTwo;
    }

    public final void setDiffDiagnosisTwo(Diagnosis diffDiagnosisTwo)
    {
        this.diffDiagnosisTwo = diffDiagnosisTwo;
    }

    public final String getInstructions()
    {
        return instructions;
    }

    public final void setInstructions(String instructions)
    {
        this.instructions = instructions;
    }

    public final String getDisclaimer()
    {
        return disclaimer;
    }

    public final void setDisclaimer(String disclaimer)
    {
        this.disclaimer = disclaimer;
    }

    public final String getDate()
    {
        return date;
    }

    public final void setDate(String date)
    {
        this.date = date;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final String getId()
    {
        return id;
    }

    public final void setId(String id)
    {
        this.id = id;
    }

    public PrescriptionDetail(String referenceNumber, String hopi, DoctorDetails doctorDetails, PatientDetails patientDetails, FollowUpDetails followUpDetails, List<Medicine> medicines, List<LabTest> labTests, Diagnosis provisionalDiagnosis, Diagnosis diffDiagnosisOne, Diagnosis diffDiagnosisTwo, String instructions, String disclaimer, String date, String url, String id) {
        // Only followUpDetails is checked; every other argument may be null, because it is either
        // flagged in writeToParcel or is a string that Parcel.writeString accepts as null.
        Intrinsics.checkParameterIsNotNull(followUpDetails, "followUpDetails");
        this.referenceNumber = referenceNumber;
        this.hopi = hopi;
        this.doctorDetails = doctorDetails;
        this.patientDetails = patientDetails;
        this.followUpDetails = followUpDetails;
        this.medicines = medicines;
        this.labTests = labTests;
        this.provisionalDiagnosis = provisionalDiagnosis;
        this.diffDiagnosisOne = diffDiagnosisOne;
        this.diffDiagnosisTwo = diffDiagnosisTwo;
        this.instructions = instructions;
        this.disclaimer = disclaimer;
        this.date = date;
        this.url = url;
        this.id = id;
    }

    // Each bit set in mask replaces the matching argument with its default value
    public PrescriptionDetail(String referenceNumber, String hopi, DoctorDetails doctorDetails, PatientDetails patientDetails, FollowUpDetails followUpDetails, List medicines, List labTests, Diagnosis provisionalDiagnosis, Diagnosis diffDiagnosisOne, Diagnosis diffDiagnosisTwo, String instructions, String disclaimer, String date, String url, String id, int mask, DefaultConstructorMarker marker) {
        // Bit 16 is the only bit whose default is an object: a FollowUpDetails built with mask 7,
        // holding a default schedule and speciality. That default passes the main constructor's
        // null check.
        this((mask & 1) != 0 ? null : referenceNumber,
                (mask & 2) != 0 ? null : hopi,
                (mask & 4) != 0 ? null : doctorDetails,
                (mask & 8) != 0 ? null : patientDetails,
                (mask & 16) != 0 ? new FollowUpDetails((FollowUpSchedule)null, (Speciality)null, (String)null, 7, (DefaultConstructorMarker)null) : followUpDetails,
                (mask & 32) != 0 ? null : medicines,
                (mask & 64) != 0 ? null : labTests,
                (mask & 128) != 0 ? null : provisionalDiagnosis,
                (mask & 256) != 0 ? null : diffDiagnosisOne,
                (mask & 512) != 0 ? null : diffDiagnosisTwo,
                (mask & 1024) != 0 ? null : instructions,
                (mask & 2048) != 0 ? null : disclaimer,
                (mask & 4096) != 0 ? null : date,
                (mask & 8192) != 0 ? null : url,
                (mask & 16384) != 0 ? null : id);
    }

    public PrescriptionDetail() {
        // Mask 32767 is 2^15 minus 1, which sets all fifteen bits, so every argument takes its
        // default: fourteen nulls plus a default FollowUpDetails.
        this((String)null, (String)null, (DoctorDetails)null, (PatientDetails)null, (FollowUpDetails)null, (List)null, (List)null, (Diagnosis)null, (Diagnosis)null, (Diagnosis)null, (String)null, (String)null, (String)null, (String)null, (String)null, 32767, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.referenceNumber);
        parcel.writeString(this.hopi);
        Parcelable parcelable = (Parcelable)this.doctorDetails;
        // Writes 1 and then the doctor's fields, or only 0 when the doctor is absent; the same
        // pattern repeats for the patient and the three diagnoses.
        if(parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        parcelable = (Parcelable)this.patientDetails;
        if(parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        // Written with no flag and dereferenced directly, so a null here throws instead of writing
        // anything; the reader likewise reads this object unconditionally.
        this.followUpDetails.writeToParcel(parcel, 0);
        List<Medicine> medicines = this.medicines;
        int size;
        // A null list writes 0 and an empty list writes 1, 0; three medicines write 1, 3 and then
        // each medicine's own fields.
        if(medicines != null) {
            parcel.writeInt(1);
            size = medicines.size();
            parcel.writeInt(size);
            Iterator<Medicine> medicineIterator = medicines.iterator();

            while(medicineIterator.hasNext()) {
                Medicine medicine = medicineIterator.next();
                // Every element must be non-null, because it is written by a direct call with
                // flags 0.
                medicine.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

        List<LabTest> labTests = this.labTests;
        // Uses the same flag-and-count layout as the medicines and comes after them, so the reader
        // finishes the medicines before counting lab tests.
        if(labTests != null) {
            parcel.writeInt(1);
            size = labTests.size();
            parcel.writeInt(size);
            Iterator<LabTest> labTestIterator = labTests.iterator();

            while(labTestIterator.hasNext()) {
                LabTest labTest = labTestIterator.next();
                labTest.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

        // The parcelable variable is reused for each flagged object; the order provisional, first,
        // second must match the three reads in the creator.
        parcelable = (Parcelable)this.provisionalDiagnosis;
        if(parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        parcelable = (Parcelable)this.diffDiagnosisOne;
        if(parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        parcelable = (Parcelable)this.diffDiagnosisTwo;
        if(parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

        // These strings need no flag because Parcel.writeString accepts null and readString
        // returns it.
        parcel.writeString(this.instructions);
        parcel.writeString(this.disclaimer);
        parcel.writeString(this.date);
        parcel.writeString(this.url);
        parcel.writeString(this.id);
    }


    public static   final class PrescriptionDetailCreator implements Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            String referenceNumber = in.readString();
            String hopi = in.readString();
            // Each flag is read before its object, and the object is read only when the flag is
            // nonzero, mirroring the writer's 1-or-0 prefix.
            DoctorDetails doctorDetails = in.readInt() != 0 ? (DoctorDetails)DoctorDetails.CREATOR.createFromParcel(in) : null;
            PatientDetails patientDetails = in.readInt() != 0 ? (PatientDetails)PatientDetails.CREATOR.createFromParcel(in) : null;
            // Read unconditionally, matching the unflagged write, so the result always holds a
            // FollowUpDetails and the constructor's check passes.
            FollowUpDetails followUpDetails = (FollowUpDetails)FollowUpDetails.CREATOR.createFromParcel(in);
            ArrayList medicines;
            // A nonzero flag is followed by the count; for a written 1, 3 the loop reads three
            // Medicine entries and stops when the count reaches 0.
            if(in.readInt() != 0) {
                int medicineCount = in.readInt();
                medicines = new ArrayList(medicineCount);

                while(medicineCount != 0) {
                    medicines.add((Medicine)Medicine.CREATOR.createFromParcel(in));
                    --medicineCount;
                }
            } else {
                medicines = null;
            }

            ArrayList labTests;
            // Lab tests follow the medicine block and use the same flag, count and countdown
            // scheme.
            if(in.readInt() != 0) {
                int labTestCount = in.readInt();
                labTests = new ArrayList(labTestCount);

                while(labTestCount != 0) {
                    labTests.add((LabTest)LabTest.CREATOR.createFromParcel(in));
                    --labTestCount;
                }
            } else {
                labTests = null;
            }

            // The three diagnoses are read in the order written, each guarded by its own flag.
            Diagnosis provisionalDiagnosis = in.readInt() != 0 ? (Diagnosis)Diagnosis.CREATOR.createFromParcel(in) : null;
            Diagnosis diffDiagnosisOne = in.readInt() != 0 ? (Diagnosis)Diagnosis.CREATOR.createFromParcel(in) : null;
            Diagnosis diffDiagnosisTwo = in.readInt() != 0 ? (Diagnosis)Diagnosis.CREATOR.createFromParcel(in) : null;
            // The last five strings are read in the order written after the diagnoses.
            String instructions = in.readString();
            String disclaimer = in.readString();
            String date = in.readString();
            String url = in.readString();
            String id = in.readString();
            // The values go to the main constructor in declaration order, which checks
            // followUpDetails again.
            return new PrescriptionDetail(referenceNumber, hopi, doctorDetails, patientDetails, followUpDetails, (List)medicines, (List)labTests, provisionalDiagnosis, diffDiagnosisOne, diffDiagnosisTwo, instructions, disclaimer, date, url, id);
        }

        /**
         * Gives Parcel a typed array of the requested size, with every slot null.
         */
        public final Object[] newArray(int size) {
            return new PrescriptionDetail[size];
        }
    }
}
