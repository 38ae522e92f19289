/*
 * Robolectric tests that drive the account screens by tapping views and turning each started
 * intent into a built activity with open. They wait on TestApp for network answers. Most tests
 * begin at TestApp.startMain and go through Settings, the sign-in hub and the screens those start,
 * then check toasts, stored preferences and what the backend recorded. Started screens are taken
 * in order from the application's started-activity queue, so every open call must match the next
 * screen the app launched. Some tests point streamz.api.url at a local address where requests
 * fail.
 */
package com.lanvera.streamz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.AccessToken;
import com.facebook.FacebookStandInActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;
import com.lanvera.streamz.ui.aboutus.AboutUsActivity;
import com.lanvera.streamz.ui.editprofile.EditProfileActivity;
import com.lanvera.streamz.ui.feedback.FeedBackActivity;
import com.lanvera.streamz.ui.forgotpassword.ForgotPasswordActivity;
import com.lanvera.streamz.ui.main.MainActivity;
import com.lanvera.streamz.ui.privacypolicy.PrivacyPolicyActivity;
import com.lanvera.streamz.ui.profile.ProfileActivity;
import com.lanvera.streamz.ui.setting.SettingActivity;
import com.lanvera.streamz.ui.signin.SignInActivity;
import com.lanvera.streamz.ui.signin.SignInViewModel;
import com.lanvera.streamz.ui.signup.SignUpActivity;
import com.lanvera.streamz.ui.socialsignin.SocialSignInActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs, each driven from the app's start through the screens a user opens, against
 * the backend stand-in and the Google and Facebook sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @Test
    public void tokenIsStoredAndAFailedRequestStillOpensMain() throws Exception {
        // RetrofitClient.getApiService reads this property on each call and rebuilds its service
        // when the value changes, so the launcher's token request goes to a local port where it
        // fails.
        System.setProperty("streamz.api.url", "http://127.0.0.1:1/api/");
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Builds whatever activity the launch intent names, so the test follows the app's launcher
        // entry rather than a fixed class.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Idles one step per check until the launcher screen finishes itself, which it is expected
        // to do even though its request failed.
        TestApp.waitUntil(() -> {
            TestApp.idle(1);
            return splash.isFinishing();
        });
        // A failed token request leaves user_token empty.
        assertEquals("", TestApp.pref().read("user_token"));
        // The launcher started MainActivity, and its bottom navigation is visible to a guest.
        MainActivity guest = open(MainActivity.class).get();
        assertTrue(guest.findViewById(R.id.nav_view).isShown());

        // After TestApp.startMain a non-empty token is expected in the preferences.
        TestApp.startMain();
        assertFalse(TestApp.pref().read("user_token").isEmpty());
    }

    @Test
    public void signUpChecksTheFormAndAsksToCheckTheMail() throws Exception {
        SocialSignInActivity hub = hub(settings(TestApp.startMain()).get());
        tap(hub, R.id.text_sign_up);
        SignUpActivity signUp = open(SignUpActivity.class).get();
        String email = email("ann");
        EditText name = signUp.findViewById(R.id.text_input_edit_text_username);
        EditText mail = signUp.findViewById(R.id.text_input_edit_text_email);
        View create = signUp.findViewById(R.id.constraint_create_user);
        name.setText("Ann Lee");
        // An address without a domain sets the error as soon as the text changes, without any tap,
        // and the create button stops taking clicks.
        mail.setText("ann@");
        assertEquals(signUp.getString(R.string.sign_up_invalid_email), String.valueOf(mail.getError()));
        assertFalse(create.isClickable());
        mail.setText(email);
        // A valid address clears the error again.
        assertNull(mail.getError());
        // Everything but the gender is filled in, so the tap is refused with a toast showing the
        // gender string.
        tap(signUp, R.id.constraint_create_user);
        assertEquals(signUp.getString(R.string.gender), ShadowToast.getTextOfLatestToast());

        ((RadioButton) signUp.findViewById(R.id.radio_male)).setChecked(true);
        // With a gender chosen the request goes out. The sign-up screen finishes and starts
        // SignInActivity with the e-mail as user_email.
        tap(signUp, R.id.constraint_create_user);
        TestApp.waitUntil(signUp::isFinishing);
        SignInActivity signIn = open(SignInActivity.class).get();
        assertEquals(email, signIn.getIntent().getStringExtra("user_email"));
        TextView check = signIn.findViewById(R.id.text_check_password);
        // This entry into SignInActivity shows the check-password note.
        assertTrue(check.isShown());
        assertEquals(signIn.getString(R.string.message_check_password), check.getText().toString());
        // The backend recorded a password mailed to the new address.
        assertFalse(TestApp.backend().mailedPassword(email).isEmpty());
    }

    @Test
    public void signInWithTheMailedPasswordStoresTheUser() throws Exception {
        ActivityController<SettingActivity> settings = settings(TestApp.startMain());
        String email = email("bo");
        String password = register(email);
        SocialSignInActivity hub = hub(settings.get());
        tap(hub, R.id.constraint_login);
        SignInActivity signIn = open(SignInActivity.class).get();
        // With both fields empty the toast is password_empty.
        tap(signIn, R.id.button_sign_in);
        assertEquals(signIn.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        type(signIn, R.id.text_input_edit_text_email, email);
        // A wrong password reaches the backend, whose message becomes the toast, and no sign-in is
        // stored.
        type(signIn, R.id.text_input_edit_text_password, password + "x");
        tap(signIn, R.id.button_sign_in);
        TestApp.waitUntil(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestApp.pref().readBoolean("registered"));
        // The local empty-password check runs again: the toast changes at once, with no wait.
        type(signIn, R.id.text_input_edit_text_password, "");
        tap(signIn, R.id.button_sign_in);
        assertEquals(signIn.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.text_input_edit_text_password, password);
        tap(signIn, R.id.button_sign_in);
        // A successful sign-in finishes both the sign-in screen and the hub behind it.
        TestApp.waitUntil(signIn::isFinishing);
        assertTrue(hub.isFinishing());
        assertTrue(TestApp.pref().readBoolean("registered"));
        assertEquals(email, TestApp.pref().read("email"));
        // An e-mail sign-in stores user_type "1" and a positive user_id.
        assertEquals("1", TestApp.pref().read("user_type"));
        assertTrue(TestApp.pref().readInt("user_id") > 0);
        // Pausing and resuming Settings makes it re-read the sign-in state, after which its row
        // offers sign-out.
        settings.pause().resume();
        assertEquals(app().getString(R.string.sign_out),
                text(settings.get(), R.id.text_sign_in));
    }

    @Test
    public void forgotPasswordMailsANewOne() throws Exception {
        SocialSignInActivity hub = hub(settings(TestApp.startMain()).get());
        String email = email("carl");
        String old = register(email);
        tap(hub, R.id.constraint_login);
        SignInActivity signIn = open(SignInActivity.class).get();
        tap(signIn, R.id.text_forgot_password);
        ActivityController<ForgotPasswordActivity> forgotScreen = open(ForgotPasswordActivity.class);
        ForgotPasswordActivity forgot = forgotScreen.get();
        EditText mail = forgot.findViewById(R.id.text_input_edit_text_email);
        // Unlike sign-up, the error here is expected only after the tap.
        mail.setText("carl.example.com");
        tap(forgot, R.id.button_forgot_password);
        assertEquals(forgot.getString(R.string.sign_up_invalid_email), String.valueOf(mail.getError()));
        mail.setText("nobody@example.com");
        // An unknown address reaches the backend, and its message is shown.
        tap(forgot, R.id.button_forgot_password);
        TestApp.waitUntil(() -> "no account with this e-mail".equals(ShadowToast.getTextOfLatestToast()));

        mail.setText(email);
        tap(forgot, R.id.button_forgot_password);
        // The reset finishes the sign-in screen underneath and starts a new one that has the
        // e-mail and the check-password note.
        TestApp.waitUntil(signIn::isFinishing);
        SignInActivity again = open(SignInActivity.class).get();
        assertEquals(email, again.getIntent().getStringExtra("user_email"));
        assertTrue(again.findViewById(R.id.text_check_password).isShown());
        // The backend mailed a password that differs from the one registration mailed.
        assertFalse(old.equals(TestApp.backend().mailedPassword(email)));
        // Recreating the forgot-password screen must not start any further screen.
        forgotScreen.recreate();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void googleSignInSignsUpTypeThreeAndReportsACancel() throws Exception {
        SocialSignInActivity hub = hub(settings(TestApp.startMain()).get());
        int google = R.id.constraint_google;
        // A null button leaves the form with back, and the hub shows "Failed" for the result it
        // gets.
        signInWith(hub, google, SocialSignInActivity.RC_SIGN_IN, SignInStandInActivity.class, null);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());

        String email = email("dee");
        // Filling in name and email and tapping sign_in returns an account to the hub, which signs
        // it up and finishes.
        signInWith(hub, google, SocialSignInActivity.RC_SIGN_IN, SignInStandInActivity.class,
                "sign_in", "name", "Dee Park", "email", email);
        TestApp.waitUntil(hub::isFinishing);
        assertTrue(TestApp.pref().readBoolean("registered"));
        // A Google sign-in is stored with user_type "3" and with the name and e-mail from the
        // form.
        assertEquals("3", TestApp.pref().read("user_type"));
        assertEquals("Dee Park", TestApp.pref().read("name"));
        assertEquals(email, TestApp.pref().read("email"));
    }

    @Test
    public void facebookSignInSignsUpTypeTwoAndSignOutLogsItOut() throws Exception {
        ActivityController<SettingActivity> settings = settings(TestApp.startMain());
        tap(settings.get(), R.id.constraint_sign_in);
        ActivityController<SocialSignInActivity> hubScreen = open(SocialSignInActivity.class);
        int facebook = R.id.constraint_facebook;
        tap(hubScreen.get(), facebook);
        // The first Facebook tap started an activity for a result. The hub is then recreated
        // before a cancel for that intent arrives, so the result reaches a fresh instance.
        Intent login = shadowOf(hubScreen.get()).getNextStartedActivityForResult().intent;
        hubScreen.recreate();
        SocialSignInActivity hub = hubScreen.get();
        shadowOf(hub).receiveResult(login, Activity.RESULT_CANCELED, null);
        // Backing out of the form gives the toast "Cancelled".
        signInWith(hub, facebook, FacebookStandInActivity.REQUEST_CODE, FacebookStandInActivity.class, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());

        String email = email("eve");
        signInWith(hub, facebook, FacebookStandInActivity.REQUEST_CODE, FacebookStandInActivity.class,
                "log_in", "name", "Eve Stone", "email", email, "gender", "female");
        TestApp.waitUntil(hub::isFinishing);
        assertTrue(TestApp.pref().readBoolean("registered"));
        assertEquals("2", TestApp.pref().read("user_type"));
        // The form's name was "Eve Stone", but only "Eve" is stored. The gender text is stored as
        // given, and there is now a current access token.
        assertEquals("Eve", TestApp.pref().read("name"));
        assertEquals("female", TestApp.pref().read("gender"));
        assertTrue(AccessToken.getCurrentAccessToken() != null);

        settings.pause().resume();
        // For this Facebook account, Profile is refused with a toast.
        settings.get().findViewById(R.id.item_profile).performClick();
        assertEquals(app().getString(R.string.profile_can_not), ShadowToast.getTextOfLatestToast());
        // For a signed-in user the sign-in row asks for confirmation. OK there signs out and
        // clears both registered and the access token.
        tap(settings.get(), R.id.constraint_sign_in);
        dialogTap(R.id.text_view_ok);
        assertFalse(TestApp.pref().readBoolean("registered"));
        assertNull(AccessToken.getCurrentAccessToken());
        // peek leaves the intent queued so open below can still consume it. Sign-out restarts
        // MainActivity with exactly NEW_TASK and CLEAR_TASK, dropping the old task.
        Intent main = shadowOf(app()).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        open(MainActivity.class);
    }

    @Test
    public void profileShowsTheUserAndUploadsACompressedPicture() throws Exception {
        MainActivity main = TestApp.startMain();
        String email = email("fay");
        TestApp.signIn(email);
        ProfileActivity profile = profile(settings(main).get()).get();
        // The profile shows the account's name and e-mail, and only the radio button for its
        // gender, checked.
        assertEquals("Test User", text(profile, R.id.text_user_name_main));
        assertEquals(email, text(profile, R.id.text_email_main));
        assertTrue(((RadioButton) profile.findViewById(R.id.radio_male)).isChecked());
        assertFalse(profile.findViewById(R.id.radio_female).isShown());

        // The three permissions the picture needs, in the order the denial below reports them.
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        tap(profile, R.id.image_profile);
        // Without the permissions, a tap on the picture asks for them with request code 3.
        assertEquals(3, shadowOf(profile).getLastRequestedPermission().requestCode);
        int denied = PackageManager.PERMISSION_DENIED;
        // Denying all three gives the permission_denied toast.
        profile.onRequestPermissionsResult(3, asked, new int[]{denied, denied, denied});
        assertEquals(profile.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // With the permissions granted, the tap opens the chooser dialog instead, and choose picks
        // one of its entries.
        shadowOf(app()).grantPermissions(asked);
        ShadowActivity.IntentForResult camera = choose(profile, 0);
        assertEquals(ProfileActivity.REQUEST_CAMERA, camera.requestCode);
        // A camera result whose extras hold no picture ends in the image_is_corrupted toast.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        assertEquals(profile.getString(R.string.image_is_corrupted), ShadowToast.getTextOfLatestToast());

        Gallery.sPicture = picture("holiday.jpg", Color.RED);
        Robolectric.setupContentProvider(Gallery.class, "media");
        ShadowActivity.IntentForResult pick = choose(profile, 1);
        assertEquals(ProfileActivity.SELECT_FILE, pick.requestCode);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The upload has finished once the stored profile_image path contains /media/upload/.
        TestApp.waitUntil(() -> TestApp.pref().read("profile_image").contains("/media/upload/"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(app().getCacheDir(), "images/holiday.jpg").getPath(), size);
        // The app keeps a compressed copy in the cache: the 1280 by 960 source comes back at 640
        // by 480, half on each side.
        assertEquals(640, size.outWidth);
        assertEquals(480, size.outHeight);
        ImageView image = profile.findViewById(R.id.image_profile);
        // Once loaded, the profile picture is expected to show the red image.
        TestApp.waitUntil(() -> shows(image.getDrawable(), Color.RED));

        // a picture from the downloads, which is no media storage image
        Uri download = Uri.parse("content://com.android.providers.downloads.documents/document/42");
        // No provider answers this URI, only a registered input stream, so the blue picture can
        // reach the view only by being read from that stream.
        shadowOf(app().getContentResolver()).registerInputStream(download,
                new FileInputStream(picture("beach.jpg", Color.BLUE)));
        shadowOf(profile).receiveResult(choose(profile, 1).intent, Activity.RESULT_OK, new Intent().setData(download));
        TestApp.waitUntil(() -> shows(image.getDrawable(), Color.BLUE));
    }

    @Test
    public void editProfileSavesNameGenderAndPassword() throws Exception {
        MainActivity main = TestApp.startMain();
        String email = email("gus");
        TestApp.signIn(email);
        ActivityController<ProfileActivity> profile = profile(settings(main).get());
        // Profile is paused while Edit Profile is open, so the later resume checks that Profile
        // shows the edited values.
        tap(profile.get(), R.id.image_edit);
        profile.pause();
        EditProfileActivity edit = open(EditProfileActivity.class).get();
        tap(edit, R.id.text_change_password);
        // The change-password tap opened this dialog. The old password is the one the backend
        // mailed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.text_input_edit_text_old_password, TestApp.backend().mailedPassword(email));
        type(dialog, R.id.text_input_edit_text_new_password, "n3w-pass");
        type(dialog, R.id.text_input_edit_text_re_password, "n3w-pass");
        dialogTap(R.id.text_save);
        // The updated_password toast appears once the backend has answered.
        TestApp.waitUntil(() -> edit.getString(R.string.updated_password).equals(ShadowToast.getTextOfLatestToast()));

        EditText name = edit.findViewById(R.id.text_input_edit_text_username);
        // A name made only of spaces counts as empty, and the toast asks for the information.
        name.setText("   ");
        tap(edit, R.id.constraint_create_user);
        assertEquals(edit.getString(R.string.enter_info), ShadowToast.getTextOfLatestToast());
        name.setText("Gus Hale");
        ((RadioButton) edit.findViewById(R.id.radio_female)).setChecked(true);
        // Switches the API to a failing local address. RetrofitClient rebuilds its service on the
        // next request.
        System.setProperty("streamz.api.url", "http://127.0.0.1:1/api/");
        tap(edit, R.id.constraint_create_user);
        // The latest dialog is the loader, which shows while the save runs.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        // After the failure the loader hides and the screen stays open.
        TestApp.waitUntil(() -> !loader.isShowing());
        assertFalse(edit.isFinishing());
        // Once TestApp.backend() has been called, the same save is expected to succeed.
        TestApp.backend();
        tap(edit, R.id.constraint_create_user);
        TestApp.waitUntil(edit::isFinishing);
        assertFalse(loader.isShowing());
        assertEquals(edit.getString(R.string.update_profile), ShadowToast.getTextOfLatestToast());
        // Choosing the female button stores gender "2".
        assertEquals("2", TestApp.pref().read("gender"));

        // Resuming Profile shows the new name and only the female button, checked.
        profile.resume();
        TestApp.idle(1);
        assertEquals("Gus Hale", text(profile.get(), R.id.text_user_name_main));
        RadioButton female = profile.get().findViewById(R.id.radio_female);
        assertTrue(female.isShown() && female.isChecked());
        assertFalse(profile.get().findViewById(R.id.radio_male).isShown());
    }

    @Test
    public void settingsOpensItsScreensAndFollowsTheAdSettings() throws Exception {
        MainActivity main = TestApp.startMain();
        SettingActivity settings = settings(main).get();
        // The banner container is shown, and the AdView is its last child.
        ConstraintLayout banner = settings.findViewById(R.id.ad_view);
        assertTrue(banner.isShown());
        assertTrue(banner.getChildAt(banner.getChildCount() - 1) instanceof AdView);
        assertEquals(settings.getString(R.string.sign_in), text(settings, R.id.text_sign_in));

        // For a guest the profile item opens a login prompt, and OK there starts the sign-in hub.
        settings.findViewById(R.id.item_profile).performClick();
        assertEquals(settings.getString(R.string.login_promt_dialog),
                text(ShadowDialog.getLatestDialog(), R.id.text_delete_message));
        dialogTap(R.id.text_view_ok);
        open(SocialSignInActivity.class);
        // Each row of Settings starts its own screen, checked with open in the order the rows are
        // tapped.
        tap(settings, R.id.constraint_about);
        AboutUsActivity about = open(AboutUsActivity.class).get();
        // The About screen's texts include the version line built from about_version and the
        // package's version name.
        assertTrue(TestApp.texts(about.getWindow().getDecorView()).contains("Version 1.0"));
        tap(settings, R.id.constraint_feedback);
        open(FeedBackActivity.class);
        tap(settings, R.id.constraint_privacy_policy);
        PrivacyPolicyActivity policy = open(PrivacyPolicyActivity.class).get();
        // The privacy policy screen loads this address in its WebView.
        assertEquals("https://app.example/privacy-policy.php",
                shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl());
        tap(settings, R.id.constraint_sign_in);
        open(SocialSignInActivity.class);

        // With banner_status written as "0", a Settings screen opened afterwards hides its banner.
        TestApp.pref().write("banner_status", "0");
        tap(main, R.id.item_setting);
        assertFalse(open(SettingActivity.class).get().findViewById(R.id.ad_view).isShown());
    }

    @Test
    public void feedbackIsCheckedAndSent() throws Exception {
        tap(settings(TestApp.startMain()).get(), R.id.constraint_feedback);
        FeedBackActivity feedback = open(FeedBackActivity.class).get();
        EditText mail = feedback.findViewById(R.id.edit_text_email);
        type(feedback, R.id.edit_text_message, "More jazz, please.");
        // An address with no dot after the @ is rejected after the send tap.
        mail.setText("hal@example");
        tap(feedback, R.id.constraint_send);
        assertEquals(feedback.getString(R.string.sign_up_invalid_email), String.valueOf(mail.getError()));
        mail.setText("hal@example.com");
        tap(feedback, R.id.constraint_send);
        // A valid address sends the message, and the backend keeps it.
        TestApp.waitUntil(() -> feedback.getString(R.string.feedbackAdded).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestApp.backend().feedback().contains("More jazz, please."));
    }

    // --- helpers ---

    /** The gallery: every query answers with the one picture the test wrote. */
    public static class Gallery extends ContentProvider {
        /**
         * The test sets this before the provider is registered, and query reads it on every call.
         */
        static File sPicture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{7, sPicture.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as JPEG.
            return "image/jpeg";
        }

        /**
         * Writes change nothing: insert gives null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * nanoTime gives each call a fresh address, so tests do not reuse an account.
     */
    private static String email(String name) {
        return name + System.nanoTime() + "@example.com";
    }

    /** Registers an e-mail account through the app's view model and returns the password mailed for it. */
    private static String register(String email) {
        // Signs up through SignInViewModel directly, without any screen, using the session token
        // the app stored.
        new SignInViewModel().doSignUp("Test User", email, "1", "1", "", TestApp.pref().read("user_token"));
        // The call returns before the answer arrives; the wait ends when the backend has mailed a
        // password.
        TestApp.waitUntil(() -> TestApp.backend().mailedPassword(email) != null);
        return TestApp.backend().mailedPassword(email);
    }

    /** Settings, from the toolbar of the Home tab. */
    private static ActivityController<SettingActivity> settings(MainActivity main) {
        tap(main, R.id.item_setting);
        return open(SettingActivity.class);
    }

    /** The sign-in hub, from the sign-in row of Settings for a guest. */
    private static SocialSignInActivity hub(SettingActivity settings) {
        tap(settings, R.id.constraint_sign_in);
        return open(SocialSignInActivity.class).get();
    }

    /** Profile, from the toolbar of Settings. */
    private static ActivityController<ProfileActivity> profile(SettingActivity settings) {
        settings.findViewById(R.id.item_profile).performClick();
        ActivityController<ProfileActivity> profile = open(ProfileActivity.class);
        // TestApp.idle(1) gives the opened profile one more step before callers read its views.
        TestApp.idle(1);
        return profile;
    }

    /** The screen the app started last, created and resumed. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        // Takes the next intent off the application's started queue, so each started screen can be
        // opened once and in start order. With none queued the intent is null and getComponent
        // fails.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, and the idle then runs the work those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Taps a sign-in button of the hub, fills the stand-in form it starts for a result, taps the
     * form's button (or leaves it with back when button is null) and hands its result back.
     */
    private static void signInWith(Activity hub, int id, int requestCode, Class<? extends Activity> form,
                                   String button, String... tagsAndValues) {
        tap(hub, id);
        // The hub must have started the form for a result with the expected request code.
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(form.getName(), started.intent.getComponent().getClassName());
        Activity stand = Robolectric.buildActivity(form, started.intent).setup().get();
        View root = stand.getWindow().getDecorView();
        // tagsAndValues alternate tag and text, so its length must be even: "name", "Dee Park",
        // "email", e fills two fields.
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            ((EditText) root.findViewWithTag(tagsAndValues[i])).setText(tagsAndValues[i + 1]);
        }
        if (button == null) {
            // Leaving with back is the cancel path of the form.
            stand.onBackPressed();
        } else {
            root.findViewWithTag(button).performClick();
        }
        assertTrue(stand.isFinishing());
        // Hands the form's result code and data back to the hub as if the platform delivered them,
        // then runs the posted work.
        shadowOf(hub).receiveResult(started.intent, shadowOf(stand).getResultCode(), shadowOf(stand).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper after the click, so posted work such as started screens and toasts is
     * done before the next assertion.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dialogTap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of a screen or a dialog. */
    private static View view(Object screen, int id) {
        // Anything that is not an Activity is cast to Dialog.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
    }

    private static String text(Object screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static void type(Object screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    /** Whether the drawable's middle pixel is about the given pure colour. */
    private static boolean shows(Drawable drawable, int color) {
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Integer halves pick the middle pixel, for example (320, 240) in a 640 by 480 bitmap.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel may differ by less than 60 to allow for JPEG loss, so a pixel of (250, 4,
        // 3) counts as red.
        return Math.abs(Color.red(pixel) - Color.red(color)) < 60 && Math.abs(Color.green(pixel) - Color.green(color)) < 60
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
    }

    /** A 1280 by 960 JPEG of one colour in the app's files. */
    private static File picture(String name, int color) throws Exception {
        File picture = new File(app().getFilesDir(), name);
        // A full-size single-colour bitmap, which the app is expected to shrink to 640 by 480.
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Written as JPEG at quality 90 into filesDir, where Gallery's path column points.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    /** Taps the profile picture and an entry of the dialog it opens (0 camera, 1 gallery); returns what that started. */
    private static ShadowActivity.IntentForResult choose(Activity profile, int item) {
        tap(profile, R.id.image_profile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Consumes the intent that the row started for a result.
        return shadowOf(profile).getNextStartedActivityForResult();
    }
}
