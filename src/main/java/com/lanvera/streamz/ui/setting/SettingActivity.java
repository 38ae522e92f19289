/*
 * Settings screen with rows for sign-in, feedback, privacy policy and about. startUI sets up the
 * toolbar, registers the four rows for clicks, and has SettingViewModel add a banner ad. onResume
 * rereads the stored "registered" flag into isRegistered, relabels the sign-in row, and shows or
 * hides the ad container from "banner_status". The sign-in row and the profile menu item both
 * branch on isRegistered, and signing out goes through a confirmation dialog before
 * SettingViewModel.logOut.
 */
package com.lanvera.streamz.ui.setting;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivitySettingBinding;
import com.lanvera.streamz.helper.util.DialogUtility;
import com.lanvera.streamz.ui.aboutus.AboutUsActivity;
import com.lanvera.streamz.ui.feedback.FeedBackActivity;
import com.lanvera.streamz.ui.privacypolicy.PrivacyPolicyActivity;
import com.lanvera.streamz.ui.profile.ProfileActivity;
import com.lanvera.streamz.ui.socialsignin.SocialSignInActivity;

public class SettingActivity extends BaseActivity {

    private ActivitySettingBinding mBinding;
    private SettingViewModel mViewModel;
    /**
     * Cached copy of the "registered" preference, refreshed in each onResume; onClick and
     * onOptionsItemSelected read this copy, so it is only as current as the last resume.
     */
    boolean isRegistered;
    private String registrationType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void startUI() {
        mBinding = (ActivitySettingBinding) getViewDataBinding();
        mViewModel = ViewModelProviders.of(this).get(SettingViewModel.class);
        initToolbar();
        // onClick's switch handles the ids of exactly these four rows.
        setClickListener(mBinding.constraintSignIn,mBinding.constraintFeedback,mBinding.constraintPrivacyPolicy,mBinding.constraintAbout);
        // Passes the adView container for the view model to fill; its visibility is set separately
        // in onResume.
        mViewModel.getDataFromSharePref(SettingActivity.this, mBinding.adView);

    }

    private void setLoginOrLogout() {
        isRegistered = SharedPref.getSharedPref(this).readBoolean("registered");

        if (isRegistered) {
            mBinding.textSignIn.setText(getResources().getString(R.string.sign_out));
        } else {
            mBinding.textSignIn.setText(getResources().getString(R.string.sign_in));
        }
    }

    private void initToolbar() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.setting));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(mBinding.toolbar.toolbarSimple);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    @Override
    public void onClick(View v) {
        // Ids other than the four rows match no case and get no action here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.constraint_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.constraint_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.constraint_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
            case R.id.constraint_sign_in:
                // When not registered this opens sign-in; when registered it asks for confirmation
                // before logging out.
                if (!isRegistered) {
                    startActivity(new Intent(this, SocialSignInActivity.class));
                } else {
                    showLogoutAlertDialog();
                }
                break;


        }

    }

    public void showLogoutAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        // With a null root the dialog layout is inflated detached and attached only through
        // setView.
        View view = getLayoutInflater().inflate(R.layout.dialog_logout, null);
        TextView cancel = view.findViewById(R.id.text_view_cancel);
        TextView ok = view.findViewById(R.id.text_view_ok);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        cancel.setOnClickListener(view1 -> {
            alertDialog.dismiss();
        });

        // The dialog is dismissed before logOut, which starts MainActivity in a cleared task;
        // user_type is read at tap time so the view model can decide on the extra social sign-out.
        ok.setOnClickListener(view1 -> {
            alertDialog.dismiss();
            String userType = SharedPref.getSharedPref(SettingActivity.this).read("user_type");
            mViewModel.logOut(this, userType);
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.item_profile) {
            if (isRegistered) {
                String userType = SharedPref.getSharedPref(this).read("user_type");
                // Only a stored user_type of "1" opens ProfileActivity; any other registered type
                // gets a toast instead.
                if (userType.equals(String.valueOf(1))) {
                    startActivity(new Intent(this, ProfileActivity.class));
                } else {
                    Toaster.showLong(getResources().getString(R.string.profile_can_not));
                }

            } else {
                DialogUtility.showSignInAlertDialog(this, getResources().getString(R.string.login_promt_dialog) + "");
            }
            // Returning true marks the profile item as handled; every other item goes to the
            // superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoginOrLogout();
        // Same check the view model makes before building the ad, so the container stays hidden
        // unless the value is exactly "1".
        if (SharedPref.getSharedPref(this).read("banner_status").equals("1")) {
            mBinding.adView.setVisibility(View.VISIBLE);
        } else {
            mBinding.adView.setVisibility(View.GONE);
        }

    }
}
