// Stand-in for the old Dropbox Android SDK: an OAuth 1 key and secret, kept as given.
package com.dropbox.client2.session;

public class AccessTokenPair {
    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
