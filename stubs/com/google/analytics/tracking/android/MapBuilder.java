/*
 * Stand-in for the analytics hit builder: an event hit as a map with the keys
 * "tipo" ("evento"), "categoria", "acao", "etiqueta" and "valor" (null where the argument is null).
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> hit = new HashMap<String, String>();

	public static MapBuilder createEvent(String categoria, String acao, String etiqueta, Long valor) {
		MapBuilder mb = new MapBuilder();
		mb.hit.put("tipo", "evento");
		mb.hit.put("categoria", categoria);
		mb.hit.put("acao", acao);
		mb.hit.put("etiqueta", etiqueta);
		mb.hit.put("valor", valor == null ? null : valor.toString());
		return mb;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(hit);
	}
}
