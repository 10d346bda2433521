/*
 * Main screen: a ViewPager of timer pages linked to a fixed TabLayout whose tabs each show an icon
 * taken from the pager adapter. After wiring the page transformer and the page and tab listeners,
 * it makes page 0 current and styles that tab's icon. On each creation it also stores the
 * installed version code in the activity's private preferences when it differs from the stored
 * one.
 */
package com.galberia.app.alarmtimer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
    ViewPager viewPager;
    MainPagerAdapter pagerAdapter;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Initializing ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewPagerTimers);

        // Initializing the PagerAdapter
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);

        // Adding the Adapter to the ViewPager
        viewPager.setAdapter(pagerAdapter);

        // 安置有标签的面板
        tabLayout = (TabLayout) findViewById(R.id.tabLayoutTimers);
        tabLayout.setTabMode(TabLayout.MODE_FIXED); // Set the tabs fixed

        // Iterate over all tabs and set the custom view
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which creates the tabs this loop counts. Each tab gets a
        // custom view showing icon iconResIds[i][1].
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated without a parent; setCustomView then installs it on the tab.
            View customView = LayoutInflater.from(pagerAdapter.context).inflate(R.layout.tab_timers, null);
            ((ImageView) customView.findViewById(R.id.imageViewTab)).setImageResource(pagerAdapter.iconResIds[i][1]);
            tab.setCustomView(customView);
            // The tag records the tab's position index.
            tab.setTag(i);
        }

        // 让ChildDrawingIndex方法起作用
        TimerPageTransformer pageTransformer = new TimerPageTransformer();
        // Applies only from Honeycomb on. true asks for the reversed drawing order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewPager.setPageTransformer(true, pageTransformer);
        }

        // 安装设置页面改变时的响应动作
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

        // 安装设置Tab标签改变时的响应动作
        tabLayout.setOnTabSelectedListener(new MainTabSelectedListener(this));

        // 页面首次加载时显示第一页内容
        viewPager.setCurrentItem(0);

        // 选中Tab标签时的动画效果
        View tabView = tabLayout.getTabAt(viewPager.getCurrentItem()).getCustomView();
        // Calls setTabIcon with true for the current page, which is 0 here, on its tab's custom
        // view.
        pagerAdapter.setTabIcon(tabView, viewPager.getCurrentItem(), true);

        // 保存当前版本号
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        // -1 when no code is stored yet; any other installed code then differs from it and gets
        // written.
        int dismissedVersionCode = sharedPreferences.getInt("VersionCode", -1);
        try {
            PackageManager packageManager = this.getPackageManager();
            String packageName = this.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            int currentVersion = packageInfo.versionCode;
            // Writes only when the stored code differs, so a restart on the same version leaves
            // the preferences untouched; apply() saves in the background.
            if (dismissedVersionCode != currentVersion) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("VersionCode", currentVersion);
                editor.apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the trace is printed and the stored code stays as it was.
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
