/*
 * Gson-bound page of conversation templates: the template list plus a flag read from the JSON key
 * has_more. @Keep preserves field names for reflective binding when code is shrunk.
 */
package com.daltetix.consultation.rx.template.conversation.listing;

import androidx.annotation.Keep;

import com.daltetix.consultation.rx.template.conversation.ConversationTemplate;

import java.util.List;

import com.google.gson.annotations.SerializedName;

@Keep
public final class TemplateListing {
    @SerializedName("has_more")
    public boolean hasMore;

    public List<ConversationTemplate> templates;

    public final List<ConversationTemplate> getTemplates() {
        return this.templates;
    }

    public final boolean hasMore() {
        return this.hasMore;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setTemplates(List<ConversationTemplate> templates) {
        this.templates = templates;
    }
}
