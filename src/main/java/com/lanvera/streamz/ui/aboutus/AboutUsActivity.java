/*
 * Supplies activity_about_us as the layout. In startUI it takes the data binding, sets up a
 * toolbar with a back arrow that finishes the screen, and writes the app name and the version name
 * formatted with about_version.
 */
package com.lanvera.streamz.ui.aboutus;

import android.content.pm.PackageManager;

import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivityAboutUsBinding;

/**
 * About screen, opened from Settings: the app's name and its version from the package manager.
 */
public class AboutUsActivity extends BaseActivity {

    private ActivityAboutUsBinding mBinding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void startUI() {
        mBinding = (ActivityAboutUsBinding) getViewDataBinding();
        showBackButton();
        mBinding.textAppName.setText(getResources().getString(R.string.app_name));
        // When the package cannot be found, getVersionName gives an empty string, so the
        // about_version format is shown with nothing filled in.
        mBinding.textAppVersion.setText(getResources().getString(R.string.about_version, getVersionName()));
    }

    private void showBackButton() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.about_us));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(mBinding.toolbar.toolbarSimple);
        // getSupportActionBar is not null here because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Set after setSupportActionBar, which installs its own navigation listener.
        mBinding.toolbar.toolbarSimple.setNavigationOnClickListener(v -> finish());
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
