package com.branorio.apollowallet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The type Expandable list adapter.
 */
public class ExpandableListAdapterKategorie extends BaseExpandableListAdapter {
 
    private Context _context;
    /**
     * Held by reference. getListaKategorii returns this same list, so changes made through it show
     * in the adapter.
     */
    private ArrayList<Kategoria> listaKategorii;
 
    /**
     * Gets lista kategorii
     *
     * @return the lista kategorii
     */
    public ArrayList<Kategoria> getListaKategorii() {
		return listaKategorii;
	}

	/**
	 * Instantiates a new Expandable list adapter.
	 *
	 * @param context   the context
	 * @param listaKategoriiP the list grup
	 */
	public ExpandableListAdapterKategorie(Context context, ArrayList<Kategoria> listaKategoriiP) {
        this._context = context;
        this.listaKategorii = listaKategoriiP;
    }

    /**
     * Returns null for a null category or a missing entry list, so getChildView shows the
     * placeholder. An out-of-range position still throws from the list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	
    	//Sprawdz, czy kategoria, z ktorej odwolano sie do dziecka, istnieje i czy posiada liste wpisow
    	if( ( this.listaKategorii.get(groupPosition) == null ) || ( this.listaKategorii.get(groupPosition).getWpisy() == null ) )
    	{
    		return null;
    	}
    	
        return this.listaKategorii.get(groupPosition).getWpisy().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ignores convertView and inflates a new row every call, so a recycled placeholder row is
     * never filled as an entry row.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
 
    	//Inicjalizuj wpis
        final Wpis wpis = (Wpis) getChild(groupPosition, childPosition);
        
        //Inicjalizuj zmienna aktywujaca tryb wypelnienia pustej przestrzeni (dummy, czyli pusty LinearLayout)
        boolean czyBrakWiersza = false;
        
        //Inicjalizuj widok dziecka grupy
        LayoutInflater inflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Null and deleted entries still take a child position, because getChildrenCount counts
        // them; they get the empty wiersz_dummy row instead.
        View view = null; //Docelowy widok wypelniajacy przestrzen

        //Wykonaj sprawdzenia poprawnosci wpisu
        if(wpis == null)
        {
        	ALog.d("", "ExpandableListAdapterKategorie.getChildView(" + Integer.toString(groupPosition) + ") Wpis byl null. Nie nalezy go pokazywac.");
        	czyBrakWiersza = true;
        }
        else if(wpis.getUsuniety())
        {
        	ALog.d("", "ExpandableListAdapterKategorie.getChildView(" + Integer.toString(groupPosition) + ") Wpis byl usuniety. Nie nalezy go pokazywac.");
        	czyBrakWiersza = true;
        }
        
        if(czyBrakWiersza) //Jezeli aktywowany jest tryb dummy (LinearLayout)
        {
        	//Rozdmuchaj widok wpisu (jeden z oryginalnych)
        	view = inflater.inflate(R.layout.wiersz_dummy, null);
        }
        else //Aktywuj normalna logike dodawania wpisu
        {
        	//Rozdmuchaj widok wpisu
        	view = inflater.inflate(R.layout.wiersz_wpisu, null);
            
            if(view != null)
            {
    	        // Inicjalizuj widok obrazu ikony wpisu 
    	        ImageView ikonaWpisu=(ImageView)view.findViewById(R.id.wierszwpisuIkonaWpisu);
    	        // The null checks let a layout without these ids still be returned.
    	        if(ikonaWpisu != null)
    	        	ikonaWpisu.setImageDrawable(this._context.getResources().getDrawable(wpis.getIkonaWpisu()));
    	        
    	        //Inicjalizuj widok tytulu wpisu
    	        TextView tytulWpisu = (TextView) view.findViewById(R.id.wierszwpisuTytulWpisu);
    	        if(tytulWpisu != null)
    	        	tytulWpisu.setText(wpis.getTytul());
            }
        }

        //Zwroc otrzymany widok
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Deleted entries are counted too, so child positions match indices in getWpisy(). A null
        // entry list counts as zero.
        return this.listaKategorii.get(groupPosition).getWpisy() == null ? 0 : this.listaKategorii.get(groupPosition).getWpisy().size();
    }

    /**
     * Zwraca liczbe wpisow w grupie, ktorych nie ustawiono jako usuniete
     *
     * @param groupPosition
     * @return
     */
    public int getChildrenCountBezUsunietych(int groupPosition) {
        // Visible count only. Entries [kept, deleted, kept] give 2 here and 3 from
        // getChildrenCount.
        if(this.listaKategorii.get(groupPosition).getWpisy() == null){
            return 0;
        } else {
            int licznik = 0; //licznik wpisuw nieusunietch
            for(int i = 0; i < this.listaKategorii.get(groupPosition).getWpisy().size(); i++){
                if(!this.listaKategorii.get(groupPosition).getWpisy().get(i).getUsuniety()){
                    licznik += 1;
                }
            }
            return licznik;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
    	Object obiekt = null; //Zwracany obiekt
    	// Positions past the end return null instead of throwing. The add button's click handler
    	// relies on this null.
    	if(groupPosition < getGroupCount())
    	{
    		obiekt = this.listaKategorii.get(groupPosition);
    	}
    	else
    	{
    		ALog.w("", "ExpandableListAdapterKategorie.getGroup(): Wybrano grupe o zbyt duzym numerze. Moglo dojsc do IndexOutOfBoundsException.");
    	}
        return obiekt;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so getGroup then returns null for any position.
        return this.listaKategorii == null ? 0 : this.listaKategorii.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

    	//Inicjalizuj bierzaca kategorie
    	final Kategoria kategoria = this.listaKategorii.get(groupPosition);

    	//Inicjalizuj widok grupy
            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //Zainicjalizuj zmienna aktywujaca tryb wypelnienia pustej przestrzeni (dummy, czyli pusty LinearLayout)
            boolean czyBrakWiersza = false;

            // Null and deleted categories keep their group position but render as the empty
            // wiersz_dummy row.
            View view = null; //Docelowy widok wypelniajacy przestrzen

            //Wykonaj sprawdzenia poprawnosci wpisu
            if(kategoria == null)
            {
                ALog.d("", "ExpandableListAdapterKategorie.getGroupView(" + Integer.toString(groupPosition) + ") Kategoria byla null. Nie nalezy jej pokazywac.");
                czyBrakWiersza = true;
            }
            else if(kategoria.getUsunieta())
            {
                ALog.d("", "ExpandableListAdapterKategorie.getGroupView(" + Integer.toString(groupPosition) + ") Kategoria byla usunieta. Nie nalezy jej pokazywac.");
                czyBrakWiersza = true;
            }

            if(czyBrakWiersza) //Jezeli aktywowany jest tryb dummy (LinearLayout)
            {
                //Rozdmuchaj widok wpisu (jeden z oryginalnych)
                view = inflater.inflate(R.layout.wiersz_dummy, null);
            }
            else //Aktywuj normalna logike dodawania wpisu
            {
                //Rozdmuchaj widok wpisu
                view = inflater.inflate(R.layout.wiersz_kategorii, null);

                //Wyslij groupPosition do lokalnej zmiennej aby nie wysylac bezposrednio do OnClickListenera
                final int pozycjaGrupy = groupPosition;

                    if (view != null) {
                    //Inicjalizuj widok ikony kategorii
                    ImageView ikona = (ImageView) view.findViewById(R.id.wierszkategoriiIkonaKategorii);

                    //Inicjalizuj widok tytulu kategorii
                    TextView tytulKategorii = (TextView) view.findViewById(R.id.wierszkategoriiTytulKategorii);

                    //Inicjalizuj widok liczny wpisow kategorii
                    TextView iloscWpisow = (TextView) view.findViewById(R.id.wierszkategoriiIloscWpisow);

                    //Inicjalizuj widok przycisku dodawania wpisu
                    ImageButton przyciskDodawaniaWpisu = (ImageButton) view.findViewById(R.id.wierszkategoriiPrzyciskDodawaniaWpisu);

                    //Ustaw widok ikony kategorii
                    ikona.setImageDrawable(this._context.getResources().getDrawable(kategoria.getIkona()));

                    //Ustaw widok tytulu kategorii
                    tytulKategorii.setText(kategoria.getTytul());

                    //Ustaw widok ilosci wpisow w kategorii
                    if (kategoria.getWpisy() != null) {
                        // Shows only non-deleted entries, so the number can be lower than the rows
                        // the group expands to.
                        iloscWpisow.setText(Integer.toString(this.getChildrenCountBezUsunietych(groupPosition)));
                    } else
                        iloscWpisow.setText(Integer.toString(0));

                    //Zapobiegaj przejeciu focusu przez przycisk dodawania wpisu
                    przyciskDodawaniaWpisu.setFocusable(false);
                    // The category is looked up again via getGroup at click time. If the list has
                    // shrunk past this position, the result is null and the click is dropped.
                    przyciskDodawaniaWpisu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Przypisz obecnie edytowanej kategorii rekord wybranej kategorii
                            ApolloWallet.obecnieEdytowanaKategoria = (Kategoria) getGroup(pozycjaGrupy);

                            //Jezeli obecnie przekazana kategoria nie istnieje, nie kontynuuj obslugi klikniecia
                            if (ApolloWallet.obecnieEdytowanaKategoria == null){
                                ALog.w("", "ExpandableListAdapterKategorie.getGroupView().OnClickListener: Zwrocona kategoria == null. Przerywam obsluge klikniecia.");
                                return;
                            }

                            ALog.d("", "ExpandableListAdapterKategorie.getGroupView().OnClickListener: Zwrocona kategoria ma tytul " + ApolloWallet.obecnieEdytowanaKategoria.getTytul());

                            //Wyzeruj ew. obecnie edytywany wpis (albowiem klikniecie mialo dodac nowy wpis a nie edytowac juz istniejacy)
                            ApolloWallet.obecnieEdytowanyWpis = null;

                            //Uruchom aktywnosc edycji wpisu
                            Intent intent = new Intent(_context, WidokEdycjiWpisu.class);
                            // This Intent carries no extras. The chosen category is left in
                            // ApolloWallet.obecnieEdytowanaKategoria, and obecnieEdytowanyWpis is
                            // set to null.
                            _context.startActivity(intent);
                        }
                    });
                }
            }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and shift whenever the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        //Zwroc true, aby pozwolic wybierac wpisy
    	return true;
    }
    
    /**
     * Lists deleted entries too, since getChildrenCount counts them. Each child line is prefixed
     * with " > ", and the list size line is the last line.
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
    		wynik = wynik.concat(this.listaKategorii.get(i).getTytul() + "\n");
    		
    		//Dla kazdego dziecka w grupie
    		for(int j = 0; j < this.getChildrenCount(i); j++)
	    	{
    			//Wpisz jego tresc
	    		wynik = wynik.concat(" > " + ((Wpis) this.getChild(i, j)).getTytul() + "\n");
	    	}
    	}
    	
    	//Zwroc wynik
    	wynik = wynik.concat("this.listaKategorii.size() == " + Integer.toString(this.listaKategorii.size()));
    	return wynik;
    }

	public void odswiez(ArrayList<Kategoria> nowaLista) {
	}
}
