/*
 * Fills HomeActivity's two view fields and its three permission message strings when ButterKnife
 * binds the activity. The one-argument constructor uses the window's decor view as the root.
 * findRequiredViewAsType looks up each id, casts it to the given type and throws when the view is
 * missing. unbind drops the target and nulls both views but leaves the strings set.
 */
package cn.com.vellavia.nightvision.features.home;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.vellavia.nightvision.R;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mBottomNavigationView = Utils.findRequiredViewAsType(source, R.id.home_bottom_navigation, "field 'mBottomNavigationView'", BottomNavigationViewEx.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.home_view_pager, "field 'mViewPager'", HomeViewPager.class);

    // The strings are read through the root view's context, so they follow that context's
    // configuration.
    Resources res = source.getContext().getResources();
    target.msgPrefix = res.getString(R.string.permission_denied_prefix);
    target.msgComma = res.getString(R.string.permission_denied_comma);
    target.msgDeniedExtStorage = res.getString(R.string.permission_denied_external_storage);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomNavigationView = null;
    target.mViewPager = null;
  }
}
