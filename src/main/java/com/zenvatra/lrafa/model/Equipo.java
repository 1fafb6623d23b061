/*
 * A team, read from the web service's JSON and also stored as a row of the local "equipos" table,
 * with the same three fields mapped for each. Unknown JSON keys are ignored. The no-argument
 * constructor lets Jackson and ORMLite build instances.
 */
package com.zenvatra.lrafa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A team, stored in table "equipos" under the server's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "equipos")
public class Equipo {

    @JsonProperty("id")
    @DatabaseField(id = true)
    protected Integer id;
    @JsonProperty("nombre")
    @DatabaseField
    protected String nombre;
    /**
     * Kept as sent; the stub server's icon addresses can contain raw spaces.
     */
    @JsonProperty("urlIcono")
    @DatabaseField
    protected String urlIcono;

    public Equipo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getUrlIcono() {
        return urlIcono;
    }

    public void setUrlIcono(String urlIcono) {
        this.urlIcono = urlIcono;
    }
}
