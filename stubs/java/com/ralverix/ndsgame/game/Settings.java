/*
 * Stand-in for the emulator's settings screen, part of the engine that isn't rebuilt here: a plain
 * screen.
 */
package com.ralverix.ndsgame.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Settings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Emulator settings stand-in");
        setContentView(text);
    }
}
