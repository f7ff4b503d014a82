/*
 * Wraps AnkiDroid's AddContentApi for the flash-card export. It checks and requests the database
 * permission, and finds deck and note-type ids by first trying ids saved in its own private
 * preferences file, then matching by name in AnkiDroid's current lists. removeDuplicates trims a
 * batch of notes down to those the note type does not already hold.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ichi2.anki.api.AddContentApi;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The flash-card export's helper over AnkiDroid's API: its permission, and the deck and note type
 * that every export reuses, remembered in the app's preferences.
 */
public final class StoragePermissionHelper {
    private static final String PERMISSION = "com.ichi2.anki.permission.READ_WRITE_DATABASE";
    private static final String PREFS_NAME = "anki_references";
    private static final String DECK_PREFIX = "deck_";
    private static final String MODEL_PREFIX = "model_";
    private final Context context;
    private final AddContentApi api;

    public StoragePermissionHelper(Context context) {
        // Keeps the application context, so the helper holds no activity and opens the app's
        // preferences file.
        this.context = context.getApplicationContext();
        api = new AddContentApi(this.context);
    }

    public boolean needsPermission() {
        return ContextCompat.checkSelfPermission(context, PERMISSION)
                != PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[] {PERMISSION}, requestCode);
    }

    public AddContentApi getApi() {
        return api;
    }

    public Long findDeckIdByName(String deckName) {
        // Stored ids are keyed by name plus a prefix, so a deck and a note type with the same name
        // do not clash.
        return findId(api.getDeckList(), DECK_PREFIX + deckName, deckName);
    }

    public Long findModelIdByName(String modelName, int numFields) {
        return findId(api.getModelList(numFields), MODEL_PREFIX + modelName, modelName);
    }

    public void storeDeckReference(String deckName, long deckId) {
        prefs().edit().putLong(DECK_PREFIX + deckName, deckId).apply();
    }

    public void storeModelReference(String modelName, long modelId) {
        prefs().edit().putLong(MODEL_PREFIX + modelName, modelId).apply();
    }

    /**
     * Drops each note whose first field that note type already holds, and its tags with it.
     */
    public void removeDuplicates(List<String[]> fieldsList, List<Set<String>> tagsList, long modelId) {
        Iterator<String[]> fields = fieldsList.iterator();
        Iterator<Set<String>> tags = tagsList.iterator();
        // The two lists must be parallel. The tag iterator moves once per note whether or not that
        // note is removed, a shorter tag list throws NoSuchElementException, and both lists must
        // support removal through their iterators.
        while (fields.hasNext()) {
            String key = fields.next()[0];
            tags.next();
            if (!api.findDuplicateNotes(modelId, key).isEmpty()) {
                fields.remove();
                tags.remove();
            }
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored id while AnkiDroid still lists it, else the id listed under that name, else null.
     */
    private Long findId(Map<Long, String> listed, String key, String name) {
        // -1 means no id is stored, and it matches only if AnkiDroid lists an id of -1.
        // containsKey boxes it to a Long.
        long stored = prefs().getLong(key, -1L);
        if (listed.containsKey(stored)) {
            return stored;
        }
        // A stored id that is no longer listed falls through to this name search. The first entry
        // with an equal name wins, so map order decides between duplicate names.
        for (Map.Entry<Long, String> entry : listed.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        // Returned as a boxed Long, so null can mean that neither the stored id nor the name
        // matched.
        return null;
    }
}
