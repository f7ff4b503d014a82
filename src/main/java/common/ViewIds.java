/*
 * Republishes generated R.id values as public constants of this package under the same names; the
 * private constructor stops instantiation.
 */
package common;

import com.rendavan.android.phrasebook.sd.bc.R;

/**
 * Ids of the views that AboutActivity and PhraseDetailFragment look up.
 */
public final class ViewIds {
    public static final int appNameView = R.id.appNameView;
    public static final int versionView = R.id.versionView;
    public static final int adsDisabledSection = R.id.adsDisabledSection;
    public static final int restorePurchasesSection = R.id.restorePurchasesSection;
    public static final int adView = R.id.adView;

    private ViewIds() {
    }
}
