// Backend stand-in for tests, not the real server: the prescription (eRx) area's state.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The eRx area's state, read from the seed's "rx" key: the patient of each conversation and the
 * doctor it belongs to, the doctors' prescription details (registration, degrees, signature), the
 * option lists of the prescription form, the medicine, lab test and diagnosis catalogues the
 * searches filter, the conversations' drafts, and the prescriptions written so far. Accessed under
 * the BackendState lock (the Router runs handlers under it).
 */
public final class RxData {

    /** A conversation as far as prescriptions need it. */
    public static final class Conversation {
        public final String id;
        public final String doctorPhone;
        public final JsonObject patient;
        public final boolean medicinesAllowed;

        Conversation(String id, String doctorPhone, JsonObject patient, boolean medicinesAllowed) {
            this.id = id;
            this.doctorPhone = doctorPhone;
            this.patient = patient;
            this.medicinesAllowed = medicinesAllowed;
        }
    }

    final Map<String, Conversation> conversations = new LinkedHashMap<>();
    final Map<String, JsonObject> doctorDetails = new LinkedHashMap<>();   // doctor guid -> details
    final Map<String, JsonObject> drafts = new LinkedHashMap<>();          // conversation id -> ErxTemplate
    final List<JsonObject> prescriptions = new ArrayList<>();              // oldest first
    JsonObject form = new JsonObject();
    JsonArray medicines = new JsonArray();
    JsonArray labTests = new JsonArray();
    JsonArray diagnoses = new JsonArray();
    int nextPrescriptionId = 9001;

    static RxData fromSeed(JsonObject rx) {
        RxData d = new RxData();
        if (rx == null) return d;
        for (JsonElement e : arr(rx, "conversations")) {
            JsonObject o = e.getAsJsonObject();
            String id = o.get("id").getAsString();
            boolean allowed = !o.has("medicines_allowed") || o.get("medicines_allowed").getAsBoolean();
            d.conversations.put(id, new Conversation(id, o.get("doctor_phone").getAsString(),
                    o.getAsJsonObject("patient"), allowed));
        }
        if (rx.has("doctor_details")) {
            for (Map.Entry<String, JsonElement> e : rx.getAsJsonObject("doctor_details").entrySet()) {
                d.doctorDetails.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        if (rx.has("drafts")) {
            for (Map.Entry<String, JsonElement> e : rx.getAsJsonObject("drafts").entrySet()) {
                d.drafts.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        if (rx.has("form")) d.form = rx.getAsJsonObject("form");
        d.medicines = arr(rx, "medicines");
        d.labTests = arr(rx, "lab_tests");
        d.diagnoses = arr(rx, "diagnoses");
        for (JsonElement e : arr(rx, "prescriptions")) {
            d.add(e.getAsJsonObject().deepCopy());
        }
        return d;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    public Conversation conversation(String id) {
        return conversations.get(id);
    }

    /** Stores a prescription (its "conversation_id" must be set), giving it an id and a reference number. */
    public JsonObject add(JsonObject prescription) {
        int id = nextPrescriptionId++;
        prescription.addProperty("id", id);
        prescription.addProperty("reference_no", "ERX-" + id);
        if (!prescription.has("created_at")) {
            prescription.addProperty("created_at", java.time.Instant.now().toString());
        }
        prescriptions.add(prescription);
        return prescription;
    }

    /** The conversation's prescriptions, newest first. */
    public List<JsonObject> prescriptionsOf(String conversationId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = prescriptions.size() - 1; i >= 0; i--) {
            JsonObject p = prescriptions.get(i);
            if (conversationId.equals(p.get("conversation_id").getAsString())) out.add(p);
        }
        return out;
    }

    public JsonObject prescription(String conversationId, String id) {
        for (JsonObject p : prescriptions) {
            if (conversationId.equals(p.get("conversation_id").getAsString()) && id.equals(p.get("id").getAsString())) {
                return p;
            }
        }
        return null;
    }

    public List<JsonObject> prescriptions() {
        return new ArrayList<>(prescriptions);
    }

    public JsonObject draft(String conversationId) {
        return drafts.get(conversationId);
    }
}
