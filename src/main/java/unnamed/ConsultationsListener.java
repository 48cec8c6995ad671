package unnamed;

import com.daltetix.consultation.consultation.consultationsList.QueriesCount;

/**
 * The host of the open-consultations list (HomeActivity): the list passes its query counts up,
 * and the host asks it to reload.
 */
public interface ConsultationsListener {
    void updateQueriesCount(QueriesCount queriesCount);

    void refreshConsultations();

    void openDoctorOptions();
}
