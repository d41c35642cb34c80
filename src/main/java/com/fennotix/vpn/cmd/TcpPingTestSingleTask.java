/*
 * Wraps one TCP ping target as a background job. setPingConfig stores the host and port and builds
 * a ThreadUtils.SimpleTask. That task resolves the host through TopDomainUtil, runs a TcpPingTask
 * synchronously, and passes the result to the Callback tagged with the index given at
 * construction. start() submits the prepared task to the IO executor, so setPingConfig must come
 * first; otherwise start only sets the flags. Completion hooks clear the running flags.
 */
package com.fennotix.vpn.cmd;

import com.fennotix.vpn.utils.ThreadUtils;
import com.fennotix.vpn.utils.TopDomainUtil;

public class TcpPingTestSingleTask extends AbsNet {

    private static final long WAIT_TIME = 900;
    private Callback callback;
    private ThreadUtils.SimpleTask<Boolean> task;
    public boolean isPinging = false;
    public String testUrl ;
    private  volatile  Boolean isRuning=false;
    public int testPort =80;
    private int stopIndex=-1;
    private long timeOut = 1000L;
    private int kcpId ;
    private int mCount;
    private int size;
    private int interval;

    /**
     * A timeOut below 1000 ms keeps the 1000 ms default.
     */
    public TcpPingTestSingleTask(int testPingIndex,int ping_total, int interval, int size, long timeOut) {
        kcpId = testPingIndex;
        mCount =ping_total ;
        this.size = size;
        this.interval = interval;
        if (timeOut >= 1000) {
            this.timeOut = timeOut;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        isPinging = true;
        isRuning = true;
        if (task != null) {
            ThreadUtils.executeByIo(task);
        }
    }

    @Override
    public void cancel() {
        isPinging = false;
        isRuning = false;
        if (task != null) {
            ThreadUtils.cancel(task);
        }
    }

    @Override
    public boolean isRuning() {
       // Reports isPinging, which onFail also clears, rather than the volatile isRuning.
       return isPinging;
    }

    @Override
    public void onDestory() {

    }






    public interface Callback {
      public   void HandlerPingResult(int testPingIndex,PingResult pingResult);

    }

    public void setPingConfig(String url,int port) {
        testUrl = url;
        testPort = port;
        // Each call replaces the stored task with a new one; nothing is submitted until start().
        task = new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                try {
                    // A failed lookup is reported as an error result like any other failure.
                    String ip = TopDomainUtil.getInstance().getIpAddress(url);
                    // testUrl is the target and the resolved address is requeIp, so tcpping
                    // connects to the IP whenever the lookup returned one.
                    TcpPingTask task = new TcpPingTask(testUrl, ip, testPort, mCount, size, timeOut);
                    task.start();
                    PingResult pingResult = task.getResult();
                    if (callback != null) {
                        callback.HandlerPingResult(kcpId,pingResult);
                    }
                }catch (Exception ce) {
                    PingResult errorPingResult = new PingResult(testUrl,size, interval);
                    if (callback != null) {
                        callback.HandlerPingResult(kcpId,errorPingResult);
                    }
                }

                // Returning true means onSuccess runs even when the ping itself failed.
                return true;
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // Only isPinging is cleared here; isRuning stays true.
                isPinging = false;

            }

            @Override
            public void onSuccess(Boolean result) {
                isPinging = false;
                isRuning = false;
            }
        };

    }
}
