package com.daltetix.consultation.rx.template.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * A message template: a named text the doctor can drop into a chat. Read and written as JSON
 * {id, name, text} by the message-template calls, and passed between screens as a Parcelable
 * (the listing, the editor, the name dialog, the chat). A new template has id 0.
 */
@Keep
public final class ConversationTemplate implements Parcelable {
    public static final Creator<ConversationTemplate> CREATOR = new Creator<ConversationTemplate>() {
        @Override
        public ConversationTemplate createFromParcel(Parcel in) {
            ConversationTemplate template = new ConversationTemplate();
            template.id = in.readInt();
            template.name = in.readString();
            template.text = in.readString();
            return template;
        }

        @Override
        public ConversationTemplate[] newArray(int size) {
            return new ConversationTemplate[size];
        }
    };

    public int id;
    public String name;
    public String text;

    public ConversationTemplate() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(text);
    }
}
