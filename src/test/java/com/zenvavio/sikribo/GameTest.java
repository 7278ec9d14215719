/*
 * Robolectric tests that drive the game screen from a level grid: typing, checking, clues, the
 * next button, leaving and sharing. They assert on the database through ProblemDao and PlayerDao,
 * and on dialogs, toasts, sounds, analytics and what the scoreboard received. Each test opens the
 * problem table before start(), so rows marked answered beforehand shape the grid, the level list
 * and which problem the next button finds. Delayed work is reached by idling the main looper;
 * after a right answer, 1100 ms is enough for the grid to be back on top.
 */
package com.zenvavio.sikribo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.inputmethodservice.Keyboard;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.SharePhotoContent;
import com.google.android.gms.analytics.Tracker;
import com.zenvavio.sikribo.dao.LevelDao;
import com.zenvavio.sikribo.dao.PlayerDao;
import com.zenvavio.sikribo.dao.ProblemDao;
import com.zenvavio.sikribo.util.ClueMaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.StandInServers;

public class GameTest extends AppTestBase {
    /**
     * Made anew before each test and stopped after it; get(id) returns an array in which these
     * tests read index 3 as the submitted score.
     */
    private StandInServers.Scoreboard scoreboard;
    private ProblemDao problems;

    @Before
    public void scoreboardUp() throws Exception {
        // Started before the activity, so the score the app sends after a right answer has
        // somewhere to arrive.
        scoreboard = new StandInServers.Scoreboard(80);
        // Opened here, so a test can mark rows answered before the activity reads them and can
        // look up each problem's answer.
        problems = new ProblemDao(app);
        problems.open();
    }

    @After
    public void scoreboardDown() {
        scoreboard.stop();
    }

    /**
     * Clicks the picture at gridPosition in the level at listPosition and idles, so the game
     * fragment is current before it is cast.
     */
    private GameFragment openGame(MainActivity activity, int listPosition, int gridPosition) {
        gridItem(openLevel(activity, listPosition), gridPosition).performClick();
        idle();
        return (GameFragment) current(activity);
    }

    /**
     * Feeds each character as a key code through onKey, the same path the on-screen keys take.
     * Typing "ab" shows "AB" in keyboardsEditAtTheCursor, so the field holds upper case whatever
     * case goes in.
     */
    private static void type(GameFragment game, String text) {
        for (char c : text.toLowerCase().toCharArray()) game.onKey(c, null);
    }

    private static String text(GameFragment game, int id) {
        return ((TextView) game.getView().findViewById(id)).getText().toString();
    }

    /**
     * The resource id the latest dialog's first content child was drawn from, which tells
     * icon_benar from icon_salah.
     */
    private static int latestIcon() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView icon = (ImageView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Marks every id from 1 to 21 answered except keptId, so the problem left open is the last one
     * the next button can find.
     */
    private void answerAllBut(int keptId) {
        for (int id = 1; id <= 21; id++) if (id != keptId) problems.setAnswered(id, 1);
    }

    /**
     * Grid position 2 is problem id 3. Swapping its last letter for Q leaves the typed text at
     * most one substitution away from the answer, and that still counts as right and scores the
     * full 100 shown on screen.
     */
    @Test
    public void rightAnswerWithinTwoEditsScoresAndReturnsToGrid() throws Exception {
        MainActivity activity = start();
        GameFragment game = openGame(activity, 0, 2);
        assertEquals("1", text(game, R.id.nomorLevel));
        assertEquals("Judul Film", text(game, R.id.tvKategoriSoal));
        assertEquals("100", text(game, R.id.tv_score));
        ImageView picture = (ImageView) game.getView().findViewById(R.id.question_object2);
        assertTrue(idleUntil(() -> picture.getDrawable() != null));
        Tracker tracker = ((Application) app).getTracker(Application.TrackerName.APP_TRACKER);
        // "&cd" is the analytics screen-name field, so opening the game reports GameFragment's
        // class name as the screen.
        assertEquals(GameFragment.class.getName(), tracker.get("&cd"));

        String answer = problems.getProblem(3).getAnswer();
        type(game, answer.substring(0, answer.length() - 1) + "Q");
        click(activity, R.id.btnCheckAnswer);

        PlayerDao player = new PlayerDao(app);
        player.open();
        assertEquals(100, player.getPlayerScore());
        assertEquals(1, problems.getProblem(3).isAnswered());
        assertEquals(R.drawable.icon_benar, latestIcon());
        assertTrue(started((MediaPlayer) getField(game, "mSuccessMedia")));
        // The score is sent in the background, so the test waits until the entry under "0" exists
        // before reading it.
        assertTrue(idleUntil(() -> scoreboard.get("0") != null));
        assertEquals("100", scoreboard.get("0")[3]);
        // After 1100 ms of looper time the game has gone back to the level grid by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(current(activity) instanceof LevelItemFragment);
    }

    /**
     * Pressing check with nothing typed counts as wrong: icon_salah, the error sound, and the
     * problem stays unanswered.
     */
    @Test
    public void wrongOrEmptyAnswerPlaysErrorAndKeepsProblemOpen() throws Exception {
        MainActivity activity = start();
        GameFragment game = openGame(activity, 0, 0);
        click(activity, R.id.btnCheckAnswer);
        assertEquals(R.drawable.icon_salah, latestIcon());
        assertTrue(started((MediaPlayer) getField(game, "mErrorMedia")));
        assertEquals(0, problems.getProblem(1).isAnswered());
    }

    @Test
    public void keyboardsEditAtTheCursor() throws Exception {
        MainActivity activity = start();
        GameFragment game = openGame(activity, 0, 0);
        EditText answer = (EditText) game.getView().findViewById(R.id.edit_text_answer);
        type(game, "ab");
        // With the cursor at 1, "c" goes between A and B. The cursor then sits at 2, so delete
        // removes that C and leaves the cursor at 1.
        answer.setSelection(1);
        type(game, "c");
        assertEquals("ACB", answer.getText().toString());
        game.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("AB", answer.getText().toString());
        assertEquals(1, answer.getSelectionStart());
        game.onKey(Keyboard.KEYCODE_SHIFT, null);
        assertTrue(((Keyboard) getField(game, "mKeyboard")).isShifted());

        View letters = game.getView().findViewById(R.id.keyboard);
        View digits = game.getView().findViewById(R.id.keyboard_number);
        // Key 202 swaps the letter keyboard for the digit one and 203 swaps it back; each change
        // is read after two seconds of looper time.
        game.onKey(202, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, letters.getVisibility());
        assertEquals(View.VISIBLE, digits.getVisibility());
        game.onKey(203, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, letters.getVisibility());
        assertEquals(View.GONE, digits.getVisibility());
        // Key 201 moves the letter keyboard down by exactly its own height and shows
        // btnShowKeyboard; clicking that brings translationY back to 0. The height check keeps 0
        // equals 0 from passing.
        game.onKey(201, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(letters.getHeight() > 0);
        assertEquals(letters.getHeight(), letters.getTranslationY(), 0.5);
        View showKeyboard = game.getView().findViewById(R.id.btnShowKeyboard);
        assertEquals(View.VISIBLE, showKeyboard.getVisibility());
        click(activity, R.id.btnShowKeyboard);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, letters.getTranslationY(), 0.5);

        click(activity, R.id.imgBtnClearAnswer);
        assertEquals("", answer.getText().toString());
    }

    /**
     * Problem 2 is marked answered first, so a later test of the hint button has an answered
     * problem to open.
     */
    @Test
    public void clueHalvesTheScoreAndAnsweredProblemOnlyToasts() {
        problems.setAnswered(2, 1);
        MainActivity activity = start();
        GameFragment game = openGame(activity, 0, 0);
        // The hint shows makeHalfClue of the answer and halves the score on screen from 100 to 50.
        // A right answer then stores 50, not 100.
        click(activity, R.id.hintBtn);
        String answer = problems.getProblem(1).getAnswer();
        TextView clue = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvClueText);
        assertEquals(ClueMaker.makeHalfClue(answer), clue.getText().toString());
        assertEquals("50", text(game, R.id.tv_score));
        type(game, answer);
        click(activity, R.id.btnCheckAnswer);
        PlayerDao player = new PlayerDao(app);
        player.open();
        assertEquals(50, player.getPlayerScore());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Grid position 1 is problem 2, answered beforehand; its hint button only shows a toast
        // and opens no clue.
        gridItem((LevelItemFragment) current(activity), 1).performClick();
        idle();
        click(activity, R.id.hintBtn);
        assertEquals("This question has been answered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fifteenthAnswerOpensNextLevel() {
        // With ids 1 to 14 answered, the answer at grid position 14 is the fifteenth. It brings
        // the toast and unlocks level 2 in LevelDao.
        for (int id = 1; id <= 14; id++) problems.setAnswered(id, 1);
        MainActivity activity = start();
        GameFragment game = openGame(activity, 0, 14);
        type(game, problems.getProblem(15).getAnswer());
        click(activity, R.id.btnCheckAnswer);
        assertEquals("Level berikutnya sudah terbuka", ShadowToast.getTextOfLatestToast());
        assertFalse(new LevelDao(app).getLevel(2).isLocked);
    }

    @Test
    public void nextGoesToAnUnansweredProblemUntilNoneIsLeft() throws Exception {
        // Only problem 19 is left open besides problem 1. It is the first picture of level 2, as
        // the pixel comparison against images/lv2/1.png shows, so next crosses into the following
        // level.
        for (int id = 2; id <= 21; id++) if (id != 19) problems.setAnswered(id, 1);
        MainActivity activity = start();
        GameFragment game = openGame(activity, 0, 0);
        type(game, problems.getProblem(1).getAnswer());
        click(activity, R.id.btnCheckAnswer);
        click(activity, R.id.btn_next);
        com.zenvavio.sikribo.model.Problem next = (com.zenvavio.sikribo.model.Problem) getField(game, "mProblem");
        assertTrue(next.getId() != 1 && next.isAnswered() == 0);
        // The share content follows the problem next moved to: the centre of the shared bitmap
        // holds the new picture's pixel.
        Bitmap shared = ((SharePhotoContent) game.shareButton.getShareContent()).getPhotos().get(0).getBitmap();
        Bitmap picture = BitmapFactory.decodeStream(app.getAssets().open("images/lv2/1.png"));
        assertEquals(picture.getPixel(60, 60), shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));

        // Once the last open problem is answered, next finds nothing and shows the problem dialog.
        // The dialog's ARG_CLUE argument holds the no-more-problems text.
        answerAllBut(next.getId());
        type(game, next.getAnswer());
        click(activity, R.id.btnCheckAnswer);
        click(activity, R.id.btn_next);
        ClueDialog dialog = (ClueDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(GameFragment.PROBLEM_DIALOG);
        assertEquals("Soal sudah habis", dialog.getArguments().getString(ClueDialog.ARG_CLUE));

        activity.onBackPressed();
        idle();
        // Reopening problem 1, now answered, shows its stored answer in edit_text_answer2.
        gridItem((LevelItemFragment) current(activity), 0).performClick();
        idle();
        assertEquals(problems.getProblem(1).getAnswer(), text((GameFragment) current(activity), R.id.edit_text_answer2));
    }

    /**
     * Back is pressed before the 1100 ms return runs. When it fires the grid is still current, and
     * both MediaPlayers are in END, the state a released MediaPlayer reaches.
     */
    @Test
    public void leavingRightAfterAnAnswerStaysOnTheGridAndReleasesTheSounds() throws Exception {
        MainActivity activity = start();
        GameFragment game = openGame(activity, 0, 0);
        type(game, problems.getProblem(1).getAnswer());
        click(activity, R.id.btnCheckAnswer);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(current(activity) instanceof LevelItemFragment);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) getField(game, "mSuccessMedia")).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) getField(game, "mErrorMedia")).getState());
    }

    @Test
    public void sharingCarriesThePictureOnItsLevelBackground() throws Exception {
        // Answering ids 1 to 15 opens level 2, whose first picture has numbering 1.
        // LevelItem.backgrounds[1 - 1] is bg_soal_1, the background the shared bitmap must match.
        for (int id = 1; id <= 15; id++) problems.setAnswered(id, 1);
        MainActivity activity = start();
        GameFragment game = openGame(activity, 1, 0);

        Bitmap shared = ((SharePhotoContent) game.shareButton.getShareContent()).getPhotos().get(0).getBitmap();
        Bitmap picture = BitmapFactory.decodeStream(app.getAssets().open("images/lv2/1.png"));
        Bitmap background = BitmapFactory.decodeResource(app.getResources(), R.drawable.bg_soal_1);
        // The shared bitmap is the background's size, with the picture drawn in its centre, while
        // the corner pixel (1, 1) still comes from the background.
        assertEquals(background.getWidth(), shared.getWidth());
        assertEquals(picture.getPixel(60, 60), shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));
        assertEquals(background.getPixel(1, 1), shared.getPixel(1, 1));

        // The twitter button sends an ACTION_SEND whose text names the category and whose stream
        // Uri points to a non-empty image file.
        click(activity, R.id.btn_twitter);
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("Superhero"));
        Uri image = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void sharedBackgroundIsMadeMutableAlsoWhenTheTempFileCannotBeOpened() {
        // A directory named temp.tmp takes the place of the temp file, so the file cannot be
        // opened; convertToMutable must still return a mutable bitmap.
        new File(Environment.getExternalStorageDirectory(), "temp.tmp").mkdirs();
        // Copying with the mutable flag false gives the immutable 4 by 4 input the method has to
        // convert.
        Bitmap still = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(still.isMutable());
        assertTrue(GameFragment.convertToMutable(still).isMutable());
    }
}
