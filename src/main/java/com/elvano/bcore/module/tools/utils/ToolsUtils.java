/*
 * Ensures a non-null language tag carries a Chinese script subtag, choosing simplified or
 * traditional from the display name of the device locale.
 */
package com.elvano.bcore.module.tools.utils;

import com.elvano.bcore.base.BCoreLog;

import java.util.Locale;

public class ToolsUtils {

    //判断languageTag-script 是否是中文
    public static String toLanguageTag(String languageTag) {
        BCoreLog.d("有中文返回 languageTag = " + languageTag);
        if (languageTag.contains("-Hans") || languageTag.contains("-Hant")) {
            return languageTag;
        }
        // Traditional is the default; only a display name containing 中国 switches it to simplified.
        String script = "-Hant";
        String displayName = Locale.getDefault().getDisplayName();
        if (displayName.contains("中国")) {
            script = "-Hans";
        }
        //获取语言标签
        if (languageTag.contains("-")) {
            // The script goes after the first subtag, e.g. "zh-TW" with the traditional default
            // becomes "zh-Hant-TW".
            String[] strArray = languageTag.split("-");
            String tagString = "";
            for (int i = 0; i < strArray.length; i++) {
                tagString += (i == 0 ? strArray[i] + script : "-" + strArray[i]);
            }
            languageTag = tagString;
            BCoreLog.d("有中文返回 splicingText = " + languageTag);

        }else{
            BCoreLog.d("有中文返回 !contains -");
            // A tag with no hyphen, such as "zh", is replaced outright, ignoring the script chosen
            // above.
            languageTag = "zh-Hans-CN";
        }
        return languageTag;
    }

}
