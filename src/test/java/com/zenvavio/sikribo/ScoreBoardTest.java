/*
 * Tests of the scoreboard screen against a StandInServers.Scoreboard. The board is filled with
 * put(id, name, message, score) and read back with get(id), whose index 2 holds the message.
 * Setting UUID to "me" before start() makes the entry under "me" the app's own row. The tests
 * cover the top list and own row, saving a name and message through the status dialog (also after
 * the screen is saved and restored), leaving before the reply arrives, and a server that does not
 * answer.
 */
package com.zenvavio.sikribo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;

public class ScoreBoardTest extends AppTestBase {
    private StandInServers.Scoreboard scoreboard;

    @Before
    public void scoreboardUp() throws Exception {
        // Made before the activity starts, since opening the board sends a request at once;
        // stopped after each test.
        scoreboard = new StandInServers.Scoreboard(80);
        // commit rather than apply, so the id is stored before start() reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ScoreBoardFragment.UUID, "me").commit();
    }

    @After
    public void scoreboardDown() {
        scoreboard.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void boardListsTopScoresAndOwnRow() {
        // p1 has an empty name and message and outscores "me", so the own row ranks 2.
        scoreboard.put("p1", "", "", 300);
        scoreboard.put("me", "Ani", "halo", 100);
        MainActivity activity = start();
        click(activity, R.id.btn_score);
        View board = current(activity).getView();
        ListView top = (ListView) board.findViewById(R.id.lvTopScore);
        // Both the top list and the own row arrive in the background; the test waits for both
        // before reading.
        assertTrue(idleUntil(() -> top.getAdapter() != null && text(board, R.id.tv_rank).equals("2")));
        View first = top.getAdapter().getView(0, null, top);
        // Rank 1 shows as "01". An empty name and message show as "@anonymous" and
        // "@tak-ada-pesan".
        assertEquals("01", text(first, R.id.tvNumber));
        assertEquals("300", text(first, R.id.tvScore));
        assertEquals("@anonymous", text(first, R.id.tvName));
        assertEquals("@tak-ada-pesan", text(first, R.id.tvMessage));
        assertEquals("Ani", text(board, R.id.tv_name));
        assertEquals("100", text(board, R.id.tv_score));
        assertEquals("halo", text(board, R.id.tv_message));
    }

    @Test
    public void statusDialogSavesNameAndMessageOnTheServer() {
        MainActivity activity = start();
        click(activity, R.id.btn_score);
        View board = current(activity).getView();
        // The status dialog is a DialogFragment tagged STATUS_DIALOG; its positive button sends
        // the name and message.
        click(activity, R.id.btnStatus);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("STATUS_DIALOG")).getDialog();
        ((EditText) dialog.findViewById(R.id.tvNamePref)).setText("Budi");
        ((EditText) dialog.findViewById(R.id.tvMsgPref)).setText("ayo main");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The new name appears on the board once the server has taken it. The message reaches the
        // server and the name is also kept under the NAME preference.
        assertTrue(idleUntil(() -> text(board, R.id.tv_name).equals("Budi")));
        assertEquals("ayo main", scoreboard.get("me")[2]);
        assertEquals("Budi", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(ScoreBoardFragment.NAME, ""));
    }

    @Test
    public void statusDialogStillSavesAfterTheScreenIsSavedAndRestored() {
        // setup() runs the activity to resumed, so the board and the open status dialog are part
        // of the state saved below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        click(controller.get(), R.id.btn_score);
        click(controller.get(), R.id.btnStatus);
        Bundle saved = new Bundle();
        // The saved Bundle goes through a Parcel and back, as it would across a process restart,
        // so the dialog is rebuilt from saved state alone and must still save.
        controller.pause().saveInstanceState(saved).stop().destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class)
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        idle();
        // The board view is taken from the restored activity, since the first one is destroyed.
        View board = current(activity).getView();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("STATUS_DIALOG")).getDialog();
        ((EditText) dialog.findViewById(R.id.tvNamePref)).setText("Budi");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> text(board, R.id.tv_name).equals("Budi")));
    }

    @Test
    public void leavingBeforeTheServerAnswersClosesTheProgress() {
        scoreboard.put("me", "Ani", "halo", 100);
        MainActivity activity = start();
        // Clicking and running the transaction without idling leaves the progress dialog showing,
        // as before any reply arrives.
        activity.findViewById(R.id.btn_score).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        ListView top = (ListView) current(activity).getView().findViewById(R.id.lvTopScore);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Leaving the board closes the progress dialog. The reply still arrives later and stores
        // rank 1 under mRANK, since "me" is the only entry.
        activity.onBackPressed();
        assertFalse(progress.isShowing());
        assertTrue(idleUntil(() -> top.getAdapter() != null
                && PreferenceManager.getDefaultSharedPreferences(app).getInt("mRANK", 0) == 1));
    }

    @Test
    public void boardKeepsStoredValuesWhenServerIsDown() {
        // With the server stopped before start, the request fails. The progress dialog must close,
        // and the NAME already stored must stay on the board.
        scoreboard.stop();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ScoreBoardFragment.NAME, "Lama").commit();
        MainActivity activity = start();
        click(activity, R.id.btn_score);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> !progress.isShowing()));
        assertEquals("Lama", text(current(activity).getView(), R.id.tv_name));
        // No dialog is left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
