/*
 * Holds the target, address and settings of one tcpping run. The six-argument constructor also
 * fills loss and avg by scanning the run's text output. The other constructors only copy fields.
 */
package com.fennotix.vpn.cmd;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * tcpping结果: 从输出的统计行读取丢包率和平均延时(ms)
 */
public class PingResult {

    private static final Pattern LOSS = Pattern.compile("([\\d.]+)% packet loss");
    /**
     * The mdev part is optional, so both three- and four-value summary lines match; group 2 is the
     * average.
     */
    private static final Pattern RTT = Pattern.compile("min/avg/max(?:/mdev)? = ([\\d.]+)/([\\d.]+)/([\\d.]+)");

    public String target;
    public String ip;
    public int port;
    public String output;
    public String loss;
    public int size;
    public int interval;
    // 平均延时, 没有结果时为null
    public Float avg;

    public PingResult(String target, int port, String ip) {
        this.target = target;
        this.port = port;
        this.ip = ip;
    }

    public PingResult(String target, int size, int interval) {
        this.target = target;
        this.size = size;
        this.interval = interval;
    }

    public PingResult(String target, String ip, int port, String output, String loss, int size, int interval) {
        this(target, port, ip);
        this.output = output;
        this.loss = loss;
        this.size = size;
        this.interval = interval;
    }

    /**
     * Output must not be null, because Pattern.matcher rejects it. When a pattern finds nothing,
     * loss or avg stays null. For example, "25% packet loss" gives loss "25%", and
     * "min/avg/max/mdev = 10.1/12.5/15.0/1.2" gives avg 12.5.
     */
    public PingResult(String target, String ip, int port, String output, int size, int interval) {
        this(target, ip, port, output, null, size, interval);
        Matcher loss = LOSS.matcher(output);
        if (loss.find()) {
            this.loss = loss.group(1) + "%";
        }
        Matcher rtt = RTT.matcher(output);
        if (rtt.find()) {
            avg = Float.valueOf(rtt.group(2));
        }
    }

    @Override
    public String toString() {
        return "PingResult{target=" + target + ", ip=" + ip + ", port=" + port + ", loss=" + loss + ", avg=" + avg + "}";
    }
}
