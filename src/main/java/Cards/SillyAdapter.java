package Cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ListAdapter;

import com.commonsware.cwac.endless.EndlessAdapter;

import silly.sillysum.MainActivity;
import silly.sillysum.R;

/**
 * This class provides a customised endless card adapter
 */

public class SillyAdapter extends EndlessAdapter {

    private final MainActivity activity;

    public SillyAdapter(MainActivity activity, ListAdapter listAdapter) {
        super(listAdapter);
        this.activity = activity;
        // The rotation animation is configured here but not assigned to any view or field, so it
        // has no visible effect.
        RotateAnimation anim = new RotateAnimation(0f,360f, Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(600);
        anim.setRepeatMode(Animation.RESTART);
        anim.setRepeatCount(Animation.INFINITE);
    }


    /**
     * Report whether we have more data to load or dataLoaded
     * @return true if more data to load; false otherwise
     */
    @Override
    protected boolean cacheInBackground() throws Exception {
        // Loading continues while the wrapped adapter shows fewer cards than activity.shownCards holds.
        // Once the counts are equal, the endless footer stops.
        return getWrappedAdapter().getCount() < activity.shownCards.size();
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        // return whatever View you want while we wait for cacheInBackground() to complete
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.last_card, null);

        // This row is shown at the end of the list until appendCachedData runs.
        return(view);
    }

    /**
     * Load and display the bunch of data that was just appended
     * to our underlying adapter
     */
    @Override
    protected void appendCachedData() {
        // The current count is passed so the activity can load cards starting at that offset.
        activity.loadNewCards(getWrappedAdapter().getCount());
    }
}
