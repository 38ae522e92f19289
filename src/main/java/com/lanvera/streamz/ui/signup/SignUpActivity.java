/*
 * Shows the registration form: a username, an email, and a male or female choice. Text watchers
 * mark each field as it is edited and switch whether the create-user view accepts clicks. A click
 * runs signUp, which validates again and calls SignInViewModel.doSignUp with type "1", an empty
 * social id and the stored "user_token". The result comes back through signUpLiveData: null just
 * stops the loader, while a response opens SignInActivity with the returned email as "user_email"
 * and closes this screen.
 */
package com.lanvera.streamz.ui.signup;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivitySignUpBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.response.SignUpResponse;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.signin.SignInActivity;
import com.lanvera.streamz.ui.signin.SignInViewModel;

public class SignUpActivity extends BaseActivity {

    private SignInViewModel mViewModel;
    private ActivitySignUpBinding mBinding;
    private Loader mLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    protected void startUI() {
        mBinding = (ActivitySignUpBinding) getViewDataBinding();
        // The view model class is shared with SignInActivity, but this instance belongs to this
        // activity, and only its sign-up request and signUpLiveData are used.
        mViewModel = ViewModelProviders.of(this).get(SignInViewModel.class);
        mLoader = new Loader(this);

        initToolbar();

        // Only the create-user view is routed to onClick; the watchers below change whether it can
        // be clicked.
        setClickListener(mBinding.constraintCreateUser);

        checkEditTextValidation();

        observeData();
    }

    /**
     * This function designed for checking validation with TextWatcher
     */
    private void checkEditTextValidation() {
        // Each watcher sets clickability from its own field alone, so whichever field was edited
        // last decides. With an invalid email, typing a username makes the view clickable again,
        // and signUp's own checks then catch the email.
        mBinding.textInputEditTextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length 0 also covers deleting all the text. A username made only of spaces has a
                // length above 0 and passes here.
                if (s.length() <= 0) {
                    mBinding.textInputEditTextUsername.setError(getResources().getString(R.string.name_cannot_be_empty));
                    mBinding.constraintCreateUser.setClickable(false);
                } else {
                    mBinding.textInputEditTextUsername.setError(null);
                    mBinding.constraintCreateUser.setClickable(true);
                }
            }
        });
        mBinding.textInputEditTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty and an invalid email both disable the view but show different errors;
                // only a valid address clears the error.
                if (s.length() <= 0) {
                    mBinding.textInputEditTextEmail.setError(getResources().getString(R.string.email_can_not_empty));
                    mBinding.constraintCreateUser.setClickable(false);
                } else if (!UtilityClass.isValidEmail(s.toString())) {
                    mBinding.textInputEditTextEmail.setError(getResources().getString(R.string.sign_up_invalid_email));
                    mBinding.constraintCreateUser.setClickable(false);
                } else {
                    mBinding.textInputEditTextEmail.setError(null);
                    mBinding.constraintCreateUser.setClickable(true);
                }
            }
        });
    }

    /**
     * This method initializes toolbar
     */
    private void initToolbar() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.sign_up));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(mBinding.toolbar.toolbarSimple);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.constraint_create_user:
                signUp();
                break;
        }
    }

    /**
     * This method designed for checking text field validation
     */
    private void signUp() {
        // Both values are trimmed before every check and before being sent.
        String username = mBinding.textInputEditTextUsername.getText().toString().trim();
        String email = mBinding.textInputEditTextEmail.getText().toString().trim();

        boolean male = mBinding.radioMale.isChecked();
        boolean female = mBinding.radioFemale.isChecked();

        // The enter_info toast needs both fields empty and a gender chosen. With both fields empty
        // and no gender, the checks below run instead.
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(email) && (male || female)) {
            Toast.makeText(this, getResources().getString(R.string.enter_info), Toast.LENGTH_LONG).show();
        } else {
            // The checks stop at the first failure, in this order: username, then email, then
            // gender.
            if (UtilityClass.checkAllCharactersAreSpace(username)) {
                mBinding.textInputEditTextUsername.setError(getResources().getString(R.string.white_space_not_allowed));
            } else if (!UtilityClass.isValidEmail(email)) {
                mBinding.textInputEditTextEmail.setError(getResources().getString(R.string.sign_up_invalid_email));
            } else {
                String gender = "";

                boolean flag = true;
                // Male is tested first, so "1" is used if both radios report checked. If neither
                // is checked, the gender toast is shown and nothing is sent.
                if (male) {
                    gender = "1";
                } else if (female) {
                    gender = "2";
                } else {
                    flag = false;
                    Toast.makeText(this, getResources().getString(R.string.gender), Toast.LENGTH_LONG).show();
                }
                if (flag) {
                    mLoader.show();
                    // The token comes from shared preferences at click time, and the loader shown
                    // above is stopped by the observer for both a response and null.
                    String token = SharedPref.getSharedPref(this).read("user_token");
                    // type normal signup = 1
                    mViewModel.doSignUp(username, email, gender, String.valueOf(1), "", token);
                }
            }
        }
    }

    /**
     * This function designed for observe live data from ViewModel class
     */
    private void observeData() {
        mViewModel.signUpLiveData.observe(this, new Observer<SignUpResponse>() {
            @Override
            public void onChanged(SignUpResponse signUpResponse) {

                // The loader stops before the null check, so a failure also dismisses it.
                mLoader.stopLoader();

                if (signUpResponse != null) {
                    Intent intent = new Intent(SignUpActivity.this, SignInActivity.class);
                    // When this email is non-empty, SignInActivity shows its check-password hint.
                    intent.putExtra("user_email", signUpResponse.userDataModel.email);
                    startActivity(intent);
                    // Finishing here removes the filled form, so going back from the sign-in
                    // screen does not return to it.
                    finish();
                }
            }
        });
    }
}
