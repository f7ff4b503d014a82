/*
 * Tests the flash-card export menu against AnkiDroid's content API, whose state lives in
 * AddContentApi's statics. Each test decides whether AnkiDroid is installed and the permission
 * granted. chooseExport accepts the offer dialog, and exportResult reads the final dialog. The
 * cases are: no AnkiDroid, so its store page opens; a first export after the permission is
 * granted; and a second export that finds every note already there.
 */
package com.rendavan.android.phrasebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ichi2.anki.api.AddContentApi;
import com.ichi2.anki.api.NoteInfo;
import com.rendavan.android.phrasebook.sd.bc.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class FlashCardExportTest extends AppTestBase {
    private static final String ANKI = "com.ichi2.anki";
    private static final String PERMISSION = "com.ichi2.anki.permission.READ_WRITE_DATABASE";

    @Before
    public void exportOnTheMainThread() {
        // AsyncTask work runs on the calling thread, so the export has finished by the time the
        // click or resume returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void installAnkiDroid() {
        // Registering a launcher activity under AnkiDroid's package makes the app treat it as
        // installed and gives the later launch intents a target.
        ComponentName launcher = new ComponentName(ANKI, ANKI + ".IntentHandler");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static AlertDialog chooseExport(PhraseListActivity list) {
        shadowOf(list).clickMenuItem(R.id.export);
        // Takes the latest dialog, which must be the offer the menu item just opened.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return offer;
    }

    private static String exportResult() {
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        TextView text = result.findViewById(R.id.textView);
        // The result dialog may use a custom layout with a textView or a plain message; this
        // handles both.
        return text != null ? text.getText().toString() : shadowOf(result).getMessage().toString();
    }

    @Test
    public void withoutAnkiDroidExportOffersItsStorePage() {
        PhraseListActivity list = startList();
        AlertDialog offer = chooseExport(list);
        assertEquals(list.getString(R.string.flash_card_intro_text), shadowOf(offer).getMessage());
        assertTrue(shadowOf(list).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=com.ichi2.anki&"));
    }

    @Test
    public void onceGrantedTheExportAddsEveryPhraseWithItsTagsThenExportOpensAnkiDroid() {
        installAnkiDroid();
        ActivityController<PhraseListActivity> controller =
                Robolectric.buildActivity(PhraseListActivity.class).setup();
        PhraseListActivity list = controller.get();
        AlertDialog offer = chooseExport(list);
        assertEquals(list.getString(R.string.flash_card_create_text), shadowOf(offer).getMessage());
        // Accepting the offer without the permission requests it; the activity it also started is
        // popped and ignored.
        assertEquals(PERMISSION, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(list).getNextStartedActivity();

        shadowOf(app).grantPermissions(PERMISSION);
        // The request code must match the one the list used; the export then runs on the next
        // resume.
        list.onRequestPermissionsResult(545, new String[] {PERMISSION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        idle();
        assertEquals(list.getString(R.string.flash_card_export_finished), exportResult());

        AddContentApi api = new AddContentApi(app);
        Map<Long, String> decks = api.getDeckList();
        // The whole export creates one deck and one note type with 4 fields, named after the
        // package.
        assertEquals(List.of("Sindhi Phrasebook"), List.copyOf(decks.values()));
        Map<Long, String> models = api.getModelList(4);
        assertEquals(List.of(app.getPackageName()), List.copyOf(models.values()));
        long modelId = models.keySet().iterator().next();
        // Every English phrase becomes exactly one note.
        for (String english : list.getResources().getStringArray(R.array.english)) {
            assertEquals(english, 1, api.findDuplicateNotes(modelId, english).size());
        }
        NoteInfo goodbye = api.findDuplicateNotes(modelId, "Goodbye.").get(0);
        NoteInfo yes = api.findDuplicateNotes(modelId, "Yes.").get(0);
        // The fields hold the English text, the transliteration, the target-language text and then
        // the phrase's group.
        assertArrayEquals(new String[] {"Goodbye.", "khuda haafiz", "خدا حافظ", "Greetings"}, goodbye.getFields());
        assertEquals("Basics", yes.getFields()[3]);
        // The tags are compared exactly, including the leading space on the second one.
        assertEquals(new LinkedHashSet<>(Arrays.asList("Sindhi", " Phrasebook")), yes.getTags());
        assertEquals((long) decks.keySet().iterator().next(), yes.getDeckId());

        // Accepting the finished dialog opens AnkiDroid, and after an export the menu item opens
        // it directly.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ANKI, shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(list).clickMenuItem(R.id.export);
        assertEquals(ANKI, shadowOf(list).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void anotherExportReusesTheDeckAndNoteTypeAndFailsWhenEveryNoteIsAlreadyThere() {
        installAnkiDroid();
        shadowOf(app).grantPermissions(PERMISSION);
        chooseExport(startList());
        // Clearing the app's default preferences leaves the stored deck and note-type ids in their
        // own file, so the second export must find them again.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
        PhraseListActivity again = startList();
        chooseExport(again);

        // Every note is a duplicate, so nothing is added and the export reports failure; no second
        // deck, note type or note appears.
        assertEquals(again.getString(R.string.flash_card_export_failure), exportResult());
        AddContentApi api = new AddContentApi(app);
        assertEquals(1, api.getDeckList().size());
        assertEquals(1, api.getModelList(0).size());
        assertEquals(1, api.findDuplicateNotes(api.getModelList(0).keySet().iterator().next(), "Hello.").size());
    }
}
