package sow.log;

import android.util.Log;

import java.util.Locale;

public class SanLog {
  /**
   * Log.ASSERT is 7, so the default of 10 is above every priority: all levelled methods, wtf
   * included, are silent until setLevel lowers it.
   */
  public static int level = Log.ASSERT + 3;

  public static void v(String tag, String msg) {
    // A call logs only when level <= its priority, e.g. setLevel(Log.DEBUG) enables d, i, w, e and
    // wtf but not v.
    if (level > Log.VERBOSE) return;
    // Messages are prefixed with the calling thread's id, e.g. "[12] msg".
    Log.v("SAN." + tag, String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), msg));
  }

  public static void d(String tag, String msg) {
    if (level > Log.DEBUG) return;
    Log.d("SAN." + tag, String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), msg));
  }

  public static void d(String tag, String msg, Throwable t) {
    if (level > Log.DEBUG) return;
    Log.d("SAN." + tag, String.format(Locale.US, "[%d] %s - %s", Thread.currentThread().getId(), msg, Log.getStackTraceString(t)));
  }

  /**
   * With a Throwable as the only extra argument, Java picks the non-varargs overload above. This
   * form adds no thread id prefix.
   */
  public static void d(String tag, String format, Object... args) {
    if (level > Log.DEBUG) return;
    Log.d("SAN" + "." + tag, String.format(Locale.US, format, args));
  }

  public static void i(String tag, String msg) {
    if (level > Log.INFO) return;
    Log.i("SAN." + tag, String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), msg));
  }

  public static void w(String tag, String msg) {
    if (level > Log.WARN) return;
    Log.w("SAN." + tag, String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), msg));
  }

  public static void w(String tag, Throwable t) {
    if (level > Log.WARN) return;
    Log.w("SAN." + tag, Log.getStackTraceString(t));
  }

  public static void w(String tag, String msg, Throwable t) {
    if (level > Log.WARN) return;
    Log.w("SAN." + tag, String.format(Locale.US, "[%d] %s - %s", Thread.currentThread().getId(), msg, Log.getStackTraceString(t)));
  }

  public static void e(String tag, String msg) {
    if (level > Log.ERROR) return;
    Log.e("SAN." + tag, String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), msg));
  }

  public static void e(String tag, Throwable t) {
    if (level > Log.ERROR) return;
    Log.e("SAN." + tag, Log.getStackTraceString(t));
  }

  public static void e(String tag, String msg, Throwable t) {
    if (level > Log.ERROR) return;
    Log.e("SAN." + tag, String.format(Locale.US, "[%d] %s - %s", Thread.currentThread().getId(), msg, Log.getStackTraceString(t)));
  }

  public static void wtf(String tag, String msg, Throwable t) {
    if (level > Log.ASSERT) return;
    Log.wtf("SAN." + tag, msg + Log.getStackTraceString(t));
  }

  /**
   * Ignores level and always logs.
   */
  public static void info(String msg) {
    Log.i("SAN.Info", msg);
  }

  public static void setLevel(int lvl) {
    level = lvl;
  }

  public static boolean isDebugEnabled() {
    return level <= Log.DEBUG;
  }
}
