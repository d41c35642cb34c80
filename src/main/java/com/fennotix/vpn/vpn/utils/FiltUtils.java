/*
 * Copies bundled asset files into the app's file directory, makes a copied tool executable, checks
 * whether a named file exists in the app's private file storage, and runs shell commands while
 * collecting their output. copeToolForAssetsToAppSD calls copyFromAssets first, so the file exists
 * before chmod runs on it. Both build the target path from Utils.getAppFilePath() plus the same
 * target name.
 */
package com.fennotix.vpn.vpn.utils;

import android.content.Context;

import com.fennotix.vpn.utils.KLog;
import com.fennotix.vpn.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FiltUtils {

    public static boolean isHaveFileInApp(Context context, String name) {
        File file = context.getFileStreamPath(name);
        return file.exists();
    }

    /**
     * Returns false if either the copy or the exec call throws. A command that runs but fails
     * still returns true.
     */
    public static boolean copeToolForAssetsToAppSD(Context context, String name, String bname) {
        try {
            copyFromAssets(context, name, bname);
            String cmd = "chmod 755" + "  " + Utils.getAppFilePath() + File.separator + bname;
            KLog.d("cmd:" + cmd);
            Utility.INSTANCE.exec(cmd);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sizes the buffer from available() and writes it with a single read. The target file is
     * truncated and replaced if it already exists. Any IOException is passed to the caller.
     */
    public static void copyFromAssets(Context context, String name, String bname) throws IOException {
        InputStream is = context.getAssets().open(name);
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        FileOutputStream fos = new FileOutputStream(Utils.getAppFilePath()
                + "/" + bname);
        fos.write(buffer);
        fos.close();
    }

    /**
     * Returns stdout lines, then a separator line, then stderr lines. Stderr is read on its own
     * thread meanwhile, so a command that fills it cannot stall. On IOException, whatever was
     * collected so far is returned, possibly an empty list.
     */
    public static List<String> exe(String cmd) {
        List<String> msg = new ArrayList<>();
        Process proc;
        try {
            proc = Runtime.getRuntime().exec(cmd);

            InputStream myin0 = proc.getInputStream(), myin1 = proc.getErrorStream();
            //打印执行结果  
            BufferedReader in0 = new BufferedReader(new InputStreamReader(
                    myin0));
            String result0;
            List<String> errors = new ArrayList<>();
            BufferedReader in1 = new BufferedReader(new InputStreamReader(
                    myin1));
            // The errors list is written only by this thread. It is read only after join, which
            // makes every added line visible to the caller's thread.
            Thread errorReader = new Thread(() -> {
                String result1;
                try {
                    while ((result1 = in1.readLine()) != null) {
                        errors.add(result1);
                    }
                    in1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            errorReader.start();

            // Reading stdout to its end blocks until the process closes its output, usually when
            // it exits.
            while ((result0 = in0.readLine()) != null) {
                msg.add(result0);
                KLog.d("cmd:" + result0);
            }
            in0.close();
            // The separator is always added once stdout has been read, even if both streams were
            // empty.
            msg.add("--------error-----");
            errorReader.join();
            for (String result1 : errors) {
                msg.add(result1);
                KLog.d("cmderror:" + result1);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return msg;
    }
}
