/*
 * Static helpers that write and read a whole text file and pick the external storage root.
 */
package com.elvano.analysis.yzid;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class YZIDFileUtils {

    public YZIDFileUtils() {}

    /**
     * Null or empty text is ignored. Otherwise any existing file is deleted and replaced, and an
     * IOException is swallowed, which can leave the file missing or partly written.
     */
    public static void write(String accountJson, File file) {
        if (accountJson == null || accountJson.isEmpty()) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(accountJson);
            writer.close();
        } catch (IOException e) {

        }

    }

    /**
     * Every line gets a trailing newline, so a one-line file "abc" reads back as "abc\n". A
     * missing file gives "", and a read error returns whatever was read before it.
     */
    public static String readFileContent(File file) {
        StringBuilder builder = new StringBuilder();
        if (file.exists()) {
            try {
                FileReader fileReader = new FileReader(file);
                BufferedReader br = new BufferedReader(fileReader);
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line + "\n");
                }
                br.close();
                fileReader.close();
            } catch (IOException e) {

            }
        }
        return builder.toString();
    }

    /**
     * Falls back to "/sdcard/" when hasSDCard is false.
     */
    public static String getSdcardPath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return "/sdcard/";
        }
    }

    /**
     * True when the storage state string is a suffix of "mounted", for example the state "mounted"
     * itself.
     */
    private static boolean hasSDCard() {
        return "mounted".endsWith(Environment.getExternalStorageState());
    }
}
