/*
 * Runs a category list through Crypter and back: it encrypts with a password, writes the text to a
 * file, reads it back and decrypts it, then checks every field. It then checks that a failed
 * encryption leaves the saved file intact. A wrong password, a null password or one altered
 * character must each decrypt to null, and a missing file must read as null.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class CrypterTest extends PodstawaTestu {

    /**
     * Used as the directory argument, which Crypter joins with File.separator and the file name.
     */
    private final String sciezka = plik("").getPath();

    private static ArrayList<Kategoria> kategorie() {
        Kategoria bank = new Kategoria("Bank", new ArrayList<String>(Arrays.asList("Login", "Haslo")));
        // The backslash in the value must come back unchanged, even though the encrypted text
        // itself must contain none.
        bank.dodajWpis(new Wpis("PKO", new ArrayList<String>(Arrays.asList("jan", "tajne\\haslo")), 0));
        return new ArrayList<Kategoria>(Arrays.asList(bank));
    }

    @Test
    public void bazaWracaZPlikuTylkoZTymSamymHaslem() {
        String zaszyfrowany = ApolloWallet.crypter.szyfruj(kategorie(), "haslo");
        // Base64 with NO_WRAP gives one line from its alphabet, and the entry title must not show
        // through.
        assertFalse(zaszyfrowany.contains("\\") || zaszyfrowany.contains("\n") || zaszyfrowany.contains("PKO"));
        assertTrue(Crypter.zapiszStringDoPliku(sciezka, "baza", zaszyfrowany));

        // nieudane szyfrowanie (null) nie niszczy zapisanej bazy
        assertFalse(Crypter.zapiszStringDoPliku(sciezka, "baza", ApolloWallet.crypter.szyfruj(kategorie(), null)));
        // Both sides use UTF-8 and the text is ASCII, so the read string equals the written one.
        String wczytany = Crypter.wczytajStringZPliku(sciezka, "baza");
        assertEquals(zaszyfrowany, wczytany);
        @SuppressWarnings("unchecked")
        ArrayList<Kategoria> wynik = (ArrayList<Kategoria>) ApolloWallet.crypter.deszyfrujAsynchronicznie(wczytany, "haslo", null);
        Kategoria bank = wynik.get(0);
        assertEquals("Bank", bank.getTytul());
        assertEquals(Arrays.asList("Login", "Haslo"), bank.getNaglowki());
        assertEquals("PKO", bank.getWpisy().get(0).getTytul());
        assertEquals(Arrays.asList("jan", "tajne\\haslo"), bank.getWpisy().get(0).getPola());
        // The test never sets an icon, so it compares with what a Kategoria built the same way
        // gets.
        assertEquals(kategorie().get(0).getIkona(), bank.getIkona());

        // A differently cased password derives another PBKDF2 key, so the GCM tag check throws and
        // the method returns null.
        assertNull(ApolloWallet.crypter.deszyfrujAsynchronicznie(wczytany, "Haslo", null));
        assertNull(ApolloWallet.crypter.deszyfrujAsynchronicznie(wczytany, null, null));
        // Character 40 covers bits 240 to 245, which is byte 30. Bytes 0 to 15 are the salt and 16
        // to 27 the IV, so byte 30 lies in the ciphertext. The swap to A or B always changes that
        // character.
        String uszkodzony = (wczytany.charAt(40) == 'A' ? "B" : "A");
        assertNull(ApolloWallet.crypter.deszyfrujAsynchronicznie(wczytany.substring(0, 40) + uszkodzony + wczytany.substring(41), "haslo", null));
    }

    @Test
    public void brakujacyPlikToNull() {
        assertNull(Crypter.wczytajStringZPliku(sciezka, "nie-ma"));
    }
}
