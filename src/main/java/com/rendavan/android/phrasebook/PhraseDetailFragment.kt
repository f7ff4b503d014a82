/*
 * Shows one phrase as English, transliteration and target-language text, and plays its audio clip
 * from the app's assets. The four strings arrive as fragment arguments under the keys from the
 * companion object. The play button toggles a single MediaPlayer field. A press during playback
 * stops and resets it, and any other press releases it and builds a new one. Completion resets the
 * player and an error releases it. Each of these paths turns the activity's indeterminate progress
 * indicator off.
 */
package com.rendavan.android.phrasebook

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdView
import com.rendavan.android.phrasebook.sd.bc.R
import common.ViewIds
import java.io.IOException

class PhraseDetailFragment : Fragment() {

    private var mediaPlayer: MediaPlayer? = null
    private lateinit var rootView: View

    private lateinit var mEnglish: String
    private lateinit var mTranslit: String
    private lateinit var mTargetLanguage: String
    private lateinit var mAudio: String

    /**
     * Called from onDestroy, the play handler and the error listener, so each of them frees the
     * current player before the reference is cleared.
     */
    private fun releasePlayer() {
        try {
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (ex: IllegalStateException) {
            // The player is dropped anyway
        }
    }

    /**
     * Turns the indicator off in case playback was still running when the fragment is destroyed.
     */
    override fun onDestroy() {
        activity?.setProgressBarIndeterminateVisibility(false)
        releasePlayer()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AdsActivity).loadBannerAd(rootView.findViewById<AdView>(ViewIds.adView))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The hardware volume keys then adjust the music stream, which is the stream the play
        // handler checks.
        activity?.setVolumeControlStream(AudioManager.STREAM_MUSIC)

        val args = requireArguments()
        // The four fields are lateinit. Without the target-language key none of them is assigned,
        // and onCreateView throws UninitializedPropertyAccessException. With that key present, any
        // other missing key throws RuntimeException here.
        if (args.containsKey(ARG_TARGET_LANGUAGE)) {
            mEnglish = args.getString(ARG_ENGLISH) ?: throw RuntimeException("ARG_TEXT_ENGLISH unavailable")
            mTranslit = args.getString(ARG_TRANSLIT) ?: throw RuntimeException("ARG_TEXT_TRANSLIT unavailable")
            mTargetLanguage = args.getString(ARG_TARGET_LANGUAGE) ?: throw RuntimeException("ARG_TEXT_TARGET_LANGUAGE unavailable")
            mAudio = args.getString(ARG_AUDIO) ?: throw RuntimeException("ARG_AUDIO unavailable")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_phrase_detail, container, false)

        rootView.findViewById<TextView>(R.id.TextView02).text = mEnglish
        rootView.findViewById<TextView>(R.id.TextView03).text = mTranslit
        rootView.findViewById<TextView>(R.id.TextView01).text = mTargetLanguage

        val txtTargetLanguage = rootView.findViewById<TextView>(R.id.TextView01)
        // A tap on the target-language text opens PhraseTLBigActivity with that text as the
        // "text-targlang" extra.
        txtTargetLanguage.setOnClickListener { view ->
            val intent = Intent(activity, PhraseTLBigActivity::class.java)
            intent.putExtra("text-targlang", mTargetLanguage)
            startActivity(intent)
        }

        val btnPlay = rootView.findViewById<Button>(R.id.playButton)
        btnPlay.setOnClickListener { view ->
            val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // When the music stream is muted, a toast is shown 150 pixels below the center and
            // nothing plays.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                val toast = Toast.makeText(activity, "Volume is off", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 150)
                toast.show()
            } else {
                // After completion the player has been reset, so isPlaying is false and the next
                // press takes the else branch and builds a new player.
                if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                    activity?.setProgressBarIndeterminateVisibility(false)
                    mediaPlayer?.stop()
                    mediaPlayer?.reset()
                } else {
                    activity?.setProgressBarIndeterminateVisibility(true)
                    // A new player is created for every start, the previous one released, and the
                    // progress indicator is turned on until completion, error or failure turns it off.
                    releasePlayer()
                    mediaPlayer = MediaPlayer()

                    // A playback failure turns the progress indicator off; the listeners below still
                    // get attached
                    try {
                        val assetManager = requireActivity().assets
                        // An asset is read by file descriptor with a start offset and a length
                        // because it is stored as a range inside a larger file. prepare blocks
                        // until the clip can start. use closes the descriptor when the block ends
                        // or throws.
                        assetManager.openFd(mAudio).use { assetFd ->
                            mediaPlayer?.setDataSource(assetFd.fileDescriptor, assetFd.startOffset, assetFd.length)
                            mediaPlayer?.prepare()
                            mediaPlayer?.start()
                        }
                    } catch (e: IllegalArgumentException) {
                        activity?.setProgressBarIndeterminateVisibility(false)
                    } catch (e: IllegalStateException) {
                        activity?.setProgressBarIndeterminateVisibility(false)
                    } catch (e: IOException) {
                        activity?.setProgressBarIndeterminateVisibility(false)
                    } catch (e: NullPointerException) {
                        activity?.setProgressBarIndeterminateVisibility(false)
                    }

                    // The listeners are attached to the player created above even when the try
                    // block failed.
                    mediaPlayer!!.setOnCompletionListener { onPlaybackComplete(it) }
                    mediaPlayer!!.setOnErrorListener { mp, what, extra -> onPlaybackError(mp, what, extra) }
                }
            }
        }
        return rootView
    }

    /**
     * Reset keeps the object but returns it to the idle state. The next press releases it and
     * starts a new player.
     */
    private fun onPlaybackComplete(player: MediaPlayer) {
        activity?.setProgressBarIndeterminateVisibility(false)
        mediaPlayer?.reset()
    }

    private fun onPlaybackError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        activity?.setProgressBarIndeterminateVisibility(false)
        releasePlayer()
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true
    }

    companion object {
        private val TAG = PhraseDetailFragment::class.java.simpleName

        private val ARG_ENGLISH = "com.samplemaker.phrasebook.english"

        private val ARG_TRANSLIT = "com.samplemaker.phrasebook.translit"

        private val ARG_TARGET_LANGUAGE = "com.samplemaker.phrasebook.target_language"

        private val ARG_AUDIO = "com.samplemaker.phrasebook.audio"

        /**
         * Public getters let callers build the argument Bundle with the same keys that onCreate
         * reads.
         */
        val argEnglish: String
            get() = ARG_ENGLISH

        val argTranslit: String
            get() = ARG_TRANSLIT

        val argTargetLanguage: String
            get() = ARG_TARGET_LANGUAGE

        val argAudio: String
            get() = ARG_AUDIO
    }
}
