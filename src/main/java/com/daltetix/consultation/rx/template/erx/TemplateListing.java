/*
 * Gson model of one page of eRx templates: the templates, a has-more flag, and autofillMedicine,
 * which is exposed through isPrescription and setPrescription. No field has @SerializedName, so
 * each JSON key must match its field name exactly. Each entry carries the id and name that
 * ErxTemplateListing passes to the detail screen and to RxActivity, plus an Erx summary.
 */
package com.daltetix.consultation.rx.template.erx;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public final class TemplateListing {
    /**
     * Binds the JSON key autofillMedicine even though its accessors are named isPrescription and
     * setPrescription.
     */
    public boolean autofillMedicine;
    public boolean hasMore;
    public List<Template> templates;

    public final List<Template> getTemplates() {
        return this.templates;
    }

    public final boolean hasMore() {
        return this.hasMore;
    }

    public final boolean isPrescription() {
        return this.autofillMedicine;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setPrescription(boolean autofillMedicine) {
        this.autofillMedicine = autofillMedicine;
    }

    public final void setTemplates(List<Template> templates) {
        this.templates = templates;
    }

    /**
     * This nested Template is separate from the package-level Template, and it is the type
     * ErxTemplateListing's callbacks receive.
     */
    @Keep
    public static final class Template {
        public Erx erx;
        public int id;
        public String name;

        public final Erx getErx() {
            return this.erx;
        }

        public final int getId() {
            return this.id;
        }

        public final String getName() {
            return this.name;
        }

        public final void setErx(Erx erx) {
            this.erx = erx;
        }

        public final void setId(int id) {
            this.id = id;
        }

        public final void setName(String name) {
            this.name = name;
        }

        /**
         * The summary holds lab tests and medicines as plain strings, unlike the LabTest and
         * Medicine objects in ErxTemplate.
         */
        @Keep
        public static final class Erx {
            public int id;
            public List<String> prescribedLabTests;
            public List<String> prescribedMedicines;

            public final int getId() {
                return this.id;
            }

            public final List<String> getPrescribedLabTests() {
                return this.prescribedLabTests;
            }

            public final List<String> getPrescribedMedicines() {
                return this.prescribedMedicines;
            }

            public final void setId(int id) {
                this.id = id;
            }

            public final void setPrescribedLabTests(List<String> prescribedLabTests) {
                this.prescribedLabTests = prescribedLabTests;
            }

            public final void setPrescribedMedicines(List<String> prescribedMedicines) {
                this.prescribedMedicines = prescribedMedicines;
            }
        }
    }
}
