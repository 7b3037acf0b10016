/*
 * Runs the password screen that opens the wallet. onCreate inflates and keeps the layout,
 * onPostCreate attaches the touch and key listeners and starts icon loading, and onResume starts
 * Dropbox synchronisation, finishes Dropbox authentication and hides the repeat-password views
 * when a local database file is present. The OK button and ENTER both lead to commandOk, which
 * checks the typed password against the local and the downloaded database files and, depending on
 * which files exist and which checks pass, opens WidokKategorii, asks to remove one database,
 * counts a failed try or sets a new master password. Results are handed on through ApolloWallet's
 * static fields and methods.
 */
package com.branorio.apollowallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnKeyListener {
    /**
     * onActivityResult consumes this request code itself and hands all others to the superclass.
     */
    static final int REQUEST_LINK_TO_DBX = 0;

    TextView wprowadzHaslo;
    Button przyciskOk;
    EditText wprowadzaneHaslo;
    TextView etykietaPowtarzaniaHasla;
    EditText powtorzoneHaslo;
    TextView wymogiHasla;
    ProgressBar progressBar;

    String tekstKomunikatu;
    String tekstLewegoPrzycisku;
    String tekstPrawegoPrzycisku;

    LinearLayout mainLayout;

    /**
     * Decremented on each wrong password while at least one database file exists; once it reaches
     * 0, commandOk does nothing at all. Mismatched entries when creating a password never lower
     * it.
     */
    int pozostaleProby = 3;
    Animation animTranslate;
    Animation animAlpha;
    Animation animScale;
    Animation animRotate;

    private boolean pobranoBazeDanychZDropboxa = false;

    private volatile boolean trwaPobieranieBazyDanychZDropboxa = false;

    @Override
    public void onCreate(Bundle stanParametrowAktywnosci) {
        ALog.d("", "MainActivity.onCreate(): Start metody MainActivity.onCreate()");

        super.onCreate(stanParametrowAktywnosci);

        // Registered first, so ApolloWallet refers to this instance as the current activity before
        // any view is built.
        ApolloWallet.obecnieWyswietlanaAktywnosc = this;

        animTranslate = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_translate);
        animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alfa);
        animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);

        // The layout is inflated by hand and kept in mainLayout so the same root view can be
        // passed to ApolloWallet's synchronisation and dialog methods.
        mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.main, null);

        wprowadzHaslo = (TextView) mainLayout.findViewById(R.id.mainWprowadzHaslo);

        przyciskOk = (Button) mainLayout.findViewById(R.id.mainButtonOk);

        wprowadzaneHaslo = (EditText) mainLayout.findViewById(R.id.mainEditTextPassword);

        etykietaPowtarzaniaHasla = (TextView) mainLayout.findViewById(R.id.mainEtykietaPowtorzeniaHasla);

        powtorzoneHaslo = (EditText) mainLayout.findViewById(R.id.mainEditTextRepeatPassword);

        wymogiHasla = (TextView) mainLayout.findViewById(R.id.mainWymogiHasla);

        progressBar = (ProgressBar) mainLayout.findViewById(R.id.mainProgressBar);

        setContentView(mainLayout);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (wprowadzaneHaslo != null) {
            wprowadzaneHaslo.setSelected(true);
        }

        // obsluga dotyku przycisku ok
        przyciskOk.setOnTouchListener(this);

        // obsluga klawisza ENTER w polach hasla
        wprowadzaneHaslo.setOnKeyListener(this);
        powtorzoneHaslo.setOnKeyListener(this);

        // wczytaj ikony w tle
        if (ApolloWallet.identyfikatoryIkon == null) {
            // Icons are loaded in the background only while ApolloWallet.identyfikatoryIkon is
            // still null, so a recreated activity does not start another load once it is set.
            IkonyTask task = new IkonyTask(this);
            task.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ALog.d("", "MainActivity.onActivityResult(): Start metody");

        // The toast is shown for every request code, before the switch.
        ApolloWallet.showToast("MainActivity.onActivityResult(): Start metody");

        switch (requestCode) {
            case REQUEST_LINK_TO_DBX:
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        ALog.d("", "MainActivity.onResume(): Start metody");

        super.onResume();

        // synchronizuj bazy danych z Dropboxem
        ApolloWallet.synchronizujBazyDanychZDropboxem(this, mainLayout, false);

        // sfinalizuj autentyfikacje Dropboxa
        ApolloWallet.managerDropboxa.sfinalizujAutentyfikacjeDropboxa();

        // When settings are not loaded only a log line is written, and field visibility stays as
        // the layout or an earlier call left it.
        if (ApolloWallet.ustawienia != null) {
            if (ApolloWallet.ustawienia.plikBazyDanychIstniejeNaDysku) {
                ALog.d("", "MainActivity.onResume(): ApolloWallet.ustawienia.plikBazyDanychIstniejeNaDysku == true");

                // ukryj pole powtorzenia hasla i etykiety, zeby uzytkownik podal haslo pojedyncze
                etykietaPowtarzaniaHasla.setVisibility(View.GONE);
                powtorzoneHaslo.setVisibility(View.GONE);
                wymogiHasla.setVisibility(View.GONE);
            } else {
                // Without a local file nothing is hidden, whatever the Dropbox flag says; both
                // branches below only log.
                if (ApolloWallet.ustawienia.plikBazyDanychIstniejeWDropboxie) {
                    ALog.d("", "MainActivity.onResume(): ApolloWallet.ustawienia.plikBazyDanychIstniejeWDropboxie == true");
                } else {
                    ALog.d("", "MainActivity.onResume(): ApolloWallet.ustawienia.plikBazyDanychIstniejeWDropboxie == false, ApolloWallet.ustawienia.plikBazyDanychIstniejeNaDysku == false");
                }
            }
        } else {
            ALog.d("", "MainActivity.onResume(): ApolloWallet.ustawienia == null");
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public boolean onTouch(View mojWidok, MotionEvent zdarzenie) {
        boolean zdarzenieOdebrane = false;

        if (mojWidok == przyciskOk) {
            // ACTION_DOWN must return true, otherwise Android stops delivering the rest of the
            // gesture and the ACTION_UP that runs commandOk would never arrive.
            switch (zdarzenie.getAction()) {
                // Moves, cancels and any other actions return false and trigger nothing.
                default:
                    break;

                case MotionEvent.ACTION_DOWN:
                    mojWidok.startAnimation(animAlpha);

                    zdarzenieOdebrane = true;

                    break;

                case MotionEvent.ACTION_UP:
                    commandOk();

                    zdarzenieOdebrane = true;

                    break;
            }
        }

        return zdarzenieOdebrane;
    }

    /**
     * True only when the first field is non-empty and matches the second exactly, case included:
     * "abc" and "abc" give true, "abc" and "ABC" give false, and two empty fields give false.
     */
    private boolean sprawdzCzyHaslaSieZgadzaja() {
        // sprawdz, czy haslo nie jest puste
        if (wprowadzaneHaslo.getText().toString() != null && !wprowadzaneHaslo.getText().toString().isEmpty()) {
            // zwroc wynik, oparty na rownaniu tekstu hasel
            if (wprowadzaneHaslo.getText().toString().compareTo(powtorzoneHaslo.getText().toString()) == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Every ENTER key-down is consumed, even when neither password field has focus; key-up events
     * and other keys return false and pass on to the view.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean zdarzenieOdebrane = false;

        // Handle enter-press here
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
            if (wprowadzaneHaslo.isFocused()) {
                // Reads ApolloWallet.ustawienia directly, so the settings must be loaded before
                // ENTER is pressed in the first field.
                if (ApolloWallet.ustawienia.ustawionoHaslo) { // jesli juz wczesniej ustawiono haslo, to ENTER dziala jak przycisk ok
                    commandOk();
                } else { // haslo nie jest jeszcze ustawione, pozwol przejsc do pola powtorzenia hasla
                    // przerzuc fokus z pierwszego pola hasla na drugie
                    powtorzoneHaslo.requestFocus();
                }
            } else if (powtorzoneHaslo.isFocused()) {
                commandOk();
            }

            zdarzenieOdebrane = true;
        } else {
            zdarzenieOdebrane = false;
        }

        return zdarzenieOdebrane;
    }

    /**
     * Branches first on which database files exist, then on which of them accept the password. The
     * password is checked against both files before the remaining-tries guard is reached.
     */
    private void commandOk () {
        ALog.d("", "MainActivity.commandOk(): Start metody commandOk()");
        boolean hasloPoprawneDlaPlikuLokalnego = false;
        boolean hasloPoprawneDlaPlikuZDropboxa = false;
        boolean plikLokalnejBazyDanychIstnieje = ApolloWallet.sprawdzCzyNaDyskuJestPlikZBazaDanych();
        boolean plikPobranejBazyDanychIstnieje = ApolloWallet.sprawdzCzyNaDyskuJestPlikZPobranaBazaDanych();
        boolean[] hasloPoprawneDlaObuPlikow = null;
        final String haslo = wprowadzaneHaslo.getText().toString();

        if (haslo != null) {
            // sprawdzHaslo returns one flag per file: index 0 for the local database, index 1 for
            // the downloaded one.
            hasloPoprawneDlaObuPlikow = ApolloWallet.sprawdzHaslo(haslo);

            hasloPoprawneDlaPlikuLokalnego = hasloPoprawneDlaObuPlikow[0];
            hasloPoprawneDlaPlikuZDropboxa = hasloPoprawneDlaObuPlikow[1];
        }

        // kontrola proby otwierania bazy danych
        if (pozostaleProby > 0) {
            // sprawdz, czy pliki danych istnieja
            if (plikLokalnejBazyDanychIstnieje && plikPobranejBazyDanychIstnieje) {
                ALog.d("", "MainActivity.commandOk(): oba pliki z bazami danych istnieja");

                // sprawdz, czy podane haslo jest poprawne
                if (hasloPoprawneDlaPlikuLokalnego && hasloPoprawneDlaPlikuZDropboxa) {
                    ALog.d("", "MainActivity.commandOk(): haslo jest poprawne dla obu plikow");

                    // With both checks passed the password is stored and marked as set, categories
                    // are synchronised, and settings and categories are written to disk before the
                    // category view opens.
                    ApolloWallet.haslo = haslo;

                    ApolloWallet.ustawienia.ustawionoHaslo = true;

                    // synchronizuj kategorie
                    ApolloWallet.synchronizujKategorie(true);

                    ApolloWallet.zapiszPlikUstawien();
                    ApolloWallet.zapiszKategorieNaDysku();

                    // uruchom widok najwyzszej kategorii
                    Intent widokKategorii = new Intent(this, WidokKategorii.class);
                    startActivity(widokKategorii);

                    // finish() removes this screen from the back stack, so Back from
                    // WidokKategorii does not return to the password prompt.
                    finish();
                } else if (hasloPoprawneDlaPlikuLokalnego && !hasloPoprawneDlaPlikuZDropboxa) {
                    ALog.d("", "MainActivity.commandOk(): haslo jest poprawne tylko dla pliku lokalnego");
                    ApolloWallet.haslo = haslo;

                    // The flag tells the dialog which file accepted the password: here false,
                    // meaning only the local one.
                    ApolloWallet.spytajOUsuniecieJednejBazyDanych(this, mainLayout, hasloPoprawneDlaPlikuZDropboxa);

                } else if (!hasloPoprawneDlaPlikuLokalnego && hasloPoprawneDlaPlikuZDropboxa) {
                    ALog.d("", "MainActivity.commandOk(): haslo jest poprawne tylko dla pliku z Dropboxa");
                    ApolloWallet.haslo = haslo;

                    // Here the flag is true, meaning only the downloaded file accepted it. In both
                    // mixed cases ustawionoHaslo is left unchanged.
                    ApolloWallet.spytajOUsuniecieJednejBazyDanych(this, mainLayout, hasloPoprawneDlaPlikuZDropboxa);

                } else { // to haslo nie jest poprawne dla zadnego z plikow
                    ALog.d("", "MainActivity.commandOk(): haslo nie jest poprawne dla zadnego z plikow");
                    // Worked example: with 3 tries left the first failure drops the count to 2 and
                    // the toast shows 3, the tries left before this attempt; after the third
                    // failure the count is 0 and further presses are ignored.
                    pozostaleProby -= 1;

                    // uruchom toast z komunikatem o bledzie hasla
                    ApolloWallet.showToast(getResources().getString(R.string.zle_haslo) + " " + Integer.toString(pozostaleProby + 1));
                }
            } else {
                if (plikLokalnejBazyDanychIstnieje && !plikPobranejBazyDanychIstnieje) {
                    ALog.d("", "MainActivity.commandOk(): tylko plik lokalnej bazy danych istnieje.");

                    if (hasloPoprawneDlaPlikuLokalnego) {
                        ApolloWallet.haslo = haslo;
                        ApolloWallet.ustawienia.ustawionoHaslo = true;

                        // zapisz plik ustawien
                        ApolloWallet.zapiszPlikUstawien();

                        // uruchom widok najwyzszej kategorii
                        Intent widokKategorii = new Intent(this, WidokKategorii.class);
                        // finish() only schedules this activity's removal, so calling it before
                        // startActivity still lets the new activity start.
                        finish();
                        startActivity(widokKategorii);
                    } else { // haslo niepoprawne
                        pozostaleProby -= 1;

                        // uruchom toast o bledzie hasla
                        ApolloWallet.showToast(getResources().getString(R.string.zle_haslo) + " " + Integer.toString(pozostaleProby + 1));
                    }
                } else if (!plikLokalnejBazyDanychIstnieje && plikPobranejBazyDanychIstnieje) {
                    ALog.d("", "MainActivity.commandOk(): tylko plik pobranej bazy danych istnieje.");

                    if (hasloPoprawneDlaPlikuZDropboxa) {
                        // zapisz haslo
                        ApolloWallet.haslo = haslo;
                        ApolloWallet.ustawienia.ustawionoHaslo = true;

                        ApolloWallet.zapiszPlikUstawien();

                        // Order matters: the Dropbox categories are written out, the local file is
                        // replaced by the downloaded one, and the categories are then reread from
                        // that replaced local file.
                        ApolloWallet.zapiszKategorieZDropboxaNaDysku(true);
                        ApolloWallet.nadpiszPlikLokalnyPlikiemZDropboxa();
                        ApolloWallet.wczytajKategorieZPlikuLokalnejBazyDanych();

                        // uruchom widok najwyzszej kategorii
                        Intent widokKategorii = new Intent(this, WidokKategorii.class);
                        finish();
                        startActivity(widokKategorii);
                    } else {
                        pozostaleProby -= 1;

                        // uruchom toast o bledzie hasla
                        ApolloWallet.showToast(getResources().getString(R.string.zle_haslo) + " " + Integer.toString(pozostaleProby + 1));
                    }
                } else { // zaden plik bazy danych nie istnieje
                    ALog.d("", "MainActivity.commandOk(): zaden z plikow z bazami danych nie istnieje.");
                    // With no database at all the screen acts as password creation; ustawionoHaslo
                    // is cleared first so ENTER in the first field moves focus to the repeat
                    // field.
                    ApolloWallet.ustawienia.ustawionoHaslo = false;

                    // A mismatch only shows a toast and does not count against pozostaleProby.
                    if (sprawdzCzyHaslaSieZgadzaja()) {
                        // ukryj pola do drugiego hasla
                        etykietaPowtarzaniaHasla.setVisibility(View.GONE);
                        powtorzoneHaslo.setVisibility(View.GONE);

                        wymogiHasla.setVisibility(View.GONE);

                        // ustaw nowe haslo glowne
                        ApolloWallet.ustawNoweHasloGlowne(haslo);

                        // uruchom toast, ze ustawiono haslo
                        ApolloWallet.showToast(getResources().getString(R.string.ustawiono_haslo_glowne));

                        ALog.d("", "MainActivity.commandOk(): haslo dopiero ustawiono");

                        // uruchom widok najwyzszej kategorii
                        Intent widokKategorii = new Intent(this, WidokKategorii.class);
                        finish();
                        startActivity(widokKategorii);
                    } else { // jesli hasla sie nie zgadzaja
                        // uruchom toast, ze hasla sie nie zgadzaja
                        ApolloWallet.showToast(getResources().getString(R.string.hasla_sie_nie_zgadzaja));
                    }
                }
            }
        } // koniec kontroli proby otwierania bazy danych
    }

    // metoda ukrywa widoki interfejsu i wyswietla ikonke kolka
    public void zablokujInterfejsICzekaj() {
        // ikonka kolka
        pleaseWait(true);

        // etykieta wprowadzania hasla
        wprowadzHaslo.setVisibility(View.INVISIBLE);

        // przycisk ok
        przyciskOk.setVisibility(View.INVISIBLE);

        // pierwszy edittext
        wprowadzaneHaslo.setVisibility(View.INVISIBLE);

        // etykieta powtorzenia hasla
        etykietaPowtarzaniaHasla.setVisibility(View.INVISIBLE);

        // drugi edittext ze zdublowanym haslem
        powtorzoneHaslo.setVisibility(View.INVISIBLE);

        // wymogi hasla
        wymogiHasla.setVisibility(View.INVISIBLE);
    }

    // metoda przywraca widoki interfejsu i chowa kolko
    public void odblokujInterfejs() {
        // sprawdz, czy ustawiono haslo
        if (ApolloWallet.ustawienia.ustawionoHaslo) {
            // With a password set, only the single-password views come back; the repeat label,
            // field and requirements become GONE, so they also stop taking space.
            // ApolloWallet.ustawienia must be loaded before this is called.
            pleaseWait(false);

            // etykieta wprowadzania hasla
            wprowadzHaslo.setVisibility(View.VISIBLE);

            // przycisk ok
            przyciskOk.setVisibility(View.VISIBLE);

            // pierwszy edittext
            wprowadzaneHaslo.setVisibility(View.VISIBLE);

            // etykieta powtorzenia hasla
            etykietaPowtarzaniaHasla.setVisibility(View.GONE);

            // drugi edittext ze zdublowanym haslem
            powtorzoneHaslo.setVisibility(View.GONE);

            // wymogi hasla
            wymogiHasla.setVisibility(View.GONE);
        } else {
            // With no password set yet, every view hidden by zablokujInterfejsICzekaj becomes
            // visible again, including the repeat-password views needed to create one.
            pleaseWait(false);

            // etykieta wprowadzania hasla
            wprowadzHaslo.setVisibility(View.VISIBLE);

            // przycisk ok
            przyciskOk.setVisibility(View.VISIBLE);

            // pierwszy edittext
            wprowadzaneHaslo.setVisibility(View.VISIBLE);

            // etykieta powtorzenia hasla
            etykietaPowtarzaniaHasla.setVisibility(View.VISIBLE);

            // drugi edittext ze zdublowanym haslem
            powtorzoneHaslo.setVisibility(View.VISIBLE);

            // wymogi hasla
            wymogiHasla.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden progress bar takes no space in the layout.
     */
    public void pleaseWait(boolean pokazKolko) {
        if (pokazKolko) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
