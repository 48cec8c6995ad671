/*
 * Defines string key names as static final constants and exposes each one again through an
 * instance getter, so callers can write either ExtraKeys.KEY_X or ExtraKeys.Companion.getXKey().
 * The fields are blank finals filled in by the static initializer, and Companion is built last in
 * that block, after every key already has its value. Each getter reads the static field, so both
 * routes yield the same String reference. Apart from these constants the class holds no state, so
 * every instance behaves the same.
 */
package unnamed;

public final class ExtraKeys {
    /**
     * Declared without initializers, so Java requires each one to be assigned exactly once in the
     * static block, and a missed or doubled assignment fails to compile. Adding a key therefore
     * means declaring it here and assigning it below. Because a value assigned in a static block
     * is not a compile-time constant, other classes read these fields at run time instead of
     * inlining them, and their first access triggers this class's static initialization.
     */
    public static final String KEY_ACTIVE_NOT_REPLIED;
    public static final String KEY_ATTACHMENTS;
    public static final String KEY_AUDIO;
    public static final String KEY_CITY_NAME;
    public static final String KEY_CONVERSATION;
    public static final String KEY_CONVERSATION_ID;
    public static final String KEY_COURSE;
    public static final String KEY_DATE;
    public static final String KEY_DEGREE;
    public static final String KEY_DIAGNOSIS;
    public static final String KEY_DISPLAY_VALUE;
    public static final String KEY_DOCTOR_DETAILS;
    public static final String KEY_DOCTOR_ERX;
    public static final String KEY_DOCTOR_UNREAD_MSG_COUNT;
    public static final String KEY_DRE;
    public static final String KEY_EDUCATION;
    public static final String KEY_ERROR;
    public static final String KEY_ERX_REASONS;
    public static final String KEY_EVENT_NAME;
    public static final String KEY_FULL_NAME;
    public static final String KEY_HAS_MORE;
    public static final String KEY_ID;
    public static final String KEY_IMAGE;
    public static final String KEY_IMAGE_NAME;
    public static final String KEY_IMAGE_TYPE;
    public static final String KEY_IS_BOOKMARKED;
    public static final String KEY_IS_NEW;
    public static final String KEY_IS_VIDEO;
    public static final String KEY_MARK_CLOSED_FLAG;
    public static final String KEY_MESSAGE;
    public static final String KEY_MESSAGES;
    public static final String KEY_MESSAGE_ID;
    public static final String KEY_PATIENT_AGE;
    public static final String KEY_PATIENT_EDITABLE;
    public static final String KEY_PATIENT_GENDER;
    public static final String KEY_PATIENT_HEIGHT;
    public static final String KEY_PATIENT_NAME;
    public static final String KEY_PATIENT_WEIGHT;
    public static final String KEY_PRIVATE_CHANNEL_NAME;
    public static final String KEY_PUSHER_REALTIME_CHAT;
    public static final String KEY_REASSIGN_FLAG;
    public static final String KEY_REGISTRATION_NO;
    public static final String KEY_REJECTION_REASON;
    public static final String KEY_REOPEN;
    public static final String KEY_ROOM_ID;
    public static final String KEY_SELECTED_DIAGNOSIS;
    public static final String KEY_SELECT_DIAGNOSIS_FLAG;
    public static final String KEY_SHOW_BOOKMARK_ICON;
    public static final String KEY_SKU;
    public static final String KEY_SPAM_FLAG;
    public static final String KEY_SPECIALITY;
    public static final String KEY_SPECIALITY_NAME;
    public static final String KEY_STATUS;
    public static final String KEY_SUCCESS;
    public static final String KEY_TEXT;
    public static final String KEY_THUMB;
    public static final String KEY_TIME;
    public static final String KEY_UNSPAM_FLAG;
    public static final String KEY_URL;
    public static final String KEY_USER_ATTACHMENTS;
    public static final String KEY_USER_TYPE;
    public static final String KEY_VALUE;
    /**
     * EMPTY is assigned first in the static block and is returned by getEmptyKey in the same way
     * the keys are returned by their getters.
     */
    public static final String EMPTY;
    /**
     * The single shared object that call sites use to reach the getters; no other state hangs off
     * it.
     */
    public static final ExtraKeys Companion;

    static {
        // None of these assignments reads another field, so their order among the keys does not
        // matter. Companion is assigned last, so once it is non-null every key already holds its
        // value.
        EMPTY = "";
        // Flag keys for reassigning, marking spam or unspam, closing, reopening and selecting a
        // diagnosis. Each value is the lower snake_case form of its constant name, e.g.
        // KEY_MARK_CLOSED_FLAG is "mark_closed_flag", but KEY_REOPEN is plain "reopen" with no
        // _flag suffix.
        KEY_REASSIGN_FLAG = "reassign_flag";
        KEY_SPAM_FLAG = "spam_flag";
        KEY_UNSPAM_FLAG = "unspam_flag";
        KEY_MARK_CLOSED_FLAG = "mark_closed_flag";
        KEY_REOPEN = "reopen";
        KEY_SELECT_DIAGNOSIS_FLAG = "select_diagnosis_flag";
        KEY_IMAGE_NAME = "image_name";
        KEY_IMAGE_TYPE = "image_type";
        KEY_IMAGE = "image";
        KEY_ID = "id";
        KEY_ERX_REASONS = "erx_reasons";
        KEY_USER_TYPE = "user_type";
        KEY_DISPLAY_VALUE = "display_value";
        KEY_VALUE = "value";
        KEY_TEXT = "text";
        KEY_DATE = "date";
        KEY_TIME = "time";
        KEY_REJECTION_REASON = "rejection_reason";
        KEY_PUSHER_REALTIME_CHAT = "pusher_realtime_chat";
        KEY_CONVERSATION = "conversation";
        KEY_PRIVATE_CHANNEL_NAME = "private_channel_name";
        KEY_URL = "url";
        KEY_THUMB = "thumb";
        KEY_SKU = "sku";
        KEY_EVENT_NAME = "event_name";
        // The patient keys all share the "patient_" prefix in their values, e.g.
        // KEY_PATIENT_HEIGHT is "patient_height"; KEY_CITY_NAME, which follows them, does not have
        // that prefix.
        KEY_PATIENT_NAME = "patient_name";
        KEY_PATIENT_EDITABLE = "patient_editable";
        KEY_PATIENT_AGE = "patient_age";
        KEY_PATIENT_GENDER = "patient_gender";
        KEY_PATIENT_HEIGHT = "patient_height";
        KEY_PATIENT_WEIGHT = "patient_weight";
        KEY_CITY_NAME = "city_name";
        KEY_SPECIALITY = "speciality";
        KEY_SPECIALITY_NAME = "speciality_name";
        KEY_STATUS = "status";
        // KEY_MESSAGE and KEY_MESSAGES differ only by a trailing s ("message" vs "messages"), so
        // using one in place of the other still compiles and quietly targets the wrong key.
        KEY_MESSAGE = "message";
        KEY_MESSAGES = "messages";
        KEY_MESSAGE_ID = "message_id";
        KEY_SUCCESS = "success";
        KEY_CONVERSATION_ID = "conversation_id";
        KEY_ROOM_ID = "room_id";
        // KEY_ATTACHMENTS ("attachments") and KEY_USER_ATTACHMENTS ("user_attachments") are
        // separate keys, as are KEY_SPECIALITY and KEY_SPECIALITY_NAME; one is never derived from
        // the other.
        KEY_ATTACHMENTS = "attachments";
        KEY_USER_ATTACHMENTS = "user_attachments";
        KEY_AUDIO = "audio";
        KEY_FULL_NAME = "full_name";
        KEY_DOCTOR_ERX = "doctor_erx";
        KEY_DOCTOR_DETAILS = "doctor_details";
        KEY_DOCTOR_UNREAD_MSG_COUNT = "doctor_unread_msg_count";
        KEY_ACTIVE_NOT_REPLIED = "active_not_replied";
        KEY_IS_NEW = "is_new";
        KEY_REGISTRATION_NO = "registration_no";
        KEY_DEGREE = "degree";
        KEY_COURSE = "course";
        KEY_EDUCATION = "education";
        KEY_ERROR = "error";
        KEY_HAS_MORE = "has_more";
        KEY_DIAGNOSIS = "diagnosis";
        KEY_SELECTED_DIAGNOSIS = "selected_diagnosis";
        KEY_IS_VIDEO = "is_video";
        KEY_IS_BOOKMARKED = "is_bookmarked";
        KEY_SHOW_BOOKMARK_ICON = "show_bookmark_icon";
        KEY_DRE = "dre";
        // Built with the implicit no-argument constructor, since the class declares no constructor
        // of its own.
        Companion = new ExtraKeys();
    }

    /**
     * Every getter below follows one pattern: a final instance method that ignores instance state
     * and returns the matching static field. For example, Companion.getReassignFlagKey() returns
     * the same "reassign_flag" reference as KEY_REASSIGN_FLAG. The methods are final and the class
     * is final, so no subclass can change what a key resolves to.
     */
    public final String getEmptyKey() {
        return ExtraKeys.EMPTY;
    }

    public final String getReassignFlagKey() {
        return ExtraKeys.KEY_REASSIGN_FLAG;
    }

    public final String getSpamFlagKey() {
        return ExtraKeys.KEY_SPAM_FLAG;
    }

    public final String getUnspamFlagKey() {
        return ExtraKeys.KEY_UNSPAM_FLAG;
    }

    public final String getMarkClosedFlagKey() {
        return ExtraKeys.KEY_MARK_CLOSED_FLAG;
    }

    public final String getReopenKey() {
        return ExtraKeys.KEY_REOPEN;
    }

    public final String getSelectDiagnosisFlagKey() {
        return ExtraKeys.KEY_SELECT_DIAGNOSIS_FLAG;
    }

    public final String getImageNameKey() {
        return ExtraKeys.KEY_IMAGE_NAME;
    }

    public final String getImageTypeKey() {
        return ExtraKeys.KEY_IMAGE_TYPE;
    }

    public final String getImageKey() {
        return ExtraKeys.KEY_IMAGE;
    }

    /**
     * Returns the bare "id" key. The more specific identifier keys are separate:
     * getConversationIdKey gives "conversation_id", getRoomIdKey gives "room_id" and
     * getMessageIdKey gives "message_id".
     */
    public final String getIdKey() {
        return ExtraKeys.KEY_ID;
    }

    public final String getErxReasonsKey() {
        return ExtraKeys.KEY_ERX_REASONS;
    }

    public final String getUserTypeKey() {
        return ExtraKeys.KEY_USER_TYPE;
    }

    public final String getDisplayValueKey() {
        return ExtraKeys.KEY_DISPLAY_VALUE;
    }

    public final String getValueKey() {
        return ExtraKeys.KEY_VALUE;
    }

    public final String getTextKey() {
        return ExtraKeys.KEY_TEXT;
    }

    public final String getDateKey() {
        return ExtraKeys.KEY_DATE;
    }

    public final String getTimeKey() {
        return ExtraKeys.KEY_TIME;
    }

    public final String getRejectionReasonKey() {
        return ExtraKeys.KEY_REJECTION_REASON;
    }

    public final String getPusherRealtimeChatKey() {
        return ExtraKeys.KEY_PUSHER_REALTIME_CHAT;
    }

    public final String getConversationKey() {
        return ExtraKeys.KEY_CONVERSATION;
    }

    public final String getPrivateChannelNameKey() {
        return ExtraKeys.KEY_PRIVATE_CHANNEL_NAME;
    }

    public final String getUrlKey() {
        return ExtraKeys.KEY_URL;
    }

    public final String getThumbKey() {
        return ExtraKeys.KEY_THUMB;
    }

    public final String getSkuKey() {
        return ExtraKeys.KEY_SKU;
    }

    public final String getEventNameKey() {
        return ExtraKeys.KEY_EVENT_NAME;
    }

    /**
     * The patient getters return the "patient_"-prefixed values, e.g. getPatientAgeKey returns
     * "patient_age" and getPatientEditableKey returns "patient_editable".
     */
    public final String getPatientNameKey() {
        return ExtraKeys.KEY_PATIENT_NAME;
    }

    public final String getPatientEditableKey() {
        return ExtraKeys.KEY_PATIENT_EDITABLE;
    }

    public final String getPatientAgeKey() {
        return ExtraKeys.KEY_PATIENT_AGE;
    }

    public final String getPatientGenderKey() {
        return ExtraKeys.KEY_PATIENT_GENDER;
    }

    public final String getPatientHeightKey() {
        return ExtraKeys.KEY_PATIENT_HEIGHT;
    }

    public final String getPatientWeightKey() {
        return ExtraKeys.KEY_PATIENT_WEIGHT;
    }

    public final String getCityNameKey() {
        return ExtraKeys.KEY_CITY_NAME;
    }

    public final String getSpecialityKey() {
        return ExtraKeys.KEY_SPECIALITY;
    }

    public final String getSpecialityNameKey() {
        return ExtraKeys.KEY_SPECIALITY_NAME;
    }

    public final String getStatusKey() {
        return ExtraKeys.KEY_STATUS;
    }

    public final String getMessageKey() {
        return ExtraKeys.KEY_MESSAGE;
    }

    /**
     * getMessagesKey returns the plural "messages" and is distinct from getMessageKey's "message";
     * choose the getter whose value matches the data being read or written.
     */
    public final String getMessagesKey() {
        return ExtraKeys.KEY_MESSAGES;
    }

    public final String getMessageIdKey() {
        return ExtraKeys.KEY_MESSAGE_ID;
    }

    /**
     * getSuccessKey ("success"), getErrorKey ("error") and getStatusKey ("status") are three
     * separate keys, so reading one never yields the value stored under another.
     */
    public final String getSuccessKey() {
        return ExtraKeys.KEY_SUCCESS;
    }

    public final String getConversationIdKey() {
        return ExtraKeys.KEY_CONVERSATION_ID;
    }

    public final String getRoomIdKey() {
        return ExtraKeys.KEY_ROOM_ID;
    }

    public final String getAttachmentsKey() {
        return ExtraKeys.KEY_ATTACHMENTS;
    }

    public final String getUserAttachmentsKey() {
        return ExtraKeys.KEY_USER_ATTACHMENTS;
    }

    public final String getAudioKey() {
        return ExtraKeys.KEY_AUDIO;
    }

    public final String getFullNameKey() {
        return ExtraKeys.KEY_FULL_NAME;
    }

    public final String getDoctorErxKey() {
        return ExtraKeys.KEY_DOCTOR_ERX;
    }

    public final String getDoctorDetailsKey() {
        return ExtraKeys.KEY_DOCTOR_DETAILS;
    }

    /**
     * Returns "doctor_unread_msg_count". The value abbreviates message as msg, unlike KEY_MESSAGE
     * and its relatives, so it cannot be assembled from those other values.
     */
    public final String getDoctorUnreadMsgCountKey() {
        return ExtraKeys.KEY_DOCTOR_UNREAD_MSG_COUNT;
    }

    public final String getActiveNotRepliedKey() {
        return ExtraKeys.KEY_ACTIVE_NOT_REPLIED;
    }

    public final String getIsNewKey() {
        return ExtraKeys.KEY_IS_NEW;
    }

    public final String getRegistrationNoKey() {
        return ExtraKeys.KEY_REGISTRATION_NO;
    }

    public final String getDegreeKey() {
        return ExtraKeys.KEY_DEGREE;
    }

    public final String getCourseKey() {
        return ExtraKeys.KEY_COURSE;
    }

    public final String getEducationKey() {
        return ExtraKeys.KEY_EDUCATION;
    }

    public final String getErrorKey() {
        return ExtraKeys.KEY_ERROR;
    }

    public final String getHasMoreKey() {
        return ExtraKeys.KEY_HAS_MORE;
    }

    public final String getDiagnosisKey() {
        return ExtraKeys.KEY_DIAGNOSIS;
    }

    public final String getSelectedDiagnosisKey() {
        return ExtraKeys.KEY_SELECTED_DIAGNOSIS;
    }

    public final String getIsVideoKey() {
        return ExtraKeys.KEY_IS_VIDEO;
    }

    public final String getIsBookmarkedKey() {
        return ExtraKeys.KEY_IS_BOOKMARKED;
    }

    public final String getShowBookmarkIconKey() {
        return ExtraKeys.KEY_SHOW_BOOKMARK_ICON;
    }

    /**
     * This is the last getter, and it pairs with KEY_DRE, the last key assigned before Companion.
     */
    public final String getDreKey() {
        return ExtraKeys.KEY_DRE;
    }
}
