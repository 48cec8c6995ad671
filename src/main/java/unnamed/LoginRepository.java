package unnamed;


import io.reactivex.Single;

/**
 * Password login against the backend.
 */
public interface LoginRepository {
    Single<LoginResponse> login(String phoneNumber, String password);
}
