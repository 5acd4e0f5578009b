/*
 * Entry screen that lets the user either create a new client by typing a name into a dialog, or
 * open the list of stored clients. onCreate builds a ClientDatabaseManager and publishes it
 * through the static cdb field, which onResume and both click handlers then read. A name that is
 * non-empty and accepted by isNewClient is passed as an intent extra to MainActivity. Loading
 * instead hands ChooseClient the full name list through its static clients field before starting
 * it. Each time the screen resumes, the load button is shown only when at least one client name is
 * stored.
 */
package br.com.garrirel.calculadora;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.garrirel.database.ClientDatabaseManager;

public class FirstActivity extends Activity {

    public static final String TAG = "Pick Client";
    /**
     * Shared database handle, replaced on each onCreate; onResume and the click handlers read it,
     * so it must be set before they run.
     */
    public static ClientDatabaseManager cdb = null;
    /**
     * Intent extra key for the chosen client name; MainActivity reads the name back with this same
     * constant.
     */
    public static final String EXTRA_CLIENT_NAME = "ClientName";

    Button newClient;
    Button loadClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cdb = new ClientDatabaseManager(getApplicationContext());

        setContentView(R.layout.activity_pick_client);

        newClient = findViewById(R.id.newClient);
        loadClient = findViewById(R.id.loadCliente);

        newClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClientName();
            }
        });

        loadClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it  = new Intent(FirstActivity.this, ChooseClient.class);
                // ChooseClient gets the names through its static field rather than the intent, so
                // the field is filled here just before the activity starts.
                ChooseClient.clients = cdb.getAllClientsName();
                startActivity(it);
            }
        });

    }

    /**
     * Shows a dialog with one text field that capitalises sentences. The name is checked only when
     * the positive button is pressed, and the dialog closes whichever branch is taken.
     */
    private void getClientName() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText input = new EditText(this);
        input.setHint("Insira o nome do Cliente");
        input.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        alert.setView(input);

        alert.setTitle("Novo Cliente");

        alert.setPositiveButton("Criar Cliente", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty name is rejected first. Otherwise the database decides, and a name for
                // which isNewClient returns false gets the duplicate message instead of opening
                // the load screen.
                if (input.getText().toString().equals("")) {
                    Toast.makeText(FirstActivity.this, "Nome de Usuario Invalido", Toast.LENGTH_LONG).show();
                } else if (cdb.isNewClient(input.getText().toString())) {
                    startNextActivity(input.getText().toString());
                }else{
                    Toast.makeText(FirstActivity.this, "Ja Existe um cliente com este nome!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Cancel only dismisses the dialog; no client is created.
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.show();
    }

    /**
     * Starts the load screen for the given name; this method itself writes nothing to the
     * database.
     */
    public void startNextActivity(String name) {
        Intent it = new Intent(this, MainActivity.class);
        it.putExtra(EXTRA_CLIENT_NAME, name);
        startActivity(it);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rechecked on every resume so the button reflects clients added while another screen was
        // open. With zero clients the button is disabled and set to GONE, so it also takes no
        // space in the layout.
        if(cdb.getAllClientsName().size() > 0){
            loadClient.setEnabled(true);
            loadClient.setVisibility(View.VISIBLE);
        }else{
            loadClient.setEnabled(false);
            loadClient.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pick_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
