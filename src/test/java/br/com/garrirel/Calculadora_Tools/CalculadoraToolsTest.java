/*
 * Checks how ControllerPicker sorts loads into systems for each voltage, and how the battery
 * classes turn a discharge current into hours. add builds one load for a single client with a
 * given power, circuit number and voltage and stores it in cargas. getBestSolution returns two
 * solutions: index 0 holds the 127 V loads, plus the voltage-0 load in the first test, and index 1
 * holds the 220 V loads. systems renders each solution as strings so that whole groupings can be
 * compared at once.
 */
package br.com.garrirel.Calculadora_Tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import br.com.garrirel.carga.Carga;

public class CalculadoraToolsTest {

    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private final ArrayList<Carga> cargas = new ArrayList<>();

    private void add(int power, int circuit, int tensao) {
        Carga carga = new Carga("Carga", power, "Linha Branca", "Ana");
        carga.circuit = circuit;
        carga.tensao = tensao;
        cargas.add(carga);
    }

    /**
     * Each system as "total:used", each circuit of it as "number=power". Where every ordering
     * costs the same, the ascending one, tried first, is kept.
     */
    private static List<String> systems(Solucao solucao) {
        List<String> out = new ArrayList<>();
        for (Sistema sis : solucao.sistemas) {
            String s = sis.potenciaTotal + ":" + sis.potenciaUsada();
            for (Circuito c : sis.circuitos) {
                s += " " + c.circuitNumber + "=" + c.getPower();
            }
            out.add(s);
        }
        return out;
    }

    @Test
    public void loadsAreGroupedByVoltageAndCircuit() {
        // Circuit 1 at 127 V (300 W) and at voltage 0 (200 W) are summed into one 500 W circuit;
        // with circuit 2 at 100 W that makes 600 W used in a 1000 W system, listed in ascending
        // order 2=100, then 1=500.
        add(300, 1, 127);
        add(200, 1, 0);
        add(400, 1, 220);
        add(100, 2, 127);
        Solucao[] s = new ControllerPicker(cargas).getBestSolution();

        assertEquals("[1000:600 2=100 1=500]", systems(s[0]).toString());
        assertEquals("[1000:400 1=400]", systems(s[1]).toString());
    }

    @Test
    public void overloadedCircuitsAreRejectedPerVoltage() {
        // Both 4001 W circuits are the same size, but only the 127 V one is rejected; at 220 V a
        // 4001 W circuit is accepted and a 5001 W one is not, so each voltage has its own limit.
        add(4001, 1, 127);
        add(4001, 2, 220);
        add(5001, 3, 220);
        ControllerPicker cp = new ControllerPicker(cargas);
        Solucao[] s = cp.getBestSolution();

        assertEquals(2, cp.getCircuitosRejeitados().size());
        assertEquals(1, cp.getCircuitosRejeitados().get(0).circuitNumber);
        assertEquals(3, cp.getCircuitosRejeitados().get(1).circuitNumber);
        assertEquals(0, s[0].sistemas.size());
        assertEquals("[5000:4001 2=4001]", systems(s[1]).toString());
    }

    @Test
    public void eachSystemIsTheSmallestThatFits() {
        add(1500, 1, 127);
        add(1000, 2, 127);
        add(3500, 3, 220);
        add(3000, 4, 220);
        Solucao[] s = new ControllerPicker(cargas).getBestSolution();

        // 1000 + 1500 = 2500 W fits inside a single 3000 W system.
        assertEquals("[3000:2500 2=1000 1=1500]", systems(s[0]).toString());
        // At 220 V, 3500 W would fit 4000, which is raised to 5000; 3000 W stays 3000.
        assertEquals("[3000:3000 4=3000, 5000:3500 3=3500]", systems(s[1]).toString());
    }

    @Test
    public void theCheapestSolutionIsKept() {
        // In ascending order the two 1500 W circuits share a system and each 2500 W one needs its
        // own (three 3000 systems); pairing 1500 with 2500 fills two 4000 ones, which is cheaper.
        add(1500, 1, 127);
        add(1500, 2, 127);
        add(2500, 3, 127);
        add(2500, 4, 127);
        Solucao s = new ControllerPicker(cargas).getBestSolution()[0];

        assertEquals(13290 * 2, s.getCusto());
    }

    @Test
    public void autonomyFollowsTheBatteryCurves() {
        // getBateria picks the battery subclass from the capacity it is given.
        assertTrue(Bateria.getBateria(100) instanceof Bateria.Bateria100);
        assertTrue(Bateria.getBateria(115) instanceof Bateria.Bateria115);

        Bateria b115 = Bateria.getBateria(115);
        // Each pair of readings marks a boundary: 12.9 gives index 0 and 13 gives 1, so 13 is
        // where region 1 starts, and so on up to 75, where region 5 starts.
        assertArrayEquals(new int[] {0, 1, 1, 2, 3, 4, 5},
                new int[] {b115.getIndex(12.9f), b115.getIndex(13), b115.getIndex(16.9f), b115.getIndex(17),
                        b115.getIndex(22.6f), b115.getIndex(74.9f), b115.getIndex(75)});
        Bateria b100 = Bateria.getBateria(100);
        assertArrayEquals(new int[] {0, 1, 2, 3, 4, 5},
                new int[] {b100.getIndex(10.9f), b100.getIndex(11), b100.getIndex(14.5f), b100.getIndex(19),
                        b100.getIndex(29), b100.getIndex(64)});

        // The arguments are the system power, the load in watts, the battery, the demand factor
        // and a context, passed here as null. The result has one line per bank count: two lines,
        // starting at one bank for 1000 W models and at two banks for 3000 W models.
        EstimadordeAutonomia ea = new EstimadordeAutonomia();
        // 480 W on one bank of 48 V is 10 A, on two banks 5 A, both in region 0.
        assertArrayEquals(new String[] {"Autonomia [1] bancos = 7 horas e 7 min", "Autonomia [2] bancos = 12 horas e 23 min"},
                ea.calcularAutonomia(1000, 480, 100, 1f, null));
        assertArrayEquals(new String[] {"Autonomia [1] bancos = 9 horas e 19 min", "Autonomia [2] bancos = 13 horas e 23 min"},
                ea.calcularAutonomia(1000, 480, 115, 1f, null));
        // 3000 W models start at two banks; the demand factor scales the current.
        assertArrayEquals(new String[] {"Autonomia [2] bancos = 12 horas e 23 min", "Autonomia [3] bancos = 14 horas e 8 min"},
                ea.calcularAutonomia(3000, 960, 100, 0.5f, null));
        // A load of 0 W is reported as 0 hours and 0 min for both bank counts.
        assertArrayEquals(new String[] {"Autonomia [1] bancos = 0 horas e 0 min", "Autonomia [2] bancos = 0 horas e 0 min"},
                ea.calcularAutonomia(1000, 0, 100, 1f, null));
    }
}
