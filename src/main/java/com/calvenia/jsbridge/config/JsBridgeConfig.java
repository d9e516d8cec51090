/*
 * Holds the application and debug flag for the JS bridge, filled through a mutable Builder whose
 * build() wraps it. The built config keeps a reference to the builder itself rather than a copy,
 * so setters called on the builder after build() still change what isDebug() and getApplication()
 * return.
 */
package com.calvenia.jsbridge.config;

import android.app.Application;

import androidx.annotation.Keep;

@Keep
public final class JsBridgeConfig {
    private final Builder builder;

    private JsBridgeConfig(Builder builder) {
        this.builder = builder;
    }

    public final boolean isDebug() {
        return builder.isDebug();
    }

    public final Application getApplication() {
        return builder.getApplication();
    }

    @Keep
    public static class Builder {
        private boolean isDebug;
        private Application application;

        /**
         * Debug defaults to off when only the application is given.
         */
        public Builder(Application app) {
            this(app, false);
        }

        public Builder(Application app, boolean isDebug) {
            this.application = app;
            this.isDebug = isDebug;
        }

        public final boolean isDebug() {
            return isDebug;
        }

        public final void setDebug(boolean isDebug) {
            this.isDebug = isDebug;
        }

        public final Application getApplication() {
            return application;
        }

        public final void setApplication(Application application) {
            this.application = application;
        }

        public final JsBridgeConfig build() {
            return new JsBridgeConfig(this);
        }
    }

}
