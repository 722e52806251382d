/*
 * Runnable that writes a name and a flag marking it as a mediation name onto the owner's config,
 * keeping at most the first 20 characters of the name.
 */
package app.internal.task;

import app.core.BannerConfig;
import app.core.AdPresenter;

import java.util.Collection;

public final class SetTruncatedTextRunnable implements Runnable {
    public final AdController owner;
    public final boolean flag;
    public final String text;

    public SetTruncatedTextRunnable(AdController owner, boolean flag, String text) {
        this.owner = owner;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() {
        AdController owner = this.owner;
        boolean flag = this.flag;
        String text = this.text;
        BannerConfig.Builder builder = owner.config;
        Collection<String> names = AdPresenter.ALLOWED_NAMES;
        // A null string, or one of 20 characters or fewer, passes unchanged, while a 30-character
        // string keeps its first 20.
        String truncated = text == null || text.length() <= 20 ? text : text.substring(0, 20);
        builder.isMediationName = flag;
        builder.name = truncated;
    }
}
