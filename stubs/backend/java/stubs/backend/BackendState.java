// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything the stand-in knows, in memory, loaded from the classpath resource /backend-seed.json
 * (stubs/backend/resources/backend-seed.json). Doctors, open sessions (token -> doctor), issued
 * OTPs, password-reset tokens and registered devices. Nothing is written back to disk: each
 * BackendServer.start gets a fresh copy of the seed. Handlers run one at a time (Router holds this
 * object's lock), and the public methods are synchronized too, so tests may call them from their
 * own thread.
 */
public final class BackendState {

    /** A speciality of the catalogue: second_opinion_id and name. */
    public static final class Speciality {
        public final String id;
        public final String name;

        Speciality(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A speciality a doctor practises, with the doctor's status and query counts in it. */
    public static final class DoctorSpeciality {
        public final String id;
        public String status;
        public int newQueriesCount;
        public int paidQueries;
        public int freeQueries;

        DoctorSpeciality(String id) {
            this.id = id;
        }
    }

    public static final class Doctor {
        public String guid;
        public String phoneNumber;
        /** null: the doctor has no password yet and must create one (send_otp, verify, reset). */
        public String password;
        public String name;
        public String email;
        public String profilePic;
        /** The speciality line shown under the name (doctor_info.speciality). */
        public String speciality;
        /** false: verify_otp asks for the terms (tnc_required), reset_password needs tnc_accepted. */
        public boolean tncAccepted;
        /** InitModel.consultation: the doctor has the consultations service. */
        public boolean consultation;
        public boolean iipEnrolled;
        public int premiumNewQueriesCount;
        public int premiumQueryCount;
        public final List<DoctorSpeciality> specialities = new ArrayList<>();
    }

    /** One POST to /apps/devices, as the app sent it. */
    public static final class Device {
        public final String key;
        public final JsonObject params;
        /** The doctor whose phone or session the request named; null when none matched. */
        public final String doctorGuid;
        public final long registeredAt;

        Device(String key, JsonObject params, String doctorGuid, long registeredAt) {
            this.key = key;
            this.params = params;
            this.doctorGuid = doctorGuid;
            this.registeredAt = registeredAt;
        }
    }

    /**
     * One consultation (a conversation with a patient) of the seed's "consultations" key, for the
     * lists of ConsultationRoutes. created_at/updated_at are epoch seconds, the unit of the app's
     * date filter (ConsultationRepository2.kt:84-133).
     */
    public static final class Consultation {
        public String id;
        public String doctorGuid;
        /** second_opinion_id of the speciality it was asked in. */
        public String speciality;
        /** "free", "paid" or "premium" (consultation/ServiceType.java). */
        public String serviceType;
        /** "open" or "closed". */
        public String status;
        public boolean spam;
        public boolean bookmarked;
        public boolean isNew;
        public int unread;
        public boolean audio;
        public boolean video;
        public String title;
        public String lastMessage;
        public long createdAt;
        public long updatedAt;
        public JsonObject patient;

        public boolean isOpen() {
            return "open".equals(status);
        }

        public boolean isPremium() {
            return "premium".equals(serviceType);
        }
    }

    /** The speciality id the app uses for premium consultations (HomeActivity.kt, ConsultationRepository2.kt). */
    public static final String PREMIUM_SPECIALITY = "2000";

    private static final Pattern PHONE_TOKEN = Pattern.compile("phone_access_token=\"([^\"]*)\"");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Speciality> specialities = new LinkedHashMap<>();
    private final Map<String, Doctor> doctorsByGuid = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();        // token -> guid
    private final Map<String, String> pendingOtps = new LinkedHashMap<>();     // phone -> otp
    private final Map<String, String> lastOtps = new LinkedHashMap<>();        // phone -> otp
    private final Map<String, String> resetTokens = new LinkedHashMap<>();     // token -> phone
    private final Map<String, Device> devices = new LinkedHashMap<>();         // key -> device
    private final List<String> otpOperators = new ArrayList<>();
    /** The seed, whose other top-level keys are the areas' own sections (e.g. "chat"). */
    private JsonObject seed = new JsonObject();
    /** Each area's state object, made once from its seed section (see {@link #area}). */
    private final Map<String, Object> areas = new LinkedHashMap<>();
    private final Map<String, Consultation> consultations = new LinkedHashMap<>(); // id -> consultation
    /** When set (BackendServer.main), each issued OTP is printed to stderr for a person at the app. */
    volatile boolean printOtps;

    /** The seed from the classpath resource /backend-seed.json. */
    public static BackendState load() {
        try (InputStream in = BackendState.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("/backend-seed.json is not on the classpath "
                        + "(it lives in stubs/backend/resources)");
            }
            return fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read /backend-seed.json", e);
        }
    }

    /** A state from seed text of the same shape as backend-seed.json. */
    public static BackendState fromJson(String seedJson) {
        BackendState s = new BackendState();
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        s.seed = seed;
        for (JsonElement e : array(seed, "otp_operators")) s.otpOperators.add(e.getAsString());
        for (JsonElement e : array(seed, "specialities")) {
            JsonObject o = e.getAsJsonObject();
            String id = str(o, "id");
            s.specialities.put(id, new Speciality(id, str(o, "name")));
        }
        for (JsonElement e : array(seed, "doctors")) {
            JsonObject o = e.getAsJsonObject();
            Doctor d = new Doctor();
            d.guid = str(o, "guid");
            d.phoneNumber = str(o, "phone_number");
            d.password = str(o, "password");
            d.name = str(o, "name");
            d.email = str(o, "email");
            d.profilePic = str(o, "profile_pic");
            d.speciality = str(o, "speciality");
            d.tncAccepted = bool(o, "tnc_accepted", true);
            d.consultation = bool(o, "consultation", true);
            d.iipEnrolled = bool(o, "iip_enrolled", false);
            JsonObject premium = o.has("premium") ? o.getAsJsonObject("premium") : new JsonObject();
            d.premiumNewQueriesCount = num(premium, "new_queries_count");
            d.premiumQueryCount = num(premium, "query_count");
            for (JsonElement se : array(o, "specialities")) {
                JsonObject so = se.getAsJsonObject();
                DoctorSpeciality ds = new DoctorSpeciality(str(so, "id"));
                if (!s.specialities.containsKey(ds.id)) {
                    throw new IllegalArgumentException("Doctor " + d.guid + " names unknown speciality " + ds.id);
                }
                ds.status = so.has("status") ? str(so, "status") : "active";
                ds.newQueriesCount = num(so, "new_queries_count");
                ds.paidQueries = num(so, "paid_queries");
                ds.freeQueries = num(so, "free_queries");
                d.specialities.add(ds);
            }
            if (d.guid == null || d.phoneNumber == null) {
                throw new IllegalArgumentException("Each seed doctor needs guid and phone_number");
            }
            s.doctorsByGuid.put(d.guid, d);
            String token = str(o, "access_token");
            if (token != null) s.sessions.put(token, d.guid);
        }
        for (JsonElement e : array(seed, "consultations")) s.addConsultation(e.getAsJsonObject());
        return s;
    }

    private void addConsultation(JsonObject o) {
        Consultation c = new Consultation();
        c.id = str(o, "id");
        c.doctorGuid = str(o, "doctor");
        c.speciality = str(o, "speciality");
        c.serviceType = o.has("service_type") ? str(o, "service_type") : "free";
        c.status = o.has("status") ? str(o, "status") : "open";
        c.spam = bool(o, "spam", false);
        c.bookmarked = bool(o, "bookmarked", false);
        c.isNew = bool(o, "is_new", false);
        c.unread = num(o, "unread");
        c.audio = bool(o, "audio", false);
        c.video = bool(o, "video", false);
        c.title = str(o, "title");
        c.lastMessage = str(o, "message");
        c.createdAt = o.has("created_at") ? o.get("created_at").getAsLong() : 0L;
        c.updatedAt = o.has("updated_at") ? o.get("updated_at").getAsLong() : c.createdAt;
        c.patient = o.has("patient") ? o.getAsJsonObject("patient") : new JsonObject();
        if (c.id == null || !doctorsByGuid.containsKey(c.doctorGuid)) {
            throw new IllegalArgumentException("Each seed consultation needs an id and a known doctor: " + o);
        }
        consultations.put(c.id, c);
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key, boolean fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsBoolean();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    // ---- areas ------------------------------------------------------------------------------

    /**
     * The state object of an area (e.g. ChatStore under "chat"), made on first use from the seed's
     * section of that key ({} when the seed has none) and kept for this state's life.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(String key, java.util.function.Function<JsonObject, T> make) {
        Object o = areas.get(key);
        if (o == null) {
            JsonElement section = seed.get(key);
            o = make.apply(section != null && section.isJsonObject() ? section.getAsJsonObject().deepCopy() : new JsonObject());
            areas.put(key, o);
        }
        return (T) o;
    }

    // ---- doctors ---------------------------------------------------------------------------

    public synchronized List<Doctor> doctors() {
        return new ArrayList<>(doctorsByGuid.values());
    }

    public synchronized Doctor doctorByGuid(String guid) {
        return guid == null ? null : doctorsByGuid.get(guid);
    }

    /** Surrounding spaces are ignored, as AppUtils.isValidPhone trims before counting. */
    public synchronized Doctor doctorByPhone(String phone) {
        if (phone == null) return null;
        String p = phone.trim();
        for (Doctor d : doctorsByGuid.values()) {
            if (d.phoneNumber.equals(p)) return d;
        }
        return null;
    }

    public synchronized Speciality speciality(String id) {
        return specialities.get(id);
    }

    public synchronized List<Speciality> specialities() {
        return new ArrayList<>(specialities.values());
    }

    /** Adds a doctor (sign-up page). The phone must be new. */
    public synchronized Doctor addDoctor(String phone, String password, String name, String email,
                                         String specialityId) {
        if (doctorByPhone(phone) != null) throw new IllegalArgumentException("phone already registered");
        Doctor d = new Doctor();
        d.guid = "doc-" + hex(6);
        d.phoneNumber = phone.trim();
        d.password = password;
        d.name = name;
        d.email = email;
        Speciality sp = specialityId == null ? null : specialities.get(specialityId);
        if (sp != null) {
            d.speciality = sp.name;
            DoctorSpeciality ds = new DoctorSpeciality(sp.id);
            ds.status = "active";
            d.specialities.add(ds);
        }
        d.tncAccepted = true;
        d.consultation = false;
        doctorsByGuid.put(d.guid, d);
        return d;
    }

    // ---- consultations ---------------------------------------------------------------------

    /** The doctor's consultations, most recently active first. */
    public synchronized List<Consultation> consultationsOf(Doctor d) {
        List<Consultation> out = new ArrayList<>();
        for (Consultation c : consultations.values()) {
            if (c.doctorGuid.equals(d.guid)) out.add(c);
        }
        out.sort((a, b) -> Long.compare(b.updatedAt, a.updatedAt));
        return out;
    }

    public synchronized Consultation consultation(String id) {
        return id == null ? null : consultations.get(id);
    }

    /** True when the consultation belongs to the list of that speciality ("2000": the premium list). */
    public static boolean inSpeciality(Consultation c, String specialityId) {
        return PREMIUM_SPECIALITY.equals(specialityId) ? c.isPremium()
                : !c.isPremium() && specialityId != null && specialityId.equals(c.speciality);
    }

    /**
     * Sets the doctor's query counts from the consultations: per speciality the open, not spam
     * ones, paid (paid or premium) and free, and the new ones among them; premium the same over the
     * premium list.
     */
    public synchronized void recountSpecialities(Doctor d) {
        List<Consultation> mine = consultationsOf(d);
        for (DoctorSpeciality ds : d.specialities) {
            ds.paidQueries = 0;
            ds.freeQueries = 0;
            ds.newQueriesCount = 0;
            for (Consultation c : mine) {
                if (!inSpeciality(c, ds.id) || !c.isOpen() || c.spam) continue;
                if ("free".equals(c.serviceType)) ds.freeQueries++; else ds.paidQueries++;
                if (c.isNew) ds.newQueriesCount++;
            }
        }
        d.premiumQueryCount = 0;
        d.premiumNewQueriesCount = 0;
        for (Consultation c : mine) {
            if (!c.isPremium() || !c.isOpen() || c.spam) continue;
            d.premiumQueryCount++;
            if (c.isNew) d.premiumNewQueriesCount++;
        }
    }

    // ---- sessions --------------------------------------------------------------------------

    /** Opens a new session for the doctor and returns its phone_access_token. */
    public synchronized String openSession(Doctor d) {
        String token = hex(16);
        sessions.put(token, d.guid);
        return token;
    }

    /** Ends one session; true if it was open. */
    public synchronized boolean endSession(String token) {
        return token != null && sessions.remove(token) != null;
    }

    public synchronized Doctor doctorForToken(String token) {
        return token == null ? null : doctorByGuid(sessions.get(token));
    }

    public synchronized List<String> sessionsOf(Doctor d) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (e.getValue().equals(d.guid)) out.add(e.getKey());
        }
        return out;
    }

    /**
     * The doctor's session token from the Authorization header the app sends:
     * Token token="APP_KEY", phone_access_token="SESSION" (src/main/java/unnamed/AuthHeaders.kt:
     * 17-43, added by RequestFactory.addAuthHeaders, RequestFactory.java:34-38). null if absent.
     */
    public static String sessionToken(Call call) {
        String auth = call.header("Authorization");
        if (auth == null) return null;
        Matcher m = PHONE_TOKEN.matcher(auth);
        return m.find() ? m.group(1) : null;
    }

    /**
     * The signed-in doctor of this request. A missing or unknown token answers 403, which the app
     * turns into "session expired" and a return to login (ResponseBodyReader.java:62-65).
     */
    public synchronized Doctor requireDoctor(Call call) {
        Doctor d = doctorForToken(sessionToken(call));
        if (d == null) throw Reply.fail(403, "Your session has expired. Please login again.");
        return d;
    }

    // ---- OTPs and reset tokens -------------------------------------------------------------

    /** Issues a fresh 6-digit OTP for the phone, replacing any earlier one, and returns it. */
    public synchronized String issueOtp(String phone) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        pendingOtps.put(phone.trim(), otp);
        lastOtps.put(phone.trim(), otp);
        if (printOtps) System.err.println("OTP for " + phone.trim() + ": " + otp);
        return otp;
    }

    /** The OTP last issued to the phone (even if already used), or null: for tests. */
    public synchronized String lastOtp(String phone) {
        return phone == null ? null : lastOtps.get(phone.trim());
    }

    public synchronized boolean hasPendingOtp(String phone) {
        return pendingOtps.containsKey(phone.trim());
    }

    /** True and the OTP is used up when it matches the one pending for the phone. */
    public synchronized boolean consumeOtp(String phone, String otp) {
        String p = phone.trim();
        String pending = pendingOtps.get(p);
        if (pending == null || otp == null || !pending.equals(otp.trim())) return false;
        pendingOtps.remove(p);
        return true;
    }

    public synchronized String issueResetToken(String phone) {
        String token = hex(16);
        resetTokens.put(token, phone.trim());
        return token;
    }

    /** The phone a reset token was issued for, without using it up; null if unknown. */
    public synchronized String resetTokenPhone(String token) {
        return token == null ? null : resetTokens.get(token.trim());
    }

    public synchronized void useResetToken(String token) {
        resetTokens.remove(token.trim());
    }

    public synchronized List<String> otpOperators() {
        return new ArrayList<>(otpOperators);
    }

    // ---- devices ---------------------------------------------------------------------------

    /** Records (or replaces) a device under its device id, else its GCM token, else its body. */
    public synchronized Device registerDevice(JsonObject params, String doctorGuid) {
        String key = firstNonEmpty(params, "device_id", "gcm_token");
        if (key == null) key = params.toString();
        Device d = new Device(key, params.deepCopy(), doctorGuid, System.currentTimeMillis());
        devices.remove(key);
        devices.put(key, d);
        return d;
    }

    public synchronized List<Device> devices() {
        return Collections.unmodifiableList(new ArrayList<>(devices.values()));
    }

    private static String firstNonEmpty(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) return e.getAsString();
        }
        return null;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
