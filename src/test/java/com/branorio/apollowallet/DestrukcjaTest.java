/*
 * Checks the destruction panel on the category screen. A checkbox in settings shows or hides it,
 * and No on the panel keeps the data. Yes empties the list and shows a toast. After a restart and
 * unlock the list stays empty, so the wipe was saved, not just done in memory.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DestrukcjaTest extends PodstawaTestu {

    /**
     * Each call toggles the checkbox once, so the panel's visibility flips with every call.
     */
    private static void zaznaczWUstawieniach(ActivityController<WidokKategorii> lista) throws Exception {
        shadowOf(lista.get()).clickMenuItem(R.id.action_settings);
        ActivityController<WidokUstawien> ustawienia = przejdz(lista);
        ustawienia.get().checkboxDestrukcji.performClick();
        ustawienia.get().onBackPressed();
        wroc(ustawienia, lista);
    }

    @Test
    public void panelZUstawienPotemNieZostawiaTakCzysciBaze() throws Exception {
        ActivityController<WidokKategorii> lista = utworzPortfel("haslo");
        dodajWpis(lista, "Notes", "PIN", "1234");
        WidokKategorii ekran = lista.get();
        assertEquals(View.GONE, ekran.widokDestrukcji.getVisibility());
        zaznaczWUstawieniach(lista);
        assertEquals(View.VISIBLE, ekran.widokDestrukcji.getVisibility());
        zaznaczWUstawieniach(lista);
        assertEquals(View.GONE, ekran.widokDestrukcji.getVisibility());
        // The third toggle leaves the panel visible for the steps below.
        zaznaczWUstawieniach(lista);

        dotknij(ekran.przyciskDestrukcji);
        assertEquals(View.VISIBLE, ekran.przyciskDestrukcjiTak.getVisibility());
        dotknij(ekran.przyciskDestrukcjiNie);
        // Checked as not VISIBLE, so either GONE or INVISIBLE passes.
        assertTrue(ekran.przyciskDestrukcjiTak.getVisibility() != View.VISIBLE);
        assertTrue(wiersze(ekran).contains("Notes (1)"));

        dotknij(ekran.przyciskDestrukcji);
        dotknij(ekran.przyciskDestrukcjiTak);
        assertEquals(tekst(R.string.destrukcja_zakonczona), toast());
        assertEquals(0, wiersze(ekran).size());

        lista.pause().stop().destroy();
        uruchomPonownie();
        MainActivity glowna = Robolectric.buildActivity(MainActivity.class).setup().get();
        czekaj();
        lista = odblokuj(glowna, "haslo", "");
        // Zero rows after unlocking from files shows that the wipe reached storage.
        assertEquals(0, wiersze(lista.get()).size());
    }
}
