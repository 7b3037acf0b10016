/*
 * Covers the password screen across two starts. On the first start mismatched or empty passwords
 * are refused with the same toast and create no database. A matching pair creates 18 default
 * categories that are not stored as readable text. After a restart the repeat field is hidden and
 * three wrong tries count down, after which even the right password opens nothing. A fresh
 * activity unlocks with the Enter key and shows the same rows.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;

public class HasloTest extends PodstawaTestu {

    @Test
    public void pierwszeHasloTworzyBazePotemOdblokowuje() throws Exception {
        MainActivity glowna = Robolectric.buildActivity(MainActivity.class).setup().get();
        czekaj();

        wpisz(glowna, R.id.mainEditTextPassword, "tajne1");
        wpisz(glowna, R.id.mainEditTextRepeatPassword, "tajne2");
        dotknij(glowna.findViewById(R.id.mainButtonOk));
        assertEquals(tekst(R.string.hasla_sie_nie_zgadzaja), toast());
        ShadowToast.reset();
        // Both fields empty are equal, yet they are still refused with the mismatch message.
        wpisz(glowna, R.id.mainEditTextPassword, "");
        wpisz(glowna, R.id.mainEditTextRepeatPassword, "");
        dotknij(glowna.findViewById(R.id.mainButtonOk));
        assertEquals(tekst(R.string.hasla_sie_nie_zgadzaja), toast());
        // Neither refusal created the database file.
        assertFalse(plik("chwdp").exists());

        ActivityController<WidokKategorii> lista = odblokuj(glowna, "tajne", "tajne");
        ArrayList<String> wiersze = wiersze(lista.get());
        assertEquals(18, wiersze.size());
        assertTrue(wiersze.contains("Web Logins (0)"));
        String baza = new String(Files.readAllBytes(plik("chwdp").toPath()), "UTF-8");
        // The category names are not readable in the stored file.
        assertFalse(baza.contains("Email Accounts") || baza.contains("Web Logins"));

        // koniec procesu i nowy start na tych samych plikach
        lista.pause().stop().destroy();
        uruchomPonownie();
        glowna = Robolectric.buildActivity(MainActivity.class).setup().get();
        czekaj();
        // Once a database exists, only one password field is shown.
        assertEquals(View.GONE, glowna.findViewById(R.id.mainEditTextRepeatPassword).getVisibility());

        wpisz(glowna, R.id.mainEditTextPassword, "zle");
        // The toast counts the remaining attempts down 3, 2, 1.
        for (int proba = 3; proba >= 1; proba--) {
            dotknij(glowna.findViewById(R.id.mainButtonOk));
            assertEquals(tekst(R.string.zle_haslo) + " " + proba, toast());
        }
        // No failed attempt loaded the categories.
        assertNull(ApolloWallet.kategorie);
        // po trzech probach nawet dobre haslo nie otwiera, do nowego startu
        wpisz(glowna, R.id.mainEditTextPassword, "tajne");
        dotknij(glowna.findViewById(R.id.mainButtonOk));
        // The correct password starts no activity after three failures.
        assertNull(shadowOf(glowna).getNextStartedActivity());
        // A new activity instance lifts the lock without restarting the process.
        glowna = Robolectric.buildActivity(MainActivity.class).setup().get();
        czekaj();

        EditText pole = glowna.findViewById(R.id.mainEditTextPassword);
        pole.setText("tajne");
        pole.requestFocus();
        // Pressing Enter in the password field unlocks just like the OK button.
        pole.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        czekaj();
        ActivityController<WidokKategorii> poOdblokowaniu = nastepny(glowna);
        // The whole row list matches the one from before the restart.
        assertEquals(wiersze, wiersze(poOdblokowaniu.get()));
    }
}
