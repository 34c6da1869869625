/*
 * Stand-in for the issue reader, a renderer that is not rebuilt here: it shows the issue id, the
 * magazine name and the page it was opened with.
 */
package com.garvalix.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.magzter.monthlyfitness.R;

public class ReaderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView pageView = new TextView(this);
        pageView.setText(getString(R.string.reader_page, getIntent().getStringExtra("issueId"),
                getIntent().getStringExtra("magazineName"), getIntent().getStringExtra("position")));
        setContentView(pageView);
    }
}
