// Stand-in for the old Dropbox Android SDK (no registry serves it): the error of every call of
// the Dropbox replacement in this folder.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

    public DropboxException(String komunikat) {
        super(komunikat);
    }
}
