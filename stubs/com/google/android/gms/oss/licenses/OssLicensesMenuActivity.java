package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the open source licences screen (its library is not served here): a plain screen.
 */
public final class OssLicensesMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Open source licences");
        // One fixed text is shown, whereas the library lists the licences.
        setContentView(text);
    }
}
