// Stand-in for the Facebook login dialog: a plain local form, built in code. Not the real library; no Facebook
// service is contacted.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Started by LoginButton for {@link #REQUEST_CODE}. Asks for a name, an e-mail address and a
 * gender; the button (tag "log_in") returns RESULT_OK with the account in the extras below; back
 * returns RESULT_CANCELED with no data. The account id is derived from the e-mail address, so the
 * same address always logs in as the same account.
 */
public class FacebookStandInActivity extends Activity {

    public static final int REQUEST_CODE = 0xFACE;

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GENDER = "gender";
    /** The read permissions LoginButton asks for (String[]), shown on the form. */
    public static final String EXTRA_PERMISSIONS = "permissions";

    private EditText mNameField;
    private EditText mEmailField;
    private EditText mGenderField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Log in with Facebook (stand-in)");
        form.addView(title);

        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions != null && permissions.length > 0) {
            TextView asked = new TextView(this);
            asked.setText("Asks for: " + TextUtils.join(", ", permissions));
            form.addView(asked);
        }

        mNameField = field("Name", EXTRA_NAME, InputType.TYPE_CLASS_TEXT, form);
        mEmailField = field("E-mail", EXTRA_EMAIL,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, form);
        mGenderField = field("Gender", EXTRA_GENDER, InputType.TYPE_CLASS_TEXT, form);

        Button logIn = new Button(this);
        logIn.setText("Continue");
        logIn.setTag("log_in");
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEmailField.getText().toString().trim();
                Intent data = new Intent();
                data.putExtra(EXTRA_ID, idFor(email));
                data.putExtra(EXTRA_NAME, mNameField.getText().toString().trim());
                data.putExtra(EXTRA_EMAIL, email);
                data.putExtra(EXTRA_GENDER, mGenderField.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        form.addView(logIn);
        setContentView(form);
    }

    private EditText field(String hint, String tag, int inputType, LinearLayout form) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setTag(tag);
        field.setInputType(inputType);
        form.addView(field);
        return field;
    }

    private static String idFor(String email) {
        byte[] key = ("facebook:" + email.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8);
        return Long.toString(UUID.nameUUIDFromBytes(key).getMostSignificantBits() & Long.MAX_VALUE);
    }
}
