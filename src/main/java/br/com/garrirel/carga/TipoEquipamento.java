/*
 * Names a group of loads and holds its Carga list, filled by Carga.setUp or
 * DatabaseManager.restoreLoads.
 */
package br.com.garrirel.carga;

import java.util.ArrayList;

public class TipoEquipamento {

    public ArrayList<Carga> cargas = new ArrayList<Carga>();

    public String name = "";

    public TipoEquipamento(String nome){
        this.name = nome;
    }

    @Override
    public String toString() {
        return name;
    }
}
