/*
 * Asynchronous patient API: lists patient details for an id as an Observable and updates one
 * patient's details.
 */
package unnamed;

import io.reactivex.Observable;
import com.daltetix.consultation.chat.UpdatePatientModel;
import com.daltetix.consultation.entities.PatientDetails;

import java.util.List;

public interface PatientService {
    Observable<List<PatientDetails>> getPatients(String id);

    Observable<UpdatePatientModel> updatePatient(String id, PatientDetails patientDetails);
}
