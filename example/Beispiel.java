import de.melnevia.bb.Simplex;

/*
 * Beispiel: maximiere 3 x1 + 5 x2 unter x1 <= 4, 2 x2 <= 12, 3 x1 + 2 x2 <= 18, x >= 0.
 * Start nach dem Bauen (mvn -B test): java -cp target/classes example/Beispiel.java
 */
public class Beispiel {
    public static void main(String[] args) {
        // Each row is a constraint with its right-hand side last; the last row is the objective.
        Double[][] tableau = {
            { 1.0, 0.0, 4.0 },
            { 0.0, 2.0, 12.0 },
            { 3.0, 2.0, 18.0 },
            { -3.0, -5.0, 0.0 } // Zielfunktion, Koeffizienten negiert
        };
        Simplex simplex = new Simplex(tableau, true);
        simplex.printAll();
        Double[] loesung = simplex.loese();
        System.out.println();
        simplex.printAll();
        System.out.println();
        // The last two entries are the objective value and the solution kind, so only the leading
        // entries are variables.
        for (int i = 0; i < loesung.length - 2; i++) {
            System.out.println("x" + (i + 1) + " = " + loesung[i]);
        }
        System.out.println("Zielfunktionswert = " + loesung[loesung.length - 2]);
        System.out.println("Art = " + loesung[loesung.length - 1].intValue()
                + " (0 unzulaessig, 1 unbeschraenkt, 2 mehrere Optima, 3 eindeutiges Optimum)");
    }
}
