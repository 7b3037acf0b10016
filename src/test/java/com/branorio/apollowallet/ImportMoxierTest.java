/*
 * Imports a Moxier Wallet CSV from the Dropbox data folder. Before the wallet is linked to Dropbox
 * the import shows an error toast and adds nothing. After linking, each line becomes an entry in a
 * category named by its Category column. The file is deleted after a successful import.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ImportMoxierTest extends PodstawaTestu {

    /**
     * Opens settings, taps the import button, waits, and returns to the list.
     */
    private static void importuj(ActivityController<WidokKategorii> lista) throws Exception {
        shadowOf(lista.get()).clickMenuItem(R.id.action_settings);
        ActivityController<WidokUstawien> ustawienia = przejdz(lista);
        ustawienia.get().przyciskImportuMoxierWallet.performClick();
        czekaj();
        ustawienia.get().onBackPressed();
        wroc(ustawienia, lista);
    }

    @Test
    public void liniePlikuZDropboxaStajaSieKategoriami() throws Exception {
        File csv = new File(dropbox, "data/MoxierWallet.csv");
        csv.getParentFile().mkdirs();
        // The file is UTF-16. After the title, category and three more columns, each line repeats
        // groups of field, type, hidden flag and value. The Gmail line has two groups, which give
        // the headers Login and Haslo, and the Drzwi line has one.
        Files.write(csv.toPath(), ("Title,Category,Notes,Modified,Flags,Field,Type,Hidden,Value\n"
                + "Gmail,Poczta,,,,Login,text,0,jan@gmail.com,Haslo,text,1,tajne\n"
                + "Drzwi,Dom,,,,Kod,text,0,1234\n").getBytes(StandardCharsets.UTF_16));

        ActivityController<WidokKategorii> lista = utworzPortfel("haslo");
        importuj(lista);
        // Importing before the Dropbox link shows the error toast.
        assertEquals(tekst(R.string.blad_importu_moxier_wallet), toast());
        assertFalse(wiersze(lista.get()).contains("Dom (1)"));

        polaczZDropboxem(lista);
        importuj(lista);
        assertTrue(wiersze(lista.get()).containsAll(Arrays.asList("Poczta (1)", "Dom (1)")));
        Kategoria poczta = ApolloWallet.kategorie.get(pozycja("Poczta"));
        assertEquals(Arrays.asList("Login", "Haslo"), poczta.getNaglowki());
        assertEquals("Gmail", poczta.getWpisy().get(0).getTytul());
        assertEquals(Arrays.asList("jan@gmail.com", "tajne"), poczta.getWpisy().get(0).getPola());
        assertEquals(Arrays.asList("1234"), ApolloWallet.kategorie.get(pozycja("Dom")).getWpisy().get(0).getPola());
        // The CSV is gone after the import.
        assertFalse(csv.exists());
    }
}
