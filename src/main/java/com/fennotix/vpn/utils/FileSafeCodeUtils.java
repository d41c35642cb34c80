/*
 * Computes fingerprints of files and strings: MD5, SHA-1 and CRC32, returned as lowercase hex or
 * decimal strings. It also uses SHA-1 to keep a downloaded IP address file up to date.
 * checkIpFileIsDownload compares the expected SHA-1 in an IpFileInfoBean with the file on disk.
 * startDownloadFileForIpFile fetches a new copy into a temporary file, verifies it, and only then
 * renames it over china_addr_cache. Hex output comes from bufferToHex, which writes two characters
 * per byte.
 */
package com.fennotix.vpn.utils;

import android.text.TextUtils;

import com.fennotix.vpn.http.DownLoadManager;
import com.fennotix.vpn.http.bean.IpFileInfoBean;
import com.fennotix.vpn.http.download.ProgressCallBack;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

import okhttp3.ResponseBody;

public class FileSafeCodeUtils {
    /**
     * Lowercase hex digits, indexed by a nibble value from 0 to 15.
     */
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * A shared field that getMD5 and getSha1 reassign on each call. It holds whichever digest was
     * used last.
     */
    public static MessageDigest messagedigest = null;

    public static String getMD5(File file) throws IOException,
            NoSuchAlgorithmException {


        messagedigest = MessageDigest.getInstance( "MD5" );

        FileInputStream in = new FileInputStream( file );
        FileChannel ch = in.getChannel();

        // Maps the whole file read-only from offset 0 to its length and hashes it in one update.
        // The result is 32 lowercase hex characters.
        MappedByteBuffer byteBuffer = ch.map( FileChannel.MapMode.READ_ONLY, 0,
                file.length() );

        messagedigest.update( byteBuffer );
        in.close();

        return bufferToHex( messagedigest.digest() );
    }

    public static String getFileSha1(File file){
        String sha1file = "";
        FileInputStream in = null;
        try{
            in = new FileInputStream(file);
            MessageDigest sha1Digest = MessageDigest.getInstance("SHA-1");
            //按 10MB 分块读取，避免一次性读入整个文件
            byte[] buffer = new byte[10 * 1024 * 1024];
            int n = 0;
            // `read` returns -1 at end of file and at least 1 otherwise for a non-empty buffer, so
            // `> 0` ends the loop only at end of file.
            while ((n = in.read(buffer)) > 0) {
                sha1Digest.update(buffer, 0, n);
            }
            byte[] digest = sha1Digest.digest();
            // The signum of 1 makes the digest positive. toString(16) drops leading zero digits,
            // so a digest starting with bytes 00 3a gives 38 characters, and the loop below pads
            // it back to 40.
            BigInteger bi = new BigInteger(1, digest);
            sha1file = bi.toString(16);
            while (sha1file.length() < 40) {
                sha1file = "0" + sha1file;
            }
        }
        catch(IOException ex){
            System.out.println(ex);
            // A read failure or missing algorithm returns "", which never equals a real
            // 40-character digest.
            return "";
        }
        catch(NoSuchAlgorithmException ex){
            System.out.println(ex);
            return "";
        }
        finally{
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException ex) {
                System.out.println(ex);
            }
        }


        return sha1file;
    }

    /**
     * This works like getMD5 but uses SHA-1. bufferToHex gives 40 lowercase characters, the same
     * format as getFileSha1.
     */
    public static String getSha1(File file)
            throws OutOfMemoryError, IOException, NoSuchAlgorithmException {

        messagedigest = MessageDigest.getInstance( "SHA-1" );

        FileInputStream in = new FileInputStream( file );
        FileChannel ch = in.getChannel();

        MappedByteBuffer byteBuffer = ch.map( FileChannel.MapMode.READ_ONLY, 0,
                file.length() );

        messagedigest.update( byteBuffer );
        in.close();

        return bufferToHex( messagedigest.digest() );
    }


    public static String getCRC32(File f) {
        CRC32 crc = new CRC32();
        FileInputStream is = null;
        try {
            is = new FileInputStream(f);
            // Reads in 8 KB chunks until `read` returns -1 at end of file.
            byte[] buffer = new byte[1024*8];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                crc.update(buffer, 0, len);
            }
            // getValue is the unsigned 32-bit checksum as a long, so the result is a decimal
            // string from 0 to 4294967295. I/O failures return null.
            return crc.getValue() + "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is!=null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getMD5String(String s) {
        // The string is encoded with the platform default charset before hashing.
        return getMD5String( s.getBytes() );
    }

    public static String getMD5String(byte[] bytes) {
        try {
            return bufferToHex( MessageDigest.getInstance( "MD5" ).digest( bytes ) );
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 implementation is rethrown as an unchecked IllegalStateException, so
            // callers need no checked exception handling.
            throw new IllegalStateException( e );
        }
    }

    private static String bufferToHex(byte bytes[]) {
        return bufferToHex( bytes, 0, bytes.length );
    }

    /**
     * m is the start offset and n is the byte count. The buffer is sized for exactly two
     * characters per byte.
     */
    private static String bufferToHex(byte bytes[], int m, int n) {
        StringBuffer stringbuffer = new StringBuffer( 2 * n );
        int k = m + n;
        for (int l = m; l < k; l++) {
            appendHexPair( bytes[l], stringbuffer );
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking before the shift keeps the index in 0 to 15 even for negative bytes. For
        // example, 0xA7 (-89) gives 'a' and then '7'.
        char c0 = hexDigits[(bt & 0xf0) >> 4];// 取字节中高 4 位的数字转换
        char c1 = hexDigits[bt & 0xf];// 取字节中低 4 位的数字转换
        stringbuffer.append( c0 );
        stringbuffer.append( c1 );
    }


    /**
     * Compares the lowercase MD5 hex of password with md5PwdStr exactly. Case matters, and a null
     * md5PwdStr gives false.
     */
    public static boolean checkPassword(String password, String md5PwdStr) {
        String s = getMD5String( password );
        return s.equals( md5PwdStr );

    }

    /**
     * A null bean does nothing. Otherwise the check runs on an RxJava io thread, and any
     * exception, including a null expected SHA-1, is only logged.
     */
    public static void checkIpFileIsDownload(IpFileInfoBean ipFileInfoBean){
        if (ipFileInfoBean!=null){
            Observable.just(ipFileInfoBean).observeOn(Schedulers.io()).subscribe(fileInfo -> {
                // When neither known file exists, a download always starts.
                if (checkHaveIpFile()){
                    File cacheFile = new File("/data/data/com.fennotix.vpn/files", "china_addr_cache");
                    if (cacheFile.exists()){
                        String fileSha1 = FileSafeCodeUtils.getFileSha1(cacheFile);
                        // The existing china_addr_cache is checked first. china_addr_new is
                        // checked only when the cache is absent.
                        if (!fileInfo.getSha1().equals(fileSha1)){
                            //下载
                            startDownloadFileForIpFile(ipFileInfoBean.getSha1(),ipFileInfoBean.getUrl());
                        }
                    }else {
                        // This branch means checkHaveIpFile found china_addr_new, because
                        // china_addr_cache does not exist.
                        File newFile = new File("/data/data/com.fennotix.vpn/files", "china_addr_new");
                        String fileSha1 = FileSafeCodeUtils.getFileSha1(newFile);
                        if (!fileInfo.getSha1().equals(fileSha1)){
                            //下载
                            startDownloadFileForIpFile(ipFileInfoBean.getSha1(),ipFileInfoBean.getUrl());
                        }
                    }
                }else {
                    //下载文件
                    startDownloadFileForIpFile(ipFileInfoBean.getSha1(),ipFileInfoBean.getUrl());
                }
            },throwable -> {
                KLog.e("checkIpFileIsDownload error:" + throwable.getLocalizedMessage());
            });
        }
    }

    private static void startDownloadFileForIpFile(String sha1Msg, String url){
        File cacheFile = new File("/data/data/com.fennotix.vpn/files", "china_addr_cache");
        File file = new File("/data/data/com.fennotix.vpn/files", "china_addr_cache_download");
        // A leftover temporary file from an earlier attempt is removed before downloading to the
        // same name.
        if (file.exists()){
            file.delete();
        }
        DownLoadManager.getInstance().load(url, new ProgressCallBack<ResponseBody>("/data/data/com.fennotix.vpn/files","china_addr_cache_download") {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                KLog.d("ip文件下载完毕成功");
                File downloaded = new File("/data/data/com.fennotix.vpn/files", "china_addr_cache_download");
                // A null expected hash or a mismatch discards the download and leaves the current
                // cache file as it was.
                if (sha1Msg == null || !sha1Msg.equals(FileSafeCodeUtils.getFileSha1(downloaded))){
                    KLog.d("ip文件sha1校验不一致");
                    downloaded.delete();
                    return;
                }
                // The old cache is removed only after verification, so a failed download never
                // destroys the previous copy.
                if (cacheFile.exists()){
                    cacheFile.delete();
                }
                downloaded.renameTo(new File("/data/data/com.fennotix.vpn/files", "china_addr_cache"));
            }

            @Override
            public void progress(long progress, long total) {

            }

            @Override
            public void onError(Throwable e) {
                // Download failures are only logged. The temporary file is not removed here and
                // will be deleted by the next download attempt.
                KLog.d("ip文件下载error：" + e.getLocalizedMessage());
            }
        });
    }

    private static boolean checkHaveIpFile(){
        File filesDir = new File("/data/data/com.fennotix.vpn/files");
        File[] files = filesDir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read, and this is
        // treated as having no IP file.
        if (files == null) {
            return false;
        }
        for (File file : files) {
            String name = file.getName();
            KLog.d("checkHaveIpFile: fileName:" + name);
            if (!TextUtils.isEmpty(name)){
                // True for either the verified cache or china_addr_new. Any other file name is
                // ignored.
                if (name.equals("china_addr_cache")){
                    return true;
                }
                if (name.equals("china_addr_new")){
                    return true;
                }
            }
        }
        return false;
    }
}
