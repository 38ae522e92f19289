/*
 * Lets the user send feedback with a contact email, showing a loader while the request runs and a
 * toast with the outcome. startUI sets up the toolbar, the send button's click listener and the
 * banner ad, then observes the view model's reply. A tap on send checks the inputs and calls the
 * view model. Its reply reaches the observer, which reports the result and stops the loader.
 */
package com.lanvera.streamz.ui.feedback;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lanvera.ext.strom.application.ui.base.BaseActivity;
import com.lanvera.ext.strom.util.helper.Toaster;
import com.lanvera.ext.strom.util.helper.data.local.SharedPref;
import com.lanvera.streamz.R;
import com.lanvera.streamz.databinding.ActivityFeedbackBinding;
import com.lanvera.streamz.helper.data.UtilityClass;
import com.lanvera.streamz.helper.data.response.FeedbackResponse;
import com.lanvera.streamz.helper.util.Loader;

public class FeedBackActivity extends BaseActivity {

    private ActivityFeedbackBinding mBinding;
    private FeedBackViewModel mViewModel;
    private Loader mLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void startUI() {
        mBinding = (ActivityFeedbackBinding) getViewDataBinding();
        mViewModel = ViewModelProviders.of(this).get(FeedBackViewModel.class);
        mLoader = new Loader(this);
        showBackButton();
        setClickListener(mBinding.constraintSend);

        // The view model decides from stored settings whether to place a banner in adView.
        mViewModel.getDataFromSharePref(this, mBinding.adView);
        // Observe once, so each submission is handled by a single observer
        observeData();
    }

    private void observeData() {

        mViewModel.feedBackLiveData.observe(FeedBackActivity.this, new Observer<FeedbackResponse>() {
            @Override
            public void onChanged(FeedbackResponse feedbackResponse) {

                if (feedbackResponse != null) {
                    // Status 200 shows the fixed success text, and any other status shows the
                    // server's message.
                    if (feedbackResponse.statusCode == 200) {
                        Toaster.showLong(getResources().getString(R.string.feedbackAdded));
                    } else {
                        Toaster.showLong(feedbackResponse.message);
                    }


                }
                // This runs for every value, including the null posted on failure, so the loader
                // shown in onClick also stops after a failed request.
                mLoader.stopLoader();

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.constraint_send:
                String email = mBinding.editTextEmail.getText().toString().trim();
                String feedback = mBinding.editTextMessage.getText().toString().trim();

                // If either field is empty after trimming, the tap does nothing and shows no
                // error. For example, an email of only spaces counts as empty.
                if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(feedback)){
                    if (!UtilityClass.isValidEmail(email)) {
                        mBinding.editTextEmail.setError(getResources().getString(R.string.sign_up_invalid_email));

                    } else {
                        mLoader.show();
                        // The token is read from shared preferences at send time.
                        String userToken = SharedPref.getSharedPref(this).read("user_token");
                        mViewModel.giveFeedBack(userToken, feedback, email);
                    }
                }
                break;
        }
    }

    private void showBackButton() {
        mBinding.toolbar.toolbarSimple.setTitle(getResources().getString(R.string.feedback));
        mBinding.toolbar.toolbarSimple.setNavigationIcon(R.drawable.ic_back_arrow);
        // The toolbar becomes the support action bar so the up arrow can be enabled on it.
        setSupportActionBar(mBinding.toolbar.toolbarSimple);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
}
