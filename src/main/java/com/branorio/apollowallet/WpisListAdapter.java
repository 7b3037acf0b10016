/*
 * Builds one list row per header, showing the header beside an EditText filled from the value at
 * the same index. Each row has a copy button that sends the field's current text to the clipboard
 * through ApolloWallet and shows a toast. The row count comes only from naglowki, so a non-empty
 * wartosciPol must have at least as many items. The row whose field last gained focus is stored in
 * obecnieEdytowanyWiersz.
 */
package com.branorio.apollowallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;


public class WpisListAdapter extends ArrayAdapter {
  
	Context context;
	ArrayList<String> naglowki;
	ArrayList<String> wartosciPol;
	
	int obecnieEdytowanyWiersz=0;

	public WpisListAdapter(Context contextP, ArrayList<String> naglowkiP, ArrayList<String> wartosciPolP) {
		// No backing array is passed to the superclass; getCount and getView supply the rows
		// instead.
		super(contextP, R.layout.wiersz_pola_wpisu);
		context = contextP;
		naglowki = naglowkiP;
		wartosciPol = wartosciPolP;
	}

	/**
	 * A fresh row is inflated on every call and convertView is ignored.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout rowView = (RelativeLayout) inflater.inflate(R.layout.wiersz_pola_wpisu, parent,
				false);

		TextView tytulPola = (TextView) rowView
				.findViewById(R.id.wierszpolawpisuTytulPola);
		final EditText wartoscPola = (EditText) rowView
				.findViewById(R.id.wierszpolawpisuWartoscPola);
		ImageButton przyciskKopiowania = (ImageButton) rowView.findViewById(R.id.wierszpolawpisuPrzyciskKopiowania);
		
	    // A final copy is needed because the anonymous focus listener captures it.
	    final int pos = position;
		tytulPola.setText(naglowki.get(position));
		// A null or empty value list gives blank fields. A non-empty list shorter than naglowki
		// throws IndexOutOfBoundsException for the missing positions.
		if (wartosciPol != null){
			if (!wartosciPol.isEmpty()){
				wartoscPola.setText(wartosciPol.get(position));
			} else {
				wartoscPola.setText("");
			}
		} else {
			wartoscPola.setText("");
		}
		
		
		wartoscPola.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	obecnieEdytowanyWiersz = pos;
		        	v.requestFocus();
		        }
		    }
		});
		
		
		przyciskKopiowania.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View view) {
			 // Reads the field's current text, so text typed but not yet stored anywhere is copied
			 // too.
			 String kopiowany = wartoscPola.getText().toString();
		     ApolloWallet.skopiujDoSchowka(kopiowany);
		     ApolloWallet.showToast(context.getResources().getString(R.string.skopiowano));
		   }
		});
		

		return rowView;
	}
	
	public int getCount() {
		return naglowki.size();
	}
	
	
	@Override
	public String toString(){
		// With 2 headers and 2 values this gives two count lines and then one "Wiersz i: header
		// value" line per row; wartosciPol must not be null.
		String wynik = "Wpis posiada ";
		wynik = wynik + Integer.toString(naglowki.size()) + " naglowkow.\n";
		wynik = wynik + "Wpis posiada " + Integer.toString(wartosciPol.size()) + " pol.\n";
		
		for (int i=0;i<naglowki.size();i++){
			wynik=wynik + "Wiersz " + Integer.toString(i) + ": " + naglowki.get(i) + "    " + wartosciPol.get(i) + "\n";
		}

		return wynik;
	}
}
