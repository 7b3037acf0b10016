/*
 * Lets the user pick an icon from a grid built in rows of five out of
 * ApolloWallet.identyfikatoryIkon. Each button's view id is set to its drawable resource id. When
 * a button is released, that id goes to the category being edited, or to tempIkonaKategorii when
 * there is none, and the screen closes. If the ids are not loaded yet on resume, an IkonyTask is
 * started instead of building the grid.
 */
package com.branorio.apollowallet;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class WidokWyboruIkony extends ActionBarActivity implements View.OnTouchListener {
	LinearLayout mainLayout;
	LinearLayout listaIkon;
	/**
	 * Static, so every instance shares it; it is overwritten with the array length on each
	 * populujListeIkon call.
	 */
	static int liczbaIkon;
	
	Animation animTranslate, animRotate, animScale, animAlpha;
	
	ArrayList<View> ikony;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    getSupportActionBar().setTitle(getResources().getString(R.string.activity_title_wybor_ikony));
		// The title is set, but the action bar is then hidden, so it does not show.
		getSupportActionBar().hide();
		ApolloWallet.obecnieWyswietlanaAktywnosc = this;


		this.animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
		this.animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alfa);
		this.animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
		this.animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		
		
		LayoutInflater inflater = getLayoutInflater();
		this.mainLayout = (LinearLayout) inflater
				.inflate(R.layout.layout_wyboru_ikony, null);

		listaIkon = (LinearLayout) this.mainLayout.findViewById(R.id.layoutwyboruikonyListaIkon);
		// Vertical, so each row container goes below the one before it.
		listaIkon.setOrientation(LinearLayout.VERTICAL);

		
		setContentView(mainLayout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (ApolloWallet.identyfikatoryIkon != null)
			this.populujListeIkon();
		else
		{
			ALog.w("" ,"WidokWyboruIkony.onResume(): ApolloWallet.identyfikatoryIkon == null" );
			// The grid is not built on this path; the task is given this activity.
			IkonyTask pobieranie = new IkonyTask(this);
			pobieranie.execute();
		}
		
	}
	
	@Override
	public boolean onTouch(View widok, MotionEvent event) {

		// ACTION_DOWN returns true so the button also receives ACTION_UP. Other actions return
		// false.
		boolean wykonywaniePrzyciskuZakonczone = true;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			widok.startAnimation(this.animAlpha);
			break;
		}
		case MotionEvent.ACTION_UP: {
			
			// The view id was set to the drawable resource id in populujListeIkon, so the stored
			// value is the drawable itself.
			if(ApolloWallet.obecnieEdytowanaKategoria != null)
				ApolloWallet.obecnieEdytowanaKategoria.setIkona(widok.getId());
			else
				ApolloWallet.tempIkonaKategorii = widok.getId();

			ALog.d("", "WidokWyboruIkony.onClick(): wybrano ikone o identyfikatorze rownym " + Integer.toString(widok.getId()) + " i nazwie ");
			this.finish();
			break;
		}
		default:
			wykonywaniePrzyciskuZakonczone = false;
		}
		
		return wykonywaniePrzyciskuZakonczone;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.widok_wyboru_ikony_action_bar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	
	public void populujListeIkon()
	{
		// Example: 12 ids give three rows holding 5, 5 and 2 icons. 0 ids give no rows.
		// Rows from an earlier call, as before a pause and resume, are replaced.
		listaIkon.removeAllViews();
		liczbaIkon = ApolloWallet.identyfikatoryIkon.length;
		
		int iterator = 0;

		// One params object is shared by every button, with margins of 6 pixels on each side.
		LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
		parameters.leftMargin = 6;
		parameters.rightMargin = 6;
		parameters.topMargin = 6;
		parameters.bottomMargin = 6;
		
		// Ikony ukladane sa w przewijanych poziomo wierszach po 5 sztuk
		while(iterator < liczbaIkon)
		{
			LinearLayout kontenerWiersza = new LinearLayout(this);
			kontenerWiersza.setOrientation(LinearLayout.HORIZONTAL);
			
			// Each row sits in a horizontal scroll view, so a row wider than the screen can be
			// scrolled sideways.
			HorizontalScrollView scrollViewWiersza = new HorizontalScrollView(this);
			kontenerWiersza.addView(scrollViewWiersza);

			LinearLayout wierszWpisu = new LinearLayout(this);
			wierszWpisu.setOrientation(LinearLayout.HORIZONTAL);
			scrollViewWiersza.addView(wierszWpisu);
			
			// i counts up to five within a row, while iterator carries on across rows and ends
			// both loops at the end of the array.
			for(int i = 0 ; i < 5 && iterator < liczbaIkon ; ++i, ++iterator)
			{
				ImageButton ikona = new ImageButton(this);
				ikona.setImageDrawable(getResources().getDrawable(ApolloWallet.identyfikatoryIkon[iterator]));
				ikona.setId(ApolloWallet.identyfikatoryIkon[iterator]);
				// The minimum width and height both come from ApolloWallet.pxToDpi(64).
				ikona.setMinimumHeight(ApolloWallet.pxToDpi(64));
				ikona.setMinimumWidth(ApolloWallet.pxToDpi(64));
				ikona.setLayoutParams(parameters);
				ikona.setOnTouchListener(this);
				wierszWpisu.addView(ikona);
			}
			listaIkon.addView(kontenerWiersza);
		}
	}
}
