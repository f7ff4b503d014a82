/*
 * Exercises the phrase detail screen in two ways: the play button drives a MediaPlayer that is
 * followed through Robolectric's media player shadow, and a tap on the target-language text opens
 * that text large in a screen of its own.
 */
package com.rendavan.android.phrasebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.rendavan.android.phrasebook.sd.bc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PhraseDetailTest extends AppTestBase {

    @Test
    public void playPlaysThePhrasesSoundUnlessTheVolumeIsOffASecondTapStopsItAndAThirdReplacesThePlayer() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the activity creates is collected in creation order, so players.get(0)
        // belongs to the first tap and players.get(1) to the third.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every data source gets a duration of 1000 ms and no preparation delay, so preparing
        // finishes at once and playback can start on the tap itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PhraseDetailActivity detail = openDetail(0, 1);
        AudioManager audio = detail.getSystemService(AudioManager.class);
        // A nonzero music volume lets the taps reach the player rather than the volume-off toast
        // checked at the end.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        detail.findViewById(R.id.playButton).performClick();
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        detail.findViewById(R.id.playButton).performClick();
        assertFalse(player.isPlaying());
        // IDLE rather than END means the second tap stopped and reset the player but did not
        // release it.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        detail.findViewById(R.id.playButton).performClick();
        // The third tap releases the stopped player and plays a new one instead of restarting the
        // old one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(players.get(1).isPlaying());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        detail.findViewById(R.id.playButton).performClick();
        assertEquals("Volume is off", ShadowToast.getTextOfLatestToast());
        // Still two players: at volume 0 the tap shows the toast before any player is made.
        assertEquals(2, players.size());
    }

    @Test
    public void tappingTheTargetTextShowsItFullScreenAndLarge() {
        PhraseDetailActivity detail = openDetail(0, 0);
        detail.findViewById(R.id.TextView01).performClick();
        PhraseTLBigActivity big = start(PhraseTLBigActivity.class, shadowOf(detail).getNextStartedActivity());

        TextView text = big.findViewById(R.id.PhraseBig);
        assertEquals("سلام", text.getText().toString());
        // 50 sp is turned into pixels with the screen's own metrics and compared within 0.01,
        // since getTextSize gives a float.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50,
                big.getResources().getDisplayMetrics()), text.getTextSize(), 0.01f);
        assertNotEquals(0, big.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
