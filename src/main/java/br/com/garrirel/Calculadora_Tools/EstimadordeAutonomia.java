package br.com.garrirel.Calculadora_Tools;

import android.content.Context;

public class EstimadordeAutonomia {
	static final String TAG = "Calculo Autonomia";

	/**
	 * Calcula e retorna um vetor com strings modeladas para mostar a autonomia
	 * do sistema de acordo com cada opção de baterias de acordo com a carga
	 * atual do sistema.
	 * 
	 * @return String array
	 */
	public String[] calcularAutonomia(int Modelo, int potenciaConsumida, int capacidadeBateria, float fatorDemanda, Context c) {
		// resultado
		String[] autonomias = new String[2];
		// quantidade de bateria seguira como os dois dados abaixo
		int bancos = ((Modelo / 1000) - 1) / 2 + 1;
		// autonomodia calculada auxiliar
		float autonomia;

		// puxo a bateria escolhida pelo usuario de acordo com sua capacidade
		Bateria bateria = Bateria.getBateria(capacidadeBateria);

		// Two estimates are produced, for the base bank count and for one bank more.
		for (int i = 0; i < autonomias.length; i++) {
			// calculo a corrente
			float corrente = (potenciaConsumida * fatorDemanda) / (bancos * 48);
			// descubro qual enquadramento vou usar de acordo com a corrente
			int index = bateria.getIndex(corrente);
			// calculo a autonomia
			autonomia = (bateria.a[index] * corrente) + bateria.b[index];

			// Caso o sistema seja modelado com potencia zero, a autonomia
			// mostrada fica zero
			if (corrente == 0)
				autonomia = 0;

			int horas = (int) autonomia;
			// Splits decimal hours into hours and minutes; 2.75 h becomes 2 horas e 45 min.
			float m = (autonomia - horas) * 60;
			int min = (int) m;
			autonomias[i] = "Autonomia [" + bancos + "] bancos = " + horas + " horas e " + min + " min";
			bancos++;

		}
		return autonomias;
	}
}
