/*
 * Keeps the app's database file in step with a copy in a Dropbox folder through the Dropbox SDK.
 * It covers linking the account, storing the token, and uploading, downloading and deleting files.
 * Uploads go to a temporary remote name and are moved onto the target only after the server
 * reports the expected size; downloads go to a local temporary file that is renamed only after the
 * same size check. Devices coordinate through a lock file holding a device id and a millisecond
 * timestamp, which counts as expired after three minutes. A sync, run by DownloadUploadTask in the
 * background, waits for the lock, takes it, merges the downloaded categories with the local ones
 * through ApolloWallet, uploads the result, releases the lock and repeats once if another sync was
 * requested meanwhile. Progress and outcome flags are static, so all instances and tasks share
 * them, and onPostExecute reads them on the UI thread to choose a toast or prompt.
 */
package com.branorio.apollowallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Only the session, the API object and the crypter belong to an instance; every flag, the context
 * and the lock folder are static and shared by all instances.
 */
public class ManagerDropboxaCore {
	
	Crypter crypter;

    /**
     * SharedPreferences file and keys for the saved token: ACCESS_KEY holds either the literal
     * marker "oauth2:" or an OAuth 1 key, and ACCESS_SECRET holds the matching OAuth 2 token or
     * OAuth 1 secret.
     */
    private static final String ACCOUNT_PREFS_NAME = "prefs";
    private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
    private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";

    private static final boolean USE_OAUTH1 = false;
    
    public static final int REQUEST_LINK_TO_DBX = 0;
    
    /**
     * Built by inicjalizujDropboxa. dropboxApi wraps sesjaDropboxa, so a token loaded into the
     * session or finished on it applies to every API call made through it.
     */
    DropboxAPI<AndroidAuthSession> dropboxApi;
    AndroidAuthSession sesjaDropboxa;
    
    /**
     * Three minutes: 60 * 3 * 1000 = 180000 ms. sprawdzCzyDropboxJestZablokowany deletes and
     * ignores a lock file older than this.
     */
    private static final long maksymalnyCzasBlokowaniaDropboxa = 60*3*1000; // w ms.
    
    /**
     * One name serves as both the local temporary download file and the remote temporary upload
     * file in whichever folder a transfer targets, so every upload into one Dropbox folder, lock
     * writes included, passes through this same remote name.
     */
    private static final String nazwaPlikuTymczasowego = "ApolloWalletTempFile";
    
    private static final String nazwaPlikuBlokady = "mightyBlock";
    /**
     * Dropbox folder that holds the lock file. It is static, so the folder given to the most
     * recent constructor applies to every instance.
     */
    private static String sciezkaPlikuBlokady;
    
    /**
     * A sync that finds the account not linked sets this. The task's onPostExecute reads it
     * afterwards to prompt the user, then clears it.
     */
    private static boolean czyPytacODropboxa = false;
    
    /**
     * When true, onPostExecute skips the linking prompt. Every sync task resets it to false at its
     * end, so a value passed to synchronizujApolloWalletAsynchronicznie covers one sync only.
     */
    private static boolean totalnieNiePytajODropboxa = false;
    
    private static boolean czyPytacOUsuniecieBazyDanych = false;
    private static boolean usunLokalnaBazeDanych = false;
    
    /**
     * trwaWysylanie and trwaPobieranie are set in onPreExecute and cleared in onPostExecute of the
     * matching task mode. trwaSynchronizacja is set and cleared inside synchronizujApolloWallet
     * and turns a second call made during a run into a deferred request.
     */
    private static boolean trwaWysylanie = false;
    private static boolean trwaPobieranie = false;
    private static boolean trwaSynchronizacja = false;
    
    /**
     * probowanoZsynchronizowac records that a sync was requested while one was running.
     * dropboxBylZablokowany records that the last run gave up on another device's lock.
     * nieudanaSynchronizacja records that locking failed or the merged upload failed.
     * onPostExecute turns these into toasts.
     */
    private static boolean probowanoZsynchronizowac = false;
    private static boolean dropboxBylZablokowany = false;
    private static boolean nieudanaSynchronizacja = false;
    
    /**
     * Incremented on every synchronizujApolloWallet call, deferred ones included; the log lines of
     * the lock methods quote it so they can be tied to a run.
     */
    private static int licznikWywolanSynchronizujApolloWallet = 0;

	public boolean getTrwaPobieranie() {
		return trwaPobieranie;
	}

	public boolean getTrwaWysylanie() {
		return trwaWysylanie;
	}
	
	public boolean getTrwaSynchronizacja() {
		return trwaSynchronizacja;
	}
	

	public boolean getProbowanoZsynchronizowac() {
		return probowanoZsynchronizowac;
	}

	public boolean getDropboxBylZablokowany() {
		return dropboxBylZablokowany;
	}
	

	public boolean getNieudanaSynchronizacja() {
		return nieudanaSynchronizacja;
	}
	
	public int getLicznikWywolanSynchronizujApolloWallet() {
		return licznikWywolanSynchronizujApolloWallet;
	}

	public String getNazwaPlikuBlokady() {
		return nazwaPlikuBlokady;
	}

	public void setTotalnieNiePytajODropboxa(boolean totalnieNiePytajODropboxaP) {
		totalnieNiePytajODropboxa = totalnieNiePytajODropboxaP;
	}

	public String getSciezkaPlikuBlokady() {
		return sciezkaPlikuBlokady;
	}
    
    
    /**
     * Static, so setContext or a new constructor replaces the context that loadAuth, storeAuth and
     * clearKeys use for every instance.
     */
    private static Context context; 
    
    public void setContext(Context contextP){
    	context = contextP;
    }
    public static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    public static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
    public static final String blocker = ".mightyBlocker";
    
    /**
     * The context is stored before inicjalizujDropboxa because loadAuth reads SharedPreferences
     * through it. The lock folder is stored here because every lock method reads it through
     * getSciezkaPlikuBlokady.
     */
    public ManagerDropboxaCore(Context contextP, boolean totalnieNiePytajODropboxaP, String sciezkaPlikuBlokadyP, Crypter crypterP){
    	context = contextP;
    	totalnieNiePytajODropboxa = totalnieNiePytajODropboxaP;
    	sciezkaPlikuBlokady = sciezkaPlikuBlokadyP;
    	crypter = crypterP;
    	
    	this.inicjalizujDropboxa();
    }
    
    /**
     * Each call builds a fresh session from the app key pair, loads any saved token into it and
     * wraps it in a new API object. References to the previous session or API object therefore
     * stop reflecting later authentication.
     */
    public  void inicjalizujDropboxa(){
    	AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
        sesjaDropboxa = new AndroidAuthSession(appKeys);
        loadAuth();
        dropboxApi = new DropboxAPI<AndroidAuthSession>(sesjaDropboxa);
    }

    /**
     * Missing or empty values leave the session without a token, so isLinked later reports false.
     * The key picks the token type: key "oauth2:" with secret "t" sets OAuth 2 token "t"; any
     * other key is paired with the secret as an OAuth 1 token.
     */
    private void loadAuth() {
        SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        String key = prefs.getString(ACCESS_KEY_NAME, null);
        String secret = prefs.getString(ACCESS_SECRET_NAME, null);

        if (key == null || secret == null || key.length() == 0 || secret.length() == 0) return;

        if (key.equals("oauth2:")) {
            // If the key is set to "oauth2:", then we can assume the token is for OAuth 2.
        	sesjaDropboxa.setOAuth2AccessToken(secret);
        } else {
            // Still support using old OAuth 1 tokens.
        	sesjaDropboxa.setAccessTokenPair(new AccessTokenPair(key, secret));
        }
    }


    /**
     * Saves the session's token in the form loadAuth reads back. An OAuth 2 token wins and is
     * stored under the marker key; otherwise an OAuth 1 pair is stored as key and secret; with
     * neither, nothing is written. commit writes synchronously, so the token is on disk when this
     * returns.
     */
    private void storeAuth() {
        String oauth2AccessToken = sesjaDropboxa.getOAuth2AccessToken();
        if (oauth2AccessToken != null) {
            SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(ACCESS_KEY_NAME, "oauth2:");
            edit.putString(ACCESS_SECRET_NAME, oauth2AccessToken);
            edit.commit();
            return;
        }
        AccessTokenPair oauth1AccessToken = sesjaDropboxa.getAccessTokenPair();
        if (oauth1AccessToken != null) {
            SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(ACCESS_KEY_NAME, oauth1AccessToken.key);
            edit.putString(ACCESS_SECRET_NAME, oauth1AccessToken.secret);
            edit.commit();
            return;
        }
    }

    @SuppressWarnings("unused")
    private void clearKeys() {
        SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }
    
    
    /**
     * Starts the OAuth 2 flow only when the settings allow linking, using the passed context
     * rather than the static one. The token becomes usable only after
     * sfinalizujAutentyfikacjeDropboxa runs once the user returns from the authorization screen.
     */
    public void powiazZDropboxem(Context contextP){
    	ALog.d("","ManagerDropboxaCore.powiazZDropboxem(): Rozpoczeto wiazanie z Dropboxem.");
    	
    	if(ApolloWallet.ustawienia.czyWiazacZDropboxem){
	        sesjaDropboxa.startOAuth2Authentication(contextP);
    	}
    	else 
    		ALog.d("","ManagerDropboxaCore.powiazZDropboxem(): Uzytkownik nie chce Dropboxa.");
    }
    
    /**
     * Completes a successful OAuth 2 flow and saves the token through storeAuth so loadAuth finds
     * it on the next start. If authentication did not succeed nothing changes; an
     * IllegalStateException while finishing is logged and no token is saved.
     */
    public void sfinalizujAutentyfikacjeDropboxa(){
    	ALog.d("","ManagerDropboxaCore.sfinalizujAutentyfikacjeDropboxa(): Start metody sfinalizujAutentyfikacjeDropboxa()");
    	if (sesjaDropboxa.authenticationSuccessful()) {
            try {
                // Mandatory call to complete the auth
            	sesjaDropboxa.finishAuthentication();

                // Store it locally in our app for later use
                storeAuth();
            } catch (IllegalStateException e) {
                ALog.w("","ManagerDropboxaCore.sfinalizujAutentyfikacjeDropboxa(): Couldn't authenticate with Dropbox:" + e.getLocalizedMessage());
            }
        }
    	ALog.d("","ManagerDropboxaCore.sfinalizujAutentyfikacjeDropboxa(): Koniec metody sfinalizujAutentyfikacjeDropboxa()");
    }
    
    /**
     * Returns true only when the settings allow linking, the API and session both exist and the
     * session holds a token. Only in that inner case is the result copied into
     * ApolloWallet.ustawienia.powiazanoZDropboxem; on the other paths false is returned and the
     * stored flag keeps its previous value.
     */
    public boolean sprawdzCzyPowiazanoZDropboxem(){
    	ALog.d("","DropboxManager.sprawdzCzyPowiazanoZDropboxem(): Start metody");
    	boolean wynik = false;

    	if(ApolloWallet.ustawienia.czyWiazacZDropboxem){
    		ALog.d("","DropboxManager.sprawdzCzyPowiazanoZDropboxem(): ustawienia.czywiazacZDropboxem == true");
    		if(dropboxApi != null){
    			if(sesjaDropboxa!=null){
    		    	// isLinked checks whether the session holds a token; it makes no server
    		    	// request.
    		    	wynik = sesjaDropboxa.isLinked();
					ApolloWallet.ustawienia.powiazanoZDropboxem = wynik;
    		    	if(wynik){
    		    		ALog.d("","DropboxManager.sprawdzCzyPowiazanoZDropboxem(): Istnieje powiazanie z Dropboxem.");
    		    		return wynik;
    		    	}
    		    	
    	    		ALog.d("","DropboxManager.sprawdzCzyPowiazanoZDropboxem(): Nieistnieje powiazanie z Dropboxem.");
    	    		return wynik;
    			} else ALog.d("","DropboxManager.sprawdzCzyPowiazanoZDropboxem(): this.dropboxApi.getSession() == null");
    		} else ALog.d("","DropboxManager.sprawdzCzyPowiazanoZDropboxem(): this.dropboxApi == null");
    	} else ALog.d("","DropboxManager.sprawdzCzyPowiazanoZDropboxem(): ustawienia.czywiazacZDropboxem == false");
    	ALog.d("","DropboxManager.sprawdzCzyPowiazanoZDropboxem(): Nie powiazano z Dropboxem");
    	
    	return wynik;
    }
    
    /**
     * Asks the server for the entry's metadata and returns true only for an entry that is present
     * and not marked deleted. Any exception, such as a missing path or no network, counts as
     * absent. Null arguments are only logged, and string concatenation then puts the text "null"
     * into the path.
     */
    public boolean sprawdzCzyPlikIstnieje(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie){
    	if(sciezkaPlikuWDropboxie == null || nazwaPlikuWDropboxie == null){
    		ALog.w("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje(): Nieprawidlowe parametry.");
    	}
    	
    	ALog.d("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje():  Start metody sprawdzCzyPlikIstnieje(" + sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ")");
    	
    	boolean wynik = false;
    	
    	DropboxAPI.Entry sprawdzanyPlik = null;
    	
    	try {
			// fileLimit 1 and list false fetch only this entry's own metadata, without listing a
			// folder's contents.
			sprawdzanyPlik = dropboxApi.metadata(sciezkaPlikuWDropboxie + File.separator + nazwaPlikuWDropboxie, 1, null, false, null);
		} catch (Exception e) {
			ALog.d("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje(): Wyjatek przy pobieraniu metadanych sprawdzanego pliku: " + e.toString());
		}
    	
    	if(sprawdzanyPlik != null){

    		// An entry marked deleted is the server's record of a removed file and counts as
    		// absent.
    		if(sprawdzanyPlik.isDeleted){
    			ALog.d("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje(): Koniec metody sprawdzCzyPlikIstnieje(). Entry istnieje ale plik jest wykasowany");
    		}
    		else {
    			ALog.d("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje(): Koniec metody sprawdzCzyPlikIstnieje(). Plik istnieje. ");
    			wynik = true;
    		}
    	}
    	else ALog.d("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje(): Koniec metody sprawdzCzyPlikIstnieje(). Sprawdzane Entry jest null. Plik nie istnieje. ");

    	return wynik;
    }


    /**
     * Checks existence by search rather than metadata. Any non-empty result list counts as true,
     * and entry names are not compared with the query. Only DropboxException is caught; a null or
     * empty list gives false.
     */
    public boolean sprawdzCzyPlikIstniejePoprzezWyszukiwanie(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie){
    	if(sciezkaPlikuWDropboxie == null || nazwaPlikuWDropboxie == null){
    		ALog.w("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje(): Nieprawidlowe parametry.");
    	}
    	
    	ALog.d("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje():  Start metody sprawdzCzyPlikIstnieje(" + sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ")");
    	
    	boolean wynik = false;
    	
    	List<DropboxAPI.Entry>wynikiWyszukiwania = null;
    	try {
    		wynikiWyszukiwania = dropboxApi.search(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, 0, false);
		} catch (DropboxException e) {
			ALog.w("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje(): Wyjatek przy przeszukiwaniu: " + e.toString());
		}
    	
    	if(wynikiWyszukiwania != null) {
    		if(!wynikiWyszukiwania.isEmpty()){
				wynik = true;
    		}
    		else ALog.d("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje(): Koniec metody sprawdzCzyPlikIstnieje(). Lista wyszukiwania jest pusta. ");

		}
		else ALog.d("","ManagerDropboxaCore.sprawdzCzyPlikIstnieje(): Koniec metody sprawdzCzyPlikIstnieje(). Lista wyszukiwania jest null. ");

    	return wynik;
    }
    
    /**
     * Writes the lock file unless one already exists. With umiescDaneWPlikuBlokady the content is
     * device id, comma and current time in milliseconds: id "d1" at time 5000 gives "d1,5000", the
     * form sprawdzCzyDropboxJestZablokowany parses. Otherwise the file is empty and readers fall
     * back to its server modification time. False means a lock already existed; true means none
     * was found, since the upload's own boolean is not read.
     */
    public boolean zablokujDropboxa(boolean umiescDaneWPlikuBlokady){
    	boolean wynik = true;
    	ALog.d("","DropboxManager.zablokujDropboxa() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Start metody zablokujDropboxa()");
    	
    	if(this.sprawdzCzyPlikIstnieje(this.getSciezkaPlikuBlokady(), this.getNazwaPlikuBlokady())){
    		wynik = false;
        	ALog.d("","DropboxManager.zablokujDropboxa() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody zablokujDropboxa(). Plik blokady juz istnieje.");
    	}

    	else {
    		String tmpZawartoscPlikuBlokady = "";
        	if(umiescDaneWPlikuBlokady){
        		GregorianCalendar dataBlokady = new GregorianCalendar();
    			String identyfikatorUrzadzenia = ApolloWallet.getIdentyfikatorUrzadzenia();
    			// A null id still leaves the comma, giving content like ",5000", so readers find
    			// an empty id and the timestamp after the comma.
    			if(identyfikatorUrzadzenia != null){
    				tmpZawartoscPlikuBlokady += identyfikatorUrzadzenia;
    			}
    			else ALog.w("","DropboxManager.zablokujDropboxa() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: identyfikatorUrzadzenia == null");
    			
    			tmpZawartoscPlikuBlokady += ",";
    			
    			ALog.d("","DropboxManager.zablokujDropboxa() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: indeksPrzecinka == " + Integer.toString(tmpZawartoscPlikuBlokady.length()));
    			
    			tmpZawartoscPlikuBlokady += Long.toString(dataBlokady.getTimeInMillis());
        	}
        	
        	// Overwrite is true, so wyslijPlikDoDropboxa does not repeat the existence request
        	// that was just made.
        	this.wyslijPlikDoDropboxa(this.getSciezkaPlikuBlokady(), this.getNazwaPlikuBlokady(), tmpZawartoscPlikuBlokady, true);

        	
    		ALog.d("","DropboxManager.zablokujDropboxa() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody zablokujDropboxa()");
    	}

    	return wynik;
    }

	/**
	 * Reads the platform ANDROID_ID through ApolloWallet.context rather than this class's context.
	 * The lock check compares the id stored in a lock file with this value.
	 */
	public static String getIdentyfikatorUrzadzenia(){
    	String wynik = null;
    	
    	wynik = Settings.Secure.getString(ApolloWallet.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	return wynik;
    }
    
    public boolean zablokujPlik(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, boolean raportuj){
    	return false;
    }
    
    /**
     * Deletes the lock file if it exists. Returns true when it was deleted or was not found, and
     * false when the delete threw or the API is null. The existence check counts any failed
     * request as absence, so an unreachable server also yields true.
     */
    public boolean odblokujDropboxa(){
    	boolean wynik = true;
    	ALog.d("","DropboxManager.odblokujDropboxa() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Start metody odblokujDropboxa().");
    	
    	if(this.dropboxApi != null){
    		
    		
        	if(this.sprawdzCzyPlikIstnieje(this.getSciezkaPlikuBlokady(), this.getNazwaPlikuBlokady())){
        		try {
					dropboxApi.delete(getSciezkaPlikuBlokady() + File.separator + getNazwaPlikuBlokady());
	        		ALog.d("","DropboxManager.odblokujDropboxa() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody odblokujDropboxa(). Usunieto plik blokady.");
				} catch (DropboxException e) {
					wynik = false;
		    		ALog.w("","DropboxManager.odblokujDropboxa() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody odblokujDropboxa(). Wyjatek: " + e.toString());
				}
        	}
        	else {
        		wynik = true;
        		ALog.d("","DropboxManager.odblokujDropboxa() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody odblokujDropboxa(). Plik blokady nie istnial.");
        	}
    	}
    	else {
    		wynik = false;
    		ALog.w("","DropboxManager.odblokujDropboxa() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody odblokujDropboxa(). this.dropboxApi == null");
    	}
    	
    	return wynik;
    }

    public boolean odblokujPlik(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, boolean raportuj){
    	return false;
    }
    
    /**
     * Decides whether another device holds the lock, and deletes the lock when it is this device's
     * own or has expired. With uzyjDanychWPlikuBlokady the file is downloaded and parsed as
     * id,timestamp. Empty or null content falls back to the metadata path, which ages the lock by
     * its server modification time. That path does not check the device, so any live lock counts.
     * Returns false for no lock, an expired lock or a failed metadata request.
     */
    public boolean sprawdzCzyDropboxJestZablokowany(boolean uzyjDanychWPlikuBlokady){
    	boolean wynik = false;
    	ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Start metody sprawdzCzyDropboxJestZablokowany(" + uzyjDanychWPlikuBlokady + ")");
    	
    	wynik = this.sprawdzCzyPlikIstnieje(this.getSciezkaPlikuBlokady(), this.getNazwaPlikuBlokady());
    	
    	ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Dropbox jest zablokowany == " + wynik);
    	if(wynik){
        	if(uzyjDanychWPlikuBlokady){
        		String zawartoscPlikuBlokady = pobierzPlikZDropboxa(getSciezkaPlikuBlokady(), getNazwaPlikuBlokady());
        		if(zawartoscPlikuBlokady != null){
        			if(!zawartoscPlikuBlokady.isEmpty()){
        				// The id is the text before the first comma and the timestamp the text
        				// after it: "d1,5000" gives id "d1" and time 5000. Content with no comma,
        				// or a non-numeric tail, makes substring or parseLong throw, and the
        				// exception reaches the caller.
        				int indeksPrzecinka = zawartoscPlikuBlokady.indexOf(",");
            			ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: indeksPrzecinka == " + Integer.toString(indeksPrzecinka));
        				String identyfikatorUrzadzeniaZPlikuBlokady = zawartoscPlikuBlokady.substring(0, indeksPrzecinka);
        				if(identyfikatorUrzadzeniaZPlikuBlokady != null){
        					// A lock carrying this device's id is deleted. The method then reports
        					// not locked when the delete succeeds and locked when it fails.
        					if(identyfikatorUrzadzeniaZPlikuBlokady.equals(getIdentyfikatorUrzadzenia())){
    	    					ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody sprawdzCzyDropboxJestZablokowany(). Identyfikatory urzadzen sa takie same, nalezy odblokowac Dropboxa.");
        						return !odblokujDropboxa();
        					}
        					else ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Identyfikatory urzadzen sa rozne.");
        				}
        				else ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: identyfikatorUrzadzeniaZPlikuBlokady == null.");
        					
        					
        				// Czas blokady zapisany jest za przecinkiem
        				long dataModyfikacjiPlikuBlokady = Long.parseLong(zawartoscPlikuBlokady.substring(indeksPrzecinka + 1, zawartoscPlikuBlokady.length()));
        				GregorianCalendar teraz = new GregorianCalendar();
        				
        				// Example: now 200000 and stored 10000 give an age of 190000 > 180000, so
        				// the lock has expired and is deleted and ignored. Stored 100000 gives an
        				// age of 100000, so the lock holds. A stored time in the future gives a
        				// negative age, and the lock also holds.
        				long roznicaDatWMillisekundach = teraz.getTimeInMillis() - dataModyfikacjiPlikuBlokady;
        				if(roznicaDatWMillisekundach > maksymalnyCzasBlokowaniaDropboxa){
        					ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody sprawdzCzyDropboxJestZablokowany(). Plik blokady jest stary i niewazny. Nalezy go usunac. Dropbox nie jest zablokowany.");
        					odblokujDropboxa();
        					return false;
        				}

    					ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody sprawdzCzyDropboxJestZablokowany(). Dropbox jest zablokowany.");
        				return true;
        			}
        			else {
            			ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: zawartoscPlikuBlokady == \"\". Sprawdzam blokade z pominieciem zawartosci pliku blokady.");
            			uzyjDanychWPlikuBlokady = false;
        			}
        		}
        		else {
        			ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: zawartoscPlikuBlokady == null. Sprawdzam blokade z pominieciem zawartosci pliku blokady.");
        			uzyjDanychWPlikuBlokady = false;
        		}
        	}
        	// Fallback for a lock file with no readable content: fetches the metadata again and
        	// ages the lock by the server's modification time.
        	if(!uzyjDanychWPlikuBlokady){
        		DropboxAPI.Entry plikBlokady;
				try {
					plikBlokady = dropboxApi.metadata(getSciezkaPlikuBlokady() + File.separator + getNazwaPlikuBlokady(), 1, null, false, null);
	        		if(plikBlokady.isDeleted){
	        			wynik = false;
	        			ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody sprawdzCzyDropboxJestZablokowany(). Plik blokady byl wykasowany. Dropbox nie jest zablokowany.");
	        		}
	        		else {
	        			// getDataModyfikacjiPliku makes one more metadata request. When the
	        			// modification string fails to parse it returns the current time, which
	        			// gives an age near zero and keeps the lock.
	        			GregorianCalendar dataModyfikacjiPlikuBlokady = getDataModyfikacjiPliku(this.getSciezkaPlikuBlokady(), this.getNazwaPlikuBlokady());

	        			GregorianCalendar teraz = new GregorianCalendar();
	        			
	        			long roznicaDatWMillisekundach = teraz.getTimeInMillis() - dataModyfikacjiPlikuBlokady.getTimeInMillis();
	        			if(roznicaDatWMillisekundach > maksymalnyCzasBlokowaniaDropboxa){
	        				wynik = false;
	    					ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody sprawdzCzyDropboxJestZablokowany(). Plik blokady jest stary i niewazny. Nalezy go usunac. Dropbox nie jest zablokowany.");
	    					// The result of deleting the expired lock is not read, so a failed
	    					// delete still reports not locked.
	    					odblokujDropboxa();
	    				}
	        			else {
	        				wynik = true;
	        				ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody sprawdzCzyDropboxJestZablokowany(). Dropbox jest zablokowany.");
	        			}
	        			
	    		        
	        		}
				} catch (DropboxException e) {
					// A failed metadata request counts as not locked.
					wynik = false;
					ALog.w("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody sprawdzCzyDropboxJestZablokowany(). Wyjatek przy sprawdzaniu metadanych pliku blokady: " + e.toString());
				}
        	}
        	else {
        		wynik = false;
				ALog.w("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody sprawdzCzyDropboxJestZablokowany(). Nieoczekiwana magia!");
        	}
    	}
    	else {
    		wynik = false;
    		ALog.d("","DropboxManager.sprawdzCzyDropboxJestZablokowany() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody sprawdzCzyDropboxJestZablokowany(). Plik blokady nie istnieje totez Dropbox nie jest zablokowany.");
    	}
    	
    	return wynik;
    	

    }
    
    public boolean sprawdzCzyPlikJestZablokowany(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, boolean raportuj){
    	return false;
    }
    
    /**
     * Turns an entry's modified string into a calendar, parsed as weekday, day, month name, year,
     * time and numeric zone. Returns null when no entry is found. The calendar is created at the
     * current time before the parse and overwritten only on success, so a parse failure returns
     * the current time.
     */
    public GregorianCalendar getDataModyfikacjiPliku(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie){
    	DropboxAPI.Entry plikDropboxa = getDropboxEntryFile(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie);
    	
    	GregorianCalendar dataModyfikacji = null;
    	
    	if(plikDropboxa != null){
    		dataModyfikacji = new GregorianCalendar();
    		Date dataModyfikacjiDate = null;
            // Locale.ENGLISH lets the weekday and month names parse whatever language the device
            // uses.
            SimpleDateFormat formater = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZZ", Locale.ENGLISH);
            SimpleDateFormat formater2 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss:SS ZZZZZ", Locale.ENGLISH);
    		try {
				dataModyfikacjiDate = formater.parse(plikDropboxa.modified);
			} catch (ParseException e) {
				ALog.w("","DropboxManager.getDataModyfikacjiPliku(): Wyjatek parsowania daty: " + e.toString());
			}
    		if(dataModyfikacjiDate != null){
        		dataModyfikacji.setTimeInMillis(dataModyfikacjiDate.getTime());
        		ALog.d("","DropboxManager.getDataModyfikacjiPliku(): dataModyfikacji.toString() == " + dataModyfikacji.toString());
        		ALog.d("","DropboxManager.getDataModyfikacjiPliku(): Long.toString(dataModyfikacji.getTimeInMillis()) == " + Long.toString(dataModyfikacji.getTimeInMillis()));
    		}
    	}
    	
    	
    	return dataModyfikacji;
    }
    
    /**
     * Metadata for one entry, or null when the request throws DropboxException; callers treat null
     * as not found.
     */
    public DropboxAPI.Entry getDropboxEntryFile(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie){
    	ALog.d("","ManagerDropboxaCore.getDropboxEntryFile("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + "): Start metody getDropboxEntryFile()");
    	DropboxAPI.Entry plikDropboxa = null;
		try {
			plikDropboxa = dropboxApi.metadata(sciezkaPlikuWDropboxie + File.separator + nazwaPlikuWDropboxie, 1, null, false, null);
		} catch (DropboxException e) {
			ALog.w("","DropboxManager.getDropboxEntryFile(): Wyjatek: " + e.toString());
		}
    	
    	ALog.d("","ManagerDropboxaCore.getDropboxEntryFile("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + "): Koniec metody getDropboxEntryFile()");
    	
    	return plikDropboxa;
    }
    
    /**
     * Behaves exactly like the four-argument pobierzPlikZDropboxa, including keeping the existing
     * local file when the download fails its size check.
     */
    public void pobierzBazeDanychZDropboxa(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String sciezkaPlikuNaDysku, String nazwaPlikuNaDysku){
    	ALog.d("","DropboxManager.pobierzBazeDanychZDropboxa(): Start metody pobierzBazeDanychZDropboxa");
		
    	pobierzPlikZDropboxa(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, sciezkaPlikuNaDysku, nazwaPlikuNaDysku);
		
		ALog.d("","DropboxManager.pobierzBazeDanychZDropboxa(): Koniec metody pobierzBazeDanychZDropboxa");
    }
    
    
    /**
     * Downloads into a temporary file next to the target and replaces the target only when the
     * temp file's length equals the size the server reports, so a broken transfer leaves the
     * earlier local file in place. A leftover temp file from an interrupted run is deleted first.
     * Failures are only logged; the caller receives no result.
     */
    public void pobierzPlikZDropboxa(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String sciezkaPlikuNaDysku, String nazwaPlikuNaDysku){
    	ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Start metody pobierzPlikZDropboxa()");
    	Stoper stoper = new Stoper("pobierzPlikZDropboxa");
    	stoper.start("Pobieranie pliku z Dropboxa");
    	// The temp file is in the same directory as the target, so the final renameTo moves it
    	// within one directory.
    	File plikLokalnyTemp = new File(sciezkaPlikuNaDysku + File.separator + nazwaPlikuTymczasowego);
    	File plikDocelowy = new File(sciezkaPlikuNaDysku + File.separator + nazwaPlikuNaDysku);
    	if(plikLokalnyTemp.exists()){
    		ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Tymczasowy plik lokalny istnieje, a nie powinien. Podczas poprzedniego pobierania go doszlo do zatrzymania pobierania.");
    	
        	plikLokalnyTemp.delete();
        	plikLokalnyTemp = new File(sciezkaPlikuNaDysku + File.separator + nazwaPlikuTymczasowego);
    	}
    	else {
    		ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Tymczasowy plik lokalny nie istnieje. Poprzednie pobiersnie tego pliku zakonczylo sie pomyslnie.");
        	
    	}

    	DropboxAPI.Entry entryPobieranegoPliku = this.getDropboxEntryFile(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie);
    	if(entryPobieranegoPliku != null){
        	// Expected size, taken from the metadata before the transfer starts.
        	long wielkoscPobieranegoPliku = entryPobieranegoPliku.bytes;
    		FileOutputStream outputStream;
    		try {
    			outputStream = new FileOutputStream(plikLokalnyTemp);
    		} catch (FileNotFoundException e) {
    	    	ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Koniec metody pobierzPlikZDropboxa(). Wyjatek przy tworzeniu strumienia wyjsciowego pliku: " + e.toString());
    			return;
    		}
    		try {
				dropboxApi.getFile(sciezkaPlikuWDropboxie + File.separator + nazwaPlikuWDropboxie, null, outputStream, null);
			} catch (DropboxException e) {
				// On a failed transfer the stream is closed and the partial temp file deleted. The
				// finally block then closes the stream again, and the size check below reads
				// length 0 for the deleted file.
				if(plikLokalnyTemp != null){
    		    	ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Blad przy pobieraniu. Usuwam pobrany plik." + e.toString());
    		    	if(outputStream != null){
						try {
							outputStream.close();
						} catch (IOException f) {
	    		    		ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Wyjatek przy zamykaniu strumienia wyjsciowego: " + f.toString());
						}
    		    	}
    		    	plikLokalnyTemp.delete();
    			}
    	    	ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Wyjatek przy tworzeniu DropboxFileInfo: " + e.toString());
    		} finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                     
                    } catch (IOException e) {
                    	ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Wyjatek przy zamykaniu strumienia wyjsciowego: " + e.toString());
                    }
                }	
            }
    		// Example: the server reports 4096 bytes and 4096 arrived, so the old target is
    		// deleted and the temp file renamed onto it. If only 1024 arrived, the temp file is
    		// deleted and the target is kept.
    		long wielkoscPobranegoPliku = plikLokalnyTemp.length();
    		if(wielkoscPobranegoPliku == wielkoscPobieranegoPliku){
    			ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Wielkosci pobieranego i pobranego pliku sie zgadzaja. Najwyrazniej pobieranie sie powiodlo.");

    			if(plikDocelowy.exists()){
    				ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Plik docelowy istnieje. Nalezy go usunac przed zmiana nazwy pliku tymczasowego.");
    				plikDocelowy.delete();
    			}
    			
        		plikLokalnyTemp.renameTo(plikDocelowy);
    		}
    		else {
    			ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Wielkosci pobieranego i pobranego pliku sie nie zgadzaja. Najwyrazniej pobieranie sie nie powiodlo. Usuwam plik tymczasowy.");
        		plikLokalnyTemp.delete();
    		}
        	stoper.stop();
        	
        	ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Koniec metody pobierzPlikZDropboxa()");
    	}
        	
    	
    	else {
    		ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Nie udalo sie utworzyc Entry pobieranego pliku.");
        	stoper.stop();
	        	
        	ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Koniec metody pobierzPlikZDropboxa()");
    	}

    }
    
    /**
     * Single-step download straight into the target file. Opening the stream truncates the target,
     * a failed transfer deletes it, and no size check is made.
     */
    public void pobierzPlikZDropboxaStara(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String sciezkaPlikuNaDysku, String nazwaPlikuNaDysku){
    	ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Start metody pobierzPlikZDropboxa()");
    	Stoper stoper = new Stoper("pobierzPlikZDropboxa");
    	stoper.start("Pobieranie pliku z Dropboxa");
    	File plikLokalny = new File(sciezkaPlikuNaDysku + File.separator + nazwaPlikuNaDysku);
    	FileOutputStream outputStream;
    	try {
			outputStream = new FileOutputStream(plikLokalny);
		} catch (FileNotFoundException e) {
	    	ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Koniec metody pobierzPlikZDropboxa(). Wyjatek przy tworzeniu strumienia wyjsciowego pliku: " + e.toString());
			return;
		}
    	
    	try {
			dropboxApi.getFile(sciezkaPlikuWDropboxie + File.separator + nazwaPlikuWDropboxie, null, outputStream, null);

		} catch (DropboxException e) {
			if(plikLokalny != null){
		    	ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Blad przy pobieraniu. Usuwam pobrany plik." + e.toString());
		    	if(outputStream != null){
					try {
						outputStream.close();
					} catch (IOException f) {
			    		ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Wyjatek przy zamykaniu strumienia wyjsciowego: " + f.toString());
					}
		    	}
		    	plikLokalny.delete();
			}
	    	ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Wyjatek przy tworzeniu DropboxFileInfo: " + e.toString());
		} finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                 
                } catch (IOException e) {
                	ALog.w("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Wyjatek przy zamykaniu strumienia wyjsciowego: " + e.toString());
                }
            }	
        }
    	stoper.stop();
    	
    	ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + ", " + sciezkaPlikuNaDysku + ", " + nazwaPlikuNaDysku + "): Koniec metody pobierzPlikZDropboxa()");
    	
    }
    
    /**
     * Returns a remote file's content as text. It downloads the file to "tempfile" in
     * ApolloWallet.sciezkaPlikuBazyDanych, reads it through Crypter.wczytajStringZPliku and
     * deletes the local copy. The lock check reads the lock file this way.
     */
    public String pobierzPlikZDropboxa(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie){
    	ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + "): Start metody pobierzPlikZDropboxa()");
    	Stoper stoper = new Stoper("pobierzPlikZDropboxa");
    	stoper.start("Pobieranie zawartosci pliku z Dropboxa");
    	String wynik;
    	String tempSciezka = ApolloWallet.sciezkaPlikuBazyDanych;
    	String tempNazwa = "tempfile";
    	this.pobierzPlikZDropboxa(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, tempSciezka, tempNazwa);
		wynik = Crypter.wczytajStringZPliku(tempSciezka, tempNazwa);
		File tempFile = new File(tempSciezka + File.separator + tempNazwa);
		tempFile.delete();
    	stoper.stop();
    	
    	ALog.d("","DropboxManager.pobierzPlikZDropboxa("+sciezkaPlikuWDropboxie + ", " + nazwaPlikuWDropboxie + "): Koniec metody pobierzPlikZDropboxa()");
    	return wynik;
    }


    /**
     * Synchronous delete. Any DropboxException gives false, including the server's error for a
     * path that does not exist.
     */
    public boolean usunPlik(String sciezkaUsuwanegoPliku, String nazwaUsuwanegoPliku){
    	boolean wynik = true;

    	try {
			dropboxApi.delete(sciezkaUsuwanegoPliku + File.separator + nazwaUsuwanegoPliku);
		} catch (DropboxException e) {
			wynik = false;
	    	ALog.w("","DropboxManager.usunPlik("+sciezkaUsuwanegoPliku + ", " + nazwaUsuwanegoPliku + "): Wyjatek przy usuwaniu pliku: " + e.toString());
		}
    	
    	return wynik;
    }
    
	/**
	 * Runs usunPlik on an AsyncTask and returns at once; the delete's result is discarded.
	 */
	public void usunPlikAsynchronicznie(String sciezkaUsuwanegoPliku, String nazwaUsuwanegoPliku){
		UsunAsyncTask task = new UsunAsyncTask(sciezkaUsuwanegoPliku, nazwaUsuwanegoPliku);
		task.execute();
	}
	
    /**
     * Returns true as soon as the delete is scheduled, so true does not confirm that the remote
     * file is gone.
     */
    public boolean zniszczPlikDropboxa(String sciezkaUsuwanegoPliku, String nazwaUsuwanegoPliku){
    	ALog.d("","DropboxManager.zniszczPlikDropboxa("+sciezkaUsuwanegoPliku + ", " + nazwaUsuwanegoPliku + "): Start metody zniszczPlikDropboxa().");
    	boolean wynik = true;
    	this.usunPlikAsynchronicznie(sciezkaUsuwanegoPliku, nazwaUsuwanegoPliku);
    	if(wynik)
        	ALog.d("","DropboxManager.zniszczPlikDropboxa("+sciezkaUsuwanegoPliku + ", " + nazwaUsuwanegoPliku + "): Koniec metody zniszczPlikDropboxa(). Pomyslnie zniszczono wskazany plik.");	
    	else ALog.w("","DropboxManager.zniszczPlikDropboxa("+sciezkaUsuwanegoPliku + ", " + nazwaUsuwanegoPliku + "): Koniec metody zniszczPlikDropboxa(). Nie udalo sie zniszczyc wskazanego pliku.");
    	
		return wynik;
    }

    
    /**
     * Uploads a string through a remote temp file. The bytes go to ApolloWalletTempFile in the
     * target folder; the temp entry's reported size is compared with the local byte count; any
     * existing target is deleted; the temp file is moved onto the target name. Returns false when
     * the target exists and overwriting is off, when the upload or move throws, or when the sizes
     * differ. Example: "d1,5000" is 7 bytes, so the temp entry must report 7.
     */
    public boolean wyslijPlikDoDropboxa(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String zawartoscPliku, boolean nadpiszPlikWDropboxie){
    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Start metody wyslijPlikDoDropboxa()");
    	boolean wynik = true;
    	if(nadpiszPlikWDropboxie == false && this.sprawdzCzyPlikIstnieje(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie)){
    		wynik = false;
    		ALog.w("","DropboxManager.wyslijPlikDoDropboxa(String): Wysylany plik istnieje w Dropboxie, a wybrano aby nie nadpisywac pliku. Koncze dzialanie metody.");
        	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Koniec metody wyslijPlikDoDropboxa()");
    	}
    	else {
        	Stoper stoper = new Stoper("wyslijPlikDoDropboxa(String)");
        	stoper.start("Wysylanie pliku do Dropboxa.");
        	// Remote paths are joined with File.separator, which is "/" on Android and matches
        	// Dropbox path syntax.
        	String sciezkaZNazwaDropbox = sciezkaPlikuWDropboxie + File.separator + nazwaPlikuWDropboxie;
        	String sciezkaZNazwaDropboxPlikuTymczasowego = sciezkaPlikuWDropboxie + File.separator + nazwaPlikuTymczasowego;
    		// Byte count in the platform default charset, the same encoding the stream below uses,
    		// so a multibyte character counts as more than one byte.
    		long wielkoscPlikuWysylanego = zawartoscPliku.getBytes().length;
    		ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Dlugosc wysylanego lancucha wynosi " + Long.toString(wielkoscPlikuWysylanego));
    		ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): sciezkaZNazwaDropboxPlikuTymczasowego == " + sciezkaZNazwaDropboxPlikuTymczasowego);
    		            
        	InputStream inputStream = new ByteArrayInputStream(zawartoscPliku.getBytes());
        	if(inputStream != null){
        		try {
					dropboxApi.putFileOverwrite(sciezkaZNazwaDropboxPlikuTymczasowego, inputStream, zawartoscPliku.getBytes().length ,null);
				} catch (DropboxException e) {
					// After a failed upload the remote temp file is deleted so no partial copy
					// stays in the folder. The method returns false whatever that delete returned.
					ALog.w("","DropboxManager.wyslijPlikDoDropboxa(String): Probuje usunac plik tymczasowy poniewaz wystapil wyjatek przy wysylaniu pliku tymczasowego: " + e.toString());
					// Obsluga usuwania pliku tymczasowego
					wynik = usunPlik(sciezkaPlikuWDropboxie, nazwaPlikuTymczasowego);
					stoper.stop();
			    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Koniec metody wyslijPlikDoDropboxa()");
					return false;
				}
        	}
        	
        	
        	
        	
        	// Success is decided by the server's view of the temp file, not by the upload call
        	// returning.
        	DropboxAPI.Entry plikTymczasowyWDropboxie = this.getDropboxEntryFile(sciezkaPlikuWDropboxie, nazwaPlikuTymczasowego);

        	if(plikTymczasowyWDropboxie != null){
            	long wielkoscPlikuTymczasowegoWDropboxie = plikTymczasowyWDropboxie.bytes;
            	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Wielkosc pliku tymczasowego w Dropboxie wynosi " + Long.toString(wielkoscPlikuTymczasowegoWDropboxie));

            	if(wielkoscPlikuTymczasowegoWDropboxie == wielkoscPlikuWysylanego){
                	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Wielkosci pliku tymczasowego i wysylanego lancucha znakow sie zgadzaja. Wysylanie przebieglo pomyslnie.");
                    // The move fails when something already exists at the destination, so an
                    // existing target is deleted first. Between that delete and the move, no file
                    // exists under the target name.
                    if(this.sprawdzCzyPlikIstnieje(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie)){
                    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Plik docelowy istnieje w Dropboxie. Nalezy go usunac i zamienic nazwe pliku tymczasowego na nazwe pliku docelowego.");
                    	this.usunPlik(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie);
                    }
            		try {
						dropboxApi.move(sciezkaZNazwaDropboxPlikuTymczasowego, sciezkaZNazwaDropbox);
						wynik = true;
                        stoper.stop();
                    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Koniec metody wyslijPlikDoDropboxa() Pomyslnie wyslano lancuch znakow do pliku w Dropboxie.");

					} catch (DropboxException e) {
		            	ALog.w("","DropboxManager.wyslijPlikDoDropboxa(String): Wyjatek przy zamianie nazwy pliku tymczasowego: " + e.toString());
						wynik = false;
                        stoper.stop();
                    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Koniec metody wyslijPlikDoDropboxa()");
					}

            	}
            	else{
                	ALog.w("","DropboxManager.wyslijPlikDoDropboxa(String): Wielkosci pliku tymczasowego i wysylanego lancucha znakow sie nie zgadzaja. Wysylanie nie przebieglo pomyslnie.");
					wynik = false;
                    stoper.stop();
                	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Koniec metody wyslijPlikDoDropboxa()");

            	}
        	}
        	else{
        		ALog.w("","DropboxManager.wyslijPlikDoDropboxa(String): plikTymczasowyWDropboxie == null");
        		wynik = false;
                stoper.stop();
            	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Koniec metody wyslijPlikDoDropboxa()");
        	}
    	}
    	
    	return wynik;
    }

    
    /**
     * Uploads directly to the target name, with no temp file and no size check. It overwrites when
     * asked and otherwise calls putFile with no parent revision. Returns true once the upload call
     * returns without an exception.
     */
    public boolean wyslijPlikDoDropboxaStara(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String zawartoscPliku, boolean nadpiszPlikWDropboxie){
    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Start metody wyslijPlikDoDropboxa()");
    	Stoper stoper = new Stoper("wyslijPlikDoDropboxa(String)");
    	stoper.start("Wysylanie pliku do Dropboxa.");
    	String sciezkaZNazwaDropbox = sciezkaPlikuWDropboxie + File.separator + nazwaPlikuWDropboxie;
    	
    	InputStream inputStream = new ByteArrayInputStream(zawartoscPliku.getBytes());
    	if(inputStream != null){
    		try {
    			if(nadpiszPlikWDropboxie){
    				dropboxApi.putFileOverwrite(sciezkaZNazwaDropbox, inputStream, zawartoscPliku.getBytes().length,null);
    			}
    			else
    				dropboxApi.putFile(sciezkaZNazwaDropbox, inputStream, zawartoscPliku.getBytes().length,null, null);
    			return true;
    			
    		} catch (DropboxException e) {
    			ALog.w("","DropboxManager.wyslijPlikDoDropboxa(String): Wyjatek przy wysylaniu pliku: " + e.toString());
    		}
    	}
    	
    	stoper.stop();
    	
    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Koniec metody wyslijPlikDoDropboxa()");
    	return false;
    }

    /**
     * Same temp-file upload as the string version, reading the bytes from a local file. If the
     * local file is missing it returns false without contacting the server. The expected size is
     * the file's length taken before the upload.
     */
    public boolean wyslijPlikDoDropboxa(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String sciezkaPlikuNaDysku, String nazwaPlikuNaDysku, boolean nadpiszPlikWDropboxie){
    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Start metody wyslijPlikDoDropboxa()");
    	boolean wynik = true;
    	if(nadpiszPlikWDropboxie == false && this.sprawdzCzyPlikIstnieje(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie)){
    		wynik = false;
    		ALog.w("","DropboxManager.wyslijPlikDoDropboxa(String): Wysylany plik istnieje w Dropboxie, a wybrano aby nie nadpisywac pliku. Koncze dzialanie metody.");
        	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(String): Koniec metody wyslijPlikDoDropboxa()");
    	}
    	else {
        	String sciezkaZNazwaLokalna = sciezkaPlikuNaDysku + File.separator + nazwaPlikuNaDysku;
        	File file = new File(sciezkaZNazwaLokalna);
        	if(!file.exists()){
        		wynik = false;
        		ALog.w("","DropboxManager.wyslijPlikDoDropboxa(): Lokalny plik do wyslania nie istnieje.");
        	}
        	else {
            	Stoper stoper = new Stoper("wyslijPlikDoDropboxa");
            	stoper.start("Wysylanie pliku do Dropboxa.");
            	String sciezkaZNazwaDropbox = sciezkaPlikuWDropboxie + File.separator + nazwaPlikuWDropboxie;
            	String sciezkaZNazwaDropboxPlikuTymczasowego = sciezkaPlikuWDropboxie + File.separator + nazwaPlikuTymczasowego;
            	FileInputStream inputStream = null;
        		long wielkoscPlikuWysylanego = file.length();
        		ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Dlugosc wysylanego lancucha wynosi " + Long.toString(wielkoscPlikuWysylanego));

            	try{
            		inputStream = new FileInputStream(file);
            	}
            	catch (FileNotFoundException e) {
            		ALog.w("","DropboxManager.wyslijPlikDoDropboxa(): Lokalny plik do wyslania nie istnieje. Wyjatek: " + e.toString());
            	}
            	
            	// The stream is closed in finally whether or not the upload succeeded. An upload
            	// error is only logged here; the size check below decides the result.
            	if(inputStream != null){
            		try {
						dropboxApi.putFileOverwrite(sciezkaZNazwaDropboxPlikuTymczasowego, inputStream, file.length(),null);
						
					} catch (DropboxException e) {
						ALog.w("","DropboxManager.wyslijPlikDoDropboxa(): Wyjatek przy wysylaniu pliku: " + e.toString());
					} finally {
						try {
							inputStream.close();
						} catch (IOException e) {
							ALog.w("","DropboxManager.wyslijPlikDoDropboxa(): Wyjatek przy zamykaniu strumienia wejsciowego: " + e.toString());
						}
					}
            	}
            	
            	
            	
            	
            	DropboxAPI.Entry plikTymczasowyWDropboxie = this.getDropboxEntryFile(sciezkaPlikuWDropboxie, nazwaPlikuTymczasowego);
            	

            	if(plikTymczasowyWDropboxie != null){
                	long wielkoscPlikuTymczasowegoWDropboxie = plikTymczasowyWDropboxie.bytes;
                	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Wielkosc pliku tymczasowego w Dropboxie wynosi " + Long.toString(wielkoscPlikuTymczasowegoWDropboxie));

                	if(wielkoscPlikuTymczasowegoWDropboxie == wielkoscPlikuWysylanego){
                    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Wielkosci pliku tymczasowego i wysylanego lancucha znakow sie zgadzaja. Wysylanie przebieglo pomyslnie.");
                        if(this.sprawdzCzyPlikIstnieje(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie)){
                        	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Plik docelowy istnieje w Dropboxie. Nalezy go usunac i zamienic nazwe pliku tymczasowego na nazwe pliku docelowego.");
                        	this.usunPlik(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie);
                        }
                		try {
    						dropboxApi.move(sciezkaZNazwaDropboxPlikuTymczasowego, sciezkaZNazwaDropbox);
    						wynik = true;
                            stoper.stop();
                        	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Koniec metody wyslijPlikDoDropboxa() Pomyslnie wyslano lancuch znakow do pliku w Dropboxie.");

    					} catch (DropboxException e) {
    		            	ALog.w("","DropboxManager.wyslijPlikDoDropboxa(): Wyjatek przy zamianie nazwy pliku tymczasowego: " + e.toString());
    						wynik = false;
                            stoper.stop();
                        	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Koniec metody wyslijPlikDoDropboxa()");
    					}

                	}
                	else{
                    	ALog.w("","DropboxManager.wyslijPlikDoDropboxa(): Wielkosci pliku tymczasowego i wysylanego lancucha znakow sie nje zgadzaja. Wysylanie nie przebieglo pomyslnie.");
						wynik = false;
                        stoper.stop();
                    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Koniec metody wyslijPlikDoDropboxa()");

                	}
            	}
            	else{
            		ALog.w("","DropboxManager.wyslijPlikDoDropboxa(): plikTymczasowyWDropboxie == null");
            		wynik = false;
                    stoper.stop();
                	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Koniec metody wyslijPlikDoDropboxa()");
            	}
        	}
    	}
    	
    	return wynik;
    }

    
    /**
     * Uploads a local file directly to the target name, with no temp file and no size check; the
     * input stream is closed in finally.
     */
    public boolean wyslijPlikDoDropboxaStara(String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String sciezkaPlikuNaDysku, String nazwaPlikuNaDysku, boolean nadpiszPlikWDropboxie){
    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Start metody wyslijPlikDoDropboxa()");
    	Stoper stoper = new Stoper("wyslijPlikDoDropboxa");
    	stoper.start("Wysylanie pliku do Dropboxa.");
    	String sciezkaZNazwaLokalna = sciezkaPlikuNaDysku + File.separator + nazwaPlikuNaDysku;
    	String sciezkaZNazwaDropbox = sciezkaPlikuWDropboxie + File.separator + nazwaPlikuWDropboxie;
    	File file = new File(sciezkaZNazwaLokalna);
    	FileInputStream inputStream = null;
    	try{
    		inputStream = new FileInputStream(file);
    	}
    	catch (FileNotFoundException e) {
    		ALog.w("","DropboxManager.wyslijPlikDoDropboxa(): Lokalny plik do wyslania nie istnieje. Wyjatek: " + e.toString());
    	}
    	
    	if(inputStream != null){
    		try {
    			if(nadpiszPlikWDropboxie){
    				dropboxApi.putFileOverwrite(sciezkaZNazwaDropbox, inputStream, file.length(),null);
    			}
    			else
    				dropboxApi.putFile(sciezkaZNazwaDropbox, inputStream, file.length(),null, null);
    			return true;
    			
    		} catch (DropboxException e) {
    			ALog.w("","DropboxManager.wyslijPlikDoDropboxa(): Wyjatek przy wysylaniu pliku: " + e.toString());
    		} finally {
    			try {
    				inputStream.close();
    			} catch (IOException e) {
    				ALog.w("","DropboxManager.wyslijPlikDoDropboxa(): Wyjatek przy zamykaniu strumienia wejsciowego: " + e.toString());
    			}
    		}
    	}
    	
    	stoper.stop();
    	
    	ALog.d("","DropboxManager.wyslijPlikDoDropboxa(): Koniec metody wyslijPlikDoDropboxa()");
    	return false;
    }
    
    
    /**
     * Background delete task. It calls usunPlik and drops its result; the other overrides only
     * call their superclass.
     */
    private class UsunAsyncTask extends AsyncTask<Void,Integer,Void>{
    	String sciezkaPlikuWDropboxie;
    	String nazwaPlikuWDropboxie;

		public UsunAsyncTask(String sciezkaPlikuWDropboxieP, String nazwaPlikuWDropboxieP)  {
    		this.sciezkaPlikuWDropboxie = sciezkaPlikuWDropboxieP;
    		this.nazwaPlikuWDropboxie = nazwaPlikuWDropboxieP;
    	}

    	@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    	}

    	@Override
    	protected Void doInBackground(Void... arg0)
    	{
    		usunPlik(this.sciezkaPlikuWDropboxie, this.nazwaPlikuWDropboxie);
    	    return null;
    	}

    	@Override
    	protected void onProgressUpdate(Integer... values)
    	{
    		super.onProgressUpdate(values);
    	}

    	@Override
    	protected void onPostExecute(Void result)
    	{
    	    super.onPostExecute(result);
    	}

    	

    }    
    
    /**
     * The asynchronous wrappers pick the task mode: 2 downloads, 1 uploads with overwrite and 3
     * syncs. Only the sync wrapper passes an anchor view, which the linking prompt uses.
     */
    public void pobierzPlikZDropboxaAsynchronicznie(Context context, String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String sciezkaPlikuNaDysku, String nazwaPlikuNaDysku){
    	DownloadUploadTask task = new DownloadUploadTask(context, null, 2, sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, sciezkaPlikuNaDysku, nazwaPlikuNaDysku);
    	task.execute();
    }
    
    public void wyslijPlikDoDropboxaAsynchronicznie(Context context, String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String sciezkaPlikuNaDysku, String nazwaPlikuNaDysku){
    	DownloadUploadTask task = new DownloadUploadTask(context, null, 1, sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, sciezkaPlikuNaDysku, nazwaPlikuNaDysku);
    	task.execute();
    }
    
    public void synchronizujApolloWalletAsynchronicznie(Context context, View anchorView, String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String sciezkaPlikuNaDysku, String nazwaPlikuNaDysku, boolean totalnieNiePytajODropboxaP){
    	// The suppression flag is set before the task starts, and the task's onPostExecute resets
    	// it, so it covers this one sync.
    	totalnieNiePytajODropboxa = totalnieNiePytajODropboxaP;
    	DownloadUploadTask task = new DownloadUploadTask(context, anchorView, 3, sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, sciezkaPlikuNaDysku, nazwaPlikuNaDysku);
    	task.execute();
    }
    
    // tryb: 1 - wysylanie, 2 - pobieranie, 3 - synchronizacja
    private class DownloadUploadTask extends AsyncTask<Void,Integer,Void>{
    	/**
    	 * The task's own context, separate from the outer static one. It decides which screen's
    	 * animation, list and prompt onPostExecute touches, and it is passed on to
    	 * synchronizujApolloWallet.
    	 */
    	private Context context;
    	private View anchorView;
    	private int tryb;
    	String sciezkaPlikuWDropboxie;
    	String nazwaPlikuWDropboxie;
    	String sciezkaPlikuNaDysku;
    	String nazwaPlikuNaDysku;
    	
    	public DownloadUploadTask(Context contextP, View anchorViewP, int trybP, String sciezkaPlikuWDropboxieP, String nazwaPlikuWDropboxieP, String sciezkaPlikuNaDyskuP, String nazwaPlikuNaDyskuP){
    		context = contextP;
    		this.anchorView = anchorViewP;
    		tryb = trybP;
    		this.sciezkaPlikuWDropboxie = sciezkaPlikuWDropboxieP;
    		this.nazwaPlikuWDropboxie = nazwaPlikuWDropboxieP;
    		this.sciezkaPlikuNaDysku = sciezkaPlikuNaDyskuP;
    		this.nazwaPlikuNaDysku = nazwaPlikuNaDyskuP;
    	}
    	
		/**
		 * Runs on the UI thread before the work. It sets the upload or download flag, or for a
		 * sync started from WidokKategorii starts the sync button animation; a MainActivity
		 * context gets no start-up action. trwaSynchronizacja is not set here, because the sync
		 * method sets it itself.
		 */
		@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    		switch(tryb){
	    		case 1:
	    			trwaWysylanie = true;
    		    	break;
	    		
	    		case 2:
	    			trwaPobieranie = true;
    		    	
	    			break;
	    		case 3:
	    			if(context instanceof MainActivity){
	    				
	    			}
	    			else if(context instanceof WidokKategorii){
	    	    		ALog.d("","DropboxManager.DownloadUploadTask.onPreExecute(): Wlaczam animacje przycisku synchronizacji.");
    					((WidokKategorii)context).startSyncAnimation(((WidokKategorii)context).przyciskSynchronizacjiMenuItem);
	    			}
	    			
	    			break;
    		}
    	}

		/**
		 * Runs the chosen mode on the background thread. The upload and download results are
		 * dropped, while the sync method reports its outcome through the static flags.
		 */
		@Override
		protected Void doInBackground(Void... params) {
	    	ALog.d("","DropboxManager.DownloadUploadTask.doInBackground(): Start metody DropboxManager.DownloadUploadTask.doInBackground()");
    		switch(tryb){
	    		case 1:
	    			wyslijPlikDoDropboxa(this.sciezkaPlikuWDropboxie, this.nazwaPlikuWDropboxie, this.sciezkaPlikuNaDysku, this.nazwaPlikuNaDysku, true);
    		    	break;
	    		
	    		case 2:
	    			pobierzPlikZDropboxa(this.sciezkaPlikuWDropboxie, this.nazwaPlikuWDropboxie, this.sciezkaPlikuNaDysku, this.nazwaPlikuNaDysku);
	    			break;
	    		case 3:
	    			synchronizujApolloWallet(this.context, this.anchorView, this.sciezkaPlikuWDropboxie, this.nazwaPlikuWDropboxie, this.sciezkaPlikuNaDysku, this.nazwaPlikuNaDysku);
	    			break;
    		}
	    	return null;
		}
		
    	@Override
    	protected void onProgressUpdate(Integer... values)
    	{
    		super.onProgressUpdate(values);
    	}

		/**
		 * Back on the UI thread: clears the mode's progress flag or, for a sync, reads the static
		 * outcome flags. The log file is written after every mode.
		 */
		@Override
    	protected void onPostExecute(Void result)
    	{
    	    super.onPostExecute(result);
    	    
    	   	switch(tryb){
	    		case 1:
	    			trwaWysylanie = false;
    		    	break;
	    		
	    		case 2:
	    			trwaPobieranie = false;
    		    	
	    			break;
	    		case 3:
	    			ALog.d("","DropboxManager.DownloadUploadTask.onPostExecute() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Start metody onPostExecute() synchronizacja.");
	    			
	    			// The prompt appears only when the sync found no link and the caller did not
	    			// suppress it. czyPytacODropboxa is cleared afterwards so one failed link
	    			// check prompts once.
	    			if(!totalnieNiePytajODropboxa){
	    				if(czyPytacODropboxa){	    					
	    					ApolloWallet.spytajODropboxa(context, this.anchorView);	    					
	    					czyPytacODropboxa = false;
		    			    if(context instanceof WidokKategorii){
		    		    		ALog.d("","DropboxManager.DownloadUploadTask.onPostExecute(): Wylaczam animacje przycisku synchronizacji");
		    					((WidokKategorii)context).endSyncAnimation();
		    			    }	    					

	    				}
		    			else ALog.d("","DropboxManager.DownloadUploadTask.onPostExecute() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: czyPytacODropboxa == false");
	    			}
	    			else ALog.d("","DropboxManager.DownloadUploadTask.onPostExecute() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: totalnieNiePytajODropboxa == true");

	    		    // At most one toast is shown, with nieudanaSynchronizacja ranked above
	    		    // dropboxBylZablokowany. The list refresh needs a linked account and
	    		    // probowanoZsynchronizowac false. That flag is true here when this task's
	    		    // request was deferred to a run in another task, and that run clears it before
	    		    // repeating, so its own task refreshes.
	    		    if(nieudanaSynchronizacja){
	        			ApolloWallet.showToast(context.getResources().getString(R.string.sync_failure));
	        		}
	    		    else if(dropboxBylZablokowany){
	    		    	ApolloWallet.showToast(context.getResources().getString(R.string.dropbox_is_blocked));
	    		    }
        			else if(ApolloWallet.ustawienia.powiazanoZDropboxem && !probowanoZsynchronizowac){
			    		if(context instanceof MainActivity){
			    			ALog.d("","DropboxManager.DownloadUploadTask.onPostExecute(): Odblokowuje interfejs MainActivity");
			    		}
					    else if(context instanceof WidokKategorii){
					    	// The refresh and the animation stop in this branch both need a
					    	// non-null adapter; the unconditional call below stops the animation
					    	// in every case.
					    	if(ApolloWallet.listAdapterWidokuKategorii != null){
						    	ALog.d("","DropboxManager.DownloadUploadTask.onPostExecute(): Odswiezam liste w WidokKategorii");
						    	ApolloWallet.listAdapterWidokuKategorii.notifyDataSetChanged();
	    		    	
						    	ALog.d("","DropboxManager.DownloadUploadTask.onPostExecute(): Wylaczam animacje przycisku synchronizacji");
						    	((WidokKategorii)context).endSyncAnimation();
					    	}
					    	
					    }	    					
	    		    }
		    			
	    			// Whatever the outcome, the spinner started in onPreExecute stops here.
	    			if(context instanceof WidokKategorii)
	    				((WidokKategorii)context).endSyncAnimation();

	    			totalnieNiePytajODropboxa = false;
	    			
	    	    break;
	    		
	    	}
    	   	ApolloWallet.zapiszLogCatDoPliku();
	    	ALog.d("","DropboxManager.DownloadUploadTask.onPostExecute() DownloadUploadTask nr " + Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".: Koniec metody onPostExecute().");
    	}
    	
    }
    
    /**
     * Full sync, run on a task's background thread. A call made while another run is active only
     * marks probowanoZsynchronizowac and returns, and the active run repeats itself once at its
     * end. Otherwise the run checks the network, the local file and the link, waits for a foreign
     * lock to clear and takes the lock. It then merges the remote database with local categories,
     * uploads the result, releases the lock, and saves or reloads the categories locally.
     */
    public void synchronizujApolloWallet(Context context, View anchorView, String sciezkaPlikuWDropboxie, String nazwaPlikuWDropboxie, String sciezkaPlikuNaDysku, String nazwaPlikuNaDysku){
    	licznikWywolanSynchronizujApolloWallet++;
    	// A local copy of the counter keeps this run's log numbering fixed even when a rerun
    	// increments the shared counter.
    	int licznikWywolan = licznikWywolanSynchronizujApolloWallet;
    	ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Start metody synchronizujApolloWallet() nr "+ Integer.toString(licznikWywolanSynchronizujApolloWallet) + ".");
    	
    	// Deferred call: only the flag read by the active run and by onPostExecute changes; no
    	// lock is touched.
    	if(trwaSynchronizacja == true){
        	probowanoZsynchronizowac = true;
    		
        	ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Koniec metody synchronizujApolloWallet(). W trakcie wywolania tej metody, trwala synchronizacja.");
    	
    	}
    	else {
    		//Zablokuj mozliwosc wywolania metody synchronizujApolloWallet() w oddzielnym watku, az do czasu odblokowania jej ponizej.
    		trwaSynchronizacja = true;
    		// Cleared so that only calls arriving during this run trigger the rerun, and so that a
    		// lock seen by an earlier run is not reported again.
    		probowanoZsynchronizowac = false;
    		dropboxBylZablokowany = false;
    		// Starts true, so runs that never upload (no network, no link or no password) end with
    		// nieudanaSynchronizacja false.
    		boolean wyslanoBazeDanych = true;
        	ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Zablokowano mozliwosc wywolania metody synchronizujApolloWallet() w oddzielnym watku.");
        
        	
        	GregorianCalendar poczatek = new GregorianCalendar();
        	
    		Stoper stoper = new Stoper("DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan));
    		stoper.start("Sprawdzam stan aplikacji");
    		// sprawdzCzyPowiazanoZDropboxem refreshes ApolloWallet.ustawienia.powiazanoZDropboxem,
    		// which the linked test below reads, so it must run first.
    		boolean internetJestDostepny = ApolloWallet.sprawdzPolaczenieZInternetem();
        	ApolloWallet.sprawdzCzyNaDyskuJestPlikZBazaDanych();
        	this.sprawdzCzyPowiazanoZDropboxem();
        	stoper.stop();
    		try {
		    	if(internetJestDostepny){
		    		if(ApolloWallet.ustawienia.czyWiazacZDropboxem){
		    			if(ApolloWallet.ustawienia.powiazanoZDropboxem){
		        			ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: ApolloWallet.ustawienia.powiazanoZDropboxem == true");
	        				stoper.start("Sprawdzam czy inna instancja aplikacji nie uzywa pliku bazy danych");
            				ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Sprawdzam czy Dropbox jest zablokowany.");
            				// Up to 10 polls with a 50 ms sleep after each, about 500 ms of
            				// sleeping plus the server requests of every check. Each check may
            				// also delete this device's own lock or an expired one.
            				int czekacz = 10;
			    		
    				    	while(this.sprawdzCzyDropboxJestZablokowany(true) && czekacz >0){
    				    		Thread.sleep(50);
    				    		czekacz--;
    				    	}
			    			// One more check after the wait. If the lock still holds, the local
			    			// categories are saved, the running flag is cleared and the run
			    			// returns without taking or releasing a lock, so the other device's
			    			// lock stays. A deferred request is not repeated on this path or on
			    			// the failed-lock path below.
			    			if(this.sprawdzCzyDropboxJestZablokowany(true)){
		    					ALog.w("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Dropbox jest zablokowany.");
		    					dropboxBylZablokowany = true;
		            			ApolloWallet.zapiszKategorieNaDysku();
		            			
		            			trwaSynchronizacja = false;
		            			stoper.stop();
		    					return;
		    				}
			    			dropboxBylZablokowany = false;
			    			
		    				stoper.stop();
		        			ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Blokuje Dropboxa.");
		        			stoper.start("Blokuje Dropboxa aby uniknac tworzenia plikow konfliktu");

        			    	// False means a lock file already existed, so returning without
        			    	// unlocking leaves that lock in place. nieudanaSynchronizacja stays
        			    	// set until a later sync unlocks successfully with no failed upload.
        			    	if(!this.zablokujDropboxa(true)){
        			    		nieudanaSynchronizacja = true;
			        			ALog.w("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Nie udalo sie zablokowac Dropboxa.");
			        			trwaSynchronizacja = false;
			        			return;
        			    	}
    				    	else{
    				    		stoper.stop();
    				    		// The remote database exists: it is downloaded under
    				    		// ApolloWallet.nazwaPlikuBazyDanychSciagnietegoZDropboxa so the
    				    		// local database file is not overwritten, and then merged.
    				    		if(this.sprawdzCzyPlikIstnieje(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie)){
			    		        	ALog.d("", "DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Plik istnieje w Dropboxie");
			        				stoper.start("Pobieram plik z Dropboxa");
			        				this.pobierzPlikZDropboxa(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, sciezkaPlikuNaDysku, ApolloWallet.nazwaPlikuBazyDanychSciagnietegoZDropboxa);
			        				stoper.stop();
			        				
			        				// Without a password the downloaded copy is not read, merged
			        				// or deleted, and nothing is uploaded.
			        				if(ApolloWallet.haslo != null){
			    		    			ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: ApolloWallet.haslo != null");
				    		    		stoper.start("Wczytuje kategorie z pobranego pliku do ApolloWallet.kategorieZDropboxa");
				    		    		ApolloWallet.wczytajKategorieZPlikuPobranegoZDropboxa();
				    		    		stoper.stop();
				    		    		// Categories already in memory are used as the local side
				    		    		// of the merge; the local file is read only when there are
				    		    		// none.
				    		    		if(ApolloWallet.kategorie == null) {
									    	ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: ApolloWallet.kategorie == null, wczytuje kategorie z pliku lokalnej bazy danych.");

									    	stoper.start("ApolloWallet.wczytajKategorieZPlikuLokalnejBazyDanych();");
					    		    		ApolloWallet.wczytajKategorieZPlikuLokalnejBazyDanych();
				    		    			stoper.stop();
				    		    		}
				    		    		
				    			    	ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Synchronizuje ApolloWallet.kategorieZDropboxa i ApolloWallet.kategorie.");

					    		    	stoper.start("ApolloWallet.synchronizujKategorie(false);");
				        				ApolloWallet.synchronizujKategorie(false);
				        				stoper.stop();
				        				
					        			// The merge result is written to the local database file
					        			// first, because the upload below reads that file from
					        			// disk.
					        			ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Zapisuje zsynchronizowane kategorie na dysku.");

					    		    	stoper.start("ApolloWallet.zapiszKategorieNaDysku();");
				    	        		ApolloWallet.zapiszKategorieNaDysku();
				    	        		stoper.stop();

	    	        					ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Wysylam zsynchronizowane kategorie do Dropboxa.");
			        					stoper.start("wyslijPlikDoDropboxa(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, sciezkaPlikuNaDysku, nazwaPlikuNaDysku);");
			        					
    	        						// The upload result sets nieudanaSynchronizacja after
    	        						// unlocking. Overwrite is true, so the remote database is
    	        						// replaced through the temp file.
    	        						wyslanoBazeDanych = this.wyslijPlikDoDropboxa(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, sciezkaPlikuNaDysku, nazwaPlikuNaDysku, true);
			        					stoper.stop();
			        					
			        					stoper.start("Usuwam zbedne pliki");

	        				    		ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Usuwam zbedne pliki.");
			        					// Usuwanie zbednych plikow
	        		    				File plikPobranyZDropboxa = new File(ApolloWallet.sciezkaPlikuBazyDanych + File.separator + ApolloWallet.nazwaPlikuBazyDanychSciagnietegoZDropboxa);
	        		    				// Records whether the downloaded copy is still on disk: a
	        		    				// delete that returns false leaves the flag true. The copy
	        		    				// is looked up under ApolloWallet.sciezkaPlikuBazyDanych,
	        		    				// which is the download's directory when callers pass that
	        		    				// path as sciezkaPlikuNaDysku.
	        		    				ApolloWallet.ustawienia.plikPobranejBazyDanychIstniejeNaDysku = !plikPobranyZDropboxa.delete();
	        		    				if(!ApolloWallet.ustawienia.plikPobranejBazyDanychIstniejeNaDysku)
	        		    		    		ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Pomyslnie usunieto plik pobranej bazy danych.");
	        		    				else ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Nie udalo sie usunac pliku pobranej bazy danych.");
	        		    				if(!plikPobranyZDropboxa.exists())
	        		    		    		ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Plik pobranej bazy danych nie istnieje na dysku.");
	        		    				else ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Plik pobranej bazy danych wciaz istnieje na dysku.");
	        		    				stoper.stop();
			        				}
			        				else ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: ApolloWallet.haslo == null");
    				    		}
    				    		else{
        							ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Plik nie istnieje w Dropboxie");
		        					// No remote database yet: with a password, the local
		        					// categories are saved and uploaded as the first copy; without
		        					// one, nothing is sent.
		        					if(ApolloWallet.haslo != null){

		        		    			ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: To jest pierwsze wyslanie pliku do Dropboxa.");
	        							
		        						stoper.start("ApolloWallet.zapiszKategorieNaDysku();");
	    	        						ApolloWallet.zapiszKategorieNaDysku();
	    	        					stoper.stop();
	    	        					
	    	        					stoper.start("Wysylam zapisany przed chwila plik z baza danych do Dropboxa.");
	    	        						wyslanoBazeDanych = this.wyslijPlikDoDropboxa(sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, sciezkaPlikuNaDysku, nazwaPlikuNaDysku, true);
	    	        					stoper.stop();
		        					}
	        						else  ALog.w("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: To jest pierwsza instalacja aplikacji.");
    				    		}
    				    	}
	    				}
	    				else {
	    					ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: ApolloWallet.ustawienia.powiazanoZDropboxem == false");
	    				    // Not linked: onPostExecute prompts the user once the task ends. No
	    				    // lock was taken on this path.
	    				    czyPytacODropboxa = true;
                            ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: this.czyPytacODropboxa ustawiono na true.");
	    				}
		    		}
		    		else
	        			ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: ApolloWallet.ustawienia.czyWiazacZDropboxem == false");
		    	}
		    	else {
		    		ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: brak polaczenia z Internetem.");
		    	}
	    	}
    		catch(Exception e){
    			// Any exception from the steps above, such as an interrupted sleep or a parse
    			// failure in the lock check, is logged. The run then goes on to the unlock below,
    			// so a lock this run took is still released.
    			ALog.w("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: wyjatek: " + e.toString());
    		}
    		
    		stoper.start("Odblokowuje Dropboxa aby uniknac tworzenia plikow konfliktu)");
			ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Odblokowuje Dropboxa.");
    		// The unlock runs on every path that reaches here, including runs that never locked;
    		// odblokujDropboxa then finds no file and reports success. Without a network the
    		// existence check fails, and that also counts as no file.
    		if(this.dropboxApi != null){
    			// Failed unlock: only the running flag is cleared. Categories are not saved,
    			// nieudanaSynchronizacja is not updated and no rerun happens.
    			if(!this.odblokujDropboxa()){
        			ALog.w("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Nie udalo sie odblokowac Dropboxa.");
        			trwaSynchronizacja = false;
    	    		stoper.stop();
    			}
    			else {
        			ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Pomyslnie odblokowano Dropboxa.");
    	    		stoper.stop();
    	    		
    	    		// Successful unlock: if no categories are in memory they are loaded from the
    	    		// local file; otherwise the ones in memory are written to it.
    	    		if(ApolloWallet.kategorie == null) {
				    	ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: ApolloWallet.kategorie == null, wczytuje kategorie z pliku lokalnej bazy danych.");

				    	stoper.start("ApolloWallet.wczytajKategorieZPlikuLokalnejBazyDanych();");
		    			ApolloWallet.wczytajKategorieZPlikuLokalnejBazyDanych();
		    			stoper.stop();
		    		}
    		    	else {
				    	ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: ApolloWallet.kategorie != null, zapisuje kategorie do pliku lokalnej bazy danych.");

				    	stoper.start("ApolloWallet.zapiszKategorieNaDysku();");
		    			ApolloWallet.zapiszKategorieNaDysku();
		    			stoper.stop();

		    		}

    	    		// Cleared before the rerun check so that the recursive call below is not
    	    		// itself treated as a concurrent request.
    	    		trwaSynchronizacja = false;
    	    		
    	    		// A failed upload of the merged database is reported as a failed sync.
    	    		nieudanaSynchronizacja = !wyslanoBazeDanych;
	    			
        			//Ponownie odblokuj mozliwosc wywolania metody synchronizujApolloWallet() w oddzielnym watku.
                	ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Odblokowano mozliwosc wywolania metody synchronizujApolloWallet() w oddzielnym watku.");
    	    		
		    	    GregorianCalendar koniec = new GregorianCalendar();
					
		    	    long czasTrwania = koniec.getTimeInMillis() - poczatek.getTimeInMillis();
					ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Koniec metody synchronizujApolloWallet(). Czas trwania: " + Long.toString(czasTrwania) + " ms");
					
		    	    // The flag is cleared before recursing, so the rerun starts clean and the
		    	    // original task's onPostExecute sees false. The rerun executes on this same
		    	    // background thread with the same paths.
		    	    if(probowanoZsynchronizowac == true){
		    	    	probowanoZsynchronizowac = false;
						ALog.d("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: W trakcie trwania metody synchronizujApolloWallet() probowano ja wywolac w innym DownloadUploadTask, totez nalezy ja wywolac ponownie.");
		    	    	synchronizujApolloWallet(context, anchorView, sciezkaPlikuWDropboxie, nazwaPlikuWDropboxie, sciezkaPlikuNaDysku, nazwaPlikuNaDysku);
		    	    }
    			}
    		}
    		else {
    			// Without an API object the lock cannot be released; only the running flag is
    			// cleared.
    			ALog.w("","DropboxManager.synchronizujApolloWallet() nr " + Integer.toString(licznikWywolan) + ".: Nie udalo sie odblokowac Dropboxa. systemPlikowDropboxa == null.");
    			trwaSynchronizacja = false;
        		stoper.stop();
    		}
    		

    	}
    }

}
