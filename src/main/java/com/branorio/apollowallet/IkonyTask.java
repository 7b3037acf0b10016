package com.branorio.apollowallet;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Klasa wykonujaca watek pobierajacy identyfikatory ikon asynchronicznie
 *
 */
public class IkonyTask extends AsyncTask<Void, Void, Void> {

    /*
     * Identyfikatory ikon pobrane przez watek
     */
    static int[] identyfikatoryIkon = null;

	Context context; //kontekst, z ktorego uruchomiono watek
	/**
	 * The flag is static and shared by all instances. It is true only while
	 * getDostepneIkonyKategorii runs, and a task started meanwhile returns without loading.
	 */
	public static boolean trwaWykonanie = false; //jezeli jest true, to metoda ta jest w tej chwili wykonywana przez inny watek
	
	public IkonyTask(Context contextP)
	{
		context = contextP;
	}
	
    @Override
    protected void onPreExecute() {
       super.onPreExecute();
    }
    
    @Override
    protected Void doInBackground(Void...arg0) {
    	
    	if(IkonyTask.trwaWykonanie){
    		ALog.w("", "IkonyTask.onPostExecute(): W trakcie wykonania tej metody, probowano ja wywolac. Wywolanie zostalo zablokowane.");
            return null;
        }

        IkonyTask.trwaWykonanie = true;
        // Stored in a static so onPostExecute, which runs on the UI thread, can publish the
        // result.
        IkonyTask.identyfikatoryIkon = ApolloWallet.getDostepneIkonyKategorii(); //pobierz ikony i zapisz je w zmiennej statycznej
        IkonyTask.trwaWykonanie = false;

		return null;
    }
    
    @Override
    protected void onPostExecute(Void arg0) {
       super.onPostExecute(arg0);

        // While another task is still loading, publishing is left to that task.
        if(IkonyTask.trwaWykonanie){
            return; //nie rob nic
        }

        // A null result leaves ApolloWallet.identyfikatoryIkon unchanged.
        if(identyfikatoryIkon != null){

            //wyslij zmienna prywatna do globalnej zmiennej w klasie ApolloWallet
            ApolloWallet.identyfikatoryIkon = identyfikatoryIkon;

            // Any exception from refreshing the current screen is only logged, so it does not
            // leave onPostExecute.
            try {
                //jezeli obecna aktywnoscia jest WidokWyboruIkony, przeladuj liste ikon
                if(ApolloWallet.obecnieWyswietlanaAktywnosc instanceof WidokWyboruIkony){
                    ALog.w("", "IkonyTask.onPostExecute(): ApolloWallet.obecnieWyswietlanaAktywnosc to WidokWyboruIkony");
                    ((WidokWyboruIkony)ApolloWallet.obecnieWyswietlanaAktywnosc).populujListeIkon();
                }
            } catch (Exception e) {
                ALog.w("", "IkonyTask.onPostExecute(): Wyjatek: " + e.toString());
            }
        } else {
            ALog.w("", "IkonyTask.onPostExecute(): identyfikatoryIkon == null.");
        }
    }
}
