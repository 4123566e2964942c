package com.elvano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvano.bcore.utils.ProgressBarUtil;
import com.elvano.bcore.view.ButtonDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsJobTest {

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void buttonDialogButtonsReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        ButtonDialog.show(activity, "注销", "你确定要注销吗？", () -> clicks.add("define"), () -> clicks.add("cancel"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "你确定要注销吗？"));
        find(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        ButtonDialog.show(activity, "退出", "确定退出游戏？", () -> clicks.add("define"), () -> clicks.add("cancel"));
        find(dialog.getWindow().getDecorView(), "确认").performClick();
        assertEquals("[cancel, define]", clicks.toString());
    }

    @Test
    public void progressBarShowsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        ProgressBarUtil.showProgressBar(activity);
        Modules.await(() -> content.getChildCount() == before + 1);
        ProgressBarUtil.hideProgressBar(activity);
        Modules.await(() -> content.getChildCount() == before);
    }
}
