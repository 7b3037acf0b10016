package com.branorio.apollowallet;

import java.util.GregorianCalendar;

public class Stoper {
    /**
     * poczatek zdarzenia
     */
    private GregorianCalendar poczatek;

    /**
     * koniec zdarzenia
     */
    private GregorianCalendar koniec;

    /**
     * komunikat o rozpoczeciu stopera (np nazwa grupy programu, identyfikator stopera, powod, dla ktorego uruchamiamy stoper)
     */
    private String komunikat = "";

    /**
     * nazwa metody (lub innego skupiska kodu, takiego jak region kodu albo wywolanie zewnetrzne)
     */
    private String nazwaMetody = "";

    /**
     * licznik stoperow, potrzebny zeby poprawnie grupowac pary start/stop w logach
     */
    private int licznik = 0;

    /**
     * konstruktor podstawowy
     *
     * @param nazwaMetodyP nazwa skupiska kodu, albo metoda, albo region kodu, albo wywolanie zewnetrzne, cokolwiek, co mierzy stoper
     */
    public Stoper(String nazwaMetodyP) {
        // argumenty
        if (nazwaMetodyP != null) {
            // A null name becomes an empty string so log lines never print "null". setNazwaMetody
            // applies no such check.
            nazwaMetody = nazwaMetodyP;
        } else { // -> nazwaMetodyP == null
            nazwaMetody = "";
        }

        poczatek = null;
        koniec = null;
    }

    public void setNazwaMetody(String nazwaMetody) {
        this.nazwaMetody = nazwaMetody;
    }

    public String getNazwaMetody() {
        return nazwaMetody;
    }

    /**
     * stop sets koniec and then clears it, so outside a running stop call this returns null.
     */
    public GregorianCalendar getKoniec() {
        return koniec;
    }

    public GregorianCalendar getPoczatek() {
        return poczatek;
    }

    public void start(String wiadomosc) {
        // uruchom maszyne czasu :)
        poczatek = new GregorianCalendar();

        // jesli jest taka potrzeba, ustaw komunikat, jesli nie ma, zostanie wstawiony pusty lancuch tekstowy
        if (wiadomosc != null) {
            komunikat = wiadomosc;
        } else {
            komunikat = "";
        }

        // Counts starts on this instance only, so start and stop log lines pair up by number
        // within one Stoper. stop never resets it.
        licznik++;

        // drukuj komunikat o starcie stopera
        ALog.d("", nazwaMetody + " Stoper nr " + Integer.toString(licznik) + " start: " + komunikat);
    }

    public void stop() {
        koniec = new GregorianCalendar();

        if (poczatek != null) {
            // Both times are wall-clock milliseconds. A start at 1000 and a stop at 1250 logs 250
            // ms; a clock change in between can skew or negate it.
            long czasTrwania = koniec.getTimeInMillis() - poczatek.getTimeInMillis();
            ALog.d("", nazwaMetody + " Stoper nr " + Integer.toString(licznik) + " stop: " + komunikat + " Czas trwania " + Long.toString(czasTrwania) + " ms.");
        } else {
            // stop without a prior start logs a warning with the last start number.
            ALog.w("", nazwaMetody + " Stoper nr " + Integer.toString(licznik) + " blad: nie wlaczono stoperu.");
        }

        // wyzeruj pola
        poczatek = null;
        koniec = null;
        komunikat = "";
    }
}
