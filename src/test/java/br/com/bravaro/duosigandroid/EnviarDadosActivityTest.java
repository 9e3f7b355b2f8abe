package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.FORA;
import static br.com.bravaro.duosigandroid.Apoio.VERDE;
import static br.com.bravaro.duosigandroid.Apoio.VERMELHO;
import static br.com.bravaro.duosigandroid.Apoio.cor;
import static br.com.bravaro.duosigandroid.Apoio.enviar;
import static br.com.bravaro.duosigandroid.Apoio.fazerPedido;
import static br.com.bravaro.duosigandroid.Apoio.situacao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.bravaro.duosigandroid.utilitarios.SynchronousHttpConnection;

/**
 * Sending the finalized orders and their exchanges to the ERP stand-in (bash stubs/iniciar.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class EnviarDadosActivityTest {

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

		// an order with an exchange: the "remote" button's order post fails, so its exchange reaching
		// ipLocal leaves it waiting; the local button sends it, its exchange through the fallback
		String comTroca = fazerPedido("102", "1001", "1", "1003", "2");
		enviar(R.id.btnExecutarEnviarDados);
		assertEquals("A", situacao(comTroca));
		enviar(R.id.btnExecutarEnviarDadosLocal);
		assertEquals("T", situacao(comTroca));
		assertEquals(1, recebidos(comTroca).getJSONArray("trocas").length());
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
		// each exchange arrives once, with its own order only
		assertEquals(1, recebidos(primeiro).getInt("enviosTroca"));
		assertEquals(1, recebidos(segundo).getInt("enviosTroca"));
		JSONObject troca = recebidos(primeiro).getJSONArray("trocas").getJSONObject(0);
		assertEquals(primeiro + "Trc", troca.getString("numeroPedido"));
		assertEquals(2, troca.getJSONArray("listaProdutos").length());
		assertEquals("1002", troca.getJSONArray("listaProdutos").getJSONObject(1).getString("codigoProduto"));
		troca = recebidos(segundo).getJSONArray("trocas").getJSONObject(0);
		assertEquals("4.0", troca.getJSONArray("listaProdutos").getJSONObject(0).getString("quantidadeProduto"));
	}

	/** What the stand-in received under that order number, or null. */
	static JSONObject recebidos(String numeroPedido) throws Exception {
		String s = new SynchronousHttpConnection().get("http://" + Apoio.ERP + "/recebidos?numeroPedido=" + numeroPedido);
		return s.isEmpty() ? null : new JSONObject(s);
	}

	/** Configuration screen: the ERP addresses, saved with Gravar. */
	private static void apontar(ConfiguracaoActivity configuracao, String ipLocal, String ipRemoto) {
		Apoio.digitar(configuracao, R.id.edtIpLocal, ipLocal);
		Apoio.digitar(configuracao, R.id.edtIpRemoto, ipRemoto);
		configuracao.findViewById(R.id.btnGravarConfiguracao).performClick();
	}
}
