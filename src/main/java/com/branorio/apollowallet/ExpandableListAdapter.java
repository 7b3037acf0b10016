/*
 * Feeds an ExpandableListView with one group per category and one child row per entry. The
 * three-argument constructor copies category titles into a header list in the same order as the
 * category list, then builds or takes a map from title to entry list. A group position indexes the
 * header list and the category list alike, and children are found by looking that group's title up
 * in the map. Group rows show a category's icon, title and entry count, child rows an entry's icon
 * and title, and both reuse a passed-in view when one is given.
 */
package com.branorio.apollowallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The type Expandable list adapter.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
 
    private Context _context;
    private List<String> _listDataHeader; // nagłówki grup
    /**
     * Keyed by title, so with duplicate titles the later category's entries replace the earlier
     * one's and both groups show the same children.
     */
    private HashMap<String, List<Wpis>> _listDataChild; // potomni dla nagłówków
    /**
     * Index i here and in the header list refer to the same category; group views read icon, title
     * and count straight from it.
     */
    private List<Kategoria> listaKategorii;

    public ExpandableListAdapter(Context context, HashMap<Kategoria, ArrayList<Wpis>> mapaKategorii) {
    }

    public ExpandableListAdapter(Context context, ArrayList<Kategoria> kategorie) {
    }

	/**
	 * Instantiates a new Expandable list adapter.
	 *
	 * @param context   the context
	 * @param listaKategoriiP the list grup
	 * @param listDataChild the list child data
	 */
	public ExpandableListAdapter(Context context, List<Kategoria> listaKategoriiP,
            HashMap<String, List<Wpis>> listDataChild) {
        this._context = context;
        this.listaKategorii = listaKategoriiP;

    	//Kopiuj tytuly kategorii do tej listy
       this._listDataHeader = new ArrayList<String>();
        String wypisywane = "";
        for(int i = 0; i < this.listaKategorii.size(); i++)
        {
        	// Header i is taken from category i, which keeps both lists aligned for every group
        	// position.
        	this._listDataHeader.add(this.listaKategorii.get(i).getTytul());
        	wypisywane = wypisywane + this._listDataHeader.get(i);
        }
        
        //Bez przekazanych danych potomnych uzyj wpisow z kategorii
        if(listDataChild == null)
        {
        	this._listDataChild = new HashMap<String, List<Wpis>>();
            for(int i = 0; i < this.listaKategorii.size(); i++)
            {
                // Each header title is mapped to the list returned by that category's getWpisy.
                _listDataChild.put(_listDataHeader.get(i), this.listaKategorii.get(i).getWpisy()); // Header, Child data
            }
        }
        else
        {
        	// The supplied map is used as is; every header title must be a key in it, or getChild
        	// and getChildrenCount hit a missing list.
        	this._listDataChild = listDataChild;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two lookups: position to title, then title to entry list, then the child index; for
        // group 1 whose entries are [a, b], child 1 gives b.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within the group and shift when entries move, matching
        // hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
 
    	//Inicjalizuj wpis
        Wpis wpis = (Wpis) getChild(groupPosition, childPosition);
        
        //Inicjalizuj widok grupy
        if (convertView == null) {
            // A fresh row is inflated only when the list has no recycled view to offer; otherwise
            // the old row is refilled below.
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wiersz_wpisu, null);
        }
        
        if(convertView != null)
        {
	        // Inicjalizuj widok obrazu ikony wpisu 
	        ImageView ikonaWpisu=(ImageView)convertView.findViewById(R.id.wierszwpisuIkonaWpisu);
	        if(ikonaWpisu != null)
	        	ikonaWpisu.setImageDrawable(ApolloWallet.getAppContext().getResources().getDrawable(wpis.getIkonaWpisu()));
	        
	        //Inicjalizuj widok tytulu wpisu
	        TextView tytulWpisu = (TextView) convertView.findViewById(R.id.wierszwpisuTytulWpisu);
	        if(tytulWpisu != null)
	        	tytulWpisu.setText(wpis.getTytul());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count follows the map, whereas the number shown on the group row is taken from
        // the category's own entry list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Equals the number of categories, since one header is made per category.
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	
    	//Inicjalizuj bierzaca kategorie
    	Kategoria kategoria = this.listaKategorii.get(groupPosition);
    	
    	//Inicjalizuj widok grupy
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wiersz_kategorii, null);
        }

        if(convertView != null)
        {
	        // Inicjalizuj widok obrazu ikony kategorii 
	        ImageView ikona=(ImageView)convertView.findViewById(R.id.wierszkategoriiIkonaKategorii);
	        
	        //Inicjalizuj widok tytulu kategorii
	        TextView tytulKategorii = (TextView) convertView.findViewById(R.id.wierszkategoriiTytulKategorii);
	        
	        //Inicjalizuj widok liczny wpisow kategorii
	        TextView iloscWpisow = (TextView) convertView.findViewById(R.id.wierszkategoriiIloscWpisow);
	        
	        //Ustaw widok ikony kategorii
	        ikona.setImageDrawable(this._context.getResources().getDrawable(kategoria.getIkona()));
	        
	        //Ustaw widok tytulu kategorii
	        tytulKategorii.setText(kategoria.getTytul());
	
	        //Ustaw widok ilosci wpisow w kategorii
	        iloscWpisow.setText(Integer.toString(kategoria.getWpisy().size()));
        }
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Positions are not stable ids, so the list cannot rely on them across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click and selection events.
        return true;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
    	return true;
    }
    
    /**
     * Builds a multi-line report: a count line, then each header title with its children indented
     * four spaces via their own toString, then a blank line and the category list size.
     */
    @Override
    public String toString()
    {
    	//Inicjalizuj napis wynikowy
    	String wynik = "Na liscie znajduje sie " + Integer.toString(this.getGroupCount()) + " kategorii.\n";
    	
    	//Dla kazdej grypy
    	for(int i = 0; i < this.listaKategorii.size(); i++)
    	{
    		//Wpisz jej tytul
    		wynik = wynik.concat(this._listDataHeader.get(i) + "\n");
    		
    		//Dla kazdego dziecka w grupie
    		for(int j = 0; j < this.getChildrenCount(i); j++)
	    	{
    			//Wpisz jego tresc
	    		wynik = wynik.concat("    " + this.getChild(i, j) + "\n");
	    	}
    	}
    	
    	//Zwroc wynik
    	wynik = wynik.concat("\n" + "this.listaKategorii.size() == " + Integer.toString(this.listaKategorii.size()));
    	return wynik;
    }
}
