/*
 * Stand-in for the card library's CardWithList, which no package registry here serves: a card
 * whose inner view has one row for each child from initChildren(), and a row click reaches the
 * child's listener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

public abstract class CardWithList extends Card {

    public interface ListObject {
        OnItemClickListener getOnItemClickListener();
    }

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, ListObject object);
    }

    public static class DefaultListObject implements ListObject {

        protected final Card mParentCard;
        private OnItemClickListener mOnItemClickListener;

        public DefaultListObject(Card parentCard) {
            mParentCard = parentCard;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public OnItemClickListener getOnItemClickListener() {
            return mOnItemClickListener;
        }
    }

    private List<ListObject> mChildren;

    public CardWithList(Context context) {
        super(context);
    }

    /**
     * Takes the header from initCardHeader(), in place of any header added before, then the
     * children.
     */
    public void init() {
        CardHeader header = initCardHeader();
        if (header != null) {
            addCardHeader(header);
        }
        initCard();
        mChildren = initChildren();
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract View setupChildView(int position, ListObject object, View convertView, ViewGroup parent);

    public abstract int getChildLayoutId();

    @Override
    protected View createInnerView(ViewGroup cardView) {
        return new LinearListView(mContext);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        final LinearListView list = (LinearListView) view;
        for (int i = 0; i < mChildren.size(); i++) {
            final int position = i;
            final ListObject object = mChildren.get(i);
            View row = LayoutInflater.from(mContext).inflate(getChildLayoutId(), list, false);
            final View child = setupChildView(position, object, row, list);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (object.getOnItemClickListener() != null) {
                        object.getOnItemClickListener().onItemClick(list, child, position, object);
                    }
                }
            });
            list.addView(child);
        }
    }
}
