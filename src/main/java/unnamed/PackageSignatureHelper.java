/*
 * Computes the SHA-1 digest of an installed package's signing certificate, returning null when it
 * cannot give a single answer.
 */
package unnamed;

import com.google.android.gms.common.wrappers.Wrappers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PackageSignatureHelper {
    public static byte[] getSignatureSha1(Context context, String packageName) throws PackageManager.NameNotFoundException {
        Signature[] signatureArr = Wrappers.packageManager(context).getPackageInfo(packageName, 64).signatures;
        // Zero or several signatures yield null instead of picking one; an unknown package name
        // throws NameNotFoundException from the lookup.
        if (signatureArr == null || signatureArr.length != 1) {
            return null;
        }
        MessageDigest messageDigest = getMessageDigest("SHA1");
        if (messageDigest != null) {
            return messageDigest.digest(signatureArr[0].toByteArray());
        }
        return null;
    }

    /**
     * Asks for the algorithm up to two times and returns null if every attempt throws
     * NoSuchAlgorithmException, so callers must handle null.
     */
    public static MessageDigest getMessageDigest(String algorithm) {
        for (int i = 0; i < 2; i++) {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance(algorithm);
                if (messageDigest != null) {
                    return messageDigest;
                }
            } catch (NoSuchAlgorithmException ignored) {
            }
        }
        return null;
    }
}
