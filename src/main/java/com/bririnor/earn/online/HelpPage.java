/*
 * Shows a static help screen by inflating its layout and does nothing else.
 */
package com.bririnor.earn.online;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HelpPage extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_acitivty);
    }
}
