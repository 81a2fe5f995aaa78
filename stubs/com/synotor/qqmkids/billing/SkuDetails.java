/*
 * Stand-in for the in-app billing helper's product details: title, description and price.
 */
package com.synotor.qqmkids.billing;

public class SkuDetails {

	private final String titulo, descricao, preco;

	public SkuDetails(String titulo, String descricao, String preco) {
		this.titulo = titulo;
		this.descricao = descricao;
		this.preco = preco;
	}

	public String getTitle() {
		return titulo;
	}

	public String getDescription() {
		return descricao;
	}

	public String getPrice() {
		return preco;
	}
}
