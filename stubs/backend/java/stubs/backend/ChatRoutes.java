// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat area: the messages of a conversation, sending, attachment upload, the conversation actions
 * (spam, unspam, reassign, close, reopen, bookmark), the patients of a conversation and the Pusher
 * channel auth. State: {@link ChatStore} (seed key "chat"). File references are to src/main/java.
 *
 * The JSON keys are those of unnamed/ParserConstants.kt, which ChatResponseParser.kt and
 * MessageMapper.java read. Action answers that the app reads with
 * ChatResponseParser.parseResponseMessage (ConversationActionsImpl.java, ConversationApi.java
 * requestReopen) carry the message text under "success"; a rejected action answers 400
 * {"success":false,"error"}, which ResponseBodyReader turns into an HttpException (the app then
 * shows the error and keeps the screen), since a 200 "error" would be taken for the success text.
 */
public final class ChatRoutes {
    private ChatRoutes() {
    }

    static final String WRITE = "POST|PUT";

    public static void register(Router r, BackendState s) {
        ChatStore store = ChatStore.of(s);
        PusherStandIn pusher = PusherStandIn.shared(PusherStandIn.DEFAULT_PORT, store.pusherKey, store.pusherSecret);

        // ApiEndpoints.java:37 conversationMessagesUrl, ConversationApi.fetchMessagePage. Sent with
        // the app key only (RequestFactory.buildGetRequest), so no session is checked. Pages count
        // back from the newest message at or before last_message_id (all when empty): page 1 is
        // the newest ppg messages, page 2 the ppg before them. Messages within a page run oldest
        // first. conversation_details=true adds the conversation, status, channel and reasons.
        r.get("/doctor/conversation_messages", call -> {
            ChatStore.Conversation c = conversation(store, call.query("conversation_id"));
            int page = Math.max(1, call.queryInt("pgn", 1));
            int perPage = Math.max(1, call.queryInt("ppg", 20));
            String last = call.query("last_message_id");
            List<ChatStore.Message> upTo = new ArrayList<>();
            for (ChatStore.Message m : c.messages) {
                if (last == null || last.isEmpty() || m.id <= parseInt(last)) upTo.add(m);
            }
            int end = upTo.size() - (page - 1) * perPage;
            int start = Math.max(0, end - perPage);
            JsonArray messages = new JsonArray();
            for (int i = start; i < end; i++) messages.add(messageJson(upTo.get(i), call.baseUrl()));
            JsonObject o = Reply.obj("messages", messages, "has_more", start > 0);
            header(o, c);
            if ("true".equals(call.query("conversation_details"))) details(o, c, store, s, call.baseUrl());
            return Reply.json(o);
        });

        // ApiEndpoints.java:38; MessageSender.sendMessage: {"conversation_id","message","attachments":[names]}.
        // Answer read by MessageMapper.parseResponse: "error", or "success" with "message_id",
        // "date", "time" and the menu flags.
        r.on(WRITE, "/doctor/add_conversation_message", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            ChatStore.Conversation c = ownConversation(store, d, call.required("conversation_id"));
            if (!"open".equals(c.status)) {
                return Reply.json(Reply.obj("error", "This consultation is closed. Reopen it to send messages."));
            }
            String text = call.param("message");
            List<ChatStore.Attachment> files = new ArrayList<>();
            JsonElement names = call.json().get("attachments");
            if (names != null && names.isJsonArray()) {
                for (JsonElement n : names.getAsJsonArray()) {
                    ChatStore.Attachment a = store.upload(n.getAsString());
                    if (a == null) return Reply.json(Reply.obj("error", "Unknown attachment " + n.getAsString()));
                    files.add(a);
                }
            }
            if ((text == null || text.trim().isEmpty()) && files.isEmpty()) {
                return Reply.json(Reply.obj("error", "The message is empty."));
            }
            ChatStore.Message m = store.addMessage(c, "doctor", text == null ? null : text.trim(), files);
            JsonObject o = Reply.obj("success", "Message sent", "message_id", String.valueOf(m.id),
                    "date", m.date, "time", m.time);
            flags(o, c);
            header(o, c);
            return Reply.json(o);
        });

        // ApiEndpoints.java:41; MessageSender.buildUploadRequest: multipart "file" plus the fields
        // "url" (the file's title) and "mime_type" (the upload kind, "other" or "prescription").
        // Answer read by AttachmentMapper: "name" (sent back in add_conversation_message) and "url".
        r.on(WRITE, "/upload_message_attachment", call -> {
            s.requireDoctor(call);
            Call.Part file = null;
            for (Call.Part p : call.parts()) if (p.filename != null && "file".equals(p.name)) file = p;
            if (file == null || file.data.length == 0) return Reply.error(400, "Missing field: file");
            String kind = call.param("mime_type");
            if (!"other".equals(kind) && !"prescription".equals(kind)) {
                return Reply.error(400, "mime_type must be other or prescription");
            }
            String title = call.param("url");
            ChatStore.Attachment a = store.storeUpload(title != null ? title : file.filename, kind,
                    file.contentType, file.data);
            return Reply.ok("name", a.name, "url", call.baseUrl() + "/attachments/" + a.name,
                    "image_type", a.type());
        });

        // The consultation's page (consultation_link; feedback_link is its #feedback part once
        // closed): the patient, status and messages, and how it ended, with the doctor's feedback
        // on each call.
        r.get("/conversations/{id}", call -> {
            ChatStore.Conversation c = conversation(store, call.pathParam("id"));
            ChatStore.Patient p = c.patient();
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><body><h1>Consultation ").append(c.id)
                    .append("</h1><p>").append(Reply.escapeHtml(p == null ? "" : p.name)).append(", ").append(c.status)
                    .append(", ").append(c.messages.size()).append(" messages</p><h2 id=\"feedback\">Feedback</h2><ul>");
            if (c.closedReason != null) sb.append("<li>Closed: ").append(Reply.escapeHtml(reasonText(store, c.closedReason))).append("</li>");
            for (JsonObject x : c.calls) {
                sb.append("<li>Call to ").append(x.get("phone").getAsString()).append(": ").append(x.get("status").getAsString()).append("</li>");
            }
            return Reply.html(sb.append("</ul></body></html>").toString());
        });

        // The uploaded file itself (the url in messages and in the upload answer).
        r.get("/attachments/{name}", call -> {
            ChatStore.Attachment a = store.upload(call.pathParam("name"));
            if (a == null) return Reply.error(404, "No such attachment");
            return Reply.bytes(200, a.contentType == null ? "application/octet-stream" : a.contentType, a.data);
        });

        // ApiEndpoints.java:39,66,68,67,69 and ConversationActionsImpl / ConversationApi.requestReopen:
        // {"conversation_id"} (close also "rejection_reason", one of the conversation's reasons or "").
        r.on(WRITE, "/doctor/mark_conversation_spam", call -> {
            ChatStore.Conversation c = ownConversation(store, s.requireDoctor(call), call.required("conversation_id"));
            if (c.spam) return Reply.error(400, "This consultation is already marked as spam.");
            c.spam = true;
            follow(s, c);
            return success("The consultation was marked as spam.");
        });
        r.on(WRITE, "/doctor/unspam_conversation", call -> {
            ChatStore.Conversation c = ownConversation(store, s.requireDoctor(call), call.required("conversation_id"));
            if (!c.spam) return Reply.error(400, "This consultation is not marked as spam.");
            c.spam = false;
            follow(s, c);
            return success("The spam mark was removed.");
        });
        r.on(WRITE, "/doctor/request_doctor_reassign", call -> {
            ChatStore.Conversation c = ownConversation(store, s.requireDoctor(call), call.required("conversation_id"));
            if (c.reassignRequested) return Reply.error(400, "A reassignment was already requested.");
            c.reassignRequested = true;
            return success("A reassignment was requested.");
        });
        r.on(WRITE, "/doctor/mark_closed_conversation", call -> {
            ChatStore.Conversation c = ownConversation(store, s.requireDoctor(call), call.required("conversation_id"));
            if (!"open".equals(c.status)) return Reply.error(400, "This consultation is already closed.");
            String reason = call.param("rejection_reason");
            reason = reason == null ? "" : reason.trim();
            if (!reason.isEmpty() && reasonText(store, reason) == null) {
                return Reply.error(400, "Unknown reason: " + reason);
            }
            c.status = "closed";
            c.closedReason = reason.isEmpty() ? null : reason;
            follow(s, c);
            return success("The consultation was closed.");
        });
        r.on(WRITE, "/doctor/reopen_conversation", call -> {
            ChatStore.Conversation c = ownConversation(store, s.requireDoctor(call), call.required("conversation_id"));
            if ("open".equals(c.status)) return Reply.error(400, "This consultation is already open.");
            c.status = "open";
            c.closedReason = null;
            store.addMessage(c, "notification", "The consultation was reopened.", null);
            follow(s, c);
            return success("The consultation is open again.");
        });

        // ApiEndpoints.java:50; BookmarkRepository: {"bookmark": true|false}. Answer read by
        // BookmarkResponseParser: {"success":true,"message"} or {"success":false,"error"}.
        r.on(WRITE, "/doctor/conversations/%s/bookmark", call -> {
            ChatStore.Conversation c = ownConversation(store, s.requireDoctor(call), call.pathParam("1"));
            Boolean on = call.paramBool("bookmark");
            if (on == null) return Reply.error(400, "Missing field: bookmark");
            c.bookmarked = on;
            follow(s, c);
            return Reply.ok("message", on ? "Consultation bookmarked" : "Bookmark removed", "is_bookmarked", on);
        });

        // ApiEndpoints.java:70-71; PatientRepository: the patients of the conversation's user, and
        // the update of one: {"patient": {"id","name","age","gender"}} -> UpdatePatientModel
        // {"success" or "error", "patient_details"}. Name 1-50 letters/spaces, age 1-116, gender
        // male/female (PatientAdapter's rules).
        r.get("/doctor/conversations/%s/user_patients", call -> {
            ChatStore.Conversation c = ownConversation(store, s.requireDoctor(call), call.pathParam("1"));
            JsonArray list = new JsonArray();
            for (ChatStore.Patient p : c.patients) list.add(patientJson(p));
            return Reply.ok("patients", list, "selected_patient_id", c.patientId);
        });
        r.on(WRITE, "/doctor/conversations/%s/update_patient", call -> {
            ChatStore.Conversation c = ownConversation(store, s.requireDoctor(call), call.pathParam("1"));
            JsonElement pe = call.json().get("patient");
            if (pe == null || !pe.isJsonObject()) return Reply.error(400, "Missing field: patient");
            JsonObject po = pe.getAsJsonObject();
            ChatStore.Patient p = null;
            String id = po.has("id") && !po.get("id").isJsonNull() ? po.get("id").getAsString() : null;
            for (ChatStore.Patient x : c.patients) if (x.id.equals(id)) p = x;
            if (p == null) return Reply.json(Reply.obj("error", "No such patient in this consultation."));
            String name = po.has("name") ? po.get("name").getAsString().trim() : "";
            int age = po.has("age") && !po.get("age").isJsonNull() ? po.get("age").getAsInt() : 0;
            String gender = po.has("gender") && !po.get("gender").isJsonNull() ? po.get("gender").getAsString() : "";
            if (!name.matches("[A-Za-z .]{1,50}")) return Reply.json(Reply.obj("error", "Please enter a valid name."));
            if (age < 1 || age > 116) return Reply.json(Reply.obj("error", "Please enter an age between 1 and 116."));
            if (!gender.equalsIgnoreCase("male") && !gender.equalsIgnoreCase("female")) {
                return Reply.json(Reply.obj("error", "Please select a gender."));
            }
            p.name = name;
            p.age = age;
            p.gender = gender.toLowerCase();
            c.patientId = p.id;
            return Reply.json(Reply.obj("success", "Patient details updated.", "patient_details", patientJson(p)));
        });

        // ApiEndpoints.java:355 pusherAuthUrl; pusher-java-client's HttpAuthorizer posts the form
        // fields socket_id and channel_name and reads {"auth": "KEY:SIGNATURE"}. Only the doctor
        // of the conversation whose channel it is gets a signature.
        r.on(WRITE, "/doctor/pusher_auth", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            String socketId = call.required("socket_id");
            String channel = call.required("channel_name");
            ChatStore.Conversation c = null;
            for (ChatStore.Conversation x : store.conversations()) if (x.channelName().equals(channel)) c = x;
            if (c == null || !c.doctorGuid.equals(d.guid)) return Reply.error(403, "Not allowed on " + channel);
            return Reply.json(Reply.obj("auth", PusherStandIn.sign(store.pusherKey, store.pusherSecret, socketId, channel)));
        });

        // ApiEndpoints.CallUrls.callsUrl; ConversationApi.requestConnect: {"phone_number"} (the number
        // the doctor added, or "" for the patient's number on file). -> ConnectCall (underscored keys):
        // call_id, call_statuses [{value, display_value}], message and the menu flags. No number to
        // call, or one not of 10 digits: 400.
        r.on(WRITE, "/doctor/conversations/%s/calls", call -> {
            ChatStore.Conversation c = ownConversation(store, s.requireDoctor(call), call.pathParam("1"));
            if (!"open".equals(c.status)) return Reply.error(400, "This consultation is closed.");
            String phone = call.param("phone_number");
            phone = phone == null || phone.trim().isEmpty() ? c.patientPhone : phone.trim();
            if (phone == null) return Reply.error(400, "The patient has no phone number. Please add one.");
            if (!phone.matches("[0-9]{10}")) return Reply.error(400, "Please enter a 10 digit phone number.");
            JsonObject record = Reply.obj("id", store.nextCallId++, "phone", phone, "status", "connecting");
            c.calls.add(record);
            JsonArray statuses = new JsonArray();
            for (String[] st : store.callStatuses) statuses.add(Reply.obj("value", st[0], "display_value", st[1]));
            JsonObject o = Reply.obj("success", true, "message", "Connecting your call to " + phone + ".",
                    "call_id", record.get("id").getAsInt(), "call_statuses", statuses);
            flags(o, c);
            return Reply.json(o);
        });

        // ApiEndpoints.CallUrls.doctorFeedbackUrl; ConversationApi.submitCallReason: {"status"}, one
        // of the call statuses. The call keeps it.
        r.on(WRITE, "/doctor/conversations/%s/calls/%s/doctor_feedback", call -> {
            ChatStore.Conversation c = ownConversation(store, s.requireDoctor(call), call.pathParam("1"));
            JsonObject record = null;
            for (JsonObject x : c.calls) if (x.get("id").getAsString().equals(call.pathParam("2"))) record = x;
            if (record == null) return Reply.error(404, "No such call.");
            String status = call.required("status");
            boolean known = false;
            for (String[] st : store.callStatuses) known |= st[0].equals(status);
            if (!known) return Reply.error(400, "Unknown call status: " + status);
            record.addProperty("status", status);
            return Reply.ok("message", "Thank you for the feedback.");
        });

        // ApiEndpoints.CallUrls.videoCallsUrl; ConversationApi.requestVideoToken: {"phone_number"}.
        // -> VideoCallToken {"success","data":{"auth_token","room":{"room_id","room_name"}}}; only
        // an open video consultation (is_video) gets a room, else 400.
        r.on(WRITE, "/doctor/conversations/%s/video_calls", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            ChatStore.Conversation c = ownConversation(store, d, call.pathParam("1"));
            if (!c.video) return Reply.error(400, "This is not a video consultation.");
            if (!"open".equals(c.status)) return Reply.error(400, "This consultation is closed.");
            String roomId = "RM" + c.id + "-" + (c.videoCalls.size() + 1);
            JsonObject room = Reply.obj("room_id", roomId, "room_name", "consultation-" + roomId);
            c.videoCalls.add(Reply.obj("room_id", roomId, "room_name", room.get("room_name").getAsString(), "status", "started"));
            String token = PusherStandIn.sign(store.pusherKey, store.pusherSecret, d.guid, roomId);
            return Reply.ok("data", Reply.obj("auth_token", token, "room", room));
        });

        // unnamed/VideoCallInteractorImpl: PUT /doctor/video_calls/{room}/complete {"user_id","status"}
        // ("completed" or "not_connected"). -> VideoCallCompleteResponse {"success","data":{message
        // and the menu flags}}. A room not started, or already ended: 400.
        r.on(WRITE, "/doctor/video_calls/{room}/complete", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            String status = call.required("status");
            if (!status.equals("completed") && !status.equals("not_connected")) return Reply.error(400, "Unknown status: " + status);
            for (ChatStore.Conversation c : store.conversations()) {
                for (JsonObject v : c.videoCalls) {
                    if (!v.get("room_id").getAsString().equals(call.pathParam("room"))) continue;
                    if (!c.doctorGuid.equals(d.guid)) return Reply.error(403, "This consultation is not yours.");
                    if (!"started".equals(v.get("status").getAsString())) return Reply.error(400, "This video call has ended.");
                    v.addProperty("status", status);
                    JsonObject data = Reply.obj("message", status.equals("completed") ? "Video call completed." : "The patient did not join.");
                    flags(data, c);
                    return Reply.ok("data", data);
                }
            }
            return Reply.error(400, "No such video call.");
        });

        // ApiEndpoints.DreUrls (QuestionRepository, ConversationActionsImpl.fetchCount), DRE
        // consultations only (404 otherwise): count -> {"count": the questions still unanswered, as
        // a string}; the questionnaire -> the first unanswered question as QuestionModel (or the
        // closing "message" once all are answered); next/previous -> the neighbour of a question
        // (none: 400); response (PUT, the app's Answer {selected, other, free_text}) -> checks and keeps
        // the answer, then the next unanswered question, or the closing message.
        r.get("/doctor/dre/%s/count", call -> {
            ChatStore.Conversation c = dreConversation(store, s.requireDoctor(call), call.pathParam("1"));
            return Reply.json(Reply.obj("count", String.valueOf(store.dreQuestions.size() - c.dreAnswers.size())));
        });
        r.get("/doctor/dre/%s", call -> {
            ChatStore.Conversation c = dreConversation(store, s.requireDoctor(call), call.pathParam("1"));
            return Reply.json(firstUnanswered(store, c));
        });
        r.get("/doctor/dre/%s/%s/next", call -> neighbour(store, dreConversation(store, s.requireDoctor(call), call.pathParam("1")), call.pathParam("2"), 1));
        r.get("/doctor/dre/%s/%s/previous", call -> neighbour(store, dreConversation(store, s.requireDoctor(call), call.pathParam("1")), call.pathParam("2"), -1));
        r.on(WRITE, "/doctor/dre/%s/%s/response", call -> {
            ChatStore.Conversation c = dreConversation(store, s.requireDoctor(call), call.pathParam("1"));
            int i = questionIndex(store, call.pathParam("2"));
            JsonObject q = store.dreQuestions.get(i);
            JsonObject answer = call.json();
            JsonArray selected = answer.has("selected") && answer.get("selected").isJsonArray() ? answer.getAsJsonArray("selected") : new JsonArray();
            String free = answer.has("free_text") && !answer.get("free_text").isJsonNull() ? answer.get("free_text").getAsString().trim() : "";
            if ("FREE_TEXT".equals(q.get("type").getAsString())) {
                if (free.isEmpty()) return Reply.error(400, "Please write an answer.");
            } else {
                if (selected.size() == 0 && !answer.has("other")) return Reply.error(400, "Please pick an option.");
                for (JsonElement id : selected) {
                    boolean known = false;
                    for (JsonElement o : q.getAsJsonArray("options")) known |= o.getAsJsonObject().get("id").getAsString().equals(id.getAsString());
                    if (!known) return Reply.error(400, "Unknown option: " + id.getAsString());
                }
                if ("SINGLE_SELECT".equals(q.get("type").getAsString()) && selected.size() > 1) return Reply.error(400, "Please pick one option.");
            }
            c.dreAnswers.put(q.get("id").getAsString(), answer);
            return Reply.json(firstUnanswered(store, c));
        });

        // Stand-in only (no app call): the patient's side of a conversation, for tests and for a
        // person at the app. {"text"}: adds a patient message and publishes it on the
        // conversation's Pusher channel in the conversation_messages form.
        r.on(WRITE, "/stand-in/conversations/{id}/patient_messages", call -> {
            ChatStore.Conversation c = conversation(store, call.pathParam("id"));
            String text = call.required("text");
            ChatStore.Message m = store.addMessage(c, "user", text.trim(), null);
            JsonArray one = new JsonArray();
            one.add(messageJson(m, call.baseUrl()));
            int sent = pusher.publish(c.channelName(), ChatStore.EVENT_NAME, Reply.obj("messages", one).toString());
            return Reply.ok("message_id", String.valueOf(m.id), "delivered_to", sent);
        });
    }

    static ChatStore.Conversation dreConversation(ChatStore store, BackendState.Doctor d, String id) {
        ChatStore.Conversation c = ownConversation(store, d, id);
        if (!c.dre) throw Reply.fail(404, "This consultation has no questionnaire.");
        return c;
    }

    static int questionIndex(ChatStore store, String id) {
        for (int i = 0; i < store.dreQuestions.size(); i++) if (store.dreQuestions.get(i).get("id").getAsString().equals(id)) return i;
        throw Reply.fail(404, "No such question: " + id);
    }

    static JsonObject firstUnanswered(ChatStore store, ChatStore.Conversation c) {
        for (int i = 0; i < store.dreQuestions.size(); i++) {
            if (!c.dreAnswers.containsKey(store.dreQuestions.get(i).get("id").getAsString())) return questionModel(store, c, i);
        }
        return Reply.obj("message", "Thank you. All the answers were submitted.");
    }

    static Reply neighbour(ChatStore store, ChatStore.Conversation c, String id, int step) {
        int i = questionIndex(store, id) + step;
        if (i < 0 || i >= store.dreQuestions.size()) return Reply.error(400, step > 0 ? "This is the last question." : "This is the first question.");
        return Reply.json(questionModel(store, c, i));
    }

    /** QuestionModel (chat/onemgquestions): the question with the doctor's kept answer marked in it. */
    static JsonObject questionModel(ChatStore store, ChatStore.Conversation c, int i) {
        JsonObject q = store.dreQuestions.get(i);
        JsonObject kept = c.dreAnswers.get(q.get("id").getAsString());
        JsonArray values = new JsonArray();
        for (JsonElement e : q.has("options") ? q.getAsJsonArray("options") : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            boolean on = kept != null && kept.has("selected") && kept.getAsJsonArray("selected").contains(o.get("id"));
            values.add(Reply.obj("id", o.get("id").getAsString(), "name", o.get("name").getAsString(), "selected", on));
        }
        JsonObject option = Reply.obj("header", q.has("options") ? "Pick all that apply" : null, "values", values);
        if ("FREE_TEXT".equals(q.get("type").getAsString())) {
            option.add("free_text", Reply.obj("placeholder", q.get("placeholder").getAsString(),
                    "text", kept != null && kept.has("free_text") ? kept.get("free_text").getAsString() : null));
        }
        if (q.has("other")) {
            JsonObject other = q.getAsJsonObject("other").deepCopy();
            if (kept != null && kept.has("other")) other.add("text", kept.get("other"));
            option.add("other", other);
        }
        JsonObject question = Reply.obj("id", q.get("id").getAsString(), "type", q.get("type").getAsString(),
                "header", Reply.obj("text", q.get("text").getAsString()), "option", option);
        return Reply.obj("index_title", "Question " + (i + 1) + " of " + store.dreQuestions.size(),
                "next", i + 1 < store.dreQuestions.size(), "previous", i > 0, "show_submit_button", true, "question", question);
    }

    static Reply success(String message) {
        return Reply.json(Reply.obj("success", message));
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(400, "Not a message id: " + s);
        }
    }

    static ChatStore.Conversation conversation(ChatStore store, String id) {
        ChatStore.Conversation c = store.conversation(id);
        if (c == null) throw Reply.fail(404, "No such consultation: " + id);
        return c;
    }

    static ChatStore.Conversation ownConversation(ChatStore store, BackendState.Doctor d, String id) {
        ChatStore.Conversation c = conversation(store, id);
        if (!c.doctorGuid.equals(d.guid)) throw Reply.fail(403, "This consultation is not yours.");
        return c;
    }

    static String reasonText(ChatStore store, String value) {
        for (String[] r : store.erxReasons) if (r[0].equals(value)) return r[1];
        return null;
    }

    static JsonObject messageJson(ChatStore.Message m, String baseUrl) {
        JsonObject o = Reply.obj("id", String.valueOf(m.id), "user_type", m.userType, "text", m.text,
                "date", m.date, "time", m.time);
        if (!m.attachments.isEmpty()) {
            JsonArray files = new JsonArray();
            for (ChatStore.Attachment a : m.attachments) {
                String url = baseUrl + "/attachments/" + a.name;
                JsonObject image = Reply.obj("url", url, "thumb", Reply.obj("url", url));
                files.add(Reply.obj("image_name", a.name, "image_type", a.type(), "image", Reply.obj("image", image)));
            }
            o.add("user_attachments", files);
        }
        if (m.doctorErx != null) o.add("doctor_erx", m.doctorErx);
        return o;
    }

    static JsonObject patientJson(ChatStore.Patient p) {
        return Reply.obj("id", p.id, "name", p.name, "age", p.age, "gender", p.gender, "city_name", p.cityName);
    }

    static void flags(JsonObject o, ChatStore.Conversation c) {
        boolean open = "open".equals(c.status);
        o.addProperty("show_bookmark_icon", true);
        o.addProperty("is_bookmarked", c.bookmarked);
        o.addProperty("spam_flag", !c.spam);
        o.addProperty("unspam_flag", c.spam);
        o.addProperty("reassign_flag", open && !c.reassignRequested && !c.videoCallCompleted());
        o.addProperty("mark_closed_flag", open);
    }

    /** The consultation lists' row (BackendState) follows the chat's actions: spam, status, bookmark. */
    static void follow(BackendState s, ChatStore.Conversation c) {
        BackendState.Consultation row = s.consultation(c.id);
        if (row == null) return;
        row.spam = c.spam;
        row.status = c.status;
        row.bookmarked = c.bookmarked;
    }

    /** The chat's header: the patient's name, and "age, gender[, city]" as the chat screen writes it. */
    static void header(JsonObject o, ChatStore.Conversation c) {
        ChatStore.Patient p = c.patient();
        if (p == null) return;
        o.addProperty("title", p.name);
        o.addProperty("subtitle", p.age + ", " + p.gender + (p.cityName == null ? "" : ", " + p.cityName));
    }

    static void details(JsonObject o, ChatStore.Conversation c, ChatStore store, BackendState s, String baseUrl) {
        ChatStore.Patient p = c.patient();
        JsonObject conv = Reply.obj("patient_name", p == null ? null : p.name,
                "patient_age", p == null ? null : p.age, "patient_gender", p == null ? null : p.gender,
                "city_name", p == null ? null : p.cityName);
        flags(conv, c);
        o.add("conversation", conv);
        o.add("status", Reply.obj("status", c.status,
                "message", c.closedReason == null ? null : "Closed: " + reasonText(store, c.closedReason)));
        o.add("channel_details", Reply.obj("private_channel_name", c.channelName(), "event_name", ChatStore.EVENT_NAME));
        JsonArray reasons = new JsonArray();
        for (String[] r : store.erxReasons) reasons.add(Reply.obj("value", r[0], "display_value", r[1]));
        o.add("erx_reasons", reasons);
        o.addProperty("patient_editable", c.patientEditable);
        o.addProperty("dre", c.dre);
        o.addProperty("is_video", c.video);
        boolean open = "open".equals(c.status);
        BackendState.Consultation row = s.consultation(c.id);
        o.addProperty("is_loading", open && c.messages.isEmpty());
        o.addProperty("is_attachment_enabled", open && !c.spam);
        o.addProperty("mode", c.video ? "video" : row != null && row.audio ? "call" : "chat");
        String link = baseUrl + "/conversations/" + c.id;
        o.addProperty("consultation_link", link);
        if (!open) o.addProperty("feedback_link", link + "#feedback");
    }
}
