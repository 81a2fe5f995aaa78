/*
 * Holds one quiz question with its correct and three wrong answers, plus a shuffled answer list
 * that the lifelines read and shrink. getRespostas builds that list once and must run before
 * getIndexRespostaCerta or ocultaResposta, which read it directly. Hiding a wrong answer removes
 * it from the list and clears its visibility flag. Positions then shift, so the correct index is
 * recomputed on each request.
 */
package com.synotor.qqmkids.objetos;

import java.util.ArrayList;
import java.util.Random;

public class Pergunta {

    public int ID = -1;
    public String Pergunta = "";
    public String RespostaCerta;
    public String RespostaErrada1;
    public String RespostaErrada2;
    public String RespostaErrada3;

    private int   respostaCertaIndex = -1;
    private ArrayList<String> respostas = null;
    // controlam visibilidade das respostas erradas
    public  boolean isRespostaErrada1Visivel = true, isRespostaErrada2Visivel = true, isRespostaErrada3Visivel = true;

    public Pergunta() {

    }

    /**
     * Shuffles by drawing a random remaining entry on each pass. Later calls return the same list,
     * including any removals.
     */
    public ArrayList<String> getRespostas() {

        if (respostas == null) {
            respostas = new ArrayList<String>();

            ArrayList<String> pos = new ArrayList<String>();

            pos.add(RespostaCerta);
            pos.add(RespostaErrada1);
            pos.add(RespostaErrada2);
            pos.add(RespostaErrada3);

            int index = 0;
            Random randGen = new Random();
            randGen.setSeed(System.currentTimeMillis());

            while (pos.size() > 0) {

                int rand = randGen.nextInt(pos.size());

                if (pos.get(rand).equals(RespostaCerta))
                    respostaCertaIndex = index;

                respostas.add(pos.get(rand));
                pos.remove(rand);
                index++;
            }
        }

        return respostas;
    }

    /**
     * Rescans because hidden answers shift positions. Keeps the previous value if no entry
     * matches.
     */
    public int getIndexRespostaCerta() {
        for (int i = 0; i < respostas.size(); i++) {
            if (respostas.get(i).equals(RespostaCerta)) {
                respostaCertaIndex = i;
                break;
            }

        }
        return respostaCertaIndex;
    }


    public boolean isRespostaCorreta(String resposta) {
        return resposta.equals(RespostaCerta);
    }

    /**
     * Only the first matching entry is hidden, and the correct answer is never removed.
     */
    public void ocultaResposta(String resposta) {
        for (int i = 0; i < respostas.size(); i++) {
            if (respostas.get(i).equals(resposta)) {
                ocultaResposta(i);
                break;
            }
        }
    }

    private void ocultaResposta(int index) {
        // An index past the end of the list is ignored.
        if (respostas.size() > index) {
            if (respostas.get(index).equals(RespostaErrada1)) {
                isRespostaErrada1Visivel = false;
                respostas.remove(index);
            } else if (respostas.get(index).equals(RespostaErrada2)) {
                isRespostaErrada2Visivel = false;
                respostas.remove(index);
            } else if (respostas.get(index).equals(RespostaErrada3)) {
                isRespostaErrada3Visivel = false;
                respostas.remove(index);
            }

        }
    }

}
