package br.com.bravaro.duosigandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.utilitarios.SynchronousHttpConnection;

/**
 * Sending the finalized orders and their exchanges to the ERP stand-in (bash stubs/iniciar.sh).
 * Also holds the steps the other order tests share: taking an order through the screens and sending.
 */
@RunWith(RobolectricTestRunner.class)
public class EnviarDadosActivityTest {

	/** A loopback port where nothing listens: the server is down. */
	static final String FORA = "127.0.0.1:9";
	static final int VERDE = 0xFF00FF00;
	static final int VERMELHO = 0xFFFF0000;

	@Test
	public void enviarDadosPostaPedidoComTrocaEMarcaTransmitido() throws Exception {
		Apoio.configurar();
		Apoio.importar();
		String numero = fazerPedido("101", "1001", "2", "1003", "3", "1002", "1");

		EnviarDadosActivity tela = enviar(R.id.btnExecutarEnviarDados);

		assertEquals(VERDE, cor(tela, R.id.txtEnviarDadosLog));
		assertEquals("T", situacao(numero));
		JSONObject recebido = recebidos(numero);
		JSONObject pedido = recebido.getJSONObject("pedido");
		assertEquals(101, pedido.getInt("codigoCliente"));
		JSONArray produtos = pedido.getJSONArray("listaProdutos");
		assertEquals(1, produtos.length());
		assertEquals("1001", produtos.getJSONObject(0).getString("codigoProduto"));
		assertEquals(2.0, produtos.getJSONObject(0).getDouble("quantidadeProduto"), 0);
		// receberTrocaJson: one record per exchange item
		JSONArray trocas = recebido.getJSONArray("trocas");
		assertEquals(2, trocas.length());
		assertEquals(1003, trocas.getJSONObject(0).getInt("codigoProduto"));
		assertEquals(3.0, trocas.getJSONObject(0).getDouble("quantidadeProduto"), 0);
		assertEquals(1002, trocas.getJSONObject(1).getInt("codigoProduto"));
	}

	@Test
	public void servidorForaDoArDeixaPedidoAguardandoAteEnvioPeloBotaoLocal() throws Exception {
		ConfiguracaoActivity configuracao = Apoio.configurar();
		Apoio.importar();
		String numero = fazerPedido("101", "1001", "2");
		apontar(configuracao, FORA, FORA);

		EnviarDadosActivity tela = enviar(R.id.btnExecutarEnviarDados);

		assertEquals(VERMELHO, cor(tela, R.id.txtEnviarDadosLog));
		assertTrue(Apoio.texto(tela, R.id.txtEnviarDadosLog).contains("Erro ao enviar o pedido"));
		assertEquals("A", situacao(numero));
		assertEquals(null, recebidos(numero));
		// "Gerar Texto" lists the numbers of the orders on the device
		tela.executarBtnGerarTxt(null);
		assertEquals(numero, Apoio.texto(tela, R.id.txtEnviarDadosLog));

		// the local button posts to ipLocal only
		apontar(configuracao, Apoio.ERP, FORA);
		tela = enviar(R.id.btnExecutarEnviarDadosLocal);

		assertEquals(VERDE, cor(tela, R.id.txtEnviarDadosLog));
		assertEquals("T", situacao(numero));
		assertEquals(numero, recebidos(numero).getJSONObject("pedido").getString("numeroPedido"));
	}

	@Test
	public void trocaVolceEnviaOsItensDaTrocaDeCadaPedido() throws Exception {
		ConfiguracaoActivity configuracao = Apoio.configurar();
		Apoio.digitar(configuracao, R.id.edtBancoDados, "VOLCE");
		configuracao.findViewById(R.id.btnGravarConfiguracao).performClick();
		Apoio.importar();
		// one order line each, so the second order's place in the list passes its item count
		String primeiro = fazerPedido("101", "1001", "2", "1003", "1", "1002", "2");
		String segundo = fazerPedido("103", "1003", "12", "1001", "4");

		EnviarDadosActivity tela = enviar(R.id.btnExecutarEnviarDados);

		assertEquals(VERDE, cor(tela, R.id.txtEnviarDadosLog));
		assertEquals("T", situacao(primeiro));
		assertEquals("T", situacao(segundo));
		JSONObject troca = recebidos(primeiro).getJSONArray("trocas").getJSONObject(0);
		assertEquals(primeiro + "Trc", troca.getString("numeroPedido"));
		assertEquals(2, troca.getJSONArray("listaProdutos").length());
		assertEquals("1002", troca.getJSONArray("listaProdutos").getJSONObject(1).getString("codigoProduto"));
		troca = recebidos(segundo).getJSONArray("trocas").getJSONObject(0);
		assertEquals("4.0", troca.getJSONArray("listaProdutos").getJSONObject(0).getString("quantidadeProduto"));
	}

	/**
	 * Takes an order through the app's screens: the client's "Novo Pedido", one product line on the
	 * order screen, the exchange items (code, quantity, ...) from the finishing screen's "Troca",
	 * then "finalizar sem email". Returns the order's number.
	 */
	static String fazerPedido(String cliente, String produto, String quantidade, String... troca) {
		DadosClienteActivity dados = Robolectric.buildActivity(DadosClienteActivity.class,
				new Intent().putExtra("codigoCliente", cliente)).setup().get();
		dados.findViewById(R.id.btnDadosClienteNovoPedido).performClick();
		PedidoActivity pedido = proxima(dados, PedidoActivity.class);
		String numero = DatabaseHelper.pedido.getNumeroPedido();
		Apoio.digitar(pedido, R.id.edtPedidoCodigoProduto, produto);
		Apoio.digitar(pedido, R.id.edtPedidoQuantidade, quantidade);
		pedido.findViewById(R.id.btnPedidoGravarProduto).performClick();
		shadowOf(pedido).clickMenuItem(R.id.action_menuPedidoEncerrar);
		FinalizarPedidoActivity finalizar = proxima(pedido, FinalizarPedidoActivity.class);
		if (troca.length > 0) {
			finalizar.findViewById(R.id.btnTroca).performClick();
			TrocaActivity trocaTela = proxima(finalizar, TrocaActivity.class);
			for (int i = 0; i < troca.length; i += 2) {
				Apoio.digitar(trocaTela, R.id.edtTrocaCodigoProduto, troca[i]);
				Apoio.digitar(trocaTela, R.id.edtTrocaQuantidadeTroca, troca[i + 1]);
				trocaTela.findViewById(R.id.btnTrocaGravarProduto).performClick();
			}
			trocaTela.onBackPressed();
			finalizar = proxima(trocaTela, FinalizarPedidoActivity.class);
		}
		finalizar.findViewById(R.id.btnFinalizarPedidoSemEmail).performClick();
		assertEquals("A", situacao(numero));
		return numero;
	}

	/** Send screen: the button, waiting for the end of the send and for its summary e-mail. */
	static EnviarDadosActivity enviar(int botao) {
		EnviarDadosActivity tela = Robolectric.buildActivity(EnviarDadosActivity.class).setup().get();
		ShadowToast.reset();
		tela.findViewById(botao).performClick();
		Apoio.esperar(() -> Apoio.texto(tela, R.id.edtEnviarDadosRetornoHttp).startsWith("Fim")
				&& "Email Enviado".equals(ShadowToast.getTextOfLatestToast()));
		return tela;
	}

	static String situacao(String numeroPedido) {
		return new PedidoDao(DatabaseHelper.obterBancoDados(RuntimeEnvironment.getApplication()), null)
				.obterPedidoDtoByNumero(numeroPedido).getSituacaoPedido();
	}

	/** What the stand-in received under that order number, or null. */
	static JSONObject recebidos(String numeroPedido) throws Exception {
		String s = new SynchronousHttpConnection().get("http://" + Apoio.ERP + "/recebidos?numeroPedido=" + numeroPedido);
		return s.isEmpty() ? null : new JSONObject(s);
	}

	static int cor(Activity tela, int id) {
		return ((ColorDrawable) tela.findViewById(id).getBackground()).getColor();
	}

	static <T extends Activity> T proxima(Activity tela, Class<T> classe) {
		return Robolectric.buildActivity(classe, shadowOf(tela).getNextStartedActivity()).setup().get();
	}

	/** Configuration screen: the ERP addresses, saved with Gravar. */
	private static void apontar(ConfiguracaoActivity configuracao, String ipLocal, String ipRemoto) {
		Apoio.digitar(configuracao, R.id.edtIpLocal, ipLocal);
		Apoio.digitar(configuracao, R.id.edtIpRemoto, ipRemoto);
		configuracao.findViewById(R.id.btnGravarConfiguracao).performClick();
	}
}
