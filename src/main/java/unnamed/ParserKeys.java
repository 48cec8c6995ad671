/*
 * Gives the consultation list parser its JSON keys through static getters in the nested
 * ResponseKeys class. Both classes have only private constructors, so they act as namespaces and
 * cannot be instantiated from outside.
 */
package unnamed;

/**
 * JSON keys of the consultation list (/doctor/all_conversations) that ConversationResponseParser
 * reads; the other keys of a row are in ExtraKeys.
 */
public final class ParserKeys {
    private ParserKeys() {
    }

    /**
     * Each getter returns a string literal, so repeated calls return equal strings and build
     * nothing.
     */
    public static final class ResponseKeys {
        private ResponseKeys() {
        }

        public static String getErrorKey() { return "error"; }
        public static String getConversationsKey() { return "conversations"; }
        public static String getHasMoreKey() { return "has_more"; }
        public static String getTotalCountKey() { return "total_count"; }
        public static String getArchivedCountKey() { return "archived_count"; }
        public static String getBookmarkCountKey() { return "bookmark_count"; }
        public static String getSpamCountKey() { return "spam_count"; }
        /**
         * The getter is named for a consultation id, but the key it returns is conversation_id.
         */
        public static String getConsultationIdKey() { return "conversation_id"; }
        public static String getTitleKey() { return "title"; }
        /**
         * The key names differ from the getter names here: getActiveFlagKey returns active and
         * getReadOnlyKey returns read_only.
         */
        public static String getActiveFlagKey() { return "active"; }
        public static String getReadOnlyKey() { return "read_only"; }
        public static String getServiceTypeKey() { return "service_type"; }
        public static String getCreatedAtKey() { return "created_at"; }
        public static String getUpdatedAtKey() { return "updated_at"; }
        public static String getMessageKey() { return "message"; }
        public static String getPatientNameKey() { return "patient_name"; }
        public static String getPatientAgeKey() { return "patient_age"; }
        public static String getPatientGenderKey() { return "patient_gender"; }
        public static String getPatientHeightKey() { return "patient_height"; }
        public static String getPatientWeightKey() { return "patient_weight"; }
        public static String getCityNameKey() { return "city_name"; }
        public static String getSpecialityKey() { return "speciality"; }
        public static String getSpecialityNameKey() { return "speciality_name"; }
    }
}
