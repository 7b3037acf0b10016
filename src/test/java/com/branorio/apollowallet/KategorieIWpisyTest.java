/*
 * Drives the category and entry editors through the UI. Results are checked in
 * ApolloWallet.kategorie and again after a restart and unlock. The tests cover adding, renaming
 * and deleting a category with headers and an icon. They check that headers and fields scrolled
 * out of view survive saving. They also cover adding, editing, deleting and copying entries,
 * including an entry editor recreated as after rotation.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class KategorieIWpisyTest extends PodstawaTestu {

    /**
     * Before the restart it checks that the log file holds the onPause line and the start banner
     * written as green HTML.
     */
    private ActivityController<WidokKategorii> restartIOdblokuj(ActivityController<WidokKategorii> lista) throws Exception {
        lista.pause().stop().destroy();
        String log = new String(Files.readAllBytes(plik("ApolloWalletALog.html").toPath()));
        assertTrue(log.contains("D/: WidokKategorii.onPause(): Start metody onPause()"));
        assertTrue(log.contains("<font color=\"green\">I/==================================: =====Wlaczanie ApolloWallet=============</font>"));
        uruchomPonownie();
        MainActivity glowna = Robolectric.buildActivity(MainActivity.class).setup().get();
        czekaj();
        return odblokuj(glowna, "haslo", "");
    }

    /** Lista podaje pozycje wiersza wsrod wszystkich widocznych, wpisow rozwinietych grup tez */
    private static ActivityController<WidokEdycjiKategorii> przytrzymajKategorie(ActivityController<WidokKategorii> lista, String kategoria) throws Exception {
        ExpandableListView drzewo = lista.get().listaRozwijana;
        // The flat position counts the rows of every expanded group above the target. With one
        // expanded group holding one entry above it, the category at group index g sits at row g +
        // 1.
        int wiersz = drzewo.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(pozycja(kategoria)));
        // Calls the long-click listener directly with the row as both position and id. It must
        // report the click as handled before the editor opens.
        assertTrue(drzewo.getOnItemLongClickListener().onItemLongClick(drzewo, wierszKategorii(lista, kategoria), wiersz, wiersz));
        return przejdz(lista);
    }

    @Test
    public void nowaKategoriaZNaglowkamiIIkonaPotemZmianaNazwyIUsuniecie() throws Exception {
        ActivityController<WidokKategorii> lista = utworzPortfel("haslo");

        shadowOf(lista.get()).clickMenuItem(R.id.action_dodaj_kategorie);
        ActivityController<WidokEdycjiKategorii> edytor = przejdz(lista);
        WidokEdycjiKategorii ekran = edytor.get();
        // Removing the only header is refused with a toast, and one row remains.
        ekran.listaPolKategorii.getChildAt(0).findViewById(R.id.wierszpolakategoriiPrzyciskUsuwaniaNaglowka).performClick();
        assertEquals(tekst(R.string.kategoriaMusiMiecNaglowek), toast());
        assertEquals(1, ekran.listaPolKategorii.getCount());

        ekran.tytulKategorii.setText("Konta");
        poleWiersza(ekran.listaPolKategorii, 0).setText("Login");
        dotknij(ekran.przyciskDodajNowePoleKategorii);
        dotknij(ekran.przyciskDodajNowePoleKategorii);
        poleWiersza(ekran.listaPolKategorii, 1).setText("Haslo");
        poleWiersza(ekran.listaPolKategorii, 2).setText("zbedny");
        // Removes the third header, leaving Login and Haslo.
        ekran.listaPolKategorii.getChildAt(2).findViewById(R.id.wierszpolakategoriiPrzyciskUsuwaniaNaglowka).performClick();
        czekaj();
        assertEquals(2, ekran.listaPolKategorii.getCount());

        dotknij(ekran.ikonaKategorii);
        ActivityController<WidokWyboruIkony> wybor = przejdz(edytor);
        assertEquals(ApolloWallet.getDostepneIkonyKategorii().length, WidokWyboruIkony.liczbaIkon);
        wybor.pause().resume();
        czekaj();
        // (n + 4) / 5 rounds n / 5 up, so with five icons per row 23 icons give 27 / 5 = 5 rows.
        assertEquals((WidokWyboruIkony.liczbaIkon + 4) / 5, wybor.get().listaIkon.getChildCount());
        // The view for each icon is found by its drawable id.
        dotknij(wybor.get().findViewById(R.drawable.llorry));
        wroc(wybor, edytor);
        dotknij(ekran.przyciskZapisz);
        wroc(edytor, lista);
        assertTrue(wiersze(lista.get()).contains("Konta (0)"));

        // rozwinieta grupa nad przytrzymywanymi przesuwa ich wiersze
        dodajWpis(lista, "Email Accounts", "Poczta", "jan");
        // Expanding this group shifts the rows of the categories long-pressed below.
        lista.get().listaRozwijana.expandGroup(pozycja("Email Accounts"));
        czekaj();
        edytor = przytrzymajKategorie(lista, "Konta");
        edytor.get().tytulKategorii.setText("Konta bankowe");
        dotknij(edytor.get().przyciskZapisz);
        wroc(edytor, lista);
        edytor = przytrzymajKategorie(lista, "Games");
        dotknij(edytor.get().przyciskUsun);
        wroc(edytor, lista);
        assertFalse(wiersze(lista.get()).contains("Games (0)"));

        lista = restartIOdblokuj(lista);
        assertTrue(wiersze(lista.get()).contains("Konta bankowe (0)"));
        assertFalse(wiersze(lista.get()).contains("Games (0)"));
        // Adding Konta and deleting Games leaves the default count of 18.
        assertEquals(18, wiersze(lista.get()).size());
        Kategoria konta = ApolloWallet.kategorie.get(pozycja("Konta bankowe"));
        assertEquals(Arrays.asList("Login", "Haslo"), konta.getNaglowki());
        // The chosen icon survives the restart.
        assertEquals(R.drawable.llorry, konta.getIkona());
    }

    @Test
    public void naglowkiIPolaPozaEkranemZostaja() throws Exception {
        ActivityController<WidokKategorii> lista = utworzPortfel("haslo");
        shadowOf(lista.get()).clickMenuItem(R.id.action_dodaj_kategorie);
        ActivityController<WidokEdycjiKategorii> edytor = przejdz(lista);
        WidokEdycjiKategorii ekran = edytor.get();
        ekran.tytulKategorii.setText("Dlugie");
        ArrayList<String> naglowki = new ArrayList<String>();
        // Only part of the 15 rows is on screen, so each row is scrolled into view before it is
        // typed in.
        for (int i = 0; i < 15; i++) {
            if (i > 0)
                dotknij(ekran.przyciskDodajNowePoleKategorii);
            przewinDoWiersza(ekran.listaPolKategorii, i).setText("N" + i);
            naglowki.add("N" + i);
        }
        assertTrue(ekran.listaPolKategorii.getChildCount() < 15);
        // The child index equals the list position minus the first visible position, which reaches
        // header N12.
        ekran.listaPolKategorii.getChildAt(12 - ekran.listaPolKategorii.getFirstVisiblePosition())
                .findViewById(R.id.wierszpolakategoriiPrzyciskUsuwaniaNaglowka).performClick();
        czekaj();
        naglowki.remove("N12");
        dotknij(ekran.przyciskZapisz);
        wroc(edytor, lista);
        // All 14 remaining headers are saved, including those that were off screen.
        assertEquals(naglowki, ApolloWallet.kategorie.get(pozycja("Dlugie")).getNaglowki());

        dodajWpis(lista, "Family Info", "Rodzina", "a");
        ActivityController<WidokEdycjiWpisu> wpis = otworzWpis(lista, "Family Info", 0);
        // Field 12 is scrolled into view and set, while field 0 keeps the value given when the
        // entry was added.
        przewinDoWiersza(wpis.get().listaPolWpisu, 12).setText("z");
        dotknij(wpis.get().przyciskZapisz);
        wroc(wpis, lista);
        ArrayList<String> pola = ApolloWallet.kategorie.get(pozycja("Family Info")).getWpisy().get(0).getPola();
        // The saved entry keeps all 13 fields, not only those shown on screen.
        assertEquals(13, pola.size());
        assertEquals("a", pola.get(0));
        assertEquals("z", pola.get(12));
    }

    @Test
    public void wpisyDodaneZmienioneUsunieteISkopiowane() throws Exception {
        ActivityController<WidokKategorii> lista = utworzPortfel("haslo");
        // nowy wpis przezywa odtworzenie ekranu, na przyklad po obrocie
        wierszKategorii(lista, "Notes").findViewById(R.id.wierszkategoriiPrzyciskDodawaniaWpisu).performClick();
        ActivityController<WidokEdycjiWpisu> nowy = przejdz(lista);
        // Recreating the editor before typing checks that the new entry can still be saved.
        nowy.recreate();
        nowy.get().tytulWpisu.setText("PIN");
        dotknij(nowy.get().przyciskZapisz);
        wroc(nowy, lista);
        assertTrue(wiersze(lista.get()).contains("Notes (1)"));
        dodajWpis(lista, "Games", "Steam", "jan", "tajne");
        dodajWpis(lista, "Games", "Origin", "ewa", "inne");
        assertTrue(wiersze(lista.get()).contains("Games (2)"));

        ActivityController<WidokEdycjiWpisu> edytor = otworzWpis(lista, "Games", 0);
        assertEquals("Steam", edytor.get().tytulWpisu.getText().toString());
        poleWiersza(edytor.get().listaPolWpisu, 1).setText("nowe");
        dotknij(edytor.get().przyciskZapisz);
        wroc(edytor, lista);

        // Deleting the second entry leaves one in Games.
        edytor = otworzWpis(lista, "Games", 1);
        dotknij(edytor.get().przyciskUsun);
        wroc(edytor, lista);
        assertTrue(wiersze(lista.get()).contains("Games (1)"));

        lista = restartIOdblokuj(lista);
        assertTrue(wiersze(lista.get()).contains("Games (1)"));
        edytor = otworzWpis(lista, "Games", 0);
        // After the restart, the second field still holds the edited value.
        RelativeLayout wiersz = (RelativeLayout) edytor.get().listaPolWpisu.getChildAt(1);
        assertEquals("nowe", poleWiersza(edytor.get().listaPolWpisu, 1).getText().toString());
        // The copy button puts that field's text on the clipboard and shows a toast.
        wiersz.findViewById(R.id.wierszpolawpisuPrzyciskKopiowania).performClick();
        ClipboardManager schowek = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("nowe", schowek.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(tekst(R.string.skopiowano), toast());
    }
}
