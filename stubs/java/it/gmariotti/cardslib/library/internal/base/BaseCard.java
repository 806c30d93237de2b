/*
 * Stand-in for the card library's BaseCard, which no package registry here serves: written from
 * this app's calls, it holds what a card or a card header is built from.
 */
package it.gmariotti.cardslib.library.internal.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseCard {

    protected Context mContext;

    protected BaseCard(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Fills the inner view once it is built; parent is the whole card view that holds it.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
