/*
 * Screen for entering a verification code. So far it only sets up the toolbar: a title, a back
 * arrow, and the toolbar installed as the action bar so that the up button appears.
 */
package com.lanvera.streamz.ui.verificationcode;

import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivityEnterCodeBinding;

public class VerificationCodeActivity extends BaseActivity {

    private ActivityEnterCodeBinding mBinding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_code;
    }

    @Override
    protected void startUI() {
        // The cast is valid only if the base activity inflated the activity_enter_code layout
        // returned above.
        mBinding = (ActivityEnterCodeBinding) getViewDataBinding();
        initToolbar();
    }

    private void initToolbar() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.code_verify));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        // getSupportActionBar below returns this toolbar only after this call, so the two flag
        // calls must stay after it.
        setSupportActionBar(mBinding.toolbar.toolbarSimple);

        /** show the up (back) navigation in the action bar */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
