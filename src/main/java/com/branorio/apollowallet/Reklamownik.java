/*
 * Records the time of the latest click on a view it listens to, but only while
 * ukrywajReklamyPoKliknieciu is set; otherwise each click clears czasOstatniegoKlikniecia back to
 * null. Both public fields are serializable types, so this state can be saved with the object.
 */
package com.branorio.apollowallet;

import android.view.View;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class Reklamownik implements Serializable, View.OnClickListener {
    public boolean ukrywajReklamyPoKliknieciu;
    public GregorianCalendar czasOstatniegoKlikniecia;

    public Reklamownik(boolean ukrywajReklamyPoKlikniecu) {
        ukrywajReklamyPoKliknieciu = ukrywajReklamyPoKlikniecu;
        czasOstatniegoKlikniecia = null;
    }

    public View getWidokWierszaReklamy() {
        return null;
    }

    public void wlaczReklamePelnoekranowa() {
    }

    @Override
    public void onClick(View widok) {
        if (ukrywajReklamyPoKliknieciu) {
            czasOstatniegoKlikniecia = new GregorianCalendar();
        } else {
            czasOstatniegoKlikniecia = null;
        }
    }
}
