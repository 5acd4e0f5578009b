/*
 * List adapter that draws one row per load in the list it is given; MainActivity passes its shared
 * cargas list. Each row shows the load name and its total power, with alternating background
 * colours. Tapping the name hands that load to Popup through Popup.carga and opens that screen.
 * Tapping the remove button deletes the load from the list and calls MainActivity.refreshUsers,
 * which saves the shorter list and reloads it.
 */
package br.com.garrirel.calculadora;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.garrirel.carga.Carga;

import java.util.ArrayList;

public class ViewAdapter extends ArrayAdapter<Carga> {

    /**
     * Points at the most recently constructed adapter.
     */
    public static ViewAdapter adapter = null;
    private final Context context;
    private volatile ArrayList<Carga> cargas;

    public ViewAdapter(Context c, ArrayList<Carga> array) {
        super(c,0, array);
        adapter = this;
        cargas = array;


        this.context = c;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
        Resources resource = context.getResources();
        if(position%2==0){
            rowView.setBackgroundColor(resource.getColor(R.color.Ligh_Gray));
        }else{
            rowView.setBackgroundColor(resource.getColor(R.color.White));
        }

        TextView text = rowView.findViewById(R.id.editCarga);
        Button button = rowView.findViewById(R.id.removeButton);
        TextView pot = rowView.findViewById(R.id.textPot);

        Carga carga = cargas.get(position);
        if(carga.nome!=null && !carga.nome.equals("")){
            text.setText(carga.nome);
        }

        // Total power is unit power times quantity; a 60 W load with n = 3 shows "Pot[180]".
        int potencia = carga.power*carga.n;
        String potText = "Pot[" +potencia+ "]";

        // Pads on the left with spaces to at least 9 characters: "Pot[180]" has 8, so one space is
        // added, and longer texts are left as they are.
        while(potText.length()<9){
            potText = " " + potText;
        }
        pot.setText(potText);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the row is built, so a tap opens whichever load is at
                // that index at that moment.
                Popup.carga = cargas.get(position);
                Intent it = new Intent(context, Popup.class);
                context.startActivity(it);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The load is removed from the shared list by index; refreshUsers then saves the
                // shorter list and redraws it.
                cargas.remove(position);
                MainActivity.refreshUsers();
            }
        });


        return rowView;
    }
}
