/*
 * Static helpers the screens share: orientation checks, the app's label and version text, file
 * size and deletion, the public DCIM folders for downloaded media, and keeping the screen on.
 * Media paths all come from getMediaDirectory, which joins DCIM, the application label and a Video
 * or Photo subfolder; only the fullPath helpers create that folder.
 */
package cn.com.vellavia.nightvision.utilities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.WindowManager;

import cn.com.vellavia.nightvision.application.NightVisionApplication;

import java.io.File;

public class Utilities {

    /**
     * A square or undefined orientation makes both this and isPortrait return false.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Needs the fragment to be attached, since getActivity() returns null otherwise.
     */
    public static boolean isLandscape(Fragment fragment) {
        return isLandscape(fragment.getActivity());
    }

    public static boolean isPortrait(Fragment fragment) {
        return isPortrait(fragment.getActivity());
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }

    /**
     * The version name with the version code, as "1.0 (1)".
     */
    public static String getFullVersion() {
        Context context = NightVisionApplication.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package cannot be looked up; the application singleton
            // supplies the Context, so callers need none.
            return "";
        }
    }

    /**
     * The size of the file in bytes, 0 when there is none.
     */
    public static long fileSizeAtPath(File file) {
        // File.length() alone already gives 0 for a missing file; the check only makes that
        // explicit.
        return file.exists() ? file.length() : 0;
    }

    /**
     * Downloaded media live in DCIM under the app's name, videos and photos in folders of their
     * own.
     */
    private static File getMediaDirectory(Context context, String folder) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // For an app labelled NightVision this yields DCIM/NightVision/Video, so changing the
        // label changes where media are looked for.
        return new File(new File(dcim, getApplicationName(context)), folder);
    }

    public static String getVideoPath(Context context) {
        // Unlike fullPathInVideoDir, this does not create the folder.
        return getMediaDirectory(context, "Video").getAbsolutePath();
    }

    public static String getImagePath(Context context) {
        return getMediaDirectory(context, "Photo").getAbsolutePath();
    }

    /**
     * The path of the name in the video folder, which is made when missing.
     */
    public static String fullPathInVideoDir(String name, Context context) {
        File directory = getMediaDirectory(context, "Video");
        // mkdirs also returns false when the folder already exists, so its result is not treated
        // as a failure.
        directory.mkdirs();
        return new File(directory, name).getAbsolutePath();
    }

    public static String fullPathInImageDir(String name, Context context) {
        File directory = getMediaDirectory(context, "Photo");
        directory.mkdirs();
        return new File(directory, name).getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        // Returns false when the file is missing or cannot be removed, rather than throwing.
        return new File(path).delete();
    }

    /**
     * May be called from any thread: the window flag is changed on the activity's own.
     */
    public static void keepScreenOn(final Activity activity, final boolean on) {
        // runOnUiThread runs at once on the UI thread and otherwise posts, so from a background
        // thread the flag changes only after this returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (on) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }
}
