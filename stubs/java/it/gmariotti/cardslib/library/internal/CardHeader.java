/*
 * Stand-in for the card library's CardHeader, which no package registry here serves: a title and,
 * when a popup menu is set, an overflow button that opens it.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

public class CardHeader extends BaseCard {

    public interface OnClickCardHeaderPopupMenuListener {
        void onMenuItemClick(BaseCard card, MenuItem item);
    }

    private String mTitle;
    private int mPopupMenu;
    private OnClickCardHeaderPopupMenuListener mPopupMenuListener;

    public CardHeader(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setPopupMenu(int menuRes, OnClickCardHeaderPopupMenuListener listener) {
        mPopupMenu = menuRes;
        mPopupMenuListener = listener;
    }

    View buildView(final Card card) {
        LinearLayout header = new LinearLayout(mContext);
        header.setPadding(16, 8, 8, 8);
        TextView title = new TextView(mContext);
        title.setText(mTitle);
        title.setTypeface(null, Typeface.BOLD);
        header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (mPopupMenu != 0) {
            Button overflow = new Button(mContext);
            overflow.setText("⋮");
            overflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(mContext, view);
                    popup.inflate(mPopupMenu);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            mPopupMenuListener.onMenuItemClick(card, item);
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            header.addView(overflow);
        }
        return header;
    }
}
