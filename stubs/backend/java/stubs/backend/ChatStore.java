// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The chat area's state: conversations with their messages, patients, flags and uploaded
 * attachments, from the "chat" section of backend-seed.json. ChatRoutes reads and changes it;
 * tests read it through {@code ChatStore.of(server.state())}. Every change of a conversation that a
 * patient makes (patientWrites) is also published to the Pusher stand-in.
 */
public final class ChatStore {

    public static final class Message {
        public final int id;
        /** SenderType values: "user" (patient), "doctor", "notification". */
        public final String userType;
        public final String text;
        public final String date;
        public final String time;
        public final List<Attachment> attachments = new ArrayList<>();
        /** A prescription the doctor sent: doctor_erx {id, url, doctor_details}, else null. */
        public JsonObject doctorErx;

        Message(int id, String userType, String text, String date, String time) {
            this.id = id;
            this.userType = userType;
            this.text = text;
            this.date = date;
            this.time = time;
        }
    }

    /** An uploaded file: its stored name, kind ("other"/"prescription"), content type and bytes. */
    public static final class Attachment {
        public final String name;
        public final String kind;
        public final String contentType;
        public final byte[] data;

        Attachment(String name, String kind, String contentType, byte[] data) {
            this.name = name;
            this.kind = kind;
            this.contentType = contentType;
            this.data = data;
        }

        /** "image" or "pdf" (AttachmentType values). */
        public String type() {
            return contentType != null && contentType.contains("pdf") ? "pdf" : "image";
        }
    }

    public static final class Patient {
        public String id;
        public String name;
        public Integer age;
        public String gender;
        public String cityName;
    }

    public static final class Conversation {
        public String id;
        public String doctorGuid;
        /** "open" or "closed" (ConsultationChatStatus values). */
        public String status = "open";
        public String closedReason;
        public boolean spam;
        public boolean bookmarked;
        public boolean reassignRequested;
        public boolean patientEditable = true;
        public boolean dre;
        public boolean video;
        public String patientId;
        public final List<Patient> patients = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();
        /** The patient's number on file (seed "patient_phone"), used when the doctor gives none. */
        public String patientPhone;
        /** Phone calls placed from the chat: {id, phone, status}, status "connecting" until the doctor's feedback. */
        public final List<JsonObject> calls = new ArrayList<>();
        /** Video calls: {room_id, room_name, status}, status "started", then "completed" or "not_connected". */
        public final List<JsonObject> videoCalls = new ArrayList<>();
        /** Questionnaire answers by question id, as the app's Answer sends them ({selected, other, free_text}). */
        public final Map<String, JsonObject> dreAnswers = new LinkedHashMap<>();

        /** A completed video call means the patient was seen: no reassignment is offered after it. */
        public boolean videoCallCompleted() {
            for (JsonObject v : videoCalls) if ("completed".equals(v.get("status").getAsString())) return true;
            return false;
        }

        public Patient patient() {
            for (Patient p : patients) if (p.id.equals(patientId)) return p;
            return patients.isEmpty() ? null : patients.get(0);
        }

        public String channelName() {
            return "private-conversation-" + id;
        }
    }

    public static final String EVENT_NAME = "new_message";

    public final String pusherKey;
    public final String pusherSecret;
    public final List<String[]> erxReasons = new ArrayList<>();
    /** The call outcomes a doctor can report ({value, display_value}), seed "chat.call_statuses". */
    public final List<String[]> callStatuses = new ArrayList<>();
    public int nextCallId = 1;
    /** The questionnaire of DRE consultations (seed "chat.dre_questions"): {id, type, text, options:[{id,name}], placeholder, other:{name,placeholder}}. */
    public final List<JsonObject> dreQuestions = new ArrayList<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, Attachment> uploads = new LinkedHashMap<>();
    private int nextMessageId = 1;
    private int nextUpload = 1;

    private ChatStore(JsonObject seed) {
        JsonObject pusher = seed.has("pusher") ? seed.getAsJsonObject("pusher") : new JsonObject();
        pusherKey = pusher.has("key") ? pusher.get("key").getAsString() : "doctors-app-key";
        pusherSecret = pusher.has("secret") ? pusher.get("secret").getAsString() : "stand-in-pusher-secret";
        for (JsonElement e : arr(seed, "erx_reasons")) {
            JsonObject o = e.getAsJsonObject();
            erxReasons.add(new String[]{o.get("value").getAsString(), o.get("display_value").getAsString()});
        }
        for (JsonElement e : arr(seed, "call_statuses")) {
            JsonObject o = e.getAsJsonObject();
            callStatuses.add(new String[]{o.get("value").getAsString(), o.get("display_value").getAsString()});
        }
        for (JsonElement e : arr(seed, "dre_questions")) dreQuestions.add(e.getAsJsonObject());
        for (JsonElement e : arr(seed, "conversations")) {
            JsonObject o = e.getAsJsonObject();
            Conversation c = new Conversation();
            c.id = o.get("id").getAsString();
            c.doctorGuid = o.get("doctor_guid").getAsString();
            if (o.has("status")) c.status = o.get("status").getAsString();
            if (o.has("closed_reason")) c.closedReason = o.get("closed_reason").getAsString();
            c.spam = bool(o, "spam");
            c.bookmarked = bool(o, "bookmarked");
            c.dre = bool(o, "dre");
            c.video = bool(o, "video");
            if (o.has("patient_phone")) c.patientPhone = o.get("patient_phone").getAsString();
            if (o.has("patient_editable")) c.patientEditable = o.get("patient_editable").getAsBoolean();
            for (JsonElement pe : arr(o, "patients")) {
                JsonObject po = pe.getAsJsonObject();
                Patient p = new Patient();
                p.id = po.get("id").getAsString();
                p.name = po.get("name").getAsString();
                p.age = po.has("age") ? po.get("age").getAsInt() : null;
                p.gender = po.has("gender") ? po.get("gender").getAsString() : null;
                p.cityName = po.has("city_name") ? po.get("city_name").getAsString() : null;
                c.patients.add(p);
            }
            c.patientId = o.has("patient_id") ? o.get("patient_id").getAsString()
                    : (c.patients.isEmpty() ? null : c.patients.get(0).id);
            for (JsonElement me : arr(o, "messages")) {
                JsonObject mo = me.getAsJsonObject();
                int id = nextMessageId++;
                c.messages.add(new Message(id, mo.get("user_type").getAsString(),
                        mo.has("text") ? mo.get("text").getAsString() : null,
                        mo.get("date").getAsString(), mo.get("time").getAsString()));
            }
            conversations.put(c.id, c);
        }
    }

    /** The store of this state, made from the seed's "chat" section on first use. */
    public static ChatStore of(BackendState state) {
        return state.area("chat", ChatStore::new);
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    public synchronized Conversation conversation(String id) {
        return id == null ? null : conversations.get(id.trim());
    }

    public synchronized List<Conversation> conversations() {
        return new ArrayList<>(conversations.values());
    }

    /** Adds a message now, with the date and time forms the app reads (dd/MM/yyyy, hh:mm a). */
    public synchronized Message addMessage(Conversation c, String userType, String text, List<Attachment> attachments) {
        Date now = new Date();
        Message m = new Message(nextMessageId++, userType, text,
                new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(now),
                new SimpleDateFormat("hh:mm a", Locale.US).format(now));
        if (attachments != null) m.attachments.addAll(attachments);
        c.messages.add(m);
        return m;
    }

    public synchronized Attachment storeUpload(String originalName, String kind, String contentType, byte[] data) {
        String base = originalName == null || originalName.isEmpty() ? "file" : originalName.replaceAll("[^A-Za-z0-9._-]", "_");
        Attachment a = new Attachment((nextUpload++) + "-" + base, kind, contentType, data);
        uploads.put(a.name, a);
        return a;
    }

    public synchronized Attachment upload(String name) {
        return uploads.get(name);
    }
}
