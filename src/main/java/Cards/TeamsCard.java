/*
 * Shows a list card of one league's teams, each row with a checkbox that marks whether the team is
 * followed. The constructors map the league name to one of six string-array resources.
 * initChildren parses each entry into a Team and checks it when its name is in followedTeams.
 * setupChildView binds each row, links the row's CheckBox to its Team and shows the league's flag.
 * The header popup menu and row clicks flip Team.checked and the bound CheckBox together, so a
 * Team's row must have been bound before those actions reach it.
 */
package Cards;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.base.BaseCard;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

import java.util.ArrayList;
import java.util.List;

import silly.sillysum.R;

/**
 * This class provides a CardWithList with a checkbox for each team of a league
 */
public class TeamsCard extends CardWithList {

    /**
     * Filled by initChildren in array order; the header menu handlers iterate it.
     */
    public final ArrayList<Team> mTeams;
    /**
     * Stays null when the league name matches none of the six cases.
     */
    private String[] teams;
    public String league;
    final SharedPreferences s;
    /**
     * Until this becomes true, each bound checkbox gets the league as its IME action label, with
     * the row position as the id.
     */
    private Boolean gotAllCheckBoxes = false;
    /**
     * Every CheckBox handed to setupChildView is appended here, once per bind.
     */
    private final ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Team names that start checked; empty unless the three-argument constructor replaces it.
     */
    public ArrayList<String> followedTeams = new ArrayList<>();

    public TeamsCard(Context context, String league) {
        super(context);
        mTeams = new ArrayList<>();
        s = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        this.league = league;
        int leagueNr = -1;
        // league must be non-null, because a switch on a null String throws NullPointerException.
        switch (league) {
            case "Premier League":
                leagueNr = 0;
                break;
            case "Allsvenskan":
                leagueNr = 1;
                break;
            case "La Liga":
                leagueNr = 2;
                break;
            case "Ligue 1":
                leagueNr = 3;
                break;
            case "Bundesliga":
                leagueNr = 4;
                break;
            case "Serie A":
                leagueNr = 5;
                break;
        }
        // leagueNr stays -1 for unmatched names, and no case loads an array then.
        switch (leagueNr) {
            case 0:
                teams = context.getResources().getStringArray(R.array.pl_teams);
                break;
            case 1:
                teams = context.getResources().getStringArray(R.array.al_teams);
                break;
            case 2:
                teams = context.getResources().getStringArray(R.array.ll_teams);
                break;
            case 3:
                teams = context.getResources().getStringArray(R.array.l1_teams);
                break;
            case 4:
                teams = context.getResources().getStringArray(R.array.bl_teams);
                break;
            case 5:
                teams = context.getResources().getStringArray(R.array.sa_teams);
                break;
        }
    }

    /**
     * Special constructor for followed teams
     */
    public TeamsCard(Context context, String league, ArrayList<String> list) {
        super(context);
        mTeams = new ArrayList<>();
        s = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        this.league = league;
        int leagueNr = -1;
        switch (league) {
            case "Premier League":
                leagueNr = 0;
                break;
            case "Allsvenskan":
                leagueNr = 1;
                break;
            case "La Liga":
                leagueNr = 2;
                break;
            case "Ligue 1":
                leagueNr = 3;
                break;
            case "Bundesliga":
                leagueNr = 4;
                break;
            case "Serie A":
                leagueNr = 5;
                break;
        }
        switch (leagueNr) {
            case 0:
                teams = context.getResources().getStringArray(R.array.pl_teams);
                break;
            case 1:
                teams = context.getResources().getStringArray(R.array.al_teams);
                break;
            case 2:
                teams = context.getResources().getStringArray(R.array.ll_teams);
                break;
            case 3:
                teams = context.getResources().getStringArray(R.array.l1_teams);
                break;
            case 4:
                teams = context.getResources().getStringArray(R.array.bl_teams);
                break;
            case 5:
                teams = context.getResources().getStringArray(R.array.sa_teams);
                break;
        }
        // The caller's list is assigned, not copied, so later changes to it affect the contains
        // checks in initChildren.
        followedTeams = list;
    }

    /**
     * This method overrides parent method
     * This method is used to initialize the CardHeader of the Card.
     *
     * @return CardHeader
     */
    @Override
    protected CardHeader initCardHeader() {
        TeamsCardHeader h = new TeamsCardHeader(getContext());
        h.setPopupMenu(R.menu.popup_item, new CardHeader.OnClickCardHeaderPopupMenuListener() {
            @Override
            public void onMenuItemClick(BaseCard card, MenuItem item) {
                // Check all and uncheck all update both the model flag and the bound CheckBox of
                // every team.
                switch (item.getItemId()) {
                    case R.id.action_check_all:
                        for (Team t : mTeams) {
                            t.checked = true;
                            t.checkBox.setChecked(true);
                        }
                        break;
                    case R.id.action_uncheck_all:
                        for (Team t : mTeams) {
                            t.checked = false;
                            t.checkBox.setChecked(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The header title is the league name passed to the constructor.
        h.setTitle(league);
        return h;
    }

    @Override
    protected void initCard() {
    }

    @Override
    protected List<ListObject> initChildren() {

        List<ListObject> mObjects = new ArrayList<>();
        for (String t : teams) {
            Team t2 = new Team(this);
            // Entries are split at the first comma into name and nickname. For example "Abc,Def"
            // gives team "Abc" and nickname "Def". An entry with no comma, or a comma at index 0,
            // becomes the whole name, and nickname stays null.
            int divIndex = t.indexOf(",");
            if (divIndex > 0) {
                t2.team = t.substring(0, divIndex);
                t2.nickname = t.substring(divIndex + 1);
            } else
                t2.team = t;
            // Only the part before the comma is compared, so followedTeams entries must match that
            // exact text.
            t2.checked = followedTeams.contains(t2.team);
            mObjects.add(t2);
            mTeams.add(t2);
        }
        return mObjects;
    }

    /**
     * Sets up the row view of a single team.
     *
     * @return View
     */
    @Override
    public View setupChildView(int position, ListObject object, View convertView, ViewGroup parent) {

        TextView teamName = (TextView) convertView.findViewById(R.id.team);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.checkBox);
        final ImageView logo = (ImageView) convertView.findViewById(R.id.clubIMG);

        // Odd positions get the white_gray background and even positions white, which stripes the
        // rows.
        final int mod = position % 2;
        if (mod > 0) {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white_gray));
        } else {
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
        final Team it = (Team) object;
        if (check != null) {
            // A Team keeps the first CheckBox bound to it, and later binds do not replace it.
            if (it.checkBox == null) {
                it.checkBox = check;
            }
            // The box is set from the model on every bind, so the model flag is the source of
            // truth.
            check.setChecked(it.checked);
            if (!gotAllCheckBoxes)
                check.setImeActionLabel(league, position);
            checkBoxes.add(check);
        }
        // This holds only when the collected count equals the zero-based position, for example
        // when row 0 had no checkbox and row 1 then adds one: size 1 at position 1.
        if (position == checkBoxes.size()) {
            gotAllCheckBoxes = true;
        }
        if (teamName != null)
            teamName.setText(it.team);
        else
            Log.d("TeamsCard", "Hittade inget på: " + position);
        if (logo != null) {
            // The flag image depends on the league name; an unmatched name leaves the image
            // unchanged.
            switch (league) {
                case "Premier League":
                    logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.eng));
                    break;
                case "Bundesliga":
                    logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.germany));
                    break;
                case "La Liga":
                    logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.spain));
                    break;
                case "Ligue 1":
                    logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.france));
                    break;
                case "Serie A":
                    logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.italy));
                    break;
                case "Allsvenskan":
                    logo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sweden));
                    break;
            }
        }

        // convertView is dereferenced at the start, so it must be non-null, and the same view is
        // returned after binding.
        return convertView;

    }

    /**
     * Provides the resource ID of the layout used for each team row.
     *
     * @return RID
     */
    @Override
    public int getChildLayoutId() {
        return R.layout.team_card;
    }

    /**
     * Model for one row: name, nickname, followed flag and the CheckBox bound to it. initChildren
     * always sets checked, which matters because it is a Boolean that is unboxed on click.
     */
    public class Team extends DefaultListObject {

        public CheckBox checkBox;
        public String team;
        public String nickname;
        public Boolean checked;


        public Team(Card parentCard) {
            super(parentCard);
            init();
        }

        private void init() {
            setOnItemClickListener(new
                                           OnItemClickListener() {
                                               @Override
                                               public void onItemClick(LinearListView parent, View view,
                                                                       int position, ListObject object) {
                                                   // A row click inverts the followed flag and mirrors
                                                   // it on the bound CheckBox.
                                                   Team t = (Team) object;
                                                   if (t.checked) {
                                                       t.checked = false;
                                                       t.checkBox.setChecked(false);
                                                   } else {
                                                       t.checked = true;
                                                       t.checkBox.setChecked(true);
                                                   }
                                               }
                                           });
        }
    }
}
