/*
 * Robolectric tests of the product search screen opened from three places: an order, an exchange
 * and the home screen's menu. Each test opens the search from its caller, uses pesquisar to type a
 * description, press search and let the list lay out, reads rows through linha, then clicks a row
 * and rebuilds the calling screen from the intent the click started. The listed prices follow the
 * client's table or the seller's markup. From the home screen, a product with a picture shows a
 * button that opens the picture screen.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrir;
import static br.com.bravaro.duosigandroid.Apoio.abrirDoInicio;
import static br.com.bravaro.duosigandroid.Apoio.abrirFinalizarPedido;
import static br.com.bravaro.duosigandroid.Apoio.digitar;
import static br.com.bravaro.duosigandroid.Apoio.novoPedido;
import static br.com.bravaro.duosigandroid.Apoio.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.VendedorDto;

/**
 * Product search from the order, the exchange and the home screen, and the product image.
 */
@RunWith(RobolectricTestRunner.class)
public class PesquisarProdutoActivityTest {

	@Test
	public void pesquisaDoPedidoListaPorDescricaoEDevolveOProdutoAoPedido() {
		Apoio.configurar();
		Apoio.importar();
		// client 103 buys on table 2, 5% off the list price
		PedidoActivity pedido = novoPedido("103");
		pedido.findViewById(R.id.btnPedidoPesquisarProduto).performClick();
		Intent intent = shadowOf(pedido).peekNextStartedActivity();
		// The test checks the caller name and client code in the search intent before abrir builds
		// the search screen from that intent.
		assertEquals("pedidoActivity", intent.getStringExtra("activity"));
		assertEquals("103", intent.getStringExtra("codigoCliente"));
		PesquisarProdutoActivity pesquisa = abrir(pedido, PesquisarProdutoActivity.class);

		// "A" matches two products. 1002 shows its promotional 19.900 on a green background. 1004
		// shows 24.90 × 0.95 = 23.655 on white, and its row opened from an order has no picture
		// button.
		ListView lista = pesquisar(pesquisa, "A");
		assertEquals(2, lista.getChildCount());
		View acucar = lista.getChildAt(0);
		assertEquals("1002 Acucar Cristal 5kg 19.900", linha(acucar));
		assertEquals(Color.GREEN, ((ColorDrawable) acucar.getBackground()).getColor());
		View arroz = lista.getChildAt(1);
		assertEquals("1004 Arroz Tipo 1 5kg 23.655", linha(arroz));
		assertEquals(Color.WHITE, ((ColorDrawable) arroz.getBackground()).getColor());
		assertNull(arroz.findViewById(R.id.btnVerImagem));

		// The click sends the chosen code back in a new intent, and the rebuilt order screen loads
		// that product at the same table price.
		lista.performItemClick(arroz, 1, 1);
		intent = shadowOf(pesquisa).peekNextStartedActivity();
		assertEquals("1004", intent.getStringExtra("codigoProduto"));
		pedido = abrir(pesquisa, PedidoActivity.class);
		assertEquals("Arroz Tipo 1 5kg - Grao Nobre", texto(pedido, R.id.edtPedidoDescricaoProduto));
		assertEquals("23.655", texto(pedido, R.id.edtPedidoPrecoUnitario));
	}

	@Test
	public void pesquisaDaTrocaDevolveOProdutoATroca() {
		Apoio.configurar();
		Apoio.importar();
		FinalizarPedidoActivity finalizar = abrirFinalizarPedido("101", "1001", "1");
		finalizar.findViewById(R.id.btnTroca).performClick();
		TrocaActivity troca = abrir(finalizar, TrocaActivity.class);
		troca.findViewById(R.id.btnTrocaPesquisarProduto).performClick();
		PesquisarProdutoActivity pesquisa = abrir(troca, PesquisarProdutoActivity.class);

		ListView lista = pesquisar(pesquisa, "Oleo");
		// 1003 is listed at 7.490, which is the unit price the exchange screen uses for it.
		assertEquals("1003 Oleo de Soja 900ml 7.490", linha(lista.getChildAt(0)));
		lista.performItemClick(lista.getChildAt(0), 0, 0);
		assertEquals("1003", shadowOf(pesquisa).peekNextStartedActivity().getStringExtra("codigoProduto"));
		troca = abrir(pesquisa, TrocaActivity.class);
		assertEquals("1003", texto(troca, R.id.edtTrocaCodigoProduto));
	}

	@Test
	public void pesquisaDoInicioMostraVerImagemQueAbreAImagemDoProduto() {
		Apoio.configurar();
		Apoio.importar();
		// the seller's markup goes on the listed prices
		VendedorDao vendedorDao = new VendedorDao(Apoio.banco(), RuntimeEnvironment.getApplication());
		VendedorDto vendedor = vendedorDao.obterVendedorConfiguracao();
		// A 10% seller markup raises the listed price: 18.90 × 1.10 = 20.79, shown as 20.790.
		vendedor.setPercentualAcrescimo("10");
		vendedorDao.gravarVendedor(vendedor);
		PesquisarProdutoActivity pesquisa = abrirDoInicio(R.id.action_ConsultarProdutoGeral,
				PesquisarProdutoActivity.class);

		ListView lista = pesquisar(pesquisa, "Acucar");
		// The picture button stays in the layout but is hidden for a product without a picture,
		// and visible for 1001, which has one.
		assertEquals(View.INVISIBLE, lista.getChildAt(0).findViewById(R.id.btnVerImagem).getVisibility());
		lista = pesquisar(pesquisa, "Cafe");
		View cafe = lista.getChildAt(0);
		assertEquals("1001 Cafe Torrado e Moido 500g 20.790", linha(cafe));
		Button verImagem = cafe.findViewById(R.id.btnVerImagem);
		assertEquals(View.VISIBLE, verImagem.getVisibility());
		assertEquals("Ver Imagem", verImagem.getText().toString());

		verImagem.performClick();
		// The click starts the picture screen through the application, so its intent is read from
		// the application's shadow and not from the search activity's.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VerImagemProdutoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1001", intent.getStringExtra("codigoProduto"));
		VerImagemProdutoActivity imagem = Robolectric.buildActivity(VerImagemProdutoActivity.class, intent)
				.setup().get();
		ImageView foto = imagem.findViewById(R.id.imageProduto);
		// the 16x16 picture the import wrote to DuoSig/1001.jpg
		assertEquals(16, foto.getDrawable().getIntrinsicWidth());
		imagem.findViewById(R.id.btnVoltarTelaImagemProduto).performClick();
		assertTrue(imagem.isFinishing());

		// From the home screen, choosing a row goes back to InicioActivity.
		lista.performItemClick(cafe, 0, 0);
		abrir(pesquisa, InicioActivity.class);
	}

	/** Types the description and presses the search button, giving the laid-out list. */
	private static ListView pesquisar(Activity pesquisa, String descricao) {
		digitar(pesquisa, R.id.edtNomeProdutoPesquisar, descricao);
		pesquisa.findViewById(R.id.btnPesquisarProduto).performClick();
		// Letting the main looper run lays out the refreshed list before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		return pesquisa.findViewById(R.id.lstViewProduto);
	}

	/** A row of the list: code, description and price shown. */
	private static String linha(View linha) {
		return texto(linha, R.id.txtCodigoProdutoLista) + " " + texto(linha, R.id.txtNomeProdutoLista) + " "
				+ texto(linha, R.id.txtPrecoProdutoLista);
	}
}
