/*
 * Lets the user create or edit one Kategoria: its title, its icon and, for a new category only,
 * its list of field headers. The category arrives through the shared static
 * ApolloWallet.obecnieEdytowanaKategoria. When that is null a fresh category is built; otherwise
 * the existing object is edited in place. A single onTouch handler drives every control. Save,
 * delete and cancel each clear the shared category and entry slots and finish. The icon button
 * opens WidokWyboruIkony, and a chosen icon comes back through ApolloWallet.tempIkonaKategorii in
 * onResume. pobierzDaneZWidokow copies what is on screen into the category and has to run before
 * anything that rebinds the rows or leaves the screen.
 */
package com.branorio.apollowallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.GregorianCalendar;

public class WidokEdycjiKategorii extends ActionBarActivity implements View.OnTouchListener {
	EditText tytulKategorii;
	Button przyciskZapisz;
	Button przyciskAnuluj;
	Button przyciskUsun;
	Button przyciskDodajNowePoleKategorii;
	ListView listaPolKategorii;
	KategoriaListAdapter adapter;
	ImageButton ikonaKategorii;
	/**
	 * Icon drawable resource id that pobierzDaneZWidokow writes back into the category; onCreate
	 * and onResume keep it equal to kategoria.getIkona().
	 */
	int numerIkonyKategorii;
	
	Animation animTranslate;
	Animation animAlpha; 
	Animation animScale;
	Animation animRotate;
	
	Kategoria kategoria;
	
	/**
	 * True when the category was built here rather than taken from ApolloWallet. It decides
	 * whether save appends the category to ApolloWallet.kategorie, whether delete flags it,
	 * whether the headers can be edited and whether touching the title clears the default name.
	 */
	boolean nowaKategoria = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ApolloWallet.obecnieWyswietlanaAktywnosc = this;
		setContentView(R.layout.layout_edycji_kategorii);
		this.getSupportActionBar().setTitle(this.getResources().getString(R.string.activity_title_edycja_kategorii));
		this.getSupportActionBar().hide();

		animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
		animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alfa);
		animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		
		//Jezeli ApolloWallet.obecnieEdytowanaKategoria == null, oznacza to,
		//ze uzytkownik stworzyl nowa kategorie poprzez dotkniecie odpowiedniej ikony
		//na listViewKategorie. Nalezy wiec utworzyc nowa obiekt Kategoria z nazwa
		//domyslna, i listaPol uzupelniona jednym pustym elementem aby uzytkownik
		//mial od razu wolne pole do wypelnienia.
		//
		//Jezeli ApolloWallet.obecnieEdytowanaKategoria nie jest null, to oznacza to,
		//ze zostala dotknieta istniejaca kategoria i nalezy wkleic do aktywnie
		//wyswietlane pola jej dane, oraz zaznczyc aby uzywana byla istniejaca kategoria
		//a nowa nie byla tworzona podczas zapisywania.
		if (ApolloWallet.obecnieEdytowanaKategoria == null) {
			nowaKategoria = true;
			String tytul = this.getResources().getString(R.string.domyslna_nazwa_kategorii);
			ArrayList<String> naglowki = new ArrayList<String>();
			// One empty header, so the new category starts with a single blank field row.
			naglowki.add("");
			kategoria = new Kategoria(tytul, naglowki);
		}
		else {
			nowaKategoria = false;
			kategoria = ApolloWallet.obecnieEdytowanaKategoria;
			if (kategoria.getUsunieta() == true) {
				ALog.w("", "WidokEdycjiKategorii.onCreate(): Ta kategoria byla usunieta. Wylaczam aktywnosc.");
				ApolloWallet.obecnieEdytowanaKategoria = null;
				ApolloWallet.obecnieEdytowanyWpis = null;
				// finish() does not return, so the rest of onCreate still runs on this category.
				this.finish();
			}
		}
		numerIkonyKategorii = kategoria.getIkona();
		
		//Inicjalizuj wszystkie elementy interfejsu
		tytulKategorii =  (EditText) this.findViewById(R.id.layoutedycjikategoriiTytul);
		listaPolKategorii =  (ListView) this.findViewById(R.id.layoutedycjikategoriiLinearLista);
		przyciskZapisz = (Button) this.findViewById(R.id.layoutedycjikategoriiPrzyciskZapisz);
		przyciskAnuluj = (Button) this.findViewById(R.id.layoutedycjikategoriiPrzyciskAnuluj);
		przyciskUsun = (Button) this.findViewById(R.id.layoutedycjikategoriiPrzyciskUsun);
		przyciskDodajNowePoleKategorii = (Button) this.findViewById(R.id.layoutedycjikategoriiDodajNowePoleKategorii);
		ikonaKategorii = (ImageButton) this.findViewById(R.id.layoutedycjikategoriiIkona);
		ikonaKategorii.setImageDrawable(this.getResources().getDrawable(kategoria.getIkona()));
		
        tytulKategorii.setOnTouchListener(this);
        przyciskZapisz.setOnTouchListener(this);
        przyciskAnuluj.setOnTouchListener(this);
        przyciskUsun.setOnTouchListener(this);
        przyciskDodajNowePoleKategorii.setOnTouchListener(this);
        ikonaKategorii.setOnTouchListener(this);
        
        if (kategoria != null) {
        	if (kategoria.getTytul() != null) {
        		tytulKategorii.setText(kategoria.getTytul());
        	} else {
        		tytulKategorii.setText(this.getResources().getString(R.string.nowaKategoria));
        	}
        } else {
        	tytulKategorii.setText(this.getResources().getString(R.string.nowaKategoria));
        }
        
        //Wypelnij liste pol kategorii danymi z obiekty Kategoria przekazanego jako
        //ApolloWallet.obecnieEdytowanaKategoria
		adapter = new KategoriaListAdapter(this, kategoria.getNaglowki());
	    if (listaPolKategorii!=null) {
	    	listaPolKategorii.setAdapter(adapter); 
	    	// FOCUS_AFTER_DESCENDANTS lets the EditText inside each row take focus before the list
	    	// itself does.
	    	listaPolKategorii.setDescendantFocusability(RelativeLayout.FOCUS_AFTER_DESCENDANTS);
	        adapter.notifyDataSetChanged();	
    	} else {
    		ALog.w("", "WidokEdycjiKategorii.onCreate(): listaPolKategorii == null");
	    }
	    
	    //JESLI KATEGORIA MA BYC EDYTOWANA, NIE POWINNA MIEC ODBLOKOWANEJ POWYZSZEJ LISTY
	    if (nowaKategoria != true) {
	    	// Headers are fixed once a category exists, because its entries hold one value per
	    	// header by position (see WidokEdycjiWpisu). The add button and the list are removed,
	    	// and pobierzDaneZWidokow then reads no rows for this category.
	    	zablokujEdycje();
	    }
	    
	    // The icon task is started only while the shared icon id list is still null.
	    if (ApolloWallet.identyfikatoryIkon == null) {
	    	IkonyTask task = new IkonyTask(this);
	    	task.execute();
	    }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // A value above -1 is taken as a freshly chosen icon id. Resetting the slot to -2 makes
	    // the choice apply only once, so a later resume without a new pick leaves the icon as it
	    // is.
	    if (ApolloWallet.tempIkonaKategorii > -1) {  
		    kategoria.setIkona(ApolloWallet.tempIkonaKategorii);
	    	ApolloWallet.tempIkonaKategorii = -2;
	    }
	    // onResume also runs right after onCreate, so the icon view is set again even when nothing
	    // new was picked.
	    numerIkonyKategorii = kategoria.getIkona();
	    
	    ikonaKategorii.setImageDrawable(this.getResources().getDrawable(kategoria.getIkona()));
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each button answers ACTION_DOWN with true so that it receives the matching ACTION_UP,
		// where its action runs. Any other action falls out of the switch and returns false.
		if (v == przyciskZapisz) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				    v.startAnimation(animAlpha);
					return true;
				case MotionEvent.ACTION_UP:
					ALog.d("", "WidokEdycji.onTouch(Zapisz): Przed zapisaniem kategorii:ApolloWallet.listAdapterWidokuKategorii.getGroupCount() == "+Integer.toString(ApolloWallet.listAdapterWidokuKategorii.getGroupCount()));
					ALog.d("", "WidokEdycji.onTouch(Zapisz): Przed zapisaniem kategorii:ApolloWallet.kategorie.size() == "+Integer.toString(ApolloWallet.kategorie.size()));
					// An existing category was already changed in place, so only a new one has to
					// be appended. The shared slots are cleared afterwards because the next
					// opening of this screen treats a null slot as a request for a new category.
					pobierzDaneZWidokowIZapisz();
					ApolloWallet.obecnieEdytowanaKategoria = null;
					ApolloWallet.obecnieEdytowanyWpis = null;
					ALog.d("", "WidokEdycji.onTouch(Zapisz): Po zapisaniu kategorii:ApolloWallet.listAdapterWidokuKategorii.getGroupCount() == "+Integer.toString(ApolloWallet.listAdapterWidokuKategorii.getGroupCount()));
					ALog.d("", "WidokEdycji.onTouch(Zapisz): Po zapisaniu kategorii:ApolloWallet.kategorie.size() == "+Integer.toString(ApolloWallet.kategorie.size()));
					this.finish();
					return true;
			}
		} else if (v == przyciskUsun) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				    v.startAnimation(animAlpha);
					return true;
				case MotionEvent.ACTION_UP:
					// A new category was never added to ApolloWallet.kategorie, so leaving is
					// enough to drop it. An existing one is only flagged and stays in the list.
					if (nowaKategoria == false) {
						ALog.d("", "WidokEdycjiKategorii.onTouch(Usun): Zaznaczam w tej kategorii, ze zostala usunieta.");
						kategoria.setUsunieta(true);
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
		} else if (v == ikonaKategorii) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				    v.startAnimation(animAlpha);
					return true;
				case MotionEvent.ACTION_UP:
					// Title and headers are copied into the category before the picker opens,
					// because this activity can be hidden or rebuilt while the picker is shown.
					// onResume then applies the chosen icon.
					pobierzDaneZWidokow();
					Intent widok = new Intent(this, WidokWyboruIkony.class); 
					this.startActivity(widok);
					return true;
			}
		} else if (v == przyciskDodajNowePoleKategorii) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				    v.startAnimation(animAlpha);
					return true;
				case MotionEvent.ACTION_UP:
					// Header text typed so far is read into the list before the blank header is
					// added, so it is not lost when the rows are rebound after
					// notifyDataSetChanged.
					adapter.notifyDataSetChanged();
					pobierzDaneZWidokow();
					kategoria.getNaglowki().add("");
					adapter.notifyDataSetChanged();
					return true;
			}
		} else if (v == tytulKategorii) {
			//Jesli jest to nowa kategoria, wyczysc EditText z nazwy domyslnej
			//poniewaz jest ona widoczna tylko dla ulatwienia uruchamiania 
			//kategorii przez uzytkownika i nie trzeba na niej pracowac
			if (nowaKategoria) {
				if (tytulKategorii.getText().toString().equals(this.getResources().getString(R.string.domyslna_nazwa_kategorii)) ) {
					tytulKategorii.setText("");
				}
			}
			// Returning false lets the EditText still handle the touch, take focus and open the
			// keyboard.
			return false;
		}
		return false;
	}

	private void pobierzDaneZWidokow() {
		//Pobierz dane z elementow interfejsu
		String nowaNazwaKategorii = tytulKategorii.getText().toString();
		if (nowaKategoria) {
			// Only the rows currently laid out are read. Child i shows the header at the list's
			// first visible position plus i; headers scrolled out of view keep their values.
			ArrayList<String> nowaListaPolKategorii = new ArrayList<String>(kategoria.getNaglowki());
			// Example: with first visible position 4 and three rows laid out, children 0, 1 and 2
			// overwrite headers 4, 5 and 6.
			for (int i = 0; i < listaPolKategorii.getChildCount(); i++) {
				nowaListaPolKategorii.set(listaPolKategorii.getFirstVisiblePosition() + i, getStringFromEditText(i));
			}
			// The header list is refilled in place rather than replaced, so the adapter, which was
			// given kategoria.getNaglowki(), still refers to the current data.
			kategoria.getNaglowki().clear();
			kategoria.getNaglowki().addAll(nowaListaPolKategorii);
		}
		kategoria.setTytul(nowaNazwaKategorii);
		// Title, icon and modification date are written for existing categories too; the icon may
		// have been changed in onResume.
		kategoria.setIkona(numerIkonyKategorii);
		kategoria.setDataModyfikacji(new GregorianCalendar());
	}
	
	private void pobierzDaneZWidokowIZapisz() {
		pobierzDaneZWidokow();
		// The shared list is created on the first save if it does not exist yet.
		if (ApolloWallet.kategorie == null) {
			ApolloWallet.kategorie = new ArrayList<Kategoria>();
			ALog.d("", "WidokEdycjiKategorii.pobierzDaneZWidokowIZapisz(): Tworze nowa liste kategorii poniewaz ApolloWallet.kategorie == null.");
		}
		if (nowaKategoria) {
			//Dodaj nowa kategorie do globalnej listy wszystkich
			ApolloWallet.kategorie.add(kategoria);
			ALog.d("", "WidokEdycjiKategorii.pobierzDaneZWidokowIZapisz(): Dodaje nowa kategorie do ApolloWallet.kategorie.");
		}
	}
	
	//Zwraca string wpisany w konkretnym polu tytulu kategorii o konkretnym indeksie
	private String getStringFromEditText(int indeks) {
		EditText et;
	    RelativeLayout kontenerWierszaListy = (RelativeLayout) listaPolKategorii.getChildAt(indeks);
       	// Child 2 of the row layout is taken to be its EditText. indeks counts the laid-out rows,
       	// not header positions.
       	et = (EditText) kontenerWierszaListy.getChildAt(2);
        return et.getText().toString();
	}

	private void zablokujEdycje() {
		przyciskDodajNowePoleKategorii.setVisibility(View.GONE);
	    listaPolKategorii.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.widok_edycji_kategorii_action_bar, menu);
		return super.onCreateOptionsMenu(menu);		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		
		return super.onOptionsItemSelected(item);
	}
}
