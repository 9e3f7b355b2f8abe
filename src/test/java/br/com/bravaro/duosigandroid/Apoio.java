package br.com.bravaro.duosigandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dto.ClienteDto;

/**
 * Test support: sets the app up through its own screens, pointed at the stand-ins of stubs/
 * (bash stubs/iniciar.sh), and waits for its background work; follows the app from one screen to
 * the next, takes orders through its screens, answers its dialogs and reads list rows and the
 * database.
 */
public class Apoio {

	static final String ERP = "127.0.0.1:8091";
	/** A loopback port where nothing listens: the server is down. */
	static final String FORA = "127.0.0.1:9";
	static final int VERDE = 0xFF00FF00;
	static final int VERMELHO = 0xFFFF0000;

	/**
	 * Configuration screen: "criar banco", then the seller of stubs/erp-dados.json on the ERP
	 * stand-in and the mail stand-in, saved with Gravar.
	 */
	static ConfiguracaoActivity configurar(String codigoVendedor, String usuario, String senha) {
		DatabaseHelper.pedido = null;
		DatabaseHelper.cliente = null;
		DatabaseHelper.observacao = "";
		DatabaseHelper.percentualDescontoTabela = 0.0;
		ConfiguracaoActivity tela = Robolectric.buildActivity(ConfiguracaoActivity.class).setup().get();
		tela.findViewById(R.id.btnCriarBancoDados).performClick();
		digitar(tela, R.id.edtCodigoVendedor, codigoVendedor);
		digitar(tela, R.id.edtCodigoVendedores, codigoVendedor);
		digitar(tela, R.id.edtUsuario, usuario);
		digitar(tela, R.id.edtSenha, senha);
		digitar(tela, R.id.edtIpLocal, ERP);
		digitar(tela, R.id.edtIpRemoto, ERP);
		digitar(tela, R.id.edtSmtp, "127.0.0.1");
		digitar(tela, R.id.edtPorta, "3465");
		digitar(tela, R.id.edtContaEmailEnvio, "vendedor" + codigoVendedor + "@vendas.test");
		digitar(tela, R.id.edtSenhaEmail, "email" + codigoVendedor);
		digitar(tela, R.id.edtDestinatarioEmail, "escritorio@vendas.test");
		((CheckBox) tela.findViewById(R.id.chkBxTls)).setChecked(true);
		tela.findViewById(R.id.btnGravarConfiguracao).performClick();
		return tela;
	}

	/** Seller 1 of the stand-in's data. */
	static ConfiguracaoActivity configurar() {
		return configurar("1", "VENDEDOR1", "1234");
	}

	/** Import screen: the button, waiting for the end of the import. */
	static ObterDadosActivity importar(int botao) {
		ObterDadosActivity tela = Robolectric.buildActivity(ObterDadosActivity.class).setup().get();
		tela.findViewById(botao).performClick();
		esperar(() -> texto(tela, R.id.edtRetornoHttp).startsWith("Fim"));
		return tela;
	}

	/** Import screen: the "local" button. */
	static ObterDadosActivity importar() {
		return importar(R.id.btnExecutarObterDadosLocal);
	}

	/** Send screen: the button, waiting for the end of the send and for its summary e-mail. */
	static EnviarDadosActivity enviar(int botao) {
		EnviarDadosActivity tela = Robolectric.buildActivity(EnviarDadosActivity.class).setup().get();
		ShadowToast.reset();
		tela.findViewById(botao).performClick();
		esperar(() -> texto(tela, R.id.edtEnviarDadosRetornoHttp).startsWith("Fim")
				&& "Email Enviado".equals(ShadowToast.getTextOfLatestToast()));
		return tela;
	}

	/** Runs the main looper until the condition holds, for background work posting back to it. */
	static void esperar(BooleanSupplier condicao) {
		long limite = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < limite) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("tempo esgotado");
	}

	static void digitar(Activity tela, int id, String texto) {
		((EditText) tela.findViewById(id)).setText(texto);
	}

	static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/** The text of a view inside a list row. */
	static String texto(View linha, int id) {
		return ((TextView) linha.findViewById(id)).getText().toString();
	}

	/** The text of a view in the row the list's adapter makes for that position. */
	static String textoLinha(ListView lista, int posicao, int id) {
		return texto(lista.getAdapter().getView(posicao, null, lista), id);
	}

	static int cor(Activity tela, int id) {
		return ((ColorDrawable) tela.findViewById(id).getBackground()).getColor();
	}

	/** The intent of the screen the activity started, checked to be the expected one. */
	static Intent proximaTela(Activity activity, Class<? extends Activity> tela) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(tela.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the screen the activity started (and mostly finished), with the intent it gave. */
	static <T extends Activity> T abrir(Activity activity, Class<T> tela) {
		return Robolectric.buildActivity(tela, proximaTela(activity, tela)).setup().get();
	}

	/** Home screen's menu: the screen its item opens. */
	static <T extends Activity> T abrirDoInicio(int item, Class<T> tela) {
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		shadowOf(inicio).clickMenuItem(item);
		return abrir(inicio, tela);
	}

	/** Home screen: clicks the client's row and opens the client's screen the click starts. */
	static DadosClienteActivity abrirCliente(String codigo) {
		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		ListView lista = inicio.findViewById(R.id.lstViewCliente);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (((ClienteDto) lista.getAdapter().getItem(i)).getCodigo().toString().equals(codigo)) {
				lista.performItemClick(null, i, i);
			}
		}
		return abrir(inicio, DadosClienteActivity.class);
	}

	/** The client screen's "Novo Pedido": the order screen of the client's order in edition. */
	static PedidoActivity novoPedido(String cliente) {
		DadosClienteActivity dadosCliente = abrirCliente(cliente);
		dadosCliente.findViewById(R.id.btnDadosClienteNovoPedido).performClick();
		return abrir(dadosCliente, PedidoActivity.class);
	}

	/** Types the product and quantity, without discount, and presses Gravar. */
	static void gravarLinha(PedidoActivity pedido, String produto, String quantidade) {
		digitar(pedido, R.id.edtPedidoCodigoProduto, produto);
		digitar(pedido, R.id.edtPedidoQuantidade, quantidade);
		pedido.findViewById(R.id.btnPedidoGravarProduto).performClick();
		assertEquals(" Produto inserido com sucesso no pedido", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A new order with one product line saved on the order screen, then its menu "encerrar": the
	 * finalize screen of that order.
	 */
	static FinalizarPedidoActivity abrirFinalizarPedido(String cliente, String produto, String quantidade) {
		PedidoActivity pedido = novoPedido(cliente);
		gravarLinha(pedido, produto, quantidade);
		shadowOf(pedido).clickMenuItem(R.id.action_menuPedidoEncerrar);
		return abrir(pedido, FinalizarPedidoActivity.class);
	}

	/**
	 * Takes an order through the app's screens: the finalize screen of abrirFinalizarPedido, the
	 * exchange items (code, quantity, ...) from its "Troca", then "finalizar sem email". Returns the
	 * order's number.
	 */
	static String fazerPedido(String cliente, String produto, String quantidade, String... troca) {
		FinalizarPedidoActivity finalizar = abrirFinalizarPedido(cliente, produto, quantidade);
		String numero = DatabaseHelper.pedido.getNumeroPedido();
		if (troca.length > 0) {
			finalizar.findViewById(R.id.btnTroca).performClick();
			TrocaActivity trocaTela = abrir(finalizar, TrocaActivity.class);
			for (int i = 0; i < troca.length; i += 2) {
				digitar(trocaTela, R.id.edtTrocaCodigoProduto, troca[i]);
				digitar(trocaTela, R.id.edtTrocaQuantidadeTroca, troca[i + 1]);
				trocaTela.findViewById(R.id.btnTrocaGravarProduto).performClick();
			}
			trocaTela.onBackPressed();
			finalizar = abrir(trocaTela, FinalizarPedidoActivity.class);
		}
		finalizar.findViewById(R.id.btnFinalizarPedidoSemEmail).performClick();
		assertEquals("A", situacao(numero));
		return numero;
	}

	static SQLiteDatabase banco() {
		return DatabaseHelper.obterBancoDados(RuntimeEnvironment.getApplication());
	}

	static String situacao(String numeroPedido) {
		return new PedidoDao(banco(), null).obterPedidoDtoByNumero(numeroPedido).getSituacaoPedido();
	}

	/** Answers the next ModalDialog.showConfirmDialog while it waits. */
	static void responder(int botao) {
		new Handler(Looper.getMainLooper()).post(
				() -> ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick());
	}

	/** Clicks a button of the latest dialog and runs its click, which the dialog posts. */
	static void clicarBotao(int botao) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String mensagem() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
