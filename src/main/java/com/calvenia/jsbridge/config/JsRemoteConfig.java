/*
 * Collects the share host, share path, share config host and resource fetch URL through a Builder,
 * and exposes them read-only from the built object. The built object reads straight through to its
 * builder, so setter calls made after build() stay visible. toString prints all four values for
 * logging.
 */
package com.calvenia.jsbridge.config;

import androidx.annotation.Keep;

import kotlin.text.StringsKt;

/**
 * Share and resource host settings for the JS bridge; a trailing slash is
 * stripped from hosts and URLs when they are set.
 */
@Keep
public final class JsRemoteConfig {
    private final Builder builder;

    private JsRemoteConfig(Builder builder) {
        this.builder = builder;
    }

    public final String getShareConfigHost() {
        return builder.getShareConfigHost();
    }

    public final String getResFetchUrl() {
        return builder.getResFetchUrl();
    }

    public final String getShareHost() {
        return builder.getShareHost();
    }

    public final String getSharePath() {
        return builder.getSharePath();
    }

    @Override
    public String toString() {
        return "{shareHost: " + getShareHost() + ", sharePath: " + getSharePath()
                + ", shareConfigHost: " + getShareConfigHost()
                + ", resFetchUrl: " + getResFetchUrl() + "}";
    }

    @Keep
    public static class Builder {
        private String shareHost;
        private String sharePath;
        private String resFetchUrl;
        private String shareConfigHost;

        public Builder() {
            // sharePath starts with this default and, unlike the host values, is never trimmed by
            // its setter.
            this.sharePath = "fissionPopup";
        }

        /**
         * Removes at most one trailing slash: "host/" becomes "host", "host//" becomes "host/",
         * "/" becomes an empty string, and null or an empty string come back unchanged.
         */
        private String subEnd(String value) {
            if (value == null) {
                return null;
            } else {
                int index = value.length() - 1;
                // The check is case-sensitive, and index is the length minus one, so substring
                // drops exactly the final character.
                return StringsKt.endsWith(value, "/", false) ? value.substring(0, index) : value;
            }
        }

        public final String getShareConfigHost() {
            return shareConfigHost;
        }

        public final void setShareConfigHost(String value) {
            shareConfigHost = subEnd(value);
        }

        public final String getResFetchUrl() {
            return resFetchUrl;
        }

        public final void setResFetchUrl(String value) {
            resFetchUrl = subEnd(value);
        }

        public final String getShareHost() {
            return shareHost;
        }

        public final void setShareHost(String s) {
            shareHost = subEnd(s);
        }

        public final String getSharePath() {
            return sharePath;
        }

        public final void setSharePath(String sharePath) {
            this.sharePath = sharePath;
        }

        public final JsRemoteConfig build() {
            return new JsRemoteConfig(this);
        }
    }
}
