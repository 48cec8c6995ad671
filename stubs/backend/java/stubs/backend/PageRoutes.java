// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The web pages the sign-in area opens in WebViews, built from the state: the sign-up page
 * (site host), the Impact India Programme page named by /iip/doctor/init, the terms and about
 * pages and the doctor profile (api host), and the doctors' pictures. File references are to
 * src/main/java. The pages call the app's JavaScript bridge "Callback" where the app expects it;
 * under Robolectric no script runs, so a test posts the form itself and calls the bridge method.
 */
public final class PageRoutes {
    private PageRoutes() {
    }

    public static final String SIGNUP_PATH = "/webview/iip/doctors/signup";
    public static final String IIP_PROGRAM_PATH = "/webview/iip/doctors/program";
    public static final String IIP_ENROL_PATH = "/webview/iip/doctors/enrol";

    public static void register(Router r, BackendState s) {
        // ApiEndpoints.java:93 iipSignupUrl, opened by NovoSignupActivity with a "Callback" bridge
        // whose setPhoneAccessToken(json) reads "phone_access_token" (NovoSignupActivity.java:
        // 122-128). GET shows the form; POST (form or JSON) creates the doctor and a session.
        r.get(SIGNUP_PATH, call -> Reply.html(signupForm(s, call, "")));

        r.on("POST", SIGNUP_PATH, call -> {
            String name = trim(call.param("name"));
            String phone = trim(call.param("phone_number"));
            String email = trim(call.param("email"));
            String password = call.param("password");
            String specialityId = trim(call.param("speciality_id"));
            String problem = null;
            if (name.isEmpty()) problem = "Please enter your name.";
            else if (!phone.matches("[0-9]{10}")) problem = "Please enter a 10 digit phone number.";
            else if (s.doctorByPhone(phone) != null) problem = "This phone number is already registered. Please login.";
            else if (password == null || password.length() < 6 || password.length() > 20)
                problem = "The password must be 6 to 20 characters long.";
            else if (!specialityId.isEmpty() && s.speciality(specialityId) == null)
                problem = "Unknown speciality.";
            else if (!Boolean.TRUE.equals(call.paramBool("tnc_accepted")))
                problem = "Please accept the terms and conditions.";
            boolean wantsJson = call.contentType().contains("json")
                    || (call.header("Accept") != null && call.header("Accept").contains("application/json"));
            if (problem != null) {
                if (wantsJson) throw Reply.fail(400, problem);
                return Reply.html(400, signupForm(s, call, problem));
            }
            BackendState.Doctor d = s.addDoctor(phone, password, name, email.isEmpty() ? null : email,
                    specialityId.isEmpty() ? null : specialityId);
            String token = s.openSession(d);
            String json = Reply.GSON.toJson(Reply.obj("phone_access_token", token));
            if (wantsJson) return Reply.ok("phone_access_token", token, "doctor_guid", d.guid);
            return Reply.html(page("Welcome",
                    "<p>Welcome, " + Reply.escapeHtml(d.name) + ". Your account is ready.</p>"
                            + "<pre id=\"result\">" + Reply.escapeHtml(json) + "</pre>"
                            + "<script>if (window.Callback) Callback.setPhoneAccessToken("
                            + Reply.GSON.toJson(json) + ");</script>"));
        });

        // The programme page: InitModel.impact_india_program points here (AuthRoutes). The app
        // loads it with the session Authorization header (DoctorOptionPageActivity.kt:317-321);
        // the enrol form carries the token on as a field, since a form post has no such header.
        r.get(IIP_PROGRAM_PATH, call -> {
            BackendState.Doctor d = pageDoctor(s, call);
            if (d == null) return Reply.html(403, page("Session expired", "<p>Please login again.</p>"));
            String token = pageToken(call);
            String body = d.iipEnrolled
                    ? "<p>" + Reply.escapeHtml(d.name) + ", you are enrolled in the Impact India Programme.</p>"
                    : "<p>" + Reply.escapeHtml(d.name) + ", join the Impact India Programme.</p>"
                    + "<form method=\"post\" action=\"" + IIP_ENROL_PATH + "\">"
                    + "<input type=\"hidden\" name=\"phone_access_token\" value=\"" + Reply.escapeHtml(token) + "\">"
                    + "<button id=\"enrol\" type=\"submit\">Enrol</button></form>";
            return Reply.html(page("Impact India Programme",
                    body + "<script>if (window.Callback) Callback.setTitle('Impact India Programme');</script>"));
        });

        // Enrolling: the page then calls Callback.enrolled() (DoctorOptionPageActivity.kt:392-405).
        r.on("POST", IIP_ENROL_PATH, call -> {
            BackendState.Doctor d = pageDoctor(s, call);
            if (d == null) return Reply.html(403, page("Session expired", "<p>Please login again.</p>"));
            d.iipEnrolled = true;
            return Reply.html(page("Enrolled",
                    "<p id=\"enrolled\">" + Reply.escapeHtml(d.name) + ", you are now enrolled.</p>"
                            + "<script>if (window.Callback) Callback.enrolled();</script>"));
        });

        // ApiEndpoints.java:58-60: profile (guid, HomeActivity.kt:587-589), about and terms.
        r.get("/doctor/{guid}", call -> {
            BackendState.Doctor d = s.doctorByGuid(call.pathParam("guid"));
            if (d == null) return Reply.html(404, page("Not found", "<p>No such doctor.</p>"));
            StringBuilder sb = new StringBuilder();
            sb.append("<h2 id=\"name\">").append(Reply.escapeHtml(d.name)).append("</h2>");
            sb.append("<p id=\"speciality\">").append(Reply.escapeHtml(d.speciality)).append("</p><ul>");
            for (BackendState.DoctorSpeciality ds : d.specialities) {
                BackendState.Speciality sp = s.speciality(ds.id);
                sb.append("<li>").append(Reply.escapeHtml(sp == null ? ds.id : sp.name)).append("</li>");
            }
            sb.append("</ul>");
            return Reply.html(page("Doctor profile", sb.toString()));
        });
        r.get("/about", call -> Reply.html(page("About us",
                "<p>Doctors answer patients' questions online. " + s.doctors().size()
                        + " doctors are registered on this test server.</p>")));
        r.get("/tnc", call -> Reply.html(page("Terms and conditions",
                "<p>These are the terms a doctor accepts when creating a password or signing up"
                        + " on this test server.</p>")));

        // Doctors' pictures named by profile_pic in the seed ("/images/NAME.png"): a square of a
        // colour derived from the name, so Glide gets a real PNG.
        r.get("/images/{file}", call -> {
            String file = call.pathParam("file");
            if (!file.endsWith(".png")) throw Reply.fail(404, "No such image");
            int rgb = 0x808080 | (file.hashCode() & 0x7f7f7f); // a light colour per name
            return Reply.bytes(200, "image/png", solidPng(64, rgb));
        });
    }

    /** A size x size PNG of one RGB colour, written by hand (no AWT needed). */
    static byte[] solidPng(int size, int rgb) throws java.io.IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size);
        ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0); // 8-bit RGB
        chunk(png, "IHDR", ihdr.array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static String trim(String v) {
        return v == null ? "" : v.trim();
    }

    /** The session token of a page request: the Authorization header, else a field or query. */
    private static String pageToken(Call call) {
        String t = BackendState.sessionToken(call);
        return t != null ? t : call.param("phone_access_token");
    }

    private static BackendState.Doctor pageDoctor(BackendState s, Call call) {
        return s.doctorForToken(pageToken(call));
    }

    private static String signupForm(BackendState s, Call call, String problem) {
        StringBuilder opts = new StringBuilder("<option value=\"\">Choose</option>");
        for (BackendState.Speciality sp : s.specialities()) {
            opts.append("<option value=\"").append(Reply.escapeHtml(sp.id)).append("\">")
                    .append(Reply.escapeHtml(sp.name)).append("</option>");
        }
        return page("Sign up",
                (problem.isEmpty() ? "" : "<p id=\"error\" style=\"color:#b00\">" + Reply.escapeHtml(problem) + "</p>")
                        + "<form method=\"post\" action=\"" + SIGNUP_PATH + "\">"
                        + field("Name", "name", "text", call) + field("Phone number", "phone_number", "tel", call)
                        + field("Email", "email", "email", call) + field("Password", "password", "password", null)
                        + "<p><label>Speciality<br><select name=\"speciality_id\">" + opts + "</select></label></p>"
                        + "<p><label><input type=\"checkbox\" name=\"tnc_accepted\" value=\"true\">"
                        + " I accept the <a href=\"/tnc\">terms and conditions</a></label></p>"
                        + "<button id=\"signup\" type=\"submit\">Sign up</button></form>");
    }

    private static String field(String label, String name, String type, Call refill) {
        String value = refill == null || refill.param(name) == null ? "" : refill.param(name);
        return "<p><label>" + label + "<br><input type=\"" + type + "\" name=\"" + name + "\" value=\""
                + Reply.escapeHtml(value) + "\"></label></p>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + Reply.escapeHtml(title) + "</title></head><body style=\"font-family:sans-serif\">"
                + "<h1>" + Reply.escapeHtml(title) + "</h1>" + body + "</body></html>";
    }
}
