/*
 * Stand-in for the card library's LinearListView, which no package registry here serves: the
 * vertical layout that holds a CardWithList's rows.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {

    public LinearListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
