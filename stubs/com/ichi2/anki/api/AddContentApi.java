package com.ichi2.anki.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for AnkiDroid's AddContentApi. AnkiDroid is a host app that nothing here serves, so
 * this keeps the decks, note types and notes that calls add, as the app would, for as long as the
 * process lives, and answers look-ups and duplicate searches from them.
 */
public final class AddContentApi {
    private static final Map<Long, String> decks = new LinkedHashMap<>();
    private static final Map<Long, String> modelNames = new LinkedHashMap<>();
    private static final Map<Long, String[]> modelFields = new HashMap<>();
    private static final List<NoteInfo> notes = new ArrayList<>();
    private static long nextId = 1;

    /**
     * The context is ignored and no AnkiDroid permission is checked, unlike the real API, whose
     * calls go through AnkiDroid's content provider.
     */
    public AddContentApi(Context context) {
    }

    public Long addNewDeck(String deckName) {
        decks.put(nextId, deckName);
        return nextId++;
    }

    /** A note type with these fields and one card per template. */
    public Long addNewCustomModel(String name, String[] fields, String[] cards,
            String[] qfmt, String[] afmt, String css, Long did, Integer sortf) {
        // Only the name and fields are kept; the card names, templates, CSS, deck and sort field
        // are ignored, whereas AnkiDroid builds cards from them.
        modelNames.put(nextId, name);
        modelFields.put(nextId, fields.clone());
        return nextId++;
    }

    public Map<Long, String> getDeckList() {
        return new LinkedHashMap<>(decks);
    }

    /** The note types with at least minNumFields fields. */
    public Map<Long, String> getModelList(int minNumFields) {
        Map<Long, String> models = new LinkedHashMap<>();
        for (Map.Entry<Long, String> model : modelNames.entrySet()) {
            if (modelFields.get(model.getKey()).length >= minNumFields) {
                models.put(model.getKey(), model.getValue());
            }
        }
        return models;
    }

    /** The note type's field names, or null for an unknown note type. */
    public String[] getFieldList(long modelId) {
        String[] fields = modelFields.get(modelId);
        return fields == null ? null : fields.clone();
    }

    /** Adds the notes whose field count fits the note type; returns how many were added. */
    public int addNotes(long modelId, long deckId, List<String[]> fieldsList,
            List<Set<String>> tagsList) {
        String[] fields = modelFields.get(modelId);
        if (fields == null || !decks.containsKey(deckId)) {
            return 0;
        }
        int added = 0;
        for (int i = 0; i < fieldsList.size(); i++) {
            if (fieldsList.get(i).length == fields.length) {
                notes.add(new NoteInfo(modelId, deckId, fieldsList.get(i), tagsList.get(i)));
                added++;
            }
        }
        return added;
    }

    /** The notes of that note type whose first field is the key. */
    public List<NoteInfo> findDuplicateNotes(long modelId, String key) {
        List<NoteInfo> found = new ArrayList<>();
        for (NoteInfo note : notes) {
            if (note.getModelId() == modelId && note.getFields()[0].equals(key)) {
                found.add(note);
            }
        }
        return found;
    }
}
