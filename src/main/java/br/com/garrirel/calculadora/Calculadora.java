package br.com.garrirel.calculadora;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.garrirel.Calculadora_Tools.Circuito;
import br.com.garrirel.Calculadora_Tools.ControllerPicker;
import br.com.garrirel.Calculadora_Tools.EstimadordeAutonomia;
import br.com.garrirel.Calculadora_Tools.Sistema;
import br.com.garrirel.Calculadora_Tools.Solucao;
import br.com.garrirel.carga.Carga;

public class Calculadora extends Activity {
	TableLayout resultView;
	TableRow.LayoutParams lp;
	Resources resource;

	@Override
	protected void onResume() {
		super.onResume();

		// limpo tela toda vez que essa activity é exibida
		resultView.removeAllViews();

		// puxo uma solução da api
		ControllerPicker cp = new ControllerPicker(MainActivity.cargas);
		// A new picker each time, so rejected circuits and groupings from earlier runs do not
		// carry over.
		Solucao solucao[] = cp.getBestSolution();

		// Created after the view is ready; ImprimeCentral relies on lp and resource being set
		// first.
		lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
		resource = getResources();

		// solucao dos sistemas de 110V
		if (solucao[0] != null && solucao[0].sistemas.size() > 0) {
			// preeche a tela
			ImprimeCentral(solucao[0], "110");
		}

		// solucao dos sistemas de 220V
		if (solucao[1] != null && solucao[1].sistemas.size() > 0) {
			// preeche a tela
			ImprimeCentral(solucao[1], "220");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculadora);

		// resultView must be set here, since onResume uses it right after.
		resultView = findViewById(R.id.displayResult);
	}

	public void ImprimeCentral(Solucao solucao, String tensao) {
		/**
		 * Contador de linhas da tabela, uso para ir enviando os itens para a
		 * tabela de forma constante
		 */
		int proxLinhaSistema = 0;

		for (Sistema sis : solucao.sistemas) {

			// ----------------------------[Cria Linha(1) com o Sistema
			// Instalado]------------------------------
			// Cria centratl para conter preco e potencia total
			TextView central = new TextView(this);
			String title = "Sistema Pro " + sis.potenciaTotal + " " + tensao + "V  Pot[" + sis.potenciaUsada() + "]";
			central.setText(title);
			central.setTextAppearance(getApplicationContext(), R.style.Base_TextAppearance_AppCompat_Medium);
			central.setTextColor(resource.getColor(R.color.White));
			central.setPadding(4, 2, 2, 4);
			// configura linha para conter centrias
			TableRow rowSis = new TableRow(this);
			rowSis.setLayoutParams(lp);
			rowSis.addView(central);
			rowSis.setBackgroundColor(resource.getColor(R.color.Dark_Brown));
			rowSis.setPadding(0, 5, 0, 0);
			// linha adicionada
			resultView.addView(rowSis, proxLinhaSistema++);

			// ----------------------------[Final cria
			// linha1]------------------------------

			// ----------------------------[Cria Linha(2) Baterias Calculadas de acordo com as baterias
			// Instalado]------------------------------
			EstimadordeAutonomia ea = new EstimadordeAutonomia();

			// The system capacity is passed as the model, so the bank count comes from
			// potenciaTotal and the current from the used power.
			String autonomias[] = ea.calcularAutonomia(sis.potenciaTotal, sis.potenciaUsada(), MainActivity.valor_bateria,
					MainActivity.valor_fator, this);

			// Cria centrais auxiliares para conter cada valor autonomia
			for (int n = 0; n < 2; n++) {
				TextView centralResultado = new TextView(this);
				centralResultado.setText(autonomias[n]);
				centralResultado.setTextAppearance(getApplicationContext(), R.style.Base_TextAppearance_AppCompat_Small);
				centralResultado.setTextColor(resource.getColor(R.color.White));
				centralResultado.setPadding(34, 10, 2, 4);
				// configura uma linha para cada central adicionada
				TableRow rowcentralResultado = new TableRow(this);
				rowcentralResultado.setLayoutParams(lp);
				rowcentralResultado.addView(centralResultado);
				rowcentralResultado.setBackgroundColor(resource.getColor(R.color.Dark_Brown));
				// Linha adicionada
				resultView.addView(rowcentralResultado, proxLinhaSistema++);
			}
			// ----------------------------[final cria linha(2)
			// resultado]------------------------------

			// ----------------------------[Cria Linhas(3) para cada
			// circuito]------------------------------
			// Para cada circuito um textView novo
			for (Circuito cir : sis.circuitos) {
				// um pra cada circuito do sistema
				TextView circuitoView = new TextView(this);
				circuitoView.setText("Circuito [" + cir.circuitNumber + "] pot[" + cir.getPower() + "]");
				circuitoView.setTextAppearance(getApplicationContext(), R.style.Base_TextAppearance_AppCompat_Medium);
				circuitoView.setTextColor(resource.getColor(R.color.Black));
				circuitoView.setPadding(4, 10, 2, 4);
				TableRow rowCircuito = new TableRow(this);
				// Set new table row layout parameters.
				rowCircuito.setLayoutParams(lp);
				rowCircuito.addView(circuitoView);
				rowCircuito.setBackgroundColor(resource.getColor(R.color.Ligh_Gray));
				// Adiciona nova linha na tablela
				resultView.addView(rowCircuito, proxLinhaSistema++);

				// -----------------------------[Cria linhas(4) para cada carga de
				// cada circuito]---------------------------------------
				for (Carga ca : cir.loads) {
					TextView cargas = new TextView(this);
					cargas.setText(ca.nome + " pot[" + ca.power + "] Qntd [" + ca.n + "]");
					cargas.setPadding(4, 10, 2, 4);
					// descricao da carga fonte e cor
					cargas.setTextAppearance(getApplicationContext(), R.style.Base_TextAppearance_AppCompat_Small);
					cargas.setTextColor(resource.getColor(R.color.Black));
					TableRow rowCarga = new TableRow(this);
					rowCarga.setLayoutParams(lp);
					rowCarga.setBackgroundColor(resource.getColor(R.color.White));
					rowCarga.addView(cargas);
					// Adiciona nova carga para tabela
					resultView.addView(rowCarga, proxLinhaSistema++);
				}
				// -----------------------------[final linha!!!(4) para cada carga
				// de cada circuito]---------------------------------------
			}
			// ----------------------------[Final linhas(3) para cada
			// circuito]------------------------------
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_calculadora, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
