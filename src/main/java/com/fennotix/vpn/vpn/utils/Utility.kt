/*
 * Helpers for the native processes behind the tunnel. exec starts a command and returns its pid,
 * and killPidFile stops the process named in a pid file. The other functions prepare the files
 * directory, the pdnsd config and the China IP list inside it. extractFile creates the directory
 * that makePdnsdConf writes into, and that write fails if the directory is missing.
 */
package com.fennotix.vpn.vpn.utils

import android.content.Context
import com.fennotix.vpn.utils.KLog
import java.io.File

/**
 * 启动/结束本地进程, 准备它们读取的文件
 */
object Utility {

    const val CHINA_IP_FILE = "china_addr"

    private fun filesPath(context: Context) = "/data/data/${context.packageName}/files"

    /**
     * 执行命令, 返回进程id, 失败返回-1
     */
    fun exec(cmd: String): Int {
        return try {
            // Because the command is split on whitespace, no argument can contain a space. Output
            // and errors are merged and discarded, so an unread pipe cannot block the child.
            val process = ProcessBuilder(cmd.trim().split(Regex("\\s+")))
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start()
            // Returns at once without waiting for the process to end.
            process.pid().toInt()
        } catch (e: Exception) {
            KLog.e("exec error:" + e.localizedMessage)
            -1
        }
    }

    /**
     * 根据pid文件结束进程
     */
    fun killPidFile(path: String) {
        val file = File(path)
        if (!file.exists()) {
            return
        }
        try {
            val pid = file.readText().trim()
            // kill with no signal option sends TERM, and waitFor waits only for kill itself, not
            // for the target to exit.
            Runtime.getRuntime().exec(arrayOf("kill", pid)).waitFor()
        } catch (e: Exception) {
            KLog.e("kill error:" + e.localizedMessage)
        }
        // The pid file is deleted even when reading it or kill failed, so a later call finds
        // nothing to kill.
        file.delete()
    }

    /**
     * pdnsd配置: 在vpn网关26.26.26.1:8091上应答, 转发到上游dns
     */
    fun makePdnsdConf(context: Context, dns: String, dnsPort: Int) {
        val path = filesPath(context)
        // trimMargin strips everything up to each margin bar, so the file starts at global with
        // two-space indents inside each block.
        val conf = """
            |global {
            |  perm_cache = 2048;
            |  cache_dir = "$path";
            |  server_ip = 26.26.26.1;
            |  server_port = 8091;
            |  query_method = tcp_only;
            |  min_ttl = 15m;
            |  max_ttl = 1w;
            |  timeout = 10;
            |  daemon = on;
            |  pid_file = "$path/pdnsd.pid";
            |}
            |server {
            |  label = "remote";
            |  ip = $dns;
            |  port = $dnsPort;
            |  timeout = 5;
            |}
            |""".trimMargin()
        File(path, "pdnsd.conf").writeText(conf)
    }

    /**
     * 创建进程文件所在目录(pid、配置、ip文件)
     */
    fun extractFile(context: Context) {
        File(filesPath(context)).mkdirs()
    }

    /**
     * 没有国内ip文件时从assets复制
     */
    fun addChinaIpFile(context: Context) {
        // An existing copy is never replaced, so a list already on disk stays even if the asset
        // changes.
        if (!File(filesPath(context), CHINA_IP_FILE).exists()) {
            try {
                FiltUtils.copyFromAssets(context, CHINA_IP_FILE, CHINA_IP_FILE)
            } catch (e: Exception) {
                KLog.e("copy error:" + e.localizedMessage)
            }
        }
    }
}
