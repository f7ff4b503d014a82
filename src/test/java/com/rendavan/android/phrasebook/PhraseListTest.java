/*
 * Exercises the phrase list screen: the expandable list of groups and phrases, the phone flow that
 * opens a separate detail screen, the tablet flow that shows the detail alongside the list, and
 * search. Search is tested both through the suggestion provider's rows and through a submitted
 * query. Intents reach an already running list activity through ActivityController.newIntent,
 * which calls its onNewIntent.
 */
package com.rendavan.android.phrasebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendavan.android.phrasebook.sd.bc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class PhraseListTest extends AppTestBase {
    /**
     * This is the provider's suggest-query URI, and the search term goes after the final slash, as
     * withAppendedPath does with "GOOD" below.
     */
    private static final Uri SUGGESTIONS =
            Uri.parse("content://suggestions.phrasebook.example/search_suggest_query/");

    private static String rowText(ExpandableListView list, int flatPosition) {
        // No view is passed for reuse, so the adapter builds a fresh row. Flat positions count
        // group rows and the phrase rows of expanded groups together.
        return ((TextView) list.getAdapter().getView(flatPosition, null, list)
                .findViewById(android.R.id.text1)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnTheGroupsWhichExpandToTheirPhrases() {
        ExpandableListView list = phraseList(startList());
        assertEquals(2, list.getCount());
        assertEquals("Basics", rowText(list, 1));

        // Clicking the group row at flat position 1 expands it. Its 2 group rows plus 4 phrases
        // give 6 rows, with the phrases at flat positions 2 to 5.
        list.performItemClick(null, 1, 0);
        assertEquals(6, list.getCount());
        assertEquals("Yes.", rowText(list, 2));
        assertEquals("Water, please.", rowText(list, 5));
    }

    @Test
    public void aTappedPhraseOpensItsDetailAndUpReturns() {
        PhraseDetailActivity detail = openDetail(1, 2);
        assertEquals("مهرباني", text(detail, R.id.TextView01));
        assertEquals("Thank you.", text(detail, R.id.TextView02));
        // The expected transliteration ends in a space, so the stored text is compared untrimmed.
        assertEquals("meharbaani ", text(detail, R.id.TextView03));

        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheDetailShowsBesideTheActivatedPhrase() {
        PhraseListActivity activity = startList();
        tapPhrase(phraseList(activity), 0, 2);

        // On a sw600dp screen no activity is started, and the detail fields appear in the list's
        // own activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("How are you?", text(activity, R.id.TextView02));
        // Phrase 2 of the expanded group 0 sits at flat position 3, after the group row at 0 and
        // phrases at 1 and 2. getChildAt(3) is that same row only while the first visible position
        // is 0.
        assertEquals(3, phraseList(activity).getCheckedItemPosition());
        assertTrue(phraseList(activity).getChildAt(3).isActivated());
    }

    @Test
    public void aPickedSuggestionOpensItsPhrase() {
        Cursor cursor = app.getContentResolver()
                .query(Uri.withAppendedPath(SUGGESTIONS, "GOOD"), null, null, null, null);
        // The upper-case term still gives 2 rows, so matching ignores case. Column 1 of the last
        // row holds the English text.
        assertEquals(2, cursor.getCount());
        cursor.moveToLast();
        assertEquals("Goodbye.", cursor.getString(1));

        ActivityController<PhraseListActivity> controller =
                Robolectric.buildActivity(PhraseListActivity.class).setup();
        // The row's intent-data column holds the URI that a picked suggestion sends in a VIEW
        // intent. Delivering it must open the matching detail with its English text and its audio
        // file.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)))));
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("Goodbye.", opened.getStringExtra(PhraseDetailFragment.Companion.getArgEnglish()));
        assertEquals("goodbye.wav", opened.getStringExtra(PhraseDetailFragment.Companion.getArgAudio()));
    }

    @Test
    public void aSubmittedQueryOpensOnlyAPhraseEqualButForPunctuationAndCase() {
        ActivityController<PhraseListActivity> controller =
                Robolectric.buildActivity(PhraseListActivity.class).setup();
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "how ARE you"));
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        // Case and the missing question mark are ignored, while "how are" is only a prefix and
        // opens nothing.
        assertEquals("How are you?", opened.getStringExtra(PhraseDetailFragment.Companion.getArgEnglish()));

        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "how are"));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void theSuggestionProviderRefusesWritesAndUnknownUris() {
        assertEquals(SearchManager.SUGGEST_MIME_TYPE, app.getContentResolver().getType(SUGGESTIONS));
        // The provider answers no call on searchUri: both getType and query reject it.
        assertThrows(IllegalArgumentException.class,
                () -> app.getContentResolver().getType(PhraseSuggestionProvider.searchUri));
        assertThrows(UnsupportedOperationException.class,
                () -> app.getContentResolver().insert(SUGGESTIONS, new ContentValues()));
        assertThrows(IllegalArgumentException.class, () -> app.getContentResolver()
                .query(PhraseSuggestionProvider.searchUri, null, null, null, null));
    }
}
