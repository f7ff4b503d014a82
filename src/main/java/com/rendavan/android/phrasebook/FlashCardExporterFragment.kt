/*
 * Exports phrase cards as notes into a flash-card deck from a retained fragment that shows no UI.
 * onCreate starts one ExportTask, which builds the helper kept in mAnkiDroid and finds or creates
 * the deck and the note model. It then turns each phrase map into a field array with a tag set,
 * removes duplicates and adds the notes. Every status change goes through setStatus, which stores
 * the value and passes it to the host activity while one is attached.
 */
package com.rendavan.android.phrasebook

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.support.CardTemplates
import common.StoragePermissionHelper
import java.util.LinkedList

class FlashCardExporterFragment : Fragment() {

    /**
     * Starts at UNKNOWN, becomes IN_PROGRESS when the task starts, then FAILED or COMPLETED from
     * the task's result.
     */
    enum class ExportStatus {
        UNKNOWN,
        IN_PROGRESS,
        FAILED,
        COMPLETED
    }

    interface FlashCardExportListener {
        fun onExportStatusChanged(status: ExportStatus)
    }

    private var status = ExportStatus.UNKNOWN
    private var listener: FlashCardExportListener? = null
    /**
     * Assigned at the start of doInBackground, so both find-or-create methods may only run after
     * the task has set it.
     */
    private lateinit var mAnkiDroid: StoragePermissionHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FlashCardExportListener, or this cast throws
        // ClassCastException on attach.
        listener = activity as FlashCardExportListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Retain this fragment across configuration changes
        retainInstance = true

        // Create and execute the background task
        ExportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onDetach() {
        // While detached, status changes still update the status field but reach no listener.
        listener = null
        super.onDetach()
    }

    fun setStatus(status: ExportStatus) {
        this.status = status
        listener?.onExportStatusChanged(status)
    }

    /**
     * Looks the deck up by the name from getAppName. If it is not found, creates it through the
     * api and stores the name-to-id pair for later lookups. Returns null when the fragment has no
     * context.
     */
    private fun findOrCreateDeckId(): Long? {
        val injector = CardTemplates.INSTANCE
        val context = context ?: return null

        val phraseBookYodeseDeckName = injector.getAppName(context)
        var deckId = mAnkiDroid.findDeckIdByName(phraseBookYodeseDeckName)

        if (deckId == null) {
            val api = mAnkiDroid.api
            deckId = api.addNewDeck(phraseBookYodeseDeckName)
            mAnkiDroid.storeDeckReference(phraseBookYodeseDeckName, deckId!!)
        }
        return deckId
    }

    /**
     * Finds the model by package name and number of map keys, or creates one with the card
     * templates and CSS, linked to the deck from findOrCreateDeckId.
     */
    private fun findOrCreateModelId(): Long? {
        val injector = CardTemplates.INSTANCE
        val context = context ?: return null

        val phraseBookYodeseModelName = injector.getPackageName(context)
        var modelId = mAnkiDroid.findModelIdByName(phraseBookYodeseModelName, injector.getMapKeys().size)

        if (modelId == null) {
            val api = mAnkiDroid.api
            modelId = api.addNewCustomModel(phraseBookYodeseModelName,
                    injector.getMapKeys(),
                    injector.getCardNames(this.context ?: return null),
                    injector.getQuestionFormats(),
                    injector.getAnswerFormats(this.context ?: return null),
                    injector.getCss(),
                    findOrCreateDeckId(),
                    null)
            mAnkiDroid.storeModelReference(phraseBookYodeseModelName, modelId!!)
        }
        return modelId
    }

    @SuppressLint("StaticFieldLeak")
    private inner class ExportTask : AsyncTask<Void, Int, ExportStatus>() {

        override fun onPreExecute() {
            super.onPreExecute()
            setStatus(ExportStatus.IN_PROGRESS)
        }

        @Synchronized
        override fun doInBackground(vararg params: Void?): ExportStatus {
            val fragment = this@FlashCardExporterFragment
            fragment.mAnkiDroid = StoragePermissionHelper(fragment.context)

            val injector = CardTemplates.INSTANCE
            val context = fragment.context?.applicationContext ?: return ExportStatus.FAILED

            val allPhrases = injector.getCards(context)

            val deckId = fragment.findOrCreateDeckId()
            val modelId = fragment.findOrCreateModelId()

            if (modelId == null || deckId == null) {
                return ExportStatus.FAILED
            }

            val ankiDroid = fragment.mAnkiDroid
            val fieldLimits = ankiDroid.api.getFieldList(modelId) ?: return ExportStatus.FAILED

            val fieldsList = LinkedList<Array<String>>()
            val tagsList = LinkedList<Set<String>>()

            // fieldsList and tagsList grow together, so index n of each belongs to the same note.
            for (phraseFields in allPhrases) {
                // The array size comes from the field list for modelId. Any slot at or beyond
                // getFields().size, or whose key is absent from the phrase map, stays null, and
                // requireNoNulls then throws IllegalArgumentException.
                val fields = arrayOfNulls<String>(fieldLimits.size)
                // With three keys and three model fields, slot 0 gets the phrase's value for key
                // 0, slot 1 for key 1 and slot 2 for key 2.
                for (i in fields.indices) {
                    if (i < injector.getMapKeys().size) {
                        fields[i] = phraseFields[injector.getMapKeys()[i]]
                    }
                }
                tagsList.add(injector.getTags(fragment.context ?: return ExportStatus.FAILED))
                fieldsList.add(fields.requireNoNulls())
            }

            ankiDroid.removeDuplicates(fieldsList, tagsList, modelId)

            val addedNotesCount = ankiDroid.api.addNotes(modelId, deckId, fieldsList, tagsList)
            // A count of 0 added notes is reported as FAILED.
            return if (addedNotesCount != 0) ExportStatus.COMPLETED else ExportStatus.FAILED
        }

        override fun onPostExecute(status: ExportStatus) {
            super.onPostExecute(status)
            setStatus(status)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): FlashCardExporterFragment = FlashCardExporterFragment()
    }
}
