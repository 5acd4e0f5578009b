package br.com.garrirel.Calculadora_Tools;

/**
 * Curvas corrente x tempo das baterias, aproximadas por retas (Ax+B) em cada
 * faixa de corrente.
 */
public class Bateria {
	// coeficientes da reta no formato Ax+B
	public float a[] = new float[6];
	public float b[] = new float[6];
	// limites para cada região
	float limite0, limite1, limite2, limite3, limite4, limite5;

	// calcula em qual periodo de corrente x tempo a corrente está
	public int getIndex(float corrente) {
		// Limits must rise from limite0 to limite4; any current at or above limite4 falls in
		// region 5, and limite5 is never read here.
		return (corrente < limite0) ? 0 : (corrente < limite1) ? 1 : (corrente < limite2) ? 2 : (corrente < limite3) ? 3
				: (corrente < limite4) ? 4 : 5;
	}

	// serve para instanciar a bateria correta de acordo com sua capacidade
	public static Bateria getBateria(int capacidade) {
		// Only exactly 100 selects the 100 Ah curves; every other value, including zero or unknown
		// capacities, gets the 115 Ah curves.
		return (capacidade == 100) ? new Bateria100() : new Bateria115();
	}

	// Bateria de 115 Ah
	public static class Bateria115 extends Bateria {
		public Bateria115() {

			// All slopes are negative, so estimated hours fall as current rises; for example
			// region 0 gives 17.456 - 0.8124*10 = 9.33 h at 10 A.
			a[0] = -0.8124f;
			a[1] = -0.4898f;
			a[2] = -0.2643f;
			a[3] = -0.1216f;
			a[4] = -0.0371f;
			a[5] = -0.0031f;

			b[0] = 17.456f;
			b[1] = 13.265f;
			b[2] = 9.4239f;
			b[3] = 6.1436f;
			b[4] = 3.2177f;
			b[5] = 0.727f;

			limite0 = 13;
			limite1 = 17;
			limite2 = 22.6f;
			limite3 = 34.5f;
			limite4 = 75;
			limite5 = 150;
		}
			
	}

	// Bateria de 100 Ah
	public static class Bateria100 extends Bateria {
		public Bateria100() {
			a[0] = -1.0542f;
			a[1] = -0.5861f;
			a[2] = -0.3581f;
			a[3] = -0.1566f;
			a[4] = -0.0459f;
			a[5] = -0.0039f;

			b[0] = 17.663f;
			b[1] = 13.035f;
			b[2] = 9.714f;
			b[3] = 6.203f;
			b[4] = 3.204f;
			b[5] = 0.729f;

			// limite5 stays 0 here, which is harmless because getIndex never reads it.
			limite0 = 11;
			limite1 = 14.5f;
			limite2 = 19;
			limite3 = 29;
			limite4 = 64;

		}
	}
}
