package unnamed;

import com.daltetix.consultation.rx.DoctorDetails;

/**
 * An eRx shown in the chat (ChatResponseParser.parsePrescription, ChatMessagesPresenterImpl
 * .sendPrescription; drawn by MessageAdapter). Written from its callers.
 */
public final class Prescription2 {
    private String id;
    private String url;
    private DoctorDetails doctorDetails;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public DoctorDetails getDoctorDetails() { return doctorDetails; }
    public void setDoctorDetails(DoctorDetails doctorDetails) { this.doctorDetails = doctorDetails; }
}
