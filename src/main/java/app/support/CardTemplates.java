/*
 * Builds the pieces for creating flash cards from the app's phrase resources: field keys, question
 * and answer templates, card names, CSS, tags and one field map per phrase. getCards fills each
 * map under MAP_KEYS, and the templates name the same keys as {{Key}} placeholders, so the keys
 * and templates must change together. The question formats, answer formats and card names are
 * parallel arrays: index 0 asks the English and reveals the target language, and index 1 does the
 * reverse. The card names, tags and answer text all derive from the app_name string resource.
 */
package app.support;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rendavan.android.phrasebook.sd.bc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides default templates for programmatic creation of digital flash cards.
 */
public final class CardTemplates {

    public static final CardTemplates INSTANCE = new CardTemplates();

    /**
     * getCards relies on this order: index 0 holds English, 1 the transliteration, 2 the target
     * language and 3 the category.
     */
    private static final String[] MAP_KEYS = {
        "English",
        "Transliteration",
        "TargetLanguage",
        "Category"
    };

    private static final String FRONT_TEMPLATE =
        "<div class=big>{{English}}</div><br>" +
        "<br><br><br>" +
        "<div class=small>{{Category}}</div></div>";

    private static final String BACK_TEMPLATE =
        "<div class=big>{{TargetLanguage}}</div><br>\n" +
        "{{Transliteration}}<br>\n" +
        "<br><br><br>" +
        "<div class=small>{{Category}}</div>";

    /**
     * getQuestionFormats hands out this shared array, not a copy.
     */
    private static final String[] TEMPLATES = { FRONT_TEMPLATE, BACK_TEMPLATE };

    private CardTemplates() { }

    @NonNull
    public String[] getAnswerFormats(@NonNull Context context) {
        // Each answer embeds the package name in a store link and formats the cross-promotion
        // string with the app name. Entry 0 pairs with the front (English) question and entry 1
        // with the back (target-language) question.
        return new String[] {
            "<div class=small>{{English}}</div><br>" +
            "<div class=big>{{TargetLanguage}}</div><br>\n" +
            "{{Transliteration}}<br>\n" +
            "<br><br>\n" +
            "<div class=tiny>Imported from the <a " +
                "href=\"https://play.google.com/store/apps/details?id=" +
                context.getPackageName() + "\">" +
                         context.getResources().getString(
                             R.string.flash_card_cross_promotion_text,
                             context.getResources().getString(R.string.app_name)) +
                         "</a> app</div>\n",

            "<div class=small>{{TargetLanguage}}</div><br>\n" +
            "<div class=small>{{Transliteration}}</div><br>\n" +
            "<br><br>" +
            "\n<div class=big>{{English}}</div><br>\n" +
            "<br><br>\n" +
            "<div class=tiny>Imported from the <a " +
                 "href=\"https://play.google.com/store/apps/details?id=" +
                 context.getPackageName() + "\">" +
                 context.getResources().getString(
                     R.string.flash_card_cross_promotion_text,
                     context.getResources().getString(R.string.app_name)) +
                 "</a> app</div>\n"
        };
    }

    @NonNull
    public String[] getCardNames(@NonNull Context context) {
        String appName =
            context.getResources().getString(R.string.app_name);
        // The app name must contain a space. Otherwise indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException. With "Foo Phrasebook" the card names are "English>Foo"
        // and "Foo>English".
        String appFirstWord = appName.substring(0, appName.indexOf(" "));
        // Order matches the question and answer arrays: the first name is for the card that shows
        // English first.
        return new String[] {
            "English>" + appFirstWord,
            appFirstWord + ">English"
        };
    }

    @NonNull
    public String getCss() {
        return ".card {\n" +
               " font-size: 24px;\n" +
               " text-align: center;\n" +
               " color: black;\n" +
               " background-color: white;\n" +
               " word-wrap: break-word;\n" +
               "}\n\n" +
               ".big { font-size: 48px; }\n" +
               ".small { font-size: 18px;}\n" +
               ".tiny { font-size: 14px;}\n";
    }

    @NonNull
    public String getAppName(@NonNull Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    @NonNull
    public String[] getMapKeys() {
        return MAP_KEYS;
    }

    @NonNull
    public List<Map<String, String>> getCards(
        @NonNull Context context) {

        List<Map<String, String>> list = new ArrayList<>();
        // The phrase count comes from the english array, and the translit and targlang arrays are
        // read at the same index i, so each must be at least as long.
        int num = context.getResources().getStringArray(R.array.english).length;
        for (int i = 0; i < num; i++) {
            Map<String, String> map = new HashMap<>();
            map.put(MAP_KEYS[0],
                    context.getResources().getStringArray(R.array.english)[i]);
            map.put(MAP_KEYS[1],
                    context.getResources().getStringArray(R.array.translit)[i]);
            map.put(MAP_KEYS[2],
                    context.getResources().getStringArray(R.array.targlang)[i]);
            // Throws IllegalStateException if i lies past the sum of the per-group child counts.
            map.put(MAP_KEYS[3], PhraseGroups.getCategoryName(context, i));
            list.add(map);
        }
        return list;
    }

    @NonNull
    public String getPackageName(@NonNull Context context) {
        return context.getPackageName();
    }

    @NonNull
    public String[] getQuestionFormats() {
        return TEMPLATES;
    }

    @NonNull
    public Set<String> getTags(@NonNull Context context) {
        String appName = getAppName(context);
        // Requires a space in the app name, as in getCardNames.
        String appFirstWord = appName.substring(0, appName.indexOf(" "));
        // Only parentheses can change here, because the first word holds no space; for example,
        // "(Foo) Phrasebook" gives "Foo".
        String appFirstWordFix = appFirstWord
                .replace(" ", "_")
                .replace("(", "")
                .replace(")", "");
        // Starts at the space, so "Foo Phrasebook" gives " Phrasebook" with its leading space.
        String appLastPart = appName.substring(appName.indexOf(" "));
        // The first word has no space and the last part starts with one, so the two never match
        // and the set always keeps both, first word first.
        return new LinkedHashSet<>(Arrays.asList(appFirstWordFix, appLastPart));
    }
}
