package com.branorio.apollowallet;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

/**
 * Klasa zawierajaca watek zatrzymujacy WiFi po zdefiniowanym czasie
 */
public class DelayedWiFiBlocker extends AsyncTask<Void, Void, Void> {

	Context context; //kontekst, z ktorego zostalo wywolane zatrzymanie
	/**
	 * The 10 ms default is always replaced by the constructor argument.
	 */
	long czasDoZatrzymaniaWiFi = 10L; //czas, ktory ma uplynac zanim nastapi zatrzymanie [milisekundy]
	boolean docelowyStanWiFi = false; //stan, w ktorym ma zostac wifi
	WifiManager wifi; //singleton zapewniajacy dostep do funkcji wifi
	
	/**
	 * Konstruktor watku, przekazywane sa w nim informacje co zdefiniowane w atrybutach
	 * @param contextP
	 */
	public DelayedWiFiBlocker(Context contextP, long czasDoZatrzymaniaWiFiP, boolean docelowyStanWiFiP) {
		czasDoZatrzymaniaWiFi = czasDoZatrzymaniaWiFiP;
		context = contextP;
		// Resolved once here, so doInBackground only uses the stored manager.
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		docelowyStanWiFi = docelowyStanWiFiP;
	}
	
    @Override
    protected void onPreExecute() {
       super.onPreExecute();
    }
    
    @Override
    protected Void doInBackground(Void...arg0) {

        ALog.d("","DelayedWiFiBlocker.doInBackground(): Start metody doInBackground()");

        if(docelowyStanWiFi)
        	ALog.d("","DelayedWiFiBlocker.doInBackground(): Za " + Long.toString(czasDoZatrzymaniaWiFi) + " ms WiFi zostanie wlaczone");
        else
        	ALog.d("","DelayedWiFiBlocker.doInBackground(): Za " + Long.toString(czasDoZatrzymaniaWiFi) + " ms WiFi zostanie wylaczone");
		// The sleep runs on the background thread, so the UI is not blocked. If the sleep is
		// interrupted, setWifiEnabled is skipped and WiFi keeps its current state.
		try {
        	//Zatrzymaj watek na czas okreslony przez uzytkownika
			Thread.sleep(czasDoZatrzymaniaWiFi);
			wifi.setWifiEnabled(docelowyStanWiFi); //Ustaw stan WiFi po uplywie okreslonego przez uzytkownika czasu
		} catch (InterruptedException e) {
			//Przerwanie oczekiwania jest ignorowane
		}
 
        ALog.d("","DelayedWiFiBlocker.doInBackground(): Koniec metody doInBackground()");

		return null;
    }
    
    @Override
    protected void onPostExecute(Void arg0) {
       super.onPostExecute(arg0);
    }
}
