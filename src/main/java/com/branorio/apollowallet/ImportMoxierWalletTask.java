/*
 * Imports a MoxierWallet export as categories on a background thread while a non-cancellable
 * horizontal progress dialog shows progress. The task downloads the file through the shared
 * Dropbox manager into a temporary file in the database directory and reads it as UTF-16 lines. It
 * turns each line into a Kategoria, passes the list through ApolloWallet.posegregujWpisy, and
 * merges the result into the static ApolloWallet.kategorie. After a successful parse, or when the
 * file is empty, the file on Dropbox is deleted. Back on the UI thread the category list adapter
 * is refreshed and the dialog dismissed.
 */
package com.branorio.apollowallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ImportMoxierWalletTask extends AsyncTask<Void, Integer, String>
{
    /**
     * Result string returned by doInBackground; onPostExecute receives it but only passes it to
     * the superclass.
     */
    public static final String skonczone = "skonczone";

    Context context;
    ProgressDialog progressDialog;

    public ImportMoxierWalletTask(Context contextP)
    {
        super();
        this.context = contextP;
        // The dialog is created here rather than in onPreExecute, so the Context given to the
        // constructor must be able to show a dialog. Because it is not cancellable, it stays on
        // screen until onPostExecute dismisses it.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(this.context.getResources().getString(R.string.trwa_importowanie_moxier_wallet));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCancelable(false);
    }

    // Metoda uruchamiana na watku w tle.
    @Override
    protected String doInBackground(Void... params)
    {
        this.publishProgress(1);
        // Every early return inside the import still leads to publishProgress(100) and the normal
        // return. So onPostExecute refreshes the view and dismisses the dialog even when the
        // import fails.
        this.importujMoxierWallet();
        this.publishProgress(100);
        return skonczone;
    }

    @Override
    // Metoda uruchamiana przed rozpoczeciem pracy w osobnym watku. Uruchamiana w watku UI.
    protected void onPreExecute()
    {
        super.onPreExecute();
        this.progressDialog.show();
    }

    @Override
    // Metoda ktora jest wykonywana po kazdym wywolaniu publishProgress(). Uruchamiana w watku UI.
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);
        // Only the first value is used; each publishProgress call in this class passes exactly one
        // value.
        this.progressDialog.setProgress(values[0]);
    }

    // Metoda uruchamiana po metodzie doInBackground().
    // Wykonywana w watku UI.
    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);

        // Odswiezam widok, aby dane byly od razu widoczne.
        if(ApolloWallet.listAdapterWidokuKategorii != null) ApolloWallet.listAdapterWidokuKategorii.notifyDataSetChanged();
        this.progressDialog.dismiss();
    }

    /**
     * Metoda wykonuje tylko to co w niej zawarte. Wywolywana jest przez inna metode w tej klasie.
     *
     * */
    // Pobiera dane o podwalletach z pliku MoxierWallet i umieszcza je w kategoriach i wpisach.
    private void importujMoxierWallet()
    {
        Stoper stoper = new Stoper("ApolloWallet.importujMoxierWallet()");

        stoper.start("Start metody importujMoxierWallet()");
        String tempSciezka  = ApolloWallet.sciezkaPlikuBazyDanych;
        String tempNazwa    = "tempMoxierWallet";

        // The file is always downloaded to the fixed name tempMoxierWallet. Success is judged only
        // by whether that file exists afterwards.
        ApolloWallet.managerDropboxa.pobierzPlikZDropboxa(ApolloWallet.sciezkaPlikuMoxiera, ApolloWallet.nazwaPlikuMoxiera, tempSciezka, tempNazwa);
        File temp = new File(tempSciezka + File.separator + tempNazwa);

        if(temp.exists())
        {
            ArrayList<String> zawartoscPlikuMoxiera = new ArrayList<String>();
            this.publishProgress(20);

            // Otwieram plik MoxierWallet.
            {
                BufferedReader reader_bufor = null;
                try
                {
                    // The file is decoded as UTF-16 text, one list element per line, before any
                    // parsing starts.
                    reader_bufor = new BufferedReader(new InputStreamReader(new FileInputStream(temp), "UTF16"));
                    String strLine;

                    // Czytam plik linijka po linijce.
                    while (((strLine = reader_bufor.readLine()) != null))
                    {
                        zawartoscPlikuMoxiera.add(strLine);
                    }
                }
                // Obsluga wyjatku.
                catch(Exception e)
                {
                    // A read failure ends the import without changing the categories or deleting
                    // the Dropbox file. The finally block still closes the reader.
                    stoper.stop();
                    ALog.w("", "ApolloWallet.importujMoxierWallet(): Koniec metody importujMoxierWallet(). Wyjatek przy wczytywaniu pliku: " + e.toString());
                    return;
                }
                // Zamykam bufor.
                finally
                {
                    if (reader_bufor != null)
                    {
                        try
                        {
                            reader_bufor.close();
                        }
                        catch (IOException e)
                        {
                            ALog.w("", "ApolloWallet.importujMoxierWallet(): Wyjatek przy zamykaniu bufora: " + e.toString());
                        }
                    }
                }
            }

            // Przetwarzam uzyskane dane o podwalletach MoxierWallet.
            if(zawartoscPlikuMoxiera != null)
            {
                if(!zawartoscPlikuMoxiera.isEmpty())
                {
                    // parsujDaneMoxiera returns null when the file has only one line. That case
                    // ends below and leaves the Dropbox file in place.
                    ArrayList<Kategoria> listaMoxiera = this.parsujDaneMoxiera(zawartoscPlikuMoxiera);
                    this.publishProgress(90);

                    if(listaMoxiera == null)
                    {
                        stoper.stop();
                        ALog.w("", "ApolloWallet.importujMoxierWallet(): Koniec metody importujMoxierWallet() listaMoxiera == null");
                        return;
                    }

                    // The shared static category list is replaced from the background thread. The
                    // adapter is notified later, in onPostExecute.
                    ApolloWallet.kategorie = ApolloWallet.polaczListyKategorii(ApolloWallet.kategorie, listaMoxiera);
                }
                else
                {
                    ALog.w("", "ApolloWallet.importujMoxierWallet(): zawartoscPlikuMoxiera.isEmpty()");
                }

                // Usuwam plik MoxierWallet z Dropboxa.
                this.publishProgress(99);
                // This step is reached both after a merge and when the file was empty. An empty
                // file is therefore deleted from Dropbox without importing anything.
                if(ApolloWallet.managerDropboxa.sprawdzCzyPlikIstnieje(ApolloWallet.sciezkaPlikuMoxiera, ApolloWallet.nazwaPlikuMoxiera)) ApolloWallet.managerDropboxa.zniszczPlikDropboxa(ApolloWallet.sciezkaPlikuMoxiera, ApolloWallet.nazwaPlikuMoxiera);
                stoper.stop();
                ALog.d("", "ApolloWallet.importujMoxierWallet(): Koniec metody importujMoxierWallet()");
            }
            else
            {
                stoper.stop();
                ALog.w("", "ApolloWallet.importujMoxierWallet(): Koniec metody importujMoxierWallet() zawartoscPlikuMoxiera == null");
            }
        }
        else
        {
            stoper.stop();
            ALog.w("", "ApolloWallet.importujMoxierWallet(): Koniec metody importujMoxierWallet(). Tymczasowy plik MoxierWallet nie istnieje.");
        }
    }

    // Tworzy jedna kategorie z kazdego podwallet'a.
    private ArrayList<Kategoria> parsujDaneMoxiera(ArrayList<String> zawartoscPlikuMoxiera)
    {
        ALog.d("", "ApolloWallet.importujMoxierWallet(): Start metody parsujDaneMoxiera()");
        ArrayList<Kategoria> kategorieMoxiera = null;
        Kategoria kategoria;
        int koniecNaglowka = 0;

        // Sprawdzam, czy mam do czynienia z plikiem MoxierWallet, czy z podejrzanym plikiem.
        if(zawartoscPlikuMoxiera != null)
        {
            if(!zawartoscPlikuMoxiera.isEmpty())
            {
                if(zawartoscPlikuMoxiera.size() > 1)
                {
                    kategorieMoxiera = new ArrayList<Kategoria>();
                    // koniecNaglowka is 0, so the substring is the whole first line. That line
                    // becomes the first category on its own, and the loop below continues from the
                    // second line.
                    String liniaZNaglowkiem = zawartoscPlikuMoxiera.get(0).substring(koniecNaglowka, zawartoscPlikuMoxiera.get(0).length());
                    kategoria = new Kategoria(liniaZNaglowkiem);
                    kategorieMoxiera.add(kategoria);

                    // Pobieram podwallety z pliku MoxierWallet. Pomijam pierwsza linijke, ktora zawiera naglowek.
                    for(int i=1; i<zawartoscPlikuMoxiera.size(); i++)
                    {
                        // Maps loop progress onto the 30–60 band using integer division. For
                        // example, with 11 lines, i=1 gives 30*1/11+30 = 32 and i=10 gives
                        // 300/11+30 = 57. The value 60 is published after the loop.
                        this.publishProgress(30 * i / zawartoscPlikuMoxiera.size() + 30);
                        kategoria = new Kategoria(zawartoscPlikuMoxiera.get(i));
                        kategorieMoxiera.add(kategoria);
                    }
                    this.publishProgress(60);
                    // The returned list replaces kategorieMoxiera and becomes this method's
                    // result.
                    kategorieMoxiera = ApolloWallet.posegregujWpisy(kategorieMoxiera);
                }
                else
                {
                    ALog.w("", "ApolloWallet.importujMoxierWallet(): zawartoscPlikuMoxiera.size() <= 1");
                }
            }
            else
            {
                ALog.w("", "ApolloWallet.importujMoxierWallet(): Lista zawartoscPlikuMoxiera jest pusta");
            }
        }
        else
        {
            ALog.w("", "ApolloWallet.importujMoxierWallet(): zawartoscPlikuMoxiera == null");
        }

        ALog.d("", "ApolloWallet.importujMoxierWallet(): Koniec metody parsujDaneMoxiera()");
        return kategorieMoxiera;
    }
}
