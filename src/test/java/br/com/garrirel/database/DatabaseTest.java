/*
 * Exercises the two SQLite helpers against Robolectric's application context: the catalogue
 * helper, whose construction yields 20 loads that get grouped by type into the static
 * Carga.equipamentos list, and the client helper, which stores loads per client. Each test starts
 * with an empty type list and a new client helper, and the upgrade test checks that either
 * helper's onUpgrade empties both tables.
 */
package br.com.garrirel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.garrirel.carga.Carga;
import br.com.garrirel.carga.TipoEquipamento;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ClientDatabaseManager clients;

    @Before
    public void freshProcess() {
        // The list is static and outlives a test, so it is cleared here to keep an earlier test's
        // grouping out of the counts.
        Carga.equipamentos = new ArrayList<>();
        clients = new ClientDatabaseManager(context);
    }

    /**
     * Joins every stored field with '|' in a fixed order so a whole row is compared in one
     * assertion.
     */
    private static String describe(Carga c) {
        return c.nome + "|" + c.TipoEquipamento + "|" + c.power + "|" + c.n + "|" + c.cliente + "|" + c.tensao + "|"
                + c.tensaoRede + "|" + c.bateria + "|" + c.fatorDemanda + "|" + c.circuit;
    }

    /**
     * Sets each column to a non-default value, so a column lost in a round trip shows up in
     * describe; 0.8f prints as 0.8.
     */
    private static Carga load(String nome, String client) {
        Carga carga = new Carga(nome, 300, "Linha Branca", client);
        carga.n = 2;
        carga.tensao = 220;
        carga.tensaoRede = 127;
        carga.bateria = 115;
        carga.fatorDemanda = 0.8f;
        carga.circuit = 3;
        return carga;
    }

    @Test
    public void catalogueIsStoredOnceAndRebuiltByType() {
        new DatabaseManager(context);
        // Built twice to check the catalogue is seeded once: 20 rows, not 40.
        DatabaseManager db = new DatabaseManager(context);
        // The catalogue helper opened the shared file first, and the clients table is there too.
        assertTrue(clients.isNewClient("Ana"));

        assertEquals(20, db.getAllLoads().size());
        List<String> types = new ArrayList<>();
        for (TipoEquipamento te : Carga.equipamentos) {
            types.add(te.name + " " + te.cargas.size());
        }
        // Counts per type sum to the 20 rows: 6+3+2+4+5.
        assertEquals(Arrays.asList("Audio e Vídeo 6", "Eletrodomésticos 3", "Escritório 2", "Linha Branca 4", "Lâmpadas 5"), types);
    }

    @Test
    public void catalogueRoundTrip() {
        DatabaseManager db = new DatabaseManager(context);
        db.addLoad(new Carga("Nobreak", 500, "Escritório", "Ana"));
        db.restoreLoads();
        // The seeded catalogue has two office loads, so after restoreLoads the new one is at index
        // 2.
        Carga stored = db.getAllLoadsofType("Escritório").get(2);
        assertEquals("Nobreak 500 1", stored.nome + " " + stored.power + " " + stored.n);
        assertEquals("Nobreak", db.getLoad(stored.id).nome);

        stored.power = 600;
        assertEquals(1, db.updateLoad(stored));
        assertEquals(600, db.getLoad(stored.id).power);

        db.deleteLoad(stored);
        assertEquals(2, db.getAllLoadsofType("Escritório").size());
        // Index 2 of the type list is Escritório in the order above, so the deletion also shrinks
        // its in-memory group.
        assertEquals(2, Carga.equipamentos.get(2).cargas.size());
    }

    @Test
    public void clientLoadsRoundTrip() {
        assertTrue(clients.isNewClient("Ana"));
        clients.addLoad(load("Geladeira", "Ana"));
        clients.addLoad(load("PC", "Bia"));
        assertFalse(clients.isNewClient("Ana"));
        assertEquals(Arrays.asList("Ana", "Bia"), clients.getAllClientsName());

        List<Carga> ana = clients.getAllLoadsOfClient("Ana");
        assertEquals("Geladeira|Linha Branca|300|2|Ana|220|127|115|0.8|3", describe(ana.get(0)));

        // refreshClient replaces the client's rows with the given list.
        ana.get(0).power = 350;
        ana.add(load("Led", "Ana"));
        clients.refreshClient(ana, "Ana");
        ana = clients.getAllLoadsOfClient("Ana");
        // Two rows, the edited Geladeira and Led, not the three an append would leave.
        assertEquals(2, ana.size());
        assertEquals(350, ana.get(0).power);

        clients.deleteLoad(ana.get(0));
        assertEquals("Led", clients.getAllLoadsOfClient("Ana").get(0).nome);
        clients.deleteAllDataOfClient("Ana");
        assertEquals(Arrays.asList("Bia"), clients.getAllClientsName());
        // Only Bia's PC row is left.
        assertEquals(1, clients.getAmountofRows());
    }

    @Test
    public void upgradeRecreatesBothTables() {
        clients.addLoad(load("Geladeira", "Ana"));
        // Called directly to drop and rebuild the table, so the row count falls to zero.
        clients.onUpgrade(clients.getWritableDatabase(), 1, 2);
        assertEquals(0, clients.getAmountofRows());

        DatabaseManager db = new DatabaseManager(context);
        clients.addLoad(load("Geladeira", "Ana"));
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getAllLoads().size());
        // Upgrading the catalogue helper empties the client table as well, and the catalogue is
        // not seeded again.
        assertEquals(0, clients.getAmountofRows());
    }
}
