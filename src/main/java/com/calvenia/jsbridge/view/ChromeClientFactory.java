/*
 * A zero-argument Kotlin lambda that creates a new FileChooserClient each time it runs;
 * JSWebView's lazy holder calls it once, on first access.
 */
package com.calvenia.jsbridge.view;

import app.jsbridge.FileChooserClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChromeClientFactory extends Lambda implements Function0 {

    @Override
    public Object invoke() {
        return new FileChooserClient();
    }

    public static final ChromeClientFactory INSTANCE = new ChromeClientFactory();

    public ChromeClientFactory() {
        super(0);
    }
}
