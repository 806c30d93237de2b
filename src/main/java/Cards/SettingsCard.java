/*
 * Shows a settings card with a notification switch, a vibration switch and an update-frequency
 * spinner, all starting from values stored in the "myPrefs" shared preferences. The constructor
 * reads the three preferences. setupInnerViewElements binds the widgets to those values and
 * registers listeners. The handlers then keep useNotifications, useVibrations and selected in step
 * with what the user picks. setupInnerViewElements must run before onClick, because onClick finds
 * its sibling widgets through the root view saved there. This class only reads the preferences;
 * the public fields carry the current choices.
 */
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
     * Row of the chosen update frequency. It is loaded from "updateFreqID" with default 2, so the
     * third entry of update_frequency is preselected on first run, and it is cast to int for
     * setSelection.
     */
    public long selected;
    private final Context context;
    /**
     * Root view saved by setupInnerViewElements for later lookups in onClick; it is null until the
     * card has been set up.
     */
    private View view;

    public SettingsCard(Context context) {
        super(context, R.layout.settings_card);
        this.context = context;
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
        Switch notificationSwitch = (Switch) view.findViewById(R.id.switch1);
        final Switch vibrationSwitch = (Switch) view.findViewById(R.id.switch2);
        Spinner frequencySpinner = (Spinner) view.findViewById(R.id.spinner);
        if (notificationSwitch != null) {
            notificationSwitch.setOnClickListener(this);
            notificationSwitch.setChecked(useNotifications);
            // The vibration switch is wired only when the notification switch also exists. It
            // starts disabled while notifications are off.
            if (vibrationSwitch != null) {
                if (!useNotifications)
                    vibrationSwitch.setEnabled(false);
                // setChecked does not fire an OnClickListener, so attaching this before setChecked
                // leaves useVibrations at its loaded value; only a user tap changes it.
                vibrationSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Switch s = (Switch) view;
                        useVibrations = s.isChecked();
                    }
                });
                vibrationSwitch.setChecked(useVibrations);
            }
        }
        if (frequencySpinner != null) {

            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.update_frequency,
                    android.R.layout.simple_spinner_item);
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            frequencySpinner.setAdapter(adapter);
            frequencySpinner.setOnItemSelectedListener(this);
            // ArrayAdapter's item id equals the row position, so any onItemSelected call caused by
            // this just stores the same index back into selected.
            frequencySpinner.setSelection((int) selected);
            if (!useNotifications)
                frequencySpinner.setEnabled(false);

        }
    }

    @Override
    public void onClick(View view) {
        Switch notificationSwitch = (Switch) view;
        // Only the notification switch has this card as its click listener, so the clicked view is
        // always that switch.
        Switch vibrationSwitch = (Switch) this.view.findViewById(R.id.switch2);
        Spinner frequencySpinner = (Spinner) this.view.findViewById(R.id.spinner);
        TextView update = (TextView) this.view.findViewById(R.id.update);
        // The dependent widgets are toggled only when the vibration switch, the spinner and the
        // update text are all found, but useNotifications is updated either way.
        if (vibrationSwitch != null && frequencySpinner != null && update != null) {
            if (notificationSwitch.isChecked()) {
                vibrationSwitch.setEnabled(true);
                frequencySpinner.setEnabled(true);
            } else {
                vibrationSwitch.setEnabled(false);
                frequencySpinner.setEnabled(false);
            }
        }
        useNotifications = notificationSwitch.isChecked();

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // l is the adapter's row id, which for this ArrayAdapter is the position; picking the
        // first row stores 0.
        selected = l;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
