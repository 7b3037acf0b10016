/*
 * Settings screen with two controls. The checkbox writes
 * ApolloWallet.ustawienia.widokDestrukcjiAktywny straight away, and WidokKategorii reads it on its
 * next resume to show or hide its wipe panel. The import button starts an ImportMoxierWalletTask
 * only while the app is linked with Dropbox; otherwise it shows an error toast.
 */
package com.branorio.apollowallet;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class WidokUstawien extends ActionBarActivity implements View.OnClickListener {
	LinearLayout mainLayout;
	CheckBox checkboxDestrukcji;
	Button przyciskImportuMoxierWallet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApolloWallet.obecnieWyswietlanaAktywnosc = this;

		getSupportActionBar().setTitle(getResources().getString(R.string.activity_title_ustawienia));
		
		LayoutInflater inflater = getLayoutInflater();
		this.mainLayout = (LinearLayout) inflater
				.inflate(R.layout.layout_ustawien, null);

		this.checkboxDestrukcji = (CheckBox) mainLayout.findViewById(R.id.layoutustawienWierszDestrukcjiCheckBox);
		this.przyciskImportuMoxierWallet = (Button) mainLayout.findViewById(R.id.layoutustawienWierszImportuZMoxierWalletPrzycisk);
		this.checkboxDestrukcji.setOnClickListener(this);
		this.przyciskImportuMoxierWallet.setOnClickListener(this);
		
		// setChecked does not fire the click listener, so showing the stored value does not write
		// it back.
		this.checkboxDestrukcji.setChecked(ApolloWallet.ustawienia.widokDestrukcjiAktywny);
		setContentView(mainLayout);
	}
	
	@Override
	public void onClick(View widok) {
		
        if (widok == this.przyciskImportuMoxierWallet) {
			if (ApolloWallet.ustawienia.powiazanoZDropboxem) {
				// The task gets this activity. A toast announces the import before the task is
				// executed.
				ImportMoxierWalletTask importer = new ImportMoxierWalletTask(this);
				ALog.d("","WidokUstawien.onClick(przyciskImportuMoxierWallet): " + this.getResources().getString(R.string.trwa_importowanie_moxier_wallet));
				ApolloWallet.showToast(this.getResources().getString(R.string.trwa_importowanie_moxier_wallet));
				importer.execute();
			}
			else
				ApolloWallet.showToast(this.getResources().getString(R.string.blad_importu_moxier_wallet));
        }
        else if(widok == this.checkboxDestrukcji)
		{
        	// By the time a CheckBox calls its click listener it has already toggled, so
        	// isChecked() gives the new state.
        	ApolloWallet.ustawienia.widokDestrukcjiAktywny = this.checkboxDestrukcji.isChecked();
        	ALog.d("", "WidokUstawien.onClick(checkboxDestrukcji): widokDestrukcjiAktywny == " + Boolean.toString(ApolloWallet.ustawienia.widokDestrukcjiAktywny) );
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.widok_ustawien_action_bar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
}
