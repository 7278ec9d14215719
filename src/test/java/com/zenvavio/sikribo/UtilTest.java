/*
 * Plain JUnit tests of the edit distance that judges typed answers and of the half clue, checked
 * on worked strings.
 */
package com.zenvavio.sikribo;

import static org.junit.Assert.assertEquals;

import com.zenvavio.sikribo.util.ClueMaker;
import com.zenvavio.sikribo.util.LevenstheinDistance;

import org.junit.Test;

public class UtilTest {

    @Test
    public void editDistanceCountsInsertionsDeletionsAndSubstitutions() {
        // KITTEN to SITTING takes 3: K to S, E to I, and G added at the end.
        assertEquals(3, LevenstheinDistance.computeDistance("KITTEN", "SITTING"));
        // From an empty string every letter is an insertion, so DILAN costs its length, 5.
        assertEquals(5, LevenstheinDistance.computeDistance("", "DILAN"));
        assertEquals(1, LevenstheinDistance.computeDistance("THE RAID", "THE RAD"));
        assertEquals(0, LevenstheinDistance.computeDistance("GIE", "GIE"));
        // Swapping two letters is not one step here: AB to BA takes two substitutions.
        assertEquals(2, LevenstheinDistance.computeDistance("AB", "BA"));
    }

    @Test
    public void halfClueHidesTheSecondHalfButKeepsSpaces() {
        assertEquals("BAT___", ClueMaker.makeHalfClue("BATMAN"));
        // Length 6 keeps the first 3 characters, "AB ". C and D become "_", and the space between
        // them stays.
        assertEquals("AB _ _", ClueMaker.makeHalfClue("AB C D"));
    }
}
