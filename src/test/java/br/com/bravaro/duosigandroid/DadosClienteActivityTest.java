/*
 * Imports data, opens the client screen for a client code and checks its fields, the screens and
 * extras its menu starts, and the rules for starting an order. Orders are inspected both through
 * the static DatabaseHelper.pedido and through direct queries on the pedido table, so tests clear
 * that static field or delete rows when they need a fresh start. atualizadoHaDias rewrites the
 * seller's last-update date to move the prices inside or outside their validity window.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrirCliente;
import static br.com.bravaro.duosigandroid.Apoio.banco;
import static br.com.bravaro.duosigandroid.Apoio.mensagem;
import static br.com.bravaro.duosigandroid.Apoio.proximaTela;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.VendedorDto;

/**
 * The client's screen (opened by a click on the home list) and the new order it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class DadosClienteActivityTest {

	/**
	 * A new activity is built from the same intent before each menu click, so each click starts
	 * from an unchanged screen.
	 */
	@Test
	public void clienteClicadoMostraSeusDadosEOMenuAbreSuasTelas() {
		Apoio.configurar();
		Apoio.importar();
		DadosClienteActivity tela = abrirCliente("101");

		assertEquals("101", Apoio.texto(tela, R.id.edtDadosClienteCodigo));
		assertEquals("Mercado Boa Vista", Apoio.texto(tela, R.id.edtDadosClienteNome));
		// The company-name field shows more than the name; here it ends with S and 4387.6, the
		// same number as the credit balance below.
		assertEquals("Mercado Boa Vista Ltda S 4387.6", Apoio.texto(tela, R.id.edtDadosClienteRazaoSocial));
		assertEquals("Avenida Brasil Jardim Aurelia Campinas 13033-000 SP", Apoio.texto(tela, R.id.edtDadosClienteEndereco));
		// Two trailing spaces remain in the phone text, so the match is exact.
		assertEquals("(19) 3241-2000  ", Apoio.texto(tela, R.id.edtDadosClienteTelefone));
		assertEquals("1", Apoio.texto(tela, R.id.edtDadosClienteCodigoTabelaPreco));
		assertEquals("2", Apoio.texto(tela, R.id.edtDadosClienteCodigoCondicaoPagamento));
		assertEquals("30 Dias", Apoio.texto(tela, R.id.edtDadosClienteDescricaoCondicaoPagamento));
		// This client has no billing type, which leaves the field empty.
		assertEquals("", Apoio.texto(tela, R.id.edtDadosClienteCodigoTipoCobranca));
		assertEquals("compras@mercadoboavista.test", Apoio.texto(tela, R.id.edtDadosClienteEmail));
		// Money is formatted with the default locale's grouping and two decimals, so the expected
		// text is built with the same format instead of a fixed string.
		assertEquals(String.format("%1$,.2f", 5000.0), Apoio.texto(tela, R.id.edtDadosClienteValorLimiteCredito));
		assertEquals(String.format("%1$,.2f", 4387.6), Apoio.texto(tela, R.id.edtDadosClienteValorSaldoLimiteCredito));

		shadowOf(tela).clickMenuItem(R.id.action_menuClienteVerPedidos);
		Intent pedidos = proximaTela(tela, ListarPedidoActivity.class);
		assertEquals("101", pedidos.getStringExtra("codigoCliente"));
		// The activity extra tells the order list which screen opened it.
		assertEquals("DadosClienteActivity", pedidos.getStringExtra("activity"));

		tela = Robolectric.buildActivity(DadosClienteActivity.class, tela.getIntent()).setup().get();
		shadowOf(tela).clickMenuItem(R.id.action__menuClienteNovoPedido);
		proximaTela(tela, PedidoActivity.class);

		tela = Robolectric.buildActivity(DadosClienteActivity.class, tela.getIntent()).setup().get();
		shadowOf(tela).clickMenuItem(R.id.action_menuClienteVerFinanceiro);
		assertEquals("101", proximaTela(tela, ListarFinanceiroActivity.class).getStringExtra("codigoCliente"));

		tela = Robolectric.buildActivity(DadosClienteActivity.class, tela.getIntent()).setup().get();
		shadowOf(tela).clickMenuItem(R.id.action_menuClienteMotivoNaoVenda);
		proximaTela(tela, CadastrarMotivoNaoVendaActivity.class);
		// Opening the no-sale reason screen leaves the clicked client, code 101, in the static
		// DatabaseHelper.cliente.
		assertEquals(Integer.valueOf(101), DatabaseHelper.cliente.getCodigo());
	}

	/**
	 * The first click creates an order in edition for the client, and a second click for the same
	 * client takes that order up again.
	 */
	@Test
	public void novoPedidoCriaOuRetomaOPedidoEmEdicaoDoCliente() {
		Apoio.configurar();
		Apoio.importar();
		DadosClienteActivity tela = abrirCliente("103");
		tela.findViewById(R.id.btnDadosClienteNovoPedido).performClick();
		// The order is started without a product, so codigoProduto arrives as an empty string.
		assertEquals("", proximaTela(tela, PedidoActivity.class).getStringExtra("codigoProduto"));
		String numero = DatabaseHelper.pedido.getNumeroPedido();

		// For client 103 the row must hold situation E, condition 2, table 2, the client's name
		// and seller 1.
		Cursor pedido = banco().rawQuery("select numeroPedido, situacaoPedido, codigoCondicaoPagamento, codigoTabelaPreco,"
				+ " nomeCliente, codigoVendedor from pedido where codigoCliente = ?", new String[] { "103" });
		assertEquals(1, pedido.getCount());
		pedido.moveToFirst();
		assertEquals(numero, pedido.getString(0));
		assertEquals("E", pedido.getString(1));
		assertEquals("2", pedido.getString(2));
		assertEquals("2", pedido.getString(3));
		assertEquals("Armazem Central", pedido.getString(4));
		assertEquals("1", pedido.getString(5));

		// the same client again: the order in edition is taken up, not a second one
		DatabaseHelper.pedido = null;
		tela = abrirCliente("103");
		tela.findViewById(R.id.btnDadosClienteNovoPedido).performClick();
		proximaTela(tela, PedidoActivity.class);
		assertEquals(numero, DatabaseHelper.pedido.getNumeroPedido());
		// One row in the whole table shows that no second order was inserted.
		assertEquals(1, banco().rawQuery("select _id from pedido", null).getCount());
	}

	/**
	 * Stale prices and a non-numeric client code both refuse the order before any row is written.
	 */
	@Test
	public void precosDesatualizadosOuCodigoInvalidoRecusamNovoPedido() {
		Apoio.configurar();
		Apoio.importar();
		// the seller's validity is 30 days: an import 30 days ago still counts, 31 days ago does not
		atualizadoHaDias(30);
		DadosClienteActivity tela = abrirCliente("101");
		tela.findViewById(R.id.btnDadosClienteNovoPedido).performClick();
		// At 30 days the order screen still opens.
		proximaTela(tela, PedidoActivity.class);

		// The order created above is removed, so the count below only reflects the refused
		// attempt.
		banco().delete("pedido", null, null);
		atualizadoHaDias(31);
		tela = abrirCliente("101");
		tela.findViewById(R.id.btnDadosClienteNovoPedido).performClick();

		assertEquals("Preços desatualizados! Fazer atualização de dados ", mensagem());
		// No screen is started and no row is written while the prices are stale.
		assertNull(shadowOf(tela).getNextStartedActivity());
		assertEquals(0, banco().rawQuery("select _id from pedido", null).getCount());

		// prices valid again, but a client code that is not a number: no order either
		atualizadoHaDias(0);
		// The current date puts the prices back in range, leaving the client code as the only
		// reason to refuse.
		tela = abrirCliente("101");
		// The code is emptied on the screen while the intent still says 101, so the refusal comes
		// from the field's value.
		Apoio.digitar(tela, R.id.edtDadosClienteCodigo, "");
		tela.findViewById(R.id.btnDadosClienteNovoPedido).performClick();
		assertNull(shadowOf(tela).getNextStartedActivity());
		assertEquals(0, banco().rawQuery("select _id from pedido", null).getCount());
	}

	/** The date of the last import, as the import writes it, moved back by some days. */
	private void atualizadoHaDias(int dias) {
		// Reads the seller row through the DAO, sets its date back and writes it again with
		// gravarVendedor.
		VendedorDao vendedorDao = new VendedorDao(banco(), RuntimeEnvironment.getApplication());
		VendedorDto vendedor = vendedorDao.obterVendedorConfiguracao();
		// The 30 and 31 day boundary in the test relies on this validity, so it is asserted first.
		assertEquals("30", vendedor.getQtdade_dias_validade());
		Calendar data = Calendar.getInstance();
		// Calendar.add rolls over months and years, so any number of days can be subtracted.
		data.add(Calendar.DAY_OF_MONTH, -dias);
		// The day comes first and the time of day is kept, so moving back 31 days gives the same
		// clock time 31 days earlier.
		vendedor.setDataUltimaAtualizacao(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(data.getTime()));
		vendedorDao.gravarVendedor(vendedor);
	}
}
