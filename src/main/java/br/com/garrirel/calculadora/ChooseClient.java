package br.com.garrirel.calculadora;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garrirel.Swipe.SwipeMenu;
import br.com.garrirel.Swipe.SwipeMenuCreator;
import br.com.garrirel.Swipe.SwipeMenuItem;
import br.com.garrirel.Swipe.SwipeMenuListView;
import br.com.garrirel.database.ClientDatabaseManager;

import java.util.List;

public class ChooseClient extends Activity {
	private static final String TAG = "Chose Clent";
	public static List<String> clients;
	private SwipeMenuListView listView;
	/**
	 * Kept static so the dialog callback can build the database manager; it holds the last created
	 * activity.
	 */
	private static Context context;

	/**
	 * Static so deleteClient can refresh the list after removing a client.
	 */
	private static ClientAdapter clientAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any delete runs, since the database manager uses it.
		context = this;
		setContentView(R.layout.activity_chose_client);

		listView = findViewById(R.id.SwipeLayout);

		clientAdapter = new ClientAdapter();
		// The adapter reads the static clients list. The start screen fills it, but a screen that the
		// system recreates in a new process finds it empty and reads it from the database.
		if (clients == null)
			clients = new ClientDatabaseManager(context).getAllClientsName();
		listView.setAdapter(clientAdapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				openItem.setBackground(R.color.Ligh_Gray);
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("Open");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.BLACK);
				// add to menu
				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Pego a String selecionada pelo ListView
				String item = clients.get(position);

				// Index follows the order items were added in create: 0 is open, 1 is delete.
				switch (index) {
				case 0:
					Intent it = new Intent(ChooseClient.this, MainActivity.class);
					it.putExtra(FirstActivity.EXTRA_CLIENT_NAME, item);
					startActivity(it);
					break;
				case 1:
					deleteClient(item);
					break;
				}

				// Returning false lets the list close the swipe menu after the click.
				return false;
			}
		});

		// set SwipeListener
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
	}

	public void deleteClient(final String item) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Deletar Cliente?");

		// set other dialog properties
		alert.setPositiveButton("Deletar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ClientDatabaseManager db = new ClientDatabaseManager(context);
				db.deleteAllDataOfClient(item);
				// Reloads names from the database rather than removing one entry, so the list
				// matches what is stored.
				clients = db.getAllClientsName();
				// Invalidate forces the list to rebuild from the new clients list.
				clientAdapter.notifyDataSetInvalidated();
				
				//finaliza activity caso nao exista mais clientes
				if(clients.size() == 0)
					finish();
			}
		});

		alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alert.show();
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	class ClientAdapter extends BaseAdapter {

		// get contagem do tamanho da lista de clientes
		@Override
		public int getCount() {
			return clients.size();
		}

		@Override
		public String getItem(int position) {
			return clients.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflate e a view holder, reg layout
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.swipe_item, null);
				// The holder stores itself in the view tag, so the getTag below finds it for new
				// and reused views.
				new ViewHolder(convertView);
			}
			// recupera o view holder guardado na tag
			ViewHolder holder = (ViewHolder) convertView.getTag();

			// Coloca o nome do cliente
			holder.text.setText(clients.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView text;

			public ViewHolder(View view) {
				text = view.findViewById(R.id.item_text);
				// Tag links the row to its holder so recycled rows skip findViewById.
				view.setTag(this);
			}
		}
	}

}
