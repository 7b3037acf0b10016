package com.branorio.apollowallet;

import static org.junit.Assert.assertEquals;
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
        return (T) ApolloWallet.crypter.deszyfrujAsynchronicznie(ApolloWallet.crypter.szyfruj(obiekt, "h"), "h", null);
    }

    private static ArrayList<String> lista(String... elementy) {
        return new ArrayList<String>(Arrays.asList(elementy));
    }

    private static void zmienione(Kategoria kategoria, int minutyPozniej) {
        GregorianCalendar data = new GregorianCalendar();
        data.add(GregorianCalendar.MINUTE, minutyPozniej);
        kategoria.setDataModyfikacji(data);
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
        lokalna.synchronizujZDrugaKategoria(nowsza);
        assertEquals(lista("ewa"), wpis.getPola());
        assertEquals("PKO", wpis.getTytul());

        Kategoria starsza = pobranaKopia(lokalna);
        starsza.getWpisy().get(0).setPola(lista("stare"));
        zmienione(starsza, -10);
        lokalna.synchronizujZDrugaKategoria(starsza);
        assertEquals(lista("ewa"), wpis.getPola());

        Kategoria usunieta = pobranaKopia(lokalna);
        usunieta.setUsunieta(true);
        GregorianCalendar pozniej = new GregorianCalendar();
        pozniej.add(GregorianCalendar.MINUTE, 2);
        usunieta.setDataModyfikacji(pozniej);
        lokalna.synchronizujZDrugaKategoria(usunieta);
        assertTrue(lokalna.getUsunieta());
    }
}
