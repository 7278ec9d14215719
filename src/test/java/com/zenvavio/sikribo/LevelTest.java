/*
 * Tests of the level list and a level's grid: which levels open, and when. Also the grid's
 * backgrounds for answered pictures, the arguments a tapped picture hands to GameFragment, and the
 * stored mute setting that silences clicks and the error sound.
 */
package com.zenvavio.sikribo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.Button;
import android.widget.GridView;

import com.zenvavio.sikribo.dao.ProblemDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LevelTest extends AppTestBase {

    /**
     * Builds the row view straight from the list adapter and takes its btn_level, so a row can be
     * clicked without the ListView laying it out.
     */
    private static Button levelButton(MainActivity activity, int position) {
        ListFragment list = (ListFragment) current(activity);
        return (Button) list.getListAdapter().getView(position, null, list.getListView())
                .findViewById(R.id.btn_level);
    }

    @Test
    public void onlyLevelOneIsOpenUntilFifteenAreAnswered() {
        MainActivity activity = start();
        click(activity, R.id.btn_play);
        // All 20 levels are listed, but tapping level 2 only gives the locked toast and leaves the
        // list on top.
        assertEquals(20, ((ListFragment) current(activity)).getListAdapter().getCount());
        levelButton(activity, 1).performClick();
        assertEquals("Level ini masih terkunci", ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof ListFragment);

        ProblemDao problems = new ProblemDao(app);
        problems.open();
        for (int id = 1; id <= 15; id++) problems.setAnswered(id, 1);
        // Popping the list and opening it again rebuilds its adapter in
        // ListLevelFragment.onViewCreated. The 15 answers marked meanwhile have by then unlocked
        // level 2, which opens with id 2 and one picture.
        activity.getSupportFragmentManager().popBackStackImmediate();
        LevelItemFragment grid = openLevel(activity, 1);
        assertEquals(2, grid.getArguments().getInt("id"));
        assertEquals(1, ((GridView) grid.getView().findViewById(R.id.grid_level_item)).getCount());
    }

    @Test
    public void gridShowsLevelPicturesAndOpensTheTappedProblem() {
        ProblemDao problems = new ProblemDao(app);
        problems.open();
        problems.setAnswered(2, 1);
        MainActivity activity = start();
        LevelItemFragment grid = openLevel(activity, 0);
        // Opening a level plays the click sound, unless muted.
        assertTrue(started(activity.getmClickButton()));
        assertEquals(18, ((GridView) grid.getView().findViewById(R.id.grid_level_item)).getCount());
        // Grid position 0 is unanswered and gets a ColorDrawable. Position 1 is problem 2, marked
        // answered above, and gets a BitmapDrawable.
        assertTrue(gridItem(grid, 0).getBackground() instanceof ColorDrawable);
        assertTrue(gridItem(grid, 1).getBackground() instanceof BitmapDrawable);

        // Position 4 opens problem _id 5 of level id 1, with SEQUENCE_NUMBER 5 as its 1-based
        // place in the level.
        gridItem(grid, 4).performClick();
        idle();
        GameFragment game = (GameFragment) current(activity);
        assertEquals(5, game.getArguments().getInt("_id"));
        assertEquals(1, game.getArguments().getInt("id"));
        assertEquals(5, game.getArguments().getInt("SEQUENCE_NUMBER"));
    }

    @Test
    public void muteIsStoredAndSilencesClicks() throws Exception {
        MainActivity activity = start();
        // The sound button stores the mute flag in default preferences; afterwards neither opening
        // a problem nor a wrong check starts a sound.
        click(activity, R.id.btn_sound);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(MainMenuFragment.IS_SOUND_OF_GAME_IS_MUTE, false));
        gridItem(openLevel(activity, 0), 0).performClick();
        idle();
        assertFalse(started(activity.getmClickButton()));
        click(activity, R.id.btnCheckAnswer);
        assertFalse(started((MediaPlayer) getField(current(activity), "mErrorMedia")));
    }
}
