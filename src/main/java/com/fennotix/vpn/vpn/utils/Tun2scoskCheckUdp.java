/*
 * Runs a thread that listens for UDP datagrams on port 10001 and treats the exact text KEEP_DATA
 * as a heartbeat. Each pass waits up to two seconds for a packet. It then tells the callback true
 * while the last heartbeat is under six seconds old. Otherwise it sends false once, closes the
 * socket and ends. start sets the running flag before the loop reads it. closeThead stops the
 * thread from outside by closing the socket and clearing the callback and the flag.
 */
package com.fennotix.vpn.vpn.utils;

import com.fennotix.vpn.utils.KLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Tun2scoskCheckUdp extends Thread implements Runnable {

    public static final String KEEP_DATA = "KEEP_ALIVE TUN2S";

    private final int MAX_LENGTH = 1024;

    private DatagramSocket ds;//创建服务端对象

    private volatile boolean isRuning = false;

    /**
     * Time of the last heartbeat in milliseconds. It is seeded at startup, so the first six
     * seconds count as alive.
     */
    private volatile long reviceTime = 0;

    private volatile StateCallbackResult callbackResult;

    @Override
    public void run() {
        try {
            ds = new DatagramSocket(10001, InetAddress.getLocalHost());//创建服务器端DatagramSocket，指定端口
            // The timeout makes receive throw every two seconds with no traffic, so the deadline
            // and isRuning are still rechecked.
            ds.setSoTimeout(2000);
            KLog.d("udp服务器启动成功！服务器地址：" + ds.getLocalAddress().getHostAddress() + ",prot:" + ds.getPort());
            reviceTime = System.currentTimeMillis();
            KLog.d("udp运行状态：" + isRuning + ",开始时间:" + reviceTime);
            while (isRuning) {
                try {
                    //接受客户端发送的数据
                    byte[] data = new byte[MAX_LENGTH];//创建字节数组，指定接收的数据包的大小
                    DatagramPacket packet = new DatagramPacket(data, data.length);
                    //接受数据并存储到数据包中
                    receive(packet);
                    // Only an exact match refreshes the time; extra bytes or other text are logged
                    // and ignored.
                    String receviceKey = new String(packet.getData(), 0, packet.getLength());
                    KLog.d("接收数据包" + receviceKey);
                    if (KEEP_DATA.equals(receviceKey))
                        reviceTime = System.currentTimeMillis();
                } catch (Exception e) {
                    KLog.d("udp线程出现异常,error:" + e.toString());
                    e.printStackTrace();
                }
                KLog.d("执行下一次udp,当前时间：" + reviceTime);
                // The callback is read once, as closeThead may clear it meanwhile.
                StateCallbackResult callback = callbackResult;
                // Example: with the last heartbeat at 10000 ms, a check at 16000 still reports
                // true and one at 16001 reports false.
                if ((System.currentTimeMillis() - reviceTime) > 6000) {
                    isRuning = false;
                    ds.close();
                    if (callback != null) {
                        callback.Tun2socksState(false);
                    }
                    return;
                }
                if (callback != null) {
                    callback.Tun2socksState(true);
                }
            }
        } catch (Exception e) {
            KLog.d("udp服务器启动失败！");
            e.printStackTrace();
        }
    }

    public void receive(DatagramPacket packet) throws Exception {
        ds.receive(packet);
    }

    @Override
    public synchronized void start() {
        // Set before the thread starts, otherwise run would find the flag false and skip the loop.
        isRuning = true;
        super.start();
    }

    public void setCallbackResult(StateCallbackResult callbackResult) {
        this.callbackResult = callbackResult;
    }

    public boolean isRuning() {
        return isRuning;
    }

    /**
     * Closing the socket makes a blocked receive throw. The cleared flag then ends the loop on
     * that pass, without a final callback.
     */
    public synchronized void closeThead() {
        if (ds != null) {
            try {
                ds.close();
            } catch (Exception e) {
            }
        }
        callbackResult = null;
        isRuning = false;
        try {
            interrupt();
        } catch (Exception e) {
        }
    }

    /**
     * Gets true on each pass while heartbeats are fresh, and false once when they time out.
     */
    public interface StateCallbackResult {
        void Tun2socksState(boolean isOk);
    }

}
