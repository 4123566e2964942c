/*
 * Reads the stored id file on whichever thread runs this task and hands the trimmed content to the
 * callback on that same thread.
 */
package com.elvano.analysis.yzid;

import com.elvano.analysis.yzid.callback.OnYZIDCallback;

import java.io.File;

/**
 * 读取 yzid 文件，把内容（无文件时为空串）交给回调
 */
class YZIDFileUtils$AccountReader implements Runnable {

    private final OnYZIDCallback callback;
    private final String path;

    YZIDFileUtils$AccountReader(OnYZIDCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        // trim drops surrounding whitespace such as a trailing newline.
        callback.callback(YZIDFileUtils.readFileContent(new File(path)).trim());
    }
}
