package com.elvano.bcore.module.tools;

/**
 * alert 对话框的按钮回调：点击第 position 个按钮，或对话框被取消（isOk 为 false）
 */
public interface ButtonEvent {

    void callBack(boolean isOk, int position);

    void callBack(boolean isOk);
}
