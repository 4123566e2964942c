/*
 * Reads app configuration from two sources: manifest meta-data by key, and an asset JSON file from
 * which getOPID pulls a single field. Both paths swallow errors and return a fallback (null or
 * "0"), so callers must handle those values.
 */
package com.mellerel.framework.constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.elvano.bcore.base.BCoreLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManiUtils {
	
    /**
     * Joins the asset's lines with no separator, e.g. lines "{", "\"a\":1", "}" give {"a":1},
     * which still parses as JSON. The loop stops once the reader reports no more buffered input.
     * Any error is logged, and whatever was read so far, possibly empty, is returned.
     */
    private static String readFileToString(Context context, String fileName) {
        BCoreLog.d("result", "read file: " + fileName);
        StringBuffer result = new StringBuffer();
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));      
            String line = reader.readLine();
            if (line == null)
                line = "";
            while (true) {
                result.append(line);
                if (!reader.ready())
                    break;
                line = reader.readLine();
                if (line == null)
                    line = "";
            }
            reader.close();
            is.close();
        } catch (IOException e) {
            BCoreLog.w("result", "read config " +fileName +" IOException");
        } catch (Exception e) {
            BCoreLog.w("result", "read config " + fileName +" Exception: "+e.getMessage());
        }

        BCoreLog.v("result", "read file result: " + result.toString());
        return result.toString();
    }
    
    /**
     * Values pass through toString, so an integer meta-data value comes back as its decimal text.
     * A missing key, missing meta-data or unknown package gives null.
     */
    public static String getMetaDataValue(Context context,String key){
        
        String value = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                // meta-data
                BaseBundle metaData = appInfo.metaData;
                if (metaData != null) {
                    Object objVal = metaData.get(key);
                    if(objVal != null)
                        value = objVal.toString();
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
    /**
     * Walks yz_sdk, then the first sdk_list entry, then extr, then opid. An empty file, malformed
     * JSON or any missing key leaves the default "0".
     */
    public static String getOPID(Context context) {

        String result = "0";
       
        // An unreadable asset yields an empty string, which skips parsing entirely.
        String config = readFileToString(context, "bcore_module_config.json");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                JSONObject hook = jsonObject.getJSONObject("yz_sdk");
                JSONArray sdkList = hook.getJSONArray("sdk_list");
                JSONObject jsonObj = sdkList.getJSONObject(0);
                
                result = jsonObj.getJSONObject("extr").getString("opid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    
    }


}
