// Plain stand-in for the Google Mobile Ads banner: a grey placeholder strip in the layout. No ad
// service is rebuilt and nothing goes over the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet atrybuty) {
        super(context, atrybuty);
        setBackgroundColor(0xFFBDBDBD);
    }

    public void loadAd(AdRequest zadanie) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
