// Working replacement for the old Dropbox Android SDK's DropboxAPI: Dropbox's storage is a folder
// on this machine, named by the system property "apollowallet.dropbox" (by default
// apollowallet-dropbox in the temp folder). A Dropbox path such as "/data/chwdp" is that file
// under the folder, so two app installs given the same folder share one Dropbox. Every call needs
// a linked session; a missing path throws DropboxException, as the SDK does.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {

    public static final String FOLDER_DROPBOXA = "apollowallet.dropbox";

    private final SESS_T sesja;

    public DropboxAPI(SESS_T sesja) {
        this.sesja = sesja;
    }

    /** Metadane pliku, w postaci, ktora czyta ManagerDropboxaCore */
    public static class Entry {
        public long bytes;
        public boolean isDeleted;
        public String modified;
    }

    /**
     * Only the path is used here; the SDK sends the file limit, hash, list flag and revision to
     * Dropbox.
     */
    public Entry metadata(String sciezka, int limitPlikow, String hash, boolean lista, String rewizja) throws DropboxException {
        return entry(istniejacy(sciezka));
    }

    /**
     * Matches only names of the folder's direct children and ignores the file limit and the
     * include-deleted flag, which the SDK passes to Dropbox.
     */
    public List<Entry> search(String sciezka, String fraza, int limitPlikow, boolean usuniete) throws DropboxException {
        File[] pliki = istniejacy(sciezka).listFiles();
        List<Entry> wynik = new ArrayList<Entry>();
        if (pliki != null)
            for (File plik : pliki)
                if (plik.getName().toLowerCase(Locale.ENGLISH).contains(fraza.toLowerCase(Locale.ENGLISH)))
                    wynik.add(entry(plik));
        return wynik;
    }

    /**
     * The revision and the progress listener are ignored; the SDK fetches the requested revision
     * and reports progress.
     */
    public void getFile(String sciezka, String rewizja, OutputStream wyjscie, Object sluchacz) throws DropboxException {
        try (InputStream wejscie = new FileInputStream(istniejacy(sciezka))) {
            kopiuj(wejscie, wyjscie, Long.MAX_VALUE);
        } catch (IOException e) {
            throw new DropboxException(e.toString());
        }
    }

    /** Nie nadpisuje istniejacego pliku */
    public Entry putFile(String sciezka, InputStream wejscie, long dlugosc, String rewizjaRodzica, Object sluchacz) throws DropboxException {
        if (plik(sciezka).exists())
            throw new DropboxException("Plik juz istnieje: " + sciezka);
        return putFileOverwrite(sciezka, wejscie, dlugosc, sluchacz);
    }

    public Entry putFileOverwrite(String sciezka, InputStream wejscie, long dlugosc, Object sluchacz) throws DropboxException {
        File plik = plik(sciezka);
        plik.getParentFile().mkdirs();
        try (OutputStream wyjscie = new FileOutputStream(plik)) {
            kopiuj(wejscie, wyjscie, dlugosc);
        } catch (IOException e) {
            throw new DropboxException(e.toString());
        }
        return entry(plik);
    }

    /** Jak w Dropboxie, nie zastepuje istniejacego celu */
    public Entry move(String zSciezki, String doSciezki) throws DropboxException {
        File zrodlo = istniejacy(zSciezki);
        File cel = plik(doSciezki);
        if (cel.exists() || !zrodlo.renameTo(cel))
            throw new DropboxException("Nie mozna przeniesc " + zSciezki + " do " + doSciezki);
        return entry(cel);
    }

    public void delete(String sciezka) throws DropboxException {
        if (!istniejacy(sciezka).delete())
            throw new DropboxException("Nie mozna usunac " + sciezka);
    }

    private File plik(String sciezka) throws DropboxException {
        if (sesja == null || !sesja.isLinked())
            throw new DropboxException("Sesja nie jest powiazana z Dropboxem.");
        String folder = System.getProperty(FOLDER_DROPBOXA,
                new File(System.getProperty("java.io.tmpdir"), "apollowallet-dropbox").getPath());
        return new File(folder, sciezka);
    }

    private File istniejacy(String sciezka) throws DropboxException {
        File plik = plik(sciezka);
        if (!plik.exists())
            throw new DropboxException("Nie ma pliku: " + sciezka);
        return plik;
    }

    private static Entry entry(File plik) {
        Entry entry = new Entry();
        entry.bytes = plik.length();
        // Always false here, while the SDK takes the deleted flag from Dropbox's metadata.
        entry.isDeleted = false;
        entry.modified = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZZ", Locale.ENGLISH)
                .format(new Date(plik.lastModified()));
        return entry;
    }

    private static void kopiuj(InputStream wejscie, OutputStream wyjscie, long dlugosc) throws IOException {
        byte[] bufor = new byte[8192];
        long pozostalo = dlugosc;
        int przeczytano;
        while (pozostalo > 0 && (przeczytano = wejscie.read(bufor, 0, (int) Math.min(bufor.length, pozostalo))) > 0) {
            wyjscie.write(bufor, 0, przeczytano);
            pozostalo -= przeczytano;
        }
    }
}
