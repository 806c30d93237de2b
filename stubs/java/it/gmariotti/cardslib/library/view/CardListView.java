/*
 * Stand-in for the card library's CardListView, which no package registry here serves: a ListView
 * that tells a CardArrayAdapter set on it which list shows it.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public class CardListView extends ListView {

    public CardListView(Context context) {
        super(context);
    }

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof CardArrayAdapter) {
            ((CardArrayAdapter) adapter).setCardListView(this);
        }
        super.setAdapter(adapter);
    }
}
