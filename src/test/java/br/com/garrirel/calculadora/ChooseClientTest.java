/*
 * Exercises the client chooser screen, whose list rows carry a swipe menu: item 0 opens the client
 * and item 1 deletes it. Setup stores two clients through FirstActivity's static cdb and starts
 * ChooseClient from the intent fired by the start screen's load button. swipeAndTap sends real
 * touch events through SwipeMenuListView to open a row's menu. The tests check that opening starts
 * MainActivity with the client's name; that a confirmed delete removes the client from the
 * database, from the static list and from the adapter; and that a fresh activity whose static list
 * is null still shows both clients.
 */
package br.com.garrirel.calculadora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import br.com.garrirel.carga.Carga;

@RunWith(RobolectricTestRunner.class)
public class ChooseClientTest {

    private ChooseClient activity;
    private ListView list;

    /**
     * Stores two clients and opens ChooseClient through the start screen's load button.
     */
    @Before
    public void openWithTwoClients() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        FirstActivity.cdb.addLoad(new Carga("PC", 130, "Eletrodomésticos", "Ana"));
        FirstActivity.cdb.addLoad(new Carga("Led", 5, "Lâmpadas", "Bia"));
        // As FirstActivityTest shows, this fills ChooseClient.clients and fires the intent that is
        // read next.
        first.findViewById(R.id.loadCliente).performClick();
        Intent it = shadowOf(first).getNextStartedActivity();
        activity = Robolectric.buildActivity(ChooseClient.class, it).setup().get();
        list = (ListView) activity.findViewById(R.id.SwipeLayout);
        // Runs pending main-thread work, so the list's rows exist before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Swipes the row left across the list, then taps the menu item at index.
     */
    private void swipeAndTap(int position, int index) {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        // Starting 10 px inside the right edge keeps the point on the row, so pointToPosition
        // finds it.
        float right = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t, which marks them as one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        // Five moves of 60 px each: the first one passes the touch slop and starts the swipe, and
        // the total reaches 300 px.
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, right - step * 60, y, 0));
        }
        // Released 300 px from the start, the row opens only if its menu is narrower than 600 px,
        // which the visibility check below relies on.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, right - 300, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Child 1 is the menu strip, because MenuRow inserts the content at index 0.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row closes only when ChooseClient's item listener returns false, so this check
        // covers that return value for both items.
        assertTrue("the menu closes after the tap", menu.getVisibility() != View.VISIBLE);
    }

    @Test
    public void openItemOpensTheClient() {
        swipeAndTap(0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ana", next.getStringExtra(FirstActivity.EXTRA_CLIENT_NAME));
    }

    @Test
    public void deleteItemConfirmedDeletesTheClient() {
        swipeAndTap(1, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Ana"), FirstActivity.cdb.getAllClientsName());
        assertEquals(Arrays.asList("Ana"), ChooseClient.clients);
        assertEquals(1, list.getCount());
    }

    @Test
    public void recreatedInANewProcessReadsTheClients() {
        // A null list stands for static state lost with the process, so the new activity must read
        // the clients from storage again.
        ChooseClient.clients = null;
        ChooseClient again = Robolectric.buildActivity(ChooseClient.class).setup().get();
        assertEquals(2, ((ListView) again.findViewById(R.id.SwipeLayout)).getCount());
    }
}
