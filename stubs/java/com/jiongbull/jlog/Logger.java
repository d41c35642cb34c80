// Stand-in for JLog (com.jiongbull.jlog, not served): a file logger. Lines of the levels named in
// setLogLevelsForFile go to <files dir>/<logDir>/<prefix><date>.log; with debug they go to logcat too.
package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Logger {
    private final Builder config;

    private Logger(Builder config) {
        this.config = config;
    }

    public void d(String tag, String msg) {
        log("DEBUG", Log.DEBUG, tag, msg);
    }

    public void i(String tag, String msg) {
        log("INFO", Log.INFO, tag, msg);
    }

    public void e(String tag, String msg) {
        log("ERROR", Log.ERROR, tag, msg);
    }

    private synchronized void log(String level, int priority, String tag, String msg) {
        if (config.debug) {
            Log.println(priority, tag, msg);
        }
        if (!config.writeToFile || !config.levelsForFile.contains(level)) {
            return;
        }
        File dir = new File(config.context.getFilesDir(), config.logDir);
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String time = new SimpleDateFormat(config.timeFormat, Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, config.logPrefix + day + ".log"), true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(tag, msg, e);
        }
    }

    public static class Builder {
        private final Context context;
        private boolean debug = true;
        private boolean writeToFile;
        private String logDir = "jlog";
        private String logPrefix = "";
        private List<String> levelsForFile = new ArrayList<>();
        private String timeFormat = "yyyy-MM-dd HH:mm:ss";

        private Builder(Context context) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        public static Builder newBuilder(Context context, String name) {
            return new Builder(context);
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setWriteToFile(boolean writeToFile) {
            this.writeToFile = writeToFile;
            return this;
        }

        public Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setLogPrefix(String logPrefix) {
            this.logPrefix = logPrefix;
            return this;
        }

        /** Files are cut per day here, whatever the segment. */
        public Builder setLogSegment(int segment) {
            return this;
        }

        public Builder setLogLevelsForFile(List<String> levels) {
            this.levelsForFile = levels;
            return this;
        }

        public Builder setTimeFormat(String timeFormat) {
            this.timeFormat = timeFormat;
            return this;
        }

        /** Log files are not zipped here. */
        public Builder setPackagedLevel(int level) {
            return this;
        }

        /** The files dir is the storage here. */
        public Builder setStorage(Object storage) {
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
