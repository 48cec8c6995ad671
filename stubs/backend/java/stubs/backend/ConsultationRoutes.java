// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Consultation lists: the home screen's open list, the drawer's bookmarked/archived/spam/all lists
 * and the filtered list, all one endpoint (ApiEndpoints.java:32-49):
 * GET /doctor/all_conversations?second_opinion_id=ID | premium_service=true, category=open|bookmark|
 * spam|all|archived, pgn (1-based page), ppg (page size), and for the filter date_to, date_from
 * (epoch seconds, empty = unset), patient_name, chat_id. File references are to src/main/java.
 *
 * Answer, read by ConversationResponseParser.java with the keys of ParserKeys.java:
 * {"conversations": [...one page...], "has_more", "total_count" (all but spam), "archived_count",
 * "bookmark_count", "spam_count"}; the counts are over the speciality's (or premium) list, whatever
 * the category and filter, as the drawer shows them (HomeActivity.updateQueryCounts).
 */
public final class ConsultationRoutes {
    private ConsultationRoutes() {
    }

    public static void register(Router r, BackendState s) {
        r.get("/doctor/all_conversations", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            String specialityId = "true".equalsIgnoreCase(call.query("premium_service"))
                    ? BackendState.PREMIUM_SPECIALITY : call.query("second_opinion_id");
            if (specialityId == null || specialityId.isEmpty()) {
                return Reply.json(Reply.obj("success", false, "error", "Please select a category."));
            }
            String category = call.query("category") == null ? "all" : call.query("category").toLowerCase(Locale.ROOT);
            int page = Math.max(1, call.queryInt("pgn", 1));
            int perPage = Math.max(1, call.queryInt("ppg", 10));
            Long from = seconds(call.query("date_from"));
            Long to = seconds(call.query("date_to"));
            String name = trimmed(call.query("patient_name"));
            String chatId = trimmed(call.query("chat_id"));

            List<BackendState.Consultation> list = new ArrayList<>();
            int all = 0, archived = 0, bookmarked = 0, spam = 0;
            for (BackendState.Consultation c : s.consultationsOf(d)) {
                if (!BackendState.inSpeciality(c, specialityId)) continue;
                if (inCategory(c, "all")) all++;
                if (inCategory(c, "archived")) archived++;
                if (inCategory(c, "bookmark")) bookmarked++;
                if (inCategory(c, "spam")) spam++;
                if (!inCategory(c, category)) continue;
                if (from != null && c.createdAt < from) continue;
                if (to != null && c.createdAt > to) continue;
                if (name != null && !patientName(c).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) continue;
                if (chatId != null && !c.id.equalsIgnoreCase(chatId)) continue;
                list.add(c);
            }
            JsonArray conversations = new JsonArray();
            int start = (page - 1) * perPage;
            for (int i = start; i < Math.min(list.size(), start + perPage); i++) {
                conversations.add(toJson(list.get(i), s));
            }
            return Reply.json(Reply.obj(
                    "conversations", conversations,
                    "has_more", start + perPage < list.size(),
                    "total_count", all,
                    "archived_count", archived,
                    "bookmark_count", bookmarked,
                    "spam_count", spam));
        });
    }

    /** The drawer's lists (ConsultationType): spam only in spam, archived = closed. */
    static boolean inCategory(BackendState.Consultation c, String category) {
        switch (category) {
            case "open": return c.isOpen() && !c.spam;
            case "archived": return !c.isOpen() && !c.spam;
            case "bookmark": return c.bookmarked && !c.spam;
            case "spam": return c.spam;
            default: return !c.spam;
        }
    }

    private static Long seconds(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "Dates are epoch seconds: " + value);
        }
    }

    private static String trimmed(String value) {
        return value == null || value.trim().isEmpty() || "null".equals(value.trim()) ? null : value.trim();
    }

    private static String patientName(BackendState.Consultation c) {
        return c.patient.has("name") ? c.patient.get("name").getAsString() : "";
    }

    /** One row in the keys of ParserKeys.ResponseKeys / ExtraKeys. */
    static JsonObject toJson(BackendState.Consultation c, BackendState s) {
        BackendState.Speciality sp = s.speciality(c.isPremium() ? BackendState.PREMIUM_SPECIALITY : c.speciality);
        JsonObject p = c.patient;
        return Reply.obj(
                "conversation_id", c.id,
                "title", c.title,
                "active", c.isOpen(),
                "read_only", !c.isOpen(),
                "service_type", c.serviceType,
                "spam_flag", c.isOpen() && !c.spam,
                "unspam_flag", c.spam,
                "reassign_flag", c.isOpen() && !c.spam,
                "mark_closed_flag", c.isOpen() && !c.spam,
                "active_not_replied", c.isOpen() && c.unread > 0,
                "doctor_unread_msg_count", c.unread,
                "is_new", c.isNew,
                "audio", c.audio,
                "is_video", c.video,
                "created_at", c.createdAt,
                "updated_at", c.updatedAt,
                "message", c.lastMessage,
                "patient_name", p.get("name"),
                "patient_age", p.get("age"),
                "patient_gender", p.get("gender"),
                "patient_height", p.get("height"),
                "patient_weight", p.get("weight"),
                "city_name", p.get("city"),
                "speciality", c.speciality,
                "speciality_name", sp == null ? null : sp.name);
    }
}
