package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInLoader;

/**
 * Stand-in for the Xiaomi ad SDK's banner: the placeholder in the banner container. Pressing it
 * dismisses the banner, as a real banner's close mark does.
 */
public class MMBannerAd {
    private final MMAdConfig config;
    private View placeholder;

    MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        placeholder = StandInLoader.show(config.container, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        });
        listener.onAdShow();
    }

    public void destroy() {
        StandInLoader.remove(placeholder);
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }
}
