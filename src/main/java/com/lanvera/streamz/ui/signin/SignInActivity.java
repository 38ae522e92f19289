/*
 * Shows the email-and-password sign-in screen, checks both fields and passes valid input, along
 * with the stored "user_token", to SignInViewModel.doSignIn. The view model replies through
 * signInLiveData, which this screen observes. A non-null reply closes the social sign-in and
 * forgot-password screens through their static references, then closes this one. A null reply only
 * dismisses the loader. Links open SignUpActivity or ForgotPasswordActivity, a "user_email" extra
 * (sent by SignUpActivity after registering) shows the check-password hint, and the live instance
 * is exposed through the static sSignInActivity.
 */
package com.lanvera.streamz.ui.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivitySignInBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.forgotpassword.ForgotPasswordActivity;
import com.lanvera.streamz.ui.signup.SignUpActivity;
import com.lanvera.streamz.ui.socialsignin.SocialSignInActivity;

public class SignInActivity extends BaseActivity {

    /**
     * Assigned as the last step of startUI and cleared when that instance is destroyed.
     */
    public static SignInActivity sSignInActivity;
    private ActivitySignInBinding mBinding;
    private SignInViewModel mViewModel;
    private Loader mLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void startUI() {
        // The cast relies on the binding generated for the layout returned by getLayoutId. The
        // view model is scoped to this activity, so it is a separate instance from the one
        // SignUpActivity gets.
        mBinding = (ActivitySignInBinding) getViewDataBinding();
        mViewModel = ViewModelProviders.of(this).get(SignInViewModel.class);
        mLoader = new Loader(this);

        initToolbar();

        // Only these four views are routed to onClick, and the sign-up text and the view behind it
        // share one case there.
        setClickListener(mBinding.textSignUp, mBinding.viewSignUp, mBinding.textForgotPassword, mBinding.buttonSignIn);

        getIntentData();

        observeData();

        sSignInActivity = this;
    }

    /**
     * This function designed for getting data from intent for check visibility
     */
    private void getIntentData() {
        // There are three outcomes. With no extras the hint is hidden. A non-empty "user_email"
        // shows it and an empty one hides it. Extras without that key leave the layout's own
        // visibility untouched, so an email returned by SignUpActivity makes the hint visible.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String email = bundle.getString("user_email");
            if (email != null) {
                if (!email.isEmpty()) {
                    mBinding.textCheckPassword.setVisibility(View.VISIBLE);
                } else {
                    mBinding.textCheckPassword.setVisibility(View.GONE);
                }
            }
        } else {
            mBinding.textCheckPassword.setVisibility(View.GONE);
        }
    }

    /**
     * This method initializes toolbar
     */
    private void initToolbar() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.sign_in));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(mBinding.toolbar.toolbarSimple);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.text_sign_up:
            case R.id.view_sign_up:
                startActivity(new Intent(this, SignUpActivity.class));
                break;

            case R.id.text_forgot_password:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;

            case R.id.button_sign_in:
                checkValidation();
                break;
        }
    }

    /**
     * Check edit text validation
     */
    private void checkValidation() {

        // Both fields are trimmed, so input made only of spaces counts as empty and spaces around
        // the password are never sent.
        String email = mBinding.textInputEditTextEmail.getText().toString().trim();
        String password = mBinding.textInputEditTextPassword.getText().toString().trim();

        // Whichever inner branch runs, input with either field empty always ends in the
        // password_empty toast and no request.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(password)) {
                if (!TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                    Toast.makeText(this, getResources().getString(R.string.password_empty), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.password_empty), Toast.LENGTH_LONG).show();
            }
        } else if (!UtilityClass.isValidEmail(email)) {
            // An invalid email only marks the field: there is no toast, no loader and no request.
            mBinding.textInputEditTextEmail.setError(getResources().getString(R.string.sign_up_invalid_email));
        } else {
            // The loader is shown before the request and stopped by the observer whichever value
            // comes back.
            mLoader.show();
            // The token is read from shared preferences at click time and passed on as is; its
            // absence is not checked here.
            String token = SharedPref.getSharedPref(this).read("user_token");
            mViewModel.doSignIn(email, password, token);
        }
    }

    /**
     * This function designed for observe live data from ViewModel class
     */
    private void observeData() {
        mViewModel.signInLiveData.observe(this, signUpResponse -> {
            // Null means the request failed: the view model posts null after a non-200 status or
            // an error, and has already shown the message, so the screen stays open for another
            // try.
            if (signUpResponse != null) {
                // The other sign-in screens are finished through their static references before
                // this one, so they close together with it after a successful sign-in.
                if (SocialSignInActivity.sSocialSignInActivity != null) {
                    SocialSignInActivity.sSocialSignInActivity.finish();
                }
                if (ForgotPasswordActivity.sForgotPasswordActivity != null) {
                    ForgotPasswordActivity.sForgotPasswordActivity.finish();
                }
                finish();
            }
            mLoader.stopLoader();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another instance may have taken the field since.
        if (sSignInActivity == this) {
            sSignInActivity = null;
        }
    }
}
