/*
 * Thin static wrapper over android.util.Log. It filters by one process-wide level and prefixes
 * every tag with "SAN.", and most messages also carry the calling thread's id. A call is dropped
 * when level is above its priority, so setLevel decides what reaches logcat. The long-named
 * methods forward to the short ones; info(String), report and the varargs error write their own
 * output.
 */
package sow.log;

import android.util.Log;

import java.util.Locale;

public class Logger {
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
    // msg is passed as an argument to "%s", not used as the format, so percent signs in it print
    // as they are.
    Log.d("SAN." + tag, String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), msg));
  }

  public static void d(String tag, String msg, Throwable t) {
    if (level > Log.DEBUG) return;
    // The stack trace is appended after " - " within the same message, so it stays one entry with
    // the thread prefix.
    Log.d("SAN." + tag, String.format(Locale.US, "[%d] %s - %s", Thread.currentThread().getId(), msg, Log.getStackTraceString(t)));
  }

  /**
   * With a Throwable as the only extra argument, Java picks the non-varargs overload above. This
   * form adds no thread id prefix.
   */
  public static void d(String tag, String format, Object... args) {
    if (level > Log.DEBUG) return;
    // format must be a valid format string for args, because String.format throws
    // IllegalFormatException otherwise.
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
    // The Throwable-only forms log just the stack trace, with no thread id and no message.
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
    // msg and the stack trace are joined with no separator between them.
    Log.wtf("SAN." + tag, msg + Log.getStackTraceString(t));
  }

  /**
   * Ignores level and always logs.
   */
  public static void info(String msg) {
    Log.i("SAN.Info", msg);
  }

  public static void debug(String tag, String msg) {
    d(tag, msg);
  }

  public static void debug(String tag, String msg, Throwable t) {
    d(tag, msg, t);
  }

  public static void log(String msg) {
    d("Log", msg);
  }

  public static void log(String tag, String msg) {
    d(tag, msg);
  }

  /**
   * args is a plain array here; passing it to the varargs d makes its elements the format
   * arguments, not one array argument.
   */
  public static void logFormat(String tag, String format, Object[] args) {
    d(tag, format, args);
  }

  public static void verbose(String tag, String msg) {
    v(tag, msg);
  }

  public static void info(String tag, String msg) {
    i(tag, msg);
  }

  public static void warn(String tag, String msg) {
    w(tag, msg);
  }

  public static void error(String tag, String msg) {
    e(tag, msg);
  }

  public static void error(String tag, Throwable t) {
    e(tag, t);
  }

  public static void error(String tag, String msg, Throwable t) {
    e(tag, msg, t);
  }

  public static void error(String tag, String format, Object... args) {
    // Formatted with no thread id, and it has the same format-string precondition as the varargs
    // d.
    if (level > Log.ERROR) return;
    Log.e("SAN." + tag, String.format(Locale.US, format, args));
  }

  public static void logException(String tag, Throwable t) {
    e(tag, t);
  }

  /**
   * A failed check: logged as an error with its stack, whatever the level.
   */
  public static void report(String tag, String msg, Throwable t) {
    // Uses Log.e's Throwable overload, so the platform prints the stack instead of this class
    // formatting it.
    Log.e("SAN." + tag, msg, t);
  }

  public static void setLevel(int lvl) {
    // Any int is taken. For example, Log.VERBOSE (2) enables every levelled call, and any value
    // above 7 silences them all.
    level = lvl;
  }

  public static boolean isDebugEnabled() {
    // True when debug calls would log, that is, level 3 or lower; isDebug and isDebugging return
    // the same.
    return level <= Log.DEBUG;
  }

  public static boolean isDebug() {
    return isDebugEnabled();
  }

  public static boolean isDebugging() {
    return isDebugEnabled();
  }
}
