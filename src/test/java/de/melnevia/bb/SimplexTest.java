/*
 * Tests Simplex end to end. Each case builds a tableau with constraint rows, the objective as its
 * last row and the right-hand sides as its last column, then calls loese. It compares the returned
 * array of variable values, objective value and solution-type code. Two tests check printAll
 * output through a captured System.out.
 */
package de.melnevia.bb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SimplexTest {

    /**
     * Restores System.out in finally even if printing fails. Removing carriage returns keeps the
     * expected strings independent of the platform's line endings.
     */
    private static String ausgabe(Simplex simplex) {
        PrintStream alt = System.out;
        ByteArrayOutputStream puffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(puffer, true));
        try {
            simplex.printAll();
        } finally {
            System.setOut(alt);
        }
        return puffer.toString().replace("\r", "");
    }

    // max 3x1 + 5x2, x1 <= 4, 2x2 <= 12, 3x1 + 2x2 <= 18: nur die primale Phase
    @Test
    void maximiertAusZulaessigemUrsprung() {
        Double[] l = new Simplex(new Double[][] {
            { 1.0, 0.0, 4.0 }, { 0.0, 2.0, 12.0 }, { 3.0, 2.0, 18.0 }, { -3.0, -5.0, 0.0 } }, true).loese();
        // x1 = 2, x2 = 6, objective 3·2 + 5·6 = 36, then code 3.
        assertArrayEquals(new Double[] { 2.0, 6.0, 36.0, 3.0 }, l);
    }

    // min 2x1 + 3x2, x1 + x2 >= 4, x1 + 3x2 >= 6: negative rechte Seiten, zuerst die duale Phase
    @Test
    void minimiertMitGroesserGleichRestriktionen() {
        Double[] l = new Simplex(new Double[][] {
            { -1.0, -1.0, -4.0 }, { -1.0, -3.0, -6.0 }, { 2.0, 3.0, 0.0 } }, false).loese();
        assertArrayEquals(new Double[] { 3.0, 1.0, 9.0, 3.0 }, l);
    }

    // x1 <= 1 und x1 >= 2
    @Test
    void unzulaessigesProblem() {
        Double[] l = new Simplex(new Double[][] { { 1.0, 1.0 }, { -1.0, -2.0 }, { -1.0, 0.0 } }, true).loese();
        // With one variable the array holds NaN for x1, NaN for the objective, then code 0.
        assertArrayEquals(new Double[] { Double.NaN, Double.NaN, 0.0 }, l);
    }

    // max x1 + x2, x1 - x2 <= 1
    @Test
    void unbeschraenktesProblem() {
        Double[] l = new Simplex(new Double[][] { { 1.0, -1.0, 1.0 }, { -1.0, -1.0, 0.0 } }, true).loese();
        assertArrayEquals(new Double[] { Double.NaN, Double.NaN, Double.NaN, 1.0 }, l);
    }

    // max x1 + x2, x1 + x2 <= 4; max x1 + 2x2 hat dagegen nur x1 = 0, x2 = 4 als Optimum
    @Test
    void mehrereOptima() {
        Double[] l = new Simplex(new Double[][] { { 1.0, 1.0, 4.0 }, { -1.0, -1.0, 0.0 } }, true).loese();
        // The objective is parallel to the constraint, so the optimum x1 = 0, x2 = 4 is not unique
        // and code 2 follows.
        assertArrayEquals(new Double[] { 0.0, 4.0, 4.0, 2.0 }, l);
        l = new Simplex(new Double[][] { { 1.0, 1.0, 4.0 }, { -1.0, -2.0, 0.0 } }, true).loese();
        assertArrayEquals(new Double[] { 0.0, 4.0, 8.0, 3.0 }, l);
    }

    @Test
    void druecktTableauMitBezeichnern() {
        Simplex simplex = new Simplex(new Double[][] { { 1.0, 1.0, 4.0 }, { -1.0, -1.0, 0.0 } }, true);
        assertEquals("-   x1 x2 -   \ny1 1.0 1.0 4.0 \n-   -1.0 -1.0 0.0 \n", ausgabe(simplex));
        simplex.loese();
        // x2 has replaced y1 in the basis; the 0.0 under x1 in the objective row allows
        // alternative optima.
        assertEquals("-   x1 y1 -   \nx2 1.0 1.0 4.0 \n-   0.0 1.0 4.0 \n", ausgabe(simplex));
    }

    @Test
    void korrigiertNurWerteInnerhalbDerToleranz() {
        Simplex simplex = new Simplex(new Double[][] { { 3.0000000001, 2.999999, 1.0 }, { 0.0, 0.0, 0.0 } }, true);
        simplex.korrigiereGleitkommaFehler();
        // An error of 1e-10 is rounded away while 1e-6 stays, so the tolerance lies between these
        // two values.
        assertTrue(ausgabe(simplex).contains("\ny1 3.0 2.999999 1.0 \n"));
    }
}
