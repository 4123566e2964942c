package com.elvano.analysis.yzid;

import android.content.Context;
import android.os.Build;

import com.elvano.analysis.yzid.callback.OnYZIDCallback;
import com.elvano.analysis.yzid.executor.ThreadExecutor;
import com.elvano.analysis.yzid.executor.YZIDWriteExecutor;

import java.io.File;

class YZIDFactory {

    public YZIDFactory() {}

    public synchronized void initYZID(Context context, boolean isOverSeas) {
        String yzid = YZIDSharedPreferences.getString(context, "", "");
        if (yzid.isEmpty()) {
            try {
                String fileYzid = YZIDFileUtils.readFileContent(new File(buildFilePath(FILE_NAME, getUUZUPath())));
                if (!fileYzid.isEmpty()) {
                    YZIDSharedPreferences.saveString(context, "", fileYzid);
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
            bean.setImei(YZIDUtils.getPhoneImei(context));
        }
        bean.setAndroid_id(YZIDUtils.getANDROID_ID(context));
        bean.setMac_address(YZIDUtils.getMacFromHardware(context));
        bean.setSerial_number(Build.SERIAL);
        bean.setOdid("");
        bean.build();
        YZIDSharedPreferences.saveString(context, "", bean.getYzid());
        saveYZID(context, bean.toJsonString());
        AnalysisLog.e("", "");
    }

    private void getYZIDFromSdcard(Context context, final OnYZIDCallback callback) {
        accountWriteExecutor.execute(new YZIDFileUtils$AccountReader(new OnYZIDCallback() {
            @Override
            public void onResult(String account) {
                callback.onResult(account);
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
