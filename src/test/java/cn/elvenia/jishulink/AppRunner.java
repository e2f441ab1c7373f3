package cn.elvenia.jishulink;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvenia.jishulink.model.entity.BaseUserInfo;
import cn.elvenia.jishulink.model.entity.LoginData;
import cn.elvenia.jishulink.model.entity.RegisterInfo;
import cn.elvenia.jishulink.model.entity.UserProfile;
import cn.elvenia.jishulink.standin.ServerStandIn;
import cn.elvenia.jishulink.utils.AccountSpUtil;
import cn.elvenia.jishulink.utils.SharedPreferenceUtil;

import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the app as a device would, under Robolectric, against the server stand-in.
 * It starts the activities that the app starts (Robolectric only records them), keeps them as a
 * back stack, delivers results, and runs the main looper and the background work until nothing
 * changes any more.
 */
public class AppRunner {
    public final ServerStandIn server = new ServerStandIn();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> ignored = new ArrayList<>();
    private final Set<Activity> paused = new HashSet<>();
    private final Set<Activity> stopped = new HashSet<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    /** Starts the stand-in (seeded with the JSON text, or empty when null). */
    public AppRunner(String seedJson) {
        try {
            server.start(seedJson);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutdown() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        stack.clear();
        // WorkManager keeps its instance in a static field; the next test's app starts its own.
        WorkManagerImpl.setDelegate(null);
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a signed-in account on the device, as a previous run of the app would have. */
    public static void saveAccount(String name, String password) {
        SharedPreferenceUtil.putBoolean("relogin", false);
        AccountSpUtil.putAccName(name);
        AccountSpUtil.putAccPwd(password);
    }

    /** A login answer for this user (phone 13800000000), not stored yet: change it, then signIn(data). */
    public static LoginData user(String userId, String name) {
        LoginData data = new LoginData();
        data.baseInfo = new BaseUserInfo();
        data.baseInfo.userId = userId;
        data.baseInfo.name = name;
        data.registerInfo = new RegisterInfo();
        data.registerInfo.userId = userId;
        data.registerInfo.telephone = "13800000000";
        data.profile = new UserProfile();
        return data;
    }

    /** Signs the user in as a login answer would; see signIn(LoginData). */
    public static LoginData signIn(String userId, String name) {
        return signIn(user(userId, name));
    }

    /** Signs this login in, with the privacy policy p1 agreed and the guide seen, as after a first run. */
    public static LoginData signIn(LoginData data) {
        JslApplicationLike.me().setLoginInfo(data);
        JslApplicationLike.me().setAgreeId("p1");
        JslApplicationLike.me().setGuidValue("1");
        return data;
    }

    /** The JSON value of this text, read leniently (single quotes allowed). */
    public static JsonElement json(String text) {
        return new JsonParser().parse(text);
    }

    /** The first view of the class in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> cls) {
        return cls.cast(first(root, false, cls::isInstance));
    }

    /** The first TextView in the tree whose text holds this text, shown or not. */
    public static TextView text(View root, String text) {
        return (TextView) first(root, false,
                view -> view instanceof TextView && ((TextView) view).getText().toString().contains(text));
    }

    /** The first view under root, depth first, that matches; with shownOnly, hidden views and all under them are skipped. */
    private static View first(View root, boolean shownOnly, Predicate<View> match) {
        if (shownOnly && root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), shownOnly, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that holds the given view. */
    public static View rowOf(View view) {
        View row = view;
        while (row.getParent() != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The list's row at this position, after laying the list out at 480x2000. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the activity's view with this id. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " in " + activity);
        }
        view.performClick();
    }

    /** Taps the shown text on the latest showing dialog if it has it, else on the activity. */
    public static void tap(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView found = null;
        if (dialog != null && dialog.isShowing()) {
            found = shown(dialog.getWindow().getDecorView(), text);
        }
        if (found == null) {
            found = shown(activity.getWindow().getDecorView(), text);
        }
        press(found, text);
    }

    /** Taps the shown view under root whose text is exactly this text. */
    public static void tap(View root, String text) {
        press(shown(root, text), text);
    }

    /** Taps a button of the dialog shown last. */
    public static void tapDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            throw new AssertionError("no dialog");
        }
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the view, or the clickable view (a row, a button) that holds it. */
    private static void press(TextView found, String text) {
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        View target = found;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** The first shown TextView under root whose text is exactly this text. */
    private static TextView shown(View root, String text) {
        return (TextView) first(root, true, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** Types the code into the SMS code dialog shown last, confirms it and lets the app settle. */
    public void confirmSmsCode(String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            throw new AssertionError("no SMS code dialog");
        }
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        dialog.findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    /** Types the code into the picture-code popup shown last, confirms it, lets the app settle and returns the popup. */
    public PopupWindow confirmCaptcha(String code) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no picture code popup showing");
        }
        ((EditText) popup.getContentView().findViewById(R.id.et_check)).setText(code);
        popup.getContentView().findViewById(R.id.bt_set_code).performClick();
        settle();
        return popup;
    }

    /** Launches the app from its launcher activity and lets it settle. */
    public Activity launchApp() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher);
    }

    /** Starts one activity the way the app would, then lets everything settle. */
    public Activity start(Intent intent) {
        open(intent);
        settle();
        return top();
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Intents the app started that lead outside it (a browser, a dialer, …). */
    public List<Intent> outsideIntents() {
        return ignored;
    }

    /** Runs the looper and background work until the screens stop changing (at most 30 s). */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30000;
        int lastRequests = server.requests().size();
        while (System.currentTimeMillis() < deadline) {
            boolean changed = step();
            int requests = server.requests().size();
            if (changed || requests != lastRequests) {
                lastRequests = requests;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 800) {
                return;
            }
        }
    }

    /** Advances the main looper by 100 ms of clock, then starts and finishes activities. */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        boolean changed = false;
        // Robolectric logs each start twice (with and without a request code), newest last.
        List<Intent> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        Map<Intent, Integer> codes = new IdentityHashMap<>();
        Activity any = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        ShadowActivity.IntentForResult forResult;
        while (any != null && (forResult = shadowOf(any).getNextStartedActivityForResult()) != null) {
            codes.put(forResult.intent, forResult.requestCode);
        }
        for (Intent next : started) {
            Activity opened = open(next);
            if (opened != null && codes.containsKey(next)) {
                requestCodes.put(opened, codes.get(next));
            }
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                Activity under = top();
                if (under != null && wasTop) {
                    Integer requestCode = requestCodes.remove(activity);
                    if (requestCode != null && requestCode >= 0) {
                        ShadowActivity shadow = shadowOf(activity);
                        shadowOf(under).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    bringBack(under);
                }
                controller.pause().stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** Resumes an activity that another one covered. */
    private void bringBack(Activity activity) {
        ActivityController<? extends Activity> controller = controllerOf(activity);
        if (stopped.remove(activity)) {
            controller.restart();
        }
        if (paused.remove(activity)) {
            controller.resume();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    private Activity open(Intent intent) {
        Class<? extends Activity> cls = activityClass(intent);
        if (cls == null) {
            ignored.add(intent);
            return null;
        }
        Activity previous = top();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : stack) {
                controller.get().finish();
            }
        } else if (reusesTask(intent)) {
            // singleTask or CLEAR_TOP: an open instance gets the intent and the ones above it close.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.getClass() == cls && !activity.isFinishing()) {
                    for (int j = i + 1; j < stack.size(); j++) {
                        stack.get(j).get().finish();
                    }
                    stack.get(i).newIntent(intent);
                    return null;
                }
            }
        }
        if (previous != null && !previous.isFinishing()) {
            controllerOf(previous).pause();
            paused.add(previous);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        controller.setup();
        if (previous != null && !previous.isFinishing()) {
            controllerOf(previous).stop();
            stopped.add(previous);
        }
        return controller.get();
    }

    private static boolean reusesTask(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            return true;
        }
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0)
                    .launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The activity on top and the texts of its visible views, as an indented tree. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity activity = top();
        out.append(activity == null ? "(no activity)" : activity.getClass().getName()).append('\n');
        if (activity != null) {
            describe(activity.getWindow().getDecorView(), 1, out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.append("dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            describe(dialog.getWindow().getDecorView(), 1, out);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            out.append("popup ").append(popup.getClass().getSimpleName()).append('\n');
            describe(popup.getContentView(), 1, out);
        }
        return out.toString();
    }

    private static boolean describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        StringBuilder mine = new StringBuilder();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0 && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (text.length() > 0) {
                indent(mine, depth).append(view.getClass().getSimpleName()).append(idOf(view))
                        .append(": ").append(text.toString().replace('\n', ' ')).append('\n');
            }
        }
        boolean any = mine.length() > 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            StringBuilder children = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) {
                any |= describe(group.getChildAt(i), depth + 1, children);
            }
            if (children.length() > 0) {
                indent(mine, depth).append(view.getClass().getSimpleName()).append(idOf(view)).append('\n');
                mine.append(children);
            }
        }
        out.append(mine);
        return any;
    }

    private static StringBuilder indent(StringBuilder out, int depth) {
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        return out;
    }

    private static String idOf(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Draws the top activity's window into a PNG file (needs Robolectric's native graphics). */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
