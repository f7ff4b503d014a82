package app.support;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rendavan.android.phrasebook.sd.bc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converter between normal phrases and nested phrases grouped by category.
 */
public class PhraseGroups {
    /**
     * groups and childrenByGroup are parallel, both indexed by group position.
     */
    private List<Map<String, String>> groups;
    private List<List<Map<String, String>>> childrenByGroup;

    /**
     * Phrases are stored flat, group after group, and group g owns the next num_children[g]
     * phrases. num_groups and each num_children entry must parse as int, or NumberFormatException
     * is thrown.
     */
    public PhraseGroups(@NonNull Context context){
        groups = new ArrayList<>();
        childrenByGroup = new ArrayList<>();
        int phrase = 0;
        String[] groupNames = context.getResources().getStringArray(R.array.groups);
        for (int group = 0; group < Integer.parseInt(context.getResources().getString(R.string.num_groups)); group++) {
            Map<String, String> groupMap = new HashMap<>();
            groups.add(groupMap);
            groupMap.put("CATEGORY", groupNames[group]);
            List<Map<String, String>> children = new ArrayList<>();
            // The sizes in num_children must not add up to more than the length of the english or
            // targlang arrays.
            for (int i = 0; i < Integer.parseInt(context.getResources().getStringArray(R.array.num_children)[group]); i++) {
                Map<String, String> childMap = new HashMap<>();
                children.add(childMap);
                childMap.put("ENGLISH", getEnglish(context, phrase));
                childMap.put("TARGETLANGUAGE", getTargetLanguage(context, phrase));
                ++phrase;
            }
            childrenByGroup.add(children);
        }
    }

    @NonNull
    public static String getAudioFile(@NonNull Context context, int phraseIndex) {
        return context.getResources().getStringArray(R.array.audio)[phraseIndex];
    }

    /**
     * Returns name of category corresponding to given phrase index.
     * @param context Activity used to get context info
     * @param phraseIndex Index on phrase in full set
     * @return Name of category corresponding to given phrase index
     */
    @NonNull
    public static String getCategoryName(@NonNull Context context, int phraseIndex) {
        // Group sizes are subtracted until the index goes negative. With sizes 3 and 4, index 5
        // becomes 2, then -2, giving group 1. A negative index returns group 0.
        for (int group = 0; group < Integer.parseInt(context.getResources().getString(R.string.num_groups)); group++) {
            phraseIndex -= Integer.parseInt(context.getResources().getStringArray(R.array.num_children)[group]);
            if (phraseIndex < 0) {
                return context.getResources().getStringArray(R.array.groups)[group];
            }
        }
        // Reached when the index is at least the total phrase count, or when there are no groups.
        throw new IllegalStateException();
    }

    public static String getEnglish(@NonNull Context context, int phraseIndex) {
        return context.getResources().getStringArray(R.array.english)[phraseIndex];
    }

    /**
     * Returns flat index of given child in given group.
     * @param context Activity used to get context info
     * @param childPosition Position of child within group
     * @param groupPosition Position of group
     * @return Flat index of given child in given group
     */
    public static int getFlatIndex(@NonNull Context context, int childPosition, int groupPosition) {
        // Adds up the sizes of earlier groups, the reverse of getCategoryName. With sizes 3 and 4,
        // group 1 child 2 gives 5. childPosition is not checked against its group's size.
        int phrase = 0;
        for (int i = groupPosition - 1; i >= 0; i--) {
            phrase += Integer.parseInt(context.getResources().getStringArray(R.array.num_children)[i]);
        }
        return phrase + childPosition;
    }

    public static String getTargetLanguage(@NonNull Context context, int phraseIndex) {
        return context.getResources().getStringArray(R.array.targlang)[phraseIndex];
    }

    /**
     * Gets transliteration with trailing white space.
     * @param context Activity used to get context info
     * @param phraseIndex File index of phrase
     * @return Transliteration at given file index
     */
    @NonNull
    public static String getTransliteration(@NonNull Context context, int phraseIndex) {
        // The space is always appended, even to an empty transliteration.
        return context.getResources().getStringArray(R.array.translit)[phraseIndex] + " ";
    }

    /**
     * Returns children of the phrase groups, indexed by group position then child position.
     * @return Children of the phrase groups
     */
    @NonNull
    public List<List<Map<String, String>>> getChildren() {
        // Returns the internal lists, so changes by the caller change this object.
        return childrenByGroup;
    }

    /**
     * Returns the phrase groups.
     * @return The phrase groups
     */
    @NonNull
    public List<Map<String, String>> getGroups() {
        return groups;
    }
}
