/*
 * Creates and persists a device id, keeping copies in shared preferences, in a file under external
 * storage and in a local database row. initYZID fills the preferences from the file. If the file
 * is empty, it instead builds a new id from device values and writes it to both the preferences
 * and the file. getYZID first checks database row 1. Otherwise it runs initYZID on the caller
 * thread, then reads the file through accountWriteExecutor and stores a non-empty result in the
 * database before calling back.
 */
package com.elvano.analysis.yzid;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.AnalysisSDK;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.elvano.analysis.yzid.callback.OnYZIDCallback;
import com.elvano.analysis.yzid.executor.ThreadExecutor;
import com.elvano.analysis.yzid.executor.YZIDWriteExecutor;

import java.io.File;

class YZIDFactory {

    public YZIDFactory() {}

    /**
     * Does nothing when the preferences already hold a value. It is synchronized so that
     * concurrent callers on the same instance do not build two ids.
     */
    public synchronized void initYZID(Context context, boolean isOverSeas) {
        String yzid = YZIDSharedPreferences.getString(context, "", "");
        if (yzid.isEmpty()) {
            // Any failure in this block, including inside buildYZID, is swallowed and leaves the
            // preferences empty, so the next call tries again.
            try {
                String fileYzid = YZIDFileUtils.readFileContent(new File(buildFilePath(FILE_NAME, getUUZUPath())));
                if (!fileYzid.isEmpty()) {
                    YZIDSharedPreferences.saveString(context, "", fileYzid);
                    // The file content is stored whole, and it is also parsed through YZIDBean so
                    // that the id alone is saved separately.
                    YZIDSharedPreferences.saveString(context, "", new YZIDBean().toBean(fileYzid).getYzid());
                } else {
                    buildYZID(context, isOverSeas);
                }
            } catch (Throwable throwable) {

            }
        }
    }

    private String getUUZUPath() {
        return new StringBuilder().append(YZIDFileUtils.getSdcardPath()).append(File.separator).append(PATH_YZ).toString();
    }

    public static YZIDFactory instance;

    public static YZIDFactory getInstance() {
        if (instance == null) {
            instance = new YZIDFactory();
        }
        return instance;
    }

    private static final String PATH_YZ = "";
    private static final String FILE_NAME = "";

    private ThreadExecutor accountWriteExecutor = new YZIDWriteExecutor();

    /**
     * The file name is MD5Utils.md5Decode32 of the key, placed under path.
     */
    private String buildFilePath(String key, String path) {
        return new StringBuilder().append(path)
                .append(File.separator)
                .append(MD5Utils.md5Decode32(key))
                .toString();
    }

    private File buildFile(String key, String path) {
        return new File(buildFilePath(key, path));
    }

    private void buildYZID(Context context, boolean isOverSeas) {
        YZIDBean bean = new YZIDBean();
        // 分国内外获取imei
        if (!isOverSeas) {
            // The IMEI is collected only when isOverSeas is false.
            bean.setImei(YZIDUtils.getPhoneImei(context));
        }
        bean.setAndroid_id(YZIDUtils.getANDROID_ID(context));
        bean.setMac_address(YZIDUtils.getMacFromHardware(context));
        bean.setSerial_number(Build.SERIAL);
        bean.setOdid("");
        bean.build();
        YZIDSharedPreferences.saveString(context, "", bean.getYzid());
        // saveYZID writes the JSON to the preferences and to the file; an empty JSON writes
        // neither.
        saveYZID(context, bean.toJsonString());
        AnalysisLog.e("", "");
    }

    /**
     * 读取设备 id 的 json：先查本地库，没有时生成（或从文件恢复）后读文件，并存入本地库
     */
    public void getYZID(final Context context, final OnYZIDCallback callback) {
        final DBOpenHelper helper = new DBOpenHelper(context);
        Cursor cursor = helper.getReadableDatabase().query(DBOpenHelper.DATABASE_TABLE_NAME, new String[]{"yzid"}, "id = 1", null, null, null, null);
        String stored = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        if (stored != null) {
            helper.close();
            callback.callback(stored);
            return;
        }
        // initYZID runs synchronously before the read is queued, so a newly built id is already in
        // the file when the reader opens it.
        initYZID(context, AnalysisSDK.getInstance().isForeign);
        getYZIDFromSdcard(context, new OnYZIDCallback() {
            @Override
            public void callback(String json) {
                // An empty result is passed to the callback but not stored, so the next getYZID
                // call searches again instead of returning a cached empty value.
                if (!json.isEmpty()) {
                    ContentValues values = new ContentValues();
                    values.put("id", 1);
                    values.put("yzid", json);
                    helper.getWritableDatabase().replace(DBOpenHelper.DATABASE_TABLE_NAME, null, values);
                }
                // The helper is closed only after this write, which can happen after getYZID has
                // already returned.
                helper.close();
                callback.callback(json);
            }
        });
    }

    private void getYZIDFromSdcard(Context context, final OnYZIDCallback callback) {
        accountWriteExecutor.execute(new YZIDFileUtils$AccountReader(new OnYZIDCallback() {
            @Override
            public void callback(String account) {
                callback.callback(account);
            }
        }, buildFilePath(FILE_NAME, getUUZUPath())));
    }

    private void saveYZID(Context context, String userJson) {
        if (userJson == null || userJson.isEmpty()) {
            return;
        }
        YZIDSharedPreferences.saveString(context, "", userJson);
        saveYZIDToFile(context, userJson);
    }

    private void saveYZIDToFile(Context context, String account) {
        File dirFile = new File(getUUZUPath());
        // A plain file occupying the directory path is deleted and replaced by a directory. mkdir
        // creates only the last level, so the parent must already exist.
        if (dirFile.exists()) {
            if (!dirFile.isDirectory()) {
                dirFile.delete();
                dirFile.mkdir();
            }
        } else {
            dirFile.mkdir();
        }
        YZIDFileUtils.write(account, buildFile(FILE_NAME, getUUZUPath()));
    }
}
