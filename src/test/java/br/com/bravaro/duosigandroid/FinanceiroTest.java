/*
 * Drives the financial-titles flow under Robolectric, starting each test from a configured,
 * imported database and the search screen opened from the home menu, which the shared field holds.
 * One test types a client code, clicks the first result and checks the titles screen and its debt
 * total, then reaches the same screen from a client's own menu. The other counts search results
 * for codes, CNPJ fragments and parts of names. The helper clientes types into the search field
 * and reads the adapter's count, so each call replaces the previous filter instead of adding to
 * it.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrir;
import static br.com.bravaro.duosigandroid.Apoio.abrirCliente;
import static br.com.bravaro.duosigandroid.Apoio.abrirDoInicio;
import static br.com.bravaro.duosigandroid.Apoio.digitar;
import static br.com.bravaro.duosigandroid.Apoio.texto;
import static br.com.bravaro.duosigandroid.Apoio.textoLinha;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The client's financial titles: client search (PesquisarFinanceiroClienteActivity), then the titles
 * with the debt total (ListarFinanceiroActivity); also from the client's menu. The import of seller 1
 * brings two titles of 350.00 for client 102 and one of 612.40 for client 101.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceiroTest {

	/**
	 * Set fresh before every test by abrirPesquisa; its list reflects the last text typed into it.
	 */
	private PesquisarFinanceiroClienteActivity pesquisa;

	@Before
	public void abrirPesquisa() {
		// Runs before the import and before the screen opens, so every test sees the same seller-1
		// data set.
		Apoio.configurar();
		Apoio.importar();
		pesquisa = abrirDoInicio(R.id.action_ConsultarFinanceiroCliente, PesquisarFinanceiroClienteActivity.class);
	}

	@Test
	public void titulosDoClienteComSaldoDevedor() {
		digitar(pesquisa, R.id.edtNomeClientePesquisar, "102");
		ListView clientes = pesquisa.findViewById(R.id.lstViewCliente);
		assertEquals("Padaria Sao Jorge", textoLinha(clientes, 0, R.id.txtNomeClienteLista));
		shadowOf(clientes).performItemClick(0);

		ListarFinanceiroActivity financeiro = abrir(pesquisa, ListarFinanceiroActivity.class);
		ListView titulos = financeiro.findViewById(R.id.lstViewFinanceiro);
		// Client 102 has two titles of 350.00, so two rows; the total below is 2 x 350.00 =
		// 700.00.
		assertEquals(2, titulos.getAdapter().getCount());
		assertEquals("NF4410-1", textoLinha(titulos, 0, R.id.txtNumeroDuplicataCheque));
		assertEquals("10/03/2024", textoLinha(titulos, 0, R.id.txtDataVencimento));
		assertEquals("350.00", textoLinha(titulos, 0, R.id.txtValorDocumento));
		assertEquals("NF4410-2", textoLinha(titulos, 1, R.id.txtNumeroDuplicataCheque));
		assertEquals("Valor do Saldo Devedor: 700.00", texto(financeiro, R.id.txtValorTotalSaldoDevedor));
		// Back from the titles is followed by abrir with the search class, checking which screen
		// back leads to.
		financeiro.onBackPressed();
		abrir(financeiro, PesquisarFinanceiroClienteActivity.class);

		// From the client's menu: that client's titles; back goes home.
		DadosClienteActivity dadosCliente = abrirCliente("101");
		// This menu item opens client 101's titles directly, with no search step.
		shadowOf(dadosCliente).clickMenuItem(R.id.action_menuClienteVerFinanceiro);
		financeiro = abrir(dadosCliente, ListarFinanceiroActivity.class);
		assertEquals("NF5133-1", textoLinha(financeiro.findViewById(R.id.lstViewFinanceiro), 0, R.id.txtNumeroDuplicataCheque));
		// Client 101 has a single title of 612.40, so the total equals that one value.
		assertEquals("Valor do Saldo Devedor: 612.40", texto(financeiro, R.id.txtValorTotalSaldoDevedor));
		financeiro.onBackPressed();
		abrir(financeiro, InicioActivity.class);
	}

	@Test
	public void pesquisarClientePorCodigoExatoCnpjOuParteDoNome() {
		assertEquals(3, clientes(""));
		// A partial code gives no rows, while the full code 103 below gives its one client.
		assertEquals(0, clientes("10"));
		assertEquals(1, clientes("103"));
		assertEquals("Armazem Central", textoLinha(pesquisa.findViewById(R.id.lstViewCliente), 0, R.id.txtNomeClienteLista));
		// A CNPJ fragment finds client 102, Padaria Sao Jorge.
		assertEquals(1, clientes("44.555.666"));
		assertEquals("Padaria Sao Jorge", textoLinha(pesquisa.findViewById(R.id.lstViewCliente), 0, R.id.txtNomeClienteLista));
		assertEquals(1, clientes("Valinhos"));
		assertEquals("Armazem Central", textoLinha(pesquisa.findViewById(R.id.lstViewCliente), 0, R.id.txtNomeClienteLista));
		// Two of the three client names contain "ar", so part of a name is enough here.
		assertEquals(2, clientes("ar"));
	}

	/**
	 * Types the text and returns the row count; it relies on the screen relisting as the text
	 * changes.
	 */
	private int clientes(String pesquisar) {
		digitar(pesquisa, R.id.edtNomeClientePesquisar, pesquisar);
		return ((ListView) pesquisa.findViewById(R.id.lstViewCliente)).getAdapter().getCount();
	}
}
