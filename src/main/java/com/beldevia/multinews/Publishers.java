/*
 * Shows the publishers screen from the pubs layout. Its two close controls, an image button and a
 * regular button, both just finish the activity, which returns to the screen that opened it.
 */
package com.beldevia.multinews;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

public class Publishers extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubs);

        // To handle close button
        ImageButton close = findViewById(R.id.ib_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // To handle close Button
        Button bt_close = findViewById(R.id.close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
