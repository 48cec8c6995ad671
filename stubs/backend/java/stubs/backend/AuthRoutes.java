// Backend stand-in for tests, not the real server: an in-memory HTTP server for the doctors' API.
// Start (API.md; default port 8765): java -cp $(cat target/cp.txt):target/backend-classes:stubs/backend/resources stubs.backend.BackendServer [port]
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Sign-in area: login, OTP, password reset and change, logout, the post-login init call, the
 * doctor/specialities call and device registration. File references are to src/main/java.
 *
 * Methods: nearly every write in the app goes through RequestFactory's builder.g(body)
 * (buildTokenPutRequest, buildAuthPutRequest, buildPlatformPostRequest and the multipart upload,
 * RequestFactory.java:92-117,158), and builder.f(body) only in the unused buildAuthPostRequest.
 * Whether the obfuscated g is OkHttp's put or post cannot be told from the code, so each write
 * here answers both POST and PUT; API.md names POST as the one to use.
 *
 * Answers: parsed calls (login, send/verify OTP, change password) answer 200 with the form the
 * parsers read: {"success": true, ...} or {"success": false, "error": "..."}; a rejected call the
 * app runs as a Completable (reset password: PasswordResetPresenter.java:54,104, body not read)
 * answers 400 with {"success": false, "error": "..."}, which ResponseBodyReader turns into an
 * HttpException carrying the message (ResponseBodyReader.java:48-51). Session calls without a
 * valid phone_access_token answer 403 (BackendState.requireDoctor).
 */
public final class AuthRoutes {
    private AuthRoutes() {
    }

    static final String WRITE = "POST|PUT";

    public static void register(Router r, BackendState s) {
        // ApiEndpoints.java:23 doctorLoginUrl. Client: the missing LoginRepositoryImpl
        // (LoginPresenter.java:19,64: login(phone, password) -> LoginResponse). Answer read by
        // LoginResponseParser.java:21-49: "error" first (-> status error, message), then "success"
        // true with "phone_access_token" and "doctor_guid". Request chosen here: JSON
        // {"phone_number", "password"} (same key as send_otp, OtpRepository.java:38).
        r.on(WRITE, "/doctor_login", call -> {
            String phone = call.required("phone_number").trim();
            String password = call.required("password");
            BackendState.Doctor d = s.doctorByPhone(phone);
            if (d != null && d.password == null) {
                return loginError("You have not created a password yet. Tap 'Create password' to set one.");
            }
            if (d == null || !d.password.equals(password)) {
                return loginError("The phone number or password you entered is incorrect.");
            }
            String token = s.openSession(d);
            return Reply.ok("phone_access_token", token, "doctor_guid", d.guid);
        });

        // ApiEndpoints.java:20 sendOtpUrl. Request: OtpRepository.java:28-42, buildTokenPutRequest
        // with {"phone_number": "..."} and the app-key Authorization only (no session). Answer read
        // by the missing OtpResponseParser into Resource(wrapper{status, message}, items):
        // PhoneVerificationPresenter.java:154-198 and ForgotPasswordPresenterImpl.kt:38-57 need a
        // success status with an items list ("operators", LoginActivity.java:240), or an error
        // status with a message. Resending simply calls this again and replaces the OTP.
        r.on(WRITE, "/doctor/send_otp", call -> {
            String phone = call.required("phone_number").trim();
            BackendState.Doctor d = s.doctorByPhone(phone);
            if (d == null) {
                return Reply.json(Reply.obj("success", false,
                        "error", "This phone number is not registered with us."));
            }
            s.issueOtp(phone);
            JsonArray operators = new JsonArray();
            for (String op : s.otpOperators()) operators.add(op);
            return Reply.ok("message", "An OTP has been sent to " + mask(phone) + ".",
                    "operators", operators);
        });

        // ApiEndpoints.java:21 verifyOtpUrl. Client: the missing VerificationRepositoryImpl
        // (PhoneVerificationPresenter.java:35: verify(otp, phoneNumber) -> OtpVerifyResponse).
        // Answer read at PhoneVerificationPresenter.java:106-152: wrapper status/message, then on
        // success getToken() (the reset token, must be non-null) and getFlag(), which LoginActivity
        // passes as tncRequired (LoginActivity.java:133, CreatePasswordFragment.kt:51).
        // Chosen: request {"phone_number", "otp"}; answer "reset_token" and "tnc_required".
        r.on(WRITE, "/doctor/verify_otp", call -> {
            String phone = call.required("phone_number").trim();
            String otp = call.required("otp").trim();
            BackendState.Doctor d = s.doctorByPhone(phone);
            if (d == null) {
                return Reply.json(Reply.obj("success", false,
                        "error", "This phone number is not registered with us."));
            }
            if (!s.hasPendingOtp(phone)) {
                return Reply.json(Reply.obj("success", false,
                        "error", "No OTP is pending for this number. Please request a new OTP."));
            }
            if (!s.consumeOtp(phone, otp)) {
                return Reply.json(Reply.obj("success", false,
                        "error", "The OTP you entered is incorrect."));
            }
            return Reply.ok("message", "OTP verified.",
                    "reset_token", s.issueResetToken(phone),
                    "tnc_required", !d.tncAccepted);
        });

        // ApiEndpoints.java:22 resetPasswordUrl. Client: the missing ResetRepositoryImpl,
        // reset(password, resetToken) and resetWithTnc(password, resetToken, tncAccepted), both
        // Completable (PasswordResetPresenter.java:54,104), so only the HTTP status counts.
        // Chosen: request {"reset_token", "password", "tnc_accepted": true (only with the terms)};
        // 200 on success; 400 + error for an unknown/used token, a bad password, missing terms.
        r.on(WRITE, "/doctor/reset_password", call -> {
            String token = call.required("reset_token");
            String password = call.required("password");
            String phone = s.resetTokenPhone(token);
            BackendState.Doctor d = s.doctorByPhone(phone);
            if (phone == null || d == null) {
                throw Reply.fail(400, "This password reset request has expired. Please request a new OTP.");
            }
            if (password.length() < 6 || password.length() > 20) {
                throw Reply.fail(400, "The password must be 6 to 20 characters long.");
            }
            Boolean tnc = call.paramBool("tnc_accepted");
            if (!d.tncAccepted && !Boolean.TRUE.equals(tnc)) {
                throw Reply.fail(400, "Please accept the terms and conditions.");
            }
            boolean created = d.password == null;
            d.password = password;
            if (Boolean.TRUE.equals(tnc)) d.tncAccepted = true;
            s.useResetToken(token);
            return Reply.ok("message", created ? "Your password has been created." : "Your password has been reset.");
        });

        // ApiEndpoints.java:40 changePasswordUrl. Client: the missing ChangePasswordRepositoryImpl
        // (ChangePasswordPresenter.java:29: changePassword(old, new) -> ResponseWrapper). Answer
        // read at ChangePasswordPresenter.java:151-186: success, or error with a message.
        // Chosen: buildAuthPutRequest (session header) with {"old_password", "new_password"}.
        r.on(WRITE, "/doctor/change_password", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            String oldPassword = call.required("old_password");
            String newPassword = call.required("new_password");
            if (d.password == null || !d.password.equals(oldPassword)) {
                return Reply.json(Reply.obj("success", false, "error", "Your current password is incorrect."));
            }
            if (newPassword.length() < 6 || newPassword.length() > 20) {
                return Reply.json(Reply.obj("success", false, "error", "The new password must be 6 to 20 characters long."));
            }
            d.password = newPassword;
            return Reply.ok("message", "Your password has been changed.");
        });

        // ApiEndpoints.java:24 logoutUrl. Client: the missing DoctorRepositoryImpl.logout()
        // (HomePresenterImpl.kt:70-76; success and error both go on to login). Ends only the
        // session whose token the request carries. Chosen: POST with the session header, no body.
        r.on(WRITE + "|DELETE", "/doctor/logout", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            s.endSession(BackendState.sessionToken(call));
            return Reply.ok("message", "Signed out.", "doctor_guid", d.guid);
        });

        // ApiEndpoints.java:94 IipUrls.iipInitUrl. Client: the missing DoctorPresenter
        // (DoctorOptionPageActivity.kt:89). Answer is InitModel (novo/InitModel.java:9-60):
        // impact_india_program (String: the programme page URL, served by PageRoutes),
        // show_impact_india_enrol (String "true"/"false": not yet enrolled), doctor_info
        // {speciality, name, email, profile_pic, phone_number}, consultation (boolean).
        r.get("/iip/doctor/init", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            return Reply.json(Reply.obj(
                    "impact_india_program", call.baseUrl() + PageRoutes.IIP_PROGRAM_PATH,
                    "show_impact_india_enrol", String.valueOf(!d.iipEnrolled),
                    "doctor_info", Reply.obj(
                            "speciality", d.speciality,
                            "name", d.name,
                            "email", d.email,
                            "profile_pic", picUrl(call, d.profilePic),
                            "phone_number", d.phoneNumber),
                    "consultation", d.consultation));
        });

        // ApiEndpoints.java:25 specialitiesUrl. Client: the missing DoctorRepositoryImpl.getDoctor
        // (HomePresenterImpl.kt:37-44,95-120 reads doctor.doctorInfo and doctor.specialities).
        // Answer is doctor/Doctor.java read by Gson with lower-case-with-underscores names
        // (RetrofitHandler.kt's policy; Doctor.java has no name annotations):
        // doctor_info{email, name, phone_number, profile_pic, speciality} (Doctor.java:36-46),
        // premium{new_queries_count (String), query_count (int)} (Doctor.java:94-98),
        // specialities[{second_opinion_id, name, new_queries_count (String), status
        // ("active"/"offline", AvailabilityStatus.java:9-10), queries_count{paid, free, total}
        // (Strings, NewQueriesCount.java:17-19)}] (Speciality.java:18-32).
        r.get("/doctor/specialities", call -> {
            BackendState.Doctor d = s.requireDoctor(call);
            s.recountSpecialities(d); // counts from the consultations (ConsultationRoutes)
            JsonArray list = new JsonArray();
            for (BackendState.DoctorSpeciality ds : d.specialities) {
                BackendState.Speciality sp = s.speciality(ds.id);
                list.add(Reply.obj(
                        "second_opinion_id", ds.id,
                        "name", sp == null ? null : sp.name,
                        "status", ds.status,
                        "new_queries_count", String.valueOf(ds.newQueriesCount),
                        "queries_count", Reply.obj(
                                "paid", String.valueOf(ds.paidQueries),
                                "free", String.valueOf(ds.freeQueries),
                                "total", String.valueOf(ds.paidQueries + ds.freeQueries))));
            }
            return Reply.json(Reply.obj(
                    "doctor_info", Reply.obj(
                            "email", d.email,
                            "name", d.name,
                            "phone_number", d.phoneNumber,
                            "profile_pic", picUrl(call, d.profilePic),
                            "speciality", d.speciality),
                    "premium", Reply.obj(
                            "new_queries_count", String.valueOf(d.premiumNewQueriesCount),
                            "query_count", d.premiumQueryCount),
                    "specialities", list));
        });

        // ApiEndpoints.java:61 devicesUrl (apps host). Request: AuthTokenManager.java:52-82,
        // buildPlatformPostRequest (RequestFactory.java:110-117: platform headers, no
        // Authorization) with the device JSON; the answer is not read. Key names come from the
        // missing DeviceParamKeys; chosen: os_version, platform, app_version, device_id,
        // gcm_token, email, phone_number, app_key. The doctor is found by a session header if one
        // is sent, else by phone_number.
        r.on(WRITE, "/apps/devices", call -> {
            JsonObject params = call.json();
            if (params.size() == 0) {
                for (java.util.Map.Entry<String, String> e : call.form().entrySet()) {
                    params.addProperty(e.getKey(), e.getValue());
                }
            }
            if (params.size() == 0) throw Reply.fail(400, "Missing device details");
            BackendState.Doctor d = s.doctorForToken(BackendState.sessionToken(call));
            if (d == null) d = s.doctorByPhone(call.param("phone_number"));
            BackendState.Device device = s.registerDevice(params, d == null ? null : d.guid);
            return Reply.ok("device_id", device.key);
        });
    }

    private static Reply loginError(String message) {
        return Reply.json(Reply.obj("success", false, "error", message));
    }

    /** "9876543210" -> "98******10". */
    static String mask(String phone) {
        if (phone.length() < 5) return phone;
        return phone.substring(0, 2) + "*".repeat(phone.length() - 4) + phone.substring(phone.length() - 2);
    }

    /** Seed pictures may be paths on this server ("/images/x.png"); they are made absolute. */
    static String picUrl(Call call, String pic) {
        if (pic == null || pic.isEmpty()) return pic;
        return pic.startsWith("/") ? call.baseUrl() + pic : pic;
    }
}
