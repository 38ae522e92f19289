/*
 * Lets the user request a password reset by email. A valid, non-empty address goes to
 * ForgotPasswordViewModel together with the token saved under "user_token", and a loader is shown.
 * Then the screen waits for forgotLiveData. When a response arrives, the loader stops. A status of
 * 200 closes any open SignInActivity and starts a fresh one with the returned email; any other
 * status shows the server message. startUI must run first, because it creates the binding, view
 * model and loader that every other method uses.
 */
package com.lanvera.streamz.ui.forgotpassword;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivityForgotPasswordBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.response.SignUpResponse;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.signin.SignInActivity;

/**
 * This class is responsible to submit user email to the server to reset password
 */

public class ForgotPasswordActivity extends BaseActivity {
    private ActivityForgotPasswordBinding mBinding;
    private ForgotPasswordViewModel mViewModel;
    private Loader mLoader;
    /**
     * Points at the last instance that ran startUI; it is assigned there and cleared when that
     * instance is destroyed.
     */
    public static ForgotPasswordActivity sForgotPasswordActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected void startUI() {

        // The binding has to be set before initToolbar and setClickListener, because both read
        // views from it.
        mBinding = (ActivityForgotPasswordBinding) getViewDataBinding();
        // The view model is scoped to this activity, so it outlives configuration changes and
        // keeps its LiveData across them.
        mViewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel.class);
        mLoader = new Loader(this);

        initToolbar();
        setClickListener(mBinding.buttonForgotPassword);
        observeData();
        sForgotPasswordActivity = this;
    }

    /*
     * Observe forgot password response data
     * */
    private void observeData() {
        mViewModel.forgotLiveData.observe(this, new Observer<SignUpResponse>() {
            @Override
            public void onChanged(SignUpResponse response) {
                // The loader is stopped for every emitted value, including the null that the view
                // model posts after a failed request.
                mLoader.stopLoader();
                if (response != null) {
                    // Handled once: a recreated screen must not act on the kept value again.
                    mViewModel.forgotLiveData.setValue(null);
                    // Only status 200 counts as success; any other code leaves the user here and
                    // shows the server message.
                    if (response.statusCode == 200) {
                        // Any sign-in screen that is still open is finished, so the one started
                        // below is the one carrying the returned email.
                        if (SignInActivity.sSignInActivity != null) {
                            SignInActivity.sSignInActivity.finish();
                        }
                        Intent intent = new Intent(ForgotPasswordActivity.this, SignInActivity.class);
                        // The email comes from the server response, not from the input field, and
                        // travels under the key "user_email".
                        intent.putExtra("user_email", response.userDataModel.email);
                        startActivity(intent);
                    } else {
                        Toaster.showShort(response.message);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Only the reset button is registered in startUI, so this is the single case that
            // acts.
            case R.id.button_forgot_password:
                getData();
                break;
        }
    }


    private void initToolbar() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.forgot_password_toolbar));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(mBinding.toolbar.toolbarSimple);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /*
     * Get data from user input
     * */
    private void getData() {
        // Trimming makes input of only spaces count as empty, so it gets the "enter info" toast
        // rather than an email error.
        String email = mBinding.textInputEditTextEmail.getText().toString().trim();

        // An empty input shows a toast, a non-empty invalid address sets an error on the field,
        // and only a valid address sends the request.
        if (!(email.equals(""))) {

            if (UtilityClass.isValidEmail(email)) {
                String token = SharedPref.getSharedPref(this).read("user_token");

                mViewModel.forgotPassword(email, token);
                // The loader is shown after the request is queued; the observer in observeData
                // stops it.
                mLoader.show();
                // Any earlier "invalid email" error is cleared once a valid address is sent.
                mBinding.textInputEditTextEmail.setError(null);
            } else {
                mBinding.textInputEditTextEmail.setError(getString(R.string.sign_up_invalid_email));
            }
        } else {
            Toaster.showShort(getString(R.string.enter_info));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another instance may have taken the field since.
        if (sForgotPasswordActivity == this) {
            sForgotPasswordActivity = null;
        }
    }
}
