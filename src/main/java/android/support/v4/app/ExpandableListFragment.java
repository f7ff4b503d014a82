/*
 * Shows the phrase groups from PhraseGroups in an ExpandableListView and hands a chosen phrase to
 * the host activity. onCreateView builds the list and its adapter, then applies the stored
 * activation flag. A tap (onChildClick) and a programmatic selection (selectPhrase) both lead to
 * open, which may check the row and then sends the phrase's four values through Callbacks.
 * selectPhrase and open read listView and phraseGroups, so they work only after onCreateView has
 * run.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.support.PhraseGroups;

import java.util.List;
import java.util.Map;

/**
 * The phrase list: the phrase groups, each expanding to its phrases. A tapped phrase goes to the
 * host activity, which implements {@link Callbacks}.
 */
public class ExpandableListFragment extends Fragment implements ExpandableListView.OnChildClickListener {

    /**
     * Implemented by the host activity: opens the phrase with these values.
     */
    public interface Callbacks {
        void onItemSelected(String targLang, String eng, String translit, String audioSrc);
    }

    /**
     * Created in onCreateView. Its groups and children back the adapter, and selectPhrase walks
     * the same children to turn a flat index into a group and child.
     */
    private PhraseGroups phraseGroups;
    private ExpandableListView listView;
    /**
     * Kept in a field so a mode set before the view exists is applied once onCreateView runs; it
     * also decides whether a tap checks the row.
     */
    private boolean activateOnItemClick;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        phraseGroups = new PhraseGroups(requireContext());
        listView = new ExpandableListView(requireContext());
        // Group rows show the CATEGORY value; child rows show ENGLISH above TARGETLANGUAGE, in a
        // row layout that can draw the activated state.
        listView.setAdapter(new SimpleExpandableListAdapter(requireContext(),
                phraseGroups.getGroups(), android.R.layout.simple_expandable_list_item_1,
                new String[] {"CATEGORY"}, new int[] {android.R.id.text1},
                phraseGroups.getChildren(), android.R.layout.simple_list_item_activated_2,
                new String[] {"ENGLISH", "TARGETLANGUAGE"}, new int[] {android.R.id.text1, android.R.id.text2}));
        listView.setOnChildClickListener(this);
        setActivateOnItemClick(activateOnItemClick);
        return listView;
    }

    /**
     * Two-pane mode: a tapped phrase stays activated in the list.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        this.activateOnItemClick = activateOnItemClick;
        // Before onCreateView there is no list, so only the flag is saved, and onCreateView
        // applies it later.
        if (listView != null) {
            listView.setChoiceMode(activateOnItemClick
                    ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        open(groupPosition, childPosition, activateOnItemClick);
        // Returning true reports the click as handled.
        return true;
    }

    /**
     * Selects the phrase at flatIndex, expanding its group, and opens it, as a search does.
     */
    public void selectPhrase(int flatIndex, boolean twoPane) {
        List<List<Map<String, String>>> children = phraseGroups.getChildren();
        // Walks the groups in order, subtracting each group's size until the index falls inside
        // one. With group sizes 3 and 4, index 5 becomes group 1, child 2. Empty groups are
        // skipped, and an index at or past the total runs off the end and throws
        // IndexOutOfBoundsException.
        int group = 0;
        int child = flatIndex;
        while (child >= children.get(group).size()) {
            child -= children.get(group).size();
            group++;
        }
        // The group is expanded first so the child has a row to select and check.
        listView.expandGroup(group);
        listView.setSelectedChild(group, child, true);
        open(group, child, twoPane);
    }

    private void open(int groupPosition, int childPosition, boolean activate) {
        if (activate) {
            // setItemChecked takes a flat position, which shifts with the groups that are
            // expanded, so the group and child are packed and then converted.
            listView.setItemChecked(listView.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(groupPosition, childPosition)), true);
        }
        Context context = requireContext();
        // The helper takes the child position before the group. The host must implement Callbacks,
        // or the cast below throws ClassCastException.
        int phrase = PhraseGroups.getFlatIndex(context, childPosition, groupPosition);
        ((Callbacks) requireActivity()).onItemSelected(PhraseGroups.getTargetLanguage(context, phrase),
                PhraseGroups.getEnglish(context, phrase),
                PhraseGroups.getTransliteration(context, phrase),
                PhraseGroups.getAudioFile(context, phrase));
    }
}
