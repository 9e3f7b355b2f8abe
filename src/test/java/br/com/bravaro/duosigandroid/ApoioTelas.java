package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.digitar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Test support for the order screens: following the app from one screen to the next, an order
 * taken through its screens, answers to dialogs and the texts of list rows.
 */
class ApoioTelas {

	/** Starts the screen that the given one opened (and finished). */
	static <T extends Activity> T abrir(Activity origem, Class<T> tela) {
		Intent intent = shadowOf(origem).getNextStartedActivity();
		assertEquals(tela.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(tela, intent).setup().get();
	}

	/** The client screen as a click on the home list opens it. */
	static DadosClienteActivity abrirCliente(String cliente) {
		Intent intent = new Intent().putExtra("codigoCliente", cliente);
		return Robolectric.buildActivity(DadosClienteActivity.class, intent).setup().get();
	}

	/** The client screen's "Novo Pedido": the order screen of the client's order in edition. */
	static PedidoActivity novoPedido(String cliente) {
		DadosClienteActivity dadosCliente = abrirCliente(cliente);
		dadosCliente.findViewById(R.id.btnDadosClienteNovoPedido).performClick();
		return abrir(dadosCliente, PedidoActivity.class);
	}

	/**
	 * A new order with one product line typed and saved on the order screen, then its menu
	 * "encerrar": the finalize screen of that order.
	 */
	static FinalizarPedidoActivity abrirFinalizarPedido(String cliente, String produto, String quantidade) {
		PedidoActivity pedido = novoPedido(cliente);
		digitar(pedido, R.id.edtPedidoCodigoProduto, produto);
		digitar(pedido, R.id.edtPedidoQuantidade, quantidade);
		pedido.findViewById(R.id.btnPedidoGravarProduto).performClick();
		shadowOf(pedido).clickMenuItem(R.id.action_menuPedidoEncerrar);
		return abrir(pedido, FinalizarPedidoActivity.class);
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

	static String textoLinha(ListView lista, int posicao, int id) {
		View linha = lista.getAdapter().getView(posicao, null, lista);
		return ((TextView) linha.findViewById(id)).getText().toString();
	}
}
