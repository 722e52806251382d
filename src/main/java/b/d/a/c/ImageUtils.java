package b.d.a.c;

import android.net.Uri;

import b.f.a.l.f_2;
import b.f.a.l.i_2;
import b.f.a.l.k_2;
import b.f.a.l.l_2;
import b.f.a.l.u.c0.ArrayPool;
import b.f.a.l.w.c.RecyclableBufferedInputStream;
import b.g.b.b.i.CctTransportBackend;
import b.g.b.b.i.c_2;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public final class ImageUtils {

    /**
     * Returns -1 for a null stream or when no parser reports an orientation.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // Parsers read the header and then reset, so streams without mark support are wrapped in a
        // buffered stream. The mark limit is 5 MiB (5242880 bytes).
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        inputStream.mark(5242880);
        return getOrientationFromParsers(list, new i_2(inputStream, byteArrayPool));
    }

    public static int getOrientationFromParsers(List<ImageHeaderParser> list, k_2 reader) throws IOException {
        int size = list.size();
        // Parsers are tried in list order; the first that does not return -1 wins. An empty list
        // gives -1.
        for (int index = 0; index < size; index++) {
            int orientation = reader.a(list.get(index));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        inputStream.mark(5242880);
        return getImageTypeFromParsers(list, new f_2(inputStream));
    }

    public static ImageHeaderParser.ImageType getImageTypeFromParsers(List<ImageHeaderParser> list, l_2 reader) throws IOException {
        int size = list.size();
        for (int index = 0; index < size; index++) {
            ImageHeaderParser.ImageType type = reader.a(list.get(index));
            // The first known type wins; an empty list or all-unknown results give UNKNOWN.
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static boolean isValidSize(int width, int height) {
        // Integer.MIN_VALUE in either dimension fails. The limits are inclusive: 512x384 passes,
        // 513x1 fails.
        return (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE || width > 512 || height > 384) ? false : true;
    }

    /**
     * str must be as long as str2 or one char longer; for example, "ace" and "bd" give "abcde".
     */
    public static String interleave(String str, String str2) {
        int length = str.length() - str2.length();
        if (length < 0 || length > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(str.length() + str2.length());
        for (int index = 0; index < str.length(); index++) {
            sb.append(str.charAt(index));
            if (str2.length() > index) {
                sb.append(str2.charAt(index));
            }
        }
        return sb.toString();
    }

    /**
     * With maxAttempts below 1 the function runs once and redirects are not followed. Otherwise at
     * most maxAttempts calls are made: with 3 the loop stops after the third, even if that
     * response is itself a redirect.
     */
    public static <TInput, TResult, TException extends Throwable> TResult executeWithRedirects(int maxAttempts, TInput input, c_2<TInput, TResult, TException> function, b.g.b.b.j.q.a<TInput, TResult> retryStrategy) {
        if (maxAttempts < 1) {
            return (TResult) function.a(input);
        }
        TResult result;
        do {
            result = (TResult) function.a(input);
            CctTransportBackend.HttpRequest request = (CctTransportBackend.HttpRequest) input;
            CctTransportBackend.HttpResponse response = (CctTransportBackend.HttpResponse) result;
            URL redirectUrl = response.redirectUrl;
            if (redirectUrl != null) {
                logDebug("CctTransportBackend", "Following redirect to: %s", redirectUrl);
                // The redirected request keeps the other two fields of the previous request and
                // changes only the URL.
                input = (TInput) new CctTransportBackend.HttpRequest(response.redirectUrl, request.b, request.c);
            } else {
                input = null;
            }
        } while (input != null && --maxAttempts >= 1);
        return result;
    }

    public static void checkArgument(boolean z, String str) {
        if (!z) {
            throw new IllegalArgumentException(str);
        }
    }

    public static String withTag(String str) {
        return "TransportRuntime." + str;
    }

    public static void logDebug(String str, String str2, Object obj) {
        withTag(str);
        String.format(str2, obj);
    }
}
