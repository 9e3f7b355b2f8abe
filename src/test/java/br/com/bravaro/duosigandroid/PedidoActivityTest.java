/*
 * Robolectric tests of the order screen: Apoio.novoPedido opens an order for a client, digitar
 * fills fields whose listeners recalculate price and totals, and the gravar and remove buttons or
 * menu items change the order's lines. The static helpers linhas and cabecalho query the
 * produtoPedido and pedido tables for the order held in DatabaseHelper.pedido, so each check
 * covers what was saved and not only what the screen shows. Other tests open the change-price
 * screen and the order-items list from the order menu, then rebuild PedidoActivity from the intent
 * each one starts, to check the values passed back.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrir;
import static br.com.bravaro.duosigandroid.Apoio.banco;
import static br.com.bravaro.duosigandroid.Apoio.clicarBotao;
import static br.com.bravaro.duosigandroid.Apoio.digitar;
import static br.com.bravaro.duosigandroid.Apoio.gravarLinha;
import static br.com.bravaro.duosigandroid.Apoio.mensagem;
import static br.com.bravaro.duosigandroid.Apoio.novoPedido;
import static br.com.bravaro.duosigandroid.Apoio.proximaTela;
import static br.com.bravaro.duosigandroid.Apoio.responder;
import static br.com.bravaro.duosigandroid.Apoio.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;

/**
 * Order lines on the order screen, the change-price screen and the list of the order's items.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoActivityTest {

	@Test
	public void produtoDigitadoPreencheALinhaEGravarSalvaLinhaETotal() {
		Apoio.configurar();
		Apoio.importar();
		PedidoActivity pedido = novoPedido("101");

		// Typing a code loads description, unit, stock, unit price (three decimals) and the
		// allowed discount percentage.
		digitar(pedido, R.id.edtPedidoCodigoProduto, "1001");
		assertEquals("Cafe Torrado e Moido 500g - Serra Azul", texto(pedido, R.id.edtPedidoDescricaoProduto));
		assertEquals("PC", texto(pedido, R.id.edtPedidoUnidade));
		assertEquals("120", texto(pedido, R.id.edtPedidoEstoque));
		assertEquals("18.900", texto(pedido, R.id.edtPedidoPrecoUnitario));
		assertEquals("5.000", texto(pedido, R.id.edtPedidoPercentualDescontoPermitdo));

		digitar(pedido, R.id.edtPedidoQuantidade, "2");
		digitar(pedido, R.id.edtPedidoPercentualDesconto, "2");
		// Discount is applied to the unit price: 18.90 × 0.98 = 18.522, and 2 × 18.522 = 37.044,
		// shown as 37.04.
		assertEquals("37.04", texto(pedido, R.id.edtPedidoValorTotalProduto));
		assertEquals("18.522", texto(pedido, R.id.edtPedidoPrecoUnitario));
		pedido.findViewById(R.id.btnPedidoGravarProduto).performClick();

		assertEquals(" Produto inserido com sucesso no pedido", ShadowToast.getTextOfLatestToast());
		assertEquals("37.04", texto(pedido, R.id.edtPedidoValorTotal));
		assertEquals("", texto(pedido, R.id.edtPedidoCodigoProduto));
		// The saved line keeps the discounted unit price and the rounded total, and the header
		// takes that total with status E.
		assertEquals("1001 2 2 18.522 37.04", linhas());
		assertEquals("37.04 E", cabecalho());
	}

	@Test
	public void precoSegueTabelaDoClientePromocaoEAtacado() {
		// seller 2's clients: 201 on table 2 (5% discount), 202 on table 3 (3% surcharge)
		Apoio.configurar("2", "VENDEDOR2", "5678");
		Apoio.importar();
		PedidoActivity pedido = novoPedido("201");
		digitar(pedido, R.id.edtPedidoCodigoProduto, "1001");
		// Table 2 takes 5% off: 18.90 × 0.95 = 17.955.
		assertEquals("17.955", texto(pedido, R.id.edtPedidoPrecoUnitario));
		// 10 to 49 units: the wholesale price, 18.90 less 3%
		digitar(pedido, R.id.edtPedidoQuantidade, "10");
		// Wholesale replaces the table price: 18.90 × 0.97 = 18.333, kept as 18.33 and shown with
		// three decimals, and 10 × 18.33 = 183.30.
		assertEquals("18.330", texto(pedido, R.id.edtPedidoPrecoUnitario));
		assertEquals("183.30", texto(pedido, R.id.edtPedidoValorTotalProduto));
		digitar(pedido, R.id.edtPedidoQuantidade, "50");
		// At 50 units the wholesale band no longer applies and the table price returns: 50 ×
		// 17.955 = 897.75.
		assertEquals("897.75", texto(pedido, R.id.edtPedidoValorTotalProduto));
		// a promotion still running: its price, without the table's discount
		digitar(pedido, R.id.edtPedidoCodigoProduto, "");
		digitar(pedido, R.id.edtPedidoCodigoProduto, "1002");
		assertEquals("19.900", texto(pedido, R.id.edtPedidoPrecoUnitario));

		pedido = novoPedido("202");
		digitar(pedido, R.id.edtPedidoCodigoProduto, "1001");
		// Table 3 adds 3%: 18.90 × 1.03 = 19.467.
		assertEquals("19.467", texto(pedido, R.id.edtPedidoPrecoUnitario));
	}

	@Test
	public void gravarRecusaLinhaErradaComSuaMensagem() {
		Apoio.configurar();
		Apoio.importar();
		PedidoActivity pedido = novoPedido("101");

		digitar(pedido, R.id.edtPedidoCodigoProduto, "9999");
		// An unknown code puts the not-found text in the description field, and gravar refuses the
		// line.
		assertEquals("Produto não encontrado", texto(pedido, R.id.edtPedidoDescricaoProduto));
		assertEquals("Digite um produto válido para gravar o pedido", gravarComMensagem(pedido));

		// 1002 is sold in multiples of 5, with at most 3% discount
		digitar(pedido, R.id.edtPedidoCodigoProduto, "1002");
		digitar(pedido, R.id.edtPedidoQuantidade, "3");
		// 3 units is not a multiple of the product's sale multiple of 5, so gravar refuses it.
		assertEquals("Multiplo de venda errado! Tem que ser multiplo de 5.0", gravarComMensagem(pedido));

		// moving on from the product field loads it again, as moving on from a field does
		pedido.findViewById(R.id.edtPedidoQuantidade).requestFocus();
		digitar(pedido, R.id.edtPedidoQuantidade, "10");
		pedido.findViewById(R.id.edtPedidoPercentualDesconto).requestFocus();
		digitar(pedido, R.id.edtPedidoPercentualDesconto, "4");
		// The discount check runs both when the discount is typed and again on gravar, each
		// showing the same message.
		assertEquals("% de desconto ultrapassa o maximo permitido", mensagem());
		assertEquals("% de desconto ultrapassa o maximo permitido", gravarComMensagem(pedido));
		// The dialog is answered with its negative button before the next steps.
		clicarBotao(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", texto(pedido, R.id.edtPedidoPercentualDescontoPermitdo));

		digitar(pedido, R.id.edtPedidoPercentualDesconto, "");
		digitar(pedido, R.id.edtPedidoQuantidade, "0");
		// Quantity 0 makes the line total zero, and gravar refuses it with its own message; no
		// line was stored, as linhas confirms.
		assertEquals("Valor do produto esta errado! Tem que ser maior que zero", gravarComMensagem(pedido));
		assertEquals("", linhas());

		// the discount may reach the limit
		digitar(pedido, R.id.edtPedidoCodigoProduto, "");
		digitar(pedido, R.id.edtPedidoCodigoProduto, "1002");
		digitar(pedido, R.id.edtPedidoQuantidade, "10");
		digitar(pedido, R.id.edtPedidoPercentualDesconto, "3");
		pedido.findViewById(R.id.btnPedidoGravarProduto).performClick();
		// A discount equal to the 3% limit is accepted: 19.90 × 0.97 = 19.303, and 10 × 19.303 =
		// 193.03.
		assertEquals("1002 10 3 19.303 193.03", linhas());
		// 10 to 49 units of 1001 add its wholesale 3% to its 5%
		digitar(pedido, R.id.edtPedidoCodigoProduto, "1001");
		digitar(pedido, R.id.edtPedidoQuantidade, "10");
		digitar(pedido, R.id.edtPedidoPercentualDesconto, "7");
		pedido.findViewById(R.id.btnPedidoGravarProduto).performClick();
		// 7% lies within 1001's 5% plus the wholesale 3%, and it is taken off the wholesale price:
		// 18.33 × 0.93 = 17.0469, stored as 17.047, and 10 × 17.047 = 170.47.
		assertEquals("1001 10 7 17.047 170.47\n1002 10 3 19.303 193.03", linhas());
	}

	@Test
	public void removerLinhaPeloBotaoEPeloMenuAtualizaOTotal() {
		Apoio.configurar();
		Apoio.importar();
		PedidoActivity pedido = novoPedido("101");
		gravarLinha(pedido, "1001", "2");
		gravarLinha(pedido, "1004", "1");
		// 2 × 18.90 = 37.80 plus 1 × 24.90 gives 62.70.
		assertEquals("62.70", texto(pedido, R.id.edtPedidoValorTotal));

		// Typing the code of a line already saved brings that line back, and its total shows
		// 37.80, before the remove button deletes it.
		digitar(pedido, R.id.edtPedidoCodigoProduto, "1001");
		assertEquals("37.80", texto(pedido, R.id.edtPedidoValorTotalProduto));
		pedido.findViewById(R.id.btnPedidoApagarProduto).performClick();
		assertEquals("24.90", texto(pedido, R.id.edtPedidoValorTotal));
		// Values read back with Cursor.getString lose trailing zeros ("24.9"), unlike the
		// formatted "24.90" on screen.
		assertEquals("1004 1 0 24.9 24.9", linhas());
		assertEquals("24.9 E", cabecalho());

		digitar(pedido, R.id.edtPedidoCodigoProduto, "1004");
		shadowOf(pedido).clickMenuItem(R.id.action_menuPedidoApagarProduto);
		// Removing the last line through the menu brings the total to zero, while the header row
		// stays with status E.
		assertEquals("0.00", texto(pedido, R.id.edtPedidoValorTotal));
		assertEquals("", linhas());
		assertEquals("0 E", cabecalho());
	}

	@Test
	public void cancelarPedidoPerguntaEApagaSoNoSim() {
		Apoio.configurar();
		Apoio.importar();
		PedidoActivity pedido = novoPedido("101");
		gravarLinha(pedido, "1001", "1");

		// The answer is set before the menu click that shows the confirmation. With the negative
		// answer, no screen is started and the order is left as it was.
		responder(DialogInterface.BUTTON_NEGATIVE);
		shadowOf(pedido).clickMenuItem(R.id.action_menuPedidoCancelarPedido);
		assertEquals("Ao cancelar o pedido ele sera apagado! Confirma? ", mensagem());
		assertNull(shadowOf(pedido).getNextStartedActivity());
		assertEquals("18.9 E", cabecalho());

		responder(DialogInterface.BUTTON_POSITIVE);
		shadowOf(pedido).clickMenuItem(R.id.action_menuPedidoCancelarPedido);
		// With the positive answer, the app returns to the client screen with the client code, and
		// both the header and the lines of the order are deleted.
		assertEquals("101", proximaTela(pedido, DadosClienteActivity.class).getStringExtra("codigoCliente"));
		assertEquals("", cabecalho());
		assertEquals("", linhas());
	}

	@Test
	public void alterarPrecoMenorViraDescontoEMaiorViraPrecoDigitado() {
		Apoio.configurar();
		Apoio.importar();
		PedidoActivity pedido = novoPedido("101");

		digitar(pedido, R.id.edtPedidoCodigoProduto, "1001");
		shadowOf(pedido).clickMenuItem(R.id.action__menuAlterarPrecoProduto);
		AlterarPrecoProdutoActivity preco = abrir(pedido, AlterarPrecoProdutoActivity.class);
		// The change-price screen receives the list price and the maximum discount unformatted
		// ("18.9", "5.0").
		assertEquals("18.9", texto(preco, R.id.edtAlterarPrecoValorUnitario));
		assertEquals("5.0", texto(preco, R.id.edtAlterarPrecoPercentualMaximoDesconto));
		digitar(preco, R.id.edtAlterarPrecoValorFinal, ".");
		// A lone "." counts as zero. The expected text goes through String.format with the default
		// locale, the same way the screen formats it.
		assertEquals(String.format("%.3f", 0.0), texto(preco, R.id.edtAlterarPrecoPercentualDescontoCalculado));
		digitar(preco, R.id.edtAlterarPrecoValorFinal, "17.955");
		// (18.90 − 17.955) / 18.90 = 5%, shown as 5.000.
		assertEquals("5.000", texto(preco, R.id.edtAlterarPrecoPercentualDescontoCalculado));
		preco.findViewById(R.id.btnAlterarPrecoConfirmarValor).performClick();

		pedido = abrir(preco, PedidoActivity.class);
		assertEquals("1001", texto(pedido, R.id.edtPedidoCodigoProduto));
		// A lower price comes back as a discount: the unit price stays at the list 18.900, and
		// moving focus to the discount field fills in 5.0. The saved line has 17.955 and 2 ×
		// 17.955 = 35.91.
		assertEquals("18.900", texto(pedido, R.id.edtPedidoPrecoUnitario));
		digitar(pedido, R.id.edtPedidoQuantidade, "2");
		pedido.findViewById(R.id.edtPedidoPercentualDesconto).requestFocus();
		assertEquals("5.0", texto(pedido, R.id.edtPedidoPercentualDesconto));
		pedido.findViewById(R.id.btnPedidoGravarProduto).performClick();
		assertEquals("1001 2 5 17.955 35.91", linhas());

		digitar(pedido, R.id.edtPedidoCodigoProduto, "1004");
		shadowOf(pedido).clickMenuItem(R.id.action__menuAlterarPrecoProduto);
		preco = abrir(pedido, AlterarPrecoProdutoActivity.class);
		digitar(preco, R.id.edtAlterarPrecoValorFinal, "26");
		// 26 is above the 24.90 list price, so the calculated discount is 0 and the typed price
		// becomes the unit price 26.000.
		assertEquals("0", texto(preco, R.id.edtAlterarPrecoPercentualDescontoCalculado));
		preco.findViewById(R.id.btnAlterarPrecoConfirmarValor).performClick();

		pedido = abrir(preco, PedidoActivity.class);
		assertEquals("26.000", texto(pedido, R.id.edtPedidoPrecoUnitario));
		digitar(pedido, R.id.edtPedidoQuantidade, "1");
		pedido.findViewById(R.id.btnPedidoGravarProduto).performClick();
		assertEquals("1001 2 5 17.955 35.91\n1004 1 0 26 26", linhas());
	}

	@Test
	public void itensDoPedidoListamAsLinhasEUmCliqueReabreALinha() {
		Apoio.configurar();
		Apoio.importar();
		PedidoActivity pedido = novoPedido("101");
		gravarLinha(pedido, "1004", "1");
		digitar(pedido, R.id.edtPedidoCodigoProduto, "1001");
		digitar(pedido, R.id.edtPedidoQuantidade, "2");
		digitar(pedido, R.id.edtPedidoPercentualDesconto, "2");
		// Two lines: 24.90 for 1004 and 2 × 18.522 = 37.04 for 1001, 61.94 in all.
		pedido.findViewById(R.id.btnPedidoGravarProduto).performClick();

		shadowOf(pedido).clickMenuItem(R.id.action__menuPedidoPesquisarItem);
		// peekNextStartedActivity reads the intent without consuming it, so abrir can still start
		// the screen from it.
		Intent intent = shadowOf(pedido).peekNextStartedActivity();
		assertEquals("PedidoActivity", intent.getStringExtra("activity"));
		assertEquals(DatabaseHelper.pedido.getNumeroPedido(), intent.getStringExtra("numeroPedido"));
		ListarProdutoPedidoActivity itens = abrir(pedido, ListarProdutoPedidoActivity.class);
		ListView lista = itens.findViewById(R.id.lstViewProdutoPedido);
		// Letting the main looper run lets the ListView create its rows before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, lista.getChildCount());
		View linha = lista.getChildAt(1);
		assertEquals("1001 - Cafe Torrado e Moido 500g", texto(linha, R.id.txtListarProdutoPedidoProduto));
		assertEquals("2.00", texto(linha, R.id.txtListarProdutoPedidoQuantidade));
		assertEquals("2.00", texto(linha, R.id.txtListarProdutoPedidoPercentualDesconto));
		assertEquals("37.04", texto(linha, R.id.txtListarProdutoPedidoValorTotal));

		// A click on the 1001 row reopens the order with that line's stored values. Quantity and
		// discount come back as unformatted doubles ("2.0"), and the order total is still 61.94.
		lista.performItemClick(linha, 1, 1);
		pedido = abrir(itens, PedidoActivity.class);
		assertEquals("1001", texto(pedido, R.id.edtPedidoCodigoProduto));
		assertEquals("2.0", texto(pedido, R.id.edtPedidoQuantidade));
		assertEquals("2.0", texto(pedido, R.id.edtPedidoPercentualDesconto));
		assertEquals("37.04", texto(pedido, R.id.edtPedidoValorTotalProduto));
		assertEquals("61.94", texto(pedido, R.id.edtPedidoValorTotal));
	}

	/** Gravar, giving the message of the dialog it shows. */
	private String gravarComMensagem(Activity pedido) {
		// The dialog shown last before the click is kept, so assertNotSame proves this click
		// opened a new dialog instead of returning an old message.
		AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
		pedido.findViewById(R.id.btnPedidoGravarProduto).performClick();
		assertNotSame(anterior, ShadowAlertDialog.getLatestAlertDialog());
		return mensagem();
	}

	/** The order's lines in the database: product, quantity, discount, unit price, total. */
	static String linhas() {
		// Lines are sorted by product code and joined with newlines, so the expected strings do
		// not depend on insertion order; an order with no lines gives "".
		Cursor c = banco().rawQuery("select codigoProduto, quantidade, percentualDesconto, precoUnitario, valorTotal"
				+ " from produtoPedido where numeroPedido = ? order by codigoProduto",
				new String[] { DatabaseHelper.pedido.getNumeroPedido() });
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			s.append(s.length() > 0 ? "\n" : "").append(c.getString(0)).append(' ').append(c.getString(1)).append(' ')
					.append(c.getString(2)).append(' ').append(c.getString(3)).append(' ').append(c.getString(4));
		}
		c.close();
		return s.toString();
	}

	/** The order's header in the database: total and status. */
	static String cabecalho() {
		Cursor c = banco().rawQuery("select valorTotalPedido, situacaoPedido from pedido where numeroPedido = ?",
				new String[] { DatabaseHelper.pedido.getNumeroPedido() });
		// An empty string when the order's header row is gone, as after a confirmed cancellation.
		String s = c.moveToFirst() ? c.getString(0) + " " + c.getString(1) : "";
		c.close();
		return s;
	}
}
