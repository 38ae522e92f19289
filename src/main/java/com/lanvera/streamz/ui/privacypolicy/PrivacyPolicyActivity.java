/*
 * Shows the privacy policy page in a web view under a toolbar with a back arrow. getLayoutId names
 * the layout whose binding startUI casts to its generated type, and startUI then sets up the
 * toolbar and loads the page.
 */
package com.lanvera.streamz.ui.privacypolicy;

import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivityPrivacyPolicyBinding;

public class PrivacyPolicyActivity extends BaseActivity {

    private ActivityPrivacyPolicyBinding mBinding;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }


    @Override
    protected void startUI() {
        mBinding = (ActivityPrivacyPolicyBinding) getViewDataBinding();
        showBackButton();
        mBinding.webView.loadUrl("https://app.example/privacy-policy.php");

    }

    private void showBackButton() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.privacy_policy));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(mBinding.toolbar.toolbarSimple);
        // getSupportActionBar returns the toolbar set on the line before, so the two calls after
        // it configure that toolbar's back arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

}
