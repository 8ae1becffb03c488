/*
 * Stand-in for the emulator, an engine that isn't rebuilt here: a plain screen that shows the path
 * it was asked to run (extra "RESULT_PATH").
 */
package com.ralverix.ndsgame.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Emulator stand-in, running: " + getIntent().getStringExtra("RESULT_PATH"));
        setContentView(text);
    }
}
