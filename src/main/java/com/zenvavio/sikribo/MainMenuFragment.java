/*
 * Shows the main menu and handles its three buttons. Play and score push the level list or the
 * scoreboard through MainActivity, and the sound toggle writes the mute flag to default shared
 * preferences. After any of these clicks the click sound plays unless that flag is set.
 */
package com.zenvavio.sikribo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

/**
 * The main menu: the ways into the level list and the scoreboard, and the mute toggle that every
 * sound of the game obeys.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Preference key; true means muted, and a checked toggle stores true.
     */
    public static final String IS_SOUND_OF_GAME_IS_MUTE = "IS_SOUND_OF_GAME_IS_MUTE";

    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
        // Kept for onClick, which can only run once this view exists.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        ToggleButton btnSound = (ToggleButton) rootView.findViewById(R.id.btn_sound);
        btnSound.setChecked(preferences.getBoolean(IS_SOUND_OF_GAME_IS_MUTE, false));
        btnSound.setOnClickListener(this);
        rootView.findViewById(R.id.btn_play).setOnClickListener(this);
        rootView.findViewById(R.id.btn_score).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            // Saved before the sound check below, so switching to mute is silent while switching
            // back plays the click.
            case R.id.btn_sound:
                preferences.edit()
                        .putBoolean(IS_SOUND_OF_GAME_IS_MUTE, ((ToggleButton) v).isChecked())
                        .commit();
                break;
            case R.id.btn_play:
                activity.switchToFragment(new ListLevelFragment());
                break;
            case R.id.btn_score:
                activity.switchToFragment(new ScoreBoardFragment());
                break;
        }
        // Read again after the switch so the state just stored decides; with no value saved yet
        // the game counts as unmuted.
        if (!preferences.getBoolean(IS_SOUND_OF_GAME_IS_MUTE, false))
            activity.getmClickButton().start();
    }
}
