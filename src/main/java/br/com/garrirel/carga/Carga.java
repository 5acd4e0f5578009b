/*
 * Represents one electrical load (name, power, count, client and electrical settings) and keeps a
 * process-wide catalogue of loads grouped by TipoEquipamento in a static list. setUp fills that
 * list from fixed entries, and DatabaseManager inserts them into its loads table on first use
 * before replacing the list with what the table holds. Fields are public and are read and written
 * directly by both database helpers, which map them to columns one by one. id is filled from the
 * loads table and idClient from the clients table, so a Carga keeps the row it came from in
 * either.
 */
package br.com.garrirel.carga;

import java.io.Serializable;
import java.util.ArrayList;

public class Carga implements Serializable{

    /**
     * Shared by all instances: setUp appends to it, while DatabaseManager.restoreLoads assigns a
     * brand-new list. Being static, it is not written out when a Carga is serialized.
     */
    public static volatile ArrayList<TipoEquipamento> equipamentos = new ArrayList<>();

    public String nome = "";
    public String TipoEquipamento= "";
    public int power = 0;
    /**
     * Starts at 1, so catalogue entries count as a single unit; both helpers store it in the
     * amount column.
     */
    public int n = 1;
    public int circuit = 0;
    public int tensao = 0;
    public int tensaoRede = 0;
    public float fatorDemanda = 1;
    public int bateria = 100;
    public int id = 0;
    public int idClient = 0;

    public String cliente;

    /**
     * Appends the built-in catalogue to the static list; calling it twice duplicates every entry.
     */
    public static void setUp(){

        TipoEquipamento ele = new TipoEquipamento("Linha Branca");

        ele.cargas.add(new Carga("Geladeira", 300, "Linha Branca"));
        ele.cargas.add(new Carga("Geladeira duplex", 350, "Linha Branca"));
        ele.cargas.add(new Carga("Freezer 400 litros", 600, "Linha Branca"));
        ele.cargas.add(new Carga("Forno Microondas", 1400, "Linha Branca"));

        equipamentos.add(ele);

        TipoEquipamento escritorio = new TipoEquipamento("Escritório");

        escritorio.cargas.add(new Carga("Impressora jato de tinta", 40, "Escritório"));
        escritorio.cargas.add(new Carga("Impressora matricial", 70, "Escritório"));

        equipamentos.add(escritorio);

        TipoEquipamento audio = new TipoEquipamento("Audio e Vídeo");

        audio.cargas.add(new Carga("Televisão 50''", 80, "Audio e Vídeo"));
        audio.cargas.add(new Carga("Televisor Plasma 50''", 600, "Audio e Vídeo"));
        audio.cargas.add(new Carga("Monitor", 25, "Audio e Vídeo"));
        audio.cargas.add(new Carga("Blue-Ray", 25, "Audio e Vídeo"));
        audio.cargas.add(new Carga("Cd-Player", 30, "Audio e Vídeo"));
        audio.cargas.add(new Carga("Micro System", 150, "Audio e Vídeo"));

        equipamentos.add(audio);

        TipoEquipamento eletro = new TipoEquipamento("Eletrodomésticos");

        eletro.cargas.add(new Carga("Notebook", 35, "Eletrodomésticos"));
        eletro.cargas.add(new Carga("PC", 130, "Eletrodomésticos"));
        eletro.cargas.add(new Carga("Ventilador 40cm", 120, "Eletrodomésticos"));

        equipamentos.add(eletro);

        TipoEquipamento lampadas = new TipoEquipamento("Lâmpadas");

        lampadas.cargas.add(new Carga("Incandescente", 60, "Lâmpadas"));
        lampadas.cargas.add(new Carga("Fluorescente Compacta", 20, "Lâmpadas"));
        lampadas.cargas.add(new Carga("Fluorescente Tubular", 30, "Lâmpadas"));
        lampadas.cargas.add(new Carga("Led", 5, "Lâmpadas"));
        lampadas.cargas.add(new Carga("Dicroica", 40, "Lâmpadas"));

        equipamentos.add(lampadas);

    }

    public Carga(){

    }

    public Carga(String Cliente){
        this.cliente = Cliente;
    }

    /**
     * Used only by setUp for catalogue entries, so cliente stays null and the remaining fields
     * keep their defaults.
     */
    private Carga(String name, int power, String te){
        this.nome = name;
        this.power = power;
        this.TipoEquipamento = te;
    }

    public Carga(String name, int power, String te, String Cliente){
        this.nome = name;
        this.power = power;
        this.TipoEquipamento = te;
        this.cliente = Cliente;

    }

    @Override
    public String toString() {
        // The number after "Carga" is id and the one after "ID:" is idClient, so a load read by
        // DatabaseManager shows its row number first and "ID: 0" at the end.
        return "Carga " + this.id + " " + this.nome + " pot[" + this.power + "] Qntd[" + this.n + "] Cliente [" + this.cliente + "] Circuito [+" + this.circuit + "] ID: " + idClient+ "\n";
    }
}
