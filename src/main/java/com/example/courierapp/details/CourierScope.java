/*
 * Shows the delivery scope text passed in the launching intent's "scope" extra, under a fixed
 * title, with a back control that closes the screen.
 */
package com.example.courierapp.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.courierapp.R;

public class CourierScope extends Activity {

    private TextView scope, title,back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scope);
        scope = (TextView) findViewById(R.id.b_scope_text);
        title = (TextView) findViewById(R.id.app_title_textview);
        back = (TextView) findViewById(R.id.app_back_text2);
        title.setText("派送范围");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        // getExtras() is used without a null check, so this screen must be started with extras
        // present.
        String scopes = bundle.getString("scope");
        if (scopes != null) {
            // The literal string "null" is shown as the word for "empty"; a missing extra leaves
            // the text view as the layout defines it.
            if (scopes.equals("null")) {
                scope.setText("空");
            } else {
                scope.setText(scopes);
            }
        }
    }
}
