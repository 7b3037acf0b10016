/*
 * Checks that the launcher intent from the manifest opens MainActivity, which on first start shows
 * both password fields and writes its settings file, and that after the file is overwritten with
 * garbage and the app process restarted the password form still appears.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

public class StartTest extends PodstawaTestu {

    @Test
    public void launcherPokazujeFormularzHaslaIZapisujeUstawienia() throws Exception {
        // Robolectric resolves this from the launcher activity declared in the manifest.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());

        MainActivity glowna = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        czekaj();

        assertEquals(View.VISIBLE, glowna.findViewById(R.id.mainEditTextPassword).getVisibility());
        assertEquals(View.VISIBLE, glowna.findViewById(R.id.mainEditTextRepeatPassword).getVisibility());
        // The settings file exists as soon as the first screen is up.
        assertTrue(plik("ustawionka").exists());

        // uszkodzony plik ustawien: aplikacja startuje z domyslnymi
        Files.write(plik("ustawionka").toPath(), "uszkodzony".getBytes());
        // Static state is wiped and onCreate runs again, so the damaged file is read as a fresh
        // process would read it.
        uruchomPonownie();
        glowna = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        czekaj();
        assertEquals(View.VISIBLE, glowna.findViewById(R.id.mainEditTextPassword).getVisibility());
    }
}
