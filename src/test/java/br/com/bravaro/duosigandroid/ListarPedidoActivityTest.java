/*
 * Exercises the list of orders not yet transmitted. Before each test, two orders are made through
 * the app's own screens: one finalized for client 101 and one left in edition for client 102.
 * Their numbers are kept in fields. Tests read each row's client, status and total and choose
 * options from the dialog a row opens. They check the database through PedidoDao and
 * ProdutoPedidoDao, opening and closing a connection for each check. The helper escolher ties a
 * row click to the option picked, so the option indexes follow the dialog's item order.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrir;
import static br.com.bravaro.duosigandroid.Apoio.abrirCliente;
import static br.com.bravaro.duosigandroid.Apoio.abrirDoInicio;
import static br.com.bravaro.duosigandroid.Apoio.abrirFinalizarPedido;
import static br.com.bravaro.duosigandroid.Apoio.banco;
import static br.com.bravaro.duosigandroid.Apoio.clicarBotao;
import static br.com.bravaro.duosigandroid.Apoio.fazerPedido;
import static br.com.bravaro.duosigandroid.Apoio.mensagem;
import static br.com.bravaro.duosigandroid.Apoio.novoPedido;
import static br.com.bravaro.duosigandroid.Apoio.texto;
import static br.com.bravaro.duosigandroid.Apoio.textoLinha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dao.ProdutoPedidoDao;

/**
 * Orders not yet transmitted (ListarPedidoActivity), from the home menu and from the client's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ListarPedidoActivityTest {

	/**
	 * Number returned by fazerPedido for client 101's order.
	 */
	private String pedidoFinalizado;
	/**
	 * Read from DatabaseHelper.pedido right after abrirFinalizarPedido.
	 */
	private String pedidoEmEdicao;

	/** Client 101's order finalized ("A", 2 x 18.90), client 102's still in edition ("E", 1 x 18.90). */
	@Before
	public void tirarPedidos() {
		Apoio.configurar();
		Apoio.importar();
		pedidoFinalizado = fazerPedido("101", "1001", "2");
		abrirFinalizarPedido("102", "1001", "1");
		// Must come directly after abrirFinalizarPedido, while the static current order is still
		// client 102's.
		pedidoEmEdicao = DatabaseHelper.pedido.getNumeroPedido();
	}

	@Test
	public void listarPedidosComSituacaoEEditarPedido() {
		ListarPedidoActivity lista = pedidosDaInicio();
		ListView pedidos = lista.findViewById(R.id.lstViewPedido);
		// Both orders are listed, the one in edition included, with client 101 first.
		assertEquals(2, pedidos.getAdapter().getCount());
		assertEquals("101 Mercado Boa Vista", textoLinha(pedidos, 0, R.id.txtListarPedidoCliente));
		assertEquals("Aguard.Transf.", textoLinha(pedidos, 0, R.id.txtListarPedidoSituacao));
		// 2 x 18.90 = 37.80.
		assertEquals("37.80", textoLinha(pedidos, 0, R.id.txtListarPedidoValorTotalPedido));
		assertEquals("102 Padaria Sao Jorge", textoLinha(pedidos, 1, R.id.txtListarPedidoCliente));
		assertEquals("Em Edição", textoLinha(pedidos, 1, R.id.txtListarPedidoSituacao));
		assertEquals("18.90", textoLinha(pedidos, 1, R.id.txtListarPedidoValorTotalPedido));

		// "Editar Pedido" reopens the finalized order on the order screen.
		escolher(pedidos, 0, 1);
		PedidoActivity pedido = abrir(lista, PedidoActivity.class);
		// Editing makes the chosen order the current one in DatabaseHelper.pedido.
		assertEquals(pedidoFinalizado, DatabaseHelper.pedido.getNumeroPedido());
		assertEquals("101 - Mercado Boa Vista", texto(pedido, R.id.edtPedidoNomeCliente));
		assertEquals("37.80", texto(pedido, R.id.edtPedidoValorTotal));
		pedido.onBackPressed();
		// Back from the order screen reopens the list.
		abrir(pedido, ListarPedidoActivity.class);
	}

	@Test
	public void excluirPedidoSoDepoisDoOk() {
		ListarPedidoActivity lista = pedidosDaInicio();
		ListView pedidos = lista.findViewById(R.id.lstViewPedido);

		// Option 2 on row 1 asks to delete the order in edition.
		escolher(pedidos, 1, 2);
		assertEquals("Confirma a exclusão desse Pedido ", mensagem());
		// After cancelling, the DAO still finds two waiting orders in the database, so nothing was
		// removed.
		clicarBotao(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, pedidosAguardando("").size());

		escolher(pedidos, 1, 2);
		clicarBotao(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Pedido deletado com sucesso", ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = banco();
		// A missing order comes back as a PedidoDto whose id is 0, so the id is what proves the
		// deletion.
		assertEquals(Integer.valueOf(0), new PedidoDao(db, lista).obterPedidoDtoByNumero(pedidoEmEdicao).getId());
		// The order's item rows are gone too.
		assertTrue(new ProdutoPedidoDao(db, lista).obterListaProdutoPedido(pedidoEmEdicao).isEmpty());
		db.close();

		// After the deletion the list screen is started again and holds one order.
		ListarPedidoActivity relistada = abrir(lista, ListarPedidoActivity.class);
		assertEquals(1, ((ListView) relistada.findViewById(R.id.lstViewPedido)).getAdapter().getCount());
	}

	@Test
	public void listaSoPedidosComValorNaoTransmitidosDoCliente() {
		// Client 103's new order has no items and must not be listed; the list holds only orders
		// with a value.
		novoPedido("103");
		SQLiteDatabase db = banco();
		// Marking client 101's order transferred takes it out of the not-transmitted list.
		new PedidoDao(db, RuntimeEnvironment.getApplication()).marcarPedidoTransferido(pedidoFinalizado);
		db.close();

		ListView pedidos = pedidosDaInicio().findViewById(R.id.lstViewPedido);
		assertEquals(1, pedidos.getAdapter().getCount());
		assertEquals("102 Padaria Sao Jorge", textoLinha(pedidos, 0, R.id.txtListarPedidoCliente));

		// From a client's menu the list is limited to that client: 101 has none left, and 102 has
		// one.
		assertEquals(0, pedidosDoCliente("101").getAdapter().getCount());
		assertEquals(1, pedidosDoCliente("102").getAdapter().getCount());
	}

	private ListarPedidoActivity pedidosDaInicio() {
		return abrirDoInicio(R.id.action_ConsultarPedidos, ListarPedidoActivity.class);
	}

	private ListView pedidosDoCliente(String cliente) {
		DadosClienteActivity dadosCliente = abrirCliente(cliente);
		shadowOf(dadosCliente).clickMenuItem(R.id.action_menuClienteVerPedidos);
		return abrir(dadosCliente, ListarPedidoActivity.class).findViewById(R.id.lstViewPedido);
	}

	/** Clicks the order in the list and picks an option of its "Escolha uma opção-B" dialog. */
	private void escolher(ListView pedidos, int posicao, int opcao) {
		// Fires the list's item click listener, which shows the options dialog.
		shadowOf(pedidos).performItemClick(posicao);
		AlertDialog opcoes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Escolha uma opção-B", shadowOf(opcoes).getTitle().toString());
		shadowOf(opcoes).clickOnItem(opcao);
	}

	/**
	 * Queries the DAO directly and closes the connection even when the query throws.
	 */
	private List<?> pedidosAguardando(String cliente) {
		SQLiteDatabase db = banco();
		try {
			return new PedidoDao(db, RuntimeEnvironment.getApplication()).obterListaPedidoAguardando(cliente);
		} finally {
			db.close();
		}
	}
}
