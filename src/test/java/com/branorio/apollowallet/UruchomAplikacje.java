/*
 * Starts the app as Android would, taking the launcher activity from the manifest, and saves its
 * first screen as a PNG image. The NATIVE graphics mode makes drawing produce real pixels; the
 * screen is drawn into a bitmap and written to target/ekran-startowy.png.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Uruchamia aplikacje w Robolectricu tak, jak Android: aplikacje ApolloWallet i aktywnosc
 * launchera z manifestu, po czym zapisuje pierwszy ekran do target/ekran-startowy.png.
 * Polecenie jest w README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UruchomAplikacje {

    @Test
    public void uruchom() throws Exception {
        Context aplikacja = RuntimeEnvironment.getApplication();
        Intent start = aplikacja.getPackageManager().getLaunchIntentForPackage(aplikacja.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> klasa = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
        Activity aktywnosc = Robolectric.buildActivity(klasa, start).setup().visible().get();
        // Layout work posted to the main looper runs before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View ekran = aktywnosc.getWindow().getDecorView();
        // createBitmap needs a nonzero width and height, so the decor view must already be laid
        // out; visible() attaches it to a window.
        Bitmap obraz = Bitmap.createBitmap(ekran.getWidth(), ekran.getHeight(), Bitmap.Config.ARGB_8888);
        ekran.draw(new Canvas(obraz));
        // The path is relative to the working directory, and the target folder must exist or
        // FileOutputStream throws.
        File plik = new File("target/ekran-startowy.png");
        try (FileOutputStream wyjscie = new FileOutputStream(plik)) {
            obraz.compress(Bitmap.CompressFormat.PNG, 100, wyjscie);
        }
        assertTrue(plik.length() > 0);
        System.out.println("Pierwszy ekran zapisano w " + plik.getAbsolutePath());
    }
}
