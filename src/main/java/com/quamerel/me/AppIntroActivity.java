package com.quamerel.me;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * First-run intro that SetReminderActivity opens while "isFirstRun11" in "PREFERENCE11" is unset
 * or true. Leaving it stores false there, so later launches go straight to the reminder screen.
 */
public class AppIntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        findViewById(R.id.introbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        getSharedPreferences("PREFERENCE11", MODE_PRIVATE).edit()
                .putBoolean("isFirstRun11", false).commit();
    }
}
