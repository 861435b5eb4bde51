/*
 * Fills a toolbar with a back arrow, then writes the label from the application info and the
 * version constant into two text views.
 */
package com.obriria.tradejini.Activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;

/**
 * Shows the app's name and version.
 */
public class AppinfoActivity extends CCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appinfo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is shown, and the listener below makes tapping it act like the back button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.tv_app_version)).setText("Version " + UserConstants.APP_VER);
    }
}
