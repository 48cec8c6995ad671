package unnamed;

import com.daltetix.consultation.consultation.ConsultationChatStatus;
import com.daltetix.consultation.consultation.ErxReason;
import com.daltetix.consultation.entities.PatientDetails;

import java.util.List;

/**
 * One consultation as the server describes it: the conversation list's rows
 * (ConversationResponseParser) and the chat's page of messages (ChatResponseParser). Written from
 * its callers; each parser fills the fields its answer has.
 */
public final class Consultation {
    // chat (ChatResponseParser, ChatMessagesPresenterImpl)
    private Boolean dre;
    private Boolean audio;
    private String doctorName;
    private Boolean isVideo;
    private Boolean patientEditable;
    private List<ErxReason> erxReasons;
    private String privateChannelName;
    private String eventName;
    private List<ChatMessage> messages;
    private List<String> diagnosis;
    private List<String> selectedDiagnosis;
    private String sku;
    private String speciality;
    private String specialityName;
    private PatientDetails patientDetails;
    private boolean showBookmarkIcon;
    private boolean isBookmarked;
    private boolean unspamFlag;
    private boolean spamFlag;
    private boolean reassignFlag;
    private boolean markClosedFlag;
    private boolean activeNotReplied;
    private int doctorUnreadMsgCount;
    private boolean isNew;
    private Boolean selectDiagnosisFlag;
    private ConsultationChatStatus status;
    private String message;
    private boolean hasMore;
    // conversation list (ConversationResponseParser)
    private String consultationId;
    private String title;
    private String createdAt;
    private String updatedAt;
    private boolean active;
    private boolean readOnly;
    private Object serviceType;

    public Boolean getDre() { return dre; }
    public void setDre(Boolean dre) { this.dre = dre; }
    public Boolean getAudio() { return audio; }
    public void setAudio(Boolean audio) { this.audio = audio; }
    public String getDoctorName() { return doctorName; }
    public void setDoctorName(String doctorName) { this.doctorName = doctorName; }
    public Boolean isVideo() { return isVideo; }
    public void setVideo(Boolean video) { this.isVideo = video; }
    public Boolean getPatientEditable() { return patientEditable; }
    public void setPatientEditable(Boolean patientEditable) { this.patientEditable = patientEditable; }
    public List<ErxReason> getErxReasons() { return erxReasons; }
    public void setErxReasons(List<ErxReason> erxReasons) { this.erxReasons = erxReasons; }
    public String getPrivateChannelName() { return privateChannelName; }
    public void setPrivateChannelName(String privateChannelName) { this.privateChannelName = privateChannelName; }
    public String getEventName() { return eventName; }
    public void setEventName(String eventName) { this.eventName = eventName; }
    public List<ChatMessage> getMessages() { return messages; }
    public void setMessages(List<ChatMessage> messages) { this.messages = messages; }
    public List<String> getDiagnosis() { return diagnosis; }
    public void setDiagnosis(List<String> diagnosis) { this.diagnosis = diagnosis; }
    public List<String> getSelectedDiagnosis() { return selectedDiagnosis; }
    public void setSelectedDiagnosis(List<String> selectedDiagnosis) { this.selectedDiagnosis = selectedDiagnosis; }
    public String getSku() { return sku; }
    public void setSku(String sku) { this.sku = sku; }
    public String getSpeciality() { return speciality; }
    public void setSpeciality(String speciality) { this.speciality = speciality; }
    public String getSpecialityName() { return specialityName; }
    public void setSpecialityName(String specialityName) { this.specialityName = specialityName; }
    public PatientDetails getPatientDetails() { return patientDetails; }
    public void setPatientDetails(PatientDetails patientDetails) { this.patientDetails = patientDetails; }
    public boolean getShowBookmarkIcon() { return showBookmarkIcon; }
    public void setShowBookmarkIcon(boolean showBookmarkIcon) { this.showBookmarkIcon = showBookmarkIcon; }
    public boolean isBookmarked() { return isBookmarked; }
    public void setBookmarked(boolean bookmarked) { this.isBookmarked = bookmarked; }
    public boolean getUnspamFlag() { return unspamFlag; }
    public void setUnspamFlag(boolean unspamFlag) { this.unspamFlag = unspamFlag; }
    public boolean getSpamFlag() { return spamFlag; }
    public void setSpamFlag(boolean spamFlag) { this.spamFlag = spamFlag; }
    public boolean getReassignFlag() { return reassignFlag; }
    public void setReassignFlag(boolean reassignFlag) { this.reassignFlag = reassignFlag; }
    public boolean getMarkClosedFlag() { return markClosedFlag; }
    public void setMarkClosedFlag(boolean markClosedFlag) { this.markClosedFlag = markClosedFlag; }
    public boolean getActiveNotReplied() { return activeNotReplied; }
    public void setActiveNotReplied(boolean activeNotReplied) { this.activeNotReplied = activeNotReplied; }
    public int getDoctorUnreadMsgCount() { return doctorUnreadMsgCount; }
    public void setDoctorUnreadMsgCount(int doctorUnreadMsgCount) { this.doctorUnreadMsgCount = doctorUnreadMsgCount; }
    public boolean isNew() { return isNew; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
    public Boolean getSelectDiagnosisFlag() { return selectDiagnosisFlag; }
    public void setSelectDiagnosisFlag(Boolean selectDiagnosisFlag) { this.selectDiagnosisFlag = selectDiagnosisFlag; }
    public void setSelectDiagnosis(boolean selectDiagnosis) { this.selectDiagnosisFlag = selectDiagnosis; }
    public ConsultationChatStatus getStatus() { return status; }
    public void setStatus(ConsultationChatStatus status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public boolean getHasMore() { return hasMore; }
    public void setHasMore(boolean hasMore) { this.hasMore = hasMore; }
    public String getConsultationId() { return consultationId; }
    public void setConsultationId(String consultationId) { this.consultationId = consultationId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public String getUpdatedAt() { return updatedAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    public Object getServiceType() { return serviceType; }
    public void setServiceType(Object serviceType) { this.serviceType = serviceType; }

    /** The chat is open (status "open"). */
    public boolean isOpen() { return status == ConsultationChatStatus.OPEN; }

    /** The chat is closed (status "closed"). */
    public boolean isClosed() { return status == ConsultationChatStatus.CLOSED; }

    /**
     * The chat menu's flags in the ToggleState form the chat screen applies (the same pairing as
     * SessionState's applySetting* and the connect-call answer): active = close, enabled = spam,
     * visible = unspam, pending = reassign.
     */
    public ToggleState getToggleState() {
        ToggleState state = new ToggleState();
        state.setActive(markClosedFlag);
        state.setEnabled(spamFlag);
        state.setVisible(unspamFlag);
        state.setPending(reassignFlag);
        return state;
    }
}
