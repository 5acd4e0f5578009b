/*
 * Drives the load screen, its editor popup and the result screen through Robolectric. freshStart
 * resets the static fields as a new process would, then builds the start screen; open starts
 * MainActivity for a client through FirstActivity.startNextActivity, and start builds whatever
 * activity the previous one launched after checking its class. The helpers read list rows, select
 * spinner entries by label and type into fields. The tests cover adding and removing loads,
 * settings saved on every load and shown again, the catalogue-driven editor, creating and deleting
 * catalogue entries, and the calculate button's overload toast and result table.
 */
package br.com.garrirel.calculadora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import br.com.garrirel.carga.Carga;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private FirstActivity first;

    /**
     * The screens keep their helpers and settings in static fields: each test starts them as a
     * new process would, from the start screen.
     */
    @Before
    public void freshStart() {
        newProcess();
        first = Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /**
     * Nulling both helpers makes MainActivity open them again, and the battery, voltage and factor
     * settings and the static equipment list go back to their starting values.
     */
    private static void newProcess() {
        MainActivity.db = null;
        MainActivity.cdb = null;
        MainActivity.valor_bateria = 100;
        MainActivity.valor_tensao = 127;
        MainActivity.valor_fator = 1;
        Carga.equipamentos = new ArrayList<>();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity open(String client) {
        first.startNextActivity(client);
        return start(MainActivity.class, first);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next activity
     * launched.
     */
    private static <T extends Activity> T start(Class<T> type, Activity from) {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), it.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, it).setup().get();
        idle();
        return activity;
    }

    private static void store(String nome, int power, int circuit, int tensao) {
        Carga carga = new Carga(nome, power, "Linha Branca", "Ana");
        carga.circuit = circuit;
        carga.tensao = tensao;
        FirstActivity.cdb.addLoad(carga);
    }

    /**
     * getChildAt counts visible children, so the position matches the adapter position only while
     * the list is scrolled to the top.
     */
    private static View row(MainActivity main, int position) {
        return ((ListView) main.findViewById(R.id.listView)).getChildAt(position);
    }

    private static String pot(MainActivity main, int position) {
        return ((TextView) row(main, position).findViewById(R.id.textPot)).getText().toString();
    }

    private static void choose(Activity activity, int spinnerId, String item) {
        // A missing label gives -1 and fails here with the label in the message.
        int position = items(activity, spinnerId).indexOf(item);
        assertTrue(item + " is offered", position >= 0);
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Runs the spinner's pending selection callback before the caller checks its effects.
        idle();
    }

    private static List<String> items(Activity activity, int spinnerId) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    private static void type(Activity activity, int editId, String text) {
        ((EditText) activity.findViewById(editId)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static Popup edit(MainActivity main, int position) {
        // Each row's edit button launches the Popup editor for that load.
        row(main, position).findViewById(R.id.editCarga).performClick();
        return start(Popup.class, main);
    }

    /**
     * Lists the names stored in MainActivity.db's catalogue for one type.
     */
    private static List<String> catalogue(String type) {
        List<String> names = new ArrayList<>();
        for (Carga carga : MainActivity.db.getAllLoadsofType(type)) {
            names.add(carga.nome);
        }
        return names;
    }

    @Test
    public void addAndRemoveLoads() {
        MainActivity main = open("Ana");
        assertEquals("Ana", ((TextView) main.findViewById(R.id.clientNameVIew)).getText().toString());

        // New loads are numbered by circuit in order of creation: the first gets 0, the second 1.
        click(main, R.id.mais_carga);
        click(main, R.id.mais_carga);
        List<Carga> stored = FirstActivity.cdb.getAllLoadsOfClient("Ana");
        assertEquals(2, stored.size());
        assertEquals(0, stored.get(0).circuit);
        assertEquals(1, stored.get(1).circuit);
        // A new load starts with zero power.
        assertEquals("   Pot[0]", pot(main, 1));

        // Removing the first row leaves the circuit-1 load with its number unchanged; circuits are
        // not renumbered.
        row(main, 0).findViewById(R.id.removeButton).performClick();
        idle();
        stored = FirstActivity.cdb.getAllLoadsOfClient("Ana");
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).circuit);
        assertEquals(1, ((ListView) main.findViewById(R.id.listView)).getChildCount());
    }

    @Test
    public void settingsAreStoredOnEveryLoadAndShownAgain() {
        store("Geladeira", 300, 0, 127);
        store("PC", 130, 1, 127);
        MainActivity main = open("Ana");
        // Each selection is written onto every stored load of the client.
        choose(main, R.id.spinnerBateria, "115");
        choose(main, R.id.spinnerTensao, "220");
        choose(main, R.id.spinnerFator, "0.8");
        assertStoredSettings();

        // After the reset the spinners can only be restored from the values saved on the loads.
        newProcess();
        MainActivity again = open("Ana");
        assertEquals("115", ((Spinner) again.findViewById(R.id.spinnerBateria)).getSelectedItem());
        assertEquals("220", ((Spinner) again.findViewById(R.id.spinnerTensao)).getSelectedItem());
        assertEquals("0.8", ((Spinner) again.findViewById(R.id.spinnerFator)).getSelectedItem());
        // A load added after reopening takes the shown settings, and the others keep them.
        click(again, R.id.mais_carga);
        // The new load joins the two stored before the screen opened.
        assertEquals(3, FirstActivity.cdb.getAllLoadsOfClient("Ana").size());
        assertStoredSettings();
    }

    private static void assertStoredSettings() {
        for (Carga carga : FirstActivity.cdb.getAllLoadsOfClient("Ana")) {
            assertEquals("115 220 0.8", carga.bateria + " " + carga.tensaoRede + " " + carga.fatorDemanda);
        }
    }

    @Test
    public void loadEditorFillsFromTheCatalogueAndStoresTheLoad() {
        MainActivity main = open("Ana");
        click(main, R.id.mais_carga);
        Popup popup = edit(main, 0);

        choose(popup, R.id.spinnerType, "Lâmpadas");
        // Picking a type fills the load spinner with that type's catalogue names, in this order.
        assertEquals("[Incandescente, Fluorescente Compacta, Fluorescente Tubular, Led, Dicroica]",
                items(popup, R.id.spinnerLoad).toString());
        choose(popup, R.id.spinnerLoad, "Led");
        // The name field stays detached from the table until "edit" is checked.
        assertEquals("Led", popup.name.getText().toString());
        assertEquals("5", popup.pot.getText().toString());
        // An empty amount keeps the editor open until it is filled.
        type(popup, R.id.editQuantidade, "");
        // The empty amount keeps the popup from finishing.
        click(popup, R.id.go_back_calculator);
        assertFalse(popup.isFinishing());
        type(popup, R.id.editQuantidade, "3");
        type(popup, R.id.editCircuito, "4");
        ((Switch) popup.findViewById(R.id.switchPower)).setChecked(true);
        // With the power switch on, the load is stored at 220 V, as the assertion below shows.
        click(popup, R.id.go_back_calculator);

        assertTrue(popup.isFinishing());
        Carga stored = FirstActivity.cdb.getAllLoadsOfClient("Ana").get(0);
        assertEquals("Led Lâmpadas 5 3 4 220", stored.nome + " " + stored.TipoEquipamento + " " + stored.power + " "
                + stored.n + " " + stored.circuit + " " + stored.tensao);
        idle();
        // The row shows power times amount: 5 × 3 = 15.
        assertEquals("  Pot[15]", pot(main, 0));
        // A catalogue load opens on its catalogue entry, without the custom rows.
        assertFalse(((CheckBox) edit(main, 0).findViewById(R.id.checkBoxEditCarga)).isChecked());

        // A load with its own name keeps it when reopened and only its power is changed.
        popup = edit(main, 0);
        // The new name is kept on this save and survives the later edit, which changes only the
        // power.
        popup.name.setText("Solda");
        click(popup, R.id.go_back_calculator);
        popup = edit(main, 0);
        type(popup, R.id.editPotencia, "2100");
        click(popup, R.id.go_back_calculator);
        stored = FirstActivity.cdb.getAllLoadsOfClient("Ana").get(0);
        assertEquals("Solda 2100", stored.nome + " " + stored.power);
    }

    @Test
    public void catalogueEntriesAreCreatedOfferedAndDeleted() {
        MainActivity main = open("Ana");
        click(main, R.id.mais_carga);
        Popup popup = edit(main, 0);
        ((CheckBox) popup.findViewById(R.id.checkBoxEditCarga)).setChecked(true);
        // Checking the box shows the rows for a custom entry.
        idle();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.nameRow).getVisibility());

        type(popup, R.id.editName, "Nobreak");
        type(popup, R.id.editType, "Escritório");
        type(popup, R.id.editPotencia, "");
        // Creating with an empty power is refused.
        click(popup, R.id.createButton);
        type(popup, R.id.editName, "");
        type(popup, R.id.editPotencia, "500");
        // Creating with an empty name is refused too; after both tries the popup stays open.
        click(popup, R.id.createButton);
        assertFalse(popup.isFinishing());
        assertEquals(2, catalogue("Escritório").size());

        type(popup, R.id.editName, "Nobreak");
        click(popup, R.id.createButton);
        // With name, type and power all filled in, the entry is created and the popup closes.
        assertTrue(popup.isFinishing());
        assertTrue(catalogue("Escritório").contains("Nobreak"));

        Popup again = edit(main, 0);
        choose(again, R.id.spinnerType, "Escritório");
        assertTrue(items(again, R.id.spinnerLoad).contains("Nobreak"));
        choose(again, R.id.spinnerLoad, "Nobreak");
        // Deleting asks for confirmation; confirming removes the entry from the catalogue and from
        // the open spinner.
        click(again, R.id.deleteButton);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(catalogue("Escritório").contains("Nobreak"));
        assertFalse(items(again, R.id.spinnerLoad).contains("Nobreak"));
    }

    @Test
    public void calcularNamesAnOverloadedCircuit() {
        // The two 2500 W loads on circuit 0 at 127 V add up to 5000 W, which the toast names as
        // too high; the 4500 W circuit at 220 V is not named.
        store("Forno", 2500, 0, 127);
        store("Forno", 2500, 0, 127);
        store("Chuveiro", 4500, 1, 220);
        MainActivity main = open("Ana");
        click(main, R.id.calcular_carga);

        // Because of the overload, no result screen is launched.
        assertEquals("Circuito com potencia acima do esperado :\n N[0] Pot = 5000 W", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void calcularShowsTheSystemsOfBothVoltages() {
        store("Geladeira", 500, 0, 127);
        store("Freezer", 1500, 1, 220);
        MainActivity main = open("Ana");
        click(main, R.id.calcular_carga);
        // The calculate button launches the result screen.
        Calculadora result = start(Calculadora.class, main);

        ViewGroup table = (ViewGroup) result.findViewById(R.id.displayResult);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Reads the first cell of each table row.
            lines.add(((TextView) ((ViewGroup) table.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        // Each voltage's rows are inserted from the top of the table, so the 220 V solution,
        // printed second, stands above the 110 V one.
        assertEquals("[Sistema Pro 2000 220V  Pot[1500], Autonomia [1] bancos = 1 horas e 46 min, "
                + "Autonomia [2] bancos = 4 horas e 7 min, Circuito [1] pot[1500], Freezer pot[1500] Qntd [1], "
                + "Sistema Pro 1000 110V  Pot[500], Autonomia [1] bancos = 6 horas e 40 min, "
                + "Autonomia [2] bancos = 12 horas e 10 min, Circuito [0] pot[500], Geladeira pot[500] Qntd [1]]",
                lines.toString());
    }
}
