// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Templates area: the doctor's eRx templates (list, new, one, create, update, delete) and message
 * templates (list, details, create, update, delete), kept in RxData. File references are to
 * src/main/java.
 *
 * Saves and deletes run in the app as Completables (only the status counts), so a refused one
 * answers 400, and an unknown or another doctor's template 404, with {"success": false, "error"}.
 */
public final class TemplateRoutes {
    private TemplateRoutes() {
    }

    static final String WRITE = "POST|PUT";

    public static void register(Router r, BackendState s) {
        // ApiEndpoints.ErxTemplateUrls.erxTemplatesUrl / erxTemplatesWithConversationUrl;
        // TemplateRepositoryImpl -> rx/template/erx/TemplateListing {templates[{id, name,
        // erx{id, prescribed_medicines, prescribed_lab_tests}}], has_more, autofill_medicine}.
        // autofill_medicine: the conversation has a draft or an earlier prescription to start from.
        r.get("/doctor/erx_templates", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            List<JsonObject> mine = own(RxData.of(s).erxTemplates, d);
            JsonArray page = new JsonArray();
            int perPage = Math.max(1, call.queryInt("ppg", 10));
            int pageNo = Math.max(1, call.queryInt("pgn", 1));
            for (JsonObject t : slice(mine, pageNo, perPage)) {
                JsonArray medicines = names(t, "medicines");
                JsonArray labTests = names(t, "lab_tests");
                page.add(Reply.obj("id", t.get("id"), "name", t.getAsJsonObject("template").get("name"),
                        "erx", Reply.obj("id", t.get("id"), "prescribed_medicines", medicines, "prescribed_lab_tests", labTests)));
            }
            boolean autofill = false;
            String conversationId = call.query("conversation_id");
            if (conversationId != null && !conversationId.isEmpty()) {
                ChatStore.Conversation c = ChatStore.of(s).conversation(conversationId);
                if (c == null || !d.guid.equals(c.doctorGuid)) throw Reply.fail(404, "This conversation was not found.");
                autofill = RxRoutes.hasDraft(s, c);
            }
            return Reply.json(Reply.obj("templates", page, "has_more", pageNo * perPage < mine.size(),
                    "autofill_medicine", autofill));
        });

        // ApiEndpoints.ErxTemplateUrls.newErxTemplateUrl; ErxRepository.fetchCurrentRxDetail ->
        // RxDetail without a patient.
        r.get("/doctor/erx_templates/new", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            return Reply.json(RxRoutes.newDetail(s, d, call, true));
        });

        // ApiEndpoints.ErxTemplateUrls.erxTemplateUrl; ErxRepository.fetchTemplateById -> ErxTemplate.
        r.get("/doctor/erx_templates/{id}", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            return Reply.json(RxRoutes.templateForm(content(erxTemplate(s, d, call))));
        });

        // ApiEndpoints.ErxTemplateUrls.createErxTemplateUrl; ErxRepository.saveTemplate sends the
        // ErxTemplate JSON; the name is template.name.
        r.on(WRITE, "/doctor/erx_templates/create", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            RxData rx = RxData.of(s);
            JsonObject t = content(call.json());
            t.add("template", Reply.obj("id", rx.nextTemplateId, "name", name(call.json())));
            t.addProperty("id", rx.nextTemplateId++);
            t.addProperty("doctor_guid", d.guid);
            rx.erxTemplates.add(t);
            return Reply.ok("id", t.get("id"));
        });

        // ApiEndpoints.ErxTemplateUrls.updateErxTemplateUrl; ErxRepository.updateTemplate.
        r.on(WRITE, "/doctor/erx_templates/{id}/update", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            JsonObject t = erxTemplate(s, d, call);
            String name = name(call.json());
            JsonObject body = content(call.json());
            for (String key : new ArrayList<>(t.keySet())) {
                if (!key.equals("id") && !key.equals("doctor_guid")) t.remove(key);
            }
            for (String key : body.keySet()) t.add(key, body.get(key));
            t.add("template", Reply.obj("id", t.get("id"), "name", name));
            return Reply.ok("id", t.get("id"));
        });

        // ApiEndpoints.ErxTemplateUrls.deleteErxTemplateUrl; TemplateRepositoryImpl.deleteById.
        r.on(WRITE, "/doctor/erx_templates/{id}/delete", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            RxData.of(s).erxTemplates.remove(erxTemplate(s, d, call));
            return Reply.ok();
        });

        // ApiEndpoints.MessageTemplateUrls.messageTemplatesUrl ("?pgn=%d&ppg=%d");
        // TemplateRepository2 -> conversation/listing/TemplateListing {has_more, templates[{id, name, text}]}.
        r.get("/doctor/message_templates", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            List<JsonObject> mine = own(RxData.of(s).messageTemplates, d);
            int perPage = Math.max(1, call.queryInt("ppg", 10));
            int pageNo = Math.max(1, call.queryInt("pgn", 1));
            JsonArray page = new JsonArray();
            for (JsonObject t : slice(mine, pageNo, perPage)) page.add(message(t));
            return Reply.json(Reply.obj("templates", page, "has_more", pageNo * perPage < mine.size()));
        });

        // ApiEndpoints.MessageTemplateUrls.messageTemplateDetailsUrl; TemplateRepository.getDetails.
        r.get("/doctor/message_templates/{id}/details", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            return Reply.json(message(messageTemplate(s, d, call)));
        });

        // ApiEndpoints.MessageTemplateUrls.createMessageTemplateUrl; TemplateRepository.create
        // sends {id, name, text}.
        r.on(WRITE, "/doctor/message_templates/create", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            RxData rx = RxData.of(s);
            JsonObject t = Reply.obj("id", rx.nextTemplateId++, "name", name(call.json()), "text", text(call.json()),
                    "doctor_guid", d.guid);
            rx.messageTemplates.add(t);
            return Reply.ok("id", t.get("id"));
        });

        // ApiEndpoints.MessageTemplateUrls.updateMessageTemplateUrl; TemplateRepository.update.
        r.on(WRITE, "/doctor/message_templates/{id}/update", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            JsonObject t = messageTemplate(s, d, call);
            t.addProperty("name", name(call.json()));
            t.addProperty("text", text(call.json()));
            return Reply.ok("id", t.get("id"));
        });

        // ApiEndpoints.MessageTemplateUrls.deleteMessageTemplateUrl; TemplateRepository2.deleteById.
        r.on(WRITE, "/doctor/message_templates/{id}/delete", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            RxData.of(s).messageTemplates.remove(messageTemplate(s, d, call));
            return Reply.ok();
        });
    }

    private static List<JsonObject> own(List<JsonObject> all, BackendState.Doctor d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : all) if (d.guid.equals(t.get("doctor_guid").getAsString())) out.add(t);
        return out;
    }

    private static List<JsonObject> slice(List<JsonObject> all, int page, int perPage) {
        int from = Math.min(all.size(), (page - 1) * perPage);
        return all.subList(from, Math.min(all.size(), page * perPage));
    }

    private static JsonObject find(List<JsonObject> all, BackendState.Doctor d, Call call) {
        for (JsonObject t : own(all, d)) {
            if (t.get("id").getAsString().equals(call.pathParam("id"))) return t;
        }
        throw Reply.fail(404, "This template was not found.");
    }

    static JsonObject erxTemplate(BackendState s, BackendState.Doctor d, Call call) {
        return find(RxData.of(s).erxTemplates, d, call);
    }

    static JsonObject messageTemplate(BackendState s, BackendState.Doctor d, Call call) {
        return find(RxData.of(s).messageTemplates, d, call);
    }

    /** An eRx template's content as ErxTemplate reads it (the stored one less the owner). */
    private static JsonObject content(JsonObject t) {
        JsonObject out = t.deepCopy();
        out.remove("doctor_guid");
        out.remove("is_replace");
        return out;
    }

    private static JsonObject message(JsonObject t) {
        return Reply.obj("id", t.get("id"), "name", t.get("name"), "text", t.get("text"));
    }

    /** The template name: "template": {"name"} for eRx templates, "name" for message templates. */
    private static String name(JsonObject body) {
        JsonElement e = body.has("template") && body.get("template").isJsonObject()
                ? body.getAsJsonObject("template").get("name") : body.get("name");
        String name = e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        if (name.isEmpty()) throw Reply.fail(400, "Please enter a name for the template.");
        return name;
    }

    private static String text(JsonObject body) {
        JsonElement e = body.get("text");
        String text = e == null || e.isJsonNull() ? "" : e.getAsString();
        if (text.trim().isEmpty()) throw Reply.fail(400, "Please write the template's message.");
        return text;
    }

    private static JsonArray names(JsonObject t, String key) {
        JsonArray out = new JsonArray();
        if (t.has(key) && t.get(key).isJsonArray()) {
            for (JsonElement e : t.getAsJsonArray(key)) out.add(e.getAsJsonObject().get("name"));
        }
        return out;
    }
}
