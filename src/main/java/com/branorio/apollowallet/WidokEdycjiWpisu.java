/*
 * Lets the user create or edit one Wpis, which is a title plus one value per header of its
 * category. The category comes from ApolloWallet.obecnieEdytowanaKategoria and has to be set
 * before this screen starts. The entry comes from ApolloWallet.obecnieEdytowanyWpis; when that is
 * null, a blank entry is built and stored there at once. Each list row pairs a header with the
 * entry's value, and tapping a row copies its on-screen text to the clipboard. Save reads the
 * visible rows back, fills the rest from stored values and stamps both entry and category. Save,
 * delete and cancel each clear both shared slots and finish.
 */
package com.branorio.apollowallet;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class WidokEdycjiWpisu extends ActionBarActivity implements View.OnTouchListener {
	EditText tytulWpisu;
	ListView listaPolWpisu;
	Button przyciskZapisz;
	Button przyciskAnuluj;
	Button przyciskUsun;
	ImageView ikonaWpisu;
	
	Animation animTranslate;
	Animation animAlpha; 
	Animation animScale;
	Animation animRotate;
	
	WpisListAdapter adapter;
	
	/**
	 * True for an entry created on this screen. Only such an entry is added to the category on
	 * save, and on delete it is dropped rather than flagged. The flag survives recreation through
	 * onSaveInstanceState.
	 */
	boolean nowyWpis;

	Wpis wpis;
	Kategoria kategoria;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ALog.d("", "WidokEdycjiWpisu.onCreate(): Start metody onCreate().");
		
		super.onCreate(savedInstanceState);
		
		ApolloWallet.obecnieWyswietlanaAktywnosc = this;
		
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			try {
				this.getSupportActionBar().setTitle(this.getResources().getString(R.string.activity_title_edycja_wpisu));
				this.getSupportActionBar().hide();
			} catch (Exception e) {
				ALog.w("", "WidokEdycjiWpisu.onCreate(): Wyjatek przy ustawianiu tytulu actionBar: "+e.toString());
			}
		} else {
			ALog.w("", "WidokEdycjiWpisu.onCreate(): actionBar == null.");
		}
		
		animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
		animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alfa);
		animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		
		// The category is used below without a null check, so one must already be selected.
		kategoria = ApolloWallet.obecnieEdytowanaKategoria;
		//Jesli to jest nowy wpis, trzeba go utworzyc
		if (ApolloWallet.obecnieEdytowanyWpis == null) {
			ALog.d("", "WidokEdycjiWpisu.onCreate(): ApolloWallet.obecnieEdytowanyWpis == null. To jest nowy wpis.");
			nowyWpis = true;
			
			String nazwa = this.getResources().getString(R.string.domyslna_nazwa_wpisu);
			// Sized to the header count so that value i lines up with header i; for example, 3
			// headers give ["", "", ""].
			ArrayList<String> pola = new ArrayList<String>(kategoria.getNaglowki().size());
			for (int i = 0; i < kategoria.getNaglowki().size(); i++) {
				pola.add(i, "");
			}
			// The new entry goes into the shared slot straight away and takes the category's icon.
			ApolloWallet.obecnieEdytowanyWpis = new Wpis(nazwa, pola, kategoria.getIkona());
		} else {
			// A screen recreated with a new entry, as after a rotation, finds it already set.
			nowyWpis = savedInstanceState != null && savedInstanceState.getBoolean("nowyWpis");
		}
		wpis = ApolloWallet.obecnieEdytowanyWpis;
		
		//Inicjalizuj wszystkie elementy interfejsu
		setContentView(R.layout.layout_edycji_wpisu);
		tytulWpisu =  (EditText) this.findViewById(R.id.layoutedycjiwpisuTytul);
		listaPolWpisu =  (ListView) this.findViewById(R.id.layoutedycjiwpisuLinearLista);
		ikonaWpisu =  (ImageView) this.findViewById(R.id.layoutedycjiwpisuIkona);
		przyciskZapisz = (Button) this.findViewById(R.id.layoutedycjiwpisuPrzyciskZapisz);
		przyciskAnuluj = (Button) this.findViewById(R.id.layoutedycjiwpisuPrzyciskAnuluj);
		przyciskUsun = (Button) this.findViewById(R.id.layoutedycjiwpisuPrzyciskUsun);
		
        tytulWpisu.setOnTouchListener(this);
        przyciskZapisz.setOnTouchListener(this);
        przyciskAnuluj.setOnTouchListener(this);
        przyciskUsun.setOnTouchListener(this);
        
		//Wypelnij liste pol wpisu naglowkami kategorii i danymi wpisu
		if (wpis != null) {
			tytulWpisu.setText(wpis.getTytul());
			// The icon shown is the category's, not a value stored on the entry.
			ikonaWpisu.setImageDrawable(this.getResources().getDrawable(kategoria.getIkona()));
			adapter = new WpisListAdapter(this, kategoria.getNaglowki(), wpis.getPola());
		} else {
			tytulWpisu.setText("");
			adapter = new WpisListAdapter(this, kategoria.getNaglowki(), null);
		}
	    if (listaPolWpisu!=null) {
	    	listaPolWpisu.setAdapter(adapter); 
	    	listaPolWpisu.setDescendantFocusability(RelativeLayout.FOCUS_AFTER_DESCENDANTS);
	        adapter.notifyDataSetChanged();	
	        
	        //Dotkniecie pola kopiuje jego zawartosc do schowka
	        listaPolWpisu.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
	            @Override
	            public void onItemClick(AdapterView<?> parent,
	                    View view, int position, long id)
	            {
	                
	            	// A stored value must exist at this position, yet the text copied is what the
	            	// row's field shows now, so unsaved edits are what gets copied.
	            	if (wpis != null && wpis.getPola() != null && wpis.getPola().get(position) != null) {
	            		view.startAnimation(animTranslate);
	            		// position is absolute; getStringFromEditText subtracts the first visible
	            		// position to find the row.
	            		String kopiowany = getStringFromEditText(position);
	            		ApolloWallet.skopiujDoSchowka(kopiowany);
	            		ApolloWallet.showToast(WidokEdycjiWpisu.this.getResources().getString(R.string.skopiowano));
	            	}
	            }
	        });
    	} else {
    		ALog.w("", "WidokEdycjiWpisu.onCreate(): listaPolKategorii == null");
	    }
	    ALog.d("", "WidokEdycjiWpisu.onCreate(): Koniec metody onCreate().");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key must match the one read in onCreate.
		outState.putBoolean("nowyWpis", nowyWpis);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == przyciskZapisz) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				    v.startAnimation(animAlpha);
					return true;
				case MotionEvent.ACTION_UP:
					pobierzDaneZWidokowIZapisz();
					ApolloWallet.obecnieEdytowanaKategoria = null;
					ApolloWallet.obecnieEdytowanyWpis = null;
					this.finish();
					return true;
			}
		} else if (v == przyciskUsun) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				    v.startAnimation(animAlpha);
					return true;
				case MotionEvent.ACTION_UP:
					// A new entry was never passed to dodajWpis, so leaving drops it. An existing
					// entry is only flagged and stays in its category.
					if (nowyWpis == false) {
						ALog.d("", "WidokEdycjiWpisu.onTouch(Usun): Zaznaczam w tym wpisie, ze zostal usuniety.");
						wpis.setUsuniety(true);
					}
					ApolloWallet.obecnieEdytowanaKategoria = null;
					ApolloWallet.obecnieEdytowanyWpis = null;
					this.finish();
					return true;
			}
		} else if (v == przyciskAnuluj) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				    v.startAnimation(animAlpha);
					return true;
				case MotionEvent.ACTION_UP:
					ApolloWallet.obecnieEdytowanaKategoria = null;
					ApolloWallet.obecnieEdytowanyWpis = null;
					this.finish();
					return true;
			}
		} else if (v == tytulWpisu) {
			//Jesli jest to nowy wpis, wyczysc EditText z nazwy domyslnej
			//poniewaz jest ona widoczna tylko dla ulatwienia uruchamiania 
			//wpisu przez uzytkownika i nie trzeba na niej pracowac
			if (nowyWpis) {
				if (tytulWpisu.getText().toString().equals(this.getResources().getString(R.string.domyslna_nazwa_wpisu)) ) {
					tytulWpisu.setText("");
				}
			}
			// Returning false lets the EditText still handle the touch and open the keyboard.
			return false;
		}
		return false;
	}

	private void pobierzDaneZWidokowIZapisz() {
		//Pobierz dane z elementow interfejsu
		String nowaNazwaWpisu = tytulWpisu.getText().toString();
		ALog.d("", "WidokEdycjiWpisu.pobierzDaneZWidokowIZapisz(): Zapisuje wpis o nazwie "+nowaNazwaWpisu+" do kategorii o nazwie "+kategoria.getTytul());
		ArrayList<String> nowaListaPolWpisu = new ArrayList<String>();
		
		// One value per header. Rows that are not laid out give null and keep the entry's stored
		// value, or "" for a new entry, so pola keeps the header count.
		for (int i = 0; i < kategoria.getNaglowki().size(); i++) {
			// Example: with 5 headers and rows 0 to 2 on screen, values 0 to 2 come from the
			// fields and values 3 and 4 come from wpis.getPola().
			String nazwaPola = getStringFromEditText(i);
			if (nazwaPola != null) {
				nowaListaPolWpisu.add(nazwaPola);
			} else {
				nowaListaPolWpisu.add(wpis.getPola().get(i));
			}
		}
		
		ApolloWallet.obecnieEdytowanyWpis.setTytul(nowaNazwaWpisu);
		ApolloWallet.obecnieEdytowanyWpis.setPola(nowaListaPolWpisu);
		// The entry's icon is set equal to the category's icon on every save.
		ApolloWallet.obecnieEdytowanyWpis.setIkonaWpisu(kategoria.getIkona());
		
		GregorianCalendar dataModyfikacji = new GregorianCalendar(); 
		ApolloWallet.obecnieEdytowanyWpis.setDataModyfikacji(dataModyfikacji);
		// The category gets a clone so that the two objects do not share one mutable calendar.
		ApolloWallet.obecnieEdytowanaKategoria.setDataModyfikacji((GregorianCalendar) dataModyfikacji.clone());
		
		if (nowyWpis) {
			//Dodaj wpis do juz istniejacej kategorii
			ALog.d("", "WidokEdycjiWpisu.pobierzDaneZWidokowIZapisz(): To jest nowy wpis, nalezy go dodac.");
			// An existing entry was edited in place through the shared slot and needs no adding.
			ApolloWallet.obecnieEdytowanaKategoria.dodajWpis(ApolloWallet.obecnieEdytowanyWpis);
		}
	}

	//Zwraca string wpisany w polu wiersza listy o konkretnym indeksie, lub null gdy wiersza nie ma
	//na ekranie. Dziecko 0 listy pokazuje jej pierwsza widoczna pozycje.
	private String getStringFromEditText(int indeks) {
		EditText et;
	    String s = null;
	    // Example: with first visible position 3, indeks 5 reads child 2. A row scrolled off
	    // screen gives an index outside the laid-out children, getChildAt returns null, and so
	    // does this method.
	    RelativeLayout kontenerWierszaListy = (RelativeLayout) listaPolWpisu.getChildAt(indeks - listaPolWpisu.getFirstVisiblePosition());
	    if (kontenerWierszaListy != null) {
	       	et = (EditText) kontenerWierszaListy.getChildAt(2);
	        s=et.getText().toString();
	    }
        return s;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.widok_edycji_wpisu_action_bar, menu);
		return super.onCreateOptionsMenu(menu);		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		
		return super.onOptionsItemSelected(item);
	}
}
