/*
 * Static helpers used across the program: the current time as text, copying a byte range out of an
 * array, and ICS_Log, which forwards each call unchanged to android.util.Log at the same level.
 */
package ICommon;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class tools {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The current time, as a formatted date and time when isFormat is true, else as the
     * milliseconds since the epoch.
     */
    public static String getTime(boolean isFormat) {
        long now = System.currentTimeMillis();
        if(isFormat) {
            // A new SimpleDateFormat is built on each call because SimpleDateFormat is not
            // thread-safe, and Locale.US keeps the digits ASCII whatever the device locale is.
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(now));
        }
        return String.valueOf(now);
    }

    /**
     * Returns count bytes of src starting at begin.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        // A negative count throws NegativeArraySizeException here.
        byte[] bs = new byte[count];
        // If begin + count runs past src.length, arraycopy throws IndexOutOfBoundsException, so
        // callers must check the range first.
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * Only the verbose, debug, info and error levels are wrapped.
     */
    public static class ICS_Log {
        public static void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        public static void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public static void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        public static void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    }
}
