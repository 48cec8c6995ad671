/*
 * Gson model of the full content of a prescription template: its diagnoses, follow-up details,
 * free-text instructions, lab tests, medicines, and the id and name of the template it belongs to.
 * Fields marked with @SerializedName map snake_case JSON keys, and the rest bind by their exact
 * field names. The class holds data only, exposed through getters and setters, with no logic.
 */
package com.daltetix.consultation.rx.template.erx;

import androidx.annotation.Keep;

import com.daltetix.consultation.rx.FollowUpDetails;
import com.daltetix.consultation.rx.diagnosis.Diagnosis;
import com.daltetix.consultation.rx.labs.LabTest;
import com.daltetix.consultation.rx.medicine.Medicine;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public final class ErxTemplate {

    @SerializedName("diff_diagnosis_1")
    public Diagnosis diffDiagnosisOne;

    @SerializedName("diff_diagnosis_2")
    public Diagnosis diffDiagnosisTwo;

    @SerializedName("followup_details")
    public FollowUpDetails followUpDetails;

    public String instructions;
    public boolean isReplace;
    /**
     * labTests and medicines bind the keys "labTests" and "medicines" exactly, and stay null when
     * a key is absent from the JSON.
     */
    public List<LabTest> labTests;
    public List<Medicine> medicines;

    @SerializedName("provisional_diagnosis")
    public Diagnosis provisionalDiagnosis;

    /**
     * This is the package-level Template class (id plus "name"), not the nested
     * TemplateListing.Template.
     */
    @SerializedName("template")
    public Template template;

    public final Diagnosis getDiffDiagnosisOne() {
        return this.diffDiagnosisOne;
    }

    public final Diagnosis getDiffDiagnosisTwo() {
        return this.diffDiagnosisTwo;
    }

    public final FollowUpDetails getFollowUpDetails() {
        return this.followUpDetails;
    }

    public final String getInstructions() {
        return this.instructions;
    }

    public final List<LabTest> getLabTests() {
        return this.labTests;
    }

    public final List<Medicine> getMedicines() {
        return this.medicines;
    }

    public final Diagnosis getProvisionalDiagnosis() {
        return this.provisionalDiagnosis;
    }

    public final Template getTemplate() {
        return this.template;
    }

    public final boolean isReplace() {
        return this.isReplace;
    }

    public final void setDiffDiagnosisOne(Diagnosis diffDiagnosisOne) {
        this.diffDiagnosisOne = diffDiagnosisOne;
    }

    public final void setDiffDiagnosisTwo(Diagnosis diffDiagnosisTwo) {
        this.diffDiagnosisTwo = diffDiagnosisTwo;
    }

    public final void setFollowUpDetails(FollowUpDetails followUpDetails) {
        this.followUpDetails = followUpDetails;
    }

    public final void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public final void setLabTests(List<LabTest> labTests) {
        this.labTests = labTests;
    }

    public final void setMedicines(List<Medicine> medicines) {
        this.medicines = medicines;
    }

    public final void setProvisionalDiagnosis(Diagnosis provisionalDiagnosis) {
        this.provisionalDiagnosis = provisionalDiagnosis;
    }

    public final void setReplace(boolean isReplace) {
        this.isReplace = isReplace;
    }

    public final void setTemplate(Template template) {
        this.template = template;
    }
}
