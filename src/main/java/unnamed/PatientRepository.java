/*
 * Wraps two blocking HTTP calls in Observables. fromCallable runs each request only on
 * subscription, on the scheduler the subscriber picks, and turns a thrown exception such as
 * JSONException into onError. Both calls format the conversation id into an ApiEndpoints URL
 * template and send the request through RequestFactory's authenticated builders and
 * ResponseBodyReader.
 */
package unnamed;

import com.daltetix.consultation.chat.UpdatePatientModel;
import com.daltetix.consultation.entities.PatientDetails;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PatientService over the backend: GET user_patients ({"patients": [PatientDetails]}) and PUT
 * update_patient ({"patient": {"id","name","age","gender"}} -> UpdatePatientModel). Written from
 * PatientService and ApiEndpoints (userPatientsUrl, updatePatientUrl).
 */
public final class PatientRepository implements PatientService {
    @Override
    public Observable<List<PatientDetails>> getPatients(final String id) {
        return Observable.fromCallable(() -> fetchPatients(id));
    }

    @Override
    public Observable<UpdatePatientModel> updatePatient(final String id, final PatientDetails patientDetails) {
        return Observable.fromCallable(() -> sendUpdate(id, patientDetails));
    }

    public final List<PatientDetails> fetchPatients(String conversationId) throws JSONException {
        // String.format ignores extra arguments, so the conversation id appears in the URL only if
        // the template has a placeholder for it.
        String url = String.format(ApiEndpoints.instance.getUserPatientsUrl(), conversationId);
        Request request = RequestFactory.INSTANCE.buildAuthGetRequest(url);
        JSONObject body = new JSONObject(ResponseBodyReader.instance.executeRequest(request));
        List<PatientDetails> patients = new ArrayList<>();
        // A missing or non-array patients key gives an empty list, not an error; each element must
        // still be an object, or getJSONObject throws.
        JSONArray list = body.optJSONArray("patients");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // Each row is turned back into a string so that Gson, not org.json, maps it onto
                // PatientDetails.
                patients.add(GsonUtils.INSTANCE.getGson().fromJson(list.getJSONObject(i).toString(), PatientDetails.class));
            }
        }
        return patients;
    }

    public final UpdatePatientModel sendUpdate(String conversationId, PatientDetails details) throws JSONException {
        String url = String.format(ApiEndpoints.instance.getUpdatePatientUrl(), conversationId);
        JSONObject patient = new JSONObject();
        patient.put("id", details.getId());
        patient.put("name", details.getName());
        patient.put("age", details.getAge());
        // JSONObject.put with a null value would remove the key, so JSONObject.NULL keeps gender
        // present as a JSON null.
        patient.put("gender", details.getGender() == null ? JSONObject.NULL : details.getGender().getValue());
        JSONObject body = new JSONObject();
        body.put("patient", patient);
        Request request = RequestFactory.INSTANCE.buildAuthPutRequest(url, body.toString());
        // The whole answer body is mapped onto UpdatePatientModel; an answer without patient
        // details still maps, leaving patientDetails null for the caller to check.
        return GsonUtils.INSTANCE.getGson().fromJson(ResponseBodyReader.instance.executeRequest(request), UpdatePatientModel.class);
    }
}
