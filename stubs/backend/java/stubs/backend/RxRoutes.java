// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.List;
import java.util.Locale;

/**
 * Prescription (eRx) area: the data for a new eRx, creating one, a conversation's prescriptions
 * page by page and one by id, a conversation's draft, and the medicine, lab test and diagnosis
 * searches. File references are to src/main/java.
 *
 * Answers are read with Gson straight into models (RxDetail, PrescriptionDetail, Prescriptions,
 * ErxTemplate, lists), so failures answer 4xx with {"success": false, "error": "..."}, which
 * ResponseBodyReader turns into exceptions carrying the message (ResponseBodyReader.java:48-89).
 * Conversations are the chat area's (ChatStore); one that is unknown or another doctor's answers
 * 404.
 */
public final class RxRoutes {
    private RxRoutes() {
    }

    static final String WRITE = "POST|PUT";

    public static void register(Router r, BackendState s) {
        // ApiEndpoints.ErxUrls.newErxUrl; ErxRepository.fetchRxDetail -> RxDetail (rx/RxDetail.java):
        // the form's option lists, the doctor and the conversation's patient.
        r.get("/doctor/conversations/{cid}/erxes/new", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            ChatStore.Conversation c = conversation(s, d, call);
            JsonObject detail = newDetail(s, d, call, RxData.of(s).extras(c.id).medicinesAllowed);
            detail.add("patient_details", patient(s, c));
            return Reply.json(detail);
        });

        // ApiEndpoints.ErxUrls.createErxUrl; ErxRepository.submitPrescriptionDetail sends the
        // PrescriptionDetail JSON (rx/PrescriptionDetail.java) and reads "id" (ErxRepository.parseCount).
        r.on(WRITE, "/doctor/conversations/{cid}/erxes/create", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            ChatStore.Conversation c = conversation(s, d, call);
            JsonObject body = call.json();
            int medicines = size(body, "medicines");
            int labTests = size(body, "lab_tests");
            if (medicines == 0 && labTests == 0) {
                throw Reply.fail(400, "Please prescribe a medicine or a lab test.");
            }
            if (medicines > 0 && !RxData.of(s).extras(c.id).medicinesAllowed) {
                throw Reply.fail(400, "Medicines cannot be prescribed in this consultation.");
            }
            JsonObject p = body.deepCopy();
            p.addProperty("conversation_id", c.id);
            p.addProperty("created_at", Instant.now().toString());
            if (!p.has("doctor_details") || p.get("doctor_details").isJsonNull()) {
                p.add("doctor_details", doctorDetails(s, d, call));
            }
            if (!p.has("patient_details") || p.get("patient_details").isJsonNull()) {
                p.add("patient_details", patient(s, c));
            }
            RxData.of(s).add(p);
            // The chat shows it as the doctor's message carrying doctor_erx (ChatResponseParser.parsePrescription).
            ChatStore.of(s).addMessage(c, "doctor", null, null).doctorErx = Reply.obj("id", p.get("id").getAsString(),
                    "url", p.get("url"), "doctor_details", p.get("doctor_details"));
            return Reply.ok("id", p.get("id").getAsInt());
        });

        // ApiEndpoints.ErxUrls.conversationErxesUrl ("?ppg=%s&pgn=%s"); PrescriptionRepository2 ->
        // Prescriptions {erxes: [Prescription], has_more} (rx/pastrx/Prescription(s).java).
        // Newest first; pgn counts from 1.
        r.get("/doctor/conversations/{cid}/erxes", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            ChatStore.Conversation c = conversation(s, d, call);
            int perPage = Math.max(1, call.queryInt("ppg", 10));
            int page = Math.max(1, call.queryInt("pgn", 1));
            List<JsonObject> all = RxData.of(s).prescriptionsOf(c.id);
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
                rows.add(row(all.get(i), d, patient(s, c)));
            }
            return Reply.json(Reply.obj("erxes", rows, "has_more", page * perPage < all.size()));
        });

        // ApiEndpoints.ErxUrls.erxUrl; PrescriptionRepository2.fetchPrescription -> PrescriptionDetail.
        r.get("/doctor/conversations/{cid}/erxes/{id}", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            ChatStore.Conversation c = conversation(s, d, call);
            JsonObject p = RxData.of(s).prescription(c.id, call.pathParam("id"));
            if (p == null) throw Reply.fail(404, "This prescription was not found.");
            JsonObject out = p.deepCopy();
            if (!out.has("doctor_details")) out.add("doctor_details", doctorDetails(s, d, call));
            if (!out.has("patient_details")) out.add("patient_details", patient(s, c));
            return Reply.json(out);
        });

        // ApiEndpoints.ErxTemplateUrls.conversationTemplateUrl; ErxRepository.fetchTemplateByConversation
        // -> ErxTemplate: the conversation's draft, else its latest prescription in template form,
        // else an empty template.
        r.get("/doctor/conversations/{cid}/template", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            ChatStore.Conversation c = conversation(s, d, call);
            return Reply.json(templateForm(draftOf(s, c)));
        });

        // ApiEndpoints.SearchUrls.productsUrl (apps host); MedicineSearchRepository.autocomplete2:
        // {"result": [Medicine]}. Filters the catalogue by name; the x-filter header
        // [{"saleable":1}] (RequestFactory.addFilterHeader) keeps saleable products only;
        // pageSize/pageNumber page the matches; fills names the fields returned.
        r.on("GET|POST", "/webservices/search-beta", call -> {
            String name = lower(call.query("name"));
            boolean saleableOnly = call.header("x-filter") != null
                    && call.header("x-filter").replace(" ", "").contains("\"saleable\":1");
            int pageSize = Math.max(1, call.queryInt("pageSize", 15));
            int pageNumber = Math.max(0, call.queryInt("pageNumber", 0));
            String fills = call.query("fills");
            JsonArray matches = new JsonArray();
            for (JsonElement e : RxData.of(s).medicines) {
                JsonObject m = e.getAsJsonObject();
                if (!lower(m.get("name").getAsString()).contains(name)) continue;
                if (saleableOnly && !(m.has("saleable") && m.get("saleable").getAsBoolean())) continue;
                matches.add(m);
            }
            JsonArray result = new JsonArray();
            for (int i = pageNumber * pageSize; i < Math.min(matches.size(), (pageNumber + 1) * pageSize); i++) {
                JsonObject m = matches.get(i).getAsJsonObject();
                JsonObject out = new JsonObject();
                for (String key : m.keySet()) {
                    if (fills == null || (("," + fills + ",").contains("," + key + ","))) {
                        JsonElement v = m.get(key);
                        out.add(key, "url".equals(key) ? new com.google.gson.JsonPrimitive(call.baseUrl() + v.getAsString()) : v);
                    }
                }
                result.add(out);
            }
            return Reply.json(Reply.obj("result", result));
        });

        // ApiEndpoints.SearchUrls.testsUrl (tests host, "v4/tests?search_text=%s");
        // LabTestRepository -> [LabTest] (rx/labs/LabTest.java). Matches name or abbreviation.
        r.get("/v4/tests", call -> {
            String q = lower(call.query("search_text"));
            JsonArray out = new JsonArray();
            for (JsonElement e : RxData.of(s).labTests) {
                JsonObject t = e.getAsJsonObject();
                String abbreviation = t.has("abbreviation") ? t.get("abbreviation").getAsString() : "";
                if (lower(t.get("name").getAsString()).contains(q) || lower(abbreviation).contains(q)) out.add(t);
            }
            return Reply.json(out);
        });

        // ApiEndpoints.SearchUrls.diagnosesUrl; DiagnosisRepository -> [Diagnosis {name, code}].
        // Matches name, or a code prefix; at most ten.
        r.get("/diagnoses", call -> {
            s.requireDoctor(call);
            String q = lower(call.query("query"));
            JsonArray out = new JsonArray();
            for (JsonElement e : RxData.of(s).diagnoses) {
                JsonObject dg = e.getAsJsonObject();
                if (out.size() < 10 && (lower(dg.get("name").getAsString()).contains(q)
                        || lower(dg.get("code").getAsString()).startsWith(q))) {
                    out.add(dg);
                }
            }
            return Reply.json(out);
        });
    }

    /** The chat area's conversation of path parameter cid, which must be the doctor's. */
    static ChatStore.Conversation conversation(BackendState s, BackendState.Doctor d, Call call) {
        ChatStore.Conversation c = ChatStore.of(s).conversation(call.pathParam("cid"));
        if (c == null || !d.guid.equals(c.doctorGuid)) {
            throw Reply.fail(404, "This conversation was not found.");
        }
        return c;
    }

    /**
     * PatientDetails (rx/PatientDetails.java) of the conversation's current patient: name, age,
     * gender from the chat area, address and phone_number from the rx seed.
     */
    static JsonObject patient(BackendState s, ChatStore.Conversation c) {
        ChatStore.Patient p = c.patient();
        JsonObject out = RxData.of(s).extras(c.id).contact.deepCopy();
        if (p != null) {
            out.addProperty("name", p.name);
            out.addProperty("age", p.age == null ? 0 : p.age);
            if (p.gender != null) out.addProperty("gender", p.gender);
        }
        return out;
    }

    /** RxDetail without patient_details: the form's options, the doctor and the specialities. */
    static JsonObject newDetail(BackendState s, BackendState.Doctor d, Call call, boolean medicinesAllowed) {
        JsonObject form = RxData.of(s).form;
        JsonObject detail = new JsonObject();
        detail.add("disclaimer", form.get("disclaimer"));
        detail.add("doctor_details", doctorDetails(s, d, call));
        detail.add("drug_forms", form.get("drug_forms"));
        detail.add("food_interaction_details", form.get("food_interaction_details"));
        detail.addProperty("medicines_allowed", medicinesAllowed);
        detail.add("duration_units", form.get("duration_units"));
        if (medicinesAllowed) detail.add("medicine_notification_msg", form.get("medicine_notification_msg"));
        detail.add("med_repeat_details", form.get("med_repeat_details"));
        JsonArray specialities = new JsonArray();
        for (BackendState.Speciality sp : s.specialities()) {
            specialities.add(Reply.obj("id", Integer.parseInt(sp.id), "name", sp.name, "status", "active"));
        }
        detail.add("specialities", specialities);
        detail.add("test_time_details", form.get("test_time_details"));
        return detail;
    }

    /** DoctorDetails (rx/DoctorDetails.java): full_name, registration_no, education, signature. */
    static JsonObject doctorDetails(BackendState s, BackendState.Doctor d, Call call) {
        JsonObject seeded = RxData.of(s).doctorDetails.get(d.guid);
        JsonObject out = seeded == null ? new JsonObject() : seeded.deepCopy();
        out.addProperty("full_name", d.name);
        if (out.has("signature")) out.addProperty("signature", call.baseUrl() + out.get("signature").getAsString());
        return out;
    }

    /** A Past Rx row (rx/pastrx/Prescription.java) of a stored prescription. */
    static JsonObject row(JsonObject p, BackendState.Doctor d, JsonObject currentPatient) {
        JsonArray medicines = new JsonArray();
        for (JsonElement m : arrayOf(p, "medicines")) medicines.add(m.getAsJsonObject().get("name"));
        JsonArray labTests = new JsonArray();
        for (JsonElement t : arrayOf(p, "lab_tests")) labTests.add(t.getAsJsonObject().get("name"));
        JsonObject patient = p.has("patient_details") && p.get("patient_details").isJsonObject()
                ? p.getAsJsonObject("patient_details") : currentPatient;
        return Reply.obj("id", p.get("id").getAsInt(), "created_at", p.get("created_at"),
                "doctor_name", d.name, "patient_name", patient.get("name"), "date", p.get("date"),
                "prescribed_medicines", medicines, "prescribed_lab_tests", labTests);
    }

    /** The ErxTemplate a conversation's eRx starts from (rx/template/erx/ErxTemplate.java). */
    static JsonObject draftOf(BackendState s, ChatStore.Conversation c) {
        JsonObject draft = RxData.of(s).draft(c.id);
        if (draft != null) return draft.deepCopy();
        List<JsonObject> past = RxData.of(s).prescriptionsOf(c.id);
        JsonObject t = new JsonObject();
        if (past.isEmpty()) return t;
        JsonObject p = past.get(0);
        copy(p, "medicines", t, "medicines");
        copy(p, "lab_tests", t, "lab_tests");
        copy(p, "provisional_diagnosis", t, "provisional_diagnosis");
        copy(p, "diff_diagnosis_1", t, "diff_diagnosis_1");
        copy(p, "diff_diagnosis_2", t, "diff_diagnosis_2");
        copy(p, "instructions", t, "instructions");
        copy(p, "followup_details", t, "followup_details");
        return t;
    }

    /**
     * An ErxTemplate as the app reads it: a medicines list always, empty when none
     * (RxPresenterImpl.applyMedicinesFromTemplate), and a follow-up's speciality null when it names
     * none, as saved with no speciality picked (RxPresenterImpl.selectFollowUpSpeciality).
     */
    static JsonObject templateForm(JsonObject t) {
        if (!t.has("medicines") || !t.get("medicines").isJsonArray()) t.add("medicines", new JsonArray());
        JsonObject f = t.has("followup_details") && t.get("followup_details").isJsonObject() ? t.getAsJsonObject("followup_details") : null;
        JsonElement speciality = f == null ? null : f.get("speciality");
        JsonElement name = speciality != null && speciality.isJsonObject() ? speciality.getAsJsonObject().get("name") : null;
        if (f != null && (name == null || name.isJsonNull())) f.add("speciality", JsonNull.INSTANCE);
        return t;
    }

    /** Whether the conversation has a draft or an earlier prescription to start an eRx from. */
    static boolean hasDraft(BackendState s, ChatStore.Conversation c) {
        return RxData.of(s).draft(c.id) != null || !RxData.of(s).prescriptionsOf(c.id).isEmpty();
    }

    private static void copy(JsonObject from, String key, JsonObject to, String as) {
        if (from.has(key) && !from.get(key).isJsonNull()) to.add(as, from.get(key).deepCopy());
    }

    private static JsonArray arrayOf(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static int size(JsonObject o, String key) {
        return arrayOf(o, key).size();
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }
}
