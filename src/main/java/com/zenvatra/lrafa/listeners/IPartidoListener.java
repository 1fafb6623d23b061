/*
 * Callbacks for a request to create a new Partido or for choosing an existing one.
 */
package com.zenvatra.lrafa.listeners;

import com.zenvatra.lrafa.model.Partido;

public interface IPartidoListener {

    public void onNuevoPartido();

    public void onPartidoSelected(Partido partido);
}
