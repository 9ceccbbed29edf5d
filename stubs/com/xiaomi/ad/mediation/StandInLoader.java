package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

/**
 * Stand-in base of the Xiaomi ad SDK's loaders: no ad is fetched. A load fails while the SDK is
 * not initialised, before onCreate, or without a placement id; otherwise it serves an ad whose
 * picture is a placeholder, an orange block with the word 广告.
 */
public abstract class StandInLoader {
    protected final Context context;
    protected final String placementId;
    private boolean created;

    protected StandInLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void onCreate() {
        created = true;
    }

    /** The error that a load answers with, or null when an ad is served. */
    protected MMAdError loadError() {
        if (!MiMoNewSdk.isInitialised()) {
            return new MMAdError(-100, "sdk not initialised");
        }
        if (!created) {
            return new MMAdError(-101, "onCreate not called");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new MMAdError(-300, "no placement id");
        }
        return null;
    }

    /** Shows the placeholder in parent. Pressing it removes it, then runs onClose, if given. */
    public static View show(ViewGroup parent, final Runnable onClose) {
        final TextView placeholder = new TextView(parent.getContext());
        placeholder.setText("广告");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0xff, 0x98, 0x00));
        placeholder.setGravity(Gravity.CENTER);
        if (onClose != null) {
            placeholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(placeholder);
                    onClose.run();
                }
            });
        }
        parent.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return placeholder;
    }

    public static void remove(View placeholder) {
        if (placeholder != null && placeholder.getParent() != null) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
    }
}
