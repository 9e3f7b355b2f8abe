/*
 * Robolectric tests of the exchange screen. The @Before method configures, imports, opens the
 * finalize screen for an order of 2 units of 1001 and presses the exchange button. The tests type
 * codes, save lines with gravar, remove or cancel through the menu, and check the stored exchange
 * lines through linhasTroca. The troca field is reassigned whenever a test rebuilds the exchange
 * screen from an intent another screen started.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrir;
import static br.com.bravaro.duosigandroid.Apoio.abrirFinalizarPedido;
import static br.com.bravaro.duosigandroid.Apoio.banco;
import static br.com.bravaro.duosigandroid.Apoio.digitar;
import static br.com.bravaro.duosigandroid.Apoio.mensagem;
import static br.com.bravaro.duosigandroid.Apoio.responder;
import static br.com.bravaro.duosigandroid.Apoio.texto;
import static br.com.bravaro.duosigandroid.Apoio.textoLinha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.ProdutoTrocaDao;
import br.com.bravaro.duosigandroid.dto.ProdutoTrocaDto;

/**
 * Exchange products of the order (TrocaActivity), opened with the finalize screen's exchange button.
 */
@RunWith(RobolectricTestRunner.class)
public class TrocaActivityTest {

	private TrocaActivity troca;

	@Before
	public void abrirTroca() {
		Apoio.configurar();
		Apoio.importar();
		FinalizarPedidoActivity finalizar = abrirFinalizarPedido("101", "1001", "2");
		finalizar.findViewById(R.id.btnTroca).performClick();
		troca = abrir(finalizar, TrocaActivity.class);
	}

	@Test
	public void gravarProdutoTrocaSomaTotalDaTroca() {
		digitar(troca, R.id.edtTrocaCodigoProduto, "1001");
		// Here the description is joined with "-" without spaces, and the price is shown
		// unformatted ("18.9"), unlike on the order screen.
		assertEquals("Cafe Torrado e Moido 500g-Serra Azul", texto(troca, R.id.edtTrocaDescricaoProduto));
		assertEquals("18.9", texto(troca, R.id.edtTrocaPrecoUnitario));
		gravar("3");
		digitar(troca, R.id.edtTrocaCodigoProduto, "1003");
		gravar("12");
		// 3 × 18.90 = 56.70 plus 12 × 7.49 = 89.88 gives 146.58.
		assertEquals("146.58", texto(troca, R.id.edtTrocaValorTotal));

		List<ProdutoTrocaDto> linhas = linhasTroca();
		assertEquals(2, linhas.size());
		assertEquals(56.7, linhas.get(0).getValorTotal(), 0.001);
		assertEquals(89.88, linhas.get(1).getValorTotal(), 0.001);

		// The list of exchange items, and a click reopens that line on the exchange screen.
		shadowOf(troca).clickMenuItem(R.id.action__menuTrocaPesquisarItem);
		ListarProdutoTrocaActivity lista = abrir(troca, ListarProdutoTrocaActivity.class);
		ListView itens = lista.findViewById(R.id.lstViewProdutoTroca);
		assertEquals("1003 - Oleo de Soja 900ml", textoLinha(itens, 1, R.id.txtListarProdutoTrocaProduto));
		assertEquals("12.00", textoLinha(itens, 1, R.id.txtListarProdutoTrocaQuantidade));
		assertEquals("89.88", textoLinha(itens, 1, R.id.txtListarProdutoTrocaValorTotal));
		// The click on position 1 reopens the 1003 line, with its quantity as an unformatted
		// double.
		shadowOf(itens).performItemClick(1);
		troca = abrir(lista, TrocaActivity.class);
		assertEquals("1003", texto(troca, R.id.edtTrocaCodigoProduto));
		assertEquals("12.0", texto(troca, R.id.edtTrocaQuantidadeTroca));
		assertEquals("89.88", texto(troca, R.id.edtTrocaValorTotalProduto));

		// "Voltar" goes back to the finalize screen, which shows the order's exchange total.
		troca.executarVoltarTelaDadosCliente(null);
		FinalizarPedidoActivity finalizar = abrir(troca, FinalizarPedidoActivity.class);
		assertEquals("146.58", texto(finalizar, R.id.edtFinalizarValorTotalTroca));
	}

	@Test
	public void gravarProdutoTrocaRecusaPrecoDiferenteOuTotalZero() {
		// Saving with no product entered is refused with the same message the order screen uses.
		troca.findViewById(R.id.btnTrocaGravarProduto).performClick();
		assertEquals("Digite um produto válido para gravar o pedido", mensagem());

		digitar(troca, R.id.edtTrocaCodigoProduto, "1001");
		// The typed price must equal the product price exactly: 19 is refused as higher and 18,5
		// as lower. The comma is read as a decimal separator, so "18,90" passes and only the zero
		// quantity is refused.
		digitar(troca, R.id.edtTrocaPrecoUnitario, "19");
		gravar("1");
		assertEquals("Valor do produto esta errado! Não pode ser maior que o valor do produto: 18.9", mensagem());
		digitar(troca, R.id.edtTrocaPrecoUnitario, "18,5");
		gravar("1");
		assertEquals("Valor do produto esta errado! Não pode ser menor que o valor do produto: 18.9", mensagem());
		digitar(troca, R.id.edtTrocaPrecoUnitario, "18,90");
		gravar("0");
		assertEquals("Valor do produto esta errado! Tem que ser maior que zero", mensagem());
		assertTrue(linhasTroca().isEmpty());
	}

	@Test
	public void removerProdutoTrocaAtualizaTotal() {
		digitar(troca, R.id.edtTrocaCodigoProduto, "1001");
		gravar("3");
		digitar(troca, R.id.edtTrocaCodigoProduto, "1003");
		gravar("12");

		digitar(troca, R.id.edtTrocaCodigoProduto, "1001");
		// Typing the code selects the line the menu removes; the total drops to the remaining 12 ×
		// 7.49 = 89.88 and the code field is cleared.
		shadowOf(troca).clickMenuItem(R.id.action_menuTrocaApagarProduto);

		assertEquals("89.88", texto(troca, R.id.edtTrocaValorTotal));
		assertEquals("", texto(troca, R.id.edtTrocaCodigoProduto));
		List<ProdutoTrocaDto> linhas = linhasTroca();
		assertEquals(1, linhas.size());
		assertEquals(Integer.valueOf(1003), linhas.get(0).getProduto().getCodigoProduto());
	}

	@Test
	public void cancelarTrocaApagaItensSoComSim() {
		digitar(troca, R.id.edtTrocaCodigoProduto, "1001");
		gravar("3");

		// The answer is set before the menu click. The negative answer keeps the line and the
		// screen open.
		responder(DialogInterface.BUTTON_NEGATIVE);
		shadowOf(troca).clickMenuItem(R.id.action_menuTrocaCancelarTroca);
		assertEquals(1, linhasTroca().size());
		assertFalse(troca.isFinishing());

		responder(DialogInterface.BUTTON_POSITIVE);
		shadowOf(troca).clickMenuItem(R.id.action_menuTrocaCancelarTroca);
		assertEquals("Ao cancelar a troca, todos os produtos lançados serão apagados! Confirma? ", mensagem());
		assertTrue(linhasTroca().isEmpty());
		// After a confirmed cancellation, the finalize screen shows an exchange total of 0.00.
		FinalizarPedidoActivity finalizar = abrir(troca, FinalizarPedidoActivity.class);
		assertEquals("0.00", texto(finalizar, R.id.edtFinalizarValorTotalTroca));
	}

	/**
	 * Types the quantity and presses save, for the product currently on screen.
	 */
	private void gravar(String quantidade) {
		digitar(troca, R.id.edtTrocaQuantidadeTroca, quantidade);
		troca.findViewById(R.id.btnTrocaGravarProduto).performClick();
	}

	private List<ProdutoTrocaDto> linhasTroca() {
		SQLiteDatabase db = banco();
		try {
			// The list is built before the finally block closes the handle this helper opened.
			return new ProdutoTrocaDao(db, troca).obterListaProdutoTroca(DatabaseHelper.pedido.getNumeroPedido());
		} finally {
			db.close();
		}
	}
}
