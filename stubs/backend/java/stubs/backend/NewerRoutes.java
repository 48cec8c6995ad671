// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * The Retrofit endpoints of the newer screens (see API.md, "Newer screens"): consultation lists
 * (past, bookmarked, ongoing, the upcoming calendar), the consultation detail and its actions,
 * leaves, weekly availability, and the patients of a conversation. State: the seed's "newer"
 * section, changed in place. Answers are {"success": true, "data": ..., "meta": ...}.
 */
public final class NewerRoutes {
    private static final DateTimeFormatter LEAVE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private NewerRoutes() {
    }

    public static void register(Router r, BackendState s) {
        for (String list : new String[]{"past", "bookmarked", "ongoing"}) {
            r.get("/doctor/consultations/" + list, call -> {
                s.requireDoctor(call);
                return consultationList(data(s), call, list);
            });
        }
        r.get("/doctor/consultations/upcoming", call -> {
            s.requireDoctor(call);
            return upcoming(data(s), call);
        });
        r.get("/doctor/consultations/{id}", call -> {
            s.requireDoctor(call);
            return ok(detail(call, data(s), consultation(data(s), call.pathParam("id"))), null);
        });
        r.on("POST|PUT", "/doctor/consultations/{id}", call -> {
            s.requireDoctor(call);
            return updateConsultation(consultation(data(s), call.pathParam("id")), call.param("edit_parameter"));
        });
        // The files the consultations attach (their "prescriptions"): a PDF or an image, as named.
        r.get("/files/{name}", call -> {
            String name = call.pathParam("name");
            if (!attached(data(s), name)) throw Reply.fail(404, "No file " + name);
            return name.endsWith(".pdf") ? Reply.bytes(200, "application/pdf", pdf(name))
                    : Reply.bytes(200, "image/png", PageRoutes.solidPng(96, 0x5C8DB8));
        });

        r.get("/doctor/leaves", call -> {
            s.requireDoctor(call);
            JsonObject d = data(s);
            return ok(Reply.obj("leaves", d.getAsJsonArray("leaves"), "popup_info",
                    d.getAsJsonArray("leaves").size() == 0 ? d.get("no_leaves_info") : null), null);
        });
        r.on("POST", "/doctor/leaves", call -> {
            s.requireDoctor(call);
            return saveLeave(data(s), call, null);
        });
        r.on("POST|PUT", "/doctor/leaves/edit", call -> {
            s.requireDoctor(call);
            return saveLeave(data(s), call, leave(data(s), call.required("leave_id")));
        });
        r.on("DELETE", "/doctor/leaves/{id}", call -> {
            s.requireDoctor(call);
            JsonObject leave = leave(data(s), call.pathParam("id"));
            data(s).getAsJsonArray("leaves").remove(leave);
            return ok(dialog("Leave deleted", "\"" + str(leave, "name") + "\" is no longer on your calendar.", "OK", null), null);
        });

        // My account's help page (ApiEndpoints.helpUrlFormat), shown in WebViewActivity.
        r.get("/doctor/{guid}/help", call -> {
            BackendState.Doctor doc = s.doctorByGuid(call.pathParam("guid"));
            if (doc == null) return Reply.html(404, "<html><body><p>No such doctor.</p></body></html>");
            return Reply.html("<html><head><title>Help</title></head><body><h2>Help for " + Reply.escapeHtml(doc.name)
                    + "</h2><p>Set your weekly hours under Manage availability, and days off under Manage leave.</p></body></html>");
        });

        r.get("/doctor/availability", call -> {
            s.requireDoctor(call);
            return ok(data(s).getAsJsonObject("availability"), null);
        });
        r.on("POST|PUT", "/doctor/availability", call -> {
            s.requireDoctor(call);
            return saveAvailability(data(s).getAsJsonObject("availability"), call.json());
        });

        r.get("/doctor/conversations/{id}/patients", call -> {
            s.requireDoctor(call);
            return ok(patientList(data(s), patients(data(s), call.pathParam("id"))), null);
        });
        r.on("POST", "/doctor/conversations/{id}/patients", call -> {
            s.requireDoctor(call);
            JsonArray list = patients(data(s), call.pathParam("id"));
            JsonObject body = patientBody(call);
            JsonObject p = new JsonObject();
            p.addProperty("id", "pat-" + s.hex(4));
            fillPatient(data(s), p, body);
            p.addProperty("icon", "patient");
            p.addProperty("is_selected", "false");
            list.add(p);
            return ok(Reply.obj("heading", str(p, "name") + " is added to this conversation"), null);
        });
        r.on("POST|PUT", "/doctor/conversations/{id}/patients/update", call -> {
            s.requireDoctor(call);
            JsonObject body = patientBody(call);
            JsonObject p = patient(patients(data(s), call.pathParam("id")), str(body, "id"));
            fillPatient(data(s), p, body);
            return ok(Reply.obj("heading", str(p, "name") + "'s details are saved"), null);
        });
        r.on("POST|PUT", "/doctor/conversations/{id}/patients/select", call -> {
            s.requireDoctor(call);
            JsonArray list = patients(data(s), call.pathParam("id"));
            JsonObject chosen = patient(list, str(patientBody(call), "id"));
            for (JsonElement e : list) e.getAsJsonObject().addProperty("is_selected", e == chosen ? "true" : "false");
            return ok(Reply.obj("message", "The prescription is for " + str(chosen, "name")), null);
        });
    }

    private static JsonObject data(BackendState s) {
        return s.area("newer", section -> section);
    }

    private static Reply ok(JsonElement data, JsonObject meta) {
        return meta == null ? Reply.ok("data", data) : Reply.ok("data", data, "meta", meta);
    }

    // ---- consultations ---------------------------------------------------------------------

    /** In a list: past (closed), bookmarked (any status), ongoing (under way). */
    private static boolean inList(JsonObject c, String list) {
        switch (list) {
            case "past": return "past".equals(str(c, "status"));
            case "bookmarked": return c.has("bookmarked") && c.get("bookmarked").getAsBoolean();
            case "ongoing": return "ongoing".equals(str(c, "status"));
            default: return "upcoming".equals(str(c, "status"));
        }
    }

    private static Reply consultationList(JsonObject d, Call call, String list) {
        String search = call.query("search") == null ? "" : call.query("search").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("consultations")) {
            JsonObject c = e.getAsJsonObject();
            if (!inList(c, list)) continue;
            if (!search.isEmpty() && !(str(c, "patient_name") + " " + str(c, "concern")).toLowerCase(Locale.ROOT).contains(search)) continue;
            found.add(c);
        }
        found.sort((a, b) -> (str(b, "date") + str(b, "time")).compareTo(str(a, "date") + str(a, "time")));
        int page = Math.max(1, call.queryInt("page", 1));
        int perPage = Math.max(1, call.queryInt("per_page", 20));
        List<JsonObject> shown = page(found, page, perPage);
        JsonObject daysData = Reply.obj("heading", null, "subheading", found.size() + " consultations",
                "consult_info", groups(shown, true));
        return ok(Reply.obj("days_data", daysData, "status", d.get("status")), meta(found.size(), page, perPage));
    }

    /** The calendar: every day from the first upcoming consultation's to the last's, and that day's consultations. */
    private static Reply upcoming(JsonObject d, Call call) {
        TreeSet<String> dates = new TreeSet<>();
        for (JsonElement e : d.getAsJsonArray("consultations")) {
            JsonObject c = e.getAsJsonObject();
            if (inList(c, "upcoming")) dates.add(str(c, "date"));
        }
        JsonArray days = new JsonArray();
        String selected = call.query("date");
        if (!dates.isEmpty()) {
            LocalDate first = LocalDate.parse(dates.first());
            LocalDate last = LocalDate.parse(dates.last());
            if (selected == null || !dates.contains(selected) && (LocalDate.parse(selected).isBefore(first) || LocalDate.parse(selected).isAfter(last))) {
                selected = first.toString();
            }
            for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
                days.add(Reply.obj("day", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                        "date", String.valueOf(day.getDayOfMonth()), "calendar_date", day.toString(),
                        "is_selected", day.toString().equals(selected)));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("consultations")) {
            JsonObject c = e.getAsJsonObject();
            if (inList(c, "upcoming") && str(c, "date").equals(selected)) found.add(c);
        }
        found.sort((a, b) -> str(a, "time").compareTo(str(b, "time")));
        int page = Math.max(1, call.queryInt("page", 1));
        int perPage = Math.max(1, call.queryInt("per_page", 20));
        String month = selected == null ? null
                : LocalDate.parse(selected).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + LocalDate.parse(selected).getYear();
        JsonObject result = Reply.obj(
                "calendar", Reply.obj("month", month, "days", days),
                "days_data", Reply.obj("heading", null, "subheading", selected == null ? null : found.size() + " consultations on " + selected,
                        "consult_info", groups(page(found, page, perPage), false)),
                "status", d.get("status"),
                "availability_popup_info", d.get("availability_popup_info"),
                "availability_icon_info", d.get("availability_icon_info"),
                "unavailability_info", d.get("unavailability_info"));
        return ok(result, meta(found.size(), page, perPage));
    }

    private static List<JsonObject> page(List<JsonObject> all, int page, int perPage) {
        int from = Math.min(all.size(), (page - 1) * perPage);
        return all.subList(from, Math.min(all.size(), from + perPage));
    }

    private static JsonObject meta(int total, int page, int perPage) {
        return Reply.obj("page", page, "per_page", perPage, "total_pages", Math.max(1, (total + perPage - 1) / perPage));
    }

    /** Groups of consultations: by date for the lists, by hour of the day for the calendar. */
    private static JsonArray groups(List<JsonObject> consults, boolean byDate) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject c : consults) {
            String key = byDate ? str(c, "date") : str(c, "time").substring(0, 2) + ":00";
            groups.computeIfAbsent(key, k -> new JsonArray()).add(Reply.obj(
                    "header", str(c, "patient_name"),
                    "sub_header", str(c, "concern"),
                    "bottom_tag", str(c, "time"),
                    "type", str(c, "status"),
                    "sidetag", str(c, "mode"),
                    "consultation_id", str(c, "id"),
                    "consultation_type", str(c, "mode")));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            out.add(Reply.obj("header", g.getKey(), "sub_header", g.getValue().size() + " consultations",
                    "show_background", false, "consults", g.getValue()));
        }
        return out;
    }

    private static JsonObject consultation(JsonObject d, String id) {
        for (JsonElement e : d.getAsJsonArray("consultations")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw Reply.fail(404, "No consultation " + id);
    }

    private static boolean attached(JsonObject d, String name) {
        for (JsonElement e : d.getAsJsonArray("consultations")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("prescriptions") && c.getAsJsonArray("prescriptions").contains(new JsonPrimitive(name))) return true;
        }
        return false;
    }

    /** A consultation mode with its icon from the state's mode_icons (images PageRoutes serves). */
    private static JsonObject mode(Call call, JsonObject d, String name, String mode) {
        String icon = str(d.getAsJsonObject("mode_icons"), mode);
        return Reply.obj("icon", icon == null ? null : call.baseUrl() + icon, "name", name, "mode", mode);
    }

    private static JsonObject detail(Call call, JsonObject d, JsonObject c) {
        String status = str(c, "status");
        JsonObject cta = null;
        if ("upcoming".equals(status)) {
            cta = Reply.obj("name", "Cancel consultation", "type", "cancel", "popup_info",
                    dialog("Cancel this consultation?", str(c, "patient_name") + " will be told that it is cancelled.", "Yes, cancel", "No"));
        } else if ("cancelled".equals(status)) {
            cta = Reply.obj("name", "Reschedule", "type", "reschedule", "popup_info",
                    dialog("Reschedule this consultation?", str(c, "patient_name") + " will be asked to pick a new time.", "Yes", "No"));
        }
        JsonArray details = new JsonArray();
        details.add(Reply.obj("name", "Age", "value", str(c, "age")));
        details.add(Reply.obj("name", "Gender", "value", str(c, "gender")));
        details.add(Reply.obj("name", "Concern", "value", str(c, "concern")));
        JsonArray prescriptions = new JsonArray();
        if (c.has("prescriptions")) {
            for (JsonElement e : c.getAsJsonArray("prescriptions")) {
                String name = e.getAsString();
                prescriptions.add(Reply.obj("attachment_url", call.baseUrl() + "/files/" + name,
                        "thumbnail", null, "type", name.endsWith(".pdf") ? "pdf" : "image"));
            }
        }
        JsonArray modes = new JsonArray();
        modes.add(mode(call, d, "Chat", "chat"));
        if ("video".equals(str(c, "mode"))) modes.add(mode(call, d, "Video", "video"));
        if ("call".equals(str(c, "mode"))) modes.add(mode(call, d, "Call", "call"));
        return Reply.obj(
                "personal_detail", Reply.obj("header", str(c, "patient_name"), "sub_header", str(c, "concern"),
                        "consultation_id", "ID: " + str(c, "id"), "timing", str(c, "date") + " " + str(c, "time"), "cta", cta),
                "cancellation_info", "cancelled".equals(status)
                        ? Reply.obj("icon", null, "info", "Cancelled by the doctor") : null,
                "patient_detail", Reply.obj("header", "Patient details", "details", details),
                "attached_prescriptions", prescriptions.size() == 0 ? null
                        : Reply.obj("header", "Attached prescriptions", "prescriptions", prescriptions),
                "consultation_modes", "past".equals(status) ? null : modes);
    }

    /** cancel: only an upcoming consultation; reschedule: only a cancelled one (it becomes upcoming again). */
    private static Reply updateConsultation(JsonObject c, String action) {
        String status = str(c, "status");
        if ("cancel".equals(action)) {
            if (!"upcoming".equals(status)) throw Reply.fail(400, "Only an upcoming consultation can be cancelled.");
            c.addProperty("status", "cancelled");
            return ok(Reply.obj("popup_info", dialog("Consultation cancelled", str(c, "patient_name") + " has been told.", "OK", null)), null);
        }
        if ("reschedule".equals(action)) {
            if (!"cancelled".equals(status)) throw Reply.fail(400, "Only a cancelled consultation can be rescheduled.");
            c.addProperty("status", "upcoming");
            return ok(Reply.obj("popup_info", dialog("Reschedule requested", str(c, "patient_name") + " will pick a new time.", "OK", null)), null);
        }
        throw Reply.fail(400, "Unknown edit_parameter: " + action);
    }

    /** A one-page PDF that names the file. */
    static byte[] pdf(String name) {
        String text = name.replaceAll("[()\\\\]", "");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- leaves ----------------------------------------------------------------------------

    private static JsonObject leave(JsonObject d, String id) {
        for (JsonElement e : d.getAsJsonArray("leaves")) {
            if (str(e.getAsJsonObject(), "leave_id").equals(id)) return e.getAsJsonObject();
        }
        throw Reply.fail(404, "No leave " + id);
    }

    private static LocalDateTime leaveTime(Call call, String field) {
        try {
            return LocalDateTime.parse(call.required(field).trim(), LEAVE_TIME);
        } catch (DateTimeParseException e) {
            throw Reply.fail(400, field + " must be yyyy-MM-dd HH:mm");
        }
    }

    /**
     * Adds (existing null) or edits a leave. The end must come after the start, and the leave may
     * not overlap another. Upcoming consultations inside it are cancelled unless keep_leaves is
     * true (they stay booked); the popup says how many there were.
     */
    private static Reply saveLeave(JsonObject d, Call call, JsonObject existing) {
        String name = call.required("name").trim();
        LocalDateTime start = leaveTime(call, "start_time");
        LocalDateTime end = leaveTime(call, "end_time");
        if (!end.isAfter(start)) throw Reply.fail(400, "The leave must end after it starts.");
        for (JsonElement e : d.getAsJsonArray("leaves")) {
            JsonObject other = e.getAsJsonObject();
            if (other == existing) continue;
            LocalDateTime os = LocalDateTime.parse(str(other, "start_time"), LEAVE_TIME);
            LocalDateTime oe = LocalDateTime.parse(str(other, "end_time"), LEAVE_TIME);
            if (start.isBefore(oe) && os.isBefore(end)) {
                throw Reply.fail(400, "This leave overlaps \"" + str(other, "name") + "\".");
            }
        }
        boolean keep = Boolean.TRUE.equals(call.paramBool("keep_leaves"));
        int booked = 0;
        for (JsonElement e : d.getAsJsonArray("consultations")) {
            JsonObject c = e.getAsJsonObject();
            if (!"upcoming".equals(str(c, "status"))) continue;
            LocalDateTime at = LocalDateTime.of(LocalDate.parse(str(c, "date")), LocalTime.parse(str(c, "time")));
            if (!at.isBefore(start) && at.isBefore(end)) {
                booked++;
                if (existing == null && !keep) c.addProperty("status", "cancelled");
            }
        }
        JsonObject leave = existing != null ? existing : new JsonObject();
        if (existing == null) {
            leave.addProperty("leave_id", "leave-" + (d.getAsJsonArray("leaves").size() + 1) + "-" + Math.abs(name.hashCode() % 1000));
            d.getAsJsonArray("leaves").add(leave);
        }
        leave.addProperty("name", name);
        leave.addProperty("start_time", start.format(LEAVE_TIME));
        leave.addProperty("end_time", end.format(LEAVE_TIME));
        leave.addProperty("all_day_flag", Boolean.TRUE.equals(call.paramBool("all_day_flag")));
        String description = booked == 0 ? "No consultations were booked in this time."
                : existing != null || keep ? booked + " booked consultations in this time stay booked."
                : booked + " booked consultations in this time were cancelled.";
        return ok(Reply.obj("popup_info", dialog(existing == null ? "Leave added" : "Leave updated", description, "OK", null),
                "type", existing == null ? "new" : "edit"), null);
    }

    // ---- availability ----------------------------------------------------------------------

    private static int minutes(JsonObject slot, String field) {
        String t = str(slot, field);
        try {
            LocalTime time = LocalTime.parse(t == null ? "" : t.trim(), DateTimeFormatter.ofPattern("H:mm"));
            return time.getHour() * 60 + time.getMinute();
        } catch (DateTimeParseException e) {
            throw Reply.fail(400, "Each slot needs a " + field + " as HH:mm.");
        }
    }

    /**
     * Saves the week: the days sent are the working days (with their slots, start before end, not
     * overlapping), every other day is off; duration must be one of the offered ids.
     */
    private static Reply saveAvailability(JsonObject availability, JsonObject body) {
        JsonArray durations = availability.getAsJsonObject("duration").getAsJsonArray("durations");
        String durationId = str(body, "duration");
        boolean known = false;
        for (JsonElement e : durations) known |= str(e.getAsJsonObject(), "id").equals(durationId);
        if (!known) throw Reply.fail(400, "Pick a slot duration.");
        Map<String, JsonArray> sent = new LinkedHashMap<>();
        if (body.has("days") && body.get("days").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("days")) {
                JsonObject day = e.getAsJsonObject();
                JsonArray slots = new JsonArray();
                List<int[]> ranges = new ArrayList<>();
                for (JsonElement se : day.has("slots") ? day.getAsJsonArray("slots") : new JsonArray()) {
                    JsonObject slot = se.getAsJsonObject();
                    int from = minutes(slot, "start_time");
                    int to = minutes(slot, "end_time");
                    if (to <= from) throw Reply.fail(400, str(day, "name") + ": a slot must end after it starts.");
                    for (int[] r : ranges) {
                        if (from < r[1] && r[0] < to) throw Reply.fail(400, str(day, "name") + ": slots overlap.");
                    }
                    ranges.add(new int[]{from, to});
                    slots.add(Reply.obj("start_time", String.format("%02d:%02d", from / 60, from % 60),
                            "end_time", String.format("%02d:%02d", to / 60, to % 60),
                            "start_hour", from / 60, "start_minute", from % 60, "end_hour", to / 60, "end_minute", to % 60));
                }
                sent.put(str(day, "id"), slots);
            }
        }
        int working = 0;
        for (JsonElement e : availability.getAsJsonObject("day").getAsJsonArray("days")) {
            JsonObject day = e.getAsJsonObject();
            JsonArray slots = sent.get(str(day, "id"));
            day.addProperty("state", slots != null);
            day.add("slots", slots != null ? slots : new JsonArray());
            if (slots != null) working++;
        }
        for (JsonElement e : durations) {
            e.getAsJsonObject().addProperty("state", str(e.getAsJsonObject(), "id").equals(durationId));
        }
        if (str(body, "start_date") != null) availability.getAsJsonObject("start_date").addProperty("date", str(body, "start_date"));
        return ok(Reply.obj("popup_info", dialog("Availability saved", "You work " + working + " days a week.", "OK", null),
                "type", "saved"), null);
    }

    // ---- patients --------------------------------------------------------------------------

    private static JsonArray patients(JsonObject d, String conversationId) {
        JsonObject all = d.getAsJsonObject("patients");
        if (!all.has(conversationId)) throw Reply.fail(404, "No conversation " + conversationId);
        return all.getAsJsonArray(conversationId);
    }

    private static JsonObject patient(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw Reply.fail(404, "No patient " + id);
    }

    private static JsonObject patientBody(Call call) {
        JsonElement p = call.json().get("patient");
        if (p == null || !p.isJsonObject()) throw Reply.fail(400, "Missing field: patient");
        return p.getAsJsonObject();
    }

    /** name is required; gender is the server's gender id (see dialog_data.gender_types). */
    private static void fillPatient(JsonObject d, JsonObject p, JsonObject body) {
        String name = str(body, "name");
        if (name == null || name.trim().isEmpty()) throw Reply.fail(400, "Please enter the patient's name.");
        p.addProperty("name", name.trim());
        if (body.has("age") && !body.get("age").isJsonNull()) p.addProperty("age", body.get("age").getAsInt());
        if (body.has("gender") && !body.get("gender").isJsonNull()) {
            int id = body.get("gender").getAsInt();
            for (JsonElement e : d.getAsJsonObject("dialog_data").getAsJsonArray("gender_types")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) p.addProperty("gender", str(e.getAsJsonObject(), "text"));
            }
        }
    }

    private static JsonObject patientList(JsonObject d, JsonArray patients) {
        JsonArray rows = new JsonArray();
        rows.add(Reply.obj("type", "heading", "data", Reply.obj("heading", "Patients in this conversation")));
        for (JsonElement e : patients) rows.add(Reply.obj("type", "patient", "data", e));
        return Reply.obj("patient_list", rows,
                "new_patients_details_cta", Reply.obj("text", "Add new patient", "type", "new"),
                "edit_patients_details_cta", Reply.obj("text", "Edit", "type", "edit"),
                "dialog_data", d.get("dialog_data"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static JsonObject dialog(String header, String description, String confirm, String cancel) {
        return Reply.obj("icon", null, "header", header, "description", description,
                "confirm_cta", confirm, "cancel_cta", cancel);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
