package br.com.garrirel.Calculadora_Tools;

import br.com.garrirel.carga.Carga;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

public class ControllerPicker {
	// list da cargas passadas
	private ArrayList<Carga> cargas = null;
	// lista das cargas separada por tipo de tensão
	private ArrayList<Carga> cargas110 = new ArrayList<Carga>();
	private ArrayList<Carga> cargas220 = new ArrayList<Carga>();
	// lista que separa as cargas por circuito
	private ArrayList<Circuito> circuitos110 = new ArrayList<Circuito>();
	private ArrayList<Circuito> circuitos220 = new ArrayList<Circuito>();
	// lista de circuitos acima da potencia maxima, ou seja, erro de projeto
	private ArrayList<Circuito> circuitosRejeitados = new ArrayList<Circuito>();
	// Maxima potencia suportada em cada thermostato
	private final int maxPot110 = 4000;
	private final int maxPot220 = 5000;
	private final String TAG = "Controller Picker";

	public ControllerPicker(ArrayList<Carga> cargas) {
		this.cargas = cargas;
	}

	// interface publica, retorna uma lista de cargas para tensão de 110 e uma
	// para 220
	public Solucao[] getBestSolution() {
		// limpo a lista de erros de projeto
		circuitosRejeitados.clear();

		/**
		 * separo as cargas por tensão montando assim um list de Circuitos
		 * distintos, tanto para 110 quanto para 220
		 */
		for (Carga ca : cargas) {
			// The split is on 160 V, so any voltage below it, including zero, is grouped as 110.
			if (ca.tensao < 160)// abaixo de 160 conta como 110
				findCircuit(circuitos110, ca);
			else
				findCircuit(circuitos220, ca);
		}

		// checo qualquer circuito esta sobrecarregado
		checkCircuits(circuitos110, maxPot110);
		// Overloaded circuits must be removed before packing; one above maxPotencia could never
		// fit a fresh Sistema and the inner loop would add nothing, looping forever.
		Solucao s110 = getBestSolution(circuitos110, maxPot110, 110);

		checkCircuits(circuitos220, maxPot220);
		Solucao s220 = getBestSolution(circuitos220, maxPot220, 220);
		return (new Solucao[] { s110, s220 });

	}

	public ArrayList<Circuito> getCircuitosRejeitados() {
		return circuitosRejeitados;
	}

	public void checkCircuits(ArrayList<Circuito> circuitos, int maxPotencia) {
		// Walks backwards so removing an element does not skip the next one.
		for (int i = circuitos.size() - 1; i > -1; i--) {
			Circuito c = circuitos.get(i);
			if (c.getPower() > maxPotencia) {
				circuitosRejeitados.add(c);
				circuitos.remove(c);
			}
		}
	}

	// Adiciona a carga ao circuito que a contém, caso o circuito ainda
	// não exista na lista cria um novo
	public void findCircuit(ArrayList<Circuito> circuitos, Carga load) {
		// Loads are grouped by circuit number; a new Circuito is created only when no existing one
		// matches.
		if (circuitos.size() > 0) {
			for (Circuito circuito : circuitos)
				if (circuito.shareCircuitWith(load)) {
					circuito.addLoad(load);
					return;
				}
		}

		Circuito circuito = new Circuito(load.circuit);
		circuito.addLoad(load);
		circuitos.add(circuito);
	}

	/**
	 * Heuristica simples: monta sistemas a partir de varias ordenacoes dos
	 * circuitos (uma crescente e as demais embaralhadas) e retorna a mais
	 * barata.
	 */
	public Solucao getBestSolution(ArrayList<Circuito> circuits, int maxPotencia, int tensao) {
		ArrayList<Solucao> solucoes = new ArrayList<Solucao>();
		// gero varias solucoes, com base nos limites da potencia de cada
		// sistema, me retorna a solucao mais barata
		for (int n = 0; n < (circuits.size() * 2) + 1; n++) {

			ArrayList<Circuito> circuitos = new ArrayList<Circuito>();

			// clono a lista de circuitos
			for (Circuito c : circuits)
				circuitos.add(c);
			// crio uma nova solucao para armazenar esse sistema
			Solucao solucao = new Solucao();

			// gero diferentes solucoes de acesso ao mesmo array de circuitos
			if (n == 0)
				sortCircuit(circuitos);
			else
				mixCircuit(circuitos);

			// enquanto ainda há circuitos para colocar no sistema
			while (circuitos.size() > 0) {

				Sistema sistema = new Sistema(maxPotencia, tensao);

				// adiciona ate estourar a capacidade
				while (circuitos.size() > 0 && sistema.potenciaRestante() >= circuitos.get(0).getPower()) {
					// Fills from the front, then from the back, so on the sorted order small and
					// large circuits are mixed into the same system.
					sistema.addCircuito(circuitos.get(0));
					circuitos.remove(0);
				}

				while (circuitos.size() > 0 && sistema.potenciaRestante() >= circuitos.get(circuitos.size() - 1).getPower()) {
					sistema.addCircuito(circuitos.get(circuitos.size() - 1));
					circuitos.remove(circuitos.size() - 1);
				}

				// ajusto o sistema para o minimo para conseguir um preco melhor
				for (int i = 1; i <= (sistema.potenciaTotal + 1) / 1000; i++)
					if (sistema.potenciaUsada() <= (i * 1000))
						sistema.potenciaTotal = i * 1000;

				// For 220 V a 4000 system is raised to 5000, so 220 V systems never end at 4000.
				if (tensao > 200 && sistema.potenciaTotal == 4000)
					sistema.potenciaTotal = 5000;

				/*
				 * adiciono sistema na lista dessa solucao
				 */
				solucao.addSistema(sistema);
			}
			solucoes.add(solucao);
		}

		// retorno a solucao mais barata
		Solucao maisBarata = solucoes.get(0);
		for (Solucao sols : solucoes)
			if (sols.getCusto() < maisBarata.getCusto())
				maisBarata = sols;

		return maisBarata;
	}

	public void sortCircuit(ArrayList<Circuito> circuitos) {
		Collections.sort(circuitos, new Comparator<Circuito>() {
			public int compare(Circuito c1, Circuito c2) {
				// Subtraction comparator; fine while powers stay far from int limits.
				return c1.getPower() - c2.getPower();
			}
		});

		printCircuitos(circuitos);

	}

	public void mixCircuit(ArrayList<Circuito> circuitos) {
		// Shuffling twice with nanoTime seeds gives a different order on each call, so results are
		// not reproducible.
		Collections.shuffle(circuitos, new Random(System.nanoTime()));
		Collections.shuffle(circuitos, new Random(System.nanoTime()));

		printCircuitos(circuitos);
	}

	public void printCircuitos(ArrayList<Circuito> circuitos) {
		String ordem = "";
		for (Circuito c : circuitos)
			ordem += "N [" + c.circuitNumber + "] pot[ " + c.getPower() + "] | ";

	}
}
