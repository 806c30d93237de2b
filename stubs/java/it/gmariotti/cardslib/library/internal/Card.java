/*
 * Stand-in for the card library's Card, which no package registry here serves: a view made of the
 * header, if any, and the inner layout, which setupInnerViewElements fills.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

public class Card extends BaseCard {

    protected CardHeader mCardHeader;
    private final int mInnerLayout;
    private View mCardView;

    public Card(Context context) {
        this(context, 0);
    }

    public Card(Context context, int innerLayout) {
        super(context);
        mInnerLayout = innerLayout;
    }

    public void addCardHeader(CardHeader cardHeader) {
        mCardHeader = cardHeader;
    }

    protected View createInnerView(ViewGroup cardView) {
        return LayoutInflater.from(mContext).inflate(mInnerLayout, cardView, false);
    }

    /**
     * The card's view, built once: its rows and their state stay with the card.
     */
    public View getCardView() {
        if (mCardView == null) {
            LinearLayout cardView = new LinearLayout(mContext);
            cardView.setOrientation(LinearLayout.VERTICAL);
            if (mCardHeader != null) {
                cardView.addView(mCardHeader.buildView(this));
            }
            View inner = createInnerView(cardView);
            cardView.addView(inner);
            setupInnerViewElements(cardView, inner);
            mCardView = cardView;
        }
        return mCardView;
    }
}
