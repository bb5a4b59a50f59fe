package com.ss.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.bytedance.common.plugin.interfaces.pushmanager.client.OpenUrlReceiverUtil;
import com.ss.android.stub.server.StubServer;

/**
 * The README's start command: runs the app under Robolectric as a person would.
 * -Dstart.activity=CLASS opens that screen instead of the launcher, with -Dstart.extras=k=v,k=long:1,k=int:1,k=bool:true;
 * -Dstart.steps=tap:ID,tap:ID@N,tap:'TEXT',long:ID@N,scroll:ID,type:ID=TEXT,search:ID,back,wait:MS,agree runs in
 * order (default: agree, the first-run welcome); activities started by action are resolved against the manifest;
 * runtime permissions the screens ask for are allowed; -Dstart.png=FILE is where the screen is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private Activity current;

    /** The app's hosts go to the stand-in server (stubs/com/ss/android/stub/server) before the app starts. */
    @BeforeClass
    public static void server() throws Exception {
        // Robolectric names every drawable it loads, also one made from a literal colour (resource id 0), and
        // prints "Invalid ID 0x00000000." for that; a device asks the resources nothing there. Only that line goes.
        System.setErr(new java.io.PrintStream(System.err, true) {
            @Override
            public java.io.PrintStream printf(String format, Object... args) {
                if (format.startsWith("Invalid ID") && java.util.Arrays.stream(new Throwable().getStackTrace())
                        .anyMatch(e -> e.getMethodName().equals("setCreatedFromResId"))) return this;
                return super.printf(format, args);
            }
        });
        StubServer.startAndApply();
        // The video device: every source plays as a 60 s video that renders (Robolectric has no decoder).
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 200);
            // at 1 ms: the shadow fires an event only at an offset past the position it starts from
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
    }

    @Test
    public void start() throws Exception {
        // Frames come with the clock, as on a device: frame callbacks that ask for the next frame
        // (frame-rate meters) would otherwise run again at once, for ever.
        ShadowChoreographer.setPaused(true);
        // a phone's screen, the size show() draws (the feed tells cells on screen by pixels)
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        Application app = RuntimeEnvironment.getApplication();
        // the device is on Wi-Fi (splash ads and feed images are preloaded there)
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // other apps on the device (-Dstart.apps=com.tencent.mm,...), which the share and sign-in SDKs look for
        for (String pkg : System.getProperty("start.apps", "").split(",")) {
            if (pkg.isEmpty()) continue;
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        say("application " + app.getClass().getName() + " created from the manifest");
        Intent intent;
        String named = System.getProperty("start.activity", "");
        if (named.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                say("the manifest has no launcher activity yet");
                return;
            }
        } else {
            intent = new Intent().setClassName(app, named);
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq < 1) continue;
                String key = pair.substring(0, eq), value = pair.substring(eq + 1);
                // screens read numbers and flags with getLongExtra/getIntExtra/getBooleanExtra
                if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
                else if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
                else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
                else intent.putExtra(key, value);
            }
        }
        open(intent);
        // A person starting the app for the first time agrees to the welcome dialog.
        String steps = System.getProperty("start.steps", named.isEmpty() ? "agree" : "");
        for (String step : steps.split(",")) {
            if (step.isEmpty()) continue;
            say("step " + step);
            if (step.equals("back")) {
                current.onBackPressed();
            } else if (step.startsWith("wait:")) {
                idle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("tap:")) {
                String name = step.substring(4);
                if (name.startsWith("'") || name.indexOf('@') > 0) press(find(name), false);
                else find(name).performClick();
            } else if (step.startsWith("long:")) {
                press(find(step.substring(5)), true);
            } else if (step.startsWith("scroll:")) {
                scrollToEnd(find(step.substring(7)));
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((EditText) find(kv[0])).setText(typed(kv[1]));
            } else if (step.startsWith("search:")) {
                ((TextView) find(step.substring(7))).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            } else if (step.equals("agree")) {
                agree();
            } else if (step.startsWith("open:")) {
                // a web page on the device asks the app's local port (the push SDK's) to open a url
                new java.net.URL("http://127.0.0.1:" + OpenUrlReceiverUtil.getPort() + "/open_url?url="
                        + java.net.URLEncoder.encode(step.substring(5), "UTF-8")).openStream().close();
            }
            idle(500);
            follow();
        }
        show();
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException e) {
            say("no class " + intent.getComponent().getClassName());
            return;
        }
        ActivityController<? extends Activity> below = shown.peek();
        if (below != null) {
            // the screen below pauses and stops, as on a device; one that finished is gone
            below.pause().stop();
            if (below.get().isFinishing()) shown.pop().destroy();
        }
        current = controller.setup().get();
        shown.push(controller);
        say("opened " + current.getClass().getName());
        idle(1500);
        follow();
    }

    /** The activities shown, the current one on top. */
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> shown = new java.util.ArrayDeque<>();

    /** Opens each activity that the current one starts, and the one below when it finishes, as the system would. */
    private void follow() {
        answerPermissions();
        createSurfaces(current == null ? null : current.getWindow().getDecorView());
        for (int i = 0; i < 10 && current != null; i++) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // started by action: the system picks the app's activity that declares it in the manifest
                android.content.pm.ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
                ActivityInfo info = found == null ? null : found.activityInfo;
                if (info != null) next.setClassName(info.packageName, info.targetActivity != null ? info.targetActivity : info.name);
                else if (next.getPackage() == null) say("no activity of the app for " + next);
            }
            if (next == null || next.getComponent() == null) {
                if (!current.isFinishing() || shown.size() < 2) return;
                shown.pop().pause().stop().destroy();
                current = shown.peek().restart().resume().get();
                say("back to " + current.getClass().getName());
                idle(500);
                continue;
            }
            say("started " + next.getComponent().getClassName() + (current.isFinishing() ? " (and " + current.getClass().getSimpleName() + " finished)" : ""));
            open(next);
        }
    }

    /** A real window creates the surface of each shown SurfaceView; Robolectric's doesn't. */
    private static void createSurfaces(View v) {
        if (v instanceof SurfaceView && v.isShown() && !created.contains(v)) {
            created.add(v);
            SurfaceView surface = (SurfaceView) v;
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) createSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    private static final java.util.Set<View> created = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Lets ms pass in real time too, so that work on the app's other threads (network, images) lands. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * The view of ID (in a popup window or dialog over the screen first); ID@N is the n-th shown view of that id,
     * from 0 (tabs and list rows share theirs), 'TEXT' and 'TEXT'@N the shown view whose text is TEXT, each counted
     * in the top-most window that has one.
     */
    private View find(String name) {
        Resources res = current.getResources();
        int at = name.lastIndexOf('@');
        if (at < 0 || name.startsWith("'") && at < name.lastIndexOf('\'')) at = name.length();
        String key = name.substring(0, at);
        String text = key.startsWith("'") ? key.substring(1, key.length() - 1) : null;
        int id = text != null ? 0 : res.getIdentifier(key, "id", current.getPackageName());
        int n = at < name.length() ? Integer.parseInt(name.substring(at + 1)) : 0;
        View v = null;
        for (View root : roots()) {
            if (at == name.length() && text == null) {
                v = id == 0 ? null : root.findViewById(id);
                if (v != null) break;
                continue;
            }
            java.util.List<View> all = new java.util.ArrayList<>();
            shown(root, id, text, all);
            if (all.isEmpty()) continue;
            v = n < all.size() ? all.get(n) : null;
            break;
        }
        if (v == null) throw new IllegalArgumentException("no view " + name + " on " + current.getClass().getName());
        return v;
    }

    /** The windows a finger can reach, top-most first: a popup window, a dialog, the screen. */
    private java.util.List<View> roots() {
        java.util.List<View> roots = new java.util.ArrayList<>();
        View popup = shownPopup();
        if (popup != null) roots.add(popup);
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        roots.add(current.getWindow().getDecorView());
        return roots;
    }

    private static void shown(View v, int id, String text, java.util.List<View> out) {
        if (!v.isShown()) return;
        // a view's text, or what an image button is described as
        CharSequence said = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        if (text == null ? v.getId() == id : said != null && text.equals(said.toString())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), id, text, out);
        }
    }

    /** A tap or long press on v: taken by v or the first view around it that takes it, or by the list v is a row of. */
    private static void press(View v, boolean longPress) {
        while (!(longPress ? v.isLongClickable() : v.isClickable())) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (!longPress) list.performItemClick(v, position, list.getItemIdAtPosition(position));
                else if (list.getOnItemLongClickListener() != null)
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(v.getParent() instanceof View)) throw new IllegalArgumentException("nothing takes the press at " + v);
            v = (View) v.getParent();
        }
        if (longPress) v.performLongClick();
        else v.performClick();
    }

    /** Flings the list (or scroll view) in v to its end, as far as it has loaded. */
    private static void scrollToEnd(View v) {
        View list = scrollable(v);
        if (list instanceof AbsListView) ((AbsListView) list).smoothScrollToPosition(((AbsListView) list).getCount() - 1);
        else if (list instanceof ScrollView) ((ScrollView) list).fullScroll(View.FOCUS_DOWN);
        else throw new IllegalArgumentException("nothing scrolls in " + v);
    }

    private static View scrollable(View v) {
        if (v instanceof AbsListView || v instanceof ScrollView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = ((ViewGroup) v).getChildAt(i).isShown() ? scrollable(((ViewGroup) v).getChildAt(i)) : null;
            if (found != null) return found;
        }
        return null;
    }

    private void show() throws Exception {
        if (current == null) return;
        View root = current.getWindow().getDecorView();
        say("screen " + current.getClass().getName() + ":");
        print(root, "  ");
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null) {
            say("dialog over it:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        View popup = shownPopup();
        if (popup != null) {
            say("popup window over it:");
            print(popup, "  ");
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // the pictures of the rows that layout bound start to load
        idle(1500);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs(); // a build in -Dbuild.dir leaves no target/
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("saved " + png.getAbsolutePath());
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // an id made in code
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        } else if (!(v instanceof TextView) && v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            line.append(" (described \"").append(v.getContentDescription()).append("\")");
        }
        if (v instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) v).getLastLoadedUrl() != null) {
            line.append(" <").append(shadowOf((android.webkit.WebView) v).getLastLoadedUrl()).append('>'); // the page it shows
        }
        say(line.toString());
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    /** What a person types: sms:NUMBER is the code texted to NUMBER, captcha the last captcha's digits. */
    private static String typed(String text) {
        if (text.startsWith("sms:")) return com.ss.android.stub.server.AccountApi.codeFor(text.substring(4));
        if (text.equals("captcha")) return com.ss.android.stub.server.AccountApi.lastCaptcha();
        return text;
    }

    /** The window of the popup showing over the current screen (or its dialog), if any. */
    private View shownPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing() || popup.getContentView() == null) return null;
        View root = popup.getContentView().getRootView();
        return root.getApplicationWindowToken() == current.getWindow().getDecorView().getApplicationWindowToken() ? root : null;
    }

    /** The dialog showing over the current screen, if any. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Agrees to what a dialog over the screen asks (the first-run welcome, a privacy question):
     * its agree button, else its positive button. Shows the screen with the dialog first.
     */
    private void agree() throws Exception {
        for (int i = 0; i < 3; i++) {
            Dialog dialog = shownDialog();
            if (dialog == null || dialog.getWindow() == null) return;
            show();
            View root = dialog.getWindow().getDecorView();
            int id = current.getResources().getIdentifier("welcome_agree", "id", current.getPackageName());
            View button = id == 0 ? null : root.findViewById(id);
            if (button == null) button = root.findViewById(android.R.id.button1);
            if (button == null) return;
            say("tap " + (button.getId() == android.R.id.button1 ? "the dialog's positive button" : "welcome_agree"));
            button.performClick();
            idle(500);
            follow();
        }
    }

    /** A person allows each runtime permission the screen asks for. */
    private void answerPermissions() {
        if (current == null) return;
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null || answered.contains(request)) return;
        answered.add(request);
        say("allow " + String.join(", ", request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(500);
    }

    private final java.util.Set<ShadowActivity.PermissionsRequest> answered =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private static void say(String s) {
        System.out.println("[start] " + s);
    }
}
