/*
 * Lets the signed-in user change their name, gender, password and profile photo. The current
 * values come from SharedPref and are written back there when the server confirms an update.
 * Profile and password changes go through EditProfileViewModel, while photo picking and upload go
 * through ProfileViewModel. startUI registers one observer per result LiveData before any click
 * can start a request. The photo flow passes through a permission request with code 3, then the
 * camera or gallery result in onActivityResult, which hands the data back to ProfileViewModel.
 */
package com.lanvera.streamz.ui.editprofile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.ext.strom.util.helper.PermissionUtil;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivityEditProfileBinding;
import com.lanvera.streamz.helper.data.AppConstants;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.model.ProfileImageModel;
import com.lanvera.streamz.helper.data.model.UserDataModel;
import com.lanvera.streamz.helper.util.Loader;
import com.lanvera.streamz.helper.util.UIHelper;
import com.lanvera.streamz.ui.profile.ProfileViewModel;

public class EditProfileActivity extends BaseActivity {
    private ActivityEditProfileBinding mBinding;
    private EditProfileViewModel mViewModel;
    private ProfileViewModel mProfileViewModel;
    /**
     * onActivityResult sends a result to the camera handler or the gallery handler by these two
     * request codes.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int SELECT_FILE = 2;
    private String profileImageUri;
    private Loader mLoader;

    private void showProfileData() {
        String username = SharedPref.getSharedPref(EditProfileActivity.this).read("name");
        String gender = SharedPref.getSharedPref(EditProfileActivity.this).read("gender");

        mBinding.textInputEditTextUsername.setText(username);
        // Places the cursor after the last character of the name.
        mBinding.textInputEditTextUsername.setSelection(username.length());

        // Only the stored value "1" selects male; any other value, "2" included, selects female.
        if (gender.equals("1")) {
            mBinding.radioMale.setChecked(true);
            mBinding.radioFemale.setChecked(false);
        } else {
            mBinding.radioMale.setChecked(false);
            mBinding.radioFemale.setChecked(true);
        }
    }

    private void showBackButton() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.Edit_pro));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        // setSupportActionBar has to run first, so the two display flags below apply to this
        // toolbar.
        setSupportActionBar(mBinding.toolbar.toolbarSimple);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void startUI() {
        mBinding = (ActivityEditProfileBinding) getViewDataBinding();
        mViewModel = ViewModelProviders.of(this).get(EditProfileViewModel.class);
        // Both view models are scoped to this activity, so they and their LiveData survive
        // configuration changes together.
        mProfileViewModel = ViewModelProviders.of(EditProfileActivity.this).get(ProfileViewModel.class);
        mLoader = new Loader(this);
        profileImageUri = "";

        String profileImg = SharedPref.getSharedPref(EditProfileActivity.this).read("profile_image");
        // An empty stored URL skips Glide and leaves the image the layout already shows.
        if (!profileImg.equals("")) {
            Glide.with(EditProfileActivity.this)
                    .setDefaultRequestOptions(AppConstants.DefaultRequestOption())
                    .asDrawable()
                    .load(profileImg)
                    .into(mBinding.imageProfile);
        }

        showBackButton();
        setClickListener(mBinding.textChangePassword, mBinding.constraintCreateUser, mBinding.imageProfile, mBinding.constraintEditProfile);

        //show existing profile data
        showProfileData();

        // The observers are attached in startUI, so results posted by requests started later reach
        // this screen.
        observeProfileUpdateData();
        observePasswordUpdate();
        observeImageUpdateData();

    }

    private void observeImageUpdateData() {
        mProfileViewModel.profileLiveData.observe(this, new Observer<ProfileImageModel>() {
            @Override
            public void onChanged(ProfileImageModel profileImageModel) {
                if (profileImageModel != null) {
                    // The full image URL is stored, and startUI loads it on the next visit; only
                    // the thumbnail is shown now.
                    SharedPref.getSharedPref(EditProfileActivity.this)
                            .write("profile_image", profileImageModel.imageUrl);

                    UIHelper.setThumbImageUriInView(mBinding.imageProfile, profileImageModel.thumbLink);
                }
            }
        });
    }

    private void observePasswordUpdate() {
        mViewModel.updatePassword.observe(this, new Observer<UserDataModel>() {
            @Override
            public void onChanged(UserDataModel userDataModel) {
                // Shows success for each value posted. The view model posts only on status 200, so
                // a failure shows nothing here.
                Toaster.showLong(getResources().getString(R.string.updated_password));
            }
        });
    }

    private void observeProfileUpdateData() {
        //Observe changes of edit profile
        mViewModel.editProfile.observe(EditProfileActivity.this, new Observer<UserDataModel>() {
            @Override
            public void onChanged(UserDataModel data) {
                // Null means the update failed: the loader goes and the screen stays open.
                mLoader.stopLoader();
                if (data == null) {
                    return;
                }
                // The new values go to SharedPref so that showProfileData reads them on the next
                // open. The number comes from the response, not from this form.
                SharedPref.getSharedPref(EditProfileActivity.this).write("name", data.getUsername());
                SharedPref.getSharedPref(EditProfileActivity.this).write("number", data.getNumber());
                SharedPref.getSharedPref(EditProfileActivity.this).write("gender", data.gender);

                Toaster.showShort(getResources().getString(R.string.update_profile));
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {

            case R.id.text_change_password:
                changePasswordDialog();
                break;

            case R.id.constraint_create_user:
                checkValidation();
                break;

            case R.id.image_profile:
            case R.id.constraint_edit_profile: //image button
                // When request returns true the picker opens right here. Otherwise
                // onRequestPermissionsResult, with the same code 3, opens it after the user
                // answers.
                if (PermissionUtil.on(EditProfileActivity.this).request(3, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {
                    mProfileViewModel.selectImage(EditProfileActivity.this);
                }
                break;
        }
    }

    private void checkValidation() {
        String name = mBinding.textInputEditTextUsername.getText().toString().trim();
        boolean isMale = mBinding.radioMale.isChecked();
        boolean isFemale = mBinding.radioFemale.isChecked();

        // Example: an empty name with Male checked shows enter_info. An empty name with neither
        // gender checked skips this branch and is left to the later checks.
        if (TextUtils.isEmpty(name) && (isMale || isFemale)) {
            Toast.makeText(this, getResources().getString(R.string.enter_info), Toast.LENGTH_LONG).show();
        } else if (UtilityClass.checkAllCharactersAreSpace(name)){
            mBinding.textInputEditTextUsername.setError(getResources().getString(R.string.white_space_not_allowed));
        } else if (isMale || isFemale) {
            // Example: name "Ana" with Female checked sends gender "2", and Male sends "1". These
            // are the same codes that showProfileData reads.
            String gender = "";
            if (isMale) {
                gender = "1";
            } else {
                gender = "2";
            }
            // The loader is shown before the request; the observer of editProfile hides it.
            mLoader.show();
            mViewModel.updateProfile(EditProfileActivity.this, name, gender);

        } else {
            Toast.makeText(this, getResources().getString(R.string.gender), Toast.LENGTH_LONG).show();
        }
    }

    //Dialog for change password
    private void changePasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because the dialog builder takes the view as its content.
        View passwordView = inflater.inflate(R.layout.dialog_change_password, null);

        TextView cancelTV = (TextView) passwordView.findViewById(R.id.text_cancel);
        TextView saveTV = (TextView) passwordView.findViewById(R.id.text_save);

        TextInputEditText oldPassET = (TextInputEditText) passwordView.findViewById(R.id.text_input_edit_text_old_password);
        TextInputEditText newPassET = (TextInputEditText) passwordView.findViewById(R.id.text_input_edit_text_new_password);
        TextInputEditText rePasswordET = (TextInputEditText) passwordView.findViewById(R.id.text_input_edit_text_re_password);

        builder.setView(passwordView);
        AlertDialog alertDialog = builder.create();
        // Both listeners below capture alertDialog, so each of them can close this same dialog.
        alertDialog.show();

        //cancel dialog
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        //save new password
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkChangePasswordFields(alertDialog, oldPassET.getText().toString().trim(),
                        newPassET.getText().toString().trim(), rePasswordET.getText().toString().trim());


            }
        });
    }

    private void checkChangePasswordFields(AlertDialog alertDialog, String oldPass, String newPass, String verPass) {
        // If any field is empty, nothing happens and the dialog stays open.
        if (!TextUtils.isEmpty(oldPass) && !TextUtils.isEmpty(newPass) && !TextUtils.isEmpty(verPass)) {
            if (newPass.equals(verPass)) {
                // The dialog closes right after the request is sent, before the server answers.
                // observePasswordUpdate reports success later.
                mViewModel.updatePassword(EditProfileActivity.this, oldPass, newPass);
                alertDialog.dismiss();
            } else {
                // When the new and repeated passwords differ, the dialog stays open so the user
                // can type them again.
                Toast.makeText(this, getResources().getString(R.string.enter_info), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 3 matches the request made in onClick.
        if (requestCode == 3) { //request of profile photo

            //if all requested permissions are granted, let the user pick an image
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                // Storage read, storage write and camera must all be granted, in the order they
                // were requested.
                mProfileViewModel.selectImage(EditProfileActivity.this);
            } else {
                Toaster.showShort(getString(R.string.permission_denied));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored; only RESULT_OK reaches ProfileViewModel.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                mProfileViewModel.onSelectFromGalleryResult(data, EditProfileActivity.this);
            } else if (requestCode == REQUEST_CAMERA) {
                mProfileViewModel.onCaptureImageResult(data, EditProfileActivity.this);
            }
        }
    }
}
