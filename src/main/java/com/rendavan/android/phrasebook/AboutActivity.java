package com.rendavan.android.phrasebook;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendavan.android.phrasebook.sd.bc.R;

import common.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen listing the app name and version, showing the ads-disabled and restore-purchases sections
 * only when their conditions hold on resume.
 */
public final class AboutActivity extends AdsActivity {
    public Map<Integer, View> viewCache3 = new LinkedHashMap<Integer, View>();

     /**
      * Looks a view up once and caches it by id; a null result is never cached, so a missing view
      * is searched for again on every call.
      */
     public View findViewCached(int viewId) {
        Map<Integer, View> cache = viewCache3;
        View view = cache.get(viewId);

        if (view == null) {
           view = this.findViewById(viewId);
           if (view != null) {
              cache.put(viewId, view);
           }
        }
        return view;
     }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        this.setContentView(R.layout.activity_about);
        TextView title = (TextView) this.findViewCached(ViewIds.appNameView);
        title.setText( this.getString(R.string.app_name) + " Phrases");
        
        TextView tv_app_version = (TextView) this.findViewCached(ViewIds.versionView);
                   tv_app_version.setText("1.19.0");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Comparing against Boolean.FALSE and Boolean.TRUE means a null flag hides the section
        // rather than throwing during unboxing.
        if (Boolean.FALSE.equals(AdsBaseActivity.companion.getAdsDisabled())
                && Boolean.TRUE.equals(AdsBaseActivity.companion.getBillingAvailable())) {
            ((LinearLayout) this.findViewCached(ViewIds.adsDisabledSection)).setVisibility(View.VISIBLE);

            // The restore-purchases section is shown only inside the ads-disabled branch, so it
            // never appears unless that section does too.
            if (isConsentFormAvailable()) {
                ((LinearLayout) this.findViewCached(ViewIds.restorePurchasesSection)).setVisibility(View.VISIBLE);
            }
        }
    }
}
