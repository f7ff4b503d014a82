package com.rendavan.android.phrasebook;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.rendavan.android.phrasebook.sd.bc.R;

/**
 * Single-pane detail screen that hosts a PhraseDetailFragment built from the extras of the
 * launching intent.
 */
public class PhraseDetailActivity extends AdsActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Show the Up button in the action bar.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The window feature is requested before setContentView, because the platform rejects
		// feature requests once content has been set.
		setContentView(R.layout.activity_phrase_detail);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);


		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			Bundle arguments = new Bundle();
			// Each extra is copied under the same key the fragment reads, so the fragment gets the
			// same four values it receives in two-pane mode.
			arguments.putString(PhraseDetailFragment.Companion.getArgEnglish(),
                getIntent().getStringExtra(PhraseDetailFragment.Companion.getArgEnglish()));
			arguments.putString(PhraseDetailFragment.Companion.getArgTranslit(),
                getIntent().getStringExtra(PhraseDetailFragment.Companion.getArgTranslit()));
			arguments.putString(PhraseDetailFragment.Companion.getArgTargetLanguage(),
                getIntent().getStringExtra(PhraseDetailFragment.Companion.getArgTargetLanguage()));
			arguments.putString(PhraseDetailFragment.Companion.getArgAudio(),
                getIntent().getStringExtra(PhraseDetailFragment.Companion.getArgAudio()));

			Fragment fragment = new PhraseDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.phrase_detail_container, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Returning true here keeps the superclass from handling the Up item a second time.
		if (id == android.R.id.home) {
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown and behaves like Back.
            onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
