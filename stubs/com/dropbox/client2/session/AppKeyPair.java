// Stand-in for the old Dropbox Android SDK: the app's key and secret. The folder-backed Dropbox in
// stubs/ has no server that would check them, so nothing reads them.
package com.dropbox.client2.session;

public class AppKeyPair {

    public AppKeyPair(String key, String secret) {
    }
}
