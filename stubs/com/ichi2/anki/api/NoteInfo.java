/*
 * Holds one note's model id, deck id, fields and tags; the fields array is cloned on construction
 * and on each read.
 */
package com.ichi2.anki.api;

import java.util.Set;

/**
 * Stand-in for AnkiDroid's note, as AddContentApi keeps it (AnkiDroid is not served here).
 */
public final class NoteInfo {
    private final long modelId;
    private final long deckId;
    private final String[] fields;
    private final Set<String> tags;

    NoteInfo(long modelId, long deckId, String[] fields, Set<String> tags) {
        this.modelId = modelId;
        this.deckId = deckId;
        this.fields = fields.clone();
        this.tags = tags;
    }

    public long getModelId() {
        return modelId;
    }

    public long getDeckId() {
        return deckId;
    }

    public String[] getFields() {
        return fields.clone();
    }

    public Set<String> getTags() {
        return tags;
    }
}
