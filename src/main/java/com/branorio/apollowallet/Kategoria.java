package com.branorio.apollowallet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A category identified by its creation time (dataUtworzenia). A deleted category stays as a
 * marker with usunieta set and its title, headers and entries cleared, so synchronisation can pass
 * the deletion on by comparing modification times.
 */
public class Kategoria implements Serializable
{
    GregorianCalendar dataUtworzenia;           //Id kategorii. Rowniez czas utworzenia kategorii.
    GregorianCalendar dataModyfikacji;          //Czas ostatniej modyfikacji kategorii.
    String nazwa;                               //Tytul kategorii.
    ArrayList<String> naglowki;                 //Tytuly kolumn.
    ArrayList<Wpis> listaWpisow;                //Wpisy do tej kategorii.
    int ikonaKategorii;                         //ID ikony kategorii.
    boolean usunieta;

    public Kategoria(String tytul, ArrayList<String> naglowkiP)
    {
        this.dataUtworzenia = new GregorianCalendar();
        // Cloned so that later changes to one date object do not move the other.
        this.dataModyfikacji = (GregorianCalendar) this.dataUtworzenia.clone();
        this.nazwa = tytul;
        this.naglowki = naglowkiP;
        this.listaWpisow = new ArrayList<Wpis>();
        this.ikonaKategorii = R.drawable.checkout;
        this.usunieta = false;
    }

    public Kategoria(String tytul, long idp)
    {
        this.dataUtworzenia = new GregorianCalendar();
        this.dataUtworzenia.setTimeInMillis(idp);
        this.dataModyfikacji = (GregorianCalendar) this.dataUtworzenia.clone();
        this.nazwa = tytul;
        // Headers stay null here. setNaglowki must run before dodajWpis, synchronizujWpisy or
        // toString, since all of them call size() on the headers.
        this.naglowki = null;
        this.listaWpisow = new ArrayList<Wpis>();
        this.ikonaKategorii = R.drawable.checkout;
        this.usunieta = false;
    }

    // Do kategorii z MoxierWallet.
    //
    // Tworzy 1 kategorie ze wszystkimi polami, jako kategorie.
    public Kategoria(String liniaMoxiera)
    {
        // Line layout: field 0 is the single entry's title and field 1 the category name; fields
        // 2-4 are skipped. From field 5 on, each group of four gives a header at its first field
        // and the entry's value at its fourth. With 13 fields, the headers are fields 5 and 9 and
        // the values fields 8 and 12. With a null line every field stays null.
        if(liniaMoxiera != null)
        {
            this.dataUtworzenia = ApolloWallet.getNewID();                 // data utworzenia kategorii
            this.dataModyfikacji = (GregorianCalendar) this.dataUtworzenia.clone();
            this.ikonaKategorii = R.drawable.checkout;
            this.usunieta = false;
            // split has no quoting and drops trailing empty fields, so positions count from the
            // raw commas. A line made only of commas gives an empty list.
            List<String> strings = Arrays.asList(liniaMoxiera.split(","));

            if(!strings.isEmpty())
            {
                if(strings.size() >= 2)
                {
                    this.naglowki = new ArrayList<String>();
                    this.listaWpisow = new ArrayList<Wpis>();
                    ArrayList<String> polaWpisu = new ArrayList<String>();
                    String tytulWpisu = strings.get(0);
                    this.nazwa = strings.get(1);

                    // A missing value is padded with "", so headers and values always have equal
                    // counts, as dodajWpis requires. With 10 fields, header 9 gets the value "".
                    for(int i=5; i<strings.size(); i++)
                    {
                        if(i < strings.size()) this.naglowki.add(strings.get(i));
                        else this.naglowki.add("");

                        /*
                        Dzieki temu co 4 pole jest dodawane jako pole wpisu.
                        */
                        i+=3;

                        if(i < strings.size()) polaWpisu.add(strings.get(i));
                        else polaWpisu.add("");
                    }

                    // Dodaje tylko 1 wpis, ktorego tytul jest pierwszym polem linii.
                    this.listaWpisow.add(new Wpis(tytulWpisu, polaWpisu, this.ikonaKategorii));
                }
                else
                {
                    // With fewer than two fields, the title, headers and entry list stay null.
                    ALog.w("", "Kategoria.Kategoria(): Wielkosc strings <2");
                }
            }
            else
            {
                ALog.w("", "Kategoria.Kategoria(): Wielkosc strings == null");
            }
        }
    }

    public GregorianCalendar getDataUtworzenia()
    {
        return this.dataUtworzenia;
    }

    public long getID()
    {
        return this.dataUtworzenia.getTimeInMillis();
    }

    /**
     * Only the creation date changes; dataModyfikacji keeps its old value.
     */
    public void setID(long id)
    {
        GregorianCalendar nowaDataUtworzenia = new GregorianCalendar();
        nowaDataUtworzenia.setTimeInMillis(id);
        this.dataUtworzenia = nowaDataUtworzenia;
    }

    public GregorianCalendar getDataModyfikacji()
    {
        return this.dataModyfikacji;
    }

    public void setDataModyfikacji(GregorianCalendar data)
    {
        this.dataModyfikacji = data;
    }

    public String getTytul()
    {
        return this.nazwa;
    }

    public void setTytul(String nowyTytul)
    {
        this.nazwa = nowyTytul;
    }

    public ArrayList<Wpis> getWpisy()
    {
        return this.listaWpisow;
    }

    public ArrayList<String> getNaglowki()
    {
        return this.naglowki;
    }

    public void setNaglowki(ArrayList<String> noweNaglowki)
    {
        this.naglowki = noweNaglowki;
    }

    public boolean getUsunieta()
    {
        return this.usunieta;
    }

    /**
     * Ustawia kategorie jako usunieta. Ustawia tez tytul na pusty, a naglowki i listeWpisow na null.
     *
     * @param usun  ustawia, czy kategoria jest usunieta, czy nie
     *
     * */
    public void setUsunieta(boolean usun)
    {
        // The title, headers and entries are cleared whatever usun is, so setUsunieta(false) also
        // empties the category. Callers restoring a category must rebuild its contents afterwards.
        this.usunieta = usun;
        this.nazwa = "";              //Tytul kategorii.
        this.naglowki = null;         //Tytuly kolumn.
        this.listaWpisow = null;      //Lista wpisow w kategorii.
    }

    public int getIkona()
    {
        return this.ikonaKategorii;
    }

    // Ustawia ikone kategorii i przypisuje ja tez kazdemu wpisowi aby odswiezanie widoku bylo plynne.
    public void setIkona(int numerIkony)
    {
        this.ikonaKategorii = numerIkony;

        // Aktualizacja ikon we wpisach.
        if(this.listaWpisow != null)
        {
            for(int i=0; i < this.listaWpisow.size(); i++)
            {
                if(this.listaWpisow.get(i) != null)
                {
                    this.listaWpisow.get(i).setIkonaWpisu(this.ikonaKategorii);
                }
            }
        }
    }

    /**
     * Dodaje wpis do tej kategorii.
     *
     * @param wpis Wpis, ktory ma zostac dodany do kategorii.
     * @return true: jesli wpis zostal dodany; false: jesli wpis nie zostal dodany.
     *
     * */
    public boolean dodajWpis(Wpis wpis)
    {
        // An entry is accepted only when its field count equals the header count, and the result
        // says which. Headers and the entry list must be non-null, so a deleted category cannot
        // take entries. This log line already reads both sizes.
        ALog.d("", "Kategoria.dodajWpis(): Dodaje wpis o nazwie " + wpis.getTytul() + "\nPosiada on " + wpis.getPola().size() + "pol.\nKategoria do ktorej jest dodawany ma tytul " + this.getTytul() + " i posiada " + this.getNaglowki().size() + " naglowkow.");
        boolean dodany;

        if(wpis.getPola().size() != this.naglowki.size())
        {
            ALog.d("", "Kategoria.dodajWpis(): wpis.getPola().size() != this.naglowki.size()");
            dodany = false;     //wpis nie zostal dodany
        }
        else
        {
            wpis.setIkonaWpisu(this.ikonaKategorii);       //Ustawiam ikone wpisu.
            this.listaWpisow.add(wpis);                     //Dodaje wpis.
            this.dataModyfikacji = new GregorianCalendar();
            dodany = true;                                  //wpis zostal dodany
        }

        return dodany;
    }

    /**
     * Metoda usuwa wpis z kategorii.
     *
     * @param   identyfikator Identyfikator wpisu, ktory ma zostac usuniety.
     * @return  Zwraca true gdy wpis zostal usuniety i false gdy nie zostal usuniety.
     *
     * */
    public boolean usunWpis(GregorianCalendar identyfikator)
    {
        // Entries are matched by creation date. GregorianCalendar.equals also compares calendar
        // settings such as time zone, not only the instant. Only the first match is removed, and
        // dataModyfikacji is left unchanged. Unlike getWpis, this needs a non-null entry list.
        boolean usuniety;

        for(int i=0; i<this.getWpisy().size(); i++)
        {
            if(this.getWpisy().get(i).getDataUtworzenia().equals(identyfikator))
            {
                this.getWpisy().remove(i);
                usuniety = true;
                return usuniety;
            }
        }

        usuniety = false;
        return usuniety;
    }

    /**
     * Metoda zwraca wybrany wpis.
     *
     *
     * @param identyfikator Identyfikator wpisu, ktory ma zostac zwrocony.
     *
     * */
    public Wpis getWpis(GregorianCalendar identyfikator)
    {
        // Returns null when nothing matches or when the category is deleted.
        if(this.getWpisy() != null)
        {
            for (int i = 0; i < this.getWpisy().size(); i++)
            {
                if (this.getWpisy().get(i).getDataUtworzenia().equals(identyfikator))
                {
                    return this.getWpisy().get(i);
                }
            }
        }
        else
        {
            ALog.w("", "Kategoria.getWpis(): " + "this.getWpisy() == null");
        }
        return null;
    }

    // Zwraca opis kategorii.
    @Override
    public String toString()
    {
        // Needs non-null headers and entries.
        String wynik = "";
        wynik+="Tytul kategorii: " + this.getTytul() + "\n";
        wynik+="Data utworzenia: " + this.dataUtworzenia.toString() + "\n";
        wynik+="Data modyfikacji: " + this.dataModyfikacji.toString() + "\n";
        wynik+="Usunieta: " + this.usunieta + "\n";
        wynik+="Liczba naglowkow: " + Integer.toString(this.naglowki.size()) + "\n";
        for(int i=0; i<this.naglowki.size(); i++) wynik+="Naglowek nr " + Integer.toString(i) +": " + this.naglowki.get(i) + "\n";
        wynik+="Liczba wpisow: " + Integer.toString(this.listaWpisow.size()) + "\n";
        for(int i=0; i<this.listaWpisow.size(); i++) wynik+="Tytul wpisu numer " + Integer.toString(i) + ": " + this.listaWpisow.get(i).getTytul() + "\n";
        return wynik;
    }

    /**
     * Metoda dodaje wpisy z innej kategorii, ktorych brakuje w tej kategorii.
     *   Wpisy, ktore byly w obu listach sa synchronizowane.
     *
     * @param drugaKategoria Kategoria, z ktorej ma zostac skopiowana lista wpisow.
     *
     * */
    public void synchronizujWpisy(Kategoria drugaKategoria)
    {
        // Nie powinno sie wykonywac na kategoriach z roznymi naglowkami!
        if(this.getNaglowki().size() != drugaKategoria.getNaglowki().size())
        {
            ALog.w("", "Kategoria.synchronizujWpisy(): ilosci naglowkow obu kategorii sie nie zgadzaja.");
        }
        else
        {
            // Runs only when the header counts match; otherwise nothing changes. Entries missing
            // here go through dodajWpis, which rejects ones with a different field count, and that
            // result is ignored. Entries present in both are merged one by one. The modification
            // date becomes now even if no entry changed.
            for(int i=0; i < drugaKategoria.getWpisy().size(); i++)
            {
                Wpis tempWpisDrugiejKategorii = drugaKategoria.getWpisy().get(i);
                Wpis tempWpisTejKategorii = this.getWpis(tempWpisDrugiejKategorii.getDataUtworzenia());

                if(tempWpisTejKategorii == null)
                {
                    this.dodajWpis(tempWpisDrugiejKategorii);
                }
                else
                {
                    tempWpisTejKategorii.synchronizujZDrugimWpisem(tempWpisDrugiejKategorii);
                }
            }
            this.setDataModyfikacji(new GregorianCalendar());
        }
    }

    /**
     * Merges only when both have the same ID. The side with the later dataModyfikacji wins, and
     * equal dates change nothing.
     */
    public void synchronizujZDrugaKategoria(Kategoria drugaKategoria)
    {
        // Jesli ID nie jest rowne, to nie odnosi sie do tej samej kategorii.
        if(this.dataUtworzenia.equals(drugaKategoria.dataUtworzenia))
        {
            // Jesli ta kategoria jest starsza od drugiej kategorii.
            if(this.dataModyfikacji.before(drugaKategoria.dataModyfikacji))
            {
                // This side is older. It takes the other side's state and its modification date,
                // so both dates match and a repeated sync does nothing.
                if(this.usunieta)
                {
                    if(drugaKategoria.usunieta)
                    {
                        // Aktualizuje date modyfikacji.
                        this.setDataModyfikacji(drugaKategoria.getDataModyfikacji());
                    }
                    else
                    {
                        // Przywraca te kategorie.
                        this.setUsunieta(drugaKategoria.getUsunieta());
                        // setUsunieta nulled the entry list, and it must exist again before
                        // synchronizujWpisy adds into it.
                        this.listaWpisow = new ArrayList<Wpis>();
                        this.setTytul(drugaKategoria.getTytul());
                        this.setIkona(drugaKategoria.getIkona());
                        // Headers are set before synchronizujWpisy, which compares header counts
                        // and checks every entry against them. The list object is shared with
                        // drugaKategoria, not copied.
                        this.setNaglowki(drugaKategoria.getNaglowki());
                        this.synchronizujWpisy(drugaKategoria);
                        this.setDataModyfikacji(drugaKategoria.getDataModyfikacji());
                    }
                }
                else
                {
                    if(drugaKategoria.usunieta)
                    {
                        // Usuwa te kategorie.
                        this.setUsunieta(drugaKategoria.getUsunieta());
                        this.setDataModyfikacji(drugaKategoria.getDataModyfikacji());
                    }
                    else
                    {
                        // Nadpisuje te kategorie.
                        this.setTytul(drugaKategoria.getTytul());
                        this.setIkona(drugaKategoria.getIkona());
                        this.setNaglowki(drugaKategoria.getNaglowki());
                        this.synchronizujWpisy(drugaKategoria);
                        this.setDataModyfikacji(drugaKategoria.getDataModyfikacji());
                    }
                }
            }
            else if(this.dataModyfikacji.after(drugaKategoria.dataModyfikacji))
            {
                // This side is newer and deleted, so the deletion stands and nothing is taken from
                // the other side.
                if(this.usunieta)
                {
                    if(drugaKategoria.usunieta)
                    {
                        // Obie nie istnieja :)
                    }
                    else
                    {
                        // Ta kategoria byla usunieta.
                    }
                }
                else
                {
                    // This side is newer and not deleted. Its title, icon and headers stay, only
                    // entries are merged, and the date becomes now rather than the other side's.
                    if(drugaKategoria.usunieta)
                    {
                        // Dodaje wpisy z drugaKategoria. Tak aby nie zostaly usuniete wpisy z tej kategorii.
                        // Usunieta kategoria nie ma juz naglowkow ani wpisow, wiec nie ma czego dodawac.
                        if(drugaKategoria.getNaglowki() != null)
                            this.synchronizujWpisy(drugaKategoria);
                        this.setDataModyfikacji(new GregorianCalendar());
                    }
                    else
                    {
                        // Dodaje wpisy z drugaKategoria.
                        this.synchronizujWpisy(drugaKategoria);
                        this.setDataModyfikacji(new GregorianCalendar());
                    }
                }
            }
        }
    }
}
