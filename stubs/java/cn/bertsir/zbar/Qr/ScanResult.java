// Stand-in for zbar's scan result (bertsir zbarLibary 1.4.x, not served): the decoded text.
package cn.bertsir.zbar.Qr;

public class ScanResult {
    public String content;
}
