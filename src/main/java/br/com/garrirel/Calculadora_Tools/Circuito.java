/*
 * Holds the loads tagged with one circuit number and totals their power; addLoad accepts any load,
 * so callers check shareCircuitWith first.
 */
package br.com.garrirel.Calculadora_Tools;

import br.com.garrirel.carga.Carga;

import java.util.ArrayList;

public class Circuito {

	public ArrayList<Carga> loads = new ArrayList<Carga>();
	public int circuitNumber;

	public Circuito(int circuitNumber) {
		this.circuitNumber = circuitNumber;
	}

	public int getPower() {
		int power = 0;
		// Each load adds power times count, e.g. power 100 with n 3 adds 300.
		for (Carga c : loads)
			power += c.power * c.n;
		return power;
	}

	public boolean shareCircuitWith(Carga load) {
		return load.circuit == this.circuitNumber;
	}

	public void addLoad(Carga load) {
		
		loads.add(load);
	}

}
