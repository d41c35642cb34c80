/*
 * Runs several single-target TCP ping tasks in parallel and reports when all of them have
 * answered. addUrlAddress creates each task from the current count, interval, size and timeout, so
 * setPingConfig must be called before the targets are added. Each result is forwarded to the
 * Callback with the index given to addUrlAddress and is then counted by checkIsEnd. endPingTest
 * fires once the count reaches the number of tasks.
 */
package com.fennotix.vpn.cmd;

import java.util.ArrayList;
import java.util.List;

public class TcpPingTestSyncTask extends AbsNet {

    private Callback callback;
    public boolean isPinging = false;
    private int interval=200;
    private int size = 64;
    private int mCount = 10;

    /**
     * Counts results received in the current run; it is reset by start() and on completion.
     */
    private int stopPingNumber = 0;

    private long timeOut = 1000L;

    private List<TcpPingTestSingleTask> taskList;


    public TcpPingTestSyncTask() {
        taskList =new ArrayList<>();
        stopPingNumber = 0;
    }




    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        isPinging =true;
        stopPingNumber = 0;
        for(int i = 0; i < taskList.size(); i++) {
            TcpPingTestSingleTask task = taskList.get(i);
            // Rebuilds each task's background job, so the same list can be started again after a
            // run finishes.
            task.setPingConfig(task.testUrl,task.testPort);
            task.start();
        }
    }

    @Override
    public void cancel() {
        // Does nothing unless a run is active.
        if (isPinging) {
            isPinging=false;
            for(int index = 0; index<taskList.size();index++) {
                TcpPingTestSingleTask task = taskList.get(index);
                task.cancel();
            }
        }

    }

    @Override
    public boolean isRuning() {
        return isPinging;
    }


    @Override
    public void onDestory() {

    }

    public interface Callback {

        void endPingTest(boolean isError);

        public void HandlerPingResult(int index, PingResult pingResult);

    }


    public void setPingConfig(int pingCount,int tinterval,int tsize) {

        mCount =pingCount;
        size = tsize;
        interval = tinterval;
    }


    public void addUrlAddress(final int testPingIndex, String url,int testPort ) {
        // Takes a snapshot of the settings at this moment; later setPingConfig calls do not change
        // tasks already added.
        TcpPingTestSingleTask task  = new TcpPingTestSingleTask( testPingIndex,mCount, interval, size,timeOut);
        task.setPingConfig(url,testPort);
        task.setCallback(new TcpPingTestSingleTask.Callback() {
            @Override
            public void HandlerPingResult(int taskIndex, PingResult pingResult) {
                if (callback != null) {
                    callback.HandlerPingResult(testPingIndex, pingResult);
                }
                // A null result counts as an error.
                checkIsEnd((pingResult==null));
            }
        });
        taskList.add(task);
    }






    /**
     * Synchronized because results arrive from IO threads. Example: with 3 tasks, the third call
     * makes the count 3, fires endPingTest with that result's error flag, and resets the count to
     * 0.
     */
    private synchronized void checkIsEnd(boolean isError) {
        stopPingNumber++;
        if(stopPingNumber==taskList.size()){
            if (callback != null) {
                callback.endPingTest(isError);
            }
            isPinging = false;
            stopPingNumber = 0;
        }
    }
}
