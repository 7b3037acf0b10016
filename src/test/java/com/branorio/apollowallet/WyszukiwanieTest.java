/*
 * Creates a wallet, adds three entries to three categories, then searches for "Bank". Only the two
 * titles containing that phrase are listed, and the second opens in the editor with its saved
 * value. A search for "xyz" gives an empty list and a toast.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class WyszukiwanieTest extends PodstawaTestu {

    @Test
    public void szukanieListujeWpisyOTytulachZFrazaIOtwieraJe() throws Exception {
        ActivityController<WidokKategorii> lista = utworzPortfel("haslo");
        // The value "123" goes into the first field row of the new entry.
        dodajWpis(lista, "Bank Accounts", "Bank PKO", "123");
        dodajWpis(lista, "Notes", "Bankomat", "przy poczcie");
        dodajWpis(lista, "Email Accounts", "Poczta", "jan@poczta.pl");

        shadowOf(lista.get()).clickMenuItem(R.id.action_search);
        ActivityController<WidokWyszukiwania> szukanie = przejdz(lista);
        szukanie.get().poleWyszukiwania.setText("Bank");
        dotknij(szukanie.get().przyciskSzukaj);
        // Only two titles contain "Bank"; "Poczta" does not.
        assertEquals(2, szukanie.get().listaWpisow.getCount());

        // Child 1 is the second row on screen, which the test expects to be "Bankomat".
        szukanie.get().listaWpisow.getChildAt(1).performClick();
        ActivityController<WidokEdycjiWpisu> edytor = przejdz(szukanie);
        assertEquals("Bankomat", edytor.get().tytulWpisu.getText().toString());
        assertEquals("przy poczcie", poleWiersza(edytor.get().listaPolWpisu, 0).getText().toString());
        // Cancel closes the editor, and wroc checks that it finished.
        dotknij(edytor.get().przyciskAnuluj);
        wroc(edytor, szukanie);

        szukanie.get().poleWyszukiwania.setText("xyz");
        dotknij(szukanie.get().przyciskSzukaj);
        assertEquals(0, szukanie.get().listaWpisow.getCount());
        assertEquals(tekst(R.string.nie_znaleziono_wpisow), toast());
    }
}
