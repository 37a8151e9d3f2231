/*
 * Screen that shows the application name and full version below the shared navigation bar.
 * onCreate puts its layout inside the base navigation container and makes the status bar
 * translucent. It then sizes the bar for the current orientation and sets the left button as a
 * back button that finishes the activity.
 */
package cn.com.vellavia.nightvision.features.about;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.NavigationActivity;
import cn.com.vellavia.nightvision.features.base.StatusBarUtil;
import cn.com.vellavia.nightvision.utilities.Utilities;

public class AboutActivity extends NavigationActivity {

    @BindView(R.id.about_app_name_text)
    TextView mAppNameText;

    @BindView(R.id.about_app_version_text)
    TextView mAppVersionText;

    /**
     * Navigation
     */
    private View.OnClickListener leftButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The back button only closes this screen.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the calls below. The base setContentView inflates into the
        // navigation container and binds the @BindView fields, so mTopNavigationView and the text
        // views are null until it returns.
        setContentView(R.layout.activity_about);
        StatusBarUtil.setTranslucentStatus(this);
        setNavigationBarHeight(Utilities.isLandscape(this));
        configNavigationBar();

        /* 设置版本信息 */
        mAppNameText.setText(Utilities.getApplicationName(this));
        mAppVersionText.setText(Utilities.getFullVersion());
    }

    /* -------------------- Navigation -------------------- */
    private void configNavigationBar() {
        mNavigationTitle.setText(R.string.navigation_title_about);
        mNavigationLeftButton.setImageResource(R.drawable.selector_back);
        mNavigationLeftButton.setVisibility(View.VISIBLE);
        mNavigationLeftButton.setOnClickListener(leftButtonClickListener);
    }

    /**
     * Set the height of top navigation bar
     * @param landscape
     */
    private void setNavigationBarHeight(boolean landscape) {
        int height = landscape ? 32 : 80;
        ViewGroup.LayoutParams params = mTopNavigationView.getLayoutParams();
        // Converts 32 dp in landscape or 80 dp in portrait to pixels using the display density; at
        // density 2.0, portrait gives 160 px. The params object is changed in place, so the new
        // height applies on the next layout pass.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
    }
}
