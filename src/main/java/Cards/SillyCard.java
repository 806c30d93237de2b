/*
 * Holds one article's data and renders it into my_card_layout: title, text and date, plus up to
 * four tag labels in a footer. Tags are placed in order, and each slot uses a stricter limit on
 * the running total of tag characters. setClickListener should be called before the view is set
 * up, because each shown tag label receives that listener when it is bound. compareTo orders cards
 * by date, so a list of them can be sorted.
 */
package Cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.Date;

import silly.sillysum.R;

/**
* This class provides a enhanced Card that can be compared to other instances of the SillyCard class
 */
public class SillyCard extends Card implements Comparable {
    public Date date;
    /**
     * Text shown in the date view; date is the value used for ordering.
     */
    public String dateString;
    public String mainTitle;
    public String mText;
    public ArrayList<String> tags;
    public Drawable icon;
    public String link;
    public String site;

    public SillyCard(Context context) {
        super(context, R.layout.my_card_layout);
    }

    /**
     * One listener shared by every tag label that is shown; if it was never set, the labels get
     * null.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Views are looked up in parent, not in the view argument.
        TextView mTitleTextView = (TextView) parent.findViewById(R.id.title);
        TextView mSecondaryTitleTextView = (TextView) parent.findViewById(R.id.ingress);
        TextView mDateTextView = (TextView) parent.findViewById(R.id.date);
        RelativeLayout footer = (RelativeLayout) parent.findViewById(R.id.footer);
        if (footer != null) {
            TextView first = (TextView) footer.findViewById(R.id.firstTag);
            TextView second = (TextView) footer.findViewById(R.id.secondTag);
            TextView third = (TextView) footer.findViewById(R.id.thirdTag);
            TextView fourth = (TextView) footer.findViewById(R.id.fourthTag);
            int firstTagLength = 100;
            int combinedLength = 0;
            int howMany = 0;
            // All four labels start hidden, so any slot that no tag fills stays invisible.
            first.setVisibility(View.INVISIBLE);
            second.setVisibility(View.INVISIBLE);
            third.setVisibility(View.INVISIBLE);
            fourth.setVisibility(View.INVISIBLE);
            if (tags != null) {
                // howMany is the next free slot. A tag that fails a slot's test leaves the slot
                // open, so the next tag tries the same slot. Example with tag lengths 70, 20, 20,
                // 10: 70 fails slot 0; 20 fills first (total 20); 20 fills second (40 < 50); 10
                // fails third because 50 is not below 35.
                for (String a : tags) {
                    switch (howMany) {
                        case 0:

                            // The first slot ignores the running total and accepts any tag shorter
                            // than 60 characters.
                            if (a.length() < 60) {
                                firstTagLength = a.length();
                                howMany++;
                                first.setVisibility(View.VISIBLE);
                                first.setText(" " + a + " ");
                                first.setOnClickListener(clickListener);
                                combinedLength += firstTagLength;
                            }

                            break;
                        case 1:
                            // The second slot needs this tag plus the earlier ones to stay under
                            // 50 characters; on failure its text is cleared and it is hidden.
                            if (a.length() + combinedLength < 50) {
                                howMany++;
                                second.setVisibility(View.VISIBLE);
                                second.setText(" " + a + " ");
                                second.setOnClickListener(clickListener);
                                combinedLength += a.length();
                            } else {
                                second.setText("");
                                second.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case 2:
                            // The third and fourth slots share the tighter limit of 35 on the
                            // running total.
                            if (a.length() + combinedLength < 35) {
                                howMany++;
                                third.setVisibility(View.VISIBLE);
                                third.setText(" " + a + " ");
                                third.setOnClickListener(clickListener);
                                combinedLength += a.length();
                            } else {
                                third.setText("");
                                third.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case 3:
                            if (a.length() + combinedLength < 35) {
                                howMany++;
                                fourth.setVisibility(View.VISIBLE);
                                fourth.setText(" " + a + " ");
                                fourth.setOnClickListener(clickListener);
                                combinedLength += a.length();
                            } else {
                                // On failure the fourth label keeps its text but stays hidden.
                                fourth.setVisibility(View.INVISIBLE);
                            }
                            break;
                    }

                }
                // Title, text and date are filled only inside the footer and non-null tags
                // branches.
                if (mTitleTextView != null)
                    mTitleTextView.setText(mainTitle);

                if (mSecondaryTitleTextView != null)
                    mSecondaryTitleTextView.setText(mText);
                if (mDateTextView != null)
                    mDateTextView.setText(dateString);

            }
        }
    }

    /**
     * The comparison orders cards by date, oldest first. A null argument or a card with no date
     * sorts first, and two cards with no date are equal. A non-SillyCard argument throws a
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        // The cast runs before the null test, and casting null is legal in Java, so a null
        // argument reaches the s == null branch.
        SillyCard s = (SillyCard) o;
        if(s == null || this.date == null) {
            return s != null && s.date == null ? 0 : -1;
        }
        else if (s.date == null) {
            return 1;
        }
        else {
            return this.date.compareTo(s.date);
        }
    }
}
