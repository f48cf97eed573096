/*
 * Writes log messages both to the Android log and, when external storage is mounted, to
 * size-capped text files under the external storage directory in TAG/logs. Each public level
 * method checks the static threshold, which error calls skip, and then calls log to append one
 * formatted line plus any stack trace. The current file name is shared static state: it is found
 * on first use from the newest existing log_*.log file, recreated if that file disappears, and
 * replaced by a new timestamped file once the current one passes the size cap. init and
 * setLogLevel change the tag, cap and threshold for all later calls.
 */
package cn.ss911.android;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logger {
    /**
     * The level values equal the android.util.Log constants of the same names, so a higher number
     * means a more severe message.
     */
    public final static int DEBUG = 3;
    public final static int INFO = 4;
    public final static int WARN = 5;
    public final static int ERROR = 6;
    private static String TAG = Logger.class.getSimpleName();
    private static int logLevel = INFO;
    /**
     * Level in upper case, then the date as year-month-day and the time as hours:minutes:seconds,
     * then the level as passed and the message, ending with CRLF.
     */
    private final static String MSG_FORMAT = "[level =  %1$S][time = %2$tF/%2$tT][%1$s = %3$s]\r\n";
    /**
     * Rollover threshold in bytes, 1 MiB by default.
     */
    private static int mSize = 1024*1024;
    private static String mCurLogFileName = null;
    private static int[] levelArr = {DEBUG,INFO,WARN,ERROR};

    /**
     * The tag also names the log directory; a size of 0 or less keeps the current cap, while for
     * example 512 gives 524288 bytes.
     */
    public static void init(String tag,int maxSizeK){
        TAG = tag;
        if(maxSizeK>0) mSize = maxSizeK*1024;
    }

    /**
     * Only one of the four level constants is accepted; any other value leaves the threshold
     * unchanged.
     */
    public static void setLogLevel(int loglevel) {
        for (int level : levelArr) {
            if (loglevel == level) {
                logLevel = loglevel;
            }
        }
    }

    public static void d(String msg) {
        if (DEBUG >= logLevel) {
            Log.d(TAG, msg);
            log("DEBUG", msg, null);
        }
    }

    /**
     * Error calls bypass the threshold and are always written.
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
        log("ERROR", msg, null);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
        log("ERROR", msg, e);
    }
    public static void e(Throwable e) {
        Log.e(TAG, "", e);
        log("ERROR", "", e);
    }

    public static void i(String msg) {
        if (INFO >= logLevel) {
            Log.i(TAG, msg);
            log("INFO", msg, null);
        }
    }

    public static void w(String msg) {
        if (WARN >= logLevel) {
            Log.w(TAG, msg);
            log("WARN", msg, null);
        }
    }

    private static void log(String level, String msg, Throwable e) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String logPath = Environment.getExternalStorageDirectory().getPath() + "/" + TAG + "/logs";

            PrintWriter printWriter = null;
            FileWriter fileWriter = null;

            try {
                // On the first write, resume the newest existing file rather than starting a new
                // one.
                if(mCurLogFileName==null){
                    initCurLogPath(false,logPath);
                }
                File path = new File(logPath, mCurLogFileName);
                if (!path.exists()) {
                    initCurLogPath(true, logPath);
                    path = new File(logPath, mCurLogFileName);
                }

                // Once the file grows past the cap, later lines go to a fresh timestamped file,
                // which the append-mode FileWriter creates on its first write.
                if (path.length() > mSize) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                    path = new File(logPath, "log_" + sdf.format(new Date()) + ".log");
                    mCurLogFileName = path.getName();
                }
                fileWriter = new FileWriter(path, true);
                printWriter = new PrintWriter(fileWriter);
                printWriter.append(String.format(Locale.US, MSG_FORMAT, level, new Date(), msg));
                if (e != null) {
                    e.printStackTrace(printWriter);
                }
            } catch (Exception exception) {
                // Any failure is only reported to the Android log; the caller never sees it.
                Log.e("LibLog", "error in log.", exception);
            } finally {
                try {
                    // Closing the PrintWriter also closes the FileWriter it wraps, so the second
                    // close has no further effect.
                    if (printWriter != null) {
                        printWriter.close();
                    }
                    if (fileWriter != null) {
                        fileWriter.close();
                    }
                } catch (IOException e1) {
                    Log.e(TAG, "", e1);
                }
            }
        }
    }

    /**
     * With force false, picks the lexically greatest log_*.log name; since names carry a
     * yyyyMMddHHmmssSSS stamp, that is the newest file. An empty or unlistable directory, or force
     * true, creates a new empty file, making the directory first if needed.
     */
    private static void initCurLogPath(boolean force,String logPath) throws IOException{
        if(!force){
            File src = new File(logPath);
            String[] logList = src.list(new LogFileNameFilter());
            if(logList==null || logList.length==0){
                force = true;
            }else{
                List<String> sorted = Arrays.asList(logList);
                Collections.sort(sorted);
                mCurLogFileName = sorted.get(sorted.size()-1);
                return;
            }
        }
        if(force){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            File curFile = new File(logPath, "log_" + sdf.format(new Date()) + ".log");
            if (curFile.getParentFile() != null && !curFile.getParentFile().exists()) {
                curFile.getParentFile().mkdirs();
            }
            curFile.createNewFile();
            mCurLogFileName = curFile.getName();
        }
    }

    private static class LogFileNameFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            return (filename.startsWith("log_") && filename.endsWith(".log")) ;
        }
    }
}
