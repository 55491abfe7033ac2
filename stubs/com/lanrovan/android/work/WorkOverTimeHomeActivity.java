// Stand-in for the maker's overtime business SDK (not served): owns the home route and a plain home screen.
package com.lanrovan.android.work;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class WorkOverTimeHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        text.setText("WorkOverTime home (debug=" + getIntent().getStringExtra("debug") + ")");
        setContentView(text);
    }
}
