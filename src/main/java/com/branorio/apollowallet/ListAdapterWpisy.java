/*
 * Supplies one row view per Wpis in the list it was given, keeping a reference to the caller's
 * list rather than a copy, so the row count and contents follow that list. Each shown entry
 * displays its icon and title; a click stores the entry and the category found for it in
 * ApolloWallet's static fields and then starts WidokEdycjiWpisu.
 */
package com.branorio.apollowallet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterWpisy extends ArrayAdapter<String> {
    Context context;
    ArrayList<Wpis> wpisy;

    public ListAdapterWpisy(Context contextP, ArrayList<Wpis> wpisyP) {
        // Only the layout id is passed up, so ArrayAdapter's own item store stays empty; getCount
        // and getView work from wpisy instead.
        super(contextP, R.layout.wiersz_wpisu);
        context = contextP;
        wpisy = wpisyP;
    }

    @Override
    public int getCount() {
        return wpisy.size();
    }

    /**
     * A new row is inflated on every call and widokKonwertowany is not reused. pos stays below
     * wpisy.size() because getCount reports that size.
     */
    @Override
    public View getView(final int pos, final View widokKonwertowany, final ViewGroup macierzysty) {
        LayoutInflater inflater;
        View widok;
        TextView widokTekstowy;
        ImageView widokGraficzny;
        final Wpis wpis = wpisy.get(pos);
        boolean czyBrakWpisu = false;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the attaching to the list.
        widok = inflater.inflate(R.layout.wiersz_wpisu, macierzysty, false);

        if (wpis != null) {
            if (wpis.getUsuniety()  == true) {
                czyBrakWpisu = true;
            } else {
                czyBrakWpisu = false;
            }
        } else {
            czyBrakWpisu = true;
        }

        // Null and deleted entries both get the dummy row, which has no click listener and so
        // cannot open the editor.
        if (czyBrakWpisu) {
            // pusty wiersz dla brakujacego lub usunietego wpisu
            widok = inflater.inflate(R.layout.wiersz_dummy, null);
        } else {
            if (null != widok) {
                widokGraficzny = (ImageView) widok.findViewById(R.id.wierszwpisuIkonaWpisu);

                if (widokGraficzny != null) {
                    // getIkonaWpisu is used as a drawable resource id; an id with no matching
                    // resource makes getDrawable throw Resources.NotFoundException.
                    widokGraficzny.setImageDrawable(context.getResources().getDrawable(wpis.getIkonaWpisu()));
                }

                widokTekstowy = (TextView) widok.findViewById(R.id.wierszwpisuTytulWpisu);
                if (widokTekstowy != null) {
                    widokTekstowy.setText(wpis.getTytul());
                }
            }

            widok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category is looked up when the row is clicked, not when it is built; a
                    // null result only changes the log message, and the editor still opens.
                    ApolloWallet.obecnieEdytowanaKategoria = ApolloWallet.znajdzKategorieTegoWpisu(wpis);

                    if (ApolloWallet.obecnieEdytowanaKategoria != null) {
                        ALog.d("", "ListAdapterWpisy.getView(): Kliknieto wpis nr " +  Integer.toString(pos) + " o tytule " + wpis.getTytul() +  ", nalezacy do kategorii o tytule " + ApolloWallet.obecnieEdytowanaKategoria.getTytul() );
                    } else {
                        ALog.d("", "ListAdapterWpisy.getView(): Kliknieto wpis nr " + Integer.toString(pos) + " o tytule " + wpis.getTytul() +  ", ktorego kategorii nie udalo sie znalezc" );
                    }

                    // Both static fields are set before startActivity, so they already hold this
                    // entry and its category when WidokEdycjiWpisu is launched.
                    ApolloWallet.obecnieEdytowanyWpis = wpis;

                    Intent widEdycjiWpisu = new Intent(context, WidokEdycjiWpisu.class);
                    context.startActivity(widEdycjiWpisu);
                }
            });
        }

        return widok;
    }
}
