/*
 * Tests the rules for merging a local category with a copy from elsewhere, and the ApolloWallet
 * helpers that sort, merge and load category lists. pobranaKopia makes a separate copy through an
 * encrypt and decrypt round trip, so changing the copy leaves the local objects alone. zmienione
 * moves the copy's modification time, and the checks show that the side with the later time wins,
 * both for field values and for the deleted flag.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;

/**
 * Zasady scalania kategorii z Dropboxa z lokalnymi: wygrywa strona zmieniona pozniej.
 */
public class SynchronizacjaTest extends PodstawaTestu {

    @SuppressWarnings("unchecked")
    private static <T> T pobranaKopia(T obiekt) {
        // Encrypting then decrypting with the password "h" gives new objects, like a file
        // downloaded from Dropbox.
        return (T) ApolloWallet.crypter.deszyfrujAsynchronicznie(ApolloWallet.crypter.szyfruj(obiekt, "h"), "h", null);
    }

    private static ArrayList<String> lista(String... elementy) {
        return new ArrayList<String>(Arrays.asList(elementy));
    }

    private static void zmienione(Kategoria kategoria, int minutyPozniej) {
        // The time is now plus the given minutes; the category needs at least one entry.
        GregorianCalendar data = new GregorianCalendar();
        data.add(GregorianCalendar.MINUTE, minutyPozniej);
        kategoria.setDataModyfikacji(data);
        // The entry gets its own clone, so the two objects never share one mutable calendar.
        kategoria.getWpisy().get(0).setDataModyfikacji((GregorianCalendar) data.clone());
    }

    @Test
    public void nowszaStronaWygrywaStarszaNicNieZmienia() {
        Kategoria lokalna = new Kategoria("Bank", lista("Login"));
        lokalna.dodajWpis(new Wpis("PKO", lista("jan"), 0));
        Wpis wpis = lokalna.getWpisy().get(0);

        Kategoria nowsza = pobranaKopia(lokalna);
        nowsza.getWpisy().get(0).setPola(lista("ewa"));
        zmienione(nowsza, 1);
        // The copy is one minute newer, so the local Wpis object itself takes its fields while its
        // title stays the same.
        lokalna.synchronizujZDrugaKategoria(nowsza);
        assertEquals(lista("ewa"), wpis.getPola());
        assertEquals("PKO", wpis.getTytul());

        Kategoria starsza = pobranaKopia(lokalna);
        starsza.getWpisy().get(0).setPola(lista("stare"));
        // Ten minutes before now, so this copy loses and the fields stay "ewa".
        zmienione(starsza, -10);
        lokalna.synchronizujZDrugaKategoria(starsza);
        assertEquals(lista("ewa"), wpis.getPola());

        // starsza kopia usunieta na innym urzadzeniu nie zabiera nowszej kategorii
        Kategoria staraUsunieta = pobranaKopia(lokalna);
        staraUsunieta.setUsunieta(true);
        // A deletion carrying the older date does not delete the local category.
        staraUsunieta.setDataModyfikacji(starsza.getDataModyfikacji());
        lokalna.synchronizujZDrugaKategoria(staraUsunieta);
        assertFalse(lokalna.getUsunieta());
        assertEquals(lista("ewa"), wpis.getPola());

        Kategoria usunieta = pobranaKopia(lokalna);
        usunieta.setUsunieta(true);
        GregorianCalendar pozniej = new GregorianCalendar();
        // Two minutes ahead, later than the change merged above, so this deletion wins.
        pozniej.add(GregorianCalendar.MINUTE, 2);
        usunieta.setDataModyfikacji(pozniej);
        lokalna.synchronizujZDrugaKategoria(usunieta);
        assertTrue(lokalna.getUsunieta());
    }

    private static ArrayList<String> tytuly(ArrayList<Kategoria> kategorie) {
        ArrayList<String> wynik = new ArrayList<String>();
        // Null entries stay null, so a missing category shows up in the comparison.
        for (Kategoria kategoria : kategorie)
            wynik.add(kategoria == null ? null : kategoria.getTytul());
        return wynik;
    }

    @Test
    public void listyKategoriiSortujaSieILaczaBezBrakow() throws Exception {
        ArrayList<Kategoria> doSortowania = new ArrayList<Kategoria>();
        for (String tytul : lista("B", "C", "A"))
            doSortowania.add(new Kategoria(tytul, lista("Login")));
        // Both helpers return the titles ordered A, B, C.
        assertEquals(lista("A", "B", "C"), tytuly(ApolloWallet.sortujKategorie(doSortowania)));
        assertEquals(lista("A", "B", "C"), tytuly(ApolloWallet.posegregujWpisy(doSortowania)));

        // tylko kopia z Dropboxa w pamieci: polaczenie daje jej kategorie
        ApolloWallet.kategorie = null;
        ApolloWallet.kategorieZDropboxa = doSortowania;
        ApolloWallet.synchronizujKategorie(false);
        // With no local list, the result holds the Dropbox categories in their own order.
        assertEquals(lista("B", "C", "A"), tytuly(ApolloWallet.kategorie));

        // plik, ktory nie otwiera sie haslem, nie czysci listy w pamieci
        ApolloWallet.haslo = "inne";
        // The file is encrypted with "haslo" while the app's password is "inne", so it cannot be
        // opened.
        Crypter.zapiszStringDoPliku(ApolloWallet.sciezkaPlikuBazyDanych, ApolloWallet.nazwaPlikuBazyDanych, ApolloWallet.crypter.szyfruj(new ArrayList<Kategoria>(), "haslo"));
        assertFalse(ApolloWallet.wczytajKategorieZPlikuLokalnejBazyDanych());
        assertEquals(lista("B", "C", "A"), tytuly(ApolloWallet.kategorie));
    }
}
