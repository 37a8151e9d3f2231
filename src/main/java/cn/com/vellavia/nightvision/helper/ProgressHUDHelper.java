package cn.com.vellavia.nightvision.helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * A progress HUD is a dialog with a spinning bar; show() on the builder returns the HUD.
 */
public class ProgressHUDHelper {

    public static AlertDialog.Builder createIndeterminateProgressHUD(Context context, String title, String detail) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(detail)
                .setView(new ProgressBar(context))
                .setCancelable(false);
    }

    public static void dismissProgressHUD(AlertDialog hud) {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }
}
