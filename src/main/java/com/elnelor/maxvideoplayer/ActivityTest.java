/*
 * Shows the test layout and, when the launching intent carries a data URI, writes that URI's
 * encoded path to the debug log under the tag "hello".
 */
package com.elnelor.maxvideoplayer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class ActivityTest extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        Uri uri = getIntent().getData();
        // Only intents with a data URI are logged; a launch without data skips logging.
        if (uri != null) {
            String urisPath = uri.getEncodedPath();
            Log.d("hello", urisPath.toString());
        }
    }
}
