/*
 * Static helpers with no instance state of their own. The only state they share is the private
 * "theme_prefs" preferences file, which holds the apply-theme flag and one first-time flag per
 * animation key. The apply flow sets that flag and broadcasts to the launcher package, and
 * inactiveApplyThemeFlag clears it again. The share image is written and later found by path
 * through getShareImageFile, so writer and reader always agree on the same File.
 */
package com.solo.theme.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.elbelix.heavymetal.forsolo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Helpers shared by the theme screens: the share image, the launcher's state and the apply
 * broadcast.
 */
public class ThemeUtils {
    public static final String SOLO_PACKAGE = "home.solo.launcher.free";
    public static final String SOLO_LAUNCHER = "home.solo.launcher.free.Launcher";
    public static final String ACTION_APPLY_THEME = "home.solo.launcher.free.ACTION_APPLY_THEME";
    public static final String EXTRA_THEME_PACKAGE = "theme_package";
    public static final String EXTRA_THEME_NAME = "theme_name";
    public static final String KEY_APPLY_THEME = "apply_theme";
    private static final String PREFS_NAME = "theme_prefs";

    /**
     * Where saveShareImageToSDCard writes the share image.
     */
    public static File getShareImageFile(Context context) {
        // Both the writer below and ShareDialog build the path from this one method, so renaming
        // the file here moves it for both.
        return new File(context.getExternalFilesDir(null), "theme_share.png");
    }

    /**
     * Writes the first preview as a PNG to external storage, for sharing.
     */
    public static void saveShareImageToSDCard(Context context) {
        File file = getShareImageFile(context);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_preview1);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The quality argument of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // Write errors are only printed; callers get no signal, and the file may be absent or
            // partial afterwards.
            e.printStackTrace();
        }
    }

    /**
     * The versionCode of the given package, 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra package details; only versionCode is read.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Spins the view to draw the eye to it, only the first time for each key.
     */
    public static void animateShuffleView(Context context, View view, String key) {
        SharedPreferences prefs = getPreferences(context);
        // The key is a boolean in the shared preferences file, so once set the spin never plays
        // again for that key, even after a restart.
        if (prefs.getBoolean(key, false)) {
            return;
        }
        // The flag is written before the animation starts, so the spin counts as shown even if the
        // view is never drawn; apply() saves to disk asynchronously.
        prefs.edit().putBoolean(key, true).apply();
        // Both pivots are 0.5 relative to the view itself, so it turns a full 0 to 360 degrees
        // around its own centre.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        // A repeat count of 2 means three turns in all: 3 x 800 ms = 2.4 s.
        animation.setRepeatCount(2);
        view.startAnimation(animation);
    }

    /**
     * Counterpart of sendApplyThemeBroadcast: resets KEY_APPLY_THEME to false in the same
     * preferences file.
     */
    public static void inactiveApplyThemeFlag(Context context) {
        getPreferences(context).edit().putBoolean(KEY_APPLY_THEME, false).apply();
    }

    /**
     * Marks the theme as being applied and asks the launcher to apply it.
     */
    public static void sendApplyThemeBroadcast(Context context, String themePackage, String themeName) {
        // The flag is stored before the broadcast goes out; apply() updates the in-memory
        // preferences at once and writes to disk later.
        getPreferences(context).edit().putBoolean(KEY_APPLY_THEME, true).apply();
        Intent intent = new Intent(ACTION_APPLY_THEME);
        // setPackage limits delivery to receivers in the launcher's package; if it is not
        // installed, the broadcast reaches no one.
        intent.setPackage(SOLO_PACKAGE);
        intent.putExtra(EXTRA_THEME_PACKAGE, themePackage);
        intent.putExtra(EXTRA_THEME_NAME, themeName);
        context.sendBroadcast(intent);
    }

    public static boolean isSoloLauncherRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list and an empty one both count as not running; a match needs a process whose
        // name equals the launcher package exactly.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (SOLO_PACKAGE.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void startSoloLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(SOLO_PACKAGE, SOLO_LAUNCHER);
        // NEW_TASK lets this start from a non-Activity context; if the launcher activity is not
        // installed, startActivity throws ActivityNotFoundException, which this method lets
        // propagate.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
