/*
 * Stand-in for the sign-in service, which is not rebuilt here: one field and a button, no
 * password and no server. The id typed in is handed back to the caller as "userId".
 */
package com.garvalix.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.magzter.monthlyfitness.R;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText userIdView = new EditText(this);
        userIdView.setHint(R.string.user_id);
        Button loginButton = new Button(this);
        loginButton.setText(R.string.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = userIdView.getText().toString().trim();
                if (userId.isEmpty()) {
                    userIdView.setError(getString(R.string.enter_user_id));
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("userId", userId));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(userIdView);
        layout.addView(loginButton);
        setContentView(layout);
    }
}
