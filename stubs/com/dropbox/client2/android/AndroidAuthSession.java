// Plain stand-in for the old Dropbox Android SDK's session: no sign-in service is rebuilt.
// startOAuth2Authentication succeeds at once; finishAuthentication then gives the session a new
// OAuth 2 token. The session counts as linked while it holds a token or a key pair.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {
    private String tokenOAuth2;
    private AccessTokenPair paraTokenow;
    private boolean autentyfikacjaUdana;

    public AndroidAuthSession(AppKeyPair kluczeAplikacji) {
    }

    public void startOAuth2Authentication(Context context) {
        autentyfikacjaUdana = true;
    }

    public boolean authenticationSuccessful() {
        return autentyfikacjaUdana;
    }

    public void finishAuthentication() throws IllegalStateException {
        if (!autentyfikacjaUdana)
            throw new IllegalStateException("Nie rozpoczeto autentyfikacji.");
        autentyfikacjaUdana = false;
        tokenOAuth2 = UUID.randomUUID().toString();
    }

    public boolean isLinked() {
        return tokenOAuth2 != null || paraTokenow != null;
    }

    public void setOAuth2AccessToken(String token) {
        tokenOAuth2 = token;
    }

    public String getOAuth2AccessToken() {
        return tokenOAuth2;
    }

    public void setAccessTokenPair(AccessTokenPair para) {
        paraTokenow = para;
    }

    public AccessTokenPair getAccessTokenPair() {
        return paraTokenow;
    }
}
