/*
 * Kinds of question a Question can have; Gson matches them by the exact upper-case names given in
 * SerializedName.
 */
package com.daltetix.consultation.chat.onemgquestions;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public enum QuestionType {

    @SerializedName("MULTI_SELECT")
    MULTI_SELECT,

    @SerializedName("SINGLE_SELECT")
    SINGLE_SELECT,

    @SerializedName("MULTI_SELECT_WITH_SEARCH")
    MULTI_SELECT_WITH_SEARCH,

    @SerializedName("FREE_TEXT")
    FREE_TEXT
}
