/*
 * Shows a list of messages that lives outside this screen. The recycler is set up once, and a
 * fresh adapter over the current messages is attached on each resume.
 */
package com.obriria.tradejini.Activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obriria.tradejini.Adapters.AllMessegesAdapter;
import com.obriria.tradejini.R;

import org.DataConstants;

/**
 * The session's order, trade and exchange messages, as collected in DataConstants.getAllMsgs.
 * The list is read again each time the screen comes to the front.
 */
public class AllMsgActivity extends CCActivity {

    private RecyclerView rvAllMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_msg);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only the layout manager is set here. The adapter is attached in onResume, so the list
        // stays empty until then.
        rvAllMsg = (RecyclerView) findViewById(R.id.rv_all_msg);
        rvAllMsg.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on each resume picks up messages added while another screen was in front.
        rvAllMsg.setAdapter(new AllMessegesAdapter(DataConstants.getAllMsgs(), this));
    }
}
