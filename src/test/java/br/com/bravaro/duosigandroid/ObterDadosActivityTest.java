/*
 * Robolectric tests that run the data import screen through the Apoio helpers and then read the
 * local SQLite tables, through DatabaseUtils and the DAOs, to check the rows, derived fields,
 * image files, sync counters and order statuses the import left behind. Every test calls
 * Apoio.configurar before any import, because the import depends on the seller and server settings
 * that call writes. The shared db handle lets assertions see what the import committed. The tests
 * read the counters through numeradora, and the last test also reads the confirmed-orders list
 * reached from the start screen.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.VERDE;
import static br.com.bravaro.duosigandroid.Apoio.VERMELHO;
import static br.com.bravaro.duosigandroid.Apoio.cor;
import static br.com.bravaro.duosigandroid.Apoio.fazerPedido;
import static br.com.bravaro.duosigandroid.Apoio.situacao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import br.com.bravaro.duosigandroid.dao.CondicaoPagamentoDao;
import br.com.bravaro.duosigandroid.dao.NumeradoraDao;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dao.ProdutoDao;
import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.CondicaoPagamentoDto;
import br.com.bravaro.duosigandroid.dto.NumeradoraDto;
import br.com.bravaro.duosigandroid.dto.PedidoDto;

/**
 * Importing from the ERP stand-in (bash stubs/iniciar.sh), and the order confirmations the import
 * asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ObterDadosActivityTest {

	/**
	 * One checkbox per import step, in screen order; a fully successful import leaves every one of
	 * them checked.
	 */
	private static final int[] PASSOS = { R.id.chkBxImportarCliente, R.id.chkBxImportarProduto,
			R.id.chkBxImportarTabelaPreco, R.id.chkBxImportarConfiguracaoEmail,
			R.id.chkBxImportarCondicaoPagamento, R.id.chkBxImportarPrecoAtacado, R.id.chkBxImportarFinanceiro,
			R.id.chkBxImportarPedidosConfirmados };

	/**
	 * JUnit builds a new instance for each test, so each test gets its own handle from
	 * Apoio.banco().
	 */
	private final SQLiteDatabase db = Apoio.banco();

	@Test
	public void importarLocalGravaTabelasEAvancaNumeradoras() {
		Apoio.configurar();

		ObterDadosActivity tela = Apoio.importar();

		// Green marks an import that ended without error; the wrong-password test below expects
		// red for the same log view.
		assertEquals(VERDE, cor(tela, R.id.txtObterDadosLog));
		for (int passo : PASSOS) {
			assertTrue(((CheckBox) tela.findViewById(passo)).isChecked());
		}
		// seller 1's clients and their titles only
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "cliente"));
		// The overdue flag is stored as the text "true", so it is compared as a string and not as
		// a boolean.
		assertEquals("true", DatabaseUtils.stringForQuery(db,
				"select duplicatasAtrasadas from cliente where codigoCliente = ?", new String[] { "102" }));
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "financeiro"));
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "produto"));
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "tabelaPreco"));
		assertEquals(4, DatabaseUtils.queryNumEntries(db, "condicaoPagamento"));
		// Payment condition 3 keeps two values calculated during import, its average term and its
		// longest term, which are checked here as doubles with zero tolerance.
		CondicaoPagamentoDto parcelado = new CondicaoPagamentoDao(db, null).obterCondicaoPagamentoByCodigo(3);
		assertEquals(60.0, parcelado.getQuantidadeDiasPrazoMedio(), 0);
		assertEquals(90.0, parcelado.getMaiorQuantidadeDias(), 0);
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "precoAtacado"));
		assertEquals("Distribuidora Boa Praca Ltda",
				new VendedorDao(db, null).obterVendedorConfiguracao().getNomeLoja());
		// the images, written under external storage
		ProdutoDao produtoDao = new ProdutoDao(db, null);
		// Products 1001 and 1003 come with pictures, so each needs a non-empty file named after
		// its code and the flag "S"; 1002 has no picture and gets "N".
		for (int codigo : new int[] { 1001, 1003 }) {
			assertTrue(new File(Environment.getExternalStorageDirectory(), "DuoSig/" + codigo + ".jpg").length() > 0);
			assertEquals("S", produtoDao.obterProdutoByCodigo(codigo).getImagemProduto());
		}
		assertEquals("N", produtoDao.obterProdutoByCodigo(1002).getImagemProduto());
		// each counter holds the numerador of the last record received
		assertEquals(5, numeradora("cliente"));
		assertEquals(4, numeradora("produto"));
		// The imagem counter is 2, matching the two picture files written above.
		assertEquals(2, numeradora("imagem"));
		assertEquals(3, numeradora("tabelaPreco"));
		assertEquals(4, numeradora("condicaoPagamento"));
		assertEquals(3, numeradora("precoAtacado"));
		assertEquals(4, numeradora("financeiro"));
	}

	@Test
	public void segundaImportacaoPeloBotaoRemotoTrazSoOQueMudou() {
		ConfiguracaoActivity configuracao = Apoio.configurar();
		Apoio.importar();
		// from here on only ipRemoto answers
		Apoio.digitar(configuracao, R.id.edtIpLocal, Apoio.FORA);
		configuracao.findViewById(R.id.btnGravarConfiguracao).performClick();
		// Local edits to two product descriptions show which products the second import sends
		// again.
		db.execSQL("update produto set descricaoProduto = ? where codigoProduto in (1001, 1003)",
				new Object[] { "alterado aqui" });
		NumeradoraDao numeradoraDao = new NumeradoraDao(db, null);
		NumeradoraDto produto = numeradoraDao.obterNumeradoraByNomeTabela("produto");
		// Moving the produto counter back to 2 asks the server only for products whose numerador
		// is above 2. Afterwards 1003 gets its server description back, 1001 keeps "alterado
		// aqui", and the counter returns to 4.
		produto.setNumeroLocal(2);
		numeradoraDao.gravarNumeradora(produto);

		ObterDadosActivity tela = Apoio.importar(R.id.btnExecutarObterDados);

		assertEquals(VERDE, cor(tela, R.id.txtObterDadosLog));
		ProdutoDao produtoDao = new ProdutoDao(db, null);
		assertEquals("alterado aqui", produtoDao.obterProdutoByCodigo(1001).getDescricaoProduto());
		assertEquals("Oleo de Soja 900ml", produtoDao.obterProdutoByCodigo(1003).getDescricaoProduto());
		assertEquals(4, numeradora("produto"));
		// Still 3 clients after a second import, so the records that came back again did not add
		// rows.
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "cliente"));
		// The execute button is enabled again once the import ends.
		assertTrue(tela.findViewById(R.id.btnExecutarObterDados).isEnabled());
	}

	@Test
	public void senhaErradaDeixaLogVermelhoComErroDoServidor() {
		// Seller 1 with password 4321, which the server rejects.
		Apoio.configurar("1", "VENDEDOR1", "4321");

		ObterDadosActivity tela = Apoio.importar();

		assertEquals(VERMELHO, cor(tela, R.id.txtObterDadosLog));
		assertTrue(Apoio.texto(tela, R.id.txtObterDadosLog)
				.contains("Erro importar Cliente: Acesso negado: ERRO usuario ou senha invalidos"));
		// The failed login stops the client step, so no client rows are written.
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "cliente"));
	}

	@Test
	public void importacaoConfirmaOsPedidosQueOServidorRecebeu() {
		Apoio.configurar();
		Apoio.importar();
		// fazerPedido creates an order for client 101 with 2 units of 1001 and returns its number;
		// the send screen then sends it to the server.
		String recebido = fazerPedido("101", "1001", "2");
		Apoio.enviar(R.id.btnExecutarEnviarDados);
		// transmitted, as far as the device knows, but never received by the stand-in
		String perdido = fazerPedido("103", "1003", "12");
		// This order is marked as transmitted only on the device, so the server never receives it.
		new PedidoDao(db, null).marcarPedidoTransferido(perdido);

		ObterDadosActivity tela = Apoio.importar();

		// After the import, the order the server received moves to "C", the lost one stays "T",
		// and the log names the lost order and its client 103.
		assertEquals("C", situacao(recebido));
		assertEquals("T", situacao(perdido));
		assertTrue(Apoio.texto(tela, R.id.txtObterDadosLog).contains("Pedido " + perdido + " do cliente 103-"));
		// the confirmed list, from the start screen's menu
		ListView lista = Apoio.abrirDoInicio(R.id.action_ConsultarPedidosConfirmados, ListarPedidosConfirmadosActivity.class)
				.findViewById(R.id.lstViewPedido);
		// Only the order the server received appears in the confirmed list.
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals(recebido, ((PedidoDto) lista.getAdapter().getItem(0)).getNumeroPedido());
	}

	/**
	 * Returns numeroLocal, the value kept in the counter row for the given table.
	 */
	private int numeradora(String tabela) {
		return new NumeradoraDao(db, null).obterNumeradoraByNomeTabela(tabela).getNumeroLocal();
	}
}
