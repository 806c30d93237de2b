package Cards;

import android.content.Context;

import it.gmariotti.cardslib.library.internal.CardHeader;

/**
 * The header of the cards on the follow teams screen: the league name, or "Inställningar" above
 * the settings card.
 */
public class TeamsCardHeader extends CardHeader {

    /**
     * Adds nothing to CardHeader beyond its own type.
     */
    public TeamsCardHeader(Context context) {
        super(context);
    }
}
