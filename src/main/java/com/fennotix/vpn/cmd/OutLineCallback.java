/*
 * Receives command output one line per call, through printOutLine.
 */
package com.fennotix.vpn.cmd;

/**
 * 命令输出的每一行
 */
public interface OutLineCallback {

    void printOutLine(String line);
}
