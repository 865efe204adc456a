// Stand-in for the Linphone SDK 4.x org.linphone.mediastream.Log: varargs logging to android.util.Log.
package org.linphone.mediastream;

/**
 * Each call joins its arguments' texts into one message; a Throwable among them is logged with its
 * stack trace instead of being joined.
 */
public final class Log {

    private static final String TAG = "Linphone";

    private Log() {
    }

    public static void d(Object... objects) {
        android.util.Log.d(TAG, text(objects), throwable(objects));
    }

    public static void i(Object... objects) {
        android.util.Log.i(TAG, text(objects), throwable(objects));
    }

    public static void w(Object... objects) {
        android.util.Log.w(TAG, text(objects), throwable(objects));
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, text(objects), throwable(objects));
    }

    private static String text(Object[] objects) {
        StringBuilder sb = new StringBuilder();
        if (objects != null) {
            for (Object o : objects) {
                if (!(o instanceof Throwable)) sb.append(o);
            }
        }
        return sb.toString();
    }

    private static Throwable throwable(Object[] objects) {
        if (objects != null) {
            for (Object o : objects) {
                if (o instanceof Throwable) return (Throwable) o;
            }
        }
        return null;
    }
}
