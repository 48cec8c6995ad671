package unnamed;


import io.reactivex.Single;
import org.json.JSONObject;


/**
 * Posts the phone number and password to /doctor_login and parses the answer.
 */
public final class LoginRepositoryImpl implements LoginRepository {
    @Override
    public Single<LoginResponse> login(String phoneNumber, String password) {
        return Single.fromCallable(() -> {
            JSONObject body = new JSONObject();
            body.put("phone_number", phoneNumber);
            body.put("password", password);
            String response = ResponseBodyReader.instance.executeRequest(
                    RequestFactory.INSTANCE.buildTokenPutRequest(ApiEndpoints.doctorLoginUrl, body.toString()));
            return LoginResponseParser.instance.parseLoginResponse(response);
        });
    }
}
