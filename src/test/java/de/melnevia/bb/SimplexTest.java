package de.melnevia.bb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SimplexTest {

    private static final double EPS = 1e-9;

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
        assertArrayEquals(new double[] { 2, 6, 36, 3 }, unbox(l), EPS);
    }

    // min 2x1 + 3x2, x1 + x2 >= 4, x1 + 3x2 >= 6: negative rechte Seiten, zuerst die duale Phase
    @Test
    void minimiertMitGroesserGleichRestriktionen() {
        Double[] l = new Simplex(new Double[][] {
            { -1.0, -1.0, -4.0 }, { -1.0, -3.0, -6.0 }, { 2.0, 3.0, 0.0 } }, false).loese();
        assertArrayEquals(new double[] { 3, 1, 9, 3 }, unbox(l), EPS);
    }

    // x1 <= 1 und x1 >= 2
    @Test
    void unzulaessigesProblem() {
        Double[] l = new Simplex(new Double[][] { { 1.0, 1.0 }, { -1.0, -2.0 }, { -1.0, 0.0 } }, true).loese();
        assertTrue(l[0].isNaN() && l[1].isNaN());
        assertEquals(0.0, l[2]);
    }

    // max x1 + x2, x1 - x2 <= 1
    @Test
    void unbeschraenktesProblem() {
        Double[] l = new Simplex(new Double[][] { { 1.0, -1.0, 1.0 }, { -1.0, -1.0, 0.0 } }, true).loese();
        assertTrue(l[0].isNaN() && l[1].isNaN() && l[2].isNaN());
        assertEquals(1.0, l[3]);
    }

    // max x1 + x2, x1 + x2 <= 4
    @Test
    void mehrereOptima() {
        Double[] l = new Simplex(new Double[][] { { 1.0, 1.0, 4.0 }, { -1.0, -1.0, 0.0 } }, true).loese();
        assertEquals(4.0, l[2], EPS);
        assertEquals(2.0, l[3]);
    }

    @Test
    void druecktTableauMitBezeichnern() {
        Simplex simplex = new Simplex(new Double[][] { { 1.0, 1.0, 4.0 }, { -1.0, -1.0, 0.0 } }, true);
        assertEquals("-   x1 x2 -   \ny1 1.0 1.0 4.0 \n-   -1.0 -1.0 0.0 \n", ausgabe(simplex));
        simplex.loese();
        assertEquals("-   x1 y1 -   \nx2 1.0 1.0 4.0 \n-   0.0 1.0 4.0 \n", ausgabe(simplex));
    }

    @Test
    void korrigiertNurWerteInnerhalbDerToleranz() {
        Simplex simplex = new Simplex(new Double[][] { { 3.0000000001, 2.999999, 1.0 }, { 0.0, 0.0, 0.0 } }, true);
        simplex.korrigiereGleitkommaFehler();
        assertTrue(ausgabe(simplex).contains("\ny1 3.0 2.999999 1.0 \n"));
    }

    private static double[] unbox(Double[] werte) {
        double[] d = new double[werte.length];
        for (int i = 0; i < werte.length; i++) {
            d[i] = werte[i];
        }
        return d;
    }
}
