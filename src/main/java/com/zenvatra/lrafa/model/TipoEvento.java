/*
 * An event type read from the web service's JSON: an id and an icon address, with unknown keys
 * skipped. Unlike Equipo, it has no ORMLite table mapping.
 */
package com.zenvatra.lrafa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A kind of match event (a goal is type 5) and its icon.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TipoEvento {

    @JsonProperty("id")
    protected Integer id;
    @JsonProperty("iconoUrl")
    protected String iconoUrl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIconoUrl() {
        return iconoUrl;
    }

    public void setIconoUrl(String iconoUrl) {
        this.iconoUrl = iconoUrl;
    }
}
