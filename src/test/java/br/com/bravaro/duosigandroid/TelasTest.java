/*
 * Opens every listed activity with Robolectric and checks that it does not finish at once and that
 * its content view has a child, which shows the layout was inflated. The tables and the order in
 * edit are created first through the app's own buttons, and extras supplies the intent values the
 * screens read on start.
 */
package br.com.bravaro.duosigandroid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;

/**
 * Every screen inflates: each activity starts from its layout without an exception.
 */
@RunWith(RobolectricTestRunner.class)
public class TelasTest {

	/**
	 * Each of these classes is started once below; a screen added to the app needs an entry here
	 * to be covered.
	 */
	private static final Class<?>[] TELAS = { LoginActivity.class, InicioActivity.class,
			ConfiguracaoActivity.class, ObterDadosActivity.class, EnviarDadosActivity.class,
			DadosClienteActivity.class, PedidoActivity.class, AlterarPrecoProdutoActivity.class,
			PesquisarProdutoActivity.class, VerImagemProdutoActivity.class, FinalizarPedidoActivity.class,
			TrocaActivity.class, ListarProdutoPedidoActivity.class, ListarProdutoTrocaActivity.class,
			ListarPedidoActivity.class, ListarPedidosTransmitidosActivity.class,
			ListarPedidosConfirmadosActivity.class, EnviarEmailActivity.class,
			CadastrarMotivoNaoVendaActivity.class, ListarFinanceiroActivity.class,
			PesquisarFinanceiroClienteActivity.class, ListarMensagemActivity.class, MensagemActivity.class,
			MostrarTotalPedidosActivity.class };

	@Test
	public void cadaTelaAbreComSeuLayout() {
		// The tables come from the configuration screen's own "criar banco" button, and the order in
		// edit (DatabaseHelper.pedido) from the client screen's "novo pedido" button.
		Robolectric.buildActivity(ConfiguracaoActivity.class).setup().get()
				.findViewById(R.id.btnCriarBancoDados).performClick();
		// Clicking "novo pedido" fills the static DatabaseHelper.pedido, which later screens and
		// extras read.
		Robolectric.buildActivity(DadosClienteActivity.class, extras(new Intent())).setup().get()
				.findViewById(R.id.btnDadosClienteNovoPedido).performClick();
		assertNotNull("novo pedido", DatabaseHelper.pedido);
		// DatabaseHelper.cliente is taken from the new order's client, so screens that read the
		// current client find one.
		DatabaseHelper.cliente = DatabaseHelper.pedido.getCliente();

		for (Class<?> tela : TELAS) {
			Intent intent = extras(new Intent(RuntimeEnvironment.getApplication(), tela));
			// setup runs the activity through create, start and resume, so errors during inflation
			// or startup fail the test here.
			Activity activity = Robolectric.buildActivity(tela.asSubclass(Activity.class), intent).setup().get();
			assertFalse(tela.getSimpleName(), activity.isFinishing());
			assertNotNull(tela.getSimpleName(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		}
	}

	/** The extras the screens read from the one that opens them. */
	private Intent extras(Intent intent) {
		// numeroPedido falls back to "" while no order exists, as on the first call, which is made
		// before the new-order click.
		return intent.putExtra("codigoCliente", "1").putExtra("activity", "InicioActivity")
				.putExtra("codigoProduto", "0").putExtra("id", "1").putExtra("emailCliente", "")
				.putExtra("numeroPedido", DatabaseHelper.pedido == null ? "" : DatabaseHelper.pedido.getNumeroPedido());
	}
}
