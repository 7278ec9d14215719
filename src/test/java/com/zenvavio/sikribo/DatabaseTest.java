/*
 * Checks the database through its DAOs. The first start fills the level and problem tables with
 * decryptable answers and puts the player on problem 1. The DAOs can be opened again after
 * closing. Databases left at version 1 or 2 are upgraded by adding the missing levels and
 * problems.
 */
package com.zenvavio.sikribo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zenvavio.sikribo.dao.LevelDao;
import com.zenvavio.sikribo.dao.PlayerDao;
import com.zenvavio.sikribo.dao.ProblemDao;
import com.zenvavio.sikribo.db.DatabaseHelper;
import com.zenvavio.sikribo.model.Level;
import com.zenvavio.sikribo.model.Problem;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class DatabaseTest extends AppTestBase {

    @Test
    public void firstStartCreatesLevelsAndDecryptableProblems() {
        start();
        List<Level> levels = LevelDao.getAll(app);
        // Twenty levels: the first is open and the second locked.
        assertEquals(20, levels.size());
        assertFalse(levels.get(0).isLocked);
        assertTrue(levels.get(1).isLocked);
        ProblemDao problems = new ProblemDao(app);
        problems.open();
        // Level 1 holds 18 problems and levels 2, 8 and 12 one each, 21 in all, which is why ids 1
        // to 21 are checked.
        assertEquals(18, problems.getProblemByLevel(1).size());
        for (int level : new int[] {2, 8, 12}) {
            assertEquals(1, problems.getProblemByLevel(level).size());
        }
        for (int id = 1; id <= 21; id++) {
            // A decrypted answer is three or more capitals or spaces.
            assertTrue(problems.getProblem(id).getAnswer().matches("[A-Z ]{3,}"));
        }
        PlayerDao player = new PlayerDao(app);
        player.open();
        assertEquals(1, player.getCurrentProblemId());
    }

    @Test
    public void daosOpenAgainAfterClose() {
        start();
        ProblemDao problems = new ProblemDao(app);
        problems.open();
        problems.close();
        problems.open();
        assertEquals(1, problems.getProblem(1).getId());
        PlayerDao player = new PlayerDao(app);
        player.open();
        player.close();
        player.open();
        assertEquals(0, player.getPlayerScore());
        LevelDao levels = new LevelDao(app);
        levels.open();
        levels.close();
        // Read after close, so getLevel must work without an open call.
        assertEquals(1, levels.getLevel(1).id);
    }

    @Test
    public void olderDatabasesUpgradeToVersionThree() throws Exception {
        for (int version = 1; version <= 2; version++) {
            // Each round clears the helper and deletes the file, so the old database written next
            // is the one the helper opens.
            setStatic(DatabaseHelper.class, "instance", null);
            app.deleteDatabase(DatabaseHelper.DATABASE_NAME);
            File path = app.getDatabasePath(DatabaseHelper.DATABASE_NAME);
            path.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
            // Empty tables in the old schema; the version set below decides which upgrade steps
            // run.
            old.execSQL("CREATE TABLE level(id integer primary key autoincrement, name TEXT, is_locked integer, description TEXT)");
            old.execSQL("CREATE TABLE problems(_id integer primary key autoincrement, answer TEXT, answer_size TEXT, is_answered integer default 0, level integer)");
            old.setVersion(version);
            old.close();

            List<Level> added = LevelDao.getAll(app);
            // The empty tables gain 13 levels from version 1 and 9 from version 2, in both cases
            // ending at level 20.
            assertEquals(version == 1 ? 13 : 9, added.size());
            assertEquals(20, added.get(added.size() - 1).id);
            ProblemDao problems = new ProblemDao(app);
            problems.open();
            // Only the version 1 path adds a problem to level 8.
            assertEquals(version == 1 ? 1 : 0, problems.getProblemByLevel(8).size());
            Problem last = problems.getProblemByLevel(12).get(0);
            assertTrue(last.getAnswer().matches("[A-Z ]{3,}"));
        }
    }
}
