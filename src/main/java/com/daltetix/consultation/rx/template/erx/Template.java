/*
 * Gson model of a template's identity: a numeric id and a name read from the JSON key "name".
 * ErxTemplate nests it under "template", and @Keep preserves its fields for reflective binding.
 */
package com.daltetix.consultation.rx.template.erx;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Template {
    public int id;

    @SerializedName("name")
    public String templateName;

    public final int getId() {
        return this.id;
    }

    public final String getTemplateName() {
        return this.templateName;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
