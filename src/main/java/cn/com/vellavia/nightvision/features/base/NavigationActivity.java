/*
 * Base activity that wraps each subclass layout below a shared navigation layout. onCreate
 * replaces the window content with a vertical LinearLayout that holds the navigation layout. Each
 * setContentView overload then appends the subclass view to that container and binds fields with
 * ButterKnife. Subclasses must call super.onCreate before setContentView, because
 * parentLinearLayout is created there and is null until then.
 */
package cn.com.vellavia.nightvision.features.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.vellavia.nightvision.R;

public abstract class NavigationActivity extends AppCompatActivity {

    private static final String TAG = NavigationActivity.class.getSimpleName();

    /**
     * Navigation
     */
    @BindView(R.id.navigation_top_navigation_view)
    public View mTopNavigationView;
    @BindView(R.id.navigation_title)
    public TextView mNavigationTitle;
    @BindView(R.id.navigation_left_button)
    public ImageButton mNavigationLeftButton;
    @BindView(R.id.navigation_right_button)
    public ImageButton mNavigationRightButton;

    // 顶层布局View
    private LinearLayout parentLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化ContentView
        initContentView(R.layout.layout_navigation);
    }

    /**
     * Clears android.R.id.content so the vertical container is its only child. The navigation
     * layout is inflated into it first, so it sits above whatever setContentView adds later.
     */
    private void initContentView(int id) {
        // 获取顶层View
        ViewGroup linearLayout = findViewById(android.R.id.content);
        // 移除所有子View
        linearLayout.removeAllViews();
        // 创建建顶层复合View
        parentLinearLayout = new LinearLayout(this);
        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // 重新设置顶层View
        linearLayout.addView(parentLinearLayout);
        LayoutInflater.from(this).inflate(id, parentLinearLayout, true);
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true);
        // Binding runs after the inflate, so the fields of this class and of the subclass resolve
        // against both the navigation layout and the new content.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        // Same rule for a ready-made view: it is appended under the navigation layout and then
        // bound.
        parentLinearLayout.addView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        parentLinearLayout.addView(view, params);
        ButterKnife.bind(this);
    }

}
