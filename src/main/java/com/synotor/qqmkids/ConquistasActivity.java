/*
 * Shows the achievement board. It has eighteen badge images in six rows: five category rows of
 * three levels each, plus a general row. Each badge is drawn active, or with its "_inativa"
 * drawable, depending on whether its id is in the comma-separated list stored under "Conquistas-"
 * followed by the selected age. verifica loads that list into ids, sets three per-level flags to
 * true, lets the five category checks clear them, and then paints the general badges from the
 * flags that are left. A spinner selection stores a new age and runs verifica again. Tapping any
 * badge opens its description popup through Conquistas.mostraPopUpConquista.
 */
package com.synotor.qqmkids;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synotor.qqmkids.classes.App;
import com.synotor.qqmkids.classes.SuperActivity;
import com.synotor.qqmkids.utils.Conquistas;
import com.synotor.qqmkids.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click and spinner-selection listener, so no separate listener objects
 * are kept.
 */
public class ConquistasActivity extends SuperActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * Stays true only when every category has level 1 earned for the current age; any missing id
	 * among 1, 4, 7, 10 and 13 clears it.
	 */
	boolean isTodasConquistas1 = false;
	/**
	 * Level 2 counterpart, cleared by any missing id among 2, 5, 8, 11 and 14.
	 */
	boolean isTodasConquistas2 = false;
	/**
	 * Level 3 counterpart, cleared by any missing id among 3, 6, 9, 12 and 15.
	 */
	boolean isTodasConquistas3 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conquistas);

		// The chalk font is loaded from assets once and applied to the title and the six row
		// labels below.
		Typeface font = Typeface.createFromAsset(App.getContext()
												.getAssets(), "fonts/chalkdust.ttf");

		TextView txt_titulo = (TextView) findViewById(R.id.txt_tituloConquistas);
		txt_titulo.setTypeface(font);

		TextView txt_tituloMinhasConquistas = (TextView) findViewById(R.id.lbl_minhasConquistas);
		txt_tituloMinhasConquistas.setTypeface(font);

		TextView txt_conquistasConhecimento = (TextView) findViewById(R.id.lbl_conquistasConhecimento);
		txt_conquistasConhecimento.setTypeface(font);

		TextView txt_conquistasSuperConhecimento = (TextView) findViewById(R.id.lbl_conquistasSuperConhecimento);
		txt_conquistasSuperConhecimento.setTypeface(font);

		TextView txt_conquistasPontos = (TextView) findViewById(R.id.lbl_conquistasPontos);
		txt_conquistasPontos.setTypeface(font);

		TextView txt_conquistasJogos = (TextView) findViewById(R.id.lbl_conquistasJogos);
		txt_conquistasJogos.setTypeface(font);

		TextView txt_conquistasVelocidade = (TextView) findViewById(R.id.lbl_conquistasVelocidade);
		txt_conquistasVelocidade.setTypeface(font);

		// An empty stored age is replaced by "0" and saved, so later reads find a value;
		// insertValue takes the value first and the key second.
		String idade = App.DB().getValue("IdadeConquistasSelecionada");
		if (Utils.isEmptyDB(idade)) {
			idade = "0";
			App.DB().insertValue(idade, "IdadeConquistasSelecionada");
		}
		// The age dropdown is hidden, so the board is drawn for whatever age is already stored.
		View dropdown = findViewById(R.id.dropdown_idades);
		dropdown.setVisibility(View.GONE);

		// Registers this activity on all eighteen badge images, earned or not, so every badge can
		// open its popup.
		setTaps();

		verifica();

	}

	private void setTaps() {
		findViewById(R.id.img_conquistaGeral1).setOnClickListener(this);
		findViewById(R.id.img_conquistaGeral2).setOnClickListener(this);
		findViewById(R.id.img_conquistaGeral3).setOnClickListener(this);

		findViewById(R.id.img_conquistaConhecimento1).setOnClickListener(this);
		findViewById(R.id.img_conquistaConhecimento2).setOnClickListener(this);
		findViewById(R.id.img_conquistaConhecimento3).setOnClickListener(this);

		findViewById(R.id.img_conquistaSuperConhecimento1).setOnClickListener(this);
		findViewById(R.id.img_conquistaSuperConhecimento2).setOnClickListener(this);
		findViewById(R.id.img_conquistaSuperConhecimento3).setOnClickListener(this);

		findViewById(R.id.img_conquistaPontos1).setOnClickListener(this);
		findViewById(R.id.img_conquistaPontos2).setOnClickListener(this);
		findViewById(R.id.img_conquistaPontos3).setOnClickListener(this);

		findViewById(R.id.img_conquistaJogos1).setOnClickListener(this);
		findViewById(R.id.img_conquistaJogos2).setOnClickListener(this);
		findViewById(R.id.img_conquistaJogos3).setOnClickListener(this);

		findViewById(R.id.img_conquistaVelocidade1).setOnClickListener(this);
		findViewById(R.id.img_conquistaVelocidade2).setOnClickListener(this);
		findViewById(R.id.img_conquistaVelocidade3).setOnClickListener(this);
	}

	/**
	 * Earned achievement ids for the current age, as strings. It is null until verifica assigns
	 * it, so the five category checks are only safe to run from verifica.
	 */
	List<String> ids;

	private void verifica() {
		// The empty-age default is repeated here because verifica also runs from onItemSelected,
		// not only after onCreate.
		String idade = App.DB().getValue("IdadeConquistasSelecionada");
		if (Utils.isEmptyDB(idade)) {
			idade = "0";
			App.DB().insertValue(idade, "IdadeConquistasSelecionada");
		}
		// The key joins the prefix and the age, e.g. age "7" reads "Conquistas-7", so each age
		// keeps its own list.
		String conquistas = App.DB().getValue("Conquistas-" + idade);
		// An empty stored value leaves this empty list, which turns every badge inactive.
		ids = new ArrayList<String>();
		if (!Utils.isEmptyDB(conquistas)) {
			// Splits on commas, e.g. "1,4,10" gives 1, 4 and 10. The list is fixed-size, and
			// matching is by exact string, so a stored " 4" would not count as "4".
			ids = Arrays.asList(conquistas.split(","));
		}
		// The flags are reset on every pass because the checks can only clear them; without this,
		// a level missed for one age would stay off after switching to another.
		isTodasConquistas1 = true;
		isTodasConquistas2 = true;
		isTodasConquistas3 = true;
		verificaConquistasAjudas();
		verificaConquistasJogos();
		verificaConquistasPatamares();
		verificaConquistasPontos();
		verificaConquistasTempo();

		// The general badges are painted last, after all five checks have had their chance to
		// clear a flag.
		String img1 = "img_conquistageral1";
		String img2 = "img_conquistageral2";
		String img3 = "img_conquistageral3";

		if (!isTodasConquistas1)
			img1 += "_inativa";
		if (!isTodasConquistas2)
			img2 += "_inativa";
		if (!isTodasConquistas3)
			img3 += "_inativa";

		((ImageView) findViewById(R.id.img_conquistaGeral1)).setImageResource(App.getMyDrawable(img1));
		((ImageView) findViewById(R.id.img_conquistaGeral2)).setImageResource(App.getMyDrawable(img2));
		((ImageView) findViewById(R.id.img_conquistaGeral3)).setImageResource(App.getMyDrawable(img3));
	}

	/**
	 * The knowledge row maps ids 1 to 3 onto its level 1 to 3 badges; each missing id greys its
	 * own badge and clears the matching general flag.
	 */
	private void verificaConquistasPatamares() {
		// A missing id adds the "_inativa" suffix, e.g. img_conquista1 becomes
		// img_conquista1_inativa, and App.getMyDrawable resolves the resulting name.
		String img = "img_conquista1";
		if (!ids.contains("1")) {
			isTodasConquistas1 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaConhecimento1)).setImageResource(App.getMyDrawable(img));

		img = "img_conquista2";
		if (!ids.contains("2")) {
			isTodasConquistas2 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaConhecimento2)).setImageResource(App.getMyDrawable(img));

		img = "img_conquista3";
		if (!ids.contains("3")) {
			isTodasConquistas3 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaConhecimento3)).setImageResource(App.getMyDrawable(img));
	}

	/**
	 * The super-knowledge row uses ids 4 to 6, with the same shared level images and flag rule.
	 */
	private void verificaConquistasAjudas() {
		String img = "img_conquista1";
		if (!ids.contains("4")) {
			isTodasConquistas1 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaSuperConhecimento1)).setImageResource(App.getMyDrawable(img));

		img = "img_conquista2";
		if (!ids.contains("5")) {
			isTodasConquistas2 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaSuperConhecimento2)).setImageResource(App.getMyDrawable(img));

		img = "img_conquista3";
		if (!ids.contains("6")) {
			isTodasConquistas3 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaSuperConhecimento3)).setImageResource(App.getMyDrawable(img));

	}

	/**
	 * The points row uses ids 7 to 9.
	 */
	private void verificaConquistasPontos() {
		String img = "img_conquista1";
		if (!ids.contains("7")) {
			isTodasConquistas1 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaPontos1)).setImageResource(App.getMyDrawable(img));

		img = "img_conquista2";
		if (!ids.contains("8")) {
			isTodasConquistas2 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaPontos2)).setImageResource(App.getMyDrawable(img));

		img = "img_conquista3";
		if (!ids.contains("9")) {
			isTodasConquistas3 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaPontos3)).setImageResource(App.getMyDrawable(img));

	}

	/**
	 * The games row uses ids 10 to 12; contains compares whole strings, so a "1" in the list does
	 * not satisfy "10".
	 */
	private void verificaConquistasJogos() {
		String img = "img_conquista1";
		if (!ids.contains("10")) {
			isTodasConquistas1 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaJogos1)).setImageResource(App.getMyDrawable(img));

		img = "img_conquista2";
		if (!ids.contains("11")) {
			isTodasConquistas2 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaJogos2)).setImageResource(App.getMyDrawable(img));

		img = "img_conquista3";
		if (!ids.contains("12")) {
			isTodasConquistas3 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaJogos3)).setImageResource(App.getMyDrawable(img));

	}

	/**
	 * The speed row uses ids 13 to 15.
	 */
	private void verificaConquistasTempo() {
		String img = "img_conquista1";
		if (!ids.contains("13")) {
			isTodasConquistas1 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaVelocidade1)).setImageResource(App.getMyDrawable(img));

		img = "img_conquista2";
		if (!ids.contains("14")) {
			isTodasConquistas2 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaVelocidade2)).setImageResource(App.getMyDrawable(img));

		img = "img_conquista3";
		if (!ids.contains("15")) {
			isTodasConquistas3 = false;
			img += "_inativa";
		}
		((ImageView) findViewById(R.id.img_conquistaVelocidade3)).setImageResource(App.getMyDrawable(img));

	}

	/**
	 * Mostra um popup com informacoes sobre a conquista
	 * 
	 * @param v
	 */
	private void mostraPopUp(View v) {

		// patamares do conhecimento
		if (v.getId() == R.id.img_conquistaConhecimento1) {
			// Each branch passes the text resource key for that badge and its active image name,
			// so the popup shows the lit badge even when the board shows it as inactive. A view id
			// not listed here does nothing.
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_conhecimento_nivel1"), "img_conquista1", this);
		} else if (v.getId() == R.id.img_conquistaConhecimento2) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_conhecimento_nivel2"), "img_conquista2", this);
		} else if (v.getId() == R.id.img_conquistaConhecimento3) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_conhecimento_nivel3"), "img_conquista3", this);
		}
		// nao usar ajudas
		else if (v.getId() == R.id.img_conquistaSuperConhecimento1) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_super_conhecimento_nivel1"),
											"img_conquista1",
											this);
		} else if (v.getId() == R.id.img_conquistaSuperConhecimento2) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_super_conhecimento_nivel2"),
											"img_conquista2",
											this);
		} else if (v.getId() == R.id.img_conquistaSuperConhecimento3) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_super_conhecimento_nivel3"),
											"img_conquista3",
											this);
		}
		// velocidade
		else if (v.getId() == R.id.img_conquistaVelocidade1) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_velocidade_nivel1"), "img_conquista1", this);
		} else if (v.getId() == R.id.img_conquistaVelocidade2) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_velocidade_nivel2"), "img_conquista2", this);
		} else if (v.getId() == R.id.img_conquistaVelocidade3) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_velocidade_nivel3"), "img_conquista3", this);
		}
		// pontos da vitoria
		else if (v.getId() == R.id.img_conquistaPontos1) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_pontos_nivel1"), "img_conquista1", this);
		} else if (v.getId() == R.id.img_conquistaPontos2) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_pontos_nivel2"), "img_conquista2", this);
		} else if (v.getId() == R.id.img_conquistaPontos3) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_pontos_nivel3"), "img_conquista3", this);
		}
		// nr de jogos feitos
		else if (v.getId() == R.id.img_conquistaJogos1) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_jogos_nivel1"), "img_conquista1", this);
		} else if (v.getId() == R.id.img_conquistaJogos2) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_jogos_nivel2"), "img_conquista2", this);
		} else if (v.getId() == R.id.img_conquistaJogos3) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_jogos_nivel3"), "img_conquista3", this);
		}
		// conquistas gerais
		else if (v.getId() == R.id.img_conquistaGeral1) {
			// General badges use their own img_conquistageral images, not the shared level images.
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_geral1"), "img_conquistageral1", this);
		} else if (v.getId() == R.id.img_conquistaGeral2) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_geral2"), "img_conquistageral2", this);
		} else if (v.getId() == R.id.img_conquistaGeral3) {
			Conquistas.mostraPopUpConquista(App.getMyString("conquista_geral3"), "img_conquistageral3", this);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The stored age is read only for comparison; an empty value is treated as "0" here but
		// not saved.
		String idade = App.DB().getValue("IdadeConquistasSelecionada");
		if (Utils.isEmptyDB(idade)) {
			idade = "0";
		}
		// a primeira posicao corresponde aos 6 anos
		position = position + 6;
		// Only a change of age is saved and redrawn. For example, stored "7" with position 1 gives
		// 7, so nothing happens; position 2 stores "8" and runs verifica again.
		if (!idade.equals(position + "")) {
			idade = position + "";
			App.DB().insertValue(idade, "IdadeConquistasSelecionada");
			verifica();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		// Every badge tap ends here, because setTaps registered this activity on all eighteen
		// images.
		mostraPopUp(v);
	}

}
