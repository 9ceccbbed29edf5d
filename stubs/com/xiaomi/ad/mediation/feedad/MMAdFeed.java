package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInLoader;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Xiaomi ad SDK's feed (self-rendered) ad loader: adCount ads a load. */
public class MMAdFeed extends StandInLoader {
    public MMAdFeed(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Answers at once, unlike the SDK's loader, which fetches ads over the network first.
     */
    public void load(MMAdConfig config, FeedAdListener listener) {
        MMAdError error = loadError();
        if (error != null) {
            listener.onFeedAdLoadError(error);
            return;
        }
        List<MMFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < config.adCount; i++) {
            ads.add(new MMFeedAd(placementId, config.imageWidth, config.imageHeight));
        }
        listener.onFeedAdLoaded(ads);
    }

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }
}
