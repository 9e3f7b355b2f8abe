/*
 * Checks the home screen under Robolectric against seller data imported at the start of each test.
 * The helper clientes reads client codes straight from the adapter's items in display order, and
 * pesquisar types into the search field first, relying on the screen to relist on every change.
 * Tests cover filtering by code, CNPJ and start of name, and opening a client's data. They also
 * cover the "*" seller and inactive clients, and check that each menu option starts its screen
 * while finishing the home screen.
 */
package br.com.bravaro.duosigandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dto.ClienteDto;

/**
 * Home screen (InicioActivity): the client list with its search, and the options menu that leads to
 * the other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioActivityTest {

	@Test
	public void pesquisarClienteFiltraEAbreSeusDados() {
		Apoio.configurar();
		Apoio.importar();
		// setup() brings the activity to resumed, so the list is already filled when it is read.
		InicioActivity tela = Robolectric.buildActivity(InicioActivity.class).setup().get();

		// Seller 1's clients, by name: Armazem Central, Mercado Boa Vista, Padaria Sao Jorge.
		assertEquals(Arrays.asList(103, 101, 102), clientes(tela));
		// A full code gives that single client.
		assertEquals(Arrays.asList(102), pesquisar(tela, "102"));
		assertEquals(Arrays.asList(103), pesquisar(tela, "55.666.777/0001"));
		assertEquals(Arrays.asList(101), pesquisar(tela, "Mercado"));
		// Panificadora is not in client 102's shown name, so this search also matches another
		// stored field of that client.
		assertEquals(Arrays.asList(102), pesquisar(tela, "Panificadora"));

		ListView lista = tela.findViewById(R.id.lstViewCliente);
		// The filter from the last search is still applied, so position 0 is client 102; a null
		// view is enough to fire the item listener.
		lista.performItemClick(null, 0, 0);
		Intent intent = Apoio.proximaTela(tela, DadosClienteActivity.class);
		// Both carriers of the chosen client are checked: the intent extra here and the static
		// DatabaseHelper.cliente below.
		assertEquals("102", intent.getStringExtra("codigoCliente"));
		assertEquals(102, DatabaseHelper.cliente.getCodigo().intValue());
		// The home screen finishes when it opens a client.
		assertTrue(tela.isFinishing());
		// The next screen is built from the captured intent to confirm that it loads client 102's
		// name.
		DadosClienteActivity dados = Robolectric.buildActivity(DadosClienteActivity.class, intent).setup().get();
		assertEquals("Padaria Sao Jorge", Apoio.texto(dados, R.id.edtDadosClienteNome));
	}

	@Test
	public void pesquisaPorPrefixoEComApostrofoSemErro() {
		Apoio.configurar();
		Apoio.importar();
		InicioActivity tela = Robolectric.buildActivity(InicioActivity.class).setup().get();
		// Toasts shown so far are counted, so the check below fails if any of these searches
		// showed one, such as an error on the apostrophe.
		int avisos = ShadowToast.shownToastCount();

		// 10 is the start of all three codes, so every client stays, in name order.
		assertEquals(Arrays.asList(103, 101, 102), pesquisar(tela, "10"));
		// Names and CNPJ/CPF match from their start only.
		assertEquals(Arrays.asList(), pesquisar(tela, "Boa Vista"));
		assertEquals(Arrays.asList(), pesquisar(tela, "333.444/0001"));
		// An apostrophe in the text does not break the search; it simply finds nothing.
		assertEquals(Arrays.asList(), pesquisar(tela, "D'Oeste"));
		assertEquals(avisos, ShadowToast.shownToastCount());

		// The button searches what the field holds; emptied, it lists every client again.
		Apoio.digitar(tela, R.id.edtNomeClientePesquisar, "Padaria");
		// The button runs the search on the field's current text.
		tela.findViewById(R.id.btnPesquisar).performClick();
		assertEquals(Arrays.asList(102), clientes(tela));
	}

	@Test
	public void vendedorAsteriscoVeTodosOsClientesSoOsAtivos() {
		// "*" imports and lists every seller's clients.
		ConfiguracaoActivity configuracao = Apoio.configurar("*", "VENDEDOR1", "1234");
		Apoio.importar();
		// Codes 201 and 202 appear only with "*", and the name order runs across sellers.
		assertEquals(Arrays.asList(103, 202, 101, 102, 201),
				clientes(Robolectric.buildActivity(InicioActivity.class).setup().get()));

		SQLiteDatabase db = Apoio.banco();
		// Marks client 202 inactive directly in the database; the connection is closed before the
		// next screen reads the database.
		db.execSQL("update cliente set statusAtivo = 'N' where codigoCliente = '202'");
		db.close();
		// 202 disappears, so inactive clients are left out even for "*".
		assertEquals(Arrays.asList(103, 101, 102, 201),
				clientes(Robolectric.buildActivity(InicioActivity.class).setup().get()));

		// Seller 2 sees only its own active clients.
		Apoio.digitar(configuracao, R.id.edtCodigoVendedor, "2");
		// Saving the configuration changes the seller without a new import, so the filter acts on
		// data already stored.
		configuracao.findViewById(R.id.btnGravarConfiguracao).performClick();
		assertEquals(Arrays.asList(201), clientes(Robolectric.buildActivity(InicioActivity.class).setup().get()));
	}

	@Test
	public void menuAbreCadaTela() {
		Apoio.configurar();
		// Each row pairs a menu item id with the activity that item must start.
		Object[][] opcoes = {
				{ R.id.action_ObterDados, ObterDadosActivity.class },
				{ R.id.action_TransmmitirDados, EnviarDadosActivity.class },
				{ R.id.action_ConfigurarVendedor, ConfiguracaoActivity.class },
				{ R.id.action_ConsultarProdutoGeral, PesquisarProdutoActivity.class },
				{ R.id.action_ConsultarPedidos, ListarPedidoActivity.class },
				{ R.id.action_ConsultarPedidosTransmitidos, ListarPedidosTransmitidosActivity.class },
				{ R.id.action_ConsultarPedidosConfirmados, ListarPedidosConfirmadosActivity.class },
				{ R.id.action_MostraTotalPedido, MostrarTotalPedidosActivity.class },
				{ R.id.action_ConsultarFinanceiroCliente, PesquisarFinanceiroClienteActivity.class } };
		// action_FinalizarAplicacao is left out: it ends the process (System.exit).
		for (Object[] opcao : opcoes) {
			// A fresh home screen is built for each option, because each click finishes the
			// previous one.
			InicioActivity tela = Robolectric.buildActivity(InicioActivity.class).setup().get();
			// clickMenuItem returns true only when the activity handled the item.
			assertTrue(shadowOf(tela).clickMenuItem((Integer) opcao[0]));
			Class<?> destino = (Class<?>) opcao[1];
			Activity aberta = Apoio.abrir(tela, destino.asSubclass(Activity.class));
			// The class name is the assertion message, naming the option that failed.
			assertTrue(destino.getSimpleName(), tela.isFinishing());
			assertFalse(destino.getSimpleName(), aberta.isFinishing());
		}
	}

	/** Types the text in the search field, which lists again on every change. */
	private List<Integer> pesquisar(InicioActivity tela, String texto) {
		Apoio.digitar(tela, R.id.edtNomeClientePesquisar, texto);
		return clientes(tela);
	}

	/**
	 * Casts every adapter item to ClienteDto, so another item type would throw ClassCastException.
	 */
	private List<Integer> clientes(InicioActivity tela) {
		ListView lista = tela.findViewById(R.id.lstViewCliente);
		List<Integer> codigos = new ArrayList<>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			codigos.add(((ClienteDto) lista.getAdapter().getItem(i)).getCodigo());
		}
		return codigos;
	}
}
