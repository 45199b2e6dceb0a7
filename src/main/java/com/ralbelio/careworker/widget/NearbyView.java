/*
 * Empty LinearLayout subclass that only forwards the context to LinearLayout.
 */
package com.ralbelio.careworker.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class NearbyView extends LinearLayout{
    public NearbyView(Context context) {
        super(context);

    }
}
