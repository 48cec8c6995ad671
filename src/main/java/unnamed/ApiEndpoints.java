/*
 * Builds the app's server endpoints as string constants, once, when the class is first
 * initialized, by joining hosts read from EnvironmentConfig with fixed paths. Most paths sit on
 * the base URL. The profile, about, terms and help pages use the API host, device registration
 * uses the apps host, and search and signup use other hosts. Strings holding %s or %d are
 * templates that callers fill with String.format. Each nested class groups one feature's URLs
 * behind a singleton and getters, and builds them only on its own first use.
 */
package unnamed;

public final class ApiEndpoints {

    /**
     * Static fields initialize top to bottom, so this instance exists before any URL does; it
     * holds no state of its own, and its getters read the static strings.
     */
    public static final ApiEndpoints instance = new ApiEndpoints();
    /**
     * Read once at class initialization, so later changes inside EnvironmentConfig never reach
     * these strings.
     */
    public static final String baseUrl = EnvironmentConfig.INSTANCE.get().getBaseUrl();

    static {
        // The tests host returned here is discarded; SearchUrls reads it again when it builds
        // testsUrl.
        EnvironmentConfig.INSTANCE.get().getTestsHost();
    }

    /**
     * If the base URL were null, concatenation would not throw but would give
     * "null/doctor/send_otp".
     */
    public static final String sendOtpUrl = baseUrl + "/doctor/send_otp";
    public static final String verifyOtpUrl = baseUrl + "/doctor/verify_otp";
    public static final String resetPasswordUrl = baseUrl + "/doctor/reset_password";
    public static final String doctorLoginUrl = baseUrl + "/doctor_login";
    public static final String logoutUrl = baseUrl + "/doctor/logout";
    public static final String specialitiesUrl = baseUrl + "/doctor/specialities";
    /**
     * Four %s slots, in the order second_opinion_id, category, pgn, ppg; for example
     * String.format(url, "7", "open", 2, 20) ends in
     * ?second_opinion_id=7&category=open&pgn=2&ppg=20.
     */
    public static final String allConversationsUrl = baseUrl + "/doctor/all_conversations?second_opinion_id=%s&category=%s&pgn=%s&ppg=%s";
    /**
     * Same list query with premium_service fixed to true and no second_opinion_id, so it takes
     * three arguments: category, pgn, ppg.
     */
    public static final String premiumConversationsUrl = baseUrl + "/doctor/all_conversations?premium_service=true&category=%s&pgn=%s&ppg=%s";
    /**
     * Five %s slots: conversation_id, last_message_id, conversation_details, pgn, ppg.
     * String.format does not URL-encode, so each argument goes into the query exactly as given.
     */
    public static final String conversationMessagesUrl = baseUrl + "/doctor/conversation_messages?conversation_id=%s&last_message_id=%s&conversation_details=%s&pgn=%s&ppg=%s";
    public static final String addConversationMessageUrl = baseUrl + "/doctor/add_conversation_message";
    public static final String markSpamUrl = baseUrl + "/doctor/mark_conversation_spam";
    public static final String changePasswordUrl = baseUrl + "/doctor/change_password";
    /**
     * On the base URL but, unlike its neighbours, without the /doctor prefix.
     */
    public static final String uploadAttachmentUrl = baseUrl + "/upload_message_attachment";
    /**
     * Eight %s slots; date_to comes before date_from, so callers must pass the date_to value first
     * or the two bounds swap.
     */
    public static final String filteredConversationsUrl = baseUrl + "/doctor/all_conversations?second_opinion_id=%s&category=%s&date_to=%s&date_from=%s&patient_name=%s&pgn=%s&ppg=%s&chat_id=%s";
    /**
     * Premium form of the filtered list: seven slots starting at category, with the same
     * date_to-before-date_from order.
     */
    public static final String filteredPremiumConversationsUrl = baseUrl + "/doctor/all_conversations?premium_service=true&category=%s&date_to=%s&date_from=%s&patient_name=%s&pgn=%s&ppg=%s&chat_id=%s";
    /**
     * One %s, the path segment after /conversations/; with "42" it gives
     * .../doctor/conversations/42/bookmark.
     */
    public static final String bookmarkUrl = baseUrl + "/doctor/conversations/%s/bookmark";
    /**
     * These three hosts are read separately from baseUrl, each once, and must stay above the
     * fields that append to them.
     */
    public static final String apiHostUrl = EnvironmentConfig.INSTANCE.get().getApiHost();
    public static final String appsHostUrl = EnvironmentConfig.INSTANCE.get().getAppsHost();
    public static final String siteHostUrl = EnvironmentConfig.INSTANCE.get().getSiteHost();
    /**
     * One %s path segment after /doctor/; the source=native_app query is fixed.
     */
    public static final String doctorProfileUrl = apiHostUrl + "/doctor/%s?source=native_app";
    public static final String aboutUrl = apiHostUrl + "/about?source=native_app";
    public static final String tncUrl = apiHostUrl + "/tnc?source=native_app";
    /** The help page of the account screen; %s is the doctor's guid. */
    public static final String helpUrlFormat = apiHostUrl + "/doctor/%s/help?source=native_app";
    /**
     * The only URL on the apps host outside SearchUrls.
     */
    public static final String devicesUrl = appsHostUrl + "/apps/devices";
    /**
     * The StringBuilder capacity is only an initial size and the builder grows to fit, so the
     * result equals baseUrl plus the path, just as the + form above does.
     */
    public static final String requestReassignUrl = new StringBuilder(4).append(baseUrl).append("/doctor/request_doctor_reassign").toString();
    public static final String markClosedUrl = new StringBuilder(4).append(baseUrl).append("/doctor/mark_closed_conversation").toString();
    public static final String unspamUrl = new StringBuilder(4).append(baseUrl).append("/doctor/unspam_conversation").toString();
    public static final String reopenUrl = new StringBuilder(4).append(baseUrl).append("/doctor/reopen_conversation").toString();
    /**
     * One %s slot for the conversations path segment, as in updatePatientUrl below.
     */
    public static final String userPatientsUrl = new StringBuilder(4).append(baseUrl).append("/doctor/conversations/%s/user_patients").toString();
    public static final String updatePatientUrl = new StringBuilder(4).append(baseUrl).append("/doctor/conversations/%s/update_patient").toString();

    /**
     * Nested classes call this instead of reading EnvironmentConfig, so their first call forces
     * ApiEndpoints to finish initializing before they build their URLs.
     */
    public static final String getBaseUrl(ApiEndpoints endpoints) {
        return baseUrl;
    }

    /**
     * IipUrls uses this for the signup page, the only URL built on the site host.
     */
    public static final String getSiteHostUrl(ApiEndpoints endpoints) {
        return siteHostUrl;
    }

    /**
     * Initialized on first use of IipUrls, not together with ApiEndpoints.
     */
    public static final class IipUrls {
        public static final IipUrls instance = new IipUrls();
        /**
         * Signup is a webview path on the site host, while init below goes to the base URL.
         */
        public static final String iipSignupUrl = new StringBuilder(2).append(getSiteHostUrl(ApiEndpoints.instance)).append("/webview/iip/doctors/signup").toString();
        public static final String iipInitUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/iip/doctor/init").toString();

        public final String getIipInitUrl() {
            return iipInitUrl;
        }

        public final String getIipSignupUrl() {
            return iipSignupUrl;
        }
    }

    public static final class DreUrls {
        public static final DreUrls instance = new DreUrls();
        /**
         * Each DRE URL takes its first %s as the segment after /dre/; response, next and previous
         * also need a second segment.
         */
        public static final String dreCountUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/dre/%s/count").toString();
        public static final String dreUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/dre/%s").toString();
        /**
         * Two %s slots; String.format(url, "a", "b") gives .../doctor/dre/a/b/response.
         */
        public static final String dreResponseUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/dre/%s/%s/response").toString();
        public static final String dreNextUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/dre/%s/%s/next").toString();
        public static final String drePreviousUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/dre/%s/%s/previous").toString();

        public final String getDreCountUrl() {
            return dreCountUrl;
        }

        public final String getDreNextUrl() {
            return dreNextUrl;
        }

        public final String getDrePreviousUrl() {
            return drePreviousUrl;
        }

        public final String getDreResponseUrl() {
            return dreResponseUrl;
        }

        public final String getDreUrl() {
            return dreUrl;
        }
    }

    public static final class CallUrls {
        public static final CallUrls instance = new CallUrls();
        public static final String callsUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/conversations/%s/calls").toString();
        /**
         * Two %s slots: the conversations segment, then the calls segment.
         */
        public static final String doctorFeedbackUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/conversations/%s/calls/%s/doctor_feedback").toString();
        public static final String videoCallsUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/conversations/%s/video_calls").toString();

        public final String getCallsUrl() {
            return callsUrl;
        }

        public final String getDoctorFeedbackUrl() {
            return doctorFeedbackUrl;
        }

        public final String getVideoCallsUrl() {
            return videoCallsUrl;
        }
    }

    public static final class MessageTemplateUrls {
        public static final MessageTemplateUrls instance = new MessageTemplateUrls();
        /**
         * These use %d, so String.format needs an integral argument; passing a String throws
         * IllegalFormatConversionException.
         */
        public static final String messageTemplateDetailsUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/message_templates/%d/details").toString();
        public static final String updateMessageTemplateUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/message_templates/%d/update").toString();
        public static final String deleteMessageTemplateUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/message_templates/%d/delete").toString();
        /**
         * Both page parameters are %d, in pgn-then-ppg order; the other template URLs take one %d
         * id or none.
         */
        public static final String messageTemplatesUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/message_templates?pgn=%d&ppg=%d").toString();
        public static final String createMessageTemplateUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/message_templates/create").toString();

        public final String getCreateMessageTemplateUrl() {
            return createMessageTemplateUrl;
        }

        public final String getDeleteMessageTemplateUrl() {
            return deleteMessageTemplateUrl;
        }

        public final String getMessageTemplateDetailsUrl() {
            return messageTemplateDetailsUrl;
        }

        public final String getMessageTemplatesUrl() {
            return messageTemplatesUrl;
        }

        public final String getUpdateMessageTemplateUrl() {
            return updateMessageTemplateUrl;
        }

    }


    /**
     * From here on, the instance getters return the same static strings the fields hold; call them
     * through ApiEndpoints.instance.
     */
    public final String getUploadAttachmentUrl() {
        return uploadAttachmentUrl;
    }

    public final String getVerifyOtpUrl() {
        return verifyOtpUrl;
    }

    public final String getAboutUrl() {
        return aboutUrl;
    }

    public final String getHelpUrlFormat() {
        return helpUrlFormat;
    }

    public final String getAllConversationsUrl() {
        return allConversationsUrl;
    }

    public final String getPremiumConversationsUrl() {
        return premiumConversationsUrl;
    }

    public final String getConversationMessagesUrl() {
        return conversationMessagesUrl;
    }

    public final String getChangePasswordUrl() {
        return changePasswordUrl;
    }

    public final String getReopenUrl() {
        return reopenUrl;
    }

    public final String getMarkClosedUrl() {
        return markClosedUrl;
    }

    public final String getDevicesUrl() {
        return devicesUrl;
    }

    public final String getDoctorProfileUrl() {
        return doctorProfileUrl;
    }

    public final String getFilteredConversationsUrl() {
        return filteredConversationsUrl;
    }

    public final String getFilteredPremiumConversationsUrl() {
        return filteredPremiumConversationsUrl;
    }

    public final String getDoctorLoginUrl() {
        return doctorLoginUrl;
    }

    public final String getLogoutUrl() {
        return logoutUrl;
    }

    public final String getMarkSpamUrl() {
        return markSpamUrl;
    }

    public final String getUserPatientsUrl() {
        return userPatientsUrl;
    }


    public final String getRequestReassignUrl() {
        return requestReassignUrl;
    }

    public final String getSendOtpUrl() {
        return sendOtpUrl;
    }

    public final String getResetPasswordUrl() {
        return resetPasswordUrl;
    }

    public final String getAddConversationMessageUrl() {
        return addConversationMessageUrl;
    }

    public final String getSpecialitiesUrl() {
        return specialitiesUrl;
    }

    public final String getTncUrl() {
        return tncUrl;
    }

    public final String getUnspamUrl() {
        return unspamUrl;
    }

    /**
     * Returns the template with its one %s still unfilled; callers format it themselves.
     */
    public final String getBookmarkUrl() {
        return bookmarkUrl;
    }

    public final String getUpdatePatientUrl() {
        return updatePatientUrl;
    }

    public static final class ErxUrls {

        public static final ErxUrls instance = new ErxUrls();
        /**
         * Three ErxUrls fields read EnvironmentConfig directly, so they take the base URL as it is
         * when ErxUrls initializes, while newErxUrl uses the value fixed when ApiEndpoints did.
         * Here ppg comes before pgn, the reverse of the conversation lists, so pass the page size
         * first.
         */
        public static final String conversationErxesUrl = new StringBuilder(2).append(EnvironmentConfig.INSTANCE.get().getBaseUrl()).append("/doctor/conversations/%s/erxes?ppg=%s&pgn=%s").toString();
        public static final String erxUrl = new StringBuilder(2).append(EnvironmentConfig.INSTANCE.get().getBaseUrl()).append("/doctor/conversations/%s/erxes/%s").toString();
        public static final String createErxUrl = new StringBuilder(2).append(EnvironmentConfig.INSTANCE.get().getBaseUrl()).append("/doctor/conversations/%s/erxes/create").toString();
        public static final String newErxUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/conversations/%s/erxes/new").toString();

        public final String getCreateErxUrl() {
            return createErxUrl;
        }

        public final String getNewErxUrl() {
            return newErxUrl;
        }

        public final String getConversationErxesUrl() {
            return conversationErxesUrl;
        }

        public final String getErxUrl() {
            return erxUrl;
        }
    }

    public static final class SearchUrls {
        public static final SearchUrls instance = new SearchUrls();
        /**
         * Each search URL has one %s for the search text, which String.format inserts without
         * encoding, so the caller must encode spaces and symbols.
         */
        public static final String diagnosesUrl = new StringBuilder(2).append(EnvironmentConfig.INSTANCE.get().getBaseUrl()).append("/diagnoses?query=%s").toString();
        public static final String testsUrl = new StringBuilder(2).append(EnvironmentConfig.INSTANCE.get().getTestsHost()).append("v4/tests?search_text=%s").toString();
        /**
         * Only name is a slot; pageNumber=0, pageSize=15 and the fills list are fixed in the
         * string.
         */
        public static final String productsUrl = new StringBuilder(2).append(EnvironmentConfig.INSTANCE.get().getAppsHost()).append("/webservices/search-beta?type=product&name=%s&pageNumber=0&pageSize=15&fills=id,name,drug_form,type,url").toString();

        public final String getDiagnosesUrl() {
            return diagnosesUrl;
        }

        public final String getTestsUrl() {
            return testsUrl;
        }

        public final String getProductsUrl() {
            return productsUrl;
        }
    }

    public static final class PusherUrls {
        public static final PusherUrls instance = new PusherUrls();
        /**
         * A single endpoint on the base URL, built when PusherUrls is first used.
         */
        public static final String pusherAuthUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/pusher_auth").toString();

        public final String getPusherAuthUrl() {
            return pusherAuthUrl;
        }
    }

    public static final class ErxTemplateUrls {
        public static final ErxTemplateUrls instance = new ErxTemplateUrls();
        /**
         * Mixed slots: two %d for pgn and ppg, then a %s for conversation_id; String.format(url,
         * 1, 20, "9") ends in ?pgn=1&ppg=20&conversation_id=9.
         */
        public static final String erxTemplatesWithConversationUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/erx_templates?pgn=%d&ppg=%d&conversation_id=%s").toString();
        public static final String erxTemplatesUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/erx_templates?pgn=%d&ppg=%d").toString();
        public static final String erxTemplateUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/erx_templates/%d").toString();
        public static final String newErxTemplateUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/erx_templates/new").toString();
        /**
         * This class's only %s template, taking the conversations segment; the others take an
         * integral template id.
         */
        public static final String conversationTemplateUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/conversations/%s/template").toString();
        public static final String updateErxTemplateUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/erx_templates/%d/update").toString();
        public static final String createErxTemplateUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/erx_templates/create").toString();
        public static final String deleteErxTemplateUrl = new StringBuilder(2).append(getBaseUrl(ApiEndpoints.instance)).append("/doctor/erx_templates/%d/delete").toString();

        public final String getCreateErxTemplateUrl() {
            return createErxTemplateUrl;
        }

        public final String getDeleteErxTemplateUrl() {
            return deleteErxTemplateUrl;
        }

        public final String getErxTemplateUrl() {
            return erxTemplateUrl;
        }

        public final String getConversationTemplateUrl() {
            return conversationTemplateUrl;
        }

        public final String getErxTemplatesWithConversationUrl() {
            return erxTemplatesWithConversationUrl;
        }

        public final String getErxTemplatesUrl() {
            return erxTemplatesUrl;
        }

        public final String getNewErxTemplateUrl() {
            return newErxTemplateUrl;
        }

        public final String getUpdateErxTemplateUrl() {
            return updateErxTemplateUrl;
        }


    }
}
