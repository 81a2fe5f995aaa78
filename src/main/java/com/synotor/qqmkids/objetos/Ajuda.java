/*
 * Simulates two quiz lifelines, an audience poll and a phone call, from a shuffled pool of about
 * 1000 answer votes. getRandomArray fills the pool with copies of the question's remaining
 * answers, weighting the correct one by difficulty. AjudaPublico draws 100 votes and returns a
 * count per answer position. AjudaTelefone repeats the draw, turns the leading position into a
 * letter and wraps it in one of nine localized phrases. Difficulty must be 0, 1 or 2, since it
 * indexes the weight tables.
 */
package com.synotor.qqmkids.objetos;

import com.synotor.qqmkids.classes.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class Ajuda {
	/**
	 * Percent of the pool given to the correct answer (pCerta) and to one randomly chosen wrong
	 * answer (pErrada), indexed by difficulty.
	 */
	static int[]	pCerta	= { 80, 60, 40 };
	static int[]	pErrada	= { 0, 30, 30 };

	/**
	 * Returns four counts summing to exactly 100, one per position in pergunta.getRespostas().
	 * Positions beyond the remaining answers stay 0.
	 */
	public static int[] AjudaPublico(Pergunta pergunta, int dificuldade) {
		ArrayList<String> votos = getRandomArray(pergunta, dificuldade);
		ArrayList<String> respostas = pergunta.getRespostas();

		int respostaA = 0;
		int respostaB = 0;
		int respostaC = 0;
		int respostaD = 0;

		int max = votos.size();
		Random randGen = new Random(System.currentTimeMillis());

		// Every pool vote matches a remaining answer, so each pass adds one. With two answers, the
		// chain stops before reading index 2 or 3.
		while (respostaA + respostaB + respostaC + respostaD < 100) {
			int rand = randGen.nextInt(max);

			if (votos.get(rand).equals(respostas.get(0))) {
				respostaA++;
			} else if (votos.get(rand).equals(respostas.get(1))) {
				respostaB++;
			} else if (votos.get(rand).equals(respostas.get(2))) {
				respostaC++;
			} else if (votos.get(rand).equals(respostas.get(3))) {
				respostaD++;
			}
		}

		return new int[] { respostaA, respostaB, respostaC, respostaD };

	}

	/**
	 * If letras is too short for the leading index, the nested catches fall back to lower indices
	 * and finally to "A".
	 */
	public static String AjudaTelefone(Pergunta pergunta, int dificuldade, String[] letras) {
		ArrayList<String> votos = getRandomArray(pergunta, dificuldade);
		ArrayList<String> respostas = pergunta.getRespostas();

		int respostaA = 0;
		int respostaB = 0;
		int respostaC = 0;
		int respostaD = 0;

		int max = votos.size();
		Random randGen = new Random(System.currentTimeMillis());

		while (respostaA + respostaB + respostaC + respostaD < 100) {
			int rand = randGen.nextInt(max);

			if (votos.get(rand).equals(respostas.get(0))) {
				respostaA++;
			} else if (votos.get(rand).equals(respostas.get(1))) {
				respostaB++;
			} else if (votos.get(rand).equals(respostas.get(2))) {
				respostaC++;
			} else if (votos.get(rand).equals(respostas.get(3))) {
				respostaD++;
			}
		}

		// Comparisons are strict, so a tie goes to the later position: A and B both at 40 leads
		// into the B branch.
		String letra;
		if (respostaA > respostaB) {
			if (respostaA > respostaC) {
				if (respostaA > respostaD) {
					letra = letras[0];
				} else {
					// resposta D
					try {
						letra = letras[3];
					} catch (Exception e) {
						try {
							letra = letras[2];
						} catch (Exception e1) {
							try {
								letra = letras[1];
							} catch (Exception e2) {
								try {
									letra = letras[0];
								} catch (Exception e3) {
									letra = "A";
								}
							}
						}
					}
				}
			} else {
				if (respostaC > respostaD) {
					// resposta C
					try {
						letra = letras[2];
					} catch (Exception e) {
						try {
							letra = letras[1];
						} catch (Exception e2) {
							try {
								letra = letras[0];
							} catch (Exception e3) {
								letra = "A";
							}
						}
					}
				} else {
					// resposta D
					try {
						letra = letras[3];
					} catch (Exception e) {
						try {
							letra = letras[2];
						} catch (Exception e1) {
							try {
								letra = letras[1];
							} catch (Exception e2) {
								try {
									letra = letras[0];
								} catch (Exception e3) {
									letra = "A";
								}
							}
						}
					}
				}

			}
		} else {
			if (respostaB > respostaC) {
				if (respostaB > respostaD) {
					// resposta B
					try {
						letra = letras[1];
					} catch (Exception e2) {
						try {
							letra = letras[0];
						} catch (Exception e3) {
							letra = "A";
						}
					}
				} else {
					// resposta D
					try {
						letra = letras[3];
					} catch (Exception e) {
						try {
							letra = letras[2];
						} catch (Exception e1) {
							try {
								letra = letras[1];
							} catch (Exception e2) {
								try {
									letra = letras[0];
								} catch (Exception e3) {
									letra = "A";
								}
							}
						}
					}
				}

			} else {
				if (respostaC > respostaD) {
					// resposta C
					try {
						letra = letras[2];
					} catch (Exception e1) {
						try {
							letra = letras[1];
						} catch (Exception e2) {
							try {
								letra = letras[0];
							} catch (Exception e3) {
								letra = "A";
							}
						}
					}
				} else {
					// resposta D
					try {
						letra = letras[3];
					} catch (Exception e) {
						try {
							letra = letras[2];
						} catch (Exception e1) {
							try {
								letra = letras[1];
							} catch (Exception e2) {
								try {
									letra = letras[0];
								} catch (Exception e3) {
									letra = "A";
								}
							}
						}
					}
				}

			}

		}

		// Entries 0 to 7 quote the chosen letter; entry 8 does not.
		String[] respostasTelefone = new String[9];
		respostasTelefone[0] = App.getMyString("ajuda_telefone_1") + " '" + letra + "'";
		respostasTelefone[1] = App.getMyString("ajuda_telefone_2") + " '" + letra + "'";
		respostasTelefone[2] = App.getMyString("ajuda_telefone_3") + " '" + letra + "'";
		respostasTelefone[3] = App.getMyString("ajuda_telefone_4") + " '" + letra + "'";
		respostasTelefone[4] = App.getMyString("ajuda_telefone_5_1") + " '" + letra + "'. " + App.getMyString("ajuda_telefone_5_2");
		respostasTelefone[5] = App.getMyString("ajuda_telefone_6") + " '" + letra + "'";
		respostasTelefone[6] = App.getMyString("ajuda_telefone_7_1") + " '" + letra + "', " + App.getMyString("ajuda_telefone_7_2");
		respostasTelefone[7] = App.getMyString("ajuda_telefone_8_1") + " '" + letra + "'. " + App.getMyString("ajuda_telefone_8_2");
		respostasTelefone[8] = App.getMyString("ajuda_telefone_9");

		// At difficulty 0 the weights are 80, 50 and 10. At difficulty 2 they are 26, 50 and 30,
		// so entries 0 and 8 grow likelier.
		int probFacil = 80 / (dificuldade + 1);
		int probIntermedia = 50;
		int probDificil = 10 * (dificuldade + 1);
		// Entries 0 and 8 get probDificil; 1, 5 and 6 get probIntermedia; the rest get probFacil.
		// At difficulty 0 the pool holds 490 entries, giving entry 8 a 10 in 490 chance.
		int[] probabilidades = { probDificil, probIntermedia, probFacil, probFacil, probFacil, probIntermedia, probIntermedia, probFacil, probDificil };

		ArrayList<String> respostasRandom = new ArrayList<String>();
		for (int i = 0; i < respostasTelefone.length; i++) {
			String r = respostasTelefone[i];
			for (int j = 0; j < probabilidades[i]; j++) {
				respostasRandom.add(r);
			}
		}

		long seed = System.currentTimeMillis();
		Collections.shuffle(respostasRandom, new Random(seed));
		Collections.shuffle(respostasRandom, new Random(seed));

		randGen = new Random(System.currentTimeMillis());
		int rand = randGen.nextInt(respostasRandom.size());

		return respostasRandom.get(rand);
	}

	/**
	 * Worked case, difficulty 1 with four answers: 600 correct votes, 300 for the special wrong
	 * answer and about 50 for each other one.
	 */
	private static ArrayList<String> getRandomArray(Pergunta pergunta, int dificuldade) {
		float probCerto = pCerta[dificuldade];
		float probErrado = pErrada[dificuldade];

		ArrayList<String> respostas = pergunta.getRespostas();
		// Once two answers are hidden, the only wrong answer left becomes the special one. At
		// difficulty 1 that gives 600 correct against 200 wrong votes.
		if (respostas.size() == 2 && dificuldade == 0)
			probErrado = 0;
		else if (respostas.size() == 2 && dificuldade == 1)
			probErrado = 20;
		else if (respostas.size() == 2 && dificuldade == 2)
			probErrado = 30;

		int numeroCertas = (int) ((probCerto / 100.0f) * 1000.0f);

		int numeroErradaEspecial = (int) (probErrado / 100f * 1000f);
		int posEspecial;

		// This is the share left for the two non-special wrong answers. At difficulty 0 it is (1 -
		// 0.8) * 1000 / 2, about 100 each.
		float pp100 = (probCerto + probErrado) / 100f;
		float pp1000div2 = (((1 - pp100) * 1000f) / 2f);

		ArrayList<String> votos = new ArrayList<String>();

		for (int i = 0; i < numeroCertas; i++) {
			votos.add(respostas.get(pergunta.getIndexRespostaCerta()));
		}

		Random randGen = new Random();
		randGen.setSeed(System.currentTimeMillis());
		// Repeats until it draws an index other than the correct one, so at least one wrong answer
		// must remain.
		do {
			posEspecial = randGen.nextInt(respostas.size());
		} while (posEspecial == pergunta.getIndexRespostaCerta() || posEspecial == -1);

		for (int i = 0; i < respostas.size(); i++) {
			if (i == pergunta.getIndexRespostaCerta())
				continue;
			if (i == posEspecial) {
				if (numeroErradaEspecial != 0) {
					for (int j = 0; j < Math.ceil(numeroErradaEspecial); j++) {
						votos.add(respostas.get(posEspecial));
					}
				}
				continue;
			}
			for (int j = 0; j < Math.ceil(pp1000div2); j++) {
				votos.add(respostas.get(i));
			}
		}

		long seed = System.currentTimeMillis();
		Collections.shuffle(votos, new Random(seed));
		Collections.shuffle(votos, new Random(seed));
		return votos;
	}

}
