/*
 * Runs an external tcpping binary as a child process and turns its text output into a PingResult.
 * start() puts a placeholder result in place, then calls launchPing(), which builds the command
 * line, runs it, and gathers stdout line by line. start() then sorts the lowercased text: output
 * containing "100%" without "exceed" sets error 11, empty or null output sets error 12, and
 * anything else becomes a normal result. Each line also goes to an optional OutLineCallback as it
 * is read. cancel() clears isWork, which ends the read loop, and destroys the process.
 */
package com.fennotix.vpn.cmd;

import android.text.TextUtils;

import com.fennotix.vpn.utils.KLog;
import com.fennotix.vpn.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public  class TcpPingTask extends AbsNet {


    private final String toolPath;
    private String mCommand;
    private PingResult result;

    private transient int mCount;

    private transient int mSize;

    private int port;

    private String mTarget;


    private float mTotalTime = 0.0f;

    Process process = null;


    private boolean isWork = true;

    private int interval = 50;

    /**
     * Timeout in milliseconds; the tool receives it as whole seconds through -t, so the default
     * 10000 becomes "-t 10".
     */
    private long timeOut = 10 * 1000;

    /**
     * Stays -1 when getPid cannot read the field; the finally block then skips killProcess.
     */
    private int pid = -1;

    private OutLineCallback outCallback;


    private String requeIp;

    /**
     * When true, a successful result has its ip set to requeIp.
     */
    private transient boolean isAnalysisIp;

    public TcpPingTask(int count, int size, String address, int port, boolean isAnylisIp) {
        this.isAnalysisIp = isAnylisIp;
        this.mCount = count;
        this.mSize = size;
        this.port = port;
        this.mTarget = address;
        toolPath = Utils.getAppFilePath() + File.separator + "tcpping";
    }


    /**
     * Always enables IP analysis. A timeOut below 1000 ms is ignored and the 10000 default is
     * kept; 999 would otherwise reach the tool as "-t 0".
     */
    public TcpPingTask(String mTarget, String requeIp,int port,int ping_total, int size, long timeOut) {
        this(ping_total, size, mTarget, port, true);
        this.requeIp = requeIp;
        if (timeOut >= 1000) {
            this.timeOut = timeOut;
        }

    }

    @Override
    public void start() {
        // Set first so getResult still returns a result holding target, port and IP when
        // launchPing fails and only an error code is recorded.
        result = new PingResult(mTarget,port,requeIp);
        String line = launchPing();
        if (line != null && line.length() > 0) {
            line = line.toLowerCase();
            // The text is lowercased first, so the "exceed" check also catches upper-case forms.
            if (line.contains("100%") && !line.contains("exceed")) {
                this.mError = 11;
                result = new PingResult(mTarget, requeIp,port, line, "100%", this.mSize, 200);
            } else {
                result = new PingResult(mTarget, requeIp,port, line, mSize, 200);
                if (isAnalysisIp) {
                    result.ip=requeIp;
                }
            }
        } else {
            this.mError = 12;
        }
    }


    private String launchPing() {
        long starTime = System.currentTimeMillis();

        // Example: timeOut 3000, mCount 4, requeIp empty, target "host", port 443 gives
        // "<files>/tcpping -t 3 -v4 -n 4 host 443".
        StringBuffer buffer = new StringBuffer(toolPath).append(" ");
        buffer.append("-t").append(" ")
                .append(String.valueOf((int) timeOut / 1000)).append(" ");
        buffer.append("-v4").append(" ");
        buffer.append("-n").append(" ");
        buffer.append(String.valueOf(mCount)).append(" ");
        // Uses the resolved IP when one was given, and falls back to the target when requeIp is
        // null or empty.
        buffer.append(TextUtils.isEmpty(this.requeIp)?this.mTarget:this.requeIp).append(" ").append(String.valueOf(port));
        mCommand = buffer.toString();
        // The same variable is reused to collect the output lines.
        buffer = new StringBuffer("");
        process = null;
        try {
            KLog.d("开始发送命令");
            process = Runtime.getRuntime().exec(mCommand);

            if (process == null) {
                KLog.e("运行ping进程失败");
                return null;
            }

            pid = getPid(process);

            BufferedReader resultReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String newline = null;
            // isWork is checked after each line is read. The loop ends at end of stream, or after
            // the next line once cancel() has run.
            while (((newline = resultReader.readLine()) != null) && isWork) {
                KLog.i("内容：" + newline);
                append(buffer, newline);
            }
            process.waitFor();
            resultReader.close();
            process.getInputStream().close();

            KLog.d("进程结束");
            // Elapsed milliseconds; this is set only when the process finishes without an
            // exception.
            mTotalTime = System.currentTimeMillis() - starTime;
        } catch (Exception e) {
            // On any exception the task is marked not working and null is returned, so start()
            // records error 12.
            cancel();
            return null;
        }finally {
            // Runs on both the success and the failure path: the process is killed by pid when one
            // is known, then destroyed.
            if (pid != -1) {
                android.os.Process.killProcess(pid);
            }
            mCommand = null;
            if (process != null) {
                process.destroy();
                process = null;
            }
        }
        // Each line ends with "\n", so three output lines give a string ending in a newline.
        return buffer.toString();
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void cancel() {
        isWork = false;
        if (process != null) {
            process.destroy();
            process = null;
        }

    }

    @Override
    public boolean isRuning() {
        return isWork;
    }

    public PingResult getResult() {
        return result;
    }


    private void append(StringBuffer buffer, String line) {

        // Lines go to the callback on the thread that is reading the output, as soon as each one
        // arrives.
        if (buffer != null) {
            buffer.append(line + "\n");
        }
        if (outCallback != null) {
            outCallback.printOutLine(line);
        }

    }


    public void setCallback(OutLineCallback outCallback) {
        this.outCallback = outCallback;
    }


    // Reads the private "pid" field of the process implementation; -1 if unavailable
    public static int getPid(Process p) {
        int pid = -1;
        try {
            // getDeclaredField only searches the runtime class itself. If the field is absent
            // there, the exception is caught and -1 is returned.
            Field field = p.getClass().getDeclaredField("pid");
            field.setAccessible(true);
            pid = field.getInt(p);
            field.setAccessible(false);
        } catch (Throwable e) {
            pid = -1;
        }
        return pid;
    }

}
