package mp3.musicplayer.audioplayer.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Starts the app the way a device would, under Robolectric (the host): it creates the device, grants
 * storage access as a user would, launches the launcher activity (or the activity named on the
 * command line), runs the main looper, follows the activities the app starts, then prints what the
 * screen shows and writes a PNG of it. Not a test: README says how to run it.
 *
 * Arguments: [activity class, short names resolve under the app's package] [--png FILE] [--seconds N]
 * [--intro-seen: a second start, the intro already seen] [--music DIR: the songs on the device]
 * [--view FILE: the activity opens that file, as another app's ACTION_VIEW would]
 * [--pick FILE: the gallery's answer to a picture pick; without it the pick is cancelled] [--do ACTION]... (see act)
 */
public class Launcher {
    /** The arguments, through a system property: Robolectric loads Device in a class loader of its own. */
    static String[] args() {
        String joined = System.getProperty("launcher.args", "");
        return joined.isEmpty() ? new String[0] : joined.split("\u0001");
    }

    public static void main(String[] arguments) {
        System.setProperty("launcher.args", String.join("\u0001", arguments));
        Result result = new JUnitCore().run(Device.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static String option(String name, String fallback) {
        String[] args = args();
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) {
                return args[i + 1];
            }
        }
        return fallback;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {
        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            String[] args = args();
            HostMedia.installMediaStore();
            HostMedia.startPlayerService(app);
            HostMedia.startService(app, mp3.musicplayer.audioplayer.musichub.MusicPlayerService.class);
            String music = option("--music", null);
            if (music != null) {
                System.out.println("scanned: " + HostMedia.scan(app, new java.io.File(music).getAbsoluteFile()) + " songs");
                // The device's music folder is the one named on the command line.
                android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                        .putString("folder_path", new java.io.File(music).getAbsolutePath()).commit();
            }
            if (java.util.Arrays.asList(args).contains("--intro-seen")) {
                android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                        .putBoolean("FIRST_TIME_INTRO", false).commit();
            }
            String name = args.length > 0 && !args[0].startsWith("--") ? args[0] : null;
            Intent intent = name == null
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, name.contains(".") ? name : resolve(app, name));
            String view = option("--view", null);
            if (view != null) {
                intent.setAction(Intent.ACTION_VIEW).setDataAndType(
                        android.net.Uri.fromFile(new java.io.File(view).getAbsoluteFile()), "audio/mpeg");
            }
            long seconds = Long.parseLong(option("--seconds", "4"));

            Activity shown = follow(app, launch(intent), seconds);
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("--do") && i + 1 < args.length) {
                    shown = follow(app, act(shown, args[++i]), seconds);
                }
            }
            pass(1000);
            report(shown);
        }

        /** Real time passes, so other processes (a hub's host) and background loads (album art) can answer. */
        private static void pass(long millis) {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        /** The activities on screen and below it, the top first. */
        private static final java.util.Deque<ActivityController<? extends Activity>> STACK = new java.util.ArrayDeque<>();

        /**
         * Runs the main looper, then shows each activity the app starts, as the system would; when the
         * top one finishes, the one below it comes back (restarted and resumed).
         */
        private static Activity follow(Application app, Activity shown, long seconds) throws Exception {
            for (int step = 0; step < 8; step++) {
                ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
                Intent next = shadowOf(app).getNextStartedActivity();
                ShadowActivity.IntentForResult request = next == null ? null : shadowOf(shown).getNextStartedActivityForResult();
                while (next != null && next.getComponent() == null) {
                    if (request.requestCode >= 0 && isImagePick(next)) {
                        gallery(STACK.peek(), next);
                    }
                    next = shadowOf(app).getNextStartedActivity();
                    request = next == null ? null : shadowOf(shown).getNextStartedActivityForResult();
                }
                if (next == null && STACK.size() > 1 && STACK.peek().get().isFinishing()) {
                    ActivityController<? extends Activity> finished = STACK.pop().pause().stop();
                    while (STACK.size() > 1 && STACK.peek().get().isFinishing()) {
                        STACK.pop().destroy();
                    }
                    System.out.println("back to: " + STACK.peek().get().getClass().getName());
                    Intent asked = REQUESTS.remove(finished);
                    if (asked != null) {
                        // Its result goes to the activity that asked for it, before that one resumes.
                        shadowOf(STACK.peek().get()).receiveResult(asked,
                                shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
                    }
                    finished.destroy();
                    STACK.peek().restart().resume();
                    continue;
                }
                if (next == null) {
                    break;
                }
                System.out.println("started: " + next.getComponent().getClassName());
                shown = launch(next);
                if (request.requestCode >= 0) {
                    REQUESTS.put(STACK.peek(), next);
                }
            }
            return STACK.isEmpty() ? shown : STACK.peek().get();
        }

        /** The activities started for a result, and the intent that started each. */
        private static final java.util.Map<ActivityController<? extends Activity>, Intent> REQUESTS = new java.util.HashMap<>();

        private static boolean isImagePick(Intent intent) {
            return Intent.ACTION_PICK.equals(intent.getAction()) && (String.valueOf(intent.getType()).startsWith("image/")
                    || android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData()));
        }

        /** The device's gallery app answers a pick for a result: the --pick file, else cancelled. */
        private static void gallery(ActivityController<? extends Activity> asking, Intent pick) {
            String file = option("--pick", null);
            System.out.println("gallery: " + (file == null ? "cancelled" : "picked " + file));
            asking.pause();
            shadowOf(asking.get()).receiveResult(pick, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    file == null ? null : new Intent().setData(android.net.Uri.fromFile(new java.io.File(file).getAbsoluteFile())));
            asking.resume();
        }

        /**
         * A user's action: click:ID taps the view with that id (the first one, or ID#N the N-th row of a
         * list, or child of a layout, with that id), menu:ID picks an item of the showing popup menu, else of the options menu, text:ID=VALUE types into a field,
         * pick:ID=N selects item N of a spinner or drags a seek bar to N,
         * nav taps the toolbar's navigation button, back presses back, wait:N lets N seconds of real time pass (for another device to answer).
         * Only a shown, enabled view is acted on: the screen's first, then a showing dialog's; an ID the app does
         * not name is one of Android's (a dialog's button1, edit).
         */
        private static Activity act(Activity activity, String action) {
            System.out.println("do: " + action);
            String[] parts = action.split(":", 2);
            if (parts[0].equals("wait")) {
                pass(Long.parseLong(parts[1]) * 1000);
                return activity;
            }
            if (parts[0].equals("nav")) {
                // The toolbar's navigation button (the drawer's or up), which has no id.
                androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(
                        activity.getResources().getIdentifier("toolbar", "id", activity.getPackageName()));
                for (int i = 0; i < toolbar.getChildCount(); i++) {
                    if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                        toolbar.getChildAt(i).performClick();
                    }
                }
                return activity;
            }
            if (parts[0].equals("back")) {
                activity.onBackPressed();
                return activity;
            }
            String target = parts[1];
            String value = null;
            if (target.contains("=")) {
                value = target.substring(target.indexOf('=') + 1);
                target = target.substring(0, target.indexOf('='));
            }
            int row = -1;
            if (target.contains("#")) {
                row = Integer.parseInt(target.substring(target.indexOf('#') + 1));
                target = target.substring(0, target.indexOf('#'));
            }
            int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
            android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
            if (parts[0].equals("menu") && popup != null && shadowOf(popup).isShowing()) {
                // A row's popup menu, while it shows.
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
                return activity;
            }
            if (parts[0].equals("menu")) {
                shadowOf(activity).clickMenuItem(id);
                return activity;
            }
            View view = shown(activity, id);
            if (view == null) {
                // Not the app's, or none of the app's shows: Android's id of that name (a dialog's, a preference list's).
                view = shown(activity, activity.getResources().getIdentifier(target, "id", "android"));
            }
            if (view == null || !view.isEnabled()) {
                System.out.println("refused: no shown, enabled view " + target);
                return activity;
            }
            if (row >= 0 && view instanceof android.widget.AdapterView && parts[0].equals("click")) {
                // A list's row (a preference's, a dialog's choice): a tap on it is an item click.
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
                if (row >= list.getCount()) {
                    System.out.println("refused: no row " + row + " in " + target);
                    return activity;
                }
                list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
                return activity;
            }
            if (row >= 0 && !(view instanceof androidx.recyclerview.widget.RecyclerView)) {
                view = ((ViewGroup) view).getChildAt(row);
                if (view == null) {
                    System.out.println("refused: no child " + row + " in " + target);
                    return activity;
                }
            } else if (row >= 0) {
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, list.getMeasuredHeight());
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
                if (holder == null) {
                    System.out.println("refused: no row " + row + " in " + target);
                    return activity;
                }
                view = holder.itemView;
                // A tap on a row that has no click of its own lands on its (first) part that has one.
                while (!view.hasOnClickListeners() && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                    view = ((ViewGroup) view).getChildAt(0);
                }
            }
            if (parts[0].equals("pick") && view instanceof android.widget.SeekBar) {
                // As a drag: start, the progress from the user, stop.
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(view, "onStartTrackingTouch");
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(view, "setProgressInternal",
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(value)),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false));
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(view, "onStopTrackingTouch");
            } else if (parts[0].equals("pick")) {
                ((android.widget.AdapterView<?>) view).setSelection(Integer.parseInt(value));
            } else if (value != null) {
                ((TextView) view).setText(value);
            } else {
                view.performClick();
            }
            return activity;
        }

        /** The first shown view with that id: the screen's, else a showing dialog's. */
        private static View shown(Activity activity, int id) {
            if (id == 0) {
                return null;
            }
            View view = shown(activity.getWindow().getDecorView(), id);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (view == null && dialog != null && dialog.isShowing()) {
                view = shown(dialog.getWindow().getDecorView(), id);
            }
            return view;
        }

        /** The first view with that id that is shown: it and its parents up to the root are visible. */
        private static View shown(View view, int id) {
            if (view.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (view.getId() == id) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = shown(((ViewGroup) view).getChildAt(i), id);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static String resolve(Application app, String shortName) throws Exception {
            for (android.content.pm.ActivityInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.endsWith("." + shortName)) {
                    return info.name;
                }
            }
            throw new IllegalArgumentException("no activity " + shortName);
        }

        @SuppressWarnings("unchecked")
        private static Activity launch(Intent intent) throws Exception {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (!STACK.isEmpty()) {
                STACK.peek().pause().stop();
            }
            controller.setup();
            STACK.push(controller);
            return controller.get();
        }

        private static void report(Activity activity) throws Exception {
            System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("texts:" + texts);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                StringBuilder dialogTexts = new StringBuilder();
                collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
                System.out.println("dialog:" + dialogTexts);
            }
            String png = option("--png", "target/screen.png");
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
            }
            root.jumpDrawablesToCurrentState(); // animated states (a ticked box) as they end
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + png);
        }

        private static void collectTexts(View view, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(" [").append(((TextView) view).getText()).append(']');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collectTexts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
    }
}
