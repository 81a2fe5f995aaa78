/*
 * Stand-in for the in-app billing helper's result: success or failure, with a message.
 */
package com.synotor.qqmkids.billing;

public class IabResult {

	private final boolean sucesso;
	private final String mensagem;

	public IabResult(boolean sucesso, String mensagem) {
		this.sucesso = sucesso;
		this.mensagem = mensagem;
	}

	public boolean isSuccess() {
		return sucesso;
	}

	public boolean isFailure() {
		return !sucesso;
	}

	@Override
	public String toString() {
		return "IabResult: " + mensagem;
	}
}
