package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Xiaomi ad SDK's feed ad, which the app renders itself: a title, a call to
 * action, no logo and one image, whose URL is on this machine and names the size asked for.
 */
public class MMFeedAd {
    private final String title;
    private final List<MMAdImage> images;

    MMFeedAd(String placementId, int imageWidth, int imageHeight) {
        title = "广告 " + placementId;
        images = Collections.singletonList(new MMAdImage("http://localhost/ad/" + imageWidth + "x" + imageHeight + ".png"));
    }

    public String getTitle() {
        return title;
    }

    public String getCTAText() {
        return "查看详情";
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public List<MMAdImage> getImageList() {
        return images;
    }

    /** The clickable and call-to-action views report a click; the ad counts as shown. */
    public void registerView(Context context, ViewGroup container, View adView, List<View> clickableViews, List<View> ctaViews,
            FrameLayout.LayoutParams layoutParams, final FeedAdInteractionListener listener, Object videoListener) {
        List<View> views = new ArrayList<>(clickableViews);
        views.addAll(ctaViews);
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(MMFeedAd.this);
                }
            });
        }
        listener.onAdShown(this);
    }

    /** Nothing is held beyond the ad's own text and image URL. */
    public void destroy() {
    }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }
}
