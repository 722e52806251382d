/*
 * Computes, once per process, a URL-safe Base64 digest of the app's signing certificate. The work
 * runs in the static initializer of the nested holder class, so it happens on the holder's first
 * use. The result is kept as a constant that stays null whenever it can't be computed.
 */
package app.support;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import app.log.DebugLog;

/**
 * Some info about the basic signature.
 * 
 */
public class AppSignature {
    public static final int reserved = 0;

    /**
     * Java initializes this nested class only when it is first touched, so the package lookup
     * waits until the signature is first read.
     */
    public static class SignatureHolder {
        /** URL-safe Base64 digest of the single signing certificate, or {@code null}. */
        public static final String signature;

        static {
            int reserved = AppSignature.reserved;
            String base64Signature = null;
            try {
                PackageInfo info = PackageUtil.getPackageManager().getPackageInfo(
                        DebugLog.getContext().getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = info == null ? null : info.signatures;
                // Only a package with exactly one certificate is digested; zero or several leave
                // the value null.
                if (signatures != null && signatures.length != 0 && signatures.length <= 1) {
                    byte[] digest = DebugLog.digest(signatures[0].toByteArray());
                    base64Signature = Base64.encodeToString(digest, //
                            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                }
            }
            catch (Exception ex) {
            }
            // Any exception thrown by the lookup or the digest is swallowed, so the constant ends
            // up null.
            signature = base64Signature;
        }
    }
}
