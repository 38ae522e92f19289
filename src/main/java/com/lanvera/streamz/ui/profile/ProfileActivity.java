/*
 * Shows the signed-in user's name, email, gender and picture, and lets the user replace the
 * picture or open the profile editor. The profile fields come from shared preferences: onResume
 * asks ProfileViewModel to rebuild them, and the userDataModel observer fills the views. Tapping
 * the picture asks for storage and camera permissions and then opens the view model's
 * camera-or-gallery dialog. The chosen image returns through onActivityResult, and the view model
 * compresses and uploads it. A successful upload arrives through profileLiveData, is saved under
 * the "profile_image" preference and is shown as a thumbnail.
 */
package com.lanvera.streamz.ui.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.ext.strom.util.helper.PermissionUtil;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivityProfileBinding;
import com.lanvera.streamz.helper.data.AppConstants;
import com.lanvera.streamz.helper.data.model.ProfileImageModel;
import com.lanvera.streamz.helper.data.model.UserDataModel;
import com.lanvera.streamz.helper.util.UIHelper;
import com.lanvera.streamz.ui.editprofile.EditProfileActivity;

public class ProfileActivity extends BaseActivity {
    private ActivityProfileBinding mBinding;
    private ProfileViewModel mViewModel;
    /**
     * Request codes the view model passes to startActivityForResult, and onActivityResult uses
     * them to tell a camera result from a gallery result, so the two values must stay distinct.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int SELECT_FILE = 2;

    private String profileImageUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile;
    }


    @Override
    protected void startUI() {
        mBinding = (ActivityProfileBinding) getViewDataBinding();
        mViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);

        profileImageUri = "";

        // Shows the last saved picture right away, before onResume rebuilds the full profile, and
        // an empty value means no picture has been stored yet.
        String imageUrl = SharedPref.getSharedPref(this).read("profile_image");

        if (!imageUrl.equals("")) {
            Glide
                    .with(ProfileActivity.this).setDefaultRequestOptions(AppConstants.DefaultRequestOption())
                    .asDrawable()
                    .load(imageUrl).into(mBinding.imageProfile);
        }

        initToolbar();

        // Taps on these three views are handled in onClick below.
        setClickListener(mBinding.imageEdit, mBinding.imageProfile,
                mBinding.constraintEditProfile);

        // Both observers are bound to this activity's lifecycle, so they receive values only while
        // it is started.
        userDataObserver();
        observeData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the profile editor re-reads the stored fields
        // and refreshes the views.
        mViewModel.getUserData(this);
    }

    public void userDataObserver() {
        mViewModel.userDataModel.observe(this, model -> {
            String id = String.valueOf(model.getId());
            if (!id.isEmpty()) {
                Log.d("checkusersignin", "userDataObserver: sign in success");
                showProfileData(model);
            }
        });
    }

    /**
     * Data observer
     */
    private void observeData() {
        mViewModel.profileLiveData.observe(this, new Observer<ProfileImageModel>() {
            @Override
            public void onChanged(ProfileImageModel profileImageModel) {
                // A null value is ignored; otherwise the new URL is stored first so the next
                // startUI or getUserData call shows it, and then the thumbnail link is put into
                // the image view.
                if (null != profileImageModel) {
                    /**
                     * Store the image url to shared preference.
                     */
                    SharedPref.getSharedPref(ProfileActivity.this).write("profile_image",
                            profileImageModel.imageUrl);

                    UIHelper.setThumbImageUriInView(mBinding.imageProfile,
                            profileImageModel.thumbLink);
                }
            }
        });
    }

    private void showProfileData(UserDataModel model) {

        mBinding.textUserNameMain.setText(model.getUsername());
        mBinding.textEmailMain.setText(model.getEmail());

        // Gender "1" shows only the checked male button, and any other value, empty included,
        // shows only the checked female button.
        if (model.getGender().equals("1")) {
            mBinding.radioMale.setVisibility(View.VISIBLE);
            mBinding.radioMale.setChecked(true);
            mBinding.radioFemale.setVisibility(View.GONE);
        } else {
            mBinding.radioMale.setVisibility(View.GONE);
            mBinding.radioFemale.setVisibility(View.VISIBLE);
            mBinding.radioFemale.setChecked(true);
        }

        String imageUrl = model.getUserImageUrl();

        // An empty URL leaves whatever picture is already in the view, such as one loaded in
        // startUI.
        if (!imageUrl.isEmpty()) {
            Glide
                    .with(this)
                    .setDefaultRequestOptions(AppConstants.DefaultRequestOption())
                    .load(imageUrl)
                    .into(mBinding.imageProfile);
        }

    }

    private void initToolbar() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.profile));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(mBinding.toolbar.toolbarSimple);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Click listener.
     *
     * @param view the view that was clicked.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            // The picture and the constraint_edit_profile area share this case and open the image
            // picker, while image_edit below opens the editor instead.
            case R.id.image_profile:
            case R.id.constraint_edit_profile:
                // Request code 3 must match the case in onRequestPermissionsResult, and the dialog
                // opens here only when this call returns true.
                if (PermissionUtil.on(this).request(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {

                    mViewModel.selectImage(this);
                }

                break;
            case R.id.image_edit:
                Intent intent = new Intent(this, EditProfileActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Request permission result.
     *
     * @param requestCode  means what type of permisison request.
     * @param permissions  requested permission.
     * @param grantResults granted result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3:
                // Opens the dialog only if all three requested permissions were granted, in the
                // order storage read, storage write, camera; otherwise a short denial toast
                // appears.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    mViewModel.selectImage(this);

                } else {
                    Toaster.showShort(getString(R.string.permission_denied));
                }
                break;
        }
    }


    /**
     * Result of the camera or gallery activity.
     *
     * @param requestCode which activity was started.
     * @param resultCode  if successfull or not.
     * @param data        what types of data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so only RESULT_OK data reaches the view model.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {
                mViewModel.onSelectFromGalleryResult(data, this);
            } else if (requestCode == REQUEST_CAMERA) {
                mViewModel.onCaptureImageResult(data, this);
            }
        }

    }
}
