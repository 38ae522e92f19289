/*
 * Runs the social sign-in screen, which offers email sign-up, email sign-in, Facebook and Google.
 * startUI binds the views, wires the click handlers, reads the stored user token and starts
 * watching the view model's sign-up LiveData; a non-null value there closes the screen. A Facebook
 * tap builds a new CallbackManager and an off-screen LoginButton, registers the view model's
 * callback on them, then clicks the button. Results come back through onActivityResult: RC_SIGN_IN
 * goes to the Google handling, and any other request code goes to the Facebook callback manager.
 */
package com.lanvera.streamz.ui.socialsignin;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivitySocialSignInBinding;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.ui.signin.SignInActivity;
import com.lanvera.streamz.ui.signup.SignUpActivity;

public class SocialSignInActivity extends BaseActivity {

    private ActivitySocialSignInBinding mBinding;

    private SocialSignInViewModel mViewModel;

    private Loader mLoader;

    private CallbackManager mCallbackManager;
    private LoginButton mFacebookLoginButton;


    /**
     * Request code that onActivityResult compares against to tell a Google sign-in result from
     * every other result.
     */
    public static final int RC_SIGN_IN = 111;



    /**
     * Read once in startUI and passed unchanged to both the Facebook and the Google sign-up calls.
     */
    private String mUserToken;

    /**
     * Holds the most recent instance, set at the end of startUI and cleared when it is destroyed.
     */
    public static SocialSignInActivity sSocialSignInActivity;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_sign_in;
    }

    @Override
    protected void startUI() {
        // The cast holds only while getLayoutId returns a layout whose generated binding is
        // ActivitySocialSignInBinding.
        mBinding = (ActivitySocialSignInBinding)getViewDataBinding();

        mLoader = new Loader(this);

        // Scoped to this activity, so the same view model and its LiveData survive a configuration
        // change.
        mViewModel = ViewModelProviders.of(this).get(SocialSignInViewModel.class);

        setClickListener(mBinding.textSignUp,
                mBinding.viewSignUp,
                mBinding.constraintLogin,
                mBinding.constraintFacebook,
                mBinding.constraintGoogle,
                mBinding.imageBackButton);


        // test purpose
        mViewModel.printHashKey(this);

        // The token is read only here, so a token stored after startUI is not seen by this
        // instance.
        mUserToken = SharedPref.getSharedPref(this).read("user_token");

        observeData();

        sSocialSignInActivity = this;

    }

    private void observeData() {

        // observing sign_up data
        mViewModel.socialSignUpLiveData.observe(this, signUpResponse -> {

            // The view model posts null on a non-200 status or a network error, so only a
            // successful sign-up closes the screen.
            if (signUpResponse != null) {

               finish();

            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The sign-up text and the sign-up view share one case, so both open SignUpActivity.
        switch (v.getId()) {

            case R.id.text_sign_up:
            case R.id.view_sign_up:
                startActivity(new Intent(this, SignUpActivity.class));
                break;

            case R.id.constraint_login:

                startActivity(new Intent(this, SignInActivity.class));

                break;

            case R.id.image_back_button:


                finish();

                break;

            case R.id.constraint_facebook:

                // The callback must be registered before the click starts the login, or the result
                // has nowhere to go. Each tap replaces the previous CallbackManager and button.
                registerWithFaceBook();

                mFacebookLoginButton.performClick();


                break;
            case R.id.constraint_google:

                mViewModel.initGoogleClient(this);


                break;
        }
    }


    /*************************************
     *               register with facebook
     *
     *************************************/

    private void registerWithFaceBook() {

        mCallbackManager = CallbackManager.Factory.create();
        mFacebookLoginButton = new LoginButton(SocialSignInActivity.this);
        mFacebookLoginButton.setReadPermissions("public_profile", "email");

        mViewModel.doFaceBookSignUp(mFacebookLoginButton, mCallbackManager, mUserToken);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The same intent is parsed twice: the Task only feeds the failure log in
            // handleSignInResult, while the GoogleSignInResult drives the sign-up in
            // getGoogleData.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            handleSignInResult(task);

            mViewModel.getGoogleData(result,SocialSignInActivity.this,mUserToken);


        } else {
            // Results must reach the callback manager so the Facebook SDK can call the callback
            // registered in doFaceBookSignUp. mCallbackManager is set only in
            // registerWithFaceBook, so a result before a Facebook tap in this instance is dropped.
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed; that case is only logged, and the
            // sign-up still depends on getGoogleData.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);


        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w("RR", "signInResult:failed code=" + e.getStatusCode());

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Another instance may have taken the field since.
        if (sSocialSignInActivity == this) {
            sSocialSignInActivity = null;
        }
    }
}
