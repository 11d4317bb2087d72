/* Stand-in for the Amazon mobile ads SDK's banner listener. */
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(AdLayout adLayout, AdProperties adProperties);

    void onAdExpanded(AdLayout adLayout);

    void onAdCollapsed(AdLayout adLayout);

    void onAdFailedToLoad(AdLayout adLayout, AdError adError);
}
