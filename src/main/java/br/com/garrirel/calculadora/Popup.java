/*
 * Edit screen for one load, which ViewAdapter opens after placing the load in the static carga
 * field. onCreate fills the text fields from that load and detaches the name row, the type row and
 * the create button until the edit checkbox is ticked. onResume builds the equipment-type spinner
 * from Carga.equipamentos and the load spinner from the selected type's catalogue entries. Picking
 * a catalogue entry copies its name, type and power into carga. goBack writes the edited fields
 * back, calls MainActivity.refreshUsers to save them and closes the screen. The create button
 * instead adds a new catalogue entry through MainActivity.db.
 */
package br.com.garrirel.calculadora;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;

import br.com.garrirel.carga.Carga;
import br.com.garrirel.carga.TipoEquipamento;

import java.util.ArrayList;
import java.util.List;

public class Popup extends Activity{
    public static final String TAG="Popup";

    /**
     * onCreate reads this at once, so it has to be set before the activity starts.
     */
    public static Carga carga = null;
    /**
     * Type whose catalogue entries fill the load spinner; it is set whenever a type name is found
     * in Carga.equipamentos.
     */
    public static TipoEquipamento tipodeEquipamento;

    Context context;

    EditText circuit;
    EditText pot;
    EditText amount;
    Switch switchPower;

    EditText name;
    EditText typeText;
    TableRow nameRow;
    TableRow typeRow;
    TableLayout table;

    Spinner type;
    Spinner load;
    LinearLayout linearLayout;

    CheckBox checkBox;

    Button goback;
    Button create;
    Button delete;

    /**
     * Name and power of the load as they were when the screen resumed. They are kept because a
     * load-spinner selection overwrites carga.nome and carga.power with catalogue values.
     */
    String storedName = "";
    int storedPower = 0;
    /**
     * True after onResume has restored a stored name. The next load-spinner selection then shows
     * the stored name and the current power instead of the catalogue values, and clears the flag.
     */
    volatile boolean initializing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carga);
        this.context = this;
        this.checkBox = findViewById(R.id.checkBoxEditCarga);
        this.goback = findViewById(R.id.go_back_calculator);
        this.create = findViewById(R.id.createButton);
        this.delete = findViewById(R.id.deleteButton);
        this.type = findViewById(R.id.spinnerType);
        this.load = findViewById(R.id.spinnerLoad);
        this.name = findViewById(R.id.editName);
        this.pot = findViewById(R.id.editPotencia);
        this.amount = findViewById(R.id.editQuantidade);
        this.circuit = findViewById(R.id.editCircuito);
        this.typeText = findViewById(R.id.editType);
        this.nameRow = findViewById(R.id.nameRow);
        this.typeRow = findViewById(R.id.typeRow);
        this.table = findViewById(R.id.table);
        this.switchPower = findViewById(R.id.switchPower);
        this.linearLayout = findViewById(R.id.linearLayout);

        name.setText(carga.nome);
        pot.setText(String.valueOf(carga.power));
        amount.setText(String.valueOf(carga.n));
        circuit.setText(String.valueOf(carga.circuit));
        // The two rows and the create button start detached. The checkbox listener reattaches them
        // at fixed positions and detaches them again.
        table.removeView(typeRow);
        table.removeView(nameRow);
        linearLayout.removeView(create);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked){
                    nameRow.setVisibility(View.INVISIBLE);
                    typeRow.setVisibility(View.INVISIBLE);
                    table.removeView(nameRow);
                    table.removeView(typeRow);
                    linearLayout.removeView(create);
                }else{
                    nameRow.setVisibility(View.VISIBLE);
                    typeRow.setVisibility(View.VISIBLE);
                    linearLayout.addView(create, 0);
                    // The checkbox only fires on a real change, so additions and removals
                    // alternate and no view is added twice.
                    table.addView(nameRow, 3);
                    table.addView(typeRow, 4);
                }
            }
        });

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String loadName = name.getText().toString();
                String loadType = typeText.getText().toString();
                // An empty power field counts as 0, so no entry is created.
                int loadPower = pot.length() > 0 ? Integer.parseInt(pot.getText().toString()) : 0;
                // All three conditions must hold: a non-empty name, a power above 0 and a
                // non-empty type text. The entry is added to the database, the database's loads
                // are restored, and then the screen closes through goBack.
                if(loadName.length()>0 && loadPower > 0 && loadType.length()>0) {
                    Carga carga = new Carga(loadName, loadPower,loadType, MainActivity.clientName);
                    MainActivity.db.addLoad(carga);
                    MainActivity.db.restoreLoads();
                    goBack();
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation; only "Sim" deletes the load from the database, and "Não"
                // just closes the dialog.
                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Deletar Carga?")
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.db.deleteLoad(carga);
                                onResume();
                            }
                        })
                        .setNegativeButton("Não", null)
                        .show();
            }
        });

        // A stored voltage of 127 leaves the switch off, and any other positive value turns it on.
        // With no stored voltage (0 or less), the client's current voltage setting decides the
        // same way; for example, tensao 0 with valor_tensao 220 starts with the switch on.
        if(carga.tensao>0){
            if(carga.tensao==127){
            switchPower.setChecked(false);
            }else{
                switchPower.setChecked(true);
            }
        }else{
            if(MainActivity.valor_tensao==127){
                switchPower.setChecked(false);
            }else{
                switchPower.setChecked(true);
            }
        }
    }

    /**
     * Writes every field back into carga before refreshing. While the power, circuit or amount
     * field is empty the screen stays open, with the edits, until it is filled.
     */
    public void goBack(){
        if(pot.length() == 0 || circuit.length() == 0 || amount.length() == 0){
            return;
        }
        carga.nome = name.getText().toString();
        carga.TipoEquipamento = typeText.getText().toString();
        carga.power = Integer.valueOf(pot.getText().toString());
        carga.circuit = Integer.valueOf(circuit.getText().toString());

        // The switch maps to only two voltages: on gives 220 and off gives 127.
        if(switchPower.isChecked()){
            carga.tensao = 220;
        }else{
            carga.tensao = 127;
        }

        carga.n = Integer.valueOf(amount.getText().toString());
        // carga is an element of MainActivity.cargas, taken from the list by ViewAdapter, so
        // refreshUsers saves this edit along with the rest of the list.
        MainActivity.refreshUsers();
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Captured before the spinners are filled, because filling them can change carga.nome and
        // carga.power.
        storedName = carga.nome;
        storedPower = carga.power;

        // Type names are listed in the same order as Carga.equipamentos, so an index found in this
        // list also indexes equipamentos.
        final List<String> list = new ArrayList<>();
        for(TipoEquipamento te : Carga.equipamentos){
            list.add(te.name);
        }
        createSpinner(type,list);
        setSelected(type, carga.TipoEquipamento);
        this.type.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent,android.view.View view, int position, long id) {
               // The load spinner already holds the stored type's loads since onResume; filling it
               // again would copy a catalogue entry over the stored name and power.
               boolean sameType = type.getSelectedItem().equals(carga.TipoEquipamento);
               carga.TipoEquipamento =  (String) type.getSelectedItem();
               typeText.setText((String) type.getSelectedItem());
               // For a type name that is not in the catalogue, findIndex returns -1 and
               // tipodeEquipamento keeps its previous value.
               int i = findIndex(list, (String) type.getSelectedItem());
               if(i > -1){
                   tipodeEquipamento = Carga.equipamentos.get(i);
               }
               if(!sameType){
                   populateSpinner();
               }
           }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The type spinner's listener runs only once the spinner is laid out, so the load spinner is
        // filled here with the stored type's loads for the comparison below.
        int i = findIndex(list, carga.TipoEquipamento);
        if(i > -1){
            tipodeEquipamento = Carga.equipamentos.get(i);
            populateSpinner();
        }

        // If the stored name differs from the entry the load spinner selected, the load was
        // renamed, so the checkbox is ticked to show the name and type fields. An empty stored
        // name skips this block and leaves initializing false, so the first load selection writes
        // catalogue values into the fields.
        if(storedName.length()>0) {
            if (!storedName.equals(load.getSelectedItem())) {
                checkBox.setChecked(true);
            }
            carga.nome = storedName;
            name.setText(storedName);
            initializing = true;
        }
    }

    /**
     * Fills the load spinner with the names of tipodeEquipamento's entries and selects carga.nome;
     * tipodeEquipamento must already be set.
     */
    private void populateSpinner(){
        final List<String> list = new ArrayList<>();

         for(Carga ca : tipodeEquipamento.cargas){
            list.add(ca.nome);
         }
        createSpinner(load,list);
        setSelected(load, carga.nome);
        this.load.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,android.view.View view, int position, long id) {

                String nomeEquipamento = (String) load.getSelectedItem();
                // The first entry whose name matches wins; if none matches, carga is left
                // unchanged.
                for(Carga ca : tipodeEquipamento.cargas){
                    if(ca.nome.equals(nomeEquipamento)){
                        carga.TipoEquipamento =  ca.TipoEquipamento;
                        carga.nome = ca.nome;
                        if(initializing){
                            name.setText(storedName);
                            pot.setText(String.valueOf(carga.power));
                            initializing = false;
                        }else{
                            name.setText(ca.nome);
                            pot.setText(String.valueOf(ca.power));
                        }
                        // carga.power takes the catalogue power in both branches, even when the
                        // field shows the stored value. goBack later reads the power field, so the
                        // shown value is the one that gets saved.
                        carga.power = ca.power;
                        break;
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    public void createSpinner(Spinner spinner, List<String> list){
         ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                 android.R.layout.simple_spinner_item, list);
         dataAdapter.setDropDownViewResource
                 (android.R.layout.simple_spinner_dropdown_item);
         spinner.setAdapter(dataAdapter);
    }

    /**
     * Linear search that returns the first index whose text equals reference, or -1 if there is
     * none.
     */
    public static int findIndex (List<String> list, String reference){
        for(int n = 0; n< list.size(); n++){
            if(list.get(n).equals(reference)){
            return n;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public static void setSelected(Spinner spinner, String value){
        ArrayAdapter<CharSequence> adapter = (ArrayAdapter) spinner.getAdapter();
        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            if(adapter.getItem(i).equals(value)){
                spinner.setSelection(i);
                break;
            }
        }
    }

}
