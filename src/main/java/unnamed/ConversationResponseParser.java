/*
 * Turns a conversation-list JSON response into a ConversationResponse: a status taken from the
 * error key, one Consultation per element of the conversations array, and the has-more flag.
 * parseResponseWithType also stamps each Consultation with the given ConsultationType and reads
 * four counts. Every reader checks isNull first, and isNull is true for absent keys and JSON null
 * alike, so either leaves the target's current value. A present value that getInt or getBoolean
 * cannot convert makes org.json throw JSONException, which ends the whole parse. The
 * per-conversation helpers each fill their own group of fields on the same Consultation.
 */
package unnamed;

import com.daltetix.consultation.consultation.ConsultationType;
import com.daltetix.consultation.consultation.ServiceType;
import com.daltetix.consultation.entities.Gender;
import com.daltetix.consultation.entities.PatientDetails;
import com.daltetix.consultation.network.ResponseStatus;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConversationResponseParser {

    public static final ConversationResponseParser instance = new ConversationResponseParser();

    /**
     * Reads no counts and leaves each consultation's type unset; parseResponseWithType does both.
     */
    public final ConversationResponse parseResponse(String jsonData) throws JSONException {
        ConversationResponse response = new ConversationResponse();
        JSONObject object = new JSONObject(jsonData);

        parseStatus(response, object);
        parseConversations(response, object);
        parseFlag(response, object);

        return response;
    }

    /**
     * parseStatus does not stop the parse, so a response carrying an error key still gets any
     * conversations, flag and counts it holds.
     */
    public final ConversationResponse parseResponseWithType(String jsonData, ConsultationType consultationType) throws JSONException {
        ConversationResponse response = new ConversationResponse();
        JSONObject object = new JSONObject(jsonData);

        parseStatus(response, object);
        parseConversationsWithType(consultationType, response, object);
        parseFlag(response, object);
        parsePagination(response, object);

        return response;
    }

    /**
     * Copies each known key that is present and not null onto the consultation; getBoolean accepts
     * a boolean or the strings true and false and throws on anything else.
     */
    public final void parseCommonFields(Consultation consultation, JSONObject object) throws JSONException {
        if (!object.isNull(ParserKeys.ResponseKeys.getConsultationIdKey())) {
            String chatId = object.getString(ParserKeys.ResponseKeys.getConsultationIdKey());
            consultation.setConsultationId(chatId);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getTitleKey())) {
            String title = object.getString(ParserKeys.ResponseKeys.getTitleKey());
            consultation.setTitle(title);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getActiveFlagKey())) {
            boolean flag = object.getBoolean(ParserKeys.ResponseKeys.getActiveFlagKey());
            consultation.setActive(flag);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getReadOnlyKey())) {
            boolean flag = object.getBoolean(ParserKeys.ResponseKeys.getReadOnlyKey());
            consultation.setReadOnly(flag);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getServiceTypeKey())) {
            ServiceType serviceType = ServiceType.Companion.fromValue(object.getString(ParserKeys.ResponseKeys.getServiceTypeKey()));
            consultation.setServiceType(serviceType);
        }
        if (!object.isNull(ExtraKeys.Companion.getUnspamFlagKey())) {
            boolean flag = object.getBoolean(ExtraKeys.Companion.getUnspamFlagKey());
            consultation.setUnspamFlag(flag);
        }
        if (!object.isNull(ExtraKeys.Companion.getSpamFlagKey())) {
            boolean flag = object.getBoolean(ExtraKeys.Companion.getSpamFlagKey());
            consultation.setSpamFlag(flag);
        }
        if (!object.isNull(ExtraKeys.Companion.getReassignFlagKey())) {
            boolean flag = object.getBoolean(ExtraKeys.Companion.getReassignFlagKey());
            consultation.setReassignFlag(flag);
        }
        if (!object.isNull(ExtraKeys.Companion.getMarkClosedFlagKey())) {
            boolean flag = object.getBoolean(ExtraKeys.Companion.getMarkClosedFlagKey());
            consultation.setMarkClosedFlag(flag);
        }
        if (!object.isNull(ExtraKeys.Companion.getActiveNotRepliedKey())) {
            boolean flag = object.getBoolean(ExtraKeys.Companion.getActiveNotRepliedKey());
            consultation.setActiveNotReplied(flag);
        }
        // getInt takes a number or a numeric string; any other value throws JSONException.
        if (!object.isNull(ExtraKeys.Companion.getDoctorUnreadMsgCountKey())) {
            int count = object.getInt(ExtraKeys.Companion.getDoctorUnreadMsgCountKey());
            consultation.setDoctorUnreadMsgCount(count);
        }
        if (!object.isNull(ExtraKeys.Companion.getIsNewKey())) {
            boolean flag = object.getBoolean(ExtraKeys.Companion.getIsNewKey());
            consultation.setNew(flag);
        }
        if (!object.isNull(ExtraKeys.Companion.getSelectDiagnosisFlagKey())) {
            // These last three flags go through JsonFieldReader instead of getBoolean, so the
            // formats they accept are whatever that reader allows.
            boolean flag = JsonFieldReader.instance.read(object, ExtraKeys.Companion.getSelectDiagnosisFlagKey());
            consultation.setSelectDiagnosis(flag);
        }
        if (!object.isNull(ExtraKeys.Companion.getAudioKey())) {
            boolean flag = JsonFieldReader.instance.read(object, ExtraKeys.Companion.getAudioKey());
            consultation.setAudio(flag);
        }
        if (!object.isNull(ExtraKeys.Companion.getIsVideoKey())) {
            boolean flag = JsonFieldReader.instance.read(object, ExtraKeys.Companion.getIsVideoKey());
            consultation.setVideo(flag);
        }
    }

    /**
     * An absent or null conversations key returns early, leaving consultations unset rather than
     * empty; an empty array sets an empty list.
     */
    public final void parseConversations(ConversationResponse response, JSONObject object) throws JSONException {
        if (object.isNull(ParserKeys.ResponseKeys.getConversationsKey())) {
            return;
        }

        JSONArray conversations = object.getJSONArray(ParserKeys.ResponseKeys.getConversationsKey());
        LinkedList<Consultation> conversationList = new LinkedList<>();

        int length = conversations.length();

        // Each element must be a JSON object, because getJSONObject throws JSONException on
        // anything else and the whole parse stops.
        for (int i = 0; i < length; i++) {
            JSONObject conversation = conversations.getJSONObject(i);
            Consultation consultationData = new Consultation();

            parseCommonFields(consultationData, conversation);
            parsePatientDetails(consultationData, conversation);
            parseStringFields(consultationData, conversation);
            parseExtraFields(consultationData, conversation);

            conversationList.add(consultationData);
        }
        // Assigned only after every element has parsed, so a failure partway through the array
        // sets no partial list.
        response.setConsultations(conversationList);
    }

    /**
     * The same loop as parseConversations, but it sets the type before the field parsers run on
     * each consultation.
     */
    public final void parseConversationsWithType(ConsultationType consultationType, ConversationResponse response, JSONObject object) throws JSONException {
        if (object.isNull(ParserKeys.ResponseKeys.getConversationsKey())) {
            return;
        }

        JSONArray conversations = object.getJSONArray(ParserKeys.ResponseKeys.getConversationsKey());
        LinkedList<Consultation> conversationList = new LinkedList<>();

        int length = conversations.length();

        for (int i = 0; i < length; i++) {
            JSONObject conversation = conversations.getJSONObject(i);
            Consultation consultationData = new Consultation();

            consultationData.setConsultationType(consultationType);
            parseCommonFields(consultationData, conversation);
            parsePatientDetails(consultationData, conversation);
            parseStringFields(consultationData, conversation);
            parseExtraFields(consultationData, conversation);
            conversationList.add(consultationData);
        }
        response.setConsultations(conversationList);
    }

    /**
     * Each count is optional and read on its own; a missing one keeps the response's existing
     * value.
     */
    public final void parsePagination(ConversationResponse response, JSONObject object) throws JSONException {
        if (!object.isNull(ParserKeys.ResponseKeys.getTotalCountKey())) {
            int totalCount = object.getInt(ParserKeys.ResponseKeys.getTotalCountKey());
            response.setTotalCount(totalCount);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getArchivedCountKey())) {
            int archivedCount = object.getInt(ParserKeys.ResponseKeys.getArchivedCountKey());
            response.setArchivedCount(archivedCount);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getBookmarkCountKey())) {
            int bookmarkCount = object.getInt(ParserKeys.ResponseKeys.getBookmarkCountKey());
            response.setBookmarkCount(bookmarkCount);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getSpamCountKey())) {
            int spamCount = object.getInt(ParserKeys.ResponseKeys.getSpamCountKey());
            response.setSpamCount(spamCount);
        }
    }

    /**
     * Unlike the other readers, an absent or null key here writes false explicitly, so a missing
     * flag always means there are no more pages.
     */
    public final void parseFlag(ConversationResponse response, JSONObject object) throws JSONException {
        if (!object.isNull(ParserKeys.ResponseKeys.getHasMoreKey())) {
            boolean hasMore = object.getBoolean(ParserKeys.ResponseKeys.getHasMoreKey());
            response.setHasMore(hasMore);
        } else {
            response.setHasMore(false);
        }
    }

    /**
     * Timestamps are kept as the raw strings; no date parsing happens here.
     */
    public final void parseStringFields(Consultation consultation, JSONObject object) throws JSONException {
        if (!object.isNull(ParserKeys.ResponseKeys.getCreatedAtKey())) {
            String createdAt = object.getString(ParserKeys.ResponseKeys.getCreatedAtKey());
            consultation.setCreatedAt(createdAt);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getUpdatedAtKey())) {
            String updatedAt = object.getString(ParserKeys.ResponseKeys.getUpdatedAtKey());
            consultation.setUpdatedAt(updatedAt);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getMessageKey())) {
            String message = object.getString(ParserKeys.ResponseKeys.getMessageKey());
            consultation.setMessage(message);
        }
    }

    /**
     * A new PatientDetails is built for each conversation even when no patient key is present, so
     * setPatientDetails is always given a non-null object.
     */
    public final void parsePatientDetails(Consultation consultation, JSONObject object) throws JSONException {
        // 127 leaves all seven constructor arguments at their defaults
        PatientDetails patientDetails = new PatientDetails(null, null, null, null, null, null, null, 127, null);

        if (!object.isNull(ParserKeys.ResponseKeys.getPatientNameKey())) {
            String patientName = object.getString(ParserKeys.ResponseKeys.getPatientNameKey());
            patientDetails.setName(patientName);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getPatientAgeKey())) {
            // Age is read as an int, while height and weight stay strings as sent.
            int age = object.getInt(ParserKeys.ResponseKeys.getPatientAgeKey());
            patientDetails.setAge(age);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getPatientGenderKey())) {
            Gender gender = Gender.Companion.fromValue(object.getString(ParserKeys.ResponseKeys.getPatientGenderKey()));
            patientDetails.setGender(gender);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getPatientHeightKey())) {
            String height = object.getString(ParserKeys.ResponseKeys.getPatientHeightKey());
            patientDetails.setHeight(height);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getPatientWeightKey())) {
            String weight = object.getString(ParserKeys.ResponseKeys.getPatientWeightKey());
            patientDetails.setWeight(weight);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getCityNameKey())) {
            String cityName = object.getString(ParserKeys.ResponseKeys.getCityNameKey());
            patientDetails.setCityName(cityName);
        }
        consultation.setPatientDetails(patientDetails);
    }

    /**
     * Whether the error key is present and non-null alone decides the status; its text becomes the
     * message, and on success no message is set.
     */
    public final void parseStatus(ConversationResponse response, JSONObject object) throws JSONException {
        ResponseWrapper result = new ResponseWrapper();

        if (!object.isNull(ParserKeys.ResponseKeys.getErrorKey())) {
            result.setStatus(ResponseStatus.error);
            String errorMessage = object.getString(ParserKeys.ResponseKeys.getErrorKey());
            result.setMessage(errorMessage);
        } else {
            result.setStatus(ResponseStatus.success);
        }
        response.setResponse(result);
    }

    /**
     * The two speciality keys are read independently, so a conversation may carry either, both or
     * neither.
     */
    public final void parseExtraFields(Consultation consultation, JSONObject object) throws JSONException {
        if (!object.isNull(ParserKeys.ResponseKeys.getSpecialityKey())) {
            String speciality = object.getString(ParserKeys.ResponseKeys.getSpecialityKey());
            consultation.setSpeciality(speciality);
        }
        if (!object.isNull(ParserKeys.ResponseKeys.getSpecialityNameKey())) {
            String specialityName = object.getString(ParserKeys.ResponseKeys.getSpecialityNameKey());
            consultation.setSpecialityName(specialityName);
        }
    }
}
