/*
 * Immutable achievement record whose image name resolves to drawable ids via App.getMyDrawable;
 * both thumbnail getters resolve that name plus "_lista".
 */
package com.synotor.qqmkids.objetos;

import com.synotor.qqmkids.classes.App;

public class Conquista {

	public final int ID;
	public final String Nome, Valor;
	private final String Imagem;

	public Conquista(int ID, String Nome, String Valor, String Imagem) {
		this.ID = ID;
		this.Nome = Nome;
		this.Valor = Valor;
		this.Imagem = Imagem;
	}

	public int getImagem() {
		return App.getMyDrawable(Imagem);
	}

	public int getImagemThumbnail() {
		return App.getMyDrawable(Imagem + "_lista");
	}

	public int getImagemThumbnailLista() {
		return App.getMyDrawable(Imagem + "_lista");
	}
}
