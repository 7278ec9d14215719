/*
 * Adapter for the list of level buttons. The constructor unlocks levels in place by counting
 * answered problems in each level's predecessor in the database. getView colours each button by
 * its lock state and attaches a listener: an unlocked level opens a LevelItemFragment with the
 * level's id, name and description, while a locked one only shows a toast. Both clicks play the
 * click sound unless muted. The context must be the MainActivity.
 */
package com.zenvavio.sikribo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.zenvavio.sikribo.LevelItemFragment;
import com.zenvavio.sikribo.MainActivity;
import com.zenvavio.sikribo.MainMenuFragment;
import com.zenvavio.sikribo.R;
import com.zenvavio.sikribo.dao.ProblemDao;
import com.zenvavio.sikribo.model.Level;

import java.util.List;

public class ListLevelAdapter extends BaseAdapter {

    /**
     * The caller's list is kept, not copied, so the unlocking in the constructor changes the
     * caller's Level objects.
     */
    private final List<Level> levels;
    private Context mContext;
    /**
     * Count fixed at construction, like the list contents.
     */
    private int itemSize;

    private SharedPreferences preferences;

    public ListLevelAdapter(Context c, List<Level> levelItems) {
        mContext = c;
        this.levels = levelItems;

        // retrieve the instance of the dao class
        ProblemDao problemDao = new ProblemDao(c);
        problemDao.open();

        // Unlock levels by assessing the number of answered problems in the DB
        for (Level l: this.levels) {
            if(l.id>1) {
                if (l.isLocked) {

                    // Get the number of problems answered in the previous level
                    int numberOfAnswered = problemDao.getNumberAnsweredOnLevel(l.id - 1);

                    // if at least 15 problems of the previous level are answered, UNLOCK the level
                    if(numberOfAnswered >= 15)
                        l.isLocked = false;
                }
            }
        }

        // Read after the loop; unlocking changes only flags, never the size.
        itemSize = levelItems.size();

        preferences = PreferenceManager.getDefaultSharedPreferences(c);
    }

    public int getCount() {
        return itemSize;
    }

    public Level getItem(int position) {

        return this.levels.get(position);
    }

    /**
     * Uses the level's id as the row id.
     */
    public long getItemId(int position) {
        return getItem(position).id;

    }

    /**
     * A new row is inflated on each call; convertView is not reused.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View levelList = inflater.inflate(R.layout.adapter_level, parent, false);

        // Shared click player owned by MainActivity; the cast fails for any other context.
        final MediaPlayer soundBtn = ((MainActivity) mContext).getmClickButton();

        Button button = (Button) levelList.findViewById(R.id.btn_level);
        // Unlocked levels get the black button and locked ones the red button.
        if (!this.levels.get(position).isLocked)
            button.setBackgroundResource(R.drawable.custom_button_black);
        else
            button.setBackgroundResource(R.drawable.custom_button_red);

        button.setText(getItem(position).name);


        final MainActivity activity = (MainActivity) mContext;
        // The lock state is read once per getView, so a level unlocked later needs the row to be
        // redrawn before its click opens the level.
        if (!this.getItem(position).isLocked) {
            button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // LevelItemFragment receives the level's id, name and description under these
                    // keys.
                    bundle.putInt("id", levels.get(position).id);
                    bundle.putString("name", levels.get(position).name);
                    bundle.putString("description", levels.get(position).description);

                    // setting the fragment
                    LevelItemFragment levelItemFragment = new LevelItemFragment();
                    levelItemFragment.setArguments(bundle);

                    // switch to teka-teki menu fragment
                    activity.switchToFragment(levelItemFragment);

                    // The sound plays unless the mute preference is true; it plays when nothing is
                    // saved.
                    if(!preferences.getBoolean(MainMenuFragment.IS_SOUND_OF_GAME_IS_MUTE, false))
                    // play the sound effect button
                    soundBtn.start();
                }
            });
        }
        else{

            // If the level is locked, but pressed by the user, show the toast message
            // that each level is locked
            button.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // A locked level never opens a fragment; it only shows this long toast.
                    Toast.makeText(mContext, "Level ini masih terkunci", Toast.LENGTH_LONG).show();

                    if(!preferences.getBoolean(MainMenuFragment.IS_SOUND_OF_GAME_IS_MUTE, false))
                    // play the sound effect button
                    soundBtn.start();
                }
            });
        }
        // The row is built from parent's layout params because attachToRoot is false.
        return levelList;
    }
}
