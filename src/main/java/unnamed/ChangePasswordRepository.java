package unnamed;

import io.reactivex.Single;

/**
 * Changes the signed-in doctor's password; the answer carries success, or an error and its message.
 */
public interface ChangePasswordRepository {
    Single<ResponseWrapper> changePassword(String oldPassword, String newPassword);
}
