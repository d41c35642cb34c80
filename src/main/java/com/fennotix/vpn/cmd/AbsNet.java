/*
 * Base for network test tasks; subclasses supply the start, cancel, running-state and teardown
 * steps.
 */
package com.fennotix.vpn.cmd;

/**
 * 网络测试任务
 */
public abstract class AbsNet {

    // 11: 全部丢包, 12: 没有输出
    protected int mError = 0;

    public abstract void start();

    public abstract void cancel();

    public abstract boolean isRuning();

    public abstract void onDestory();
}
