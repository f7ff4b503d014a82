package com.rendavan.android.phrasebook;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.rendavan.android.phrasebook.sd.bc.R;

/**
 * Shows the target-language text fullscreen at a large size, for holding up to another person.
 */
public class PhraseTLBigActivity extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.phrasebig);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		TextView phrasebig = (TextView) findViewById(R.id.PhraseBig);
		phrasebig.setTextSize(50);
		// Reads the "text-targlang" extra; getExtras returns null when the intent carries no
		// extras.
		phrasebig.setText(getIntent().getExtras().getString("text-targlang"));
	}

}
