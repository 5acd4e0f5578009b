/*
 * Screen that edits the list of loads (Carga) belonging to one client and starts the calculation.
 * onCreate reads the client name from the intent and creates the two shared database managers if
 * they are missing. It then loads the client's loads into the static cargas list and binds that
 * list to a ViewAdapter. The battery, voltage and demand-factor spinners are preselected from the
 * first load, and any later user selection is copied onto every load through refreshUsers.
 * refreshUsers saves the list, reloads it from the database and redraws it. Popup and ViewAdapter
 * call these static members directly, reading clientName and the settings and calling
 * refreshUsers.
 */
package br.com.garrirel.calculadora;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.garrirel.Calculadora_Tools.Circuito;
import br.com.garrirel.Calculadora_Tools.ControllerPicker;
import br.com.garrirel.Calculadora_Tools.Solucao;
import br.com.garrirel.carga.Carga;
import br.com.garrirel.database.ClientDatabaseManager;
import br.com.garrirel.database.DatabaseManager;

import java.util.ArrayList;

public class MainActivity extends Activity{

    private static final String TAG = "MainActivity" ;
    /**
     * The open client's settings, read from the spinners when the screen opens. The handlers below
     * overwrite them for all loads.
     */
    public static int valor_bateria = 100;
    public static int valor_tensao = 127;
    public static float valor_fator = 1;

    /**
     * Name of the open client, set in onCreate. Every load read and write in this class uses it as
     * the key.
     */
    public static String clientName = "";

    private Spinner bateria;
    private Spinner tensao;
    private Spinner fator;

    private Button add;
    private Button calcular;

    /**
     * Static copy of the activity, used for the toast in the calculate handler and reset on each
     * onCreate.
     */
    private static Context context;

    /**
     * Each spinner reports one selection after its adapter and listener are set. These flags let
     * that first callback pass with only the flag being set, so that only a later choice rewrites
     * the loads.
     */
    private boolean bateriaIniciado = false;
    private boolean tensaoIniciado = false;
    private boolean fatorIniciado = false;

    private static ViewAdapter viewAdapter;
    private ListView listView;

    public static DatabaseManager db;
    public static ClientDatabaseManager cdb;

    /**
     * The ViewAdapter holds this exact list object. populateAdapter therefore refills it in place
     * instead of assigning a new list.
     */
    public static volatile ArrayList<Carga> cargas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_main);
        clientName = intent.getStringExtra(FirstActivity.EXTRA_CLIENT_NAME);
        context = this;
        // The managers are static and created only when null, so later visits to this screen reuse
        // the same instances.
        if(db == null) {
            db = new DatabaseManager(getApplicationContext());
        }
        if(cdb == null) {
            cdb = new ClientDatabaseManager(getApplicationContext());
        }
        // The list is replaced here, before the adapter is built further down, so the adapter
        // wraps this new list.
        cargas = cdb.getAllLoadsOfClient(clientName);

        ((TextView)findViewById(R.id.clientNameVIew)).setText(clientName);

        this.add = findViewById(R.id.mais_carga);
        this.calcular = findViewById(R.id.calcular_carga);
        this.listView = findViewById(R.id.listView);

        this.bateria = findViewById(R.id.spinnerBateria);
        this.tensao = findViewById(R.id.spinnerTensao);
        this.fator = findViewById(R.id.spinnerFator);

        calcular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCircuitosRejeitados is read only after getBestSolution has run on the same
                // picker.
                ControllerPicker cp = new ControllerPicker(cargas);
                Solucao[] solucao = cp.getBestSolution();
                // Rejected circuits are listed in a toast; otherwise the result screen opens, for
                // 110 V and 220 V loads alike.
                ArrayList<Circuito> circuitosRejeitados = cp.getCircuitosRejeitados();
                if(circuitosRejeitados.size() > 0){
                    String circuitos = "";
                    for(Circuito c : circuitosRejeitados){
                        // Each rejected circuit adds one line to the message, for example "\n N[3]
                        // Pot = 4500 W".
                        circuitos += "\n N["+c.circuitNumber+"] Pot = "+c.getPower()+" W";
                    }
                    Toast.makeText(context, "Circuito com potencia acima do esperado :"+circuitos, Toast.LENGTH_LONG).show();
                }else {
                    Intent slideactivity = new Intent(MainActivity.this, Calculadora.class);
                    // The custom slide animations are passed through ActivityOptions only when the
                    // API level is above 16; older devices start the result screen without them.
                    if (Build.VERSION.SDK_INT > 16) {
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.animation1, R.anim.animation2).toBundle();
                        startActivity(slideactivity, bndlanimation);
                    } else {
                        startActivity(slideactivity);
                    }
                }

            }
        });

        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.Bateria, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.bateria.setAdapter(adapter);


        if(cargas.size()>0){
            // The match is made on text: a battery of 100 becomes "100", and the spinner moves
            // only if an entry of the Bateria array reads exactly that.
            setSelected(bateria,String.valueOf(cargas.get(0).bateria));
        }

        this.bateria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (bateriaIniciado) {
                    String s = String.valueOf(adapter.getItem(position));
                    valor_bateria = Integer.parseInt(s);
                    refreshUsers();
                }else{
                    bateriaIniciado = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.Fator, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.fator.setAdapter(adapter2);

        if(cargas.size()>0){
            // This uses the float overload, so a factor of 1 becomes "1.0". The selection moves
            // only if an entry of the Fator array is spelled that way; otherwise the spinner keeps
            // its current entry.
            setSelected(fator,cargas.get(0).fatorDemanda);
        }

        this.fator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (fatorIniciado) {
                    String s = String.valueOf(adapter2.getItem(position));
                    valor_fator = Float.parseFloat(s);
                    refreshUsers();
                }else{
                    fatorIniciado = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this,
                R.array.Tensao, android.R.layout.simple_spinner_item);

        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.tensao.setAdapter(adapter3);

        if(cargas.size()>0){
            // Voltage is matched as text in the same way, so 127 must appear as "127" in the
            // Tensao array.
            setSelected(tensao,String.valueOf(cargas.get(0).tensaoRede));
        }

        this.tensao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (tensaoIniciado) {
                    String s = String.valueOf(adapter3.getItem(position));
                    valor_tensao = Integer.parseInt(s);
                    refreshUsers();
                }else{
                    tensaoIniciado = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The spinners now show the client's stored settings (or their first entries), so the
        // values copied onto the loads and used by the result screen follow them.
        valor_bateria = Integer.parseInt(String.valueOf(bateria.getSelectedItem()));
        valor_tensao = Integer.parseInt(String.valueOf(tensao.getSelectedItem()));
        valor_fator = Float.parseFloat(String.valueOf(fator.getSelectedItem()));

        // The adapter is bound after all the values above are set, so the first drawing already
        // shows the stored loads.
        viewAdapter = new ViewAdapter(this, cargas);
        listView.setAdapter(viewAdapter);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Carga carga = new Carga(clientName);
                // Picks the circuit number for the new load. The loop tries i from 0 up to the
                // list size, and the highest i that no existing load uses wins. With circuits
                // {0,1,3}, i runs from 0 to 3 and only 2 is free, so the new load gets 2. With
                // {5,6}, i runs from 0 to 2, all three are free, and the load gets 2. There is one
                // more candidate than there are loads, so at least one number is always free.
                for(int i = 0; i< cargas.size()+1; i++){
                    boolean unique = true;
                    for(Carga ca : cargas){
                        if(ca.circuit == i){
                            unique = false;
                        }
                    }
                    if(unique){
                        carga.circuit = i;
                    }
                }
                // The new load is added to the list and then saved by refreshUsers, which also
                // stamps the current settings on it.
                cargas.add(carga);
                refreshUsers();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Stamps the current spinner values on every load, saves the whole list for the client, then
     * reloads it from the database into the same list object before notifying the adapter. It is
     * static, so it works on whichever list and adapter the last onCreate set up. It is called
     * from the spinners, the add button, Popup.goBack and the row remove button.
     */
    public static void refreshUsers(){
        for (Carga ca: MainActivity.cargas) {
            ca.tensaoRede = valor_tensao;
            ca.bateria = valor_bateria;
            ca.fatorDemanda = valor_fator;

        }
        // The list must be saved before populateAdapter clears it; otherwise in-memory edits such
        // as a removed row or a new load would be replaced by the old stored data.
        cdb.refreshClient(cargas,clientName);
        populateAdapter();
        viewAdapter.notifyDataSetChanged();
        viewAdapter.notifyDataSetInvalidated();
    }
    public static void populateAdapter(){
        // Cleared and refilled rather than reassigned, because the ViewAdapter keeps a reference
        // to this list.
        cargas.clear();
        ArrayList<Carga> temp =  cdb.getAllLoadsOfClient(clientName);
        for (Carga ca : temp) {
            cargas.add(ca);
        }
    }

    public static void setSelected(Spinner spinner, float value){
        setSelected(spinner,String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public static void setSelected(Spinner spinner, String value){
        ArrayAdapter<CharSequence> adapter = (ArrayAdapter) spinner.getAdapter();
        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            if(adapter.getItem(i).equals(value)){
                spinner.setSelection(i);
            }
        }
    }
}
