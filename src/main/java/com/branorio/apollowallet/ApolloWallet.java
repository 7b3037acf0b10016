/*
 * Holds the app-wide state of a password wallet in static fields and offers the static helpers the
 * screens call. This state is the decrypted category list, the list read from the downloaded
 * Dropbox copy, the master password, the settings flags and the Dropbox manager. onCreate must run
 * first: it stores the context, sets file paths and names, builds the Crypter and the Dropbox
 * manager, and loads or creates the serialized settings. A password is checked by decrypting the
 * local and downloaded database files into kategorie and kategorieZDropboxa, which
 * synchronizujKategorie then merges by category creation date. Saves encrypt a list with the
 * stored password and write it as a string through Crypter.
 */
package com.branorio.apollowallet;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Every field and helper is static, so the whole process shares one copy of the state. The
 * instance itself only runs the lifecycle callbacks, usunKategorieDomyslne and toString.
 */
public class ApolloWallet extends Application 
{
	
	/**
	 * Application context stored in onCreate. Every static helper that reads resources, system
	 * services or private files goes through it, so a call made before onCreate finds it null.
	 */
	static Context context;
	/**
	 * Master password used as the key by every encrypt and decrypt call in this class.
	 * ustawNoweHasloGlowne sets it, and so does sprawdzHaslo when both files accept the entered
	 * password. sprawdzHaslo clears it when neither file accepts it, and wyczyscBazeDanychStara
	 * clears it too.
	 */
	static String haslo;
	/**
	 * The working category list. It is null until a database is decrypted or created, and most
	 * helpers check for null before using it. Some methods replace it outright; others clear and
	 * refill it in place so that holders of the reference see the change.
	 */
	static ArrayList<Kategoria> kategorie = null;
	/**
	 * Categories decrypted from the downloaded Dropbox copy, kept apart until
	 * synchronizujKategorie merges them into kategorie. Set to null when the user deletes the
	 * Dropbox database.
	 */
	static ArrayList<Kategoria> kategorieZDropboxa = null;
	/**
	 * The category and entry a screen is editing. przygotujDane and both wyczysc methods reset
	 * them to null.
	 */
	public static Kategoria obecnieEdytowanaKategoria;
	public static Wpis obecnieEdytowanyWpis;

	// Id pustej kategorii
	public static final long ID_PUSTEJ_KATEGORII = 0;
	
	public static int[] identyfikatoryIkon;
	public static Activity obecnieWyswietlanaAktywnosc = null;
	
	/**
	 * Copy of the last szukajWpisu result. The same list object is kept across searches and is
	 * cleared and refilled each time.
	 */
	public static ArrayList<Wpis> wynikWyszukiwania;
	/**
	 * Answer from the popup in wyswietlKomunikat: true after the left button, false after the
	 * right one.
	 */
	public static boolean inputOkienkaKomunikatu = false;
	
	// Adapter listy w widoku kategorii, odswiezany po synchronizacji kategorii
	public static ExpandableListAdapterKategorie listAdapterWidokuKategorii;
	
	// Dropbox
	public static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	public static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
	/**
	 * Created in onCreate with the remote folder and the Crypter. Remote existence checks, syncing
	 * and deletion all go through this object.
	 */
	public static ManagerDropboxaCore managerDropboxa;
    /**
     * Guard for spytajODropboxa. It is raised and lowered within that method's own body, so it
     * only stops a second call that arrives while the first is still running.
     */
    public static boolean trwaPytanieODropboxa = false;
    static final int REQUEST_LINK_TO_DBX = 0;
    private boolean pobranoBazeDanychZDropboxa = false;
    /**
     * Declared volatile so that a value written on one thread is seen by readers on other threads.
     */
    private volatile boolean trwaPobieranieBazyDanychZDropboxa = false;
    
    // Obiekt szyfrujacy dane
 	public static Crypter crypter;
 	// Nazwa pliku w prywatnym katalogu aplikacji, do ktorego zapisywane sa ustawienia aplikacji
 	protected static String nazwaPlikuUstawien;
 	// Sciezka prywatnego katalogu aplikacji
 	protected static String sciezkaPlikuUstawien;
 	
 	// Obiekt zawierajacy ustawienia programu. Zawiera flagi
 	public static Ustawienia ustawienia;
 		
 	// Tymczasowy identyfikator ikony kategorii
 	public static int tempIkonaKategorii = -2;
 	
	// Nazwa pliku bazy danych
	protected static String nazwaPlikuBazyDanych;
	// Nazwa pliku, do ktorego zapisywana jest baza danych pobrana z Dropboxa
	protected static String nazwaPlikuBazyDanychSciagnietegoZDropboxa;
	// Folder lokalny, w ktorym znajduje sie plik bazy danych
	protected static String sciezkaPlikuBazyDanych;
	// Folder w Dropboxie, w ktorym jest przechowywany plik bazy danych
	protected static String sciezkaPlikuBazyDanychDropbox;
	// Nazwa pliku CSV do ktorego aplikacja moze eksportowac dane
	protected static String nazwaEksportowanegoPliku;
		
	// Folder pliku importowanego z Moxiera
	protected static String sciezkaPlikuMoxiera;
	// Nazwa pliku importowanego z Moxiera
	protected static String nazwaPlikuMoxiera;
	public static final String windowsEOL = "\\r\\n";
	
	@Override
	public void onCreate() 
	{	
        // Banner lines with the exact start time separate this launch from earlier ones in the log
        // that zapiszLogCatDoPliku later dumps to HTML.
        ALog.i("==================================", "========================================");
		ALog.i("==================================", "=====Wlaczanie ApolloWallet=============");
		ALog.i("==================================", getDokladnaData(new GregorianCalendar()));
		ALog.i("==================================", "========================================");

		super.onCreate();
		
		// The context must be stored before anything else, because Crypter, the Dropbox manager
		// and the settings helpers below all read it.
		context = getApplicationContext();
		
		// The local database and the settings file both live in the app's private files directory.
		// The remote copy goes to the folder named by sciezkaPlikuBazyDanychDropbox on the Dropbox
		// side.
		sciezkaPlikuBazyDanych = getFilesDir().getAbsolutePath();
		sciezkaPlikuBazyDanychDropbox = File.separator + "data";
		
		sciezkaPlikuUstawien = getFilesDir().getAbsolutePath();
		// Every read, write and delete in this class builds paths from these names. Changing one
		// leaves files written under the old name behind and unreadable by the app.
		nazwaPlikuUstawien = "ustawionka";
		nazwaPlikuBazyDanych = "chwdp";
		nazwaPlikuBazyDanychSciagnietegoZDropboxa = "jp";
		nazwaEksportowanegoPliku = "ApolloWallet.csv";
		
		sciezkaPlikuMoxiera = File.separator + "data";
		nazwaPlikuMoxiera = "MoxierWallet.csv";
		
		// If the Crypter constructor throws, crypter stays null and only a toast reports it. The
		// Dropbox manager created next still receives that null.
		try 
		{
			crypter = new Crypter(context, 3, 0);
		} 
		catch (Exception e) 
		{
			showToast("ApolloWallet.onCreate(): wyjatek przy tworzeniu obiektu klasy Crypter \n" + e.toString());
		}
		managerDropboxa = new ManagerDropboxaCore(context, false, sciezkaPlikuBazyDanychDropbox, crypter);
		
		// Jesli plik ustawien istnieje, to go wczytuje, a jesli nie, to go tworzy
		if (sprawdzCzyPlikUstawienIstnieje() == true)
		{			
			// An existing settings file means the app has run before, so first-run work such as
			// adding default categories is switched off. A file that cannot be read gives null,
			// hence the fallback to defaults.
			wczytajPlikUstawien();
			// Pliku, ktorego nie da sie odczytac, nie ma czym zastapic poza ustawieniami domyslnymi
			if (ustawienia == null)
				ustawienia = new Ustawienia();
			
			// These flags change only in memory here; they reach the file with the next
			// zapiszPlikUstawien, for example from przygotujNaSmierc.
			ustawienia.plikUstawienIstnieje = true;
			ustawienia.pierwszeUruchomienie = false;
		}
		else
		{
			// With no settings file the defaults apply, including pierwszeUruchomienie set to
			// true. They are written at once, so the next launch takes the other branch.
			ustawienia = new Ustawienia();
			
			ustawienia.plikUstawienIstnieje = false;
			zapiszPlikUstawien();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override 
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}
	
	/**
	 * Returns the context stored in onCreate, or null if onCreate has not yet run.
	 */
	public static Context getAppContext() 
	{
        return context;
    }
	
	/** 
	 * Dodaje podana kategorie do listy kategorii, zachowujac alfabetyczna kolejnosc tytulow.
	 * Kategoria jest wstawiana przed pierwsza kategoria o tytule nie mniejszym od jej tytulu,
	 * a jesli takiej nie ma, to na koniec listy.
	 * @param kategoria
	 * @return true jesli dodano kategorie do niepustej listy, false jesli kategoria == null
	 * lub lista byla pusta
	 */
	public static boolean dodajKategorie(Kategoria kategoria)
	{
		if (kategoria != null) 
		{
			if (kategorie == null)
				kategorie = new ArrayList<Kategoria>();
			
			// Jesli lista kategorii jest pusta, to dodaje kategorie bez czytania tytulow
			if (kategorie.isEmpty() == true)
			{
				// Adding to an empty list falls through to the final return false. A false result
				// therefore also means the category was added as the first element; it does not
				// mean it was rejected.
				kategorie.add(kategoria);
			}
			// Jesli lista kategorii zawiera co najmniej jedna kategorie
			else
			{
				// Jesli tytul kategorii nie jest pozniejszy alfabetycznie od tytulu ostatniej kategorii
				if (kategoria.getTytul().compareTo(kategorie.get(kategorie.size()-1).getTytul()) <= 0)
				{
					// This branch runs only when the new title sorts at or before the last title.
					// Some index therefore always passes the test below, and the loop always
					// inserts. Example: titles [A, C] and new B stop at index 1 (C >= B), giving
					// [A, B, C].
					for (int i = 0; i < kategorie.size(); i++)
					{
						// String.compareTo works by character code, so it is case-sensitive: "Zoo"
						// sorts before "apple". With equal titles the new category goes before the
						// existing one.
						if (kategorie.get(i).getTytul().compareTo(kategoria.getTytul()) >= 0)
						{
							kategorie.add(i, kategoria);
							
							return true;
						}
					}
					
					return true;
				}
				else
				{
					// A title later than the last one is appended, e.g. [A, C] plus D gives [A, C,
					// D], without scanning the list.
					kategorie.add(kategoria);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Usuwa pierwsza napotkana kategorie rowna podanej
	 * @param kategoria
	 * @return true jesli usunieto, false w przeciwnym razie
	 */
	public static boolean usunKategorie(Kategoria kategoria)
	{
		// kategorie must be non-null, because its size is read directly. Matching uses
		// Kategoria.equals and stops at the first hit, so any later equal categories stay in the
		// list.
		for (int i = 0; i < kategorie.size(); i++)
		{
			if (kategorie.get(i).equals(kategoria))
			{
				kategorie.remove(i);
				return true;
			}
		}
			
		return false;
	}

	/**
	 * Zwraca liste tytulow wszystkich istniejacych kategorii w bazie danych
	 * @return lista tytulow kategorii
	 */
	public static ArrayList<String> getListaKategorii()
	{
		ArrayList<String> listaNazwKategorii;
		if (kategorie == null)
			listaNazwKategorii = null;
		else
		{
			// Titles are copied in list order, so index i of the result names kategorie.get(i). A
			// null kategorie yields null rather than an empty list.
			listaNazwKategorii = new ArrayList<String>(kategorie.size());
			
			for (int i = 0; i < kategorie.size(); i++)
				listaNazwKategorii.add(i, kategorie.get(i).getTytul());
		}
		
		return listaNazwKategorii;
	}
	
	/**
	 * Zwraca liste wszystkich kategorii
	 * @return lista kategorii
	 */
	public static ArrayList<Kategoria> getKategorieLista() 
	{
		// Returns the shared list itself, not a copy, so callers that add or remove categories
		// change the application's state directly.
		return kategorie;
	}
		
	/**
	 * Zwraca mape wpisow dla wszystkich kategorii, w ktorej kluczem jest tytul kategorii
	 * @return mapa wpisow lub null, jesli lista kategorii == null
	 */
	public static HashMap<String, ArrayList<Wpis>> getWpisy()
	{
		// Zwracana mapa
		HashMap<String, ArrayList<Wpis>> wynik = new HashMap<String, ArrayList<Wpis>>();
		
		if (kategorie != null)
		{
			// Keys are titles, so when titles repeat, the later category's entries replace the
			// earlier ones. For example, the two categories titled "Kategoria nr 2" from
			// dodajObiektyTestowe leave only the entries of the one further down the list. The
			// values are the lists getWpisy returns; no copy is made here.
			for (int i = 0; i < kategorie.size(); i++)
				wynik.put(kategorie.get(i).getTytul(), kategorie.get(i).getWpisy());
		}
		else
			wynik = null;
		
		return wynik;
	}

	/**
	 * Categories are identified by creation date, compared with equals. Returns the first match,
	 * or null if there is none or kategorie is null.
	 */
	public static Kategoria getKategoria(final GregorianCalendar identyfikator)
	{
		// The null check sits in the loop condition, so a null kategorie simply ends in return
		// null. Each category must have a non-null creation date, because equals is called on it.
		for (int i = 0; kategorie != null && i < kategorie.size(); i++)
			if (kategorie.get(i).getDataUtworzenia().equals(identyfikator))
				return kategorie.get(i);
		
		return null;
	}


	/**
	 * Szuka kategorii, ktora zawiera podany wpis. Do rozpoznawania wpisu
	 * uzywa jego daty utworzenia
	 * @param wpis
	 */
	public static Kategoria znajdzKategorieTegoWpisu(Wpis wpis)
	{
		// Przechowuje tymczasowa kopie kategorii rozpatrywanej petla
		Kategoria tempKategoria = null;
		Wpis tempWpis = null;
		
		// Each category is asked through getWpis for an entry with the same creation date, and the
		// first category that returns one wins. Null categories in the list are logged and
		// skipped.
		ALog.d("", "ApolloWallet.znajdzKategorieTegoWpisu(): Start metody znajdzKategorieTegoWpisu()");
		
		if (wpis == null)
		{
			ALog.d("", "ApolloWallet.znajdzKategorieTegoWpisu(): Koniec metody znajdzKategorieTegoWpisu(), wpis == null");
			tempKategoria = null;
		}
		else
		{
			if (kategorie == null)
			{
				ALog.d("", "ApolloWallet.znajdzKategorieTegoWpisu(): Koniec metody znajdzKategorieTegoWpisu(), ApolloWallet.kategorie == null");
				tempKategoria = null;
			}
			else
			{
				for (int i = 0; i < kategorie.size(); i++)
				{	
					tempKategoria = kategorie.get(i);
					
					if (tempKategoria != null)
					{
						tempWpis = tempKategoria.getWpis(wpis.getDataUtworzenia());
						
						if (tempWpis != null)
						{
							ALog.d("", "ApolloWallet.znajdzKategorieTegoWpisu(): Kategoria nr " + Integer.toString(i) + " o nazwie " + tempKategoria.getTytul() + " zawiera podany wpis.");
							return tempKategoria;
						}
					}
					else
						ALog.d("", "ApolloWallet.znajdzKategorieTegoWpisu(): Kategoria nr " + Integer.toString(i) + " == null");
				}
				
				ALog.d("", "ApolloWallet.znajdzKategorieTegoWpisu(): Koniec metody znajdzKategorieTegoWpisu(). Nie znaleziono kategorii dla tego wpisu.");
				tempKategoria = null;
				return tempKategoria;
			}
		}
		
		return tempKategoria;
	}
		
	/**
	 * Zwraca identyfikatory wszystkich zasobow drawable, mozliwych do ustawienia jako ikony kategorii
	 */
	public static int[] getDostepneIkonyKategorii()
	{
		// Reflection returns every public field of R.drawable, so every drawable in the app is
		// listed, not only ones drawn as icons. The order is whatever getFields reports.
		int[] allDrawableIDs = getAllResourceIDs(R.drawable.class);
		
		return allDrawableIDs;
	}
	
	/**
	 * Sprawdza, czy podane haslo pozwala odszyfrowac lokalny plik bazy danych i plik pobrany z Dropboxa.
	 * Odszyfrowane dane sa wczytywane do pamieci aplikacji
	 * @param hasloWprowadzone
	 * @return na indeksie 0 poprawnosc hasla dla pliku lokalnego, na indeksie 1 dla pliku z Dropboxa
	 */
	public static boolean[] sprawdzHaslo(String hasloWprowadzone)
	{
		// The two files are checked independently. Each successful decryption replaces kategorie
		// or kategorieZDropboxa, so checking a password also loads the data into memory.
		ALog.d("", "ApolloWallet.sprawdzHaslo(): Start metody");
		
		boolean hasloPoprawneDlaPlikuLokalnego = false;
		boolean hasloPoprawneDlaPlikuZDropboxa = false;
		// Przechowuje rezultat. Na indeksie 0 jest wartosc zwracana dla zawarosci pliku lokalnego,
		// a na indeksie 1 dla zawartosci pliku z Dropboxa
		boolean[] wynik = new boolean[2];

		// Sprawdzenie poprawnosci hasla dla pliku z lokalna baza danych
		try
		{	
			// The local file is read back as the encrypted string that zapiszStringDoPliku wrote.
			// Any exception in this outer block, including substring(0, 4) on a string shorter
			// than four characters, lands in the outer catch and counts as a wrong password for
			// the local file.
			String stringDanych = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych);
			
			if (stringDanych != "null")
			{
				ALog.d("", "ApolloWallet.sprawdzHaslo(): Probuje wygenerowac wyjatek, aby sprawdzic poprawnosc hasla dla lokalnej bazy danych.");
				ALog.d("", "ApolloWallet.sprawdzHaslo(): stringDanych lokalnej bazy danych == " + stringDanych.substring(0, 4));
				ALog.d("", "ApolloWallet.sprawdzHaslo(): stringDanych.length() == " + Integer.toString(stringDanych.length()));
				
				try
				{
					// Przy niepoprawnym hasle deszyfrowanie zwraca null lub rzuca wyjatek
					kategorie = (ArrayList<Kategoria>) ApolloWallet.crypter.deszyfrujAsynchronicznie(stringDanych, hasloWprowadzone, null); // null jako listener
				}
				catch(Exception e)
				{
					ALog.d("", "ApolloWallet.sprawdzHaslo(): Wystapil wyjatek przy deszyfrowaniu lokalnego pliku bazy danych: " + e.toString());
				}
				
				// Success is judged only by kategorie being non-null after the decryption attempt.
				if (kategorie != null)
				{
					ALog.d("", "ApolloWallet.sprawdzHaslo(): haslo jest poprawne dla pliku lokalnego. Wczytano z niego dane do pamieci aplikacji.");
					hasloPoprawneDlaPlikuLokalnego = true;
				}
				else
				{
					ALog.d("", "ApolloWallet.sprawdzHaslo(): haslo jest niepoprawne dla pliku lokalnego.");
					hasloPoprawneDlaPlikuLokalnego = false;
				}
			}
		}
		catch (Exception e)
		{
			ALog.d("", "ApolloWallet.sprawdzHaslo(): Wprowadzone przez uzytkownika haslo jest niepoprawne dla pliku lokalnego.");
			hasloPoprawneDlaPlikuLokalnego = false;
		}
		
		// Sprawdzenie poprawnosci hasla dla pliku z pobrana z Dropboxa baza danych
		// jesli program jest powiazany z Dropboxem
		if (ustawienia.powiazanoZDropboxem == true)
		{
			// The downloaded copy is checked only while the app is linked with Dropbox; otherwise
			// its result stays false. The existence check also deletes a downloaded file of four
			// characters or fewer before it is read.
			if (sprawdzCzyNaDyskuJestPlikZPobranaBazaDanych() == true)
			{
				try
				{	
					String stringDanych = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanychSciagnietegoZDropboxa);
					
					if (stringDanych != "null")
					{
						ALog.d("", "ApolloWallet.sprawdzHaslo(): Probuje wygenerowac wyjatek, aby sprawdzic poprawnosc hasla dla bazy danych z Dropboxa.");
						ALog.d("", "ApolloWallet.sprawdzHaslo(): stringDanych.length() == " + Integer.toString(stringDanych.length()));
						ALog.d("", "ApolloWallet.sprawdzHaslo(): stringDanych bazy danych z Dropboxa== " + stringDanych.substring(0, 4));
						
						try
						{
							// Przy niepoprawnym hasle deszyfrowanie zwraca null lub rzuca wyjatek
							kategorieZDropboxa = (ArrayList<Kategoria>) ApolloWallet.crypter.deszyfrujAsynchronicznie(stringDanych, hasloWprowadzone, null); // null jako listener
						}
						catch(Exception e)
						{
							ALog.d("", "ApolloWallet.sprawdzHaslo(): Wystapil wyjatek przy deszyfrowaniu pliku bazy danych z Dropboxa: " + e.toString());
						}
	
						
						if (kategorieZDropboxa != null)
						{
							ALog.d("", "ApolloWallet.sprawdzHaslo(): haslo jest poprawne dla pliku z Dropboxa.");
							hasloPoprawneDlaPlikuZDropboxa = true;
						}
						else
						{
							ALog.d("", "ApolloWallet.sprawdzHaslo(): haslo jest niepoprawne dla pliku z Dropboxa.");
							hasloPoprawneDlaPlikuZDropboxa = false;
						}
					}
				}
				catch (Exception e)
				{
					ALog.d("", "ApolloWallet.sprawdzHaslo(): Wprowadzone przez uzytkownika haslo jest niepoprawne dla pliku z Dropboxa. Wyjatek: " + e.toString());
					hasloPoprawneDlaPlikuZDropboxa = false;
				}
			}
			else
			{
				ALog.d("", "ApolloWallet.sprawdzHaslo(): Plik pobranej bazy danych nie istnieje");
				hasloPoprawneDlaPlikuZDropboxa = false;
			}
		}
		
		// Jesli haslo pasuje do obu plikow, to zostaje haslem programu
		if (hasloPoprawneDlaPlikuLokalnego && hasloPoprawneDlaPlikuZDropboxa)
		{
			// The password is kept only when both files accept it and dropped only when neither
			// does. When exactly one accepts it, haslo keeps its earlier value. Example: the app
			// is not linked, so the Dropbox result is false, and the local file opens; the result
			// is [true, false] and haslo is unchanged.
			haslo = hasloWprowadzone;
		}
		// Jesli haslo nie pasuje do zadnego pliku
		else if (!hasloPoprawneDlaPlikuLokalnego && !hasloPoprawneDlaPlikuZDropboxa)
		{
			haslo = null;
		}
		
		// Callers read the result by position: index 0 is the local file, index 1 the downloaded
		// copy.
		wynik[0] = hasloPoprawneDlaPlikuLokalnego;
		wynik[1] = hasloPoprawneDlaPlikuZDropboxa;
		return wynik;
	}
	
	/**
	 * Synchronizuje wpisy lokalne i z Dropboxa asynchronicznie
	 * @param contextP
	 * @param anchorView
	 * @param totalnieNiePytajODropboxa
	 */
	public static void synchronizujBazyDanychZDropboxem(final Context contextP, final View anchorView, final boolean totalnieNiePytajODropboxa)
	{
		// The remote file and the local file share the name nazwaPlikuBazyDanych, so the database
		// in the remote data folder mirrors the local file by name. All of the sync work is left
		// to managerDropboxa.
		managerDropboxa.synchronizujApolloWalletAsynchronicznie(contextP, anchorView, sciezkaPlikuBazyDanychDropbox, nazwaPlikuBazyDanych, sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych, totalnieNiePytajODropboxa);
	}
	
	/**
	 * Zwraca posortowana alfabetycznie liste kategorii, w ktorej kategorie o takich samych tytulach
	 * zostaly scalone
	 * @param listaKategoriiDoSegregacji
	 * @return
	 */
	public static ArrayList<Kategoria> posegregujWpisy(final ArrayList<Kategoria> listaKategoriiDoSegregacji)
	{
		ALog.d("", "ApolloWallet.posegregujWpisy(): Start metody posegregujWpisy()");
		ArrayList<Kategoria> listaPosegregowana;
		
		// A null input returns null here. An empty input also yields null, from the sort itself.
		if (listaKategoriiDoSegregacji == null)
		{
			listaPosegregowana = null;
		}
		else
		{
			listaPosegregowana = ApolloWallet.sortujKategorie(listaKategoriiDoSegregacji, true);
		}
		
		return listaPosegregowana;
	}
	
	/**
	 * Sortuje liste kategorii alfabetycznie wedlug tytulow, bez scalania kategorii o takich samych tytulach
	 * @param listaKategorii
	 * @return
	 */
	public static ArrayList<Kategoria> sortujKategorie(final ArrayList<Kategoria> listaKategorii)
	{
		ALog.d("", "ApolloWallet.sortujKategorie(): Start metody sortujKategorie(ArrayList<Kategoria> listaKategorii)");
		
		// The non-merging sort keeps every category, placing equal titles next to each other.
		return sortujKategorie(listaKategorii, false);
	}
	
	/**
	 * Sortuje liste metoda przez wstawianie wedlug tytulow kategorii
	 * 
	 * @param listaDoPosortowania
	 * @param scalajKategorieOTychSamychNazwach
	 * @return posortowana lista lub null, jesli lista do posortowania jest null lub pusta
	 */
	private static ArrayList<Kategoria> sortujKategorie(ArrayList<Kategoria> listaDoPosortowania, boolean scalajKategorieOTychSamychNazwach)
	{
		// An insertion sort into a new list. Each category is placed by a linear scan of the
		// categories already placed, so time grows with the square of the list size. The input
		// list itself is not reordered.
		ALog.d("", "ApolloWallet.sortujKategorie(): Start metody sortujKategorie(ArrayList<Kategoria> listaKategorii, " + scalajKategorieOTychSamychNazwach + ")");
		
		String tytulKategoriiZListyDoPosortowania, tytulKategoriiZListyPosortowanej;
		Kategoria kategoriaZListyDoPosortowania, kategoriaZListyPosortowanej;
		ArrayList<Kategoria> listaPosortowana = null;
		int j = 0;
		
		if (listaDoPosortowania == null)
		{
			ALog.w("", "ApolloWallet.sortujKategorie(): listaDoPosortowania == null");
			listaPosortowana = null;
		}
		else
		{
			if (listaDoPosortowania.isEmpty() == true)
			{
				ALog.w("", "ApolloWallet.sortujKategorie(): listaDoPosortowania jest pusta");
				listaPosortowana = null;
			}
			else
			{
				// Liste, ktora stworze i zwroce
				listaPosortowana = new ArrayList<Kategoria>(listaDoPosortowania.size());
				// Dodaje pierwszy element jako podstawe dla liniowego wyszukiwania pasujacych kategorii
				listaPosortowana.add(listaDoPosortowania.get(0));
				// Uzupelniam liste pustymi elementami
				for (int i = 1; i < listaDoPosortowania.size(); i++)
					listaPosortowana.add(null);
				
				kategoriaZListyPosortowanej = listaPosortowana.get(j);
				
				// Przechodze po pozostalych kategoriach do posortowania; pierwsza juz lezy na liscie
				for (int i = 1; i < listaDoPosortowania.size(); i++)
				{
					// Referencja na kategorie z listy do posortowania
					kategoriaZListyDoPosortowania = listaDoPosortowania.get(i);
					
					// Titles are compared with the case-sensitive String.compareTo, so "Zoo" sorts
					// before "apple".
					tytulKategoriiZListyDoPosortowania = kategoriaZListyDoPosortowania.getTytul();
					
					// Liniowo przechodze po liscie posortowanej w poszukiwaniu miejsca dla rozpatrywanej kategorii
					j = 0;
					// The scan moves right past smaller titles. It stops at an equal title, before
					// the first larger title, or at the first placeholder.
					while (j < listaPosortowana.size())
					{
						kategoriaZListyPosortowanej = listaPosortowana.get(j);						
						
						if (kategoriaZListyPosortowanej == null)
						{
							// Reaching a placeholder means every real title so far is smaller, so
							// the category joins the end of the sorted part.
							listaPosortowana.add(j, listaDoPosortowania.get(i));
							break;
						}
						
						tytulKategoriiZListyPosortowanej = kategoriaZListyPosortowanej.getTytul();
						
						if (tytulKategoriiZListyDoPosortowania == null || tytulKategoriiZListyPosortowanej == null)
						{
							continue;
						}
						
						// Jesli rozpatrywana kategoria ma taki sam tytul jak kategoria z listy posortowanej
						if (tytulKategoriiZListyPosortowanej.compareTo(tytulKategoriiZListyDoPosortowania) == 0)
						{
							// When merging, the duplicate's entries are folded into the category
							// already placed, whose modification date becomes now, and the list
							// does not grow. Without merging, the duplicate goes right after its
							// twin, so equal titles keep their input order.
							if (scalajKategorieOTychSamychNazwach)
							{
								// Laczy wpisy kategorii o takich samych tytulach
								listaPosortowana.get(j).synchronizujWpisy(listaDoPosortowania.get(i));
								listaPosortowana.get(j).setDataModyfikacji(new GregorianCalendar());
							}
							else
							{
								listaPosortowana.add(j+1, listaDoPosortowania.get(i));
							}
							break;
						}
						// Jesli kategoria z listy posortowanej jest wczesniej alfabetycznie
						else if (tytulKategoriiZListyPosortowanej.compareTo(tytulKategoriiZListyDoPosortowania) < 0)
						{
							j++;
						}
						// Jesli kategoria z listy posortowanej jest pozniej alfabetycznie
						else if (tytulKategoriiZListyPosortowanej.compareTo(tytulKategoriiZListyDoPosortowania) > 0)
						{
							listaPosortowana.add(j, listaDoPosortowania.get(i));
							break;
						}
					}
				}
				
				// Trimming back to the input size removes only placeholders. Example [B, A, B]
				// with merging: [B, null, null] becomes [A, B, null, null], the second B is
				// merged, and trimming gives [A, B, null]. Without merging, [A, B, B, null, null]
				// trims to [A, B, B]. A merged result keeps one trailing null per merged
				// duplicate.
				if (listaPosortowana.size() > listaDoPosortowania.size())
				{
					ALog.d("", "ApolloWallet.sortujKategorie(): listaPosortowana.size() == " + Integer.toString(listaPosortowana.size()) + ", listaDoPosortowania.size() == " + Integer.toString(listaDoPosortowania.size()));
					
					for (int k = listaPosortowana.size() - 1; k >= listaDoPosortowania.size(); k--)
						listaPosortowana.remove(k);
					
					ALog.d("", "ApolloWallet.sortujKategorie(): listaPosortowana.size() == " + Integer.toString(listaPosortowana.size()) + ", listaDoPosortowania.size() == " + Integer.toString(listaDoPosortowania.size()));
				}
			}
		} 
		
		return listaPosortowana;
	}
		
	/**
	 * Builds a single log message listing each category's title. For each entry whose field count
	 * equals the category's header count, it adds the entry title and the header/value pairs. An
	 * entry whose counts differ gets a one-line note instead of its fields.
	 */
	public static void pokazListeKategoriiWLogCat(ArrayList<Kategoria> lista)
	{
		if (lista == null)
		{
			ALog.w("", "ApolloWallet.pokazListeKategoriiWLogCat(): lista == null");
		}
		
		String komunikat = "ApolloWallet.pokazListeKategoriiWLogCat(): lista.size() == " + Integer.toString(lista.size()) + "\n";
		
		for (int i = 0; i < lista.size(); i++)
		{
			if (lista.get(i) == null)
				komunikat = komunikat + "lista.get(" + Integer.toString(i) + ") == null";
			else
			{
				komunikat = komunikat + "lista.get(" + Integer.toString(i) + ").getTytul() == " + lista.get(i).getTytul() + "\n";
			
				for (int j = 0; j < lista.get(i).getWpisy().size(); j++)
				{
					// Jesli liczba pol wpisu jest rowna liczbie naglowkow
					if ( lista.get(i).getWpisy().get(j).getPola().size() == lista.get(i).getNaglowki().size())
					{
						komunikat = komunikat + "lista.get(" + Integer.toString(i) + ").getWpisy().get(" + Integer.toString(j) + ").getTytul() == " + lista.get(i).getWpisy().get(j).getTytul() + "\n";
					
						for (int k = 0; k < lista.get(i).getWpisy().get(j).getPola().size(); k++)
						{
							komunikat = komunikat + "    " + lista.get(i).getNaglowki().get(k) + "    " + lista.get(i).getWpisy().get(j).getPola().get(k) + "\n";
						}
					}
					else
					{
						komunikat = komunikat + "lista.get(i).getWpisy().get(j).getPola().size() != lista.get(i).getNaglowki().size()\n";
					}
				}
			}
		}
		
		ALog.d("", komunikat);
	}
	
	/**
	 * Zapisuje podany obiekt, implementujacy Serializable, do prywatnego pliku aplikacji
	 * @param nazwaPliku
	 * @param context
	 * @param obiekt
	 * @return
	 */
	public static boolean zapiszObiektDoPlikuPrywatnego(String nazwaPliku, Context context, Object obiekt)
	{
		// A null object or one that is not Serializable is refused before any file is opened, and
		// the method returns false.
		if (obiekt == null)
		{
			ALog.w("", "ApolloWallet.zapiszObiektDoPlikuPrywatnego(): Wprowadzony obiekt jest null");
			return false;
		}
		else if (! (obiekt instanceof Serializable))
		{
			ALog.w("", "ApolloWallet.zapiszObiektDoPlikuPrywatnego(): Wprowadzony obiekt nie implementuje serializacji");
			return false;
		}
		else
		{
			try
			{
				ALog.d("", "ApolloWallet.zapiszObiektDoPlikuPrywatnego(): Probuje zapisac obiekt do pliku prywatnego o nazwie " + nazwaPliku);
				// openFileOutput in MODE_PRIVATE creates the file in the app's private directory,
				// or replaces its content if it exists.
				FileOutputStream fos = context.openFileOutput(nazwaPliku, Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				// writeObject also serializes every object reachable from obiekt. A
				// non-serializable one among them throws NotSerializableException, an IOException,
				// which is logged and returns false.
				oos.writeObject(obiekt);
				oos.close();
				ALog.d("", "ApolloWallet.zapiszObiektDoPlikuPrywatnego(): Zapisywanie obiektu przebieglo pomyslnie.");
				
				return true;
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				
				ALog.w("", "ApolloWallet.zapiszObiektDoPlikuPrywatnego(): Wyjatek przy zapisywaniu obiektu do pliku: " + e.toString());
				
				return false;
			}
		}
	}
	
	/** 
	 * Funkcja generyczna (czyli niezalezna od typu wczytywanej klasy) do wczytywania obiektu z pliku.
	 * Zwraca null w razie bledu lub braku pliku
	 * @param context
	 * @param nazwaPliku
	 * @return
	 */
	public static Object wczytajObiektZPlikuPrywatnego(Context context, String nazwaPliku)
	{
		try
		{
			ALog.d("", "ApolloWallet.wczytajObiektZPlikuPrywatnego(): Probuje wczytac obiekt z pliku prywatnego o nazwie " + nazwaPliku);
			// A missing file makes openFileInput throw FileNotFoundException, which is an
			// IOException. A missing file therefore returns null, like any other read or class
			// error, and callers must cast and null-check the result.
			FileInputStream fis = context.openFileInput(nazwaPliku);
			ObjectInputStream is = new ObjectInputStream(fis);
			Object o = is.readObject(); 
			is.close();
			
			if (o != null)
			{
				ALog.d("", "ApolloWallet.wczytajObiektZPlikuPrywatnego(): Wczytywanie zakonczono pomyslnie.");
				return o;
			}
			else
			{
				ALog.d("", "ApolloWallet.wczytajObiektZPlikuPrywatnego(): Wczytany obiekt jest null.");
				return null;
			}
		} 
		catch (IOException e) 
		{
			ALog.w("", "ApolloWallet.wczytajObiektZPlikuPrywatnego(): IOException: " + e.toString());
			e.printStackTrace();
		} 
		catch (ClassNotFoundException e) 
		{
			ALog.w("", "ApolloWallet.wczytajObiektZPlikuPrywatnego(): ClassNotFoundException: " + e.toString());
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Zapisuje obiekt, implementujacy Serializable, do pliku w podanej sciezce
	 * @param sciezkaPliku
	 * @param nazwaPliku
	 * @param obiekt
	 * @return
	 */
	public static boolean zapiszObiektDoPliku(String sciezkaPliku, String nazwaPliku, Object obiekt)
	{
		if (obiekt == null)
		{
			ALog.w("", "ApolloWallet.zapiszObiektDoPlikuPrywatnego(): Wprowadzony obiekt jest null");
			return false;
		}
		else if (! (obiekt instanceof Serializable))
		{
			ALog.w("", "ApolloWallet.zapiszObiektDoPlikuPrywatnego(): Wprowadzony obiekt nie implementuje serializacji");
			return false;
		}
		else
		{
			try
			{
				// Same as the private-file variant, but the path is built from the given folder
				// and name joined by File.separator, so the folder must already exist.
				FileOutputStream fos = new FileOutputStream(sciezkaPliku + File.separator + nazwaPliku);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(obiekt);
				oos.close();

				return true;
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				return false;
			}
		}
	}
	
	/** 
	 * Funkcja generyczna (czyli niezalezna od typu wczytywanej klasy) do wczytywania obiektu z pliku z podanej sciezki.
	 * Zwraca null w razie bledu lub braku pliku
	 * @param sciezkaPliku
	 * @param nazwaPliku
	 * @return
	 */
	public static Object wczytajObiektZPliku(String sciezkaPliku, String nazwaPliku)
	{
		try
		{
			// Reads one serialized object from the joined path. Any IOException or
			// ClassNotFoundException prints a stack trace and yields null.
			FileInputStream fis = new FileInputStream(sciezkaPliku + File.separator + nazwaPliku);
			ObjectInputStream is = new ObjectInputStream(fis);
			Object o = is.readObject(); 
			is.close();
			
			if (o != null)
			{
				return o;
			}
			else
			{
				return null;
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Nie zapisuje niczego; zawsze zwraca true
	 * @param sciezka
	 * @param nazwa
	 * @param obiekt
	 * @return
	 */
	public static boolean zapiszKlaseDoPliku(final String sciezka, final String nazwa, Object obiekt)
	{
	    FileOutputStream fos = null;
	    ObjectOutputStream oos = null;
	    boolean wynik = true;

        if (oos != null) 
        {
            try 
            {
                oos.close();
            } catch (IOException ex) {
                ;
            }
        }
        
        if (fos != null) 
        {
            try 
            {
                fos.close();
            } catch (IOException ex) {
                ;
            }
        }
	    
	    return wynik;
	}
	
	/**
	 * Wczytuje obiekt z podanego pliku
	 * @param sciezka
	 * @param nazwa
	 * @return null w razie niepowodzenia
	 */
	public static Object wczytajKlaseZPliku(final String sciezka, final String nazwa)
	{
	    FileInputStream fis = null;
	    ObjectInputStream ois = null;
	    Object obiekt = null;

	    try 
	    {
	        // Every exception is swallowed. The finally block closes the object stream, then the
	        // file stream, ignoring errors from either close, so any failure simply returns null.
	        fis = new FileInputStream(sciezka + File.separator + nazwa);
	        ois = new ObjectInputStream(fis);
	        obiekt = ois.readObject();
	    } 
	    catch (FileNotFoundException e) 
	    {
	    }
	    catch (Exception e) 
	    {
	    }
	    finally
	    {
	    	if (ois != null) 
	        {
	            try 
	            {
	                ois.close();
	            } catch (IOException ex) {
	                ;
	            }
	        }
	        
	        if (fis != null) 
	        {
	            try 
	            {
	                fis.close();
	            } catch (IOException ex) {
	                ;
	            }
	        }
	    }

	    return obiekt;
	}
	
	/**
	 * Wyswietla podany szybki komunikat Toast
	 * @param msg
	 */
	public static void showToast(String msg)
	{
		// Uses the application context, so a message can be shown without an activity at hand;
		// LENGTH_LONG keeps it up for the longer system duration.
		Toast error = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		error.show();
	}
	
	// Przelicza wartosc w dp na piksele
	public static int pxToDpi(int px)
	{
		// applyDimension with COMPLEX_UNIT_DIP multiplies by the display density, and the cast
		// truncates. For example 10 at density 1.5 gives 15, and 3 at density 1.5 gives 4.5, which
		// becomes 4.
		int dpi = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources().getDisplayMetrics());  
		return dpi;
	}
	
	public static void wczytajDaneZDysku()
	{
	}
	
	/**
	 * Kopiuje podany tekst do schowka
	 * @param tekst
	 */
	public static void skopiujDoSchowka(String tekst)
	{
		// Before Honeycomb only the old text clipboard service exists, so the text is set
		// directly. Later versions put a plain-text ClipData labelled "Copied Text" on the
		// clipboard.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
			clipboard.setText(tekst);
		} 
		else 
		{
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
			ClipData clip = ClipData.newPlainText("Copied Text", tekst);
			clipboard.setPrimaryClip(clip);
		}
	}
	
	/**
	 * Ustawia nowe haslo glowne i tworzy lokalny plik bazy danych z domyslnymi kategoriami
	 * @param hasloGlowne
	 */
	public static void ustawNoweHasloGlowne(final String hasloGlowne)
	{
		// Starts from a new empty list, discarding any categories held in memory. Default
		// categories are added only while pierwszeUruchomienie is true; otherwise the new file
		// holds an empty list.
		haslo = hasloGlowne;
		kategorie = new ArrayList<Kategoria>();
		dodajDomyslneKategorie();
		
		String zaszyfrowanyString = crypter.szyfrujAsynchronicznie(kategorie, hasloGlowne);
		
		// The encrypted list overwrites the local database file, so any earlier data in it is
		// replaced.
		Crypter.zapiszStringDoPliku(sciezkaPlikuBazyDanych, ApolloWallet.nazwaPlikuBazyDanych, zaszyfrowanyString);
		
		ALog.d("", "ApolloWallet.ustawNoweHasloGlowne(): Ustawiono nowe haslo glowne i stworzono pusty plik bazy danych lokalnie");
		// This flag changes only in memory; it reaches disk with the next zapiszPlikUstawien.
		ustawienia.ustawionoHaslo = true;
	}

	/**
	 * Sprawdza, czy ustawiono haslo, czyli czy istnieje plik bazy danych na dysku lub w Dropboxie
	 * @return
	 */
	public static boolean sprawdzCzyUstawionoHaslo()
	{
		ALog.d("", "ApolloWallet.sprawdzCzyUstawionoHaslo(): Start metody sprawdzCzyUstawionoHaslo()");
		
		// Sprawdza, czy istnieje plik z baza danych lub plik z ta baza danych w Dropboxie
		ustawienia.ustawionoHaslo = sprawdzCzyNaDyskuJestPlikZBazaDanych() || sprawdzCzyWDropboxieJestPlikZBazaDanych();
		
		return ustawienia.ustawionoHaslo;
	}
	
	/**
	 * 
	 * @return liczbe wczytanych kategorii
	 */
	public static int getLiczbaKategoriiWPamieci()
	{
		// A null list counts as zero categories.
		if (kategorie == null)
			return 0;
		else
			return kategorie.size();
	}
	
	private static void przygotujDane()
	{
		// Resets the list and the editing state, then fills the list with test data: five
		// categories of three entries each plus one category with four headers, six categories in
		// all.
		kategorie = new ArrayList<Kategoria>();
		obecnieEdytowanaKategoria = null;
		obecnieEdytowanyWpis = null;
		
		// Dodaje do listy obiekty testowe
		dodajObiektyTestowe(5, 3);
	}
	
	/**
	 * Przy pierwszym uruchomieniu dodaje 18 domyslnych kategorii
	 */
	public static void dodajDomyslneKategorie()
    {
		ALog.d("", "ApolloWallet.dodajDomyslneKategorie(): Start metody dodajDomyslneKategorie().");
		
		// On any launch after the first this returns without changing kategorie, so callers get no
		// default categories.
		if (ustawienia.pierwszeUruchomienie == false)
		{
			ALog.d("", "ApolloWallet.dodajDomyslneKategorie(): Koniec metody dodajDomyslneKategorie(). To nie jest pierwsze uruchomienie");
			return;
		}
		else
		{
			// Tablica nazw domyslnych
			String[] nazwyKategoriDomyslnych = new String[18];
			
			nazwyKategoriDomyslnych[0] = "Email Accounts";
			nazwyKategoriDomyslnych[1] = "Internet Forums";
			nazwyKategoriDomyslnych[2] = "Games";
			nazwyKategoriDomyslnych[3] = "Debit/Credit cards";
			nazwyKategoriDomyslnych[4] = "Bank Accounts";
			nazwyKategoriDomyslnych[5] = "Wi-Fi Networks";
			nazwyKategoriDomyslnych[6] = "Appliances";
			nazwyKategoriDomyslnych[7] = "Combinations";
			nazwyKategoriDomyslnych[8] = "Driver License";
			nazwyKategoriDomyslnych[9] = "Family Info";
			nazwyKategoriDomyslnych[10] = "Frequent Flyer";
			nazwyKategoriDomyslnych[11] = "Memberships";
			nazwyKategoriDomyslnych[12] = "Notes";
			nazwyKategoriDomyslnych[13] = "Passport";
			nazwyKategoriDomyslnych[14] = "Prescriptions";
			nazwyKategoriDomyslnych[15] = "Social Security";
			nazwyKategoriDomyslnych[16] = "Vehicle Info";
			nazwyKategoriDomyslnych[17] = "Web Logins";
			
			// IDs run from 0 to 17 in the order of the name array, so temp.get(i) is always the
			// category named by nyzwyKategoriDomyslnych[i]. usunKategorieDomyslne later recognises
			// defaults by IDs below 20.
			long id = 0;
			// Zawiera kategorie domyslne, ktore zostana dolaczone do listy kategorii
			ArrayList<Kategoria> temp = new ArrayList<Kategoria>();
			
			Kategoria tempKategoria;
			
			for (int i = 0; i < nazwyKategoriDomyslnych.length; i++)
			{
				tempKategoria = new Kategoria(nazwyKategoriDomyslnych[i], id);
				
				temp.add(tempKategoria);
				id++;
			}
				
			// Tablice z naglowkami poszczegolnych kategorii
			ArrayList<String> naglowkiEmaili = new ArrayList<String>();
			ArrayList<String> naglowkiForow = new ArrayList<String>();
			ArrayList<String> naglowkiGier = new ArrayList<String>();
			ArrayList<String> naglowkiKart = new ArrayList<String>();
			ArrayList<String> naglowkiBankAccounts = new ArrayList<String>();
			ArrayList<String> naglowkiWiFi = new ArrayList<String>();
			ArrayList<String> naglowkiAppliances = new ArrayList<String>();
			ArrayList<String> naglowkiCombinations = new ArrayList<String>();
			ArrayList<String> naglowkiDriverLicense = new ArrayList<String>();
			ArrayList<String> naglowkiFamilyInfo = new ArrayList<String>();
			ArrayList<String> naglowkiFrequentFlyer = new ArrayList<String>();
			ArrayList<String> naglowkiMemberships = new ArrayList<String>();
			ArrayList<String> naglowkiNotes = new ArrayList<String>();
			ArrayList<String> naglowkiPassport = new ArrayList<String>();
			ArrayList<String> naglowkiPrescriptions = new ArrayList<String>();
			ArrayList<String> naglowkiSocialSecurity = new ArrayList<String>();
			ArrayList<String> naglowkiVehicleInfo = new ArrayList<String>();
			ArrayList<String> naglowkiWebLogins = new ArrayList<String>();
			
			// Header labels come from string resources, so they follow the device language. The
			// email set holds port_ssl twice: once after the POP3/IMAP entry and once after the
			// SMTP host.
			naglowkiEmaili.add(context.getResources().getString(R.string.naglowki_adres_email));
			naglowkiEmaili.add(context.getResources().getString(R.string.naglowki_haslo));
			naglowkiEmaili.add(context.getResources().getString(R.string.podpowiedz));
			naglowkiEmaili.add(context.getResources().getString(R.string.nazwa_uzytkownika));
			naglowkiEmaili.add(context.getResources().getString(R.string.pop3_imap));
			naglowkiEmaili.add(context.getResources().getString(R.string.port_ssl));
			naglowkiEmaili.add(context.getResources().getString(R.string.smtp_host));
			naglowkiEmaili.add(context.getResources().getString(R.string.port_ssl));
			naglowkiEmaili.add(context.getResources().getString(R.string.notatka));
			
			naglowkiForow.add(context.getResources().getString(R.string.adres));
			naglowkiForow.add(context.getResources().getString(R.string.login));
			naglowkiForow.add(context.getResources().getString(R.string.haslo));
			naglowkiForow.add(context.getResources().getString(R.string.email));
			naglowkiForow.add(context.getResources().getString(R.string.notatka));
			
			naglowkiGier.add(context.getResources().getString(R.string.login));
			naglowkiGier.add(context.getResources().getString(R.string.haslo));
			naglowkiGier.add(context.getResources().getString(R.string.email));
			naglowkiGier.add(context.getResources().getString(R.string.notatka));
			
			naglowkiKart.add(context.getResources().getString(R.string.numer_karty));
			naglowkiKart.add(context.getResources().getString(R.string.data_waznosci));
			naglowkiKart.add(context.getResources().getString(R.string.imie_na_karcie));
			naglowkiKart.add(context.getResources().getString(R.string.pin));
			naglowkiKart.add(context.getResources().getString(R.string.bank));
			naglowkiKart.add(context.getResources().getString(R.string.numer_telefonu));
			naglowkiKart.add(context.getResources().getString(R.string.email));
			naglowkiKart.add(context.getResources().getString(R.string.haslo));
			naglowkiKart.add(context.getResources().getString(R.string.strona_banku));
			naglowkiKart.add(context.getResources().getString(R.string.cvv2));
			naglowkiKart.add(context.getResources().getString(R.string.cvc));
			naglowkiKart.add(context.getResources().getString(R.string.notatka));
			
			naglowkiBankAccounts.add(context.getResources().getString(R.string.numer_konta));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.pin_tokena));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.rodzaj_konta));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.bank));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.wspowlasciciel));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.pelnomocnicy));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.strona_banku));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.data_otwarcia));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.data_zamkniecia));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.przedstawiciel_banku));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.miejsce_zawarcia_umowy));
			naglowkiBankAccounts.add(context.getResources().getString(R.string.notatka));
			
			naglowkiWiFi.add(context.getResources().getString(R.string.ssid));
			naglowkiWiFi.add(context.getResources().getString(R.string.haslo));
			naglowkiWiFi.add(context.getResources().getString(R.string.zabezpieczenia));
			naglowkiWiFi.add(context.getResources().getString(R.string.lokalizacja));
			naglowkiWiFi.add(context.getResources().getString(R.string.notatka));
			
			naglowkiAppliances.add(context.getResources().getString(R.string.model));
			naglowkiAppliances.add(context.getResources().getString(R.string.numer_seryjny));
			naglowkiAppliances.add(context.getResources().getString(R.string.data_zakupu));
			naglowkiAppliances.add(context.getResources().getString(R.string.sklep));
			naglowkiAppliances.add(context.getResources().getString(R.string.strona_producenta));
			naglowkiAppliances.add(context.getResources().getString(R.string.telefon_producenta));
			naglowkiAppliances.add(context.getResources().getString(R.string.notatka));
			
			naglowkiCombinations.add(context.getResources().getString(R.string.code));
			naglowkiCombinations.add(context.getResources().getString(R.string.notatka));
			
			naglowkiDriverLicense.add(context.getResources().getString(R.string.numer_licencji));
			naglowkiDriverLicense.add(context.getResources().getString(R.string.miejsce_wydania_prawa_jazdy));
			naglowkiDriverLicense.add(context.getResources().getString(R.string.data_waznosci));
			naglowkiDriverLicense.add(context.getResources().getString(R.string.kategoria_prawa_jazdy));
			naglowkiDriverLicense.add(context.getResources().getString(R.string.data_wydania));
			naglowkiDriverLicense.add(context.getResources().getString(R.string.notatka));
			
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.name));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.miejsce_pracy));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.urodziny));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.telefon_komorkowy));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.obwod_w_pasie));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.obwod_biustu));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.obwod_w_ramionach));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.wzrost));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.waga));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.rozmiar_buta));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.rozmiar_sukienki));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.pesel));
			naglowkiFamilyInfo.add(context.getResources().getString(R.string.notatka));
			
			naglowkiFrequentFlyer.add(context.getResources().getString(R.string.numer));
			naglowkiFrequentFlyer.add(context.getResources().getString(R.string.imie));
			naglowkiFrequentFlyer.add(context.getResources().getString(R.string.data));
			naglowkiFrequentFlyer.add(context.getResources().getString(R.string.notatka));
			
			naglowkiMemberships.add(context.getResources().getString(R.string.numer_konta));
			naglowkiMemberships.add(context.getResources().getString(R.string.numer_karty));
			naglowkiMemberships.add(context.getResources().getString(R.string.data_waznosci));
			naglowkiMemberships.add(context.getResources().getString(R.string.imie));
			naglowkiMemberships.add(context.getResources().getString(R.string.data));
			naglowkiMemberships.add(context.getResources().getString(R.string.pin_code));
			naglowkiMemberships.add(context.getResources().getString(R.string.notatka));
			
			naglowkiNotes.add(context.getResources().getString(R.string.notatka));
			
			naglowkiPassport.add(context.getResources().getString(R.string.numer_paszportu));
			naglowkiPassport.add(context.getResources().getString(R.string.imie));
			naglowkiPassport.add(context.getResources().getString(R.string.data_urodzenia));
			naglowkiPassport.add(context.getResources().getString(R.string.miejsce_urodzenia));
			naglowkiPassport.add(context.getResources().getString(R.string.obywatelstwo));
			naglowkiPassport.add(context.getResources().getString(R.string.plec));
			naglowkiPassport.add(context.getResources().getString(R.string.data_waznosci));
			naglowkiPassport.add(context.getResources().getString(R.string.notatka));
			
			naglowkiPrescriptions.add(context.getResources().getString(R.string.rx_number));
			naglowkiPrescriptions.add(context.getResources().getString(R.string.imie));
			naglowkiPrescriptions.add(context.getResources().getString(R.string.lekarz));
			naglowkiPrescriptions.add(context.getResources().getString(R.string.numer_lekarza));
			naglowkiPrescriptions.add(context.getResources().getString(R.string.apteka));
			naglowkiPrescriptions.add(context.getResources().getString(R.string.numer_apteki));
			naglowkiPrescriptions.add(context.getResources().getString(R.string.dawkowanie));
			naglowkiPrescriptions.add(context.getResources().getString(R.string.notatka));
			
			naglowkiSocialSecurity.add(context.getResources().getString(R.string.numer));
			naglowkiSocialSecurity.add(context.getResources().getString(R.string.imie));
			naglowkiSocialSecurity.add(context.getResources().getString(R.string.data));
			naglowkiSocialSecurity.add(context.getResources().getString(R.string.notatka));
			
			naglowkiVehicleInfo.add(context.getResources().getString(R.string.numer_rejestracji_samochodowej));
			naglowkiVehicleInfo.add(context.getResources().getString(R.string.vin));
			naglowkiVehicleInfo.add(context.getResources().getString(R.string.model));
			naglowkiVehicleInfo.add(context.getResources().getString(R.string.marka));
			naglowkiVehicleInfo.add(context.getResources().getString(R.string.telefon_producenta));
			naglowkiVehicleInfo.add(context.getResources().getString(R.string.notatka));
			
			naglowkiWebLogins.add(context.getResources().getString(R.string.login));
			naglowkiWebLogins.add(context.getResources().getString(R.string.haslo));
			naglowkiWebLogins.add(context.getResources().getString(R.string.url));
			naglowkiWebLogins.add(context.getResources().getString(R.string.notatka));
			
			// Each index here must match the order of the name array, where 0 is "Email Accounts"
			// and 17 is "Web Logins". Reordering the names without these blocks would give
			// categories the wrong headers and icons.
			if (temp.get(0) != null)
			{
				temp.get(0).setNaglowki(naglowkiEmaili);
				temp.get(0).setIkona(R.drawable.mmail);
			}
			if (temp.get(1) != null)
			{
				temp.get(1).setNaglowki(naglowkiForow);
				temp.get(1).setIkona(R.drawable.hhints);
			}
			if (temp.get(2) != null)
			{
				temp.get(2).setNaglowki(naglowkiGier);
				temp.get(2).setIkona(R.drawable.ggames);
			}
			if (temp.get(3) != null)
			{
				temp.get(3).setNaglowki(naglowkiKart);
				temp.get(3).setIkona(R.drawable.credit_report);
			}
			if (temp.get(4) != null)
			{
				temp.get(4).setNaglowki(naglowkiBankAccounts);
				temp.get(4).setIkona(R.drawable.ccommerce);
			}
			if (temp.get(5) != null)
			{
				temp.get(5).setNaglowki(naglowkiWiFi);
				temp.get(5).setIkona(R.drawable.wireless_router);
			}
			if (temp.get(6) != null)
			{
				temp.get(6).setNaglowki(naglowkiAppliances);
				temp.get(6).setIkona(R.drawable.ttvv_v2);
			}
			if (temp.get(7) != null)
			{
				temp.get(7).setNaglowki(naglowkiCombinations);
				temp.get(7).setIkona(R.drawable.hhide_password);
			}
			if (temp.get(8) != null)
			{
				temp.get(8).setNaglowki(naglowkiDriverLicense);
				temp.get(8).setIkona(R.drawable.dashboard);
			}
			if (temp.get(9) != null)
			{
				temp.get(9).setNaglowki(naglowkiFamilyInfo);
				temp.get(9).setIkona(R.drawable.uuser);
			}
			if (temp.get(10) != null)
			{
				temp.get(10).setNaglowki(naglowkiFrequentFlyer);
				temp.get(10).setIkona(R.drawable.aairplane);
			}
			if (temp.get(11) != null)
			{
				temp.get(11).setNaglowki(naglowkiMemberships);
				temp.get(11).setIkona(R.drawable.aassistant);
			}
			if (temp.get(12) != null)
			{
				temp.get(12).setNaglowki(naglowkiNotes);
				temp.get(12).setIkona(R.drawable.ssticker);
			}
			if (temp.get(13) != null)
			{
				temp.get(13).setNaglowki(naglowkiPassport);
				temp.get(13).setIkona(R.drawable.credit_cards);
			}
			if (temp.get(14) != null)
			{
				temp.get(14).setNaglowki(naglowkiPrescriptions);
				temp.get(14).setIkona(R.drawable.hheath);
			}
			if (temp.get(15) != null)
			{
				temp.get(15).setNaglowki(naglowkiSocialSecurity);
				temp.get(15).setIkona(R.drawable.hhealth);
			}
			if (temp.get(16) != null)
			{
				temp.get(16).setNaglowki(naglowkiVehicleInfo);
				temp.get(16).setIkona(R.drawable.llorry);
			}
			if (temp.get(17) != null)
			{
				temp.get(17).setNaglowki(naglowkiWebLogins);
				temp.get(17).setIkona(R.drawable.iinternet);
			}
			
			// The defaults are merged into kategorie by creation date. A default with no matching
			// date is appended, so after a fresh list they follow the order of the name array, not
			// alphabetical order.
			kategorie = polaczListyKategorii(kategorie, temp);
			
			ALog.d("", "ApolloWallet.dodajDomyslneKategorie(): Koniec metody dodajDomyslneKategorie().");
		}
    }
	
	/**
	 * An instance method, unlike the rest of the helpers, so it needs the Application object to be
	 * called.
	 */
	public void usunKategorieDomyslne()
	{
		ALog.d("", "ApolloWallet.usunKategorieDomyslne(): Start metody usunKategorieDomyslne().");
		
		if (kategorie == null)
		{
			ALog.d("", "ApolloWallet.usunKategorieDomyslne(): ApolloWallet.kategorie == null");
			ALog.d("", "ApolloWallet.usunKategorieDomyslne(): Koniec metody usunKategorieDomyslne().");
		}
		else
		{
			if (kategorie.isEmpty() == true)
			{
				ALog.d("", "ApolloWallet.usunKategorieDomyslne(): ApolloWallet.kategorie.isEmpty()");
				ALog.d("", "ApolloWallet.usunKategorieDomyslne(): Koniec metody usunKategorieDomyslne().");
			}
			else
			{
				int liczbaUsunietychKategorii = 0;
				for (int i = 0; i < kategorie.size(); i++)
				{
					// Both the cap on removals and the ID test use 20, above the highest default
					// ID of 17. The empty category created by wyczyscBazeDanych has
					// ID_PUSTEJ_KATEGORII, which is 0, so it is removed as well.
					if (liczbaUsunietychKategorii < 20)
					{
						if (kategorie.get(i).getID() < 20)
						{
							ALog.d("", "ApolloWallet.usunKategorieDomyslne(): Usunieto kategorie o tytule: " + kategorie.get(i).getTytul() + " i identyfikatorze: " + Long.toString(kategorie.get(i).getID()));
							// After a removal the index steps back one, so the category that moved
							// into slot i is tested next. Example IDs [3, 5, 40]: at i=0 it
							// removes 3; i goes back to -1, then up to 0, and 5 is removed; then
							// 40 at i=0 is kept.
							usunKategorie(kategorie.get(i));
							liczbaUsunietychKategorii++;
							// Nastepna kategoria przesunela sie na miejsce usunietej
							i--;
						}
					}
					else
						break;
				}
				
				ALog.d("", "ApolloWallet.usunKategorieDomyslne(): Koniec metody usunKategorieDomyslne(). Usunieto " + Integer.toString(liczbaUsunietychKategorii) + " kategorii.");
			}
		}
	}
	
	/**
	 * Tworzy iloscKategorii kategorii testowych z iloscWpisow wpisami kazda oraz jedna dodatkowa
	 * kategorie testowa z czterema naglowkami
	 */
	public static void dodajObiektyTestowe(int iloscKategorii, int iloscWpisow)
	{		
		// Petla do tworzenia kategorii
		for (int i = 0; i < iloscKategorii; i++)
		{
			// Each test category gets three headers and iloscWpisow entries of three fields each.
			// Field counts therefore match header counts, as pokazListeKategoriiWLogCat expects.
			ArrayList<String> naglowki = new ArrayList<String>();
			naglowki.add("Naglowek 1");
			naglowki.add("Naglowek 2");
			naglowki.add("Naglowek 3");
			
			// Tworzy kategorie zawierajaca 3 naglowki
			Kategoria kat = new Kategoria("Kategoria nr " + Integer.toString(i+1), naglowki);
			
			// Petla do tworzenia wpisow dla danej kategorii
			for (int j = 0; j < iloscWpisow; j++)
			{
				ArrayList<String> pola = new ArrayList<String>(naglowki.size());
				// Wypelnia liste pol wartosciami. Kazdy wpis ma liczbe pol rowna liczbie naglowkow
				for (int k = 0; k < naglowki.size(); k++)
				{
					pola.add("wartosc pola nr " + Integer.toString(k));
				}
				
				// The entry takes the category's icon at creation time, so later icon changes on
				// the category do not reach it through this call.
				Wpis wpis = new Wpis("Wpis nr " + Integer.toString(j), pola, kat.getIkona());
				
				String msg = "ApolloWallet.dodajObiektyTestowe(): Dodaje wpis o nazwie " + wpis.getTytul() + " do kategorii o nazwie " + kat.getTytul() + "\n" + "Wpis ten ma " + wpis.getPola().size() + " pol:\n";
				
				for (int k = 0; k < wpis.getPola().size(); k++)
				{
					msg += wpis.getPola().get(k) + "\n";
				}
				
				kat.dodajWpis(wpis);
			}	
			
			// dodajKategorie keeps titles sorted by string order. "Kategoria nr 1" to "Kategoria
			// nr 5" arrive in order and are appended. With ten or more categories, "Kategoria nr
			// 10" sorts before "Kategoria nr 2".
			ApolloWallet.dodajKategorie(kat);
		}
		
		// Tworzy przykladowa kategorie zawierajaca 4 naglowki
		
		ArrayList<String> naglowki = new ArrayList<String>();
		naglowki.add("Naglowek 1");
		naglowki.add("Naglowek 2");
		naglowki.add("Naglowek 3");
		naglowki.add("Naglowek 4");
		
		// The extra category reuses the title "Kategoria nr 2" and gets iloscWpisow + 1 entries.
		// With (5, 3) that is four entries of four fields. dodajKategorie puts it before the
		// existing "Kategoria nr 2", because equal titles insert at the first match.
		Kategoria kategoriaCzteryNaglowki = new Kategoria("Kategoria nr " + Integer.toString(2), naglowki);
		
		// Petla do tworzenia wpisow dla danej kategorii
		for (int j = 0; j < iloscWpisow + 1; j++)
		{
			ArrayList<String> pola = new ArrayList<String>(naglowki.size());
			// Wypelnia liste pol wartosciami. Kazdy wpis ma liczbe pol rowna liczbie naglowkow
			for (int k = 0; k < naglowki.size(); k++)
			{
				pola.add("wartosc pola nr " + Integer.toString(k));
			}
			
			Wpis wpisCzteryNaglowki = new Wpis("Wpis nr " + Integer.toString(j), pola, kategoriaCzteryNaglowki.getIkona());
			
			kategoriaCzteryNaglowki.dodajWpis(wpisCzteryNaglowki);
		}
		ApolloWallet.dodajKategorie(kategoriaCzteryNaglowki);
	}
	
	@Override
	public String toString()
	{
		// Lists haslo, the editing state and every category, header, entry and field as text.
		// kategorie must be non-null, because its size is read without a check.
		String wynik = "";
		
		wynik += "ApolloWallet\n";
		wynik += "context == " + context.toString() + "\n";
		wynik += "haslo == " + haslo + "\n";

		if (obecnieEdytowanaKategoria != null)
			wynik += "obecnieEdytowanaKategoria.getTytul() == " + obecnieEdytowanaKategoria.getTytul() + "\n";
		if (obecnieEdytowanyWpis != null)
			wynik += "obecnieEdytowanyWpis.getTytul() == " + obecnieEdytowanyWpis.getTytul() + "\n";
		
		wynik += "kategorie.size() == " + Integer.toString(kategorie.size()) + "\n";
		for (int i = 0; i < kategorie.size(); i++)
		{
			wynik += "kategorie.get(" + Integer.toString(i) + ").getTytul() == " + kategorie.get(i).getTytul() + "\n";
			
			wynik += "kategorie.get(" + Integer.toString(i) + ").getgetDataUtworzenia().toString() == " + kategorie.get(i).getDataUtworzenia().toString() + "\n";
			wynik += "kategorie.get(" + Integer.toString(i) + ").getgetDataModyfikacji().toString() == " + kategorie.get(i).getDataModyfikacji().toString() + "\n";
			
			wynik += "kategorie.get(" + Integer.toString(i) + ").getNaglowki().size() == " + Integer.toString(kategorie.get(i).getNaglowki().size()) + "\n";
			
			for (int l = 0; l < kategorie.get(i).getNaglowki().size(); l++)
			{
				wynik += "kategorie.get(" + Integer.toString(i) + ").getNaglowki().get(" + Integer.toString(l) + ") == " + kategorie.get(i).getNaglowki().get(l) + "\n";
			}
			
			wynik += "kategorie.get(" + Integer.toString(i) + ").getWpisy().size() == " + kategorie.get(i).getWpisy().size() + "\n";
			for (int j = 0; j < kategorie.get(i).getWpisy().size(); j++)
			{

				wynik += "kategorie.get(" + Integer.toString(i) + ").getWpisy().get(" + Integer.toString(j) + ").getTytul() == " + kategorie.get(i).getWpisy().get(j).getTytul() + "\n";
				wynik += "kategorie.get(" + Integer.toString(i) + ").getWpisy().get(" + Integer.toString(j) + ").getDataUtworzenia().toString() == " + kategorie.get(i).getWpisy().get(j).getDataUtworzenia().toString() + "\n";
				wynik += "kategorie.get(" + Integer.toString(i) + ").getWpisy().get(" + Integer.toString(j) + ").getDataModyfikacji().toString() == " + kategorie.get(i).getWpisy().get(j).getDataModyfikacji().toString() + "\n";
				wynik += "kategorie.get(" + Integer.toString(i) + ").getWpisy().get(" + Integer.toString(j) + ").getPola().size() == " + Integer.toString(kategorie.get(i).getWpisy().get(j).getPola().size()) + "\n";
				for (int k = 0; k < kategorie.get(i).getWpisy().get(j).getPola().size(); k++)
				{
					wynik += "kategorie.get(" + Integer.toString(i) + ").getWpisy().get(" + Integer.toString(j) + ").getPola().get("  + Integer.toString(k) + ").get(k) == " + kategorie.get(i).getWpisy().get(j).getPola().get(k) + "\n";
				}
			}
		}
		
		return wynik;
	}


	/**
	 * Laczy kategorie wczytane z pliku lokalnego i z Dropboxa w ApolloWallet.kategorie
	 * @param aktualizujWidok czy odswiezyc adapter listy w widoku kategorii
	 */
 	public static void synchronizujKategorie(boolean aktualizujWidok)
 	{
 		ALog.d("", "ApolloWallet.synchronizujKategorie(): Start metody synchronizujKategorie()");
 		// Start and end times are taken only to log how many milliseconds the merge took.
 		GregorianCalendar poczatek = new GregorianCalendar();

 		ALog.d("", "ApolloWallet.synchronizujKategorie(): Lacze listy kategorii z pliku lokalnego i z Dropboxa");
 		
 		// Moze byc null.
 		kategorie = ApolloWallet.polaczListyKategorii(ApolloWallet.kategorie, ApolloWallet.kategorieZDropboxa);
 		
 		// notifyDataSetChanged makes the category screen redraw from the merged list. It is
 		// skipped when no adapter has been registered.
 		if (aktualizujWidok == true)
	 		if (listAdapterWidokuKategorii != null)
	 		{
	 			listAdapterWidokuKategorii.notifyDataSetChanged();
	 		}
 		
 		GregorianCalendar koniec = new GregorianCalendar();
 		long czasWykonania = koniec.getTimeInMillis() - poczatek.getTimeInMillis();
 		
 		ALog.d("", "ApolloWallet.synchronizujKategorie(): Koniec metody synchronizujKategorie(). Czas wykonania: " + Long.toString(czasWykonania) + " ms.");
 	}
 
 	/**
 	 * Dolacza kategorie z drugiej listy do pierwszej. Jesli w ApolloWallet.kategorie istnieje kategoria
 	 * o tej samej dacie utworzenia, to jest ona synchronizowana z kategoria z drugiej listy,
 	 * a w przeciwnym razie kategoria z drugiej listy jest dodawana do pierwszej.
 	 * @param lista1
 	 * @param lista2
 	 * @return pierwsza lista
 	 */
 	public static ArrayList<Kategoria> polaczListyKategorii(ArrayList<Kategoria> lista1, ArrayList<Kategoria> lista2)
 	{
 		// Returns lista1 itself, changed in place, or a new list when lista1 is null. With lista2
 		// null nothing is merged and lista1 comes back as it was, even when it is null.
 		ALog.d("", "ApolloWallet.polaczListyKategorii(): Start metody polaczListyKategorii()");
 		// Start and end times serve only the duration logged at the end.
 		GregorianCalendar poczatek = new GregorianCalendar();
 		
 		Kategoria tempKategoriaListy1, tempKategoriaListy2;
 		
 		if (lista1 != null)
 			ALog.d("", "ApolloWallet.polaczListyKategorii(): lista1.size() == " + Integer.toString(lista1.size()));
 		else
 			ALog.d("", "ApolloWallet.polaczListyKategorii(): lista1 == null");
 		if (lista2 != null)
 			ALog.d("", "ApolloWallet.polaczListyKategorii(): lista2.size() == " + Integer.toString(lista2.size()));
 		else
 			ALog.d("", "ApolloWallet.polaczListyKategorii(): lista2 == null");
 		
 		
 		// Przechodzi przez wszystkie kategorie drugiej listy, by polaczyc je z kategoriami pierwszej
 		if (lista2 != null)
 		{
 			for (int i = 0; i < lista2.size(); i++)
 			{
 				tempKategoriaListy2 = lista2.get(i);
 					
 				if (tempKategoriaListy2 != null)
 				{
 					// The match is looked up in the static kategorie through getKategoria, not in
 					// lista1. A lista2 category is therefore paired with a lista1 category only
 					// when lista1 is kategorie, as in the two calls in this class. For any other
 					// lista1, a date found in kategorie synchronizes that kategorie category
 					// instead of adding to lista1.
 					tempKategoriaListy1 = ApolloWallet.getKategoria(tempKategoriaListy2.getDataUtworzenia());
 			
 					// Jesli istnieje kategoria o takiej samej dacie utworzenia
 					if (tempKategoriaListy1 != null)
 					{
 						// synchronizujZDrugaKategoria updates the matched category in place; the
 						// lista2 category is passed in for that method to read.
 						tempKategoriaListy1.synchronizujZDrugaKategoria(tempKategoriaListy2);
 					}
 					else
 					{
 						// A category with no match is appended by reference, so the result shares
 						// objects with lista2. Without a first list, a new one takes them.
 						if (lista1 == null)
 							lista1 = new ArrayList<Kategoria>();
 						lista1.add(tempKategoriaListy2);
 					}
 				}
 				else
 					ALog.w("", "ApolloWallet.polaczListyKategorii(): Kategoria nr " + Integer.toString(i) + " z drugiej listy == null");
 			}
 		}
 		
 		if (lista1 != null)
 			ALog.d("", "ApolloWallet.polaczListyKategorii(): zakonczono laczenie list kategorii. Powstala lista zawiera " + lista1.size() + " kategorii.");
 		
 		GregorianCalendar koniec = new GregorianCalendar();
 		long czasWykonania = koniec.getTimeInMillis() - poczatek.getTimeInMillis();
 		
 		ALog.d("", "ApolloWallet.polaczListyKategorii(): Koniec metody polaczListyKategorii(). Czas wykonania: " + Long.toString(czasWykonania) + " ms.");
 		return lista1;
 	}

	public static void wyswietlKomunikat(final Context contextP, final String tekstKomunikatu, final String tekstLewegoPrzycisku, final String tekstPrawegoPrzycisku)
	{
		// The layout is inflated against a container found in contextP, so contextP must be an
		// Activity or the cast throws ClassCastException. The inflater itself comes from the
		// application context.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		final View widokOkienka = inflater.inflate(R.layout.okienko_komunikatu, (ViewGroup)(((Activity)contextP).findViewById(R.id.okienkokomunikatuLinearLayoutNadrzedny)));

		final Button lewyPrzycisk = (Button)widokOkienka.findViewById(R.id.okienkokomunikatuPrzyciskLewy);
		final Button prawyPrzycisk = (Button)widokOkienka.findViewById(R.id.okienkokomunikatuPrzyciskPrawy);
		final TextView komunikat = (TextView)widokOkienka.findViewById(R.id.okienkokomunikatuKomunikat);
		
		// The last argument makes the popup focusable, so it takes touches and the back key while
		// open.
		final PopupWindow okienkoKomunikatu = new PopupWindow(widokOkienka, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT , true);
		
		lewyPrzycisk.setText(tekstLewegoPrzycisku);
		prawyPrzycisk.setText(tekstPrawegoPrzycisku);
		komunikat.setText(tekstKomunikatu);
		
		
		// One listener serves both buttons and tells them apart by object identity.
		View.OnClickListener sluchaczKlikow = new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// The choice is recorded in inputOkienkaKomunikatu and the popup closes. This method returns
				// before any click, so the flag keeps its previous value until one happens.
				if (v == lewyPrzycisk)
					inputOkienkaKomunikatu = true;
				else
					inputOkienkaKomunikatu = false;
				okienkoKomunikatu.dismiss();
			}
			
		};
		
		lewyPrzycisk.setOnClickListener(sluchaczKlikow);
		prawyPrzycisk.setOnClickListener(sluchaczKlikow);
		
		try
		{
			// Any exception from showAtLocation is swallowed, so a failed show leaves no popup and
			// no message behind.
			okienkoKomunikatu.showAtLocation(widokOkienka, Gravity.CENTER, 0, 0);
		}
		catch (Exception e)
		{
			
		}
			
	}

	public static boolean zapiszKategorieNaDysku()
	{
		// Encrypts the whole list with haslo through szyfruj and overwrites the local database
		// file. The result comes from zapiszStringDoPliku, or is false when there is no list.
		// haslo must already be set, since it is passed directly as the key.
		ALog.d("", "ApolloWallet.zapiszKategorieNaDysku(): Start metody zapiszKategorieNaDysku()");
		String zaszyfrowanyTekst;
		boolean wynik;
		
		if (ApolloWallet.kategorie != null)
		{
			zaszyfrowanyTekst = ApolloWallet.crypter.szyfruj(kategorie, ApolloWallet.haslo);
			
			wynik = Crypter.zapiszStringDoPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych, zaszyfrowanyTekst);
		}
		else
		{
			ALog.d("", "ApolloWallet.zapiszKategorieNaDysku(): ApolloWallet.kategorie == null.");			
			wynik = false;
		}
		
		ALog.d("", "ApolloWallet.zapiszKategorieNaDysku(): Koniec metody zapiszKategorieNaDysku()");
		
		return wynik;
	}

	/**
	 * Like zapiszKategorieNaDysku, but it encrypts with szyfrujAsynchronicznie and then reads the
	 * file back. It logs the text's opening and closing characters and its length, as a check on
	 * what reached the disk.
	 */
	public static boolean zapiszKategorieNaDyskuAsynchronicznie()
	{
		ALog.d("", "ApolloWallet.zapiszKategorieNaDysku(): Start metody zapiszKategorieNaDysku()");
		String zaszyfrowanyTekst;
		boolean wynik;
		
		if (ApolloWallet.kategorie != null)
		{
			zaszyfrowanyTekst = ApolloWallet.crypter.szyfrujAsynchronicznie(kategorie, ApolloWallet.haslo);
			
			wynik = Crypter.zapiszStringDoPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych, zaszyfrowanyTekst);
			
			zaszyfrowanyTekst = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych);
			ALog.d("", "ApolloWallet.zapiszKategorieNaDysku(): zaszyfrowanyTekst po wczytaniu z pliku: " + zaszyfrowanyTekst.substring(0, 4) + "..." + zaszyfrowanyTekst.substring(zaszyfrowanyTekst.length()-4, zaszyfrowanyTekst.length()-1) + "  " + zaszyfrowanyTekst.length()); 
		}
		else
		{
			ALog.d("", "ApolloWallet.zapiszKategorieNaDysku(): ApolloWallet.kategorie == null.");
			wynik = false;
		}

		return wynik;
	}
	
	/**
	 * Encrypts the Dropbox categories with haslo. The flag chooses the target file, and a null
	 * kategorieZDropboxa returns false without touching any file.
	 */
	public static boolean zapiszKategorieZDropboxaNaDysku(final boolean zapiszWPlikuLokalnejBazyDanych)
	{
		String zaszyfrowanyTekst;
		boolean wynik;
		
		if (ApolloWallet.kategorieZDropboxa != null)
		{
			zaszyfrowanyTekst = ApolloWallet.crypter.szyfruj(kategorieZDropboxa, ApolloWallet.haslo);
			
			// true overwrites the local database file with the Dropbox categories; false refreshes
			// the downloaded-copy file instead. Either way the file is read back and summarised in
			// the log.
			if (zapiszWPlikuLokalnejBazyDanych)
			{
				wynik = Crypter.zapiszStringDoPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych, zaszyfrowanyTekst);
				zaszyfrowanyTekst = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych);
				ALog.d("", "ApolloWallet.zapiszKategorieZDropboxaNaDysku(): zaszyfrowanyTekst po wczytaniu z pliku: " + zaszyfrowanyTekst.substring(0, 4) + "..." + zaszyfrowanyTekst.substring(zaszyfrowanyTekst.length()-4, zaszyfrowanyTekst.length()-1) + "  " + zaszyfrowanyTekst.length()); 
			}
			else
			{
				wynik = Crypter.zapiszStringDoPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanychSciagnietegoZDropboxa, zaszyfrowanyTekst);
				zaszyfrowanyTekst = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanychSciagnietegoZDropboxa);
				ALog.d("", "ApolloWallet.zapiszKategorieZDropboxaNaDysku(): zaszyfrowanyTekst po wczytaniu z pliku: " + zaszyfrowanyTekst.substring(0, 4) + "..." + zaszyfrowanyTekst.substring(zaszyfrowanyTekst.length()-4, zaszyfrowanyTekst.length()-1) + "  " + zaszyfrowanyTekst.length()); 
			}
		}
		else
		{
			wynik = false;
		}

		return wynik;
	}

	/**
	 * Same target choice as zapiszKategorieZDropboxaNaDysku, but the text is produced by
	 * szyfrujAsynchronicznie.
	 */
	public static boolean zapiszKategorieZDropboxaNaDyskuAsynchronicznie(final boolean zapiszWPlikuLokalnejBazyDanych)
	{
		String zaszyfrowanyTekst;
		boolean wynik;
		
		if (ApolloWallet.kategorieZDropboxa != null)
		{
			zaszyfrowanyTekst = ApolloWallet.crypter.szyfrujAsynchronicznie(kategorieZDropboxa, ApolloWallet.haslo);
			
			if (zapiszWPlikuLokalnejBazyDanych)
			{
				wynik = Crypter.zapiszStringDoPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych, zaszyfrowanyTekst);
				zaszyfrowanyTekst = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych);
				ALog.d("", "ApolloWallet.zapiszKategorieNaDysku(): zaszyfrowanyTekst po wczytaniu z pliku: " + zaszyfrowanyTekst.substring(0, 4) + "..." + zaszyfrowanyTekst.substring(zaszyfrowanyTekst.length()-4, zaszyfrowanyTekst.length()-1) + "  " + zaszyfrowanyTekst.length()); 
			}
			else
			{
				wynik = Crypter.zapiszStringDoPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanychSciagnietegoZDropboxa, zaszyfrowanyTekst);
				zaszyfrowanyTekst = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanychSciagnietegoZDropboxa);
				ALog.d("", "ApolloWallet.zapiszKategorieNaDysku(): zaszyfrowanyTekst po wczytaniu z pliku: " + zaszyfrowanyTekst.substring(0, 4) + "..." + zaszyfrowanyTekst.substring(zaszyfrowanyTekst.length()-4, zaszyfrowanyTekst.length()-1) + "  " + zaszyfrowanyTekst.length()); 
			}
		}
		else
		{
			wynik = false;
		}

		return wynik;
	}
	
	/**
	 * Zastepuje plik lokalnej bazy danych plikiem bazy danych pobranym z Dropboxa
	 */
	public static void nadpiszPlikLokalnyPlikiemZDropboxa()
	{
		// Czyta pobrany plik bazy danych
		String zaszyfrowanyTekst;
		// The encrypted text is copied unchanged without being decrypted, so the local file
		// afterwards opens with whatever password the downloaded copy used.
		zaszyfrowanyTekst = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanychSciagnietegoZDropboxa);
		
		// Zapisuje wczytany string do pliku lokalnego, nadpisujac go
		Crypter.zapiszStringDoPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych, zaszyfrowanyTekst);
	}
	
	/**
	 * Szyfruje i zapisuje do pliku bazy danych ApolloWallet.kategorie. Wymaga aby ApolloWallet.haslo
	 * bylo juz ustawione
	 */
	public static boolean zaszyfrujIZapiszPlikBazyDanych()
	{
		// Encrypts kategorie with haslo and overwrites the local database file in one expression.
		// The result is zapiszStringDoPliku's success flag.
		return Crypter.zapiszStringDoPliku(ApolloWallet.sciezkaPlikuBazyDanych, ApolloWallet.nazwaPlikuBazyDanych,  ApolloWallet.crypter.szyfrujAsynchronicznie(ApolloWallet.kategorie, ApolloWallet.haslo));
	}
	
	/**
	 * Sprawdza, czy jest zapisany plik ustawien w pamieci urzadzenia.
	 * @return
	 */
	public static boolean sprawdzCzyPlikUstawienIstnieje()
	{
		// The result starts as true and only the missing-file branch sets it to false; each
		// exception path returns false directly.
		boolean istnieje = true;
		
		File plikUstawien = null;
		
		try
		{
			// Nie tworzy ani nie zapisuje zadnego pliku na dysk.
            plikUstawien = new File(sciezkaPlikuUstawien + File.separator, nazwaPlikuUstawien);
		}
        catch (Exception e)
		{
        	ALog.d("", "ApolloWallet.sprawdzCzyPlikUstawienIstnieje(): Wyjatek przy tworzeniu pliku ustawien: " + e.toString());
			return false;
		}
		
		if (plikUstawien != null)
		{
			try
			{
				ALog.d("", "ApolloWallet.sprawdzCzyPlikUstawienIstnieje(): SciezkaPliku ustawien: " + plikUstawien.getPath());
		        // exists only checks the path; the file is neither opened nor validated, so a
		        // damaged file still counts as present.
		        if (plikUstawien.exists())
		        {
		        	// During onCreate ustawienia may still be null here, so the flag is set only
		        	// on an existing object; onCreate sets it again after loading.
		        	if (ustawienia != null)
		        		ustawienia.plikUstawienIstnieje = true;
		        	ALog.d("", "ApolloWallet.sprawdzCzyPlikUstawienIstnieje(): Plik ustawien istnieje");
		        }
		        else
		        {
		        	ALog.d("", "ApolloWallet.sprawdzCzyPlikUstawienIstnieje(): Plik ustawien nie istnieje");
			        istnieje = false;
		        }
			}
			catch (Exception e)
			{
				ALog.w("", "ApolloWallet.sprawdzCzyPlikUstawienIstnieje(): Wyjatek przy sprawdzaniu istnienia pliku ustawien.");
				return false;
			}
		}
		else
			return false;

		return istnieje;
	}
	
	/**
	 * Wczytuje zawartosc pliku z ustawieniami do obiektu ustawienia
	 */
	public static void wczytajPlikUstawien()
	{
		// A null result passes the cast, so a missing or unreadable file leaves ustawienia null.
		// onCreate replaces that with defaults, but other callers must check for it. A file
		// holding another class throws ClassCastException here.
		ustawienia = (Ustawienia) ApolloWallet.wczytajObiektZPlikuPrywatnego(context, ApolloWallet.nazwaPlikuUstawien);
	}
	
	/**
	 * Zapisuje zawartosc obiektu ustawienia do pliku
	 * @return
	 */
	public static boolean zapiszPlikUstawien()
	{
		// Serializes the whole Ustawienia object into the private settings file, replacing its
		// content; false means nothing was written.
		return ApolloWallet.zapiszObiektDoPlikuPrywatnego(ApolloWallet.nazwaPlikuUstawien, ApolloWallet.context, ApolloWallet.ustawienia);
	}
	
	/**
	 * Tworzy nowy obiekt ustawien o wartosciach domyslnych i sprawdza, czy istnieje plik ustawien
	 * @return
	 */
	public static boolean stworzNowyPlikUstawien()
	{
		// The object is set up in memory. zapiszKlaseDoPliku writes nothing, so the returned value
		// only reports whether a settings file already existed on disk.
		ustawienia = new Ustawienia();
		ustawienia.plikUstawienIstnieje = true;
		
		zapiszKlaseDoPliku(sciezkaPlikuUstawien, nazwaPlikuUstawien, ustawienia);
		
		return sprawdzCzyPlikUstawienIstnieje();
	}
	
	/**
	 * Sprawdza, czy jest polaczenie z Internetem
	 * @return
	 */
	public static boolean sprawdzPolaczenieZInternetem() 
	{
	    ConnectivityManager connectivityManager;

	    // getActiveNetworkInfo returns null when no network is active, which counts as offline;
	    // otherwise isConnected decides.
	    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    
	    if (activeNetworkInfo != null)
	    {
	        return activeNetworkInfo.isConnected();
	    }
	    else
	    {
	    	return false;
	    }
	}
	
	
	/**
	 * Sprawdza, czy na dysku jest plik bazy danych.
	 * Aktualizuje wartosc zmiennej ustawienia.plikBazyDanychIstniejeNaDysku
	 */
	public static boolean sprawdzCzyNaDyskuJestPlikZBazaDanych()
	{
		boolean jest = true;
		
		// ustawienia must be non-null, because the flag is written in both branches. The returned
		// value always equals the flag just stored.
		File plik = new File(sciezkaPlikuBazyDanych + File.separator, nazwaPlikuBazyDanych);
		
		ALog.d("", "ApolloWallet.sprawdzCzyNaDyskuJestPlikZBazaDanych(): SciezkaPliku bazy danych: " + plik.getPath());
        
		if (plik.exists())
	    {
			ustawienia.plikBazyDanychIstniejeNaDysku = true;
			ALog.d("", "ApolloWallet.sprawdzCzyNaDyskuJestPlikZBazaDanych(): Plik bazy danych istnieje");
	    }
	    else
	    {
	    	ustawienia.plikBazyDanychIstniejeNaDysku = false;
	    	ALog.d("", "ApolloWallet.sprawdzCzyNaDyskuJestPlikZBazaDanych(): Plik bazy danych nie istnieje");
	        jest = false;
	    }
		
		return jest;
	}

	/**
	 * Sprawdza, czy na dysku jest niepusty plik bazy danych pobranej z Dropboxa. Zbyt krotki plik jest usuwany.
	 * Aktualizuje wartosc zmiennej ustawienia.plikPobranejBazyDanychIstniejeNaDysku
	 */
	public static boolean sprawdzCzyNaDyskuJestPlikZPobranaBazaDanych()
	{
		boolean jest = true;
		
		// Works on the downloaded-copy file in the same private folder as the local database.
		File plik = new File(sciezkaPlikuBazyDanych + File.separator, nazwaPlikuBazyDanychSciagnietegoZDropboxa);
		
		ALog.d("", "ApolloWallet.sprawdzCzyNaDyskuJestPlikZPobranaBazaDanych(): SciezkaPliku bazy danych: " + plik.getPath());
        
		if (plik.exists())
	    {
			ALog.d("", "ApolloWallet.sprawdzCzyNaDyskuJestPlikZPobranaBazaDanych(): Plik pobranej bazy danych istnieje");
			
			String zawartoscPliku = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanychSciagnietegoZDropboxa);
			
			if (zawartoscPliku != null)
			{
				ALog.d("", "ApolloWallet.sprawdzCzyNaDyskuJestPlikZPobranaBazaDanych(): zawartoscPliku.length() == " + Integer.toString(zawartoscPliku.length()));
			
				// Content of four characters or fewer counts as absent and the file is deleted: a
				// file whose text is 4 characters long is removed, one of 5 is kept. This runs
				// before sprawdzHaslo reads the file.
				if (zawartoscPliku.length() > 4)
					ustawienia.plikPobranejBazyDanychIstniejeNaDysku = true;
				else
				{
					ALog.d("", "ApolloWallet.sprawdzCzyNaDyskuJestPlikZPobranaBazaDanych(): zawartoscPliku.length() jest zbyt mala. Kasuje plik pobranej bazy danych.");
					
					// Usuwa zbyt krotki plik pobranej bazy danych
					plik.delete();
					ustawienia.plikPobranejBazyDanychIstniejeNaDysku = false;
					jest = false;
				}
			}
			else
			{
				ALog.d("", "ApolloWallet.sprawdzCzyNaDyskuJestPlikZPobranaBazaDanych(): zawartoscPliku == null. Kasuje pusty plik pobranej bazy danych.");
				
				plik.delete();
				ustawienia.plikPobranejBazyDanychIstniejeNaDysku = false;
				jest = false;
			}
	    }
	    else
	    {
	    	ustawienia.plikPobranejBazyDanychIstniejeNaDysku = false;
	    	ALog.d("", "ApolloWallet.sprawdzCzyNaDyskuJestPlikZPobranaBazaDanych(): Plik pobranej bazy danych nie istnieje");
	        jest = false;
	    }
		
		return jest;
	}
	
	/**
	 * Pyta uzytkownika, czy chce sie polaczyc z Dropboxem
	 */
	public static void spytajODropboxa(final Context contextP, final View anchorView)
	{		
		AnimationUtils.loadAnimation(contextP, R.anim.anim_translate);
		// The fade animation plays on whichever button is pressed before the popup closes.
		final Animation animAlpha = AnimationUtils.loadAnimation(contextP, R.anim.anim_alfa);
		AnimationUtils.loadAnimation(contextP, R.anim.anim_scale);
		AnimationUtils.loadAnimation(contextP, R.anim.anim_rotate);
		
		ALog.d("", "ApolloWallet.spytajODropboxa(): Start metody");
		
		// Jesli program byl juz powiazany z Dropboxem, to przerywa funkcje
		if (ustawienia.powiazanoZDropboxem == true)
		{
			ALog.d("", "ApolloWallet.spytajODropboxa(): Koniec metody spytajODropboxa, poniewaz ApolloWallet.ustawienia.powiazanoZDropboxem == true. ");
			return;
		}
		
		// Jesli juz trwa pytanie, to przerywa wykonywanie tej funkcji
		if (trwaPytanieODropboxa == true)
		{	
			ALog.d("", "ApolloWallet.spytajODropboxa(): Koniec metody spytajODropboxa, poniewaz ApolloWallet.trwaPytanieODropboxa == true. ");
			return;
		}
		
		// The guard is lowered again at the end of this method, before the user answers, because
		// the popup only appears later through anchorView.post.
		trwaPytanieODropboxa = true;
		
		if (contextP == null)
			ALog.w("", "ApolloWallet.spytajODropboxa(): contextP == null");
		if (anchorView == null)
			ALog.w("", "ApolloWallet.spytajODropboxa(): anchorView == null");
		
		final String tekstKomunikatu = contextP.getResources().getString(R.string.czy_chcesz_dropboxa);
		final String tekstLewegoPrzycisku = contextP.getResources().getString(R.string.chce_dropboxa);
		final String tekstPrawegoPrzycisku = contextP.getResources().getString(R.string.nie_chce_dropboxa);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		if (inflater == null)
			ALog.w("", "ApolloWallet.spytajODropboxa(): inflater == null");
		
		// contextP must be an Activity for this cast; the null checks above only log, and the code
		// continues in any case.
		final View widokOkienka = inflater.inflate(R.layout.okienko_komunikatu, (ViewGroup)(((Activity)contextP).findViewById(R.id.okienkokomunikatuLinearLayoutNadrzedny)));
		if (widokOkienka == null)
			ALog.w("", "ApolloWallet.spytajODropboxa(): widokOkienka == null");
		
		final Button lewyPrzycisk = (Button)widokOkienka.findViewById(R.id.okienkokomunikatuPrzyciskLewy);
		if (lewyPrzycisk == null)
			ALog.w("", "ApolloWallet.spytajODropboxa(): lewyPrzycisk == null");
		final Button prawyPrzycisk = (Button)widokOkienka.findViewById(R.id.okienkokomunikatuPrzyciskPrawy);
		if (prawyPrzycisk == null)
			ALog.w("", "ApolloWallet.spytajODropboxa(): prawyPrzycisk == null");
		final TextView komunikat = (TextView)widokOkienka.findViewById(R.id.okienkokomunikatuKomunikat);
		if (komunikat == null)
			ALog.w("", "ApolloWallet.spytajODropboxa(): komunikat == null");
		
		final PopupWindow okienkoKomunikatu = new PopupWindow(widokOkienka, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT , true);
		if (okienkoKomunikatu == null)
			ALog.w("", "ApolloWallet.spytajODropboxa(): okienkoKomunikatu == null");
		
		lewyPrzycisk.setText(tekstLewegoPrzycisku);
		prawyPrzycisk.setText(tekstPrawegoPrzycisku);
		komunikat.setText(tekstKomunikatu);
		
		
		View.OnClickListener sluchaczKlikow = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Uzytkownik chce powiazac aplikacje z Dropboxem
				if (v == lewyPrzycisk)
				{
					v.startAnimation(animAlpha);
					ALog.d("", "ApolloWallet.spytajODropboxa(): sluchaczKlikow: wcisnieto lewy przycisk");
					
					// The answer is stored in ustawienia in memory, and powiazZDropboxem then
					// starts linking with contextP.
					ustawienia.czyWiazacZDropboxem = true;
					okienkoKomunikatu.dismiss();
					managerDropboxa.powiazZDropboxem(contextP);
					
					okienkoKomunikatu.dismiss();
					
					ALog.d("", "ApolloWallet.spytajODropboxa(): Spytano o Dropboxa. Uzytkownik go chce.");
				}
				// Uzytkownik nie chce powiazac aplikacji z Dropboxem
				else if (v == prawyPrzycisk)
				{
					v.startAnimation(animAlpha);
					ALog.d("", "ApolloWallet.spytajODropboxa(): sluchaczKlikow: wcisnieto prawy przycisk");
					
					// After a refusal the local-file flag is refreshed, so that later checks of
					// ustawienia reflect what is on disk.
					ustawienia.czyWiazacZDropboxem = false;
					okienkoKomunikatu.dismiss();
					
					// Aktualizuje flage istnienia pliku bazy danych na dysku
					ApolloWallet.sprawdzCzyNaDyskuJestPlikZBazaDanych();
					
					ALog.d("", "ApolloWallet.spytajODropboxa(): Spytano o Dropboxa. Uzytkownik go nie chce.");
				}
			}
			
		};
		
		lewyPrzycisk.setOnClickListener(sluchaczKlikow);
		prawyPrzycisk.setOnClickListener(sluchaczKlikow);
		
		try
        {
			// Posting puts the show on anchorView's message queue, so it runs after this method
			// returns. An exception thrown inside run is not caught by this try, which covers only
			// the post call.
			ALog.d("", "ApolloWallet.spytajODropboxa(): Probuje wlaczyc okienko");
			// Okienko jest pokazywane dopiero w kolejce widoku
			anchorView.post(new Runnable()
			{
				@Override
				public void run() {
					okienkoKomunikatu.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
				}
			});
        } 
        catch (Exception e)
        {
        	ALog.w("", "ApolloWallet.spytajODropboxa(): Wyjatek przy pokazywaniu okienka: \n" + e.toString());
        }
		
		trwaPytanieODropboxa = false;
		ALog.d("", "ApolloWallet.spytajODropboxa(): Koniec metody spytajODropboxa. ");
	}
	
	/**
	 * Pyta uzytkownika, czy chce usunac lokalna baze danych czy baze danych z Dropboxa
	 */
	public static void spytajOUsuniecieJednejBazyDanych(final Context contextP, final View anchorView, final boolean usunLokalnaBazeDanych)
	{		
		AnimationUtils.loadAnimation(contextP, R.anim.anim_translate);
		final Animation animAlpha = AnimationUtils.loadAnimation(contextP, R.anim.anim_alfa);
		AnimationUtils.loadAnimation(contextP, R.anim.anim_scale);
		AnimationUtils.loadAnimation(contextP, R.anim.anim_rotate);
		
		ALog.d("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): Start metody");
		
		if (contextP == null)
			ALog.w("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): contextP == null");
		if (anchorView == null)
			ALog.w("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): anchorView == null");
		
		final String tekstKomunikatu;
		
		// Only the message changes with usunLokalnaBazeDanych. The left button always deletes the
		// Dropbox database and the right button always deletes the local one.
		if (usunLokalnaBazeDanych)
			tekstKomunikatu = contextP.getResources().getString(R.string.ktora_baze_danych_chcesz_usunac1);
		else
			tekstKomunikatu = contextP.getResources().getString(R.string.ktora_baze_danych_chcesz_usunac2);

		final String tekstLewegoPrzycisku = contextP.getResources().getString(R.string.usunac_baze_dropboxa);
		final String tekstPrawegoPrzycisku = contextP.getResources().getString(R.string.usunac_baze_lokalna);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		if (inflater == null)
			ALog.w("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): inflater == null");
		
		final View widokOkienka = inflater.inflate(R.layout.okienko_komunikatu, (ViewGroup)(((Activity)contextP).findViewById(R.id.okienkokomunikatuLinearLayoutNadrzedny)));
		if (widokOkienka == null)
			ALog.w("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): widokOkienka == null");
		
		final Button lewyPrzycisk = (Button)widokOkienka.findViewById(R.id.okienkokomunikatuPrzyciskLewy);
		if (lewyPrzycisk == null)
			ALog.w("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): lewyPrzycisk == null");
		final Button prawyPrzycisk = (Button)widokOkienka.findViewById(R.id.okienkokomunikatuPrzyciskPrawy);
		if (prawyPrzycisk == null)
			ALog.w("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): prawyPrzycisk == null");
		final TextView komunikat = (TextView)widokOkienka.findViewById(R.id.okienkokomunikatuKomunikat);
		if (komunikat == null)
			ALog.w("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): komunikat == null");
		
		final PopupWindow okienkoKomunikatu = new PopupWindow(widokOkienka, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT , true);
		if (okienkoKomunikatu == null)
			ALog.w("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): okienkoKomunikatu == null");
		
		lewyPrzycisk.setText(tekstLewegoPrzycisku);
		prawyPrzycisk.setText(tekstPrawegoPrzycisku);
		komunikat.setText(tekstKomunikatu);
		
		
		View.OnClickListener sluchaczKlikow = new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				File bazaDanychSciagnietaZDropboxa = new File(sciezkaPlikuBazyDanych + File.separator + nazwaPlikuBazyDanychSciagnietegoZDropboxa);
				File bazaDanych = new File(sciezkaPlikuBazyDanych + File.separator + nazwaPlikuBazyDanych);
				String sciezkaBazyDanychWDropboxie = sciezkaPlikuBazyDanychDropbox + File.separator + nazwaPlikuBazyDanych;
				
				// Usuwa baze danych z Dropboxa i jej pobrana kopie
				if (v == lewyPrzycisk)
				{
					v.startAnimation(animAlpha);
					ALog.d("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): sluchaczKlikow: wcisnieto lewy przycisk, usuwam baze danych z Dropboxa.");
					
					// Left button: remote deletion is requested through the manager and the
					// downloaded copy is deleted if present. kategorieZDropboxa is then dropped so
					// later merges ignore Dropbox data, and the category screen opens.
					managerDropboxa.usunPlikAsynchronicznie(sciezkaPlikuBazyDanychDropbox, nazwaPlikuBazyDanych);
					
					if (bazaDanychSciagnietaZDropboxa != null)
					{
						if (bazaDanychSciagnietaZDropboxa.exists())
						{
							bazaDanychSciagnietaZDropboxa.delete();
						}
						else
							ALog.d("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): sluchaczKlikow: Plik bazaDanychSciagnietaZDropboxa nie istnieje.");
					}
					else
						ALog.d("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): sluchaczKlikow: bazaDanychSciagnietaZDropboxa == null.");
					kategorieZDropboxa = null;
					
					okienkoKomunikatu.dismiss();
					Intent widok = new Intent(contextP, WidokKategorii.class);
					contextP.startActivity(widok);					
				}
				// Usuwa lokalna baze danych i zastepuje ja baza pobrana z Dropboxa
				else if (v == prawyPrzycisk)
				{
					v.startAnimation(animAlpha);
					ALog.d("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): sluchaczKlikow: wcisnieto prawy przycisk, usuwam lokalna baze danych.");
					
					// Right button: the local file is deleted first, then the downloaded copy is
					// renamed onto its name. The Dropbox data becomes the local database with its
					// encryption unchanged.
					bazaDanych.delete();

					bazaDanychSciagnietaZDropboxa.renameTo(bazaDanych);					
					// Haslo nie otworzylo pliku lokalnego: lista kategorii otwiera sie z zachowanej bazy
					if (kategorie == null)
						kategorie = new ArrayList<Kategoria>(kategorieZDropboxa);
					okienkoKomunikatu.dismiss();
					Intent widok = new Intent(contextP, WidokKategorii.class);
					contextP.startActivity(widok);
				}
			}
			
		};
		
		lewyPrzycisk.setOnClickListener(sluchaczKlikow);
		prawyPrzycisk.setOnClickListener(sluchaczKlikow);
		
		try
        {
			ALog.d("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): Probuje wlaczyc okienko");
			// Okienko jest pokazywane dopiero w kolejce widoku
			anchorView.post(new Runnable()
			{
				@Override
				public void run() {
					okienkoKomunikatu.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
				}
			});
        } 
        catch (Exception e)
        {
        	ALog.w("", "ApolloWallet.spytajOUsuniecieJednejBazyDanych(): Wyjatek przy pokazywaniu okienka: \n" + e.toString());
        }
	}

	
	/**
	 * Sprawdza, czy w Dropboxie jest plik bazy danych.
	 * Jesli aplikacja nie jest powiazana z Dropboxem, to ustawia wartosc zmiennej ustawienia.plikBazyDanychIstniejeWDropboxie
	 * na false i zwraca te wartosc
	 */
	public static boolean sprawdzCzyWDropboxieJestPlikZBazaDanych()
	{		
		
		// Either the stored flag or the manager's own check counts as linked; thanks to &&, the
		// manager is asked only when the flag is false. A link the manager finds is then written
		// into ustawienia.
		if ((ustawienia.powiazanoZDropboxem == false) && (ApolloWallet.managerDropboxa.sprawdzCzyPowiazanoZDropboxem() == false))
		{
			ALog.d("", "ApolloWallet.sprawdzCzyWDropboxieJestPlikZBazaDanych(): Nie powiazano z Dropboxem.");
			ustawienia.plikBazyDanychIstniejeWDropboxie = false;
		}
		// Jesli aplikacja jest powiazana z Dropboxem
		else
		{
			ustawienia.powiazanoZDropboxem = true;
			
			try
			{
				String sciezkaPlikuBazyDanychWDropboxie = sciezkaPlikuBazyDanychDropbox;
				
				// Any exception from the remote check is caught and reported as no file, so false
				// can also mean the check could not be made.
				if (ApolloWallet.managerDropboxa.sprawdzCzyPlikIstnieje(sciezkaPlikuBazyDanychWDropboxie, nazwaPlikuBazyDanych))
				{
					ALog.d("", "ApolloWallet.sprawdzCzyWDropboxieJestPlikZBazaDanych(): W Dropboxie jest baza danych.");
					ustawienia.plikBazyDanychIstniejeWDropboxie = true;
				}
				else
				{
					ALog.d("", "ApolloWallet.sprawdzCzyWDropboxieJestPlikZBazaDanych(): W Dropboxie nie ma bazy danych.");
					ustawienia.plikBazyDanychIstniejeWDropboxie  = false;
				}
			}
			catch (Exception e)
			{
				ALog.w("ApolloWallet.sprawdzCzyWDropboxieJestPlikZBazaDanych()", "Wyjatek: " + e.toString());
				ustawienia.plikBazyDanychIstniejeWDropboxie  = false;
			}
		}
		
		return ustawienia.plikBazyDanychIstniejeWDropboxie;
	}
	
	/**
	 * Zapisuje w logu pierwsze znaki i dlugosc bazy danych pobranej z Dropboxa
	 */
	public static void sprawdzZawartoscSciagnietejBazyDanychZDropboxa()
	{
		// Logs only the first four characters and the length, so the encrypted content never fully
		// reaches the log.
		File plikZBazaDanychSciagnietaZDropboxa = new File(sciezkaPlikuBazyDanych + File.separator + nazwaPlikuBazyDanychSciagnietegoZDropboxa);
		String stringZDropboxa = null;
		
		ALog.d("", "ApolloWallet.sprawdzZawartoscSciagnietejBazyDanychZDropboxa(): Start metody.");

		if (plikZBazaDanychSciagnietaZDropboxa.exists())
		{
			stringZDropboxa = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanychSciagnietegoZDropboxa);
			String pierwszeKilkaZnakow = stringZDropboxa.substring(0, 4);
			
			ALog.d("", "ApolloWallet.sprawdzZawartoscSciagnietejBazyDanychZDropboxa(): pierwsze kilka znakow z bazy danych sciagnietej z Dropboxa: " + pierwszeKilkaZnakow + " stringZDropboxa.length() == " + Integer.toString(stringZDropboxa.length()));
		}
		else
		{
			ALog.d("", "ApolloWallet.sprawdzZawartoscSciagnietejBazyDanychZDropboxa(): plik z baza danych nie istnieje.");
		}
	}
	
	/**
	 * Wczytuje liste kategorii z pliku pobranej bazy danych
	 * @return czy wczytano
	 */
	public static boolean wczytajKategorieZPlikuPobranegoZDropboxa()
	{
		try
		{
			// Decrypts with the stored haslo, so a password must already have been accepted. Any
			// exception in this method is caught and returns false.
			String stringDanych = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanychSciagnietegoZDropboxa);
			
			if (stringDanych.contains("\\"))
				ALog.w("", "ApolloWallet.wczytajKategorieZPlikuPobranegoZDropboxa(): stringDanych zawiera znak nowej linii.");
			
			if (stringDanych != null)
			{
				ArrayList<Kategoria> kategorieWczytaneZPlikuPobranegoZDropboxa = (ArrayList<Kategoria>)ApolloWallet.crypter.deszyfrujAsynchronicznie(stringDanych, ApolloWallet.haslo, null); // null jako listener
						
				if (kategorieWczytaneZPlikuPobranegoZDropboxa != null)
				{
					ALog.d("", "ApolloWallet.wczytajKategorieZPlikuPobranegoZDropboxa(): kategorieWczytaneZPlikuPobranegoZDropboxa: ");
					// Refilling an existing list keeps the same object, so anything holding
					// kategorieZDropboxa sees the new content. A failed decryption returns earlier
					// and leaves the list as it was.
					if (kategorieZDropboxa == null)
					{
						kategorieZDropboxa =  kategorieWczytaneZPlikuPobranegoZDropboxa;
						ALog.d("", "ApolloWallet.wczytajKategorieZPlikuPobranegoZDropboxa(): Wykonano: ApolloWallet.kategorieZDropboxa =  kategorieWczytaneZPlikuPobranegoZDropboxa; ");
					}
					else
					{
						kategorieZDropboxa.clear();
						kategorieZDropboxa.addAll(kategorieWczytaneZPlikuPobranegoZDropboxa);
						ALog.d("", "ApolloWallet.wczytajKategorieZPlikuPobranegoZDropboxa(): Wykonano: ApolloWallet.kategorieZDropboxa.addAll(kategorieWczytaneZPlikuPobranegoZDropboxa); ");
					}
					
					return true;
				}
				else
				{
					ALog.w("", "ApolloWallet.wczytajKategorieZPlikuPobranegoZDropboxa(): kategorieWczytaneZPlikuPobranegoZDropboxa == null");
					return false;
				}
			}
			else
			{
				ALog.w("", "ApolloWallet.wczytajKategorieZPlikuPobranegoZDropboxa(): stringDanych == null");
				return false;
			}
		}
		catch (Exception e)
		{
			ALog.w("", "ApolloWallet.wczytajKategorieZPlikuPobranegoZDropboxa(): Wyastapil wyjatek: " + e.toString());
			return false;
		}
	}
	
	/**
	 * Wczytuje liste kategorii z lokalnego pliku bazy danych
	 * @return czy wczytano
	 */
	public static boolean wczytajKategorieZPlikuLokalnejBazyDanych()
	{
			// When kategorie is null it takes the decryption result directly. That result may
			// itself be null while the method still returns true.
			String stringDanych = Crypter.wczytajStringZPliku(sciezkaPlikuBazyDanych, nazwaPlikuBazyDanych);
		
			if (stringDanych != null)
			{
				if (kategorie == null)
				{
					kategorie = (ArrayList<Kategoria>)ApolloWallet.crypter.deszyfrujAsynchronicznie(stringDanych, ApolloWallet.haslo, null); // null jako listener
					ALog.d("", "ApolloWallet.wczytajKategorieZPlikuLokalnejBazyDanych(): kategorie byly null, podstawiono wczytane.");
				}
				else
				{
					// Clearing and refilling keeps the same list instance, so adapters or other
					// holders of kategorie see the loaded content. A file that does not decrypt
					// leaves the list in memory as it was.
					ArrayList<Kategoria> wczytaneKategorie = (ArrayList<Kategoria>)ApolloWallet.crypter.deszyfrujAsynchronicznie(stringDanych, ApolloWallet.haslo, null); // null jako listener
					if (wczytaneKategorie == null)
						return false;
					kategorie.clear();
					kategorie.addAll(wczytaneKategorie);
					ALog.d("", "ApolloWallet.wczytajKategorieZPlikuLokalnejBazyDanych(): kategorie istnialy, zastapiono je wczytanymi z pliku.");
				}				
				
				return true;
			}
			else
			{
				ALog.d("", "ApolloWallet.wczytajKategorieZPlikuLokalnejBazyDanych(): stringDanych == null");
				return false;
			}
	}

	/**
	 * Przygotowuje program do zamkniecia: zapisuje plik ustawien, synchronizuje z Dropboxem i zapisuje log do pliku
	 */
	public static void przygotujNaSmierc(final Context contextP, final View anchorView)
	{
		// Settings are written first so they persist even if the sync or the log write fails.
		// Syncing runs only with an active network, otherwise a toast reports that there is none.
		// The log file is written in either case.
		ALog.d("", "ApolloWallet.przygotujNaSmierc(): Zapisuje plik ustawien.");
		ApolloWallet.zapiszPlikUstawien();
		
		// Jesli jest polaczenie z Internetem
		if (ApolloWallet.sprawdzPolaczenieZInternetem() == true)
		{
			ALog.d("", "ApolloWallet.przygotujNaSmierc(): jest polaczenie z Internetem.");
			ApolloWallet.synchronizujBazyDanychZDropboxem(contextP, anchorView, false);
		}
		else
		{
			ALog.d("", "ApolloWallet.przygotujNaSmierc(): brak polaczenia z Internetem.");
			ApolloWallet.showToast(contextP.getResources().getString(R.string.brak_internetu));
		}
		
		zapiszLogCatDoPliku();
	}
	
	public static void wyczyscBazeDanych()
	{
		ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Start metody wyczyscBazeDanych().");
		
		// Clears the editing references first so that no screen keeps pointing at categories about
		// to vanish.
		obecnieEdytowanaKategoria = null;
		obecnieEdytowanyWpis = null;
		
		ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Czyszcze ApolloWallet.kategorie.clear()");
		// kategorie must be non-null here. clear keeps the same list object, so adapters holding
		// it see the empty list.
		ApolloWallet.kategorie.clear();
		
		if (ApolloWallet.kategorie.isEmpty() == true)
			ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Pomyslnie wyczyszczono ApolloWallet.kategorie");
		else
			ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Nie udalo sie wyczyscic ApolloWallet.kategorie");
		
		ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Usuwam bazy danych lokalna i z Dropboxa");
		// The Dropbox file is removed only while the app is linked, and the local downloaded copy
		// is removed with it.
		usunPlikBazyDanychZDropboxa();
		usunPlikBazyDanychZDysku();
		
		if (sprawdzCzyNaDyskuJestPlikZBazaDanych() == true)
			ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Na dysku jest plik z baza danych.");
		else
			ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Na dysku nie ma pliku z baza danych.");
		
		if (sprawdzCzyWDropboxieJestPlikZBazaDanych() == true)
			ALog.d("", "ApolloWallet.wyczyscBazeDanych(): W Dropboxie jest plik z baza danych.");
		else
			ALog.d("", "ApolloWallet.wyczyscBazeDanych(): W Dropboxie nie ma pliku z baza danych.");
		
		ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Tworze i dodaje pusta kategorie.");
		
		// The placeholder has an empty title, ID_PUSTEJ_KATEGORII and the deleted flag, so the
		// saved file still holds a non-empty list.
		Kategoria pustaKategoria = new Kategoria("", ApolloWallet.ID_PUSTEJ_KATEGORII);
		pustaKategoria.setUsunieta(true);
		// Dodaje pusta, oznaczona jako usunieta kategorie i zapisuje liste na dysku
		kategorie.add(pustaKategoria);
		// The list is saved with the current haslo, so the same password opens the emptied
		// database.
		zapiszKategorieNaDysku();
			
		
		if (sprawdzCzyNaDyskuJestPlikZBazaDanych() == true)
			ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Na dysku jest nowy pusty plik z baza danych.");
		else
			ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Na dysku nie ma nowego pliku z baza danych.");
		
		ALog.d("", "ApolloWallet.wyczyscBazeDanych(): Koniec metody wyczyscBazeDanych().");
	}
	
	public static void wyczyscBazeDanychStara()
	{
		// Resets the password, the editing state and the list, deletes both database files and
		// replaces the settings with defaults. All of this happens in memory; no new settings or
		// database file is written.
		haslo = null;
		obecnieEdytowanaKategoria = null;
		obecnieEdytowanyWpis = null;
		
		kategorie.clear();
		usunPlikBazyDanychZDropboxa();
		usunPlikBazyDanychZDysku();
		
		ustawienia = new Ustawienia();
	}
	
	public static void usunPlikBazyDanychZDropboxa()
	{
		// Acts only while linked: it asks the manager to delete the remote file and deletes the
		// local downloaded copy. File.delete returns false when the file is missing, which is
		// logged as a warning.
		if (ustawienia.powiazanoZDropboxem == true)
		{
			managerDropboxa.usunPlikAsynchronicznie(sciezkaPlikuBazyDanychDropbox, nazwaPlikuBazyDanych);
			
			// Usuwa plik ze sciagnieta baza danych z Dropboxa, jesli taki istnieje
			File plikBazyDanychSciagnietyZDropboxa = new File(sciezkaPlikuBazyDanych + File.separator + nazwaPlikuBazyDanychSciagnietegoZDropboxa);
			
			if (plikBazyDanychSciagnietyZDropboxa.delete() == true)
				ALog.d("", "ApolloWallet.usunPlikBazyDanychZDropboxa(): Usunieto z dysku plik bazy danych sciagniety z Dropboxa.");
			else
				ALog.w("", "ApolloWallet.usunPlikBazyDanychZDropboxa(): Nie usunieto z dysku pliku bazy danych sciagniety z Dropboxa.");
		}
		else
			ALog.d("", "ApolloWallet.usunPlikBazyDanychZDropboxa(): Brak powiazania z Dropboxem. Przerywam metode.");
	}
	
	public static void usunPlikBazyDanychZDysku()
	{
		// File.delete returns false when the file does not exist or cannot be removed; both cases
		// are logged the same way.
		File plikBazyDanych = new File(sciezkaPlikuBazyDanych + File.separator + nazwaPlikuBazyDanych);
		
		if (plikBazyDanych.delete() == true)
			ALog.d("", "ApolloWallet.usunPlikBazyDanychZDysku(): Usunieto z dysku plik bazy danych.");
		else
			ALog.w("", "ApolloWallet.usunPlikBazyDanychZDysku(): Nie usunieto z dysku pliku bazy danych.");
	}
	
	/**
	 * Usypia ten watek na 1 ms i zwraca nowy obiekt GregorianCalendar()
	 * @return
	 */
	public static GregorianCalendar getNewID()
	{	
		// Chwilowo usypia biezacy watek, by wartosc czasowa byla unikalna dla kazdego nowego obiektu
		try 
        {
            // GregorianCalendar carries millisecond precision. Pausing at least 1 ms before
            // reading the clock keeps two back-to-back calls on one thread from returning equal
            // times. That matters where times are compared with equals as identities, like
            // creation dates in getKategoria.
            Thread.sleep(1);
        } 
        catch (Exception e) 
        {
        	ALog.w("", "ApolloWallet.getNewID(): Wyjatek przy usypianiu watku: " + e.toString());
        }
        
        return new GregorianCalendar();
	}

	   /**
	    * Get all the IDs (ints) from either the drawable or id class.
	    *
	    * @param aClass The class associated to the resource type. Use either
	    *            R.drawable.class or R.id.class
	    * @return array with all the ids requested
	    * @throws IllegalArgumentException when the class is not associated with
	    *             resource IDs.
	    */
	public static int[] getAllResourceIDs(Class<?> aClass) throws IllegalArgumentException {
		   // getFields returns the public fields, and getInt(null) reads each one as a static int.
		   // Any failure, such as a field that is not an int, becomes an IllegalArgumentException
		   // without the original cause.
		   Field[] IDFields = aClass.getFields();

		   int[] IDs = new int[IDFields.length];
		   int i = 0;

		   try {
		      for (i = 0; i < IDFields.length; i++)
		         IDs[i] = IDFields[i].getInt(null);
		   } catch (Exception e) {
		      throw new IllegalArgumentException();
		   }

		   return IDs;
	}

	/**
	 * Wywoluje eksport do CSV dla wszystkich wpisow wszystkich kategorii
	 */
	public static void eksportujDaneDoPliku()
	{
		// Walks every category and entry in list order, skipping null categories and null entry
		// lists, and calls toCSV on each entry.
		if (kategorie != null)
		{
			for (int i = 0; i < kategorie.size(); i++)
			{
				if ( (kategorie.get(i) != null) && (kategorie.get(i).getWpisy() != null) )
				{
					for (int j = 0; j < kategorie.get(i).getWpisy().size(); j++)
					{
						kategorie.get(i).getWpisy().get(j).toCSV();
					}
				}
			}
		}
	}
	
	   public static void copyFileUsingFileStreams(final File source, final File dest)
	      throws IOException {
	      // Copies in 1024-byte chunks until read returns -1; FileOutputStream creates dest or
	      // truncates it first. A 2500-byte file takes reads of 1024, 1024 and 452 bytes.
	      InputStream input = null;
	      OutputStream output = null;
	      try {
	         input = new FileInputStream(source);
	         output = new FileOutputStream(dest);
	         byte[] buf = new byte[1024];
	         int bytesRead;
	         while ((bytesRead = input.read(buf)) > 0) {
	            output.write(buf, 0, bytesRead);
	         }
	      } finally {
	    	  input.close();
	    	  output.close();
	      }
	   }

	   public static void copyFileUsingFileChannels(final File source, final File dest)
	      throws IOException {
	      FileChannel inputChannel = null;
	      FileChannel outputChannel = null;
	      try {
	         inputChannel = new FileInputStream(source).getChannel();
	         outputChannel = new FileOutputStream(dest).getChannel();
	         // transferFrom starts at position 0 and asks for the source's full size, so the whole
	         // file is requested in a single call.
	         outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
	      } finally {
	         inputChannel.close();
	         outputChannel.close();
	      }
	   }
	   
	/**
	 * Kopiuje plik pobranej bazy danych do pliku lokalnej bazy danych,
	 * zastepujac go, aby zastosowac pobrane dane do programu
	 */
	public static void skopiujPlikPobranejBazyDanychDoPlikuLokalnejBazyDanych(final boolean uzyjStrumieniPlikowZamiastKanalow)
	{
		// The local file need not exist, because copying creates it. The flag picks the stream or
		// channel copy, and an IOException is only logged.
		File plikLokalnejBazyDanych = new File(sciezkaPlikuBazyDanych + File.separator + nazwaPlikuBazyDanych);
		File plikPobranejBazyDanych = new File(sciezkaPlikuBazyDanych + File.separator + nazwaPlikuBazyDanychSciagnietegoZDropboxa);
		
		if (plikPobranejBazyDanych.exists() == false)
		{
			ALog.w("", "ApolloWallet.skopiujPlikPobranejBazyDanychDoPlikuLokalnejBazyDanych(): Plik pobranej bazy danych nie istnieje.");
		}
		else
		{
			if (plikLokalnejBazyDanych.exists() == false)
				ALog.w("", "ApolloWallet.skopiujPlikPobranejBazyDanychDoPlikuLokalnejBazyDanych(): Plik lokalnej bazy danych nie istnieje.");
			
			try
			{
				if (uzyjStrumieniPlikowZamiastKanalow == true)
				{
					copyFileUsingFileStreams(plikPobranejBazyDanych, plikLokalnejBazyDanych);
				}
				else
				{
					copyFileUsingFileChannels(plikPobranejBazyDanych, plikLokalnejBazyDanych);
				}
			}
			catch (IOException e)
			{
				ALog.w("", "ApolloWallet.skopiujPlikPobranejBazyDanychDoPlikuLokalnejBazyDanych(): Wyjatek przy kopiowaniu: " + e.toString());
			}
		
			if (plikLokalnejBazyDanych.exists() == true)
				ALog.w("", "ApolloWallet.skopiujPlikPobranejBazyDanychDoPlikuLokalnejBazyDanych(): Kopiowanie zakonczone pomyslnie - plik lokalnej bazy danych juz istnieje.");
		}
	}
	
	/**
	 * Zwraca identyfikator tego urzadzenia
	 */
	public static String getIdentyfikatorUrzadzenia() 
	{
		// ANDROID_ID is a per-device value kept by the system settings provider and read as a
		// string; it may be null.
		String identyfikator = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return identyfikator;
	}
	
	public static String getDokladnaData(GregorianCalendar data)
	{
		String s;
		
		if (data == null)
		{
			s = "null";
		}
		else
		{
			// SS prints milliseconds with at least two digits: 7 ms appears as 07 and 123 ms as
			// 123. A null calendar gives the text "null".
			SimpleDateFormat formatter = new SimpleDateFormat ("dd.MM.yyyy, HH:mm:ss.SS");
			s = formatter.format(data.getTime());
		}
		
		return s;
	}
	
	/**
	 * Zwraca log jako jeden String z liniami oddzielonymi znakiem nowej linii
	 * @return
	 */
	public static String LogCatToString()
	{
		String wynik = "";
        try
        {
            // logcat -d dumps the current log buffer and exits, so the read loop ends at the end
            // of the stream. Each line is rejoined with "\n".
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));

            StringBuilder bufor = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) 
            {
                bufor.append(line + "\n");
            }
            wynik = bufor.toString();
        }
        catch (IOException e)
        {
        	ALog.w("", "ApolloWallet.LogCatToString(): Wyjatek: " + e.toString());	
        }
        
        return wynik;
	}
	
	public static String LogCatToHTML()
	{
		String wynik = "";
        try
        {
            Process process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));

            StringBuilder bufor = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) 
            {
            	// The first two characters, compared case-insensitively, pick the colour: info
            	// lines green, warning and error lines red. Lines carrying the start and end
            	// markers that the methods here log get bold text with a break before or after, so
            	// each method's output reads as a block.
            	if (line.substring(0, 2).equalsIgnoreCase("i/"))
            		line = "<font color=\"green\">" + line + "</font>";
            	else if (line.substring(0, 2).equalsIgnoreCase("w/"))
            		line = "<font color=\"red\">" + line + "</font>";
            	else if (line.substring(0, 2).equalsIgnoreCase("e/"))
            		line = "<font color=\"red\">" + line + "</font>";
            	
            	if (line.contains("Start metody"))
            		line = "</br><b>" + line + "</b>";
            	else if (line.contains("Koniec metody"))
            		line = "<b>" + line + "</b></br>";
            	
                bufor.append(line + "<br>");
            }
            wynik = bufor.toString();
        }
        catch (IOException e)
        {
        	ALog.w("", "ApolloWallet.LogCatToString(): Wyjatek: " + e.toString());
        }
        
        return wynik;
	}
	
	/**
	 * Zapisuje log w formacie HTML do pliku w prywatnym katalogu aplikacji
	 */
	public static void zapiszLogCatDoPliku()
	{
		// Writes only when a crypter exists. The previous file is deleted and the HTML text is
		// written as is, under a fixed name in the app's private folder.
		String tresc = LogCatToHTML();
		String sciezka = context.getFilesDir().getAbsolutePath();
		String nazwa = "ApolloWalletALog.html";
		
		if (ApolloWallet.crypter != null)
		{
			if (sciezka != null)
			{
				if (tresc != null)
				{
					File plikLogu = new File(sciezka + File.separator + nazwa);
				    
					if (plikLogu.exists())
					{
						plikLogu.delete();
					}
					
					Crypter.zapiszStringDoPliku(sciezka, nazwa, tresc);
				}
				else
				{
					ALog.w("", "ApolloWallet.zapiszLogCatDoPliku(): tresc == null");
				}
			}
			else
			{
				ALog.w("", "ApolloWallet.zapiszLogCatDoPliku(): sciezka == null");
			}
			
			Crypter.zapiszStringDoPliku(sciezka, nazwa, tresc);
		}
	}
	
	/**
	 * Przeszukuje wpisy kazdej kategorii w poszukiwaniu takich, ktorych tytul zawiera podana fraze
	 * @param wyszukiwanaFraza
	 * @return
	 */
	public static ArrayList<Wpis> szukajWpisu(final String wyszukiwanaFraza)
	{
		// Matching uses the case-sensitive String.contains: "Mail" finds "Gmail" but not "gmail",
		// and an empty phrase matches every entry with a non-null title. Null categories, entries
		// and titles are logged and skipped.
		ArrayList<Wpis> wynik = null;
		ALog.d("", "ApolloWallet.szukajWpisu(): Start metody szukajWpisu(" + wyszukiwanaFraza + ")");
		// Przechowuje tymczasowa kopie kategorii rozpatrywanej petla
		Kategoria tempKategoria = null;
		
		if (wyszukiwanaFraza == null)
		{
			ALog.d("", "ApolloWallet.szukajWpisu(): Koniec metody szukajWpisu(). wyszukiwanaFraza == null");
			wynik = null;
		}
		else if (kategorie == null)
		{
			ALog.d("", "ApolloWallet.szukajWpisu(): Koniec metody szukajWpisu(" + wyszukiwanaFraza + "). ApolloWallet.kategorie == null");
			wynik = null;
		}
		else
		{
				wynik = new ArrayList<Wpis>();
				
				for (int i = 0; i < kategorie.size(); i++)
				{	
					tempKategoria = kategorie.get(i);
					
					if (tempKategoria != null)
					{
						if (tempKategoria.getWpisy() != null)
						{
							if (tempKategoria.getWpisy().isEmpty() == false)
							{
								for (int j = 0; j < tempKategoria.getWpisy().size(); j++)
								{
									if (tempKategoria.getWpisy().get(j) != null)
									{
										if (tempKategoria.getWpisy().get(j).getTytul() != null)
										{
											if (tempKategoria.getWpisy().get(j).getTytul().contains(wyszukiwanaFraza) == true)
											{
												ALog.d("", "ApolloWallet.szukajWpisu(): Wpis nr " + Integer.toString(j) + " kategori nr " + Integer.toString(i) + " zawiera wyszukiwana fraze.");
												wynik.add(tempKategoria.getWpisy().get(j));
											}
											else
												ALog.d("", "ApolloWallet.szukajWpisu(): Wpis nr " + Integer.toString(j) + " kategori nr " + Integer.toString(i) + " nie zawiera wyszukiwanej frazy.");
										}
										else
											ALog.d("", "ApolloWallet.szukajWpisu(): Wpis nr " + Integer.toString(j) + " kategori nr " + Integer.toString(i) + " ma tytul rowny null.");
									}
									else
										ALog.d("", "ApolloWallet.szukajWpisu(): Wpis nr " + Integer.toString(j) + " kategori nr " + Integer.toString(i) + " == null.");
								}
							}
							else
								ALog.d("", "ApolloWallet.szukajWpisu(): kategoria nr " + Integer.toString(i) + " ma pusta liste wpisow.");
						}
						else
							ALog.d("", "ApolloWallet.szukajWpisu(): kategoria nr " + Integer.toString(i) + " ma liste wpisow == null.");
					}
					else
						ALog.d("", "ApolloWallet.szukajWpisu(): kategoria nr " + Integer.toString(i) + " == null.");
				}
			
			
			
			// The matches are also copied into wynikWyszukiwania, keeping that list object. The
			// returned list and wynikWyszukiwania are separate lists holding the same entries. A
			// null phrase or null kategorie leaves wynikWyszukiwania untouched.
			if (ApolloWallet.wynikWyszukiwania == null)
				ApolloWallet.wynikWyszukiwania = new ArrayList<Wpis>();
			else
				ApolloWallet.wynikWyszukiwania.clear();
			
			ApolloWallet.wynikWyszukiwania.addAll(wynik);
			
			ALog.d("", "ApolloWallet.szukajWpisu(): Koniec metody szukajWpisu(" + wyszukiwanaFraza + ")");
		}
		
		return wynik;
	}
	
	public static void wyslijDaneNaEmail(final String email)
	{
		// Tytul wiadomosci z data wyslania i identyfikatorem urzadzenia
		String tytul = "";
		// The subject is built from the calendar's toString followed by ANDROID_ID, or "NullID"
		// when it is null. All entries are then exported and a missing export file is logged.
		GregorianCalendar dataWyslania = new GregorianCalendar();
		String stringDatyWyslania = dataWyslania.toString();
		
		tytul += stringDatyWyslania;
		
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (android_id != null)
			tytul += android_id;
		else
			tytul += "NullID";
		
		eksportujDaneDoPliku();
		
		File wyeksportowanyPlik = new File(sciezkaPlikuBazyDanych + nazwaEksportowanegoPliku);
		
		if (wyeksportowanyPlik.exists() == false)
		{
			ALog.w("", "ApolloWallet.wyslijDaneNaEmail(" + email + "): wyeksportowanyPlik nie istnieje.");
		}
	}
	
	/**
	 * Generowanie hasla; obecnie zawsze zwraca pusty String
	 * @param dlugosc
	 * @param wielkieLitery
	 * @param cyfry
	 * @param znakiSpecjalne
	 * @return
	 */
	public static String generujHaslo(final int dlugosc, final boolean wielkieLitery, final boolean cyfry, final boolean znakiSpecjalne)
	{
		return "";
	}
	
	/**
	 * Ustawienia i flagi stanu programu
	 */
	public static class Ustawienia implements Serializable
	{
		// Czy uzytkownik juz ustawil haslo
		public boolean ustawionoHaslo = false;
		
		// Czy aplikacja jest powiazana z Dropboxem
		public boolean powiazanoZDropboxem = false;
		
		// Czy uzytkownik chce powiazac aplikacje z Dropboxem
		public boolean czyWiazacZDropboxem = true;
		
		// Czy istnieje juz plik ustawien
		public boolean plikUstawienIstnieje = false;
		
		/**
		 * Refreshed by sprawdzCzyNaDyskuJestPlikZBazaDanych whenever it runs. The whole object is
		 * stored by Java serialization and declares no serialVersionUID. Adding or removing a
		 * field changes the computed version, so an older settings file then fails to load and
		 * onCreate falls back to defaults.
		 */
		public boolean plikBazyDanychIstniejeNaDysku = false;
		
		/**
		 * Refreshed by sprawdzCzyWDropboxieJestPlikZBazaDanych, and false whenever the app is not
		 * linked with Dropbox.
		 */
		public boolean plikBazyDanychIstniejeWDropboxie = false;
		
		// Czy istnieje plik z baza danych pobrany z Dropboxa
		public boolean plikPobranejBazyDanychIstniejeNaDysku = false;
		
		public boolean widokDestrukcjiAktywny = false;
		
		// Czy to pierwsze uruchomienie programu
		public boolean pierwszeUruchomienie = true;
		
		/**
		 * Pokazuje w logu ustawienia
		 */
		public void pokazWLogCat()
		{
			// Logs each flag on its own line, in declaration order, for comparing settings state
			// between runs.
			ALog.d("", "Ustawienia.ustawionoHaslo == " + ustawionoHaslo);
			
			ALog.d("", "Ustawienia.powiazanoZDropboxem == " + powiazanoZDropboxem);
			
			ALog.d("", "Ustawienia.czyWiazacZDropboxem == " + czyWiazacZDropboxem);
			
			ALog.d("", "Ustawienia.plikUstawienIstnieje == " + plikUstawienIstnieje);
			
			ALog.d("", "Ustawienia.plikBazyDanychIstniejeNaDysku == " + plikBazyDanychIstniejeNaDysku);
			ALog.d("", "Ustawienia.plikBazyDanychIstniejeWDropboxie == " + plikBazyDanychIstniejeWDropboxie);
			
			ALog.d("", "Ustawienia.plikPobranejBazyDanychIstniejeNaDysku == " + plikPobranejBazyDanychIstniejeNaDysku);
			
			ALog.d("", "Ustawienia.widokDestrukcjiAktywny == " + widokDestrukcjiAktywny);
			
			ALog.d("", "Ustawienia.pierwszeUruchomienie == " + pierwszeUruchomienie);
		}
	}
}
