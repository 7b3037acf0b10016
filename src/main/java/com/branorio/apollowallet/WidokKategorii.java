/*
 * Shows the categories as an expandable list and opens the category editor, entry editor, search
 * and settings screens from it, passing the chosen category and entry through static fields of
 * ApolloWallet that are set just before each screen is started. Each resume starts an asynchronous
 * Dropbox sync and refreshes the list, and each pause calls ApolloWallet.przygotujNaSmierc. A
 * two-step touch sequence on the wipe panel clears the database. The sync spinner is an ImageView
 * swapped in as the action view of the sync menu item. It relies on actionBarMenu, which is only
 * set once onCreateOptionsMenu has run.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WidokKategorii extends ActionBarActivity implements
		View.OnTouchListener, View.OnClickListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, AdapterView.OnItemLongClickListener {


	ExpandableListView listaRozwijana;
	Button przyciskDestrukcji, przyciskDestrukcjiTak, przyciskDestrukcjiNie;
	ImageView przyciskSynchronizacji;
	LinearLayout widokDestrukcji;
	Menu actionBarMenu;
	MenuItem przyciskSynchronizacjiMenuItem;

	Animation animTranslate, animRotate, animScale, animAlpha;
	RelativeLayout mainLayout;
	private boolean pobranoBazeDanychZDropboxa = false;

	private volatile boolean trwaPobieranieBazyDanychZDropboxa = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ALog.d("", "WidokKategorii.onCreate(): Start metody");

		// Records this activity in the shared state, replacing whichever activity set it before.
		ApolloWallet.obecnieWyswietlanaAktywnosc = this;

		LayoutInflater inflater = getLayoutInflater();
		mainLayout = (RelativeLayout) inflater.inflate(
				R.layout.layout_listy_kategorii, null);
		ALog.d("", "WidokKategorii.onCreate(): Zinflatowano mainLayout");

		this.widokDestrukcji = (LinearLayout) mainLayout
				.findViewById(R.id.layoutDestrukcji);
		this.przyciskDestrukcji = (Button) mainLayout
				.findViewById(R.id.layoutDestrukcjiPrzyciskInicjuj);
		this.przyciskDestrukcjiTak = (Button) mainLayout
				.findViewById(R.id.layoutDestrukcjiPrzyciskTAK);
		this.przyciskDestrukcjiNie = (Button) mainLayout
				.findViewById(R.id.layoutDestrukcjiPrzyciskNIE);

		// Inflated on its own, outside mainLayout, so startSyncAnimation can attach it to the sync
		// menu item as its action view.
		przyciskSynchronizacji = (ImageView) inflater.inflate(
				R.layout.sync_menu_item_animated, null);

		this.animTranslate = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate);
		this.animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alfa);
		this.animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		this.animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);

		this.listaRozwijana = (ExpandableListView) mainLayout
				.findViewById(R.id.layoutlistykategoriiExpandableListView);
		// A new adapter over the shared category list is built on every create and kept in a
		// static field; the rest of this class reads the adapter back from there for lookups and
		// refreshes.
		ApolloWallet.listAdapterWidokuKategorii = new ExpandableListAdapterKategorie(this,
				ApolloWallet.kategorie);
		listaRozwijana.setAdapter(ApolloWallet.listAdapterWidokuKategorii);
		listaRozwijana.setDividerHeight(0);
		listaRozwijana.setOnChildClickListener(this);
		// No group click listener is registered, so tapping a group header gets the list's default
		// expand and collapse.
		listaRozwijana.setOnItemLongClickListener(this);

		// The wipe buttons use touch listeners rather than click listeners, so their whole
		// behaviour is in onTouch and onClick stays empty.
		this.przyciskDestrukcji.setOnTouchListener(this);
		this.przyciskDestrukcjiNie.setOnTouchListener(this);
		this.przyciskDestrukcjiTak.setOnTouchListener(this);

		setContentView(mainLayout);
		ALog.d("", "WidokKategorii.onCreate(): Ustawiono mainLayout.");

		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		ALog.d("", "WidokKategorii.onResume(): Start metody");

		// Runs on every resume, and passes true as the last flag; the sync menu action makes the
		// same call with false.
		ApolloWallet.managerDropboxa.synchronizujApolloWalletAsynchronicznie(this,
				mainLayout, ApolloWallet.sciezkaPlikuBazyDanychDropbox,
				ApolloWallet.nazwaPlikuBazyDanych,
				ApolloWallet.sciezkaPlikuBazyDanych,
				ApolloWallet.nazwaPlikuBazyDanych, true);
		ApolloWallet.managerDropboxa.sfinalizujAutentyfikacjeDropboxa();

		ApolloWallet.listAdapterWidokuKategorii.notifyDataSetChanged();
		// The panel's visibility follows a setting that WidokUstawien changes, and it is read
		// again on each resume so a change made there shows on return.
		if (!ApolloWallet.ustawienia.widokDestrukcjiAktywny)
			this.widokDestrukcji.setVisibility(View.GONE);
		else
			this.widokDestrukcji.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The list is refreshed a second time here, after the whole resume sequence has finished.
		ApolloWallet.listAdapterWidokuKategorii.notifyDataSetChanged();

	}

	/**
	 * ACTION_DOWN returns true so the button goes on receiving the gesture and gets its ACTION_UP.
	 * Other actions, such as a move or cancel, fall out of the switch and return false, as do
	 * touches on any other view.
	 */
	@Override
	public boolean onTouch(View widok, MotionEvent event) {

		if (widok == przyciskDestrukcji) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				widok.startAnimation(this.animScale);
				return true;
			}
			case MotionEvent.ACTION_UP: {
				// Each release on the main wipe button toggles between two states. If the yes and
				// no buttons are hidden, they are shown and the text changes to the confirmation
				// prompt; if they are visible, they are hidden again and the question text comes
				// back.
				if (przyciskDestrukcjiNie.getVisibility() == View.GONE
						|| przyciskDestrukcjiNie.getVisibility() == View.INVISIBLE) {
					przyciskDestrukcji.setText(getResources().getString(
							R.string.destrukcja_potwierdzenie));
					przyciskDestrukcjiNie.setVisibility(View.VISIBLE);
					przyciskDestrukcjiTak.setVisibility(View.VISIBLE);
					mainLayout.invalidate();
				} else {
					przyciskDestrukcji.setText(getResources().getString(
							R.string.destrukcja_pytanie));
					przyciskDestrukcjiNie.setVisibility(View.INVISIBLE);
					przyciskDestrukcjiTak.setVisibility(View.INVISIBLE);
					mainLayout.invalidate();
				}
				return true;
			}
			}
		} else if (widok == przyciskDestrukcjiTak) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				widok.startAnimation(animAlpha);
				return true;
			}
			case MotionEvent.ACTION_UP: {
				przyciskDestrukcji.setText(getResources().getString(
						R.string.destrukcja_pytanie));
				przyciskDestrukcjiNie.setVisibility(View.INVISIBLE);
				przyciskDestrukcjiTak.setVisibility(View.INVISIBLE);

				// Only a release on the yes button clears the data. The list is then refreshed,
				// the same przygotujNaSmierc call used in onPause is made, and a toast reports
				// that the wipe is done.
				ApolloWallet.wyczyscBazeDanych();
				ApolloWallet.listAdapterWidokuKategorii.notifyDataSetChanged();
				mainLayout.invalidate();
				ApolloWallet.przygotujNaSmierc(this, mainLayout);
				ApolloWallet.showToast(getResources().getString(
						R.string.destrukcja_zakonczona));
				return true;
			}
			}
		} else if (widok == przyciskDestrukcjiNie) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				widok.startAnimation(animAlpha);
				return true;
			}
			case MotionEvent.ACTION_UP: {
				przyciskDestrukcji.setText(getResources().getString(
						R.string.destrukcja_pytanie));
				przyciskDestrukcjiNie.setVisibility(View.INVISIBLE);
				przyciskDestrukcjiTak.setVisibility(View.INVISIBLE);
				mainLayout.invalidate();
				return true;
			}
			}
		}
		return false;
	}

	@Override
	public void onClick(View widok) {

	}

	/**
	 * Returning false leaves group clicks to the list, but this listener is not registered with
	 * listaRozwijana.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View view,
			int groupPosition, long id) {

		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {

		// The list gives a flat position, which counts the rows of expanded groups too. The
		// category is the group of that row, also when an entry row is held.
		ApolloWallet.obecnieEdytowanaKategoria = (Kategoria) ApolloWallet.listAdapterWidokuKategorii
				.getGroup(ExpandableListView.getPackedPositionGroup(listaRozwijana.getExpandableListPosition(position)));

		Intent widok = new Intent(this, WidokEdycjiKategorii.class);

		startActivity(widok);

		// Consumed, so the normal click does not follow the long press.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {

		// Both the group's category and the tapped entry are stored in the shared fields before
		// the entry editor is started.
		ApolloWallet.obecnieEdytowanaKategoria = (Kategoria) ApolloWallet.listAdapterWidokuKategorii
				.getGroup(groupPosition);
		ApolloWallet.obecnieEdytowanyWpis = (Wpis) ApolloWallet.listAdapterWidokuKategorii
				.getChild(groupPosition, childPosition);

		Intent widok = new Intent(this, WidokEdycjiWpisu.class);

		startActivity(widok);

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_LINK_TO_DBX is handled here, and Dropbox authentication is finished only on
		// RESULT_OK. A non-OK result for it is dropped. Every other code goes to the
		// superclass.
		if (requestCode == ManagerDropboxaCore.REQUEST_LINK_TO_DBX) {
			if (resultCode == RESULT_OK) {
				ApolloWallet.managerDropboxa.sfinalizujAutentyfikacjeDropboxa();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {

		ALog.d("", "WidokKategorii.onPause(): Start metody onPause()");
		// Called before super.onPause().
		ApolloWallet.przygotujNaSmierc(this, mainLayout);

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ALog.d("", "WidokKategorii.onCreateOptionsMenu(): Start metody onCreateOptionsMenu()");

		// The menu is saved so that startSyncAnimation and endSyncAnimation can find the sync item
		// later.
		getMenuInflater().inflate(R.menu.widok_kategorii_action_bar, menu);
		this.actionBarMenu = menu;
		if (this.actionBarMenu != null) {
			// A sync started in onResume may still be running when the menu is first built, so the
			// spinner is started here as well; startSyncAnimation alone would skip it while
			// actionBarMenu is still null.
			if (ApolloWallet.managerDropboxa.getTrwaSynchronizacja())
			{
				MenuItem przyciskSynchronizacji = menu.findItem(R.id.action_sync);
				this.startSyncAnimation(przyciskSynchronizacji);
			}
		} else
			ALog.w("",
					"WidokKategorii.onCreateOptionsMenu(): this.actionBarMenu == null");

		ALog.d("", "WidokKategorii.onCreateOptionsMenu(): Koniec metody onCreateOptionsMenu()");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		final int id = item.getItemId();

		// The four known items count as handled; any other id returns whatever the superclass
		// decides.
		boolean wykonywaniePrzyciskuZakonczone = true;

		switch (id) {
		case R.id.action_sync: {
			animRotate.setRepeatCount(Animation.INFINITE);
			this.synchronizuj();
			break;
		}
		case R.id.action_dodaj_kategorie: {
			this.dodajKategorie();
			break;
		}
		case R.id.action_search: {
			this.szukaj();
			break;
		}
		case R.id.action_settings: {
			wlaczUstawienia();
			break;
		}
		default: {
			wykonywaniePrzyciskuZakonczone = super.onOptionsItemSelected(item);
			break;
		}
		}
		return wykonywaniePrzyciskuZakonczone;
	}

	private void synchronizuj() {
		ALog.d("",
				" WidokKategorii.synchronizuj(przyciskSynchronizacji): Start metody synchronizuj(przyciskSynchronizacji).");
		// Unlike the call in onResume, this one first sets czyWiazacZDropboxem to true and passes
		// false as the last flag.
		ApolloWallet.ustawienia.czyWiazacZDropboxem = true;
		ApolloWallet.managerDropboxa.synchronizujApolloWalletAsynchronicznie(this,
				mainLayout, ApolloWallet.sciezkaPlikuBazyDanychDropbox,
				ApolloWallet.nazwaPlikuBazyDanych,
				ApolloWallet.sciezkaPlikuBazyDanych,
				ApolloWallet.nazwaPlikuBazyDanych, false);
		ALog.d("",
				" WidokKategorii.synchronizuj(przyciskSynchronizacji): Koniec metody synchronizuj(przyciskSynchronizacji).");
	}

	private void wlaczUstawienia() {
		Intent widok = new Intent(this, WidokUstawien.class);
		startActivity(widok);
	}

	private void dodajKategorie() {
		// Clearing the shared category opens the editor with no category set; WidokWyboruIkony
		// then stores the chosen icon in tempIkonaKategorii rather than on a category.
		ApolloWallet.obecnieEdytowanaKategoria = null;
		Intent widok = new Intent(this, WidokEdycjiKategorii.class);
		startActivity(widok);
	}

	/**
	 * Does nothing, apart from logging, while the settings say the app is not linked with Dropbox
	 * or before the menu exists. Otherwise it looks up the sync item on first use and caches it.
	 * It then sets the rotation to repeat without end and puts the rotating ImageView in place of
	 * the item's normal icon.
	 */
	public void startSyncAnimation(MenuItem item) {
		ALog.d("",
				"WidokKategorii.startSyncAnimation(): Start metody startSyncAnimation().");
		if (!ApolloWallet.ustawienia.powiazanoZDropboxem) {
			ALog.d("",
					"WidokKategorii.startSyncAnimation(): Brak powiazania z Dropboxem.");
			ALog.d("",
					"WidokKategorii.startSyncAnimation(): Koniec metody startSyncAnimation().");
			return;
		}

		if (this.actionBarMenu != null) {
			if (przyciskSynchronizacjiMenuItem == null)
				przyciskSynchronizacjiMenuItem = this.actionBarMenu
						.findItem(R.id.action_sync);

			animRotate.setRepeatCount(Animation.INFINITE);
			przyciskSynchronizacji.startAnimation(animRotate);

			przyciskSynchronizacjiMenuItem.setActionView(przyciskSynchronizacji);

		} else
			ALog.d("",
					"WidokKategorii.startSyncAnimation(): this.actionBarMenu == null.");
		ALog.d("",
				"WidokKategorii.startSyncAnimation(): Koniec metody startSyncAnimation().");
	}

	/**
	 * Requires onCreateOptionsMenu to have run, because actionBarMenu is used without a null
	 * check. It stops the action view's animation and removes the view so the item shows its
	 * normal icon again. If no action view is set, it only logs.
	 */
	public void endSyncAnimation() {
		ALog.d("",
				"WidokKategorii.endSyncAnimation(): Start metody endSyncAnimation().");
		MenuItem przyciskSynchronizacjiMenu = this.actionBarMenu
				.findItem(R.id.action_sync);
		if (przyciskSynchronizacjiMenu.getActionView() != null) {
			przyciskSynchronizacjiMenu.getActionView().clearAnimation();
			przyciskSynchronizacjiMenu.setActionView(null);
			ALog.d("", "WidokKategorii.endSyncAnimation(): Animacja wylaczona.");
		} else
			ALog.d("",
					"WidokKategorii.endSyncAnimation(): przyciskSynchronizacjiMenu.getActionView() == null");
		ALog.d("",
				"WidokKategorii.endSyncAnimation(): Koniec metody endSyncAnimation().");
	}

	private void szukaj() {
		Intent i = new Intent(this, WidokWyszukiwania.class);
		startActivity(i);
	}

	/**
	 * Inflates the ad layout but loads no ad into it.
	 */
	public static class PlaceholderFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.fragment_ad, container, false);
			return rootView;
		}
	}
	
	/**
	 * Loads an ad into the adView of its layout once the activity is created. It passes pause,
	 * resume and destroy on to that view, each time only if the view was found.
	 */
	public static class AdFragment extends Fragment {

	  private AdView mAdView;

	  @Override
	  public void onActivityCreated(Bundle bundle) {
		  ALog.d("", "WidokKategorii.AdFragment.onActivityCreated(): Start metody onActivityCreated().");
	    super.onActivityCreated(bundle);

	    mAdView = (AdView) getView().findViewById(R.id.adView);
	    if (mAdView == null)
	    	ALog.w("", "WidokKategorii.AdFragment.onActivityCreated(): mAdView == null");
	    // The request marks the emulator as a test device.
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .build();

	    mAdView.loadAd(adRequest);
	    
	    ALog.d("", "WidokKategorii.AdFragment.onActivityCreated(): Reklama powinna byc zaladowana.");
	  }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
		  ALog.d("", "WidokKategorii.AdFragment.onCreateView(): Start metody.");
	    return inflater.inflate(R.layout.fragment_ad, container, false);
	  }

	  @Override
	  public void onPause() {
		  ALog.d("", "WidokKategorii.AdFragment.onPause(): Start metody.");
	    if (mAdView != null) {
	      mAdView.pause();
	    }
	    super.onPause();
	  }

	  @Override
	  public void onResume() {
	    super.onResume();
	    ALog.d("", "WidokKategorii.AdFragment.onResume(): Start metody.");
	    if (mAdView != null) {
	      mAdView.resume();
	    }
	  }

	  @Override
	  public void onDestroy() {
		  ALog.d("", "WidokKategorii.AdFragment.onDestroy(): Start metody.");
	    if (mAdView != null) {
	      mAdView.destroy();
	    }
	    super.onDestroy();
	  }
	}

}
