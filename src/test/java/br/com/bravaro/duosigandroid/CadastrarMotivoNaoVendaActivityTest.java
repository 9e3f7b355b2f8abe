/*
 * Robolectric tests for the no-sale reason screen, each starting from an app that is configured
 * and has imported its data. One test records two reasons for the same client on the same day,
 * checks that only the second remains, then goes back to the client screen. The other seeds a row
 * dated the previous day and checks that rows for another day or another client are kept; motivos
 * reads the motivoNaoVenda table directly.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrir;
import static br.com.bravaro.duosigandroid.Apoio.abrirCliente;
import static br.com.bravaro.duosigandroid.Apoio.banco;
import static br.com.bravaro.duosigandroid.Apoio.texto;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.bravaro.duosigandroid.dao.MotivoNaoVendaDao;
import br.com.bravaro.duosigandroid.dto.MotivoNaoVendaDto;

/**
 * No-sale reason (CadastrarMotivoNaoVendaActivity) from the client's menu: one per client per day.
 */
@RunWith(RobolectricTestRunner.class)
public class CadastrarMotivoNaoVendaActivityTest {

	/**
	 * HOJE is formatted once, when the class loads, in the default time zone, and the expected
	 * rows use it as their day part.
	 */
	private static final String HOJE = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void importar() {
		Apoio.configurar();
		Apoio.importar();
	}

	@Test
	public void segundoMotivoDoDiaSubstituiOPrimeiro() {
		CadastrarMotivoNaoVendaActivity naoVenda = abrirNaoVenda("101");
		assertEquals("101 - Mercado Boa Vista", texto(naoVenda, R.id.edtMotivoNaoVendaNomeCliente));

		gravar(naoVenda, R.id.rb08);
		assertEquals("Não venda cadastrada com sucesso", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("101 " + HOJE + " 08 - Preço alto"), motivos());

		gravar(naoVenda, R.id.rb13);
		assertEquals(List.of("101 " + HOJE + " 13 - Comprou do concorrente"), motivos());

		naoVenda.onBackPressed();
		// Back must start the client screen, and the intent it carries must bring client 101 back,
		// as the screen's code field shows.
		assertEquals("101", texto(abrir(naoVenda, DadosClienteActivity.class), R.id.edtDadosClienteCodigo));
	}

	@Test
	public void motivoGuardadoPorClienteEPorDia() {
		SQLiteDatabase db = banco();
		MotivoNaoVendaDto ontem = new MotivoNaoVendaDto();
		ontem.setCodigoCliente(101);
		ontem.setMotivo("01 - Cliente fechado");
		// 24 * 60 * 60 * 1000L is 86,400,000 ms, and the trailing L makes the product a long.
		// Subtracting it gives the moment 24 hours before now, which formats to a day string
		// different from HOJE.
		ontem.setDataNaoVenda(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
		try {
			new MotivoNaoVendaDao(db, RuntimeEnvironment.getApplication()).gravarPedido(ontem);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The handle from banco() is closed once the seed row is written; motivos likewise opens
		// and closes its own handle.
		db.close();
		String diaOntem = new SimpleDateFormat("yyyy-MM-dd").format(ontem.getDataNaoVenda());

		gravar(abrirNaoVenda("101"), R.id.rb02);
		gravar(abrirNaoVenda("102"), R.id.rb22);

		assertEquals(List.of("101 " + diaOntem + " 01 - Cliente fechado", "101 " + HOJE + " 02 - Comprador ausente",
				"102 " + HOJE + " 22 - Outros"), motivos());
	}

	private CadastrarMotivoNaoVendaActivity abrirNaoVenda(String cliente) {
		DadosClienteActivity dadosCliente = abrirCliente(cliente);
		shadowOf(dadosCliente).clickMenuItem(R.id.action_menuClienteMotivoNaoVenda);
		return abrir(dadosCliente, CadastrarMotivoNaoVendaActivity.class);
	}

	private void gravar(CadastrarMotivoNaoVendaActivity naoVenda, int motivo) {
		((RadioGroup) naoVenda.findViewById(R.id.rgopcoes)).check(motivo);
		naoVenda.findViewById(R.id.btnNaoVendaGravar).performClick();
	}

	/** "client date reason" of every stored row, in insertion order. */
	private List<String> motivos() {
		SQLiteDatabase db = banco();
		List<String> motivos = new ArrayList<>();
		// Ordering by _id makes the list follow the row ids, and the expected lists rely on that
		// order.
		try (Cursor c = db.rawQuery("select codigoCliente, dataNaoVenda, motivo from motivoNaoVenda order by _id", null)) {
			while (c.moveToNext()) {
				motivos.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
			}
		}
		db.close();
		return motivos;
	}
}
