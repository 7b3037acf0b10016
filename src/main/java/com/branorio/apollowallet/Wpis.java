/*
 * Holds one entry: a title, a list of string fields, an icon id, a deleted flag, and creation and
 * modification times. The creation time in milliseconds serves as the entry's ID.
 * synchronizujZDrugimWpisem merges another copy into this one by comparing modification times, and
 * skasujZawartoscWpis wipes the content and marks the entry deleted.
 */
package com.branorio.apollowallet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class Wpis implements Serializable{
	GregorianCalendar dataUtworzenia = new GregorianCalendar();
	/**
	 * Starts equal to the creation time, but as a separate object, so changing one does not change
	 * the other.
	 */
	GregorianCalendar dataModyfikacji = (GregorianCalendar) dataUtworzenia.clone();
	String nazwa;
	ArrayList<String> pola;
	int ikonaWpisu;
	boolean usuniety;
	
	
	public GregorianCalendar getDataUtworzenia(){
		return this.dataUtworzenia;
	}
	
	/**
	 * Two entries created in the same millisecond get the same ID.
	 */
	public long getID(){
		return this.dataUtworzenia.getTimeInMillis();
	}
	
	public GregorianCalendar getDataModyfikacji(){
		return this.dataModyfikacji;
	}
	
	public void setDataModyfikacji(GregorianCalendar nowyCzasModyfikacji){
		this.dataModyfikacji = nowyCzasModyfikacji;
	}
	
	public String getTytul(){
		return this.nazwa;
	}
	
	public void setTytul(String nowaNazwa){
		this.nazwa = nowaNazwa;
	}
	
	public ArrayList<String> getPola(){
		return this.pola;
	}
	
	public void setPola(ArrayList<String> nowePola){
		this.pola = nowePola;
	}
	
	public int getIkonaWpisu(){
		return this.ikonaWpisu;
	}
	
	public void setIkonaWpisu(int IDIkony){
		this.ikonaWpisu = IDIkony;
	}
	
	public boolean getUsuniety(){
		return this.usuniety;
	}
	
	/**
	 * Clears the title to "" and the fields to null whichever flag is passed, and leaves the
	 * modification time unchanged.
	 */
	public void setUsuniety(boolean usun){
		usuniety = usun;
		this.nazwa = "";
		this.pola = null;
	}
	
		
	public Wpis(String TytulWpisu, ArrayList<String> PolaWpisu, int IkonaWpisu){
		
		this.nazwa = TytulWpisu;
		this.pola = PolaWpisu;
		this.ikonaWpisu = IkonaWpisu;
		this.usuniety = false;
	}
	
	
	public void synchronizujZDrugimWpisem(Wpis drugiWpis){
		// Returns without change if either field list is null, which includes any entry already
		// wiped by skasujZawartoscWpis.
		if ((drugiWpis != null) && (this.getPola() != null) && (drugiWpis.getPola() != null)){
			if (this.getPola().size() != drugiWpis.getPola().size()){
				ALog.w("", "Wpis.synchronizujZDrugimWpisem(" + this.nazwa + "): Synchronizowane wpisy maja rozne ilosci pol");
			} else {
				// When this copy is older, a deleted partner wipes it; otherwise it takes the
				// partner's content and time. Example: this copy was modified at 10:00 and a live
				// partner at 10:05, so this copy gets the partner's title, icon, fields and a
				// clone of 10:05.
				if (this.dataModyfikacji.before(drugiWpis.dataModyfikacji)){
					if (this.usuniety == true){
						if (drugiWpis.usuniety == true){
							this.skasujZawartoscWpis();
						} else {
							this.setTytul(drugiWpis.getTytul());
							this.setIkonaWpisu(drugiWpis.getIkonaWpisu());
							// Refills the existing list rather than taking the partner's list
							// object, so the two entries never share a list.
							this.pola.clear();
							for (int i=0; i < drugiWpis.getPola().size(); i++){
								this.pola.add(drugiWpis.getPola().get(i));
							}
							this.usuniety = drugiWpis.getUsuniety();
							this.setDataModyfikacji((GregorianCalendar) drugiWpis.getDataModyfikacji().clone());
						}
					} else if (this.usuniety == false){
						if (drugiWpis.usuniety == true){
							this.skasujZawartoscWpis();
						} else {
							this.setTytul(drugiWpis.getTytul());
							this.setIkonaWpisu(drugiWpis.getIkonaWpisu());
							this.pola.clear();
							for (int i=0; i < drugiWpis.getPola().size(); i++){
								this.pola.add(drugiWpis.getPola().get(i));
							}
							this.usuniety = drugiWpis.getUsuniety();
							this.setDataModyfikacji((GregorianCalendar) drugiWpis.getDataModyfikacji().clone());
						}
					}
				} else if (this.dataModyfikacji.after(drugiWpis.dataModyfikacji)){
					if (this.usuniety == true){
						if (drugiWpis.usuniety == true){
							this.skasujZawartoscWpis();
						}
					} else if (this.usuniety == true){
						if (drugiWpis.usuniety == true){
						}
					}
				}
			}
		}
	}
	
	public void skasujZawartoscWpis(){
		this.nazwa = null;
		this.pola = null;
		this.ikonaWpisu = 0;
		this.usuniety = true;
		// Stamps the time of the wipe, so in later merges the deletion counts as the newest
		// change.
		this.dataModyfikacji = new GregorianCalendar();
	}
	
	
	public String toCSV(){
		return "";
	}
	
	
}
