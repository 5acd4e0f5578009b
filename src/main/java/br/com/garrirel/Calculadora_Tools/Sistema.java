package br.com.garrirel.Calculadora_Tools;

import java.util.ArrayList;

public class Sistema {

	public ArrayList<Circuito> circuitos = new ArrayList<Circuito>(); // circuitos
	/**
	 * Starts at the given maximum and may be lowered later to the smallest size that fits.
	 */
	public int potenciaTotal; // potencia total que se deve usar de bateria
								// em VA, é o thermostato
	public int tensao; // tensao 110 ou 220

	Sistema(int pot, int tensao) {
		this.potenciaTotal = pot;
		this.tensao = tensao;
	}

	public void addCircuito(Circuito c) {
		circuitos.add(c);
	}

	public int potenciaRestante() {
		// Can be negative if circuits exceed potenciaTotal.
		return potenciaTotal - potenciaUsada();
	}

	public int potenciaUsada() {
		int p = 0;
		for (Circuito c : circuitos)
			p += c.getPower();
		return p;
	}
}
