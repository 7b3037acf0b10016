/*
 * Base class for the tests here, which run the app under Robolectric. Before each test it points
 * the folder-backed Dropbox at a fresh temporary folder, sends AsyncTask work into the shared list
 * zadaniaWTle and resets the app's static state. Tests then act like a person: dotknij,
 * kliknijWOkienku, przewinDoWiersza and the flows built on them end with czekaj(), which drains
 * the main looper and the queued background work until neither has more. Screens change through
 * przejdz, which pauses the current screen and builds the one it started, and wroc, which tears
 * down a finished screen and resumes the previous one. wiersze, pozycja and wierszKategorii read
 * ApolloWallet.kategorie and listAdapterWidokuKategorii, so a category screen must already have
 * been built.
 */
package com.branorio.apollowallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Wspolne kroki testow: aplikacja uruchomiona jak przez Androida, Dropbox w folderze tymczasowym,
 * zadania AsyncTask wykonywane od razu, i czynnosci osoby (dotyk, wpisanie tekstu, przejscie do
 * nastepnego ekranu).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PodstawaTestu {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so Dropbox files from
     * one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Root of the Dropbox folder for the current test, set in przygotuj.
     */
    File dropbox;

    /** Praca AsyncTaskow; wykonuje ja czekaj(), gdy ekran juz sie ulozyl, jak po czasie sieci */
    static final List<Runnable> zadaniaWTle = new ArrayList<Runnable>();

    @Before
    public void przygotuj() throws Exception {
        // A new folder for each test, so two app starts within one test share one Dropbox.
        dropbox = folder.newFolder("dropbox");
        // The list is static, so tasks left over from an earlier test would otherwise run in this
        // one.
        zadaniaWTle.clear();
        // DropboxAPI reads this property on every path lookup, so it must be set before the first
        // Dropbox call.
        System.setProperty(DropboxAPI.FOLDER_DROPBOXA, dropbox.getPath());
        // With this executor an AsyncTask only queues its work, and nothing runs in the background
        // until czekaj() takes it from the list.
        ShadowPausedAsyncTask.overrideExecutor(zadaniaWTle::add);
        wyczyscPamiec();
    }

    /** Stan statyczny, ktory znika z koncem procesu aplikacji */
    static void wyczyscPamiec() throws Exception {
        // These fields are static and live as long as the JVM, so without this reset they would
        // carry values from an earlier test or from before uruchomPonownie.
        ApolloWallet.haslo = null;
        ApolloWallet.kategorie = null;
        ApolloWallet.kategorieZDropboxa = null;
        ApolloWallet.obecnieEdytowanaKategoria = null;
        ApolloWallet.obecnieEdytowanyWpis = null;
        ApolloWallet.wynikWyszukiwania = null;
        ApolloWallet.listAdapterWidokuKategorii = null;
        ApolloWallet.trwaPytanieODropboxa = false;
        ApolloWallet.tempIkonaKategorii = -2;
        // Every static, non-final boolean of ManagerDropboxaCore is set to false whatever its
        // name; its fields of other types keep their values.
        for (Field pole : ManagerDropboxaCore.class.getDeclaredFields()) {
            if (Modifier.isStatic(pole.getModifiers()) && !Modifier.isFinal(pole.getModifiers()) && pole.getType() == boolean.class) {
                pole.setAccessible(true);
                pole.setBoolean(null, false);
            }
        }
    }

    /** Nowy proces aplikacji na tych samych plikach, gdy stary skonczyl swoja prace */
    void uruchomPonownie() throws Exception {
        // Queued background work must finish, for example writing files, before the static fields
        // are wiped; a task run afterwards would see the cleared state. onCreate then runs again
        // on the same application object.
        czekaj();
        wyczyscPamiec();
        ((ApolloWallet) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** Wykonuje kolejke watku glownego z nastepna klatka ekranu, potem prace w tle, az wszystko sie skonczy */
    static void czekaj() {
        // idleFor moves the paused main looper on by 100 ms, so delayed posts such as the next
        // frame run too. The background tasks then run in order, including ones queued while
        // running, and idle() delivers what they posted to the main thread. Those results can
        // start new AsyncTasks, so the loop repeats until a pass leaves the list empty.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            while (!zadaniaWTle.isEmpty())
                zadaniaWTle.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        } while (!zadaniaWTle.isEmpty());
    }

    static void dotknij(View widok) {
        // A down and an up event at the same time and at (1,1) inside the view make a tap, which
        // fires its click listener.
        long czas = SystemClock.uptimeMillis();
        widok.dispatchTouchEvent(MotionEvent.obtain(czas, czas, MotionEvent.ACTION_DOWN, 1, 1, 0));
        widok.dispatchTouchEvent(MotionEvent.obtain(czas, czas, MotionEvent.ACTION_UP, 1, 1, 0));
        czekaj();
    }

    /**
     * Sets the text only and does not call czekaj(); the view must be an EditText on that screen.
     */
    static void wpisz(Activity aktywnosc, int id, String tekst) {
        ((EditText) aktywnosc.findViewById(id)).setText(tekst);
    }

    /** Ekran, ktory otworzyla podana aktywnosc */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> nastepny(Activity aktywnosc) throws Exception {
        // Robolectric removes the intent from the queue as it returns it, so a second call for the
        // same start gets null and fails at getComponent.
        Intent intencja = shadowOf(aktywnosc).getNextStartedActivity();
        Class<T> klasa = (Class<T>) Class.forName(intencja.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, and the activity gets the
        // same intent with its extras.
        ActivityController<T> kontroler = Robolectric.buildActivity(klasa, intencja).setup();
        czekaj();
        return kontroler;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String tekst(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The popup window the app showed last; kliknijWOkienku clicks views inside it by id.
     */
    static PopupWindow okienko() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void kliknijWOkienku(int id) {
        okienko().getContentView().findViewById(id).performClick();
        czekaj();
    }

    /** Pierwsze uruchomienie: ustawia haslo glowne i otwiera liste kategorii */
    ActivityController<WidokKategorii> utworzPortfel(String haslo) throws Exception {
        MainActivity glowna = Robolectric.buildActivity(MainActivity.class).setup().get();
        czekaj();
        // The same password goes into both fields, so they match.
        return odblokuj(glowna, haslo, haslo);
    }

    static ActivityController<WidokKategorii> odblokuj(MainActivity glowna, String haslo, String powtorzone) throws Exception {
        // If OK does not start another screen, nastepny gets no intent and fails; the caller gets
        // the WidokKategorii type through an unchecked cast.
        wpisz(glowna, R.id.mainEditTextPassword, haslo);
        wpisz(glowna, R.id.mainEditTextRepeatPassword, powtorzone);
        dotknij(glowna.findViewById(R.id.mainButtonOk));
        return nastepny(glowna);
    }

    /** Tytuly kategorii, jakie pokazuje lista, z liczba wpisow: "tytul (n)" */
    static ArrayList<String> wiersze(WidokKategorii widok) {
        // Each group view is built fresh by the adapter rather than read from the list's children,
        // so rows that are off screen are counted too. A group without a title view is skipped. A
        // category "Bank" whose count view shows 2 gives "Bank (2)".
        ArrayList<String> wynik = new ArrayList<String>();
        ExpandableListAdapterKategorie adapter = ApolloWallet.listAdapterWidokuKategorii;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View wiersz = adapter.getGroupView(i, false, null, widok.listaRozwijana);
            TextView tytul = wiersz.findViewById(R.id.wierszkategoriiTytulKategorii);
            if (tytul != null)
                wynik.add(tytul.getText() + " (" + ((TextView) wiersz.findViewById(R.id.wierszkategoriiIloscWpisow)).getText() + ")");
        }
        return wynik;
    }

    /** Nastepny ekran, jak w Androidzie: ten, z ktorego wychodzimy, jest wstrzymywany */
    static <T extends Activity> ActivityController<T> przejdz(ActivityController<?> z) throws Exception {
        // Android pauses the screen being left before the new one starts, so the order here is the
        // same.
        z.pause();
        return nastepny(z.get());
    }

    /** Zamkniety ekran znika, a poprzedni wraca na wierzch */
    static void wroc(ActivityController<?> ekran, ActivityController<?> poprzedni) {
        // The screen must have called finish() itself; then it is taken down and the previous
        // screen's onResume runs.
        assertTrue(ekran.get().isFinishing());
        ekran.pause().stop().destroy();
        poprzedni.resume();
        czekaj();
    }

    /**
     * wierszKategorii and otworzWpis pass this index to the adapter as a group position, so they
     * rely on the list and the adapter keeping the same order.
     */
    static int pozycja(String tytulKategorii) {
        for (int i = 0; i < ApolloWallet.kategorie.size(); i++)
            if (tytulKategorii.equals(ApolloWallet.kategorie.get(i).getTytul()))
                return i;
        throw new AssertionError("Nie ma kategorii " + tytulKategorii);
    }

    static View wierszKategorii(ActivityController<WidokKategorii> lista, String tytul) {
        return ApolloWallet.listAdapterWidokuKategorii.getGroupView(pozycja(tytul), false, null, lista.get().listaRozwijana);
    }

    /** Pole wartosci w wierszu edytora (wiersz_pola_wpisu lub wiersz_pola_kategorii), ktory jest na ekranie */
    static EditText poleWiersza(ListView lista, int wiersz) {
        // A ListView only has child views for rows on screen, so the row number is shifted by the
        // first visible position: with row 3 at the top, row 5 is child 2. The value field is the
        // third child of the row layout, and a row that is off screen gives null here.
        return (EditText) ((RelativeLayout) lista.getChildAt(wiersz - lista.getFirstVisiblePosition())).getChildAt(2);
    }

    /** Przewija liste tak, by wiersz byl na ekranie, i zwraca jego pole */
    static EditText przewinDoWiersza(ListView lista, int wiersz) {
        // czekaj() lets the list lay out after the jump, so the row's child view exists before it
        // is read.
        lista.setSelection(wiersz);
        czekaj();
        return poleWiersza(lista, wiersz);
    }

    /** Plus w wierszu kategorii, tytul i wartosci, Zapisz */
    static void dodajWpis(ActivityController<WidokKategorii> lista, String kategoria, String tytul, String... wartosci) throws Exception {
        // The plus button is clicked on a group view built by the adapter, so its listener must be
        // set in getGroupView.
        wierszKategorii(lista, kategoria).findViewById(R.id.wierszkategoriiPrzyciskDodawaniaWpisu).performClick();
        ActivityController<WidokEdycjiWpisu> edytor = przejdz(lista);
        edytor.get().tytulWpisu.setText(tytul);
        // Values go into rows 0, 1, 2 and so on without scrolling, so every one of these rows must
        // be on screen.
        for (int i = 0; i < wartosci.length; i++)
            poleWiersza(edytor.get().listaPolWpisu, i).setText(wartosci[i]);
        dotknij(edytor.get().przyciskZapisz);
        wroc(edytor, lista);
    }

    /** Rozwija kategorie i dotyka jej wpisu */
    static ActivityController<WidokEdycjiWpisu> otworzWpis(ActivityController<WidokKategorii> lista, String kategoria, int wpis) throws Exception {
        ExpandableListView drzewo = lista.get().listaRozwijana;
        int grupa = pozycja(kategoria);
        // czekaj() lets the list lay out the expanded children before the click.
        drzewo.expandGroup(grupa);
        czekaj();
        // getFlatListPosition turns the packed group and child pair into a position that counts
        // the expanded rows; the click goes to the item click listener with the entry number as
        // id.
        drzewo.performItemClick(null, drzewo.getFlatListPosition(ExpandableListView.getPackedPositionForChild(grupa, wpis)), wpis);
        return przejdz(lista);
    }

    /** Tak w pytaniu o Dropboxa, powrot z logowania, potem synchronizacja z paska akcji */
    static void polaczZDropboxem(ActivityController<WidokKategorii> lista) {
        // A pause and resume is how a return from the sign-in screen looks to the activity;
        // AndroidAuthSession counts sign-in as done as soon as it starts, so no sign-in screen has
        // to be driven.
        kliknijWOkienku(R.id.okienkokomunikatuPrzyciskLewy);
        lista.pause().resume();
        czekaj();
        shadowOf(lista.get()).clickMenuItem(R.id.action_sync);
        czekaj();
    }

    /**
     * A file in the app's private files folder, such as the "ustawionka" settings file.
     */
    static File plik(String nazwa) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), nazwa);
    }
}
