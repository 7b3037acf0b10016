/*
 * Runs a search screen made of a text field, a button and a list that reads from the static
 * ApolloWallet.wynikWyszukiwania list through a ListAdapterWpisy. Pressing the button plays an
 * alpha animation. Releasing it passes the field's text to ApolloWallet.szukajWpisu, then tells
 * the adapter to redraw from whatever the shared list now holds, and shows a toast if the list is
 * empty. Because the list is static, earlier results are shown again on the next visit, and
 * onResume refreshes the list. The options menu can open settings, and AdFragment loads its AdView
 * and pauses, resumes and destroys it along with the fragment's own lifecycle.
 */
package com.branorio.apollowallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;



public class WidokWyszukiwania extends ActionBarActivity implements View.OnTouchListener{
	
	Menu actionBarMenu;
	
	RelativeLayout mainLayout;
	
	EditText poleWyszukiwania;
	
	ListView listaWpisow;
	
	Button przyciskSzukaj;
	
	Animation animAlpha;
	
	boolean wyszukiwano;
	
	ListAdapterWpisy adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ALog.d("", "WidokWyszukiwania.onCreate(): Start metody");
		// Stores this activity in a static field, so other code can reach the screen that is open
		// now.
		ApolloWallet.obecnieWyswietlanaAktywnosc = this;
		// Cleared on every creation; onTouch sets it on any touch of the search button, whether
		// press or release.
		this.wyszukiwano = false;
		// Inflated with no parent so child views can be looked up and wired before setContentView
		// at the end of the method.
		mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_wyszukiwania, null);
		ALog.d("","WidokWyszukiwania.onCreate(): Zinflatowano mainLayout");
		getSupportActionBar().setTitle(getResources().getString(R.string.action_search));
		// The title is set even though the bar is hidden straight away.
		getSupportActionBar().hide();
		
		this.przyciskSzukaj = (Button) mainLayout.findViewById(R.id.layoutWyszukiwaniPrzyciskSzukaj);
		this.poleWyszukiwania = (EditText) mainLayout.findViewById(R.id.layoutWyszukiwaniaPoleWyszukiwania);
		this.listaWpisow = (ListView) mainLayout.findViewById(R.id.layoutWyszukiwaniaListaWpisow);
		this.animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alfa);
		
		// Creates an empty shared list only on first use, so the adapter never gets null; an
		// existing list is reused with its old results.
		if (ApolloWallet.wynikWyszukiwania == null){
			ApolloWallet.wynikWyszukiwania = new ArrayList<Wpis>();
		}
		this.adapter = new ListAdapterWpisy(this,ApolloWallet.wynikWyszukiwania);
		// If the layout has no list view, the adapter is still built and notified but is not
		// attached to any view.
		if (this.listaWpisow != null){
			this.listaWpisow.setAdapter(this.adapter);
		} else {
			ALog.d("", "WidokWyszukiwania.onCreate(): this.listaWpisow == null.");
		}
		this.adapter.notifyDataSetChanged();
		
		// A touch listener is used instead of a click listener so that press and release can be
		// handled separately.
		this.przyciskSzukaj.setOnTouchListener(this);
		
		this.setContentView(mainLayout);
		ALog.d("","WidokWyszukiwania.onCreate(): Koniec metody");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ALog.d("", "WidokWyszukiwania.onResume(): Start metody");
		// Redraws from the shared list, which may have changed while this screen was in the
		// background.
		this.adapter.notifyDataSetChanged();
		ALog.d("", "WidokWyszukiwania.onResume(): Koniec metody");
	}
	
	@Override
	protected void onPause(){
		ALog.d("", "WidokWyszukiwania.onPause(): Start metody onPause()");
		super.onPause();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		ALog.d("", "WidokWyszukiwania.onStop(): Start metody onStop()");
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on any other view return false and are left to that view's own handling.
		if (v == this.przyciskSzukaj){
			ALog.d("","WidokWyszukiwania.onTouch(): Wcisnieto przycisk wyszukiwania.");
			wyszukiwano = true;
			// Only ACTION_DOWN and ACTION_UP are consumed; moves and cancels fall through to
			// return false, so a cancelled gesture never runs a search.
			switch (event.getAction()){
			
                case MotionEvent.ACTION_DOWN:
                	v.startAnimation(this.animAlpha);
                	return true;
                case MotionEvent.ACTION_UP:
                	ALog.d("","WidokWyszukiwania.onTouch(): Wyszukiwana fraza: " + this.poleWyszukiwania.getText().toString());
        			ApolloWallet.szukajWpisu(this.poleWyszukiwania.getText().toString());
        			this.adapter.notifyDataSetChanged();
        			// Checked after the notify call, so it reflects the count produced by this
        			// search.
        			if (this.adapter.isEmpty()){
        				ApolloWallet.showToast(getResources().getString(R.string.nie_znaleziono_wpisow));
        			}
        			return true;
			}
		}
		
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses the category screen's menu resource and keeps a reference to the inflated menu.
		getMenuInflater().inflate(R.menu.widok_kategorii_action_bar, menu);
		this.actionBarMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Only settings does anything. The other known items are consumed with no effect, and
		// unknown ids go to the superclass.
		switch (item.getItemId()){
        	case R.id.action_settings:
        		this.wlaczUstawienia();
        		break;
        	case R.id.action_dodaj_kategorie:
        		break;
        	case R.id.action_sync:
        		break;
        	case R.id.action_search:
        		break;
        	default:
        		return super.onOptionsItemSelected(item);
		}
        
        return true;
	}
	
	private void wlaczUstawienia() {
		Intent widok = new Intent(this,WidokUstawien.class);
		startActivity(widok);
	}
	
	/**
	 * Inflates the same ad layout as AdFragment but never loads an ad into it.
	 */
	public static class PlaceholderFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = 
					inflater.inflate(R.layout.fragment_ad, container,
							false);
	
			return rootView;
		}
	}
	
	public static class AdFragment extends Fragment {

		private AdView mAdView;

		public AdFragment() {
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			ALog.d("", "WidokWyszukiwania.AdFragment.onActivityCreated(): Start metody onActivityCreated().");
			super.onActivityCreated(savedInstanceState);

			// getView works here because onCreateView has already returned the inflated layout
			// before onActivityCreated runs.
			mAdView = (AdView) getView().findViewById(R.id.adView);

			if (mAdView == null){
				ALog.w("", "WidokWyszukiwania.AdFragment.onActivityCreated(): mAdView == null");
			}

			// The emulator is registered as a test device, so ads requested from it are served as
			// test ads.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

			mAdView.loadAd(adRequest);
			ALog.d("", "WidokWyszukiwania.AdFragment.onActivityCreated(): Reklama powinna byc zaladowana.");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ALog.d("", "WidokWyszukiwania.AdFragment.onCreateView(): Start metody.");
			return inflater.inflate(R.layout.fragment_ad, container, false);
		}

		@Override
		public void onPause() {
			ALog.d("", "WidokWyszukiwania.AdFragment.onPause(): Start metody.");
			// The null guards in pause, resume and destroy cover a layout that has no adView.
			if (mAdView != null) {
				mAdView.pause();
			}
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();
			ALog.d("", "WidokWyszukiwania.AdFragment.onResume(): Start metody.");
			if (mAdView != null) {
				mAdView.resume();
			}
		}

		@Override
		public void onDestroy() {
			ALog.d("", "WidokWyszukiwania.AdFragment.onDestroy(): Start metody.");
			if (mAdView != null) {
				mAdView.destroy();
			}
			super.onDestroy();
		}
	}
	
}
