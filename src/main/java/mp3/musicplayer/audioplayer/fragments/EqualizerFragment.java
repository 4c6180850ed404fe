/*
 * Builds the equalizer controls from the Equalizer, BassBoost and PresetReverb that
 * PlaybackActivity holds statically. Each change goes both to those effects and to the app's
 * preferences under cv_equalizer, EqualizerId, BassStrength and ReverbPreset. onCreateView sets
 * every control from stored or current values while binding is true, then attaches listeners
 * through listen. Only then does it clear binding and run updateControls, which enables the
 * controls according to the switch. Change and Selected wrap small Action lambdas, so every
 * listener obeys the binding flag in one place.
 */
package mp3.musicplayer.audioplayer.fragments;

import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import mp3.musicplayer.audioplayer.AppConfig;
import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.equalizer.EqualizerSettings;
import mp3.musicplayer.audioplayer.equalizer.EqualizerState;
import mp3.musicplayer.audioplayer.playeractivities.PlaybackActivity;

/**
 * The equalizer's controls: on/off, the presets, one slider per band, bass strength and reverb.
 * They act on the effects PlaybackActivity keeps on the player's session and store their values
 * where PlaybackActivity.initEqualizer reads them back; with no session they are off.
 */
public class EqualizerFragment extends Fragment {
    public Switch enabled;
    public Spinner presets;
    public Spinner reverb;
    public SeekBar bass;
    /**
     * One slider per equalizer band, in band order, so index i of the list is band i.
     */
    public final List<SeekBar> bands = new ArrayList<>();
    /**
     * True while onCreateView sets the controls. Change and Selected skip their actions then, so
     * setting initial values neither writes preferences nor moves the effects.
     */
    private boolean binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equalizer, container, false);
        enabled = view.findViewById(R.id.equalizer_switch);
        presets = view.findViewById(R.id.presets);
        reverb = view.findViewById(R.id.reverb);
        bass = view.findViewById(R.id.bass);
        Equalizer equalizer = PlaybackActivity.equalizer;
        int session = getArguments() != null ? getArguments().getInt("intVariableName", 0) : 0;
        // All four must be present, because the switch and the listeners call the three static
        // effects without null checks; a session of 0 counts as none.
        boolean hasEffects = session != 0 && equalizer != null && PlaybackActivity.bassBoost != null && PlaybackActivity.presetReverb != null;
        // Created here if absent, so the bass and reverb listeners can write their values into it.
        if (EqualizerState.settings == null) {
            EqualizerState.settings = new EqualizerSettings();
        }
        binding = true;
        // The switch stays off when there are no effects, whatever value is stored.
        enabled.setChecked(hasEffects && prefs().getBoolean("cv_equalizer", false));
        if (hasEffects) {
            List<String> names = new ArrayList<>();
            // Entry 0 is "none", so spinner position p means preset p - 1;
            // EqualizerState.equalizerId keeps the same offset.
            names.add(getString(R.string.preset_none));
            for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
                names.add(equalizer.getPresetName(i));
            }
            presets.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names));
            // Clamped to the last entry in case the stored index is past this device's presets: a
            // stored 7 with 5 presets gives 6 names and selection 5.
            presets.setSelection(Math.min(prefs().getInt("EqualizerId", 0), names.size() - 1), false);
            short[] range = equalizer.getBandLevelRange();
            LinearLayout bandsView = view.findViewById(R.id.bands);
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                SeekBar slider = new SeekBar(getContext());
                // The slider runs from 0 to max minus min of the band range. With a range of -1500
                // to 1500 the max is 3000, and a level of 0 sits at 1500.
                slider.setMax(range[1] - range[0]);
                slider.setProgress(equalizer.getBandLevel(band) - range[0]);
                final short which = band;
                // The band index is copied to a final short for the lambda, and the progress is
                // shifted back by the range minimum before it is set as the level.
                slider.setOnSeekBarChangeListener(new Change(progress -> equalizer.setBandLevel(which, (short) (progress + range[0]))));
                bands.add(slider);
                bandsView.addView(slider);
            }
            // An unset value of -1 becomes 0 for both the bass slider and the reverb spinner.
            bass.setProgress(Math.max(0, prefs().getInt("BassStrength", -1)));
            reverb.setSelection(Math.max(0, prefs().getInt("ReverbPreset", -1)), false);
        } else {
            // Without effects the switch shows why and stays disabled; updateControls leaves this
            // text alone because the switch is not enabled.
            enabled.setText(R.string.no_session);
        }
        enabled.setEnabled(hasEffects);
        if (hasEffects) {
            listen(equalizer);
        }
        // Listeners are attached before binding is cleared, so callbacks fired synchronously
        // during setup do nothing.
        binding = false;
        updateControls();
        return view;
    }

    /** Each control acts on the effects at once and stores its value. */
    private void listen(Equalizer equalizer) {
        enabled.setOnCheckedChangeListener((button, on) -> {
            // commit writes synchronously, so the value is stored before the effects change.
            prefs().edit().putBoolean("cv_equalizer", on).commit();
            PlaybackActivity.equalizer.setEnabled(on);
            PlaybackActivity.bassBoost.setEnabled(on);
            PlaybackActivity.presetReverb.setEnabled(on);
            updateControls();
        });
        presets.setOnItemSelectedListener(new Selected(position -> {
            prefs().edit().putInt("EqualizerId", position).commit();
            EqualizerState.equalizerId = position;
            // Position 0 is "none": it is stored but leaves the band levels as they are.
            if (position > 0) {
                equalizer.usePreset((short) (position - 1));
                short min = equalizer.getBandLevelRange()[0];
                // The sliders are reloaded from the preset's levels, shifted by the range minimum.
                // These setProgress calls are not from the user, so Change does not write them
                // back.
                for (short band = 0; band < bands.size(); band++) {
                    bands.get(band).setProgress(equalizer.getBandLevel(band) - min);
                }
            }
        }));
        bass.setOnSeekBarChangeListener(new Change(progress -> {
            // The slider's progress is passed as the strength without scaling.
            PlaybackActivity.bassBoost.setStrength((short) progress);
            prefs().edit().putInt("BassStrength", progress).commit();
            EqualizerState.settings.setBassStrength((short) progress);
        }));
        reverb.setOnItemSelectedListener(new Selected(position -> {
            // The spinner position is used directly as the preset number, so the spinner's entries
            // must follow the effect's preset order.
            PlaybackActivity.presetReverb.setPreset((short) position);
            prefs().edit().putInt("ReverbPreset", position).commit();
            EqualizerState.settings.setReverbPreset((short) position);
        }));
    }

    private static SharedPreferences prefs() {
        return AppConfig.getPreferences();
    }

    /** The controls work only while the equalizer is on; the switch says when it is off. */
    private void updateControls() {
        // The switch's checked state gates every other control; with no effects it is never
        // checked, so all of them stay disabled.
        boolean on = enabled.isChecked();
        presets.setEnabled(on);
        reverb.setEnabled(on);
        bass.setEnabled(on);
        for (SeekBar band : bands) {
            band.setEnabled(on);
        }
        if (enabled.isEnabled()) {
            enabled.setText(on ? R.string.equalizer : R.string.equalizer_off);
        }
    }

    private interface Action {
        void run(int value);
    }

    private class Change implements SeekBar.OnSeekBarChangeListener {
        private final Action action;

        Change(Action action) {
            this.action = action;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user outside setup act; setProgress calls from code are ignored.
            if (fromUser && !binding) {
                action.run(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class Selected implements AdapterView.OnItemSelectedListener {
        private final Action action;

        Selected(Action action) {
            this.action = action;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Spinners pass no fromUser flag, so only binding filters their callbacks.
            if (!binding) {
                action.run(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
