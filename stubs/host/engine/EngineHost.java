package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.sellerex.titan.GameApp;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Engine stand-in: the host program. It starts GameApp, then plays the engine's part from a script
 * (-Dscript=FILE, default stubs/engine.script): each line is a JNI call, run on the game thread
 * (or on the main thread after "ui"), or what a person does: click TEXT|#id, link URL (taps it),
 * type [#id] TEXT, ime [#id], back, touch X Y, grant (allows the permissions last asked for), home
 * (the game to the background), return (back to it), wait MS; "twice" before a step does it twice. Before GameApp it creates the
 * manifest's content providers, as the system does. After each line it prints the result, the
 * native calls, the activities started, toasts, notifications and the texts on screen.
 */
@RunWith(EngineRunner.class)
public class EngineHost {

    private final Script script = new Script();
    private final List<Activity> activities = new ArrayList<>();
    private final Set<Notification> notified = new HashSet<>();
    private final Map<Activity, ActivityController<?>> launched = new HashMap<>();
    private final Map<Activity, Object[]> askedForResult = new HashMap<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        String file = System.getProperty("script", "stubs/engine.script");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ProviderInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<GameApp> game = Robolectric.buildActivity(GameApp.class, launch).setup();
        activities.add(game.get());
        launched.put(game.get(), game);
        script.names.put("app", GameApp.getInstance());
        script.names.put("context", RuntimeEnvironment.getApplication());
        System.out.println("started " + GameApp.getInstance().getClass().getName());
        report();
        for (String raw : Files.readAllLines(Paths.get(file))) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // the activity on top, for lines that reach its screens
            script.names.put("activity", top());
            try {
                step(line);
            } catch (Throwable t) {
                Throwable cause = t instanceof InvocationTargetException ? t.getCause() : t;
                System.out.println("  ! " + cause);
            }
            report();
        }
    }

    private void step(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "click": {
                View view = find(rest);
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                break;
            }
            case "twice":
                // two quick taps: the second comes before anything queued by the first has run
                step(rest);
                step(rest);
                break;
            case "link": {
                // a person taps a link in a text: the link's own handling opens it
                List<View> roots = roots();
                boolean tapped = false;
                for (int i = roots.size() - 1; i >= 0 && !tapped; i--) {
                    tapped = tapLink(roots.get(i), rest);
                }
                if (!tapped) {
                    throw new IllegalStateException("no link " + rest + " on screen");
                }
                break;
            }
            case "type": {
                View field = rest.startsWith("#") ? find(rest.split("\\s+", 2)[0]) : roots().get(roots().size() - 1).findFocus();
                String text = rest.startsWith("#") ? rest.split("\\s+", 2)[1] : rest;
                EditText edit = (EditText) field;
                edit.requestFocus();
                edit.getText().insert(edit.getSelectionEnd() < 0 ? edit.length() : edit.getSelectionEnd(), text);
                break;
            }
            case "ime": {
                TextView field = (TextView) (rest.isEmpty() ? top().getCurrentFocus() : find(rest));
                field.onEditorAction(field.getImeOptions() & 0xff);
                break;
            }
            case "back": {
                View root = roots().get(roots().size() - 1);
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (!root.dispatchKeyEventPreIme(key)) {
                        root.dispatchKeyEvent(key);
                    }
                }
                break;
            }
            case "touch": {
                View root = roots().get(roots().size() - 1);
                String[] at = rest.split("\\s+");
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent touch = MotionEvent.obtain(0, 0, action, Float.parseFloat(at[0]), Float.parseFloat(at[1]), 0);
                    root.dispatchTouchEvent(touch);
                    touch.recycle();
                }
                break;
            }
            case "home":
                // the activity on top, and those under it that the host left running, as on a device
                for (int i = activities.size() - 1; i >= 0; i--) {
                    launched.get(activities.get(i)).pause().stop();
                }
                break;
            case "return":
                // Every kept activity is restarted and resumed, from the bottom up, so the top one
                // resumes last. On Android only the top activity comes back to the foreground, and
                // the ones under it stay stopped until they are on top again.
                for (Activity activity : activities) {
                    launched.get(activity).restart().resume();
                }
                break;
            case "grant": {
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // The results array is all zeros, which is PackageManager.PERMISSION_GRANTED, so
                // every asked permission counts as granted and there is no way to deny one. On
                // Android the person chooses for each permission.
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
                break;
            }
            case "wait":
                for (long left = Long.parseLong(rest); left > 0; left -= 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
                    Thread.sleep(10);
                }
                break;
            case "ui": {
                Object value = script.parse(rest).run();
                System.out.println("  = " + NativeCalls.show(value));
                break;
            }
            default: {
                Script.Call call = script.parse(line);
                FutureTask<Object> task = new FutureTask<>(call::run);
                GameApp.getInstance().runOnView(task);
                long end = System.currentTimeMillis() + 20000;
                while (!task.isDone() && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(2);
                }
                System.out.println("  = " + NativeCalls.show(task.get(1, TimeUnit.SECONDS)));
            }
        }
    }

    /** Lets the main and game threads run what is queued, then prints what changed. */
    private void report() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            FutureTask<Void> sync = new FutureTask<>(() -> null);
            GameApp.getInstance().runOnView(sync);
            while (!sync.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(2);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (String call : NativeCalls.drain()) {
            System.out.println("  native " + call);
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  intent " + started + " " + extras(started.getExtras()));
            launch(started);
        }
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("  notification " + extras(n.extras));
            }
        }
        for (Activity finished : activities) {
            if (finished.isFinishing() && launched.containsKey(finished)) {
                close(finished);
            }
        }
        activities.removeIf(Activity::isFinishing);
        for (View root : roots()) {
            CharSequence title = ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).getTitle();
            System.out.println("  [" + (title.length() > 0 ? title : "window") + "]");
            print(root, "    ");
        }
    }

    /** Starts an activity of this app that an intent names, as the system would. */
    private void launch(Intent intent) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Only an intent that names an activity component that resolves gets started here; an
        // implicit intent, such as the view intent of a tapped link, is only printed. On Android
        // the system would hand it to whatever app handles it.
        if (intent.getComponent() == null || pm.resolveActivity(intent, 0) == null) {
            return;
        }
        ActivityInfo info = pm.getActivityInfo(intent.getComponent(), 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
        Activity caller = top();
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        // The calling activity is neither paused nor stopped when the new one is set up, so every
        // activity under the top stays resumed. On Android the activity below a new full-screen
        // one is paused and then stopped.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller.get());
        launched.put(controller.get(), controller);
        if (asked != null && asked.requestCode >= 0) {
            askedForResult.put(controller.get(), new Object[]{caller, asked.intent});
        }
    }

    /** Ends a finished activity as the system would: its result goes to the one that asked for it. */
    private void close(Activity finished) {
        Object[] caller = askedForResult.remove(finished);
        if (caller != null) {
            Intent data = shadowOf(finished).getResultIntent();
            System.out.println("  result " + shadowOf(finished).getResultCode() + " " + extras(data == null ? null : data.getExtras()));
            shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(finished).getResultCode(), data);
        }
        launched.remove(finished).pause().stop().destroy();
    }

    private static String extras(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        StringBuilder out = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            out.append(out.length() > 1 ? ", " : "").append(key).append('=').append(value instanceof Intent
                    ? value + " " + extras(((Intent) value).getExtras()) : NativeCalls.show(value));
        }
        return out.append('}').toString();
    }

    private Activity top() {
        return activities.get(activities.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> out = new ArrayList<>();
        for (View v : (List<View>) views.get(instance)) {
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                out.add(v);
            }
        }
        return out;
    }

    /** The view with this text, or #id, in the topmost window that has one. */
    private static View find(String what) throws Exception {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), what);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing on screen matches " + what);
    }

    private static View find(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (what.startsWith("#") ? what.substring(1).equals(idName(view))
                : view instanceof TextView && what.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first shown link to url below view; false when there is none. */
    private static boolean tapLink(View view, String url) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            for (android.text.style.URLSpan link : ((TextView) view).getUrls()) {
                if (link.getURL().equals(url)) {
                    link.onClick(view);
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapLink(((ViewGroup) view).getChildAt(i), url)) {
                return true;
            }
        }
        return false;
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        String hint = view instanceof EditText && ((EditText) view).getHint() != null ? ((EditText) view).getHint().toString() : "";
        if (!text.isEmpty() || !hint.isEmpty() || (id != null && view.isClickable())) {
            System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : "#" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\"") + (hint.isEmpty() ? "" : " hint=\"" + hint + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
