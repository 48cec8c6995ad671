/*
 * Turns JSON response bodies from the consultation chat service into model objects using org.json.
 * parseChatResponse is the main entry point. It builds a Consultation from the top-level object
 * and flattens each server message and its attachments into one ordered ChatMessage list. It hands
 * the nested prescription to parsePrescription, which in turn calls parseDoctorDetails and
 * parseEducation, and parseFlag runs last to fill the paging flag. parseResponseMessage stands
 * apart and reduces a simple success or error reply to a single string; the object keeps no state
 * between calls.
 */
package unnamed

import android.text.TextUtils
import com.daltetix.consultation.chat.AttachmentMessageStatus
import com.daltetix.consultation.chat.MessageType
import com.daltetix.consultation.chat.SenderType
import com.daltetix.consultation.chat.attachment.AttachmentType
import com.daltetix.consultation.consultation.ConsultationChatStatus
import com.daltetix.consultation.consultation.ErxReason
import com.daltetix.consultation.entities.Gender
import com.daltetix.consultation.entities.PatientDetails
import com.daltetix.consultation.rx.DoctorDetails
import com.daltetix.consultation.rx.Education
import java.util.LinkedList
import org.json.JSONException
import org.json.JSONObject

object ChatResponseParser {

    /**
     * Sets hasMore from the HAS_MORE key and falls back to false when the key is missing or
     * explicitly JSON null, since org.json isNull covers both; a value that is neither a boolean
     * nor a boolean-like string makes getBoolean throw JSONException.
     */
    @Throws(JSONException::class)
    fun parseFlag(jsonObject: JSONObject, consultation: Consultation) {
        if (!jsonObject.isNull(ParserConstants.HAS_MORE)) {
            consultation.hasMore = jsonObject.getBoolean(ParserConstants.HAS_MORE)
        } else {
            consultation.hasMore = false
        }
    }

    /**
     * Returns null when the body carries a non-null ERROR entry, otherwise a populated
     * Consultation; malformed JSON or a field of the wrong type surfaces as JSONException from the
     * org.json calls even though this function does not declare it.
     */
    fun parseChatResponse(response: String): Consultation? {
        val jsonObject = JSONObject(response)
        // An error reply short-circuits the whole parse: any other fields sent alongside ERROR are
        // ignored, and the caller gets null rather than a partial object.
        if (!jsonObject.isNull(ParserConstants.ERROR)) {
            return null
        } else {
            val consultation = Consultation()
            // Simple top-level fields go through JsonUtils.readField; for the four booleans the
            // elvis fallback turns a null result into false, while the other fields keep whatever
            // readField returns, null included.
            consultation.dre = JsonUtils.readField(jsonObject, ParserConstants.DRE)
            consultation.audio = JsonUtils.readField(jsonObject, ParserConstants.AUDIO) ?: false
            consultation.doctorName = JsonUtils.readField(jsonObject, ParserConstants.DOCTOR_NAME)
            consultation.isVideo = JsonUtils.readField(jsonObject, ParserConstants.IS_VIDEO) ?: false
            consultation.patientEditable = JsonUtils.readField(jsonObject, ParserConstants.PATIENT_EDITABLE)
            consultation.title = JsonUtils.readField(jsonObject, ParserConstants.TITLE)
            consultation.subtitle = JsonUtils.readField(jsonObject, ParserConstants.SUBTITLE)
            consultation.isLoading = JsonUtils.readField(jsonObject, ParserConstants.IS_LOADING) ?: false
            consultation.isAttachmentEnabled = JsonUtils.readField(jsonObject, ParserConstants.IS_ATTACHMENT_ENABLED) ?: false
            consultation.mode = JsonUtils.readField(jsonObject, ParserConstants.MODE)
            consultation.consultationLink = JsonUtils.readField(jsonObject, ParserConstants.CONSULTATION_LINK)
            consultation.feedbackLink = JsonUtils.readField(jsonObject, ParserConstants.FEEDBACK_LINK)
            // Every array entry yields one ErxReason in server order, even one with neither
            // DISPLAY_VALUE nor VALUE set; when the key itself is absent, erxReasons is left
            // untouched rather than cleared.
            if (!jsonObject.isNull(ParserConstants.ERX_REASONS)) {
                val jsonRx = jsonObject.getJSONArray(ParserConstants.ERX_REASONS)
                val size = jsonRx.length()
                val jsonErxReasonlist: MutableList<ErxReason> = LinkedList()
                for (i in 0 until size) {
                    val jsonErxReasonData = jsonRx.getJSONObject(i)
                    val erxReason = ErxReason()
                    if (!jsonErxReasonData.isNull(ParserConstants.DISPLAY_VALUE)) {
                        erxReason.displayValue = jsonErxReasonData.getString(ParserConstants.DISPLAY_VALUE)
                    }
                    if (!jsonErxReasonData.isNull(ParserConstants.VALUE)) {
                        erxReason.value = jsonErxReasonData.getString(ParserConstants.VALUE)
                    }
                    jsonErxReasonlist.add(erxReason)
                }
                consultation.erxReasons = jsonErxReasonlist
            }
            // The two channel fields are optional independently, so a CHANNEL_DETAILS object with
            // only EVENT_NAME still sets eventName and leaves privateChannelName as it was.
            if (!jsonObject.isNull(ParserConstants.CHANNEL_DETAILS)) {
                val eventName = jsonObject.getJSONObject(ParserConstants.CHANNEL_DETAILS)
                if (!eventName.isNull(ParserConstants.PRIVATE_CHANNEL_NAME)) {
                    consultation.privateChannelName =
                        eventName.getString(ParserConstants.PRIVATE_CHANNEL_NAME)
                }
                if (!eventName.isNull(ParserConstants.EVENT_NAME)) {
                    consultation.eventName = eventName.getString(ParserConstants.EVENT_NAME)
                }
            }
            if (!jsonObject.isNull(ParserConstants.MESSAGES)) {
                val jsonMessages = jsonObject.getJSONArray(ParserConstants.MESSAGES)
                // Output order follows server order, but one server message can expand into
                // several entries, so chatMessages can end up longer than jsonMessages.
                val chatMessages: MutableList<ChatMessage> = LinkedList()
                val size = jsonMessages.length()
                for (i in 0 until size) {
                    val jsonMessage = jsonMessages.getJSONObject(i)
                    val chatMessage = ChatMessage()
                    if (!jsonMessage.isNull(ParserConstants.ID)) {
                        chatMessage.id = jsonMessage.getString(ParserConstants.ID)
                    }
                    if (!jsonMessage.isNull(ParserConstants.USER_TYPE)) {
                        val userType = jsonMessage.getString(ParserConstants.USER_TYPE)
                        // If fromValue returns null for the given user type, the !! throws
                        // NullPointerException and the whole parse fails rather than skipping this
                        // message.
                        chatMessage.senderType = SenderType.Companion().fromValue(userType)!!
                    }
                    if (!jsonMessage.isNull(ParserConstants.TEXT)) {
                        chatMessage.text = jsonMessage.getString(ParserConstants.TEXT)
                    }
                    if (!jsonMessage.isNull(ParserConstants.DATE)) {
                        chatMessage.date = jsonMessage.getString(ParserConstants.DATE)
                    }
                    if (!jsonMessage.isNull(ParserConstants.TIME)) {
                        chatMessage.time = jsonMessage.getString(ParserConstants.TIME)
                    }
                    // This presence check is the precondition parsePrescription relies on, since
                    // it fetches DOCTOR_ERX with getJSONObject.
                    if (!jsonMessage.isNull(ParserConstants.DOCTOR_ERX)) {
                        parsePrescription(jsonMessage, chatMessage)
                    }
                    if (!jsonMessage.isNull(ParserConstants.USER_ATTACHMENTS)) {
                        val jsonAttachments = jsonMessage.getJSONArray(ParserConstants.USER_ATTACHMENTS)
                        val sizeAttachment = jsonAttachments.length()
                        // Each attachment becomes a separate message sharing the parent's id, sender and timestamps
                        for (j in 0 until sizeAttachment) {
                            val jsonAttchmentJSONObject = jsonAttachments.getJSONObject(j)
                            val attachmentData = AttachmentData()
                            // Status is fixed to sent for every attachment parsed here, whatever
                            // its content.
                            attachmentData.status = AttachmentMessageStatus.sent
                            // IMAGE_NAME feeds url, while the nested image URL below feeds
                            // localPath, so these two fields come from different keys.
                            if (!jsonAttchmentJSONObject.isNull(ParserConstants.IMAGE_NAME)) {
                                attachmentData.url = jsonAttchmentJSONObject.getString(ParserConstants.IMAGE_NAME)
                            }
                            if (!jsonAttchmentJSONObject.isNull(ParserConstants.IMAGE_TYPE)) {
                                // As with the sender type, a null from AttachmentType fromValue
                                // makes the !! throw and fails the whole parse.
                                attachmentData.attachmentType = AttachmentType.Companion().fromValue(jsonAttchmentJSONObject.getString(ParserConstants.IMAGE_TYPE))!!
                            }
                            // The expected shape is an IMAGE object holding another IMAGE object,
                            // which holds URL and a THUMB object with its own URL; each level is
                            // optional, and a missing level just leaves the remaining attachment
                            // fields unset.
                            if (!jsonAttchmentJSONObject.isNull(ParserConstants.IMAGE)) {
                                val jsonImageJSONObject = jsonAttchmentJSONObject.getJSONObject(ParserConstants.IMAGE)
                                if (!jsonImageJSONObject.isNull(ParserConstants.IMAGE)) {
                                    val jsonUrlJSONObject = jsonImageJSONObject.getJSONObject(ParserConstants.IMAGE)
                                    if (!jsonUrlJSONObject.isNull(ParserConstants.URL)) {
                                        attachmentData.localPath = jsonUrlJSONObject.getString(ParserConstants.URL)
                                    }
                                    if (!jsonUrlJSONObject.isNull(ParserConstants.THUMB)) {
                                        val jsonThumbJSONObject = jsonUrlJSONObject.getJSONObject(ParserConstants.THUMB)
                                        if (!jsonThumbJSONObject.isNull(ParserConstants.URL)) {
                                            attachmentData.thumbnailUrl = jsonThumbJSONObject.getString(ParserConstants.URL)
                                        }
                                    }
                                }
                            }
                            // A fresh ChatMessage per attachment copies only id, sender, time and
                            // date from the parent; text and prescription stay on the parent, so
                            // these entries carry the attachment alone.
                            val message = ChatMessage()
                            message.type = MessageType.attachment
                            message.id = chatMessage.id
                            message.senderType = chatMessage.senderType
                            message.time = chatMessage.time
                            message.date = chatMessage.date
                            message.attachment = attachmentData
                            chatMessages.add(message)
                        }
                    }
                    // The parent is appended after its attachments, and only if it has text or a
                    // prescription. For example, a server message with text hi and two attachments
                    // yields three entries: two attachment entries, then one message entry, all
                    // with the same id. The same message with empty text and no prescription
                    // yields just the two attachment entries.
                    if (!TextUtils.isEmpty(chatMessage.text) || chatMessage.prescription != null) {
                        chatMessage.type = MessageType.message
                        chatMessages.add(chatMessage)
                    }
                }
                consultation.messages = chatMessages
            }
            // Diagnosis entries are read with getString, which converts a non-string element such
            // as a number to its string form.
            if (!jsonObject.isNull(ParserConstants.DIAGNOSIS)) {
                val jsonDiagnosisJSONArray = jsonObject.getJSONArray(ParserConstants.DIAGNOSIS)
                val length = jsonDiagnosisJSONArray.length()
                val diagnosisList: MutableList<String> = ArrayList(length)
                for (i in 0 until length) {
                    diagnosisList.add(jsonDiagnosisJSONArray.getString(i))
                }
                consultation.diagnosis = diagnosisList
            }
            if (!jsonObject.isNull(ParserConstants.SELECTED_DIAGNOSIS)) {
                val jsonDiagnosisJSONArray = jsonObject.getJSONArray(ParserConstants.SELECTED_DIAGNOSIS)
                val length = jsonDiagnosisJSONArray.length()
                val diagnosisList: MutableList<String> = ArrayList(length)
                for (i in 0 until length) {
                    // Unlike the DIAGNOSIS loop above, this uses a direct cast, so a non-string
                    // element, for example a number or JSON null, throws ClassCastException
                    // instead of being converted.
                    diagnosisList.add(jsonDiagnosisJSONArray[i] as String)
                }
                consultation.selectedDiagnosis = diagnosisList
            }
            // The CONVERSATION object supplies both consultation-level settings and the patient
            // fields; PatientDetails is built only inside this branch, so without CONVERSATION
            // consultation.patientDetails is not assigned at all.
            if (!jsonObject.isNull(ParserConstants.CONVERSATION)) {
                val jsonConversationJSONObject = jsonObject.getJSONObject(ParserConstants.CONVERSATION)
                if (!jsonConversationJSONObject.isNull(ParserConstants.SKU)) {
                    consultation.sku = jsonConversationJSONObject.getString(ParserConstants.SKU)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.SPECIALITY)) {
                    consultation.speciality = jsonConversationJSONObject.getString(ParserConstants.SPECIALITY)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.SPECIALITY_NAME)) {
                    consultation.specialityName =
                        jsonConversationJSONObject.getString(ParserConstants.SPECIALITY_NAME)
                }
                val patientDetails = PatientDetails()
                if (!jsonConversationJSONObject.isNull(ParserConstants.PATIENT_NAME)) {
                    patientDetails.name = jsonConversationJSONObject.getString(ParserConstants.PATIENT_NAME)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.PATIENT_AGE)) {
                    // Age is read with getInt, so a numeric string is accepted, but a non-numeric
                    // value throws JSONException and aborts the parse; height and weight, by
                    // contrast, are kept as strings.
                    patientDetails.age = jsonConversationJSONObject.getInt(ParserConstants.PATIENT_AGE)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.PATIENT_GENDER)) {
                    // Unlike the sender and attachment type lookups, no !! is applied here, so
                    // whatever fromValue returns is stored as it is.
                    patientDetails.gender = Gender.Companion().fromValue(jsonConversationJSONObject.getString(ParserConstants.PATIENT_GENDER))
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.PATIENT_HEIGHT)) {
                    patientDetails.height = jsonConversationJSONObject.getString(ParserConstants.PATIENT_HEIGHT)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.PATIENT_WEIGHT)) {
                    patientDetails.weight = jsonConversationJSONObject.getString(ParserConstants.PATIENT_WEIGHT)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.CITY_NAME)) {
                    patientDetails.cityName = jsonConversationJSONObject.getString(ParserConstants.CITY_NAME)
                }
                // The bookmark, spam, reassign, close, activity and unread fields are each
                // assigned only when present, so absent keys leave the Consultation's existing
                // values in place.
                if (!jsonConversationJSONObject.isNull(ParserConstants.SHOW_BOOKMARK_ICON)) {
                    consultation.showBookmarkIcon = jsonConversationJSONObject.getBoolean(ParserConstants.SHOW_BOOKMARK_ICON)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.IS_BOOKMARKED)) {
                    consultation.isBookmarked = jsonConversationJSONObject.getBoolean(ParserConstants.IS_BOOKMARKED)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.UNSPAM_FLAG)) {
                    consultation.unspamFlag = jsonConversationJSONObject.getBoolean(ParserConstants.UNSPAM_FLAG)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.SPAM_FLAG)) {
                    consultation.spamFlag = jsonConversationJSONObject.getBoolean(ParserConstants.SPAM_FLAG)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.REASSIGN_FLAG)) {
                    consultation.reassignFlag = jsonConversationJSONObject.getBoolean(ParserConstants.REASSIGN_FLAG)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.MARK_CLOSED_FLAG)) {
                    consultation.markClosedFlag = jsonConversationJSONObject.getBoolean(ParserConstants.MARK_CLOSED_FLAG)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.ACTIVE_NOT_REPLIED)) {
                    consultation.activeNotReplied =
                        jsonConversationJSONObject.getBoolean(ParserConstants.ACTIVE_NOT_REPLIED)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.DOCTOR_UNREAD_MSG_COUNT)) {
                    consultation.doctorUnreadMsgCount =
                        jsonConversationJSONObject.getInt(ParserConstants.DOCTOR_UNREAD_MSG_COUNT)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.IS_NEW)) {
                    consultation.isNew = jsonConversationJSONObject.getBoolean(ParserConstants.IS_NEW)
                }
                if (!jsonConversationJSONObject.isNull(ParserConstants.SELECT_DIAGNOSIS_FLAG)) {
                    // This flag alone goes through JsonUtils.readField inside an explicit null
                    // check, so a null or missing key leaves selectDiagnosisFlag unchanged instead
                    // of assigning a readField result.
                    consultation.selectDiagnosisFlag = JsonUtils.readField(jsonConversationJSONObject, ParserConstants.SELECT_DIAGNOSIS_FLAG)
                }
                // Assigned even when none of the patient keys were present, so any CONVERSATION
                // object yields a non-null PatientDetails, possibly with every field at its
                // default.
                consultation.patientDetails = patientDetails
            }
            // STATUS names both the wrapper object and the string inside it; the outer key must
            // hold an object, and its inner STATUS value is mapped through ConsultationChatStatus
            // fromValue.
            if (!jsonObject.isNull(ParserConstants.STATUS)) {
                val jsonStatusJSONObject = jsonObject.getJSONObject(ParserConstants.STATUS)
                if (!jsonStatusJSONObject.isNull(ParserConstants.STATUS)) {
                    consultation.status =
                        ConsultationChatStatus.Companion().fromValue(jsonStatusJSONObject.getString(ParserConstants.STATUS))
                }
                if (!jsonStatusJSONObject.isNull(ParserConstants.MESSAGE)) {
                    consultation.message = jsonStatusJSONObject.getString(ParserConstants.MESSAGE)
                }
            }
            // parseFlag runs on the root object after everything else, so hasMore is always
            // assigned on a successful parse, defaulting to false.
            parseFlag(jsonObject, consultation)
            return consultation
        }
    }

    /**
     * Precondition: DOCTOR_ERX must be present and must be an object, which parseChatResponse
     * checks before calling. The prescription is attached to the message only after doctor details
     * are filled, and it is attached even when DOCTOR_DETAILS is absent.
     */
    @Throws(JSONException::class)
    fun parsePrescription(jsonObject: JSONObject, chatMessage: ChatMessage) {
        val jsonDoctor = jsonObject.getJSONObject(ParserConstants.DOCTOR_ERX)
        val prescription = Prescription2()
        prescription.id = JsonUtils.readValue(jsonDoctor, ParserConstants.ID)
        prescription.url = JsonUtils.readValue(jsonDoctor, ParserConstants.URL)
        parseDoctorDetails(jsonDoctor, prescription)
        chatMessage.prescription = prescription
    }

    /**
     * SUCCESS takes precedence over ERROR. A body with both returns the success text, one with
     * only ERROR returns the error text, and one with neither returns ParserConstants.EMPTY.
     * Non-JSON input throws JSONException from the constructor.
     */
    @Throws(JSONException::class)
    fun parseResponseMessage(body: String): String {
        val jsonObject = JSONObject(body)
        if (!jsonObject.isNull(ParserConstants.SUCCESS)) {
            return jsonObject.getString(ParserConstants.SUCCESS)
        } else {
            return if (!jsonObject.isNull(ParserConstants.ERROR)) {
                jsonObject.getString(ParserConstants.ERROR)
            } else {
                ParserConstants.EMPTY
            }
        }
    }

    /**
     * When DOCTOR_DETAILS is missing or null, prescription.doctorDetails is left as it was;
     * otherwise name comes from FULL_NAME and registrationNumber from REGISTRATION_NO, and then
     * education is added.
     */
    @Throws(JSONException::class)
    fun parseDoctorDetails(jsonDoctor: JSONObject, prescription: Prescription2) {
        if (!jsonDoctor.isNull(ParserConstants.DOCTOR_DETAILS)) {
            val doctorDetails = DoctorDetails()
            val jsonDoctorDetails = jsonDoctor.getJSONObject(ParserConstants.DOCTOR_DETAILS)
            doctorDetails.name = JsonUtils.readValue(jsonDoctorDetails, ParserConstants.FULL_NAME)
            doctorDetails.registrationNumber = JsonUtils.readValue(jsonDoctorDetails, ParserConstants.REGISTRATION_NO)
            parseEducation(doctorDetails, jsonDoctorDetails)
            prescription.doctorDetails = doctorDetails
        }
    }

    /**
     * Builds the education list in array order, presized to the array length, and each item must
     * be an object. An absent EDUCATION key leaves doctorDetails.education unchanged, while an
     * empty array sets it to an empty list.
     */
    @Throws(JSONException::class)
    fun parseEducation(doctorDetails: DoctorDetails, jsonDoctorDetails: JSONObject) {
        if (!jsonDoctorDetails.isNull(ParserConstants.EDUCATION)) {
            val jsonEducation = jsonDoctorDetails.getJSONArray(ParserConstants.EDUCATION)
            val size = jsonEducation.length()
            val educationList: MutableList<Education> = ArrayList(size)
            for (i in 0 until size) {
                val education = Education()
                val jsonEducationItem = jsonEducation.getJSONObject(i)
                education.course = JsonUtils.readValue(jsonEducationItem, ParserConstants.COURSE)
                education.degree = JsonUtils.readValue(jsonEducationItem, ParserConstants.DEGREE)
                educationList.add(education)
            }
            doctorDetails.education = educationList
        }
    }
}
