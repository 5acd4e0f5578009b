/*
 * Exercises the start screen: naming a new client through its dialog, refusing empty or already
 * stored names with a toast, and showing the load button only once clients are stored. Each test
 * gets its own controller and activity from the field initialisers, and store writes a load for a
 * client straight into the static cdb.
 */
package br.com.garrirel.calculadora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import br.com.garrirel.carga.Carga;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * JUnit creates a new instance for each test, so every test begins with a newly set-up
     * activity.
     */
    private final ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
    private final FirstActivity activity = controller.get();

    private void nameNewClient(String name) {
        activity.findViewById(R.id.newClient).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // The dialog's custom view is the single name field; this sets its text and confirms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted before toasts and intents are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void store(String client) {
        FirstActivity.cdb.addLoad(new Carga("Geladeira", 300, "Linha Branca", client));
    }

    @Test
    public void newClientOpensMainActivityForThatName() {
        nameNewClient("Ana");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ana", next.getStringExtra(FirstActivity.EXTRA_CLIENT_NAME));
    }

    @Test
    public void emptyOrStoredNamesOpenNothing() {
        nameNewClient("");
        assertEquals("Nome de Usuario Invalido", ShadowToast.getTextOfLatestToast());

        // A name already counts as taken once a load is stored under it.
        store("Ana");
        nameNewClient("Ana");
        assertEquals("Ja Existe um cliente com este nome!", ShadowToast.getTextOfLatestToast());
        // Neither rejected name started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadButtonShowsOnlyWithStoredClientsAndOpensChooseClient() {
        View load = activity.findViewById(R.id.loadCliente);
        // Hidden with GONE, not just invisible, while nothing is stored.
        assertEquals(View.GONE, load.getVisibility());

        store("Bia");
        store("Ana");
        // The button turns visible only after a pause and resume, so the check follows that
        // lifecycle step and not the store calls.
        controller.pause().resume();
        assertEquals(View.VISIBLE, load.getVisibility());

        load.performClick();
        assertEquals(ChooseClient.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The names were stored in the opposite order, so the list comes back sorted
        // alphabetically, not in insertion order.
        assertEquals(Arrays.asList("Ana", "Bia"), ChooseClient.clients);
    }
}
