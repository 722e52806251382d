/*
 * Runnable that, when WebView support is enabled, refreshes the owner and then asks its presenter
 * to load an ad. Otherwise it reports failure to the config's result listener if one is set.
 */
package app.internal.task;

import app.core.WebViewSettings;

import java.util.Objects;

public final class RefreshOrDismiss implements Runnable {
    public final AdController owner;

    public RefreshOrDismiss(AdController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        Objects.requireNonNull(owner);
        if (WebViewSettings.instance.isEnabled()) {
            owner.refresh();
            owner.presenter.loadAd();
        } else {
            ResultListener listener = owner.config.listener;
            if (listener != null) {
                listener.onComplete(false);
            }
        }
    }
}
