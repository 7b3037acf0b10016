/*
 * Simulates two installs that share one Dropbox folder. Switching devices moves the app's files
 * into the current device's snapshot folder and brings the other device's files back. It also
 * swaps the preferences and sets ANDROID_ID to that device's id. The first test checks that an
 * edit on one device reaches the other, and that a fresh mightyBlock file stops a sync while a
 * stale one is removed. The second test checks that a password opening the Dropbox database asks
 * which database to delete, and what each answer keeps.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Dwie instalacje aplikacji (kazda z wlasnymi danymi i identyfikatorem) na jednym Dropboxie.
 */
public class DropboxTest extends PodstawaTestu {

    /**
     * State of one device while the other one runs. The empty preference map means a device's
     * first start sees cleared preferences.
     */
    private class Urzadzenie {
        final String id;
        final File kopiaDanych;
        Map<String, ?> ustawieniaDropboxa = new HashMap<String, Object>();

        Urzadzenie(String id) throws Exception {
            this.id = id;
            this.kopiaDanych = folder.newFolder(id);
        }
    }

    /**
     * Files.move fails when the target name exists, so the destination must not hold files with
     * the same names. zmienUrzadzenie empties the files directory before filling it again.
     */
    private static void przenies(File z, File dokad) throws Exception {
        for (File plik : z.listFiles())
            Files.move(plik.toPath(), new File(dokad, plik.getName()).toPath());
    }

    /** Proces jednego urzadzenia konczy sie, a na jego miejscu startuje drugie */
    private void zmienUrzadzenie(Urzadzenie z, Urzadzenie na) throws Exception {
        czekaj();
        przenies(RuntimeEnvironment.getApplication().getFilesDir(), z.kopiaDanych);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
        // The snapshot is taken before clear(), so the leaving device keeps its settings.
        z.ustawieniaDropboxa = new HashMap<String, Object>(prefs.getAll());
        SharedPreferences.Editor edycja = prefs.edit().clear();
        for (Map.Entry<String, ?> wpis : na.ustawieniaDropboxa.entrySet())
            edycja.putString(wpis.getKey(), (String) wpis.getValue());
        // commit() writes the preferences synchronously, so the restarted app reads the new
        // values.
        edycja.commit();
        przenies(na.kopiaDanych, RuntimeEnvironment.getApplication().getFilesDir());
        // A new ANDROID_ID makes the app see a different device.
        ustawId(na);
        uruchomPonownie();
    }

    private static void ustawId(Urzadzenie urzadzenie) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, urzadzenie.id);
    }

    /** Pierwszy start juz powiazanego urzadzenia, powiazanie w pytaniu na ekranie hasla */
    private static MainActivity polaczNaEkranieHasla() {
        // The left button answers the dialog shown on first start. Each pause and resume with a
        // wait runs onResume again, and the method returns the activity still on the password
        // screen.
        ActivityController<MainActivity> glowna = Robolectric.buildActivity(MainActivity.class).setup();
        czekaj();
        kliknijWOkienku(R.id.okienkokomunikatuPrzyciskLewy);
        glowna.pause().resume();
        czekaj();
        glowna.pause().resume();
        czekaj();
        return glowna.get();
    }

    private static void synchronizuj(ActivityController<WidokKategorii> lista) {
        shadowOf(lista.get()).clickMenuItem(R.id.action_sync);
        czekaj();
    }

    /** Urzadzenie A tworzy portfel i odpowiada Tak na pytanie o Dropboxa */
    private ActivityController<WidokKategorii> portfelWDropboxie(Urzadzenie a) throws Exception {
        ustawId(a);
        ActivityController<WidokKategorii> lista = utworzPortfel("haslo");
        polaczZDropboxem(lista);
        return lista;
    }

    /**
     * The database file inside the shared Dropbox folder.
     */
    private File bazaWDropboxie() {
        return new File(dropbox, "data/chwdp");
    }

    @Test
    public void zmianaZJednegoUrzadzeniaDochodziDoDrugiegoABlokadaWstrzymuje() throws Exception {
        Urzadzenie a = new Urzadzenie("A"), b = new Urzadzenie("B");
        ActivityController<WidokKategorii> lista = portfelWDropboxie(a);
        dodajWpis(lista, "Games", "Steam", "jan");
        synchronizuj(lista);
        assertTrue(bazaWDropboxie().exists());
        // After a normal sync no lock file is left.
        assertFalse(new File(dropbox, "data/mightyBlock").exists());
        lista.pause().stop().destroy();

        zmienUrzadzenie(a, b);
        // B starts from A's synced database, so its list already shows A's entry.
        lista = odblokuj(polaczNaEkranieHasla(), "haslo", "");
        assertTrue(wiersze(lista.get()).contains("Games (1)"));
        ActivityController<WidokEdycjiWpisu> edytor = otworzWpis(lista, "Games", 0);
        poleWiersza(edytor.get().listaPolWpisu, 0).setText("ewa");
        dotknij(edytor.get().przyciskZapisz);
        wroc(edytor, lista);
        synchronizuj(lista);
        lista.pause().stop().destroy();

        zmienUrzadzenie(b, a);
        MainActivity glowna = Robolectric.buildActivity(MainActivity.class).setup().get();
        czekaj();
        lista = odblokuj(glowna, "haslo", "");
        Wpis steam = ApolloWallet.kategorie.get(pozycja("Games")).getWpisy().get(0);
        assertEquals("Steam", steam.getTytul());
        // A sees the value B saved, so B's sync reached A.
        assertEquals("ewa", steam.getPola().get(0));

        // A lock stamped with the current time, written before A syncs.
        Files.write(new File(dropbox, "data/mightyBlock").toPath(), ("C," + System.currentTimeMillis()).getBytes());
        // Snapshot used to prove the blocked sync uploaded nothing.
        byte[] przedBlokada = Files.readAllBytes(bazaWDropboxie().toPath());
        dodajWpis(lista, "Notes", "Sejf", "1234");
        synchronizuj(lista);
        assertEquals(tekst(R.string.dropbox_is_blocked), toast());
        assertNull(lista.get().actionBarMenu.findItem(R.id.action_sync).getActionView());
        assertArrayEquals(przedBlokada, Files.readAllBytes(bazaWDropboxie().toPath()));

        // blokada starsza niz trzy minuty jest niewazna
        Files.write(new File(dropbox, "data/mightyBlock").toPath(), ("C," + (System.currentTimeMillis() - 4 * 60 * 1000)).getBytes());
        synchronizuj(lista);
        assertFalse(new File(dropbox, "data/mightyBlock").exists());
        assertFalse(Arrays.equals(przedBlokada, Files.readAllBytes(bazaWDropboxie().toPath())));
    }

    @Test
    public void hasloOtwierajaceJednaBazePytaKtoraUsunac() throws Exception {
        Urzadzenie a = new Urzadzenie("A"), c = new Urzadzenie("C");
        ActivityController<WidokKategorii> lista = portfelWDropboxie(a);
        dodajWpis(lista, "Bank Accounts", "Netbank", "123");
        synchronizuj(lista);
        lista.pause().stop().destroy();
        // Kept so that the same conflict can be rebuilt later.
        byte[] bazaA = Files.readAllBytes(bazaWDropboxie().toPath());

        // C ma wlasny portfel pod innym haslem i laczy sie z Dropboxem dopiero po restarcie
        zmienUrzadzenie(a, c);
        // C's own wallet under the password inne, made before C links to Dropbox.
        utworzPortfel("inne").pause().stop().destroy();
        uruchomPonownie();
        MainActivity glowna = polaczNaEkranieHasla();
        // Once C is linked on the password screen, a file named jp exists in the files directory.
        assertTrue(plik("jp").exists());
        wpisz(glowna, R.id.mainEditTextPassword, "haslo");
        dotknij(glowna.findViewById(R.id.mainButtonOk));
        assertEquals(tekst(R.string.ktora_baze_danych_chcesz_usunac1),
                ((android.widget.TextView) okienko().getContentView().findViewById(R.id.okienkokomunikatuKomunikat)).getText().toString());
        // The left button deletes the Dropbox database and jp, and keeps C's local chwdp.
        kliknijWOkienku(R.id.okienkokomunikatuPrzyciskLewy);
        assertFalse(bazaWDropboxie().exists());
        assertFalse(plik("jp").exists());
        assertTrue(plik("chwdp").exists());
        // lista otwarta po usunieciu, i jej synchronizacje, zachowuja baze lokalna C
        lista = DropboxTest.<WidokKategorii>nastepny(glowna);
        lista.pause().resume();
        czekaj();
        // The local file still opens only with inne, so neither the list opened afterwards nor its
        // sync overwrote it.
        String lokalna = Crypter.wczytajStringZPliku(plik("").getPath(), "chwdp");
        assertNotNull(ApolloWallet.crypter.deszyfrujAsynchronicznie(lokalna, "inne", null));
        assertNull(ApolloWallet.crypter.deszyfrujAsynchronicznie(lokalna, "haslo", null));
        lista.pause().stop().destroy();

        // ta sama sytuacja jeszcze raz, tym razem usuwa plik lokalny
        Files.write(bazaWDropboxie().toPath(), bazaA);
        uruchomPonownie();
        glowna = Robolectric.buildActivity(MainActivity.class).setup().get();
        czekaj();
        assertTrue(plik("jp").exists());
        wpisz(glowna, R.id.mainEditTextPassword, "haslo");
        dotknij(glowna.findViewById(R.id.mainButtonOk));
        // The right button deletes the local file. After that chwdp opens with haslo and shows A's
        // 18 categories, including the bank entry.
        kliknijWOkienku(R.id.okienkokomunikatuPrzyciskPrawy);
        assertFalse(plik("jp").exists());
        assertNotNull(ApolloWallet.crypter.deszyfrujAsynchronicznie(Crypter.wczytajStringZPliku(plik("").getPath(), "chwdp"), "haslo", null));
        ArrayList<String> pokazane = wiersze(DropboxTest.<WidokKategorii>nastepny(glowna).get());
        assertEquals(18, pokazane.size());
        assertTrue(pokazane.contains("Bank Accounts (1)"));
    }
}
