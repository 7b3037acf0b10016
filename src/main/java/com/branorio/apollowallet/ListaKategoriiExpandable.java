/*
 * Shows ApolloWallet's categories as an expandable list with the group indicator moved to the
 * right edge of the screen. A child click stores the group's category and a child entry in
 * ApolloWallet's static fields and starts WidokEdycjiWpisu. The context must be an Activity,
 * because placing the indicator reads the window's display metrics.
 */
package com.branorio.apollowallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.HashMap;
import java.util.List;

public class ListaKategoriiExpandable extends ExpandableListView implements ExpandableListView.OnChildClickListener {
    Context context;

    ExpandableListAdapterKategorie listAdapter;
    List listDataHeader;
    HashMap listDataChild;

    public ListaKategoriiExpandable(Context contextP) {
        super(contextP);
        context = contextP;
        listDataHeader =  ApolloWallet.getListaKategorii();
        listDataChild = ApolloWallet.getWpisy();

        // With no category list no adapter is set, and getExpAdapter then returns null.
        if (listDataHeader != null) {
            listAdapter = new ExpandableListAdapterKategorie(context, ApolloWallet.kategorie);
            setAdapter(listAdapter);
        }

        setGroupIndicatorToRight();
        setClickable(true);

        setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView lvCatgoriesExp, View v, int idGroup, int idChild, long l) {
        ApolloWallet.obecnieEdytowanaKategoria = (Kategoria) listDataHeader.get(idGroup);
        // The entry is fetched from the raw HashMap by the child index boxed to an Integer key,
        // independent of idGroup.
        ApolloWallet.obecnieEdytowanyWpis = (Wpis) listDataChild.get(idChild);

        Intent widEdytowaniaWpisu = new Intent(context, WidokEdycjiWpisu.class);
        context.startActivity(widEdytowaniaWpisu);

        // Returning false reports the click as not handled, per the OnChildClickListener contract.
        return false;
    }

    private void setGroupIndicatorToRight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Bounds come from the full display width, not the view's width: the indicator spans from
        // pxToDpi(35) to pxToDpi(5) short of that width.
        this.setIndicatorBounds(width - ApolloWallet.pxToDpi(35), width - ApolloWallet.pxToDpi(5));
    }

    /**
     * Adding 0.5 before the cast rounds positive results to the nearest integer: 10.3 at density
     * 2.0 gives 21.1, cast to 21.
     */
    public int getDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    public ExpandableListAdapterKategorie getExpAdapter() {
        return listAdapter;
    }
}
