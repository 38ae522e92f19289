// Stand-in for the Google Sign-In account chooser: a plain local form, built in code. Not the real library; no
// Google service is contacted.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Asks for a name and an e-mail address. The button (tag "sign_in") returns RESULT_OK with the
 * account in the extras below; back returns RESULT_CANCELED with no data. The account id is
 * derived from the e-mail address, so the same address always signs in as the same account.
 */
public class SignInStandInActivity extends Activity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_NAME = "name";

    private EditText mNameField;
    private EditText mEmailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Sign in with Google (stand-in)");
        form.addView(title);

        mNameField = new EditText(this);
        mNameField.setHint("Name");
        mNameField.setTag(EXTRA_NAME);
        form.addView(mNameField);

        mEmailField = new EditText(this);
        mEmailField.setHint("E-mail");
        mEmailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmailField.setTag(EXTRA_EMAIL);
        form.addView(mEmailField);

        if (GoogleSignIn.sSignedInAccount != null) {
            mNameField.setText(GoogleSignIn.sSignedInAccount.getDisplayName());
            mEmailField.setText(GoogleSignIn.sSignedInAccount.getEmail());
        }

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setTag("sign_in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEmailField.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra(EXTRA_ID, idFor(email));
                data.putExtra(EXTRA_EMAIL, email);
                data.putExtra(EXTRA_NAME, mNameField.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        form.addView(signIn);
        setContentView(form);
    }

    private static String idFor(String email) {
        byte[] key = ("google:" + email.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8);
        return Long.toString(UUID.nameUUIDFromBytes(key).getMostSignificantBits() & Long.MAX_VALUE);
    }
}
