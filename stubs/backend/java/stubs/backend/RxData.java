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
 * The eRx area's state, read from the seed's "rx" key: what prescriptions add to the chat area's
 * conversations (the patient's address and phone, whether medicines are allowed), the doctors'
 * prescription details (registration, degrees, signature), the
 * option lists of the prescription form, the medicine, lab test and diagnosis catalogues the
 * searches filter, the conversations' drafts, and the prescriptions written so far. Accessed under
 * the BackendState lock (the Router runs handlers under it); {@link #of} gives a state's one instance.
 */
public final class RxData {

    /**
     * What prescriptions add to a conversation of the chat area (ChatStore): the patient's
     * address and phone number, and whether medicines may be prescribed (default true).
     */
    public static final class Extras {
        public final JsonObject contact;
        public final boolean medicinesAllowed;

        Extras(JsonObject contact, boolean medicinesAllowed) {
            this.contact = contact;
            this.medicinesAllowed = medicinesAllowed;
        }
    }

    final Map<String, Extras> conversations = new LinkedHashMap<>();
    final Map<String, JsonObject> doctorDetails = new LinkedHashMap<>();   // doctor guid -> details
    final Map<String, JsonObject> drafts = new LinkedHashMap<>();          // conversation id -> ErxTemplate
    final List<JsonObject> prescriptions = new ArrayList<>();              // oldest first
    JsonObject form = new JsonObject();
    JsonArray medicines = new JsonArray();
    JsonArray labTests = new JsonArray();
    JsonArray diagnoses = new JsonArray();
    int nextPrescriptionId = 9001;
    /** eRx templates (ErxTemplate JSON plus "id" and "doctor_guid") and message templates {id, name, text, doctor_guid}. */
    final List<JsonObject> erxTemplates = new ArrayList<>();
    final List<JsonObject> messageTemplates = new ArrayList<>();
    int nextTemplateId = 501;

    /** The state's prescription area, made from the seed's "rx" section on first use. */
    public static RxData of(BackendState state) {
        return state.area("rx", RxData::fromSeed);
    }

    static RxData fromSeed(JsonObject rx) {
        RxData d = new RxData();
        if (rx == null) return d;
        for (JsonElement e : arr(rx, "conversations")) {
            JsonObject o = e.getAsJsonObject();
            boolean allowed = !o.has("medicines_allowed") || o.get("medicines_allowed").getAsBoolean();
            JsonObject contact = new JsonObject();
            for (String key : new String[]{"address", "phone_number"}) {
                if (o.has(key)) contact.add(key, o.get(key));
            }
            d.conversations.put(o.get("id").getAsString(), new Extras(contact, allowed));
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
        for (JsonElement e : arr(rx, "erx_templates")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("id", d.nextTemplateId);
            t.add("template", template(d.nextTemplateId++, t.remove("name")));
            d.erxTemplates.add(t);
        }
        for (JsonElement e : arr(rx, "message_templates")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("id", d.nextTemplateId++);
            d.messageTemplates.add(t);
        }
        for (JsonElement e : arr(rx, "prescriptions")) {
            d.add(e.getAsJsonObject().deepCopy());
        }
        return d;
    }

    private static JsonObject template(int id, JsonElement name) {
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.add("name", name);
        return t;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    public Extras extras(String conversationId) {
        Extras e = conversations.get(conversationId);
        return e != null ? e : new Extras(new JsonObject(), true);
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

    /** The eRx templates of all doctors, in creation order. */
    public List<JsonObject> erxTemplates() {
        return erxTemplates;
    }

    /** The message templates of all doctors, in creation order. */
    public List<JsonObject> messageTemplates() {
        return messageTemplates;
    }

    public JsonObject draft(String conversationId) {
        return drafts.get(conversationId);
    }
}
