package Cards;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import silly.sillysum.R;

/**
 * This class provides a Card with switches for notifications and vibrations and a spinner for the update frequency.
 */
public class SettingsCard extends Card implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public Boolean useVibrations;
    public Boolean useNotifications;
    /**
     * Spinner position of the chosen update frequency, read from the "updateFreqID" preference and
     * defaulting to 2; it is passed to setSelection as an int.
     */
    public long selected;
    private final Context context;
    private View view;

    public SettingsCard(Context context) {
        super(context, R.layout.settings_card);
        this.context = context;
        // All three values come from the same "myPrefs" file, and both switches default to on when
        // nothing is stored yet. This class reads the values but never writes them back.
        SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        useNotifications = prefs.getBoolean("useNotifications", true);
        useVibrations = prefs.getBoolean("useVibrations", true);
        selected = prefs.getLong("updateFreqID", 2);
    }

    /**
     * Setup of elements in the view
     *
     * @param parent = card's parent layout
     * @param view   = card's root view
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        this.view = view;
        Switch s1 = (Switch) view.findViewById(R.id.switch1);
        final Switch s2 = (Switch) view.findViewById(R.id.switch2);
        Spinner s3 = (Spinner) view.findViewById(R.id.spinner);
        TextView update = (TextView) view.findViewById(R.id.update);
        if (s1 != null) {
            s1.setOnClickListener(this);
            s1.setChecked(useNotifications);
            // The vibration switch is wired up only when the notification switch exists, because
            // its enabled state follows that switch.
            if (s2 != null) {
                if (!useNotifications)
                    s2.setEnabled(false);
                s2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Switch s = (Switch) view;
                        useVibrations = s.isChecked();
                    }
                });
                s2.setChecked(useVibrations);
            }
        }
        if (s3 != null) {

            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.update_frequency,
                    android.R.layout.simple_spinner_item);
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            s3.setAdapter(adapter);
            // The listener is attached before setSelection, so the restored position comes back
            // through onItemSelected and sets selected again.
            s3.setOnItemSelectedListener(this);
            s3.setSelection((int) selected);
            // Turning notifications off also disables the frequency choice, matching the state
            // onClick sets later.
            if (!useNotifications)
                s3.setEnabled(false);

        }
    }

    @Override
    public void onClick(View view) {
        Switch s1 = (Switch) view;
        // This uses the root view stored by setupInnerViewElements, so a click before setup would
        // throw a NullPointerException.
        Switch s2 = (Switch) this.view.findViewById(R.id.switch2);
        Spinner s3 = (Spinner) this.view.findViewById(R.id.spinner);
        TextView update = (TextView) this.view.findViewById(R.id.update);
        // Enabling only happens when all three child views are found, but useNotifications is
        // updated whatever the case.
        if (s2 != null && s3 != null && update != null) {
            if (s1.isChecked()) {
                s2.setEnabled(true);
                s3.setEnabled(true);
            } else {
                s2.setEnabled(false);
                s3.setEnabled(false);
            }
        }
        useNotifications = s1.isChecked();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // This stores the row id rather than the position; for an ArrayAdapter the two are equal,
        // so the value can be passed back to setSelection.
        selected = l;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
