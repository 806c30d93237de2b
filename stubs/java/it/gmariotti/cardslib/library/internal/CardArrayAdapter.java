/*
 * Stand-in for the card library's CardArrayAdapter, which no package registry here serves: one
 * row a card, each showing that card's own view.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import it.gmariotti.cardslib.library.view.CardListView;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    private int mInnerViewTypeCount = 1;
    private CardListView mCardListView;

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    public void setInnerViewTypeCount(int viewTypeCount) {
        mInnerViewTypeCount = viewTypeCount;
    }

    @Override
    public int getViewTypeCount() {
        return mInnerViewTypeCount;
    }

    /**
     * A card keeps its view, so the list must not hand one card's view to another.
     */
    @Override
    public int getItemViewType(int position) {
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stub ignores convertView and returns each card's own view, whereas the library's
        // adapter reuses convertView when it is given one.
        return getItem(position).getCardView();
    }

    public CardListView getCardListView() {
        return mCardListView;
    }

    public void setCardListView(CardListView cardListView) {
        mCardListView = cardListView;
    }
}
