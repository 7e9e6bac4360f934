package hovn.app.utimetable.util.kd;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import hovn.app.utimetable.util.DirHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * Static logging facade: each level has a separate switch for LogCat output and for file output,
 * and both start off until the matching init method is called.
 */
public class LogUtil {

  private static String logFilePath = DirHelper.app_file_log;
  /**
   * the max size of log file, kb set to 1024 kb
   */
  private static int logFileSize = 1024;
  private static String TAG = "uTimeTable";
  // 日志信息写入文件时日志输出级别
  private static boolean allowV_F, allowD_F, allowI_F, allowW_F, allowE_F;
  enum Level {V, D, I, W, E}


  /**
   * Non-positive sizes are ignored, so the limit stays at its last positive value.
   */
  public static void initLogFileSize(int fileSize) {
    if (fileSize > 0) {
      logFileSize = fileSize;
    }
  }

  /**
   * Init log view level for logCat view. 设为1只输出错误信息，设为5输出全部级别，设为0全部关闭
   * @param logLevel [0-5]
   */
  public static void initLogLevel4LogCat(int logLevel) {
    // 下标0到4依次对应 E（ERROR）、W（WARN）、I（INFO）、D（DEBUG）和V（VERBOSE）
    boolean[] logArr = new boolean[] {false, false, false, false, false};
    // Index 0 is E and index 4 is V, so level n enables the n most severe levels. For example, 2
    // enables E and W. Values of 5 or more enable all five, and 0 or negative values disable all.
    for (int i = 0; i < Math.min(5, logLevel); i++) {
      logArr[i] = true;
    }
    allowV = logArr[4];
    allowD = logArr[3];
    allowI = logArr[2];
    allowW = logArr[1];
    allowE = logArr[0];
  }

  // LogCat 输出各级别日志的开关
  private static boolean allowV, allowD, allowI,
          allowW, allowE;

  /**
   * 日志信息写入文件时日志输出级别
   * @param logLevel 0-5
   */
  public static void initLogLevel4LogFile(int logLevel) {
    boolean[] logArr = new boolean[] {false, false, false, false, false};
    for (int i = 0; i < Math.min(5, logLevel); i++) {
      logArr[i] = true;
    }
    allowV_F = logArr[4];
    allowD_F = logArr[3];
    allowI_F = logArr[2];
    allowW_F = logArr[1];
    allowE_F = logArr[0];
  }

  /**
   * 开发过程中的临时调试入口，当前不输出任何内容
   */
  public static void dev(Object... objects) {
  }

  /**
   * 开发过程中的临时调试入口，当前不输出任何内容
   */
  public static void dev(Collection<Object> objs) {
    // Throws NullPointerException on a null collection, even though the varargs overload does
    // nothing.
    dev(objs.toArray());
  }

  /** Send a verbose log message. */
  public static void verbose(String msg) {
    verbose(TAG, msg, null);
  }

  /** Send a verbose log message. */
  public static void verbose(String tag, String msg) {
    verbose(tag, msg, null);
  }

  /** Send a verbose log message and log the exception. */
  public static void verbose(String msg, Throwable tr) {
    verbose(TAG, msg, tr);
  }

  /** Send a verbose log message and log the exception. */
  public static void verbose(String tag, String msg, Throwable tr) {
    if (allowV) {
      if (tr == null) {
        Log.v(tag, msg);
      } else {
        Log.v(tag, msg, tr);
      }
    }
    if (allowV_F) {
      writeToFile(Level.V, tag, msg, tr);
    }
  }

  /** Send a debug log message. */
  public static void debug(String msg) {
    debug(TAG, msg, null);
  }

  /** Send a debug log message. */
  public static void debug(String tag, String msg) {
    debug(tag, msg, null);
  }

  /** Send a debug log message and log the exception. */
  public static void debug(String msg, Throwable tr) {
    debug(TAG, msg, tr);
  }

  /** Send a debug log message and log the exception. */
  public static void debug(String tag, String msg, Throwable tr) {
    if (allowD) {
      if (tr == null) {
        Log.d(tag, msg);
      } else {
        Log.d(tag, msg, tr);
      }
    }
    if (allowD_F) {
      writeToFile(Level.D, tag, msg, tr);
    }
  }

  /** Send a info log message. */
  public static void info(String msg) {
    info(TAG, msg, null);
  }

  /** Send a info log message. */
  public static void info(String tag, String msg) {
    info(tag, msg, null);
  }

  /** Send a info log message and log the exception. */
  public static void info(String msg, Throwable tr) {
    info(TAG, msg, tr);
  }

  /** Send a info log message and log the exception. */
  public static void info(String tag, String msg, Throwable tr) {
    if (allowI) {
      if (tr == null) {
        Log.i(tag, msg);
      } else {
        Log.i(tag, msg, tr);
      }
    }
    if (allowI_F) {
      writeToFile(Level.I, tag, msg, tr);
    }
  }

  /** Send a warn log message. */
  public static void warn(String msg) {
    warn(TAG, msg, null);
  }

  /** Send a warn log message. */
  public static void warn(String tag, String msg) {
    warn(tag, msg, null);
  }

  /** Send a warn log message and log the exception. */
  public static void warn(String msg, Throwable tr) {
    warn(TAG, msg, tr);
  }

  /** Send a warn log message and log the exception. */
  public static void warn(String tag, String msg, Throwable tr) {
    if (allowW) {
      if (tr == null) {
        Log.w(tag, msg);
      } else {
        Log.w(tag, msg, tr);
      }
    }
    if (allowW_F) {
      writeToFile(Level.W, tag, msg, tr);
    }
  }

  /** Send a error log message. */
  public static void error(Exception ex) {
    // Passes the exception too, so its stack trace is logged, and a null message is accepted.
    error(TAG, ex.getMessage(), ex);
  }

  /** Send a error log message. */
  public static void error(String tag, Exception ex) {
    error(tag, ex.getMessage(), ex);
  }

  /** Send a error log message. */
  public static void error(String msg) {
    error(TAG, msg, null);
  }

  /** Send a error log message. */
  public static void error(String tag, String msg) {
    error(tag, msg, null);
  }

  /** Send a error log message and log the exception. */
  public static void error(String msg, Throwable tr) {
    error(TAG, msg, tr);
  }

  /** Send a error log message and log the exception. */
  public static void error(String tag, String msg, Throwable tr) {
    if (allowE) {
      if (tr == null) {
        Log.e(tag, msg);
      } else {
        Log.e(tag, msg, tr);
      }
    }
    if (allowE_F) {
      writeToFile(Level.E, tag, msg, tr);
    }
  }

  private static void writeToFile(Level level, String tag, String msg, Throwable tr) {
    // A new formatter is built on every call, so concurrent callers do not share SimpleDateFormat
    // state.
    SimpleDateFormat df = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]");
    String ts = df.format(new Date(System.currentTimeMillis()));

    String lv = level.toString();
    // An empty or null tag falls back to the default TAG in the file line, while LogCat still
    // receives the tag as given.
    String tag_show = TextUtils.isEmpty(tag) ? TAG : tag;
    String line = ts + " [" + lv + "] " + tag_show + " : " + msg;
    if (null != tr) {
      line += "\n" + Log.getStackTraceString(tr);
    }
    writeToFile(line);
  }

  private static void writeToFile(String msg) {
    FileOutputStream fOut = null;
    try {
      // Writing is skipped whenever external storage is not mounted, and the message is dropped
      // without retry.
      boolean isCanWrite = Environment.MEDIA_MOUNTED
              .equals(Environment.getExternalStorageState());
      if (!isCanWrite) {
        return;
      }
      File myLogFile = new File(logFilePath);
      if (!myLogFile.getParentFile().exists()) {
        myLogFile.getParentFile().mkdirs();
      }
      // 文件超过上限（KB）时清空重建
      if (!myLogFile.exists()) {
        myLogFile.createNewFile();
      } else {
        // Size check is in whole KB and runs before the append, so the file can exceed the limit
        // by one message before it is emptied. With 1024, a 1,049,600-byte file (1025 KB) is
        // deleted and recreated.
        if ((myLogFile.length() / 1024) > logFileSize) {
          myLogFile.delete();
          myLogFile.createNewFile();
        }
      }

      // 在已有的基础上追加内容
      fOut = new FileOutputStream(myLogFile, true);
      fOut.write(msg.getBytes());
      fOut.write("\n".getBytes());
      fOut.flush();
      // If a write throws, the catch below closes the file and swallows the exception.
      fOut.close();
    } catch (Exception e) {
      // 写日志失败时忽略
      try { if (fOut != null) fOut.close(); } catch (Exception ignore) { }
    }
  }

}
