/*
 * Sends a password reset as one JSON body through a token PUT request. The request is built lazily
 * inside a Completable, so nothing goes out until it is subscribed. Both public calls share post,
 * which adds tnc_accepted only when a terms answer is given.
 */
package unnamed;


import io.reactivex.Completable;
import org.json.JSONObject;


/**
 * Posts the new password to /doctor/reset_password; with the terms shown, also whether they were
 * accepted.
 */
public final class ResetRepositoryImpl implements ResetRepository {
    @Override
    public Completable reset(String password, String resetToken) {
        return post(password, resetToken, null);
    }

    @Override
    public Completable resetWithTnc(String password, String resetToken, boolean tncAccepted) {
        return post(password, resetToken, tncAccepted);
    }

    private Completable post(String password, String resetToken, Boolean tncAccepted) {
        return Completable.fromCallable(() -> {
            JSONObject body = new JSONObject();
            body.put("reset_token", resetToken);
            body.put("password", password);
            if (tncAccepted != null) {
                body.put("tnc_accepted", tncAccepted.booleanValue());
            }
            // The Completable drops the callable's value; an exception from building or executing
            // the request becomes its error.
            return ResponseBodyReader.instance.executeRequest(
                    RequestFactory.INSTANCE.buildTokenPutRequest(ApiEndpoints.resetPasswordUrl, body.toString()));
        });
    }
}
