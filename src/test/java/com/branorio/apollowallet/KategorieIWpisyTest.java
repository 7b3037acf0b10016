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
import java.util.Arrays;

public class KategorieIWpisyTest extends PodstawaTestu {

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

    private static ActivityController<WidokEdycjiKategorii> przytrzymajKategorie(ActivityController<WidokKategorii> lista, String kategoria) throws Exception {
        ExpandableListView drzewo = lista.get().listaRozwijana;
        for (int i = 0; i < ApolloWallet.listAdapterWidokuKategorii.getGroupCount(); i++)
            drzewo.collapseGroup(i);
        int grupa = pozycja(kategoria);
        drzewo.getOnItemLongClickListener().onItemLongClick(drzewo, wierszKategorii(lista, kategoria), grupa, grupa);
        return przejdz(lista);
    }

    @Test
    public void nowaKategoriaZNaglowkamiIIkonaPotemZmianaNazwyIUsuniecie() throws Exception {
        ActivityController<WidokKategorii> lista = utworzPortfel("haslo");

        shadowOf(lista.get()).clickMenuItem(R.id.action_dodaj_kategorie);
        ActivityController<WidokEdycjiKategorii> edytor = przejdz(lista);
        WidokEdycjiKategorii ekran = edytor.get();
        ekran.listaPolKategorii.getChildAt(0).findViewById(R.id.wierszpolakategoriiPrzyciskUsuwaniaNaglowka).performClick();
        assertEquals(tekst(R.string.kategoriaMusiMiecNaglowek), toast());
        assertEquals(1, ekran.listaPolKategorii.getCount());

        ekran.tytulKategorii.setText("Konta");
        poleWiersza(ekran.listaPolKategorii, 0).setText("Login");
        dotknij(ekran.przyciskDodajNowePoleKategorii);
        dotknij(ekran.przyciskDodajNowePoleKategorii);
        poleWiersza(ekran.listaPolKategorii, 1).setText("Haslo");
        poleWiersza(ekran.listaPolKategorii, 2).setText("zbedny");
        ekran.listaPolKategorii.getChildAt(2).findViewById(R.id.wierszpolakategoriiPrzyciskUsuwaniaNaglowka).performClick();
        czekaj();
        assertEquals(2, ekran.listaPolKategorii.getCount());

        dotknij(ekran.ikonaKategorii);
        ActivityController<WidokWyboruIkony> wybor = przejdz(edytor);
        assertEquals(ApolloWallet.getDostepneIkonyKategorii().length, WidokWyboruIkony.liczbaIkon);
        dotknij(wybor.get().findViewById(R.drawable.llorry));
        wroc(wybor, edytor);
        dotknij(ekran.przyciskZapisz);
        wroc(edytor, lista);
        assertTrue(wiersze(lista.get()).contains("Konta (0)"));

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
        assertEquals(18, wiersze(lista.get()).size());
        Kategoria konta = ApolloWallet.kategorie.get(pozycja("Konta bankowe"));
        assertEquals(Arrays.asList("Login", "Haslo"), konta.getNaglowki());
        assertEquals(R.drawable.llorry, konta.getIkona());
    }

    @Test
    public void wpisyDodaneZmienioneUsunieteISkopiowane() throws Exception {
        ActivityController<WidokKategorii> lista = utworzPortfel("haslo");
        dodajWpis(lista, "Games", "Steam", "jan", "tajne");
        dodajWpis(lista, "Games", "Origin", "ewa", "inne");
        assertTrue(wiersze(lista.get()).contains("Games (2)"));

        ActivityController<WidokEdycjiWpisu> edytor = otworzWpis(lista, "Games", 0);
        assertEquals("Steam", edytor.get().tytulWpisu.getText().toString());
        poleWiersza(edytor.get().listaPolWpisu, 1).setText("nowe");
        dotknij(edytor.get().przyciskZapisz);
        wroc(edytor, lista);

        edytor = otworzWpis(lista, "Games", 1);
        dotknij(edytor.get().przyciskUsun);
        wroc(edytor, lista);
        assertTrue(wiersze(lista.get()).contains("Games (1)"));

        lista = restartIOdblokuj(lista);
        assertTrue(wiersze(lista.get()).contains("Games (1)"));
        edytor = otworzWpis(lista, "Games", 0);
        RelativeLayout wiersz = (RelativeLayout) edytor.get().listaPolWpisu.getChildAt(1);
        assertEquals("nowe", poleWiersza(edytor.get().listaPolWpisu, 1).getText().toString());
        wiersz.findViewById(R.id.wierszpolawpisuPrzyciskKopiowania).performClick();
        ClipboardManager schowek = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("nowe", schowek.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(tekst(R.string.skopiowano), toast());
    }
}
