package br.com.garrirel.Calculadora_Tools;

import java.util.ArrayList;

public class Solucao {
	// precos 1k ate 5k
	private final int precos[] = { 5178, 8230, 11304, 13290, 15290 };
	// sistemas performados para solucionar o problemas
	public ArrayList<Sistema> sistemas = new ArrayList<Sistema>();

	public void addSistema(Sistema sistema) {
		sistemas.add(sistema);
	}

	// preco total da solucao
	public int getCusto() {
		int custo = 0;
		for (Sistema sis : sistemas)
			custo += precos[(sis.potenciaTotal / 1000) - 1];
		return custo;
	}
}
