/*
 * Stand-in for the RootTools library (not served on Maven Central). Root belongs to a device: this
 * looks for an su binary in the usual Android places and runs commands through it. Where there is
 * none, as on a build machine, root is unavailable and sendShell fails with an IOException.
 */
package com.stericson.RootTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RootTools {
    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

    private static String findSu() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    public static boolean isRootAvailable() {
        return findSu() != null;
    }

    public static boolean isAccessGiven() throws TimeoutException {
        try {
            for (String line : sendShell("id", 8000)) {
                if (line.contains("uid=0")) {
                    return true;
                }
            }
        } catch (IOException | RootToolsException e) {
            return false;
        }
        return false;
    }

    public static List<String> sendShell(String command, int timeout)
            throws IOException, RootToolsException, TimeoutException {
        String su = findSu();
        if (su == null) {
            throw new IOException("su not found");
        }
        Process process = new ProcessBuilder(su, "-c", command).redirectErrorStream(true).start();
        try {
            if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
                process.destroy();
                throw new TimeoutException(command);
            }
        } catch (InterruptedException e) {
            process.destroy();
            throw new TimeoutException(command);
        }
        List<String> output = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            output.add(line);
        }
        if (process.exitValue() != 0) {
            throw new RootToolsException(command + " exited with " + process.exitValue());
        }
        return output;
    }
}
