package de.melnevia.bb;

import java.util.ArrayList;

public class Simplex {
    private Double[][] array, oldarray;
    private String[] spalten;
    private Double[] loesung, loesungMitArt;
    private Integer pivotzeile = 0, pivotspalte = 0;
    private boolean max, loesbar = true,
            keineZulässigeLoesung = false, keineOptimaleLoesung = false,
            mehrereOptimaleLoesungen = false;
    

    private final double TOLERANZ = 0.000000001;
    private double pivotwert;
    private int m, q;
    
	/* 
     * Loesen eines LP's, Uebergabe ist m+1 x (q+1) Array mit m Restriktionen + Zielfunktion = m + 1 
     * und q Koeffizienten (des Problems) + rechte Seite + Zielfunktionswert somit also q+1
     * maximiert (TRUE) wird das Problem, andernfalls minimiert, Werte der Koeffizienten sind dann
     * mit -1 zu multiplizieren
     */
	   
	public Simplex(Double[][] arrayIn, boolean max) {  
        q = arrayIn[0].length-1; // # der Variablen
        m = arrayIn.length-1; // # der Restriktionen
        spalten = new String[q+m]; // Bezeichner aller Spalten
        this.max = max;
        loesung = new Double[q+1]; // x_1, ..., x_q, Zielfunktionswert (InBASIS)
        loesungMitArt = new Double[q+2];
        array = copyValues(arrayIn, m, q); // deepcopy, Kopie des Inputarrays
        oldarray = copyValues(array, m, q); // array der alten iterationen
        pivotwert = array[0][0]; // wird immer intialisiert, spiel keine rolle
      
        for (int i = 0; i<q+m; i++) {
            if (i < q) {
                spalten[i] = "x" + (i+1); // jew. fuer x und y
            } else {
                spalten[i] = "y" + (i+1-q);
            }
        }
    }
   
    /*
     * ERSTELLE KOPIE des Arrays, da das ergebnisarray ueberschrieben wird
     */              
    
    private Double[][] copyValues(Double[][] source, int m, int q) {
        Double[][] neu = new Double[m+1][q+1];
        for (int i = 0; i <= m; i++) {
            for (int e = 0; e < q+1 ; e++) {
                neu[i][e] = source[i][e].doubleValue();
            }
        }   
        return neu;
    }
      
    // Korrigiere ggf. Gleitkomma-Fehler
    
    public void korrigiereGleitkommaFehler() {
        for (int i = 0; i < m+1; i++) {
            for (int e = 0; e < q+1; e++) {
            	// := falls Differenz zur gerundeten Zahl < TOLERANZ, dann Zahl = gerundete Zahl
                if (Math.abs(array[i][e] - Math.round(array[i][e])) < TOLERANZ) {
                	array[i][e] = (double) Math.round(array[i][e]);
                }
            }
        }
    }
      
    // prueft, ob Spalten negativ oder optimal (loesung bzw. Schlupf) sind, 0ten Zeile nicht beachten
      
    private boolean isSolvedPrimal() {
        boolean solved = true;
        for (int i = 0; i < q; i++) {
            if (array[m][i] < 0) {
                solved = false;
            }            
        }  
        return solved;
    }
      
    // pruefe Array auf positive Eintraege der Restriktionen, m = 0ter Zeile, diese nicht beachten
      
    private boolean getPrimaerLoesbar() {
        int anzahlPos = 0;
        for (int i = 0; i < m; i++) {
            if (array[i][pivotspalte] > 0)  {
                anzahlPos++;
            }   
        }
        if (anzahlPos > 0) {
            loesbar = true;
        } else {
            keineOptimaleLoesung = true;
            loesbar = false;
        }
        return loesbar;
    }
    
    // duale Hilfsfunktionen
    
    private boolean isSolvedDual() {
    	for (int i = 0; i < m; i++) {
            if (array[i][q] < 0) return false; // Loesung ist nicht optimal!
        } 
    	return true;
    }

    /**
     * No negative entry in the chosen row means that row cannot be made feasible, so the problem
     * is marked infeasible.
     */
    private boolean getdualloesbar() {
        int anzahlNeg = 0;
        for (int i = 0; i < q; i++) {
            if (array[pivotzeile][i] < 0) { 
                anzahlNeg++;
            } 
        }
        if (anzahlNeg > 0) { // dual loesbar
        	return true;
        } else {
            keineZulässigeLoesung = true;
            loesbar = false;
            return false;
        }  
    }
    
    private int findPivotZeiledual() {
    	Double min = Double.MAX_VALUE;
    	int pivot = 0;
    	for (int i=0; i < m; i++) {
           	// Picks the row with the most negative right-hand side; ties keep the first such row.
           	if (array[i][q] < min) {
                pivot = i;
                min = array[i][q];
            }
        } 
		return pivot;
	}
    
    private int findPivotSpalteDual(int zeile) {
    	int spalte = 0;
    	Double [] hilfszeile = new Double[q];
    	for (int i=0; i < q; i++) {
            if (array[zeile][i] < 0) {  
    			// Ratio of objective entry to a negative row entry; non-negative columns get -MAX
    			// so they never win the maximum.
    			hilfszeile[i] = array[m][i] / array[zeile][i]; // <0 /<0 
            }
    		else {
    			hilfszeile[i] = -Double.MAX_VALUE; // - unendl. 
            }
    	} 
		// Start comparison at column 0's value, so spalte stays 0 when no later column is larger.
		Double maxvalue = hilfszeile[0];
		for (int i=0; i < q; i++) {
			if (hilfszeile[i] > maxvalue) {
				spalte = i;
				maxvalue = hilfszeile[i];
			}	
		}
		return spalte;
	}
    
    // Loesungen finden, primal
    
    private int findPivotZeilePrimal() {
        double pivotZeileMinimum = Double.MAX_VALUE;
        int zeile = 0;
        double [] hilfsspalte = new double[m]; // m Eintraege fuer mgl. pivot
        for (int i = 0; i < m; i++) {  
        	if (array[i][pivotspalte] > 0) {
                // der wert, welcher >=0 ist und minimiert ist die Zeile
        		hilfsspalte[i] = array[i][q]/array[i][pivotspalte]; // plausibel: >0/>0 = >=0
        	} else { hilfsspalte[i] = Double.MAX_VALUE; } // nicht zulaessig: +unendlich
        }
        for (int i = 0; i < m; i++) {  
        	// Minimum-ratio test; rows with a non-positive column entry carry MAX_VALUE and are
        	// never chosen unless all are, in which case getPrimaerLoesbar already stopped the
        	// step.
        	if (hilfsspalte[i] < pivotZeileMinimum && hilfsspalte[i] >= 0) {
        		pivotZeileMinimum = hilfsspalte[i];
				zeile = i;
			} 
        }
        return zeile;
    }
    
    // findet pivotspalte primal
    
    private int findPivotSpaltePrimal() {
        int spalte = 0;
        double pivotMinimum = array[m][0];
        for (int i = 0; i < q; i++) {
            // "<=" means ties go to the last column with the smallest objective entry.
            if (array[m][i] <= pivotMinimum) {
                pivotMinimum = array[m][i];
                spalte = i;
            }
        }
        return spalte;
    }
   
    // loese primales Problem
    
    private void loesePrimal() {
        pivotspalte = findPivotSpaltePrimal();
        if (getPrimaerLoesbar()) { 
            pivotzeile = findPivotZeilePrimal();
            pivotwert = array[pivotzeile][pivotspalte];
            change();
        }  else {
            loesbar = false;
        }
    }
    
    private void loeseDual() {
    	pivotzeile = findPivotZeiledual();
    	if (getdualloesbar()) {
        	pivotspalte = findPivotSpalteDual(pivotzeile);
            pivotwert = array[pivotzeile][pivotspalte];
            change();
        } else {
        	loesbar = false;
        }
	}

    // Typisierung bezueglich Loesungsbeschaffenheit
    
	private void mehrereOptimale() { // 0 in der Zielfunktionszeile einer Nichtbasisspalte: mehrere Optima
		for (int i=0; i < loesung.length-1; i++) { 
			if(array[m][i] == 0) mehrereOptimaleLoesungen = true;	
		}
	}
	
	/**
	 * Last slot of loesungMitArt encodes the result kind: 0 infeasible, 1 unbounded, 2 several
	 * optima, 3 unique optimum. The checks run in this order, so infeasible wins over the others.
	 */
	private void setArt() {
		if (keineZulässigeLoesung) {
			loesungMitArt[q+1] = 0.0; 
		}
		else if (keineOptimaleLoesung) {
			loesungMitArt[q+1] = 1.0; 		
		}
		else if (mehrereOptimaleLoesungen) {
			loesungMitArt[q+1] = 2.0;
		}
		else {
			loesungMitArt[q+1] = 3.0; 
		}
	}
     
    // main loeser
    
    private void loeseAllgemein() {
    	// Dual phase runs first until every right-hand side is non-negative; only then does the
    	// primal phase push objective row entries to non-negative. Either loop stops as soon as
    	// loesbar turns false.
    	while(loesbar && !isSolvedDual()) {
    		loeseDual();
    		korrigiereGleitkommaFehler();
    	}
    	
    	while (loesbar && !isSolvedPrimal()) {		
    		loesePrimal();
    		korrigiereGleitkommaFehler();
    	}
    	setSolution();
    	mehrereOptimale();
    	setArt();
    }
  
    // Loesungshelfer
      
    private void change() {
        // Snapshot must be taken before any cell is changed, since changeAll needs the pre-pivot
        // tableau.
        oldarray = copyValues(array, m, q);
        changeSpalten();	
        // The pivot cell becomes its reciprocal before the row and column pass, and both of those
        // skip this cell; pivotwert still holds the old value they divide by.
        array[pivotzeile][pivotspalte] = 1d / array[pivotzeile][pivotspalte];
        changePivotSpalte();
        changePivotZeile();
        changeAll();
    }
   
    private void changeSpalten() {
        // Basisvariable der Pivotzeile steht in spalten an Index pivotzeile + q
        String temp = spalten[pivotzeile+q]; // h: tausche Spalte p und i
        spalten[pivotzeile+q] = spalten[pivotspalte];
        spalten[pivotspalte] = temp;
    }  
   
    private void changePivotSpalte() {
        for (int i = 0; i <= m; i++) {
            if (i != pivotzeile) {
            	array[i][pivotspalte] = array[i][pivotspalte]/pivotwert * -1.0;
            }
        }
    }
    
    private void changePivotZeile() {
        for (int i = 0; i <= q; i++) {
            if (i != pivotspalte) {
            	array[pivotzeile][i] = array[pivotzeile][i]/pivotwert;
            }
        }
    }
      
    private void changeAll() {
        for (int i = 0; i <= m; i++) {
            for (int e = 0; e <= q; e++) {
            	if (i != pivotzeile && e != pivotspalte) {
                    // Rectangle rule: reads only oldarray, because the pivot row and column of
                    // array were already rewritten in place; e.g. old 5, row entry 2, column entry
                    // 3, pivot 4 gives 5 - 2*3/4 = 3.5.
                    array[i][e] = oldarray[i][e] - ((oldarray[pivotzeile][e] * oldarray[i][pivotspalte])/pivotwert);
                }
            }
        }
    }
      
    /*
     * Gewonnene Loesung in Array loesung speichern
     */
      
    private void setSolution() {
        if (loesbar) {
            // Exactly q labels start with 'x', so orte is filled completely and z ends at q.
            int[] orte = new int[q]; // Speichert Orte der x Variablen
            int z = 0;
            for (int i = 0; i < q+m; i++) { // Suche nach x-Variablen (dh. im innern vom Array)
                if (spalten[i].charAt(0) == 'x') {
                    orte[z] = i;
                    z++;
                }
            }
            for (int i = 0; i < q; i++) {
                String variablenname = spalten[orte[i]];
                // The digits after the letter give the original index, e.g. "x3" becomes 2.
                String onlyDigits = variablenname.replaceAll("\\D+","");
                // überschreibe jeden nicht numerischen Charakter mit "Nichts", ergibt nummer der Variablen
                int kNummerInt = Integer.parseInt(onlyDigits)-1;
                // Speichere Variable im Array loesung, mit der von ihr auf der RSeite vorkommenden Zahl
                // Hier gilt aber zusätzlich: Wenn Variable nicht in Basis, dann ist sie 0!    
                if(orte[i] < q) {
                	loesung[kNummerInt] = 0.0;
                	loesungMitArt[kNummerInt] = 0.0;
                } // Nicht Inbasis
                else {
                	loesung[kNummerInt] = array[orte[i]-q][q];
                	// A basic x sits in spalten at q + row, so its value is that row's right-hand
                	// side.
                	loesungMitArt[kNummerInt] = array[orte[i]-q][q]; // Inbasis, orte[i]-q geht von 0 bis m-1
                }  
            }
            if (max) {
                loesung[q] = array[m][q]; // max = Zielfunktionswert
                loesungMitArt[q] = array[m][q];
            } else {
                // Minimization was entered as a maximization of negated coefficients, so the sign
                // is flipped back.
                loesung[q] = array[m][q] * -1; // min = Zielfunktionswert*-1
                loesungMitArt[q] = array[m][q] * -1;
            }
        }
        else {
            // loesung has q+1 slots, so the kind slot q+1 of loesungMitArt is not touched here;
            // setArt fills it afterwards.
            for(int i = 0; i < loesung.length; i++) { // 0 bis q 
                loesung[i] = Double.NaN;
                loesungMitArt[i] = Double.NaN;
            }
        }
    }  
      
                                       
    private void printStepSolution() {
    	ArrayList<Integer> orte = new ArrayList<Integer>();
        for (int i = 0; i < q+m; i++) {
            if (spalten[i].charAt(0) == 'x') orte.add(i); // speichere Orte der x-Variablen
        }
        for (Integer e : orte) {
            if (e < q) {
            	System.out.println(spalten[e]+": "+0); 
            }
            else {
            	System.out.println(spalten[e]+": "+array[e-q][q]); 
            }
        }
        System.out.println("Zielfunktionswert: "+array[m][q]); 
        if (!loesbar) System.out.println("P hat keine optimle Lösung");
    }
      
    /**
     * Solves the tableau in place and returns x_1..x_q, the objective value and the result kind.
     * Each call works on the same array, so a second call starts from the solved tableau.
     */
    public Double[] loese() {
        loeseAllgemein();
        return loesungMitArt;
    }
      
    public void printAll() {
        // Prints one header row of column labels, then the m restriction rows with their basis
        // label, then the objective row.
        for (int i = 0; i < m+2; i++) {
            for (int e = 0; e < q+2; e++) {
                if (i == 0) {
                    if (e == 0 || e > q) System.out.print("-   ");else System.out.print(spalten[e-1]+" ");
                }
                if (i > 0 && i < m+1) {
                    if (e == 0) System.out.print(spalten[q-1+i]+" ");
                    else System.out.print(array[i-1][e-1]+" ");
                }
                if (i == m+1) {
                    if (e == 0 || e > q+1) System.out.print("-   ");else System.out.print(array[i-1][e-1]+" ");
                }
            }
            System.out.println();
        }
    }
}
