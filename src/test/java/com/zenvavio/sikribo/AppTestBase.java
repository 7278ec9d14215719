/*
 * Shared base for the app's Robolectric tests. Each test starts with the static singletons
 * cleared, media info registered for the four raw sounds, and the ads identifier service made
 * unbindable. Helpers start MainActivity through its full lifecycle, read or write private fields
 * by reflection, drive the main looper, and walk from the menu to a level's grid by clicking
 * views.
 */
package com.zenvavio.sikribo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.GridView;


import com.zenvavio.lib.adutils.model.BundleBillingService;
import com.zenvavio.sikribo.db.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as Android would, on a fresh database, with the app's sounds playable. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Statics outlive a single test, so both singletons are cleared; otherwise a later test
        // would reuse an earlier database helper or billing service.
        setStatic(DatabaseHelper.class, "instance", null);
        setStatic(BundleBillingService.class, "instance", null);
        // ShadowMediaPlayer needs media info for each data source it prepares; each sound gets a
        // 100 ms duration and no preparation delay.
        for (int raw : new int[] {R.raw.click, R.raw.slide, R.raw.success, R.raw.error}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + app.getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // Binding for this action then fails at once instead of waiting on a service.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target addresses a static field.
        field.set(null, value);
    }

    protected static Object getField(Object target, String name) throws Exception {
        // Looks only at fields declared by the object's own class, not inherited ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Whether the sound was started, also when Robolectric's clock has since played it to its end. */
    protected static boolean started(MediaPlayer player) {
        ShadowMediaPlayer.State state = shadowOf(player).getState();
        // A 100 ms sound can already have finished once the looper has run.
        return state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
    }

    protected MainActivity start() {
        // setup runs create, start and resume and makes the activity visible; idle then drains
        // work posted meanwhile.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, also for posted work from other threads, until done or 20 s pass. */
    protected static boolean idleUntil(BooleanSupplier done) {
        // At most 200 rounds of 100 ms on both the looper clock and the real clock. Work posted
        // from other threads needs the real wait to arrive.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }

    protected static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** From the main menu, through the level list, to the grid of the level at listPosition. */
    protected static LevelItemFragment openLevel(MainActivity activity, int listPosition) {
        click(activity, R.id.btn_play);
        ListFragment list = (ListFragment) current(activity);
        // Builds the row view straight from the adapter instead of from laid-out list children, so
        // the row need not be on screen.
        list.getListAdapter().getView(listPosition, null, list.getListView())
                .findViewById(R.id.btn_level).performClick();
        idle();
        return (LevelItemFragment) current(activity);
    }

    protected static View gridItem(LevelItemFragment grid, int position) {
        GridView gridView = (GridView) grid.getView().findViewById(R.id.grid_level_item);
        return gridView.getAdapter().getView(position, null, gridView);
    }

    protected static void click(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Lets the transaction that the click commits run before the caller looks at the
        // container.
        idle();
    }
}
