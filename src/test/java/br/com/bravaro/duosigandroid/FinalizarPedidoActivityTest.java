/*
 * Builds an order with two lines, finishes it with the no-mail button and checks the finalize
 * screen's totals and payment choices, the saved pedido row with its jsonPedido, and the two files
 * written under a dated folder on external storage. The expected values follow from the imported
 * prices, for example 2 × 18.90 for 1001 plus 1 × 24.90 for 1004, which gives 62.70.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrir;
import static br.com.bravaro.duosigandroid.Apoio.banco;
import static br.com.bravaro.duosigandroid.Apoio.digitar;
import static br.com.bravaro.duosigandroid.Apoio.gravarLinha;
import static br.com.bravaro.duosigandroid.Apoio.novoPedido;
import static br.com.bravaro.duosigandroid.Apoio.proximaTela;
import static br.com.bravaro.duosigandroid.Apoio.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;

/**
 * Closing the order on the finalize screen without sending the e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class FinalizarPedidoActivityTest {

	@Test
	public void finalizarSemEmailDeixaOPedidoAguardandoComSeuJsonESeusArquivos() throws Exception {
		Apoio.configurar();
		Apoio.importar();
		PedidoActivity pedido = novoPedido("101");
		gravarLinha(pedido, "1001", "2");
		gravarLinha(pedido, "1004", "1");
		// The number is read before finishing, from the static order the lines were written to.
		String numero = DatabaseHelper.pedido.getNumeroPedido();
		shadowOf(pedido).clickMenuItem(R.id.action_menuPedidoEncerrar);
		FinalizarPedidoActivity finalizar = abrir(pedido, FinalizarPedidoActivity.class);

		assertEquals("101-Mercado Boa Vista", texto(finalizar, R.id.edtFinalizarPedidoNomeCliente));
		assertEquals("compras@mercadoboavista.test", texto(finalizar, R.id.edtFinalizarEmailCliente));
		// 37.80 for two of 1001 plus 24.90 for one of 1004.
		assertEquals("62.70", texto(finalizar, R.id.edtFinalizarValorTotalPedido));
		assertEquals("0.00", texto(finalizar, R.id.edtFinalizarValorTotalTroca));
		// payment condition 4 (Bonificacao) is not offered
		Spinner condicoes = finalizar.findViewById(R.id.cmbboxCondicaoPagamento);
		// Spinner has no getter for all its items, so they are collected one by one and compared
		// in order.
		List<Object> descricoes = new ArrayList<>();
		for (int i = 0; i < condicoes.getCount(); i++) {
			descricoes.add(condicoes.getItemAtPosition(i));
		}
		assertEquals(Arrays.asList("A Vista", "30 Dias", "30/60/90 Dias"), descricoes);

		// Position 2 is "30/60/90 Dias", stored as condition 3; idling the main looper lets the
		// selection listener run before the button is pressed.
		condicoes.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Typed with accents, but stored without them, as the row check below shows.
		digitar(finalizar, R.id.edtFinalizarPedidoObservacao, "Entregar após às 14h");
		digitar(finalizar, R.id.edtFinalizarEmailCliente, "financeiro@mercadoboavista.test");
		((CheckBox) finalizar.findViewById(R.id.chkboxBonificacao)).setChecked(true);
		finalizar.findViewById(R.id.btnFinalizarPedidoSemEmail).performClick();
		proximaTela(finalizar, InicioActivity.class);

		Cursor c = banco().rawQuery("select situacaoPedido, codigoCondicaoPagamento, observacao, valorTotalPedido,"
				+ " bonificacao, stsPedidoEmail, jsonPedido from pedido where numeroPedido = ?", new String[] { numero });
		c.moveToFirst();
		// Five columns are joined with spaces to compare them in one assertion; the total is
		// stored as 62.7.
		assertEquals("A 3 Entregar apos as 14h 62.7 S", c.getString(0) + " " + c.getString(1) + " " + c.getString(2)
				+ " " + c.getString(3) + " " + c.getString(4));
		assertNull("no e-mail sent", c.getString(5));
		// jsonPedido is an array whose first element is this order, and listaProdutos holds each
		// product as a JSON string, hence the second parse below.
		JSONObject json = new JSONArray(c.getString(6)).getJSONObject(0);
		assertEquals(numero, json.getString("numeroPedido"));
		assertEquals("A", json.getString("situacaoPedido"));
		assertEquals("3", json.getString("codigoCondicaoPagamento"));
		assertEquals("S", json.getString("bonificacao"));
		assertEquals("financeiro@mercadoboavista.test", json.getString("emailCliente"));
		JSONArray produtos = json.getJSONArray("listaProdutos");
		assertEquals(2, produtos.length());
		assertEquals("1001 2.0", new JSONObject(produtos.getString(0)).getString("codigoProduto") + " "
				+ new JSONObject(produtos.getString(0)).getString("quantidadeProduto"));

		Calendar hoje = Calendar.getInstance();
		// The folder name uses the year, the month plus one because Calendar months start at 0,
		// and the day, with no zero padding.
		File pasta = new File(Environment.getExternalStorageDirectory(), "DuoSig/" + hoje.get(Calendar.YEAR) + "_"
				+ (hoje.get(Calendar.MONTH) + 1) + "_" + hoje.get(Calendar.DATE));
		JSONArray arquivo = new JSONArray(new String(Files.readAllBytes(new File(pasta, "Pedido_" + numero).toPath())));
		// One entry per order line; index 1 is product 1004, the second line written.
		assertEquals(2, arquivo.length());
		assertEquals("1004 1 24.9 S", arquivo.getJSONObject(1).getString("codigoProduto") + " "
				+ arquivo.getJSONObject(1).getString("quantidade") + " "
				+ arquivo.getJSONObject(1).getString("precoUnitario") + " "
				+ arquivo.getJSONObject(1).getString("bonificacao"));
		// There are no exchange items, so the exchange file holds an empty array.
		assertEquals("[]", new String(Files.readAllBytes(new File(pasta, "Troca_" + numero).toPath())));
	}
}
