package com.branorio.apollowallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Edits a category's header titles. The same list object is given to ArrayAdapter, so removing
 * from naglowki changes the rows the adapter shows.
 */
public class KategoriaListAdapter extends ArrayAdapter
{
    int obecnieEdytowanyWiersz = 0;
    Context context;
    ArrayList<String> naglowki;     // Lista z tytulami naglowkow.

    public KategoriaListAdapter(Context contextP, ArrayList<String> naglowkiP)
    {
        super(contextP, R.layout.wiersz_pola_kategorii, naglowkiP);
        this.context = contextP;
        this.naglowki = naglowkiP;
    }

    public ArrayList<String> getNaglowki()
    {
        return this.naglowki;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused. Every row is inflated fresh and its text reloaded from
        // naglowki, so typed text lives only in the EditText until pobierzDaneZWidokow copies it
        // back.
        View rowView = inflater.inflate(R.layout.wiersz_pola_kategorii, parent, false);
        final EditText wartoscPola = (EditText) rowView.findViewById(R.id.wierszpolakategoriiTytulNaglowka);
        final ImageView przyciskUsuwaniaNaglowka = (ImageView) rowView.findViewById(R.id.wierszpolakategoriiPrzyciskUsuwaniaNaglowka);
        final int pos = position;
        final ViewGroup parentView = parent;

        // Klikniecie na przycisk usuwania naglowka. Usuwa go PERMANENTNIE.
        przyciskUsuwaniaNaglowka.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(v == przyciskUsuwaniaNaglowka)
                {
                    // At least one header must remain. Typed text is copied into naglowki before
                    // pos is removed, because the refresh rebuilds every row from naglowki and
                    // would otherwise drop unsaved edits.
                    if(naglowki.size() > 1)
                    {
                        // Pobiera dane z widokow do list, na podstawie ktorych zostanie wygenerowana nowa lista widokow.
                        pobierzDaneZWidokow(parentView);

                        // Usuwa klikniety naglowek.
                        naglowki.remove(pos);

                        notifyDataSetChanged();     // Wymusza odswiezenie danych, przydatne w ListView.
                    }
                    else
                    {
                        ApolloWallet.showToast(context.getResources().getString(R.string.kategoriaMusiMiecNaglowek));
                    }
                }
            }
        });

        // Pozwala kontrolowac, na ktorym polu teraz przebywam. Wszystko po to, aby w czasie wysuwania klawiatury, indeks ekranu nie przeskakiwal do gory ekranu.
        wartoscPola.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if(hasFocus)
                {
                    obecnieEdytowanyWiersz = pos;
                    view.requestFocus();
                }
            }
        });

        // Wyswietla tytuly kolumn w razie ich aktualizacji.
        if(this.naglowki != null)
        {
            if(!this.naglowki.isEmpty())
            {
                // position is below naglowki.size() because the adapter's count is the size of
                // that same list.
                wartoscPola.setText(this.naglowki.get(position));
            }
            else
            {
                wartoscPola.setText("");
            }
        }
        else
        {
            wartoscPola.setText("");
        }

        return rowView;
    }

    @Override
    public String toString()
    {
        String wynik = "";
        wynik+="KategoriaListAdapter naglowki:" + "\n";
        for(int i=0; i<this.naglowki.size(); i++) wynik+=this.naglowki.get(i) + "\n";
        return wynik;
    }

    /**
     * Metoda pobiera dane z widokow (listy naglowki). Do celow wykonana operacja USUWANIA NAGLOWKOW.
     *
     * @param parent W rzeczywistosci to obiekt typu ListView, ktory ma w sobie pojedyncze obiekty wiersza.
     *
     *
     * */
    private void pobierzDaneZWidokow(ViewGroup parent)
    {
        // Pobiera ilosc obiektow typu View w ListView.
        int wielkoscListy = parent.getChildCount();

        // Tworzy tymczasowa liste, w ktorej zawsze beda znajdowaly sie prawidlowo dopasowane dane.
        ArrayList<String> nowaListaPolKategorii = new ArrayList<String>(this.getNaglowki());

        // Child i of the list shows the header at the first visible position plus i. Headers
        // scrolled out of view keep their values.
        int pierwszyWidocznyNaglowek = ((ListView) parent).getFirstVisiblePosition();
        for(int i=0; i<wielkoscListy; i++)
        {
            nowaListaPolKategorii.set(pierwszyWidocznyNaglowek + i, this.getStringFromEditText(i, parent));
        }

        // Aktualizuje aktualnie wyswietlane naglowki.
        this.getNaglowki().clear();
        this.getNaglowki().addAll(nowaListaPolKategorii);
    }

    /**
     * Metoda pobiera wpisany przez uzytkownika tytul naglowka kolumny.
     *
     * @param indeks Indeks obiektu view (czyli numer naglowka)
     * @param parent Glowny obiekt ListView.
     *
     * */
    private String getStringFromEditText(int indeks, ViewGroup parent)
    {
        RelativeLayout wiersz = (RelativeLayout) parent.getChildAt(indeks);
        // The cast and the index depend on the EditText being the third child of the row layout;
        // reordering wiersz_pola_kategorii breaks this.
        EditText tytulNaglowka = (EditText) wiersz.getChildAt(2);   // UWAGA!!! Uzywam tu na sztywno indeksu obiektu w RelativeLayout, ktory zawiera pole z tytulem naglowka.
        return tytulNaglowka.getText().toString();
    }
}
