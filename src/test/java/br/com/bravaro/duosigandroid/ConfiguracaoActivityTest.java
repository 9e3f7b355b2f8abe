/*
 * Drives the configuration screen under Robolectric and checks its effects by querying the SQLite
 * database directly. Creating the database seeds the tables, one seller row and seven counter
 * rows. Saving writes the typed fields so a newly built screen shows them, deleting asks first and
 * removes the file, and saving also adjusts counters and refills blank addresses. Each reopening
 * builds a new activity through abrir, so the checks read what was stored rather than the old
 * views. contar opens and closes its own connection per query, so it can run between screen
 * actions.
 */
package br.com.bravaro.duosigandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import br.com.bravaro.duosigandroid.dao.NumeradoraDao;

/**
 * Configure the seller, server and e-mail (ConfiguracaoActivity): create the database, save the
 * fields, show them again, delete the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracaoActivityTest {

	/**
	 * Walks the first-use path: saving stays disabled until the database exists, and the typed
	 * values must then reappear in a second, newly built activity.
	 */
	@Test
	public void criarBancoEGravarMostramConfiguracaoAoReabrir() {
		ConfiguracaoActivity tela = abrir();
		// No database yet: nothing to save.
		assertFalse(tela.findViewById(R.id.btnGravarConfiguracao).isEnabled());

		// Creating the database is what enables Gravar; the toast text is matched exactly.
		tela.findViewById(R.id.btnCriarBancoDados).performClick();
		assertTrue(ShadowToast.showedToast("Banco cadastrado com sucesso"));
		assertTrue(tela.findViewById(R.id.btnGravarConfiguracao).isEnabled());
		// Counts sqlite_master rows whose name is in the 14-name list, so 14 means every listed
		// table exists; one missing table would give 13.
		assertEquals(14, contar("select name from sqlite_master where type = 'table' and name in ('vendedor',"
				+ " 'cliente', 'condicaoPagamento', 'motivoNaoVenda', 'pedido', 'precoAtacado', 'produto',"
				+ " 'produtoPedido', 'produtoTroca', 'produtoTabelaPreco', 'tabelaPreco', 'financeiro',"
				+ " 'mensagem', 'numeradora')"));
		// The new seller row already carries this connection path, the same value the
		// blank-address test expects to come back.
		assertEquals(1, contar("select _id from vendedor where urlConexao = 'cgi-bin/WebServerAndroid.exe'"));
		// Seven counter rows exist right after creation; the counter test below checks that saving
		// keeps exactly this count.
		assertEquals(7, contar("select _id from numeradora"));

		// All fields are filled before the single Gravar click, which reads them together.
		Apoio.digitar(tela, R.id.edtCodigoVendedor, "7");
		Apoio.digitar(tela, R.id.edtCodigoVendedores, "7,8");
		Apoio.digitar(tela, R.id.edtUsuario, "VENDEDOR7");
		Apoio.digitar(tela, R.id.edtSenha, "777");
		Apoio.digitar(tela, R.id.edtIpLocal, "127.0.0.1:8091");
		Apoio.digitar(tela, R.id.edtContaEmailEnvio, "vendedor7@vendas.test");
		Apoio.digitar(tela, R.id.edtSmtp, "127.0.0.1");
		Apoio.digitar(tela, R.id.edtPorta, "3465");
		((CheckBox) tela.findViewById(R.id.chkBxSsl)).setChecked(true);
		tela.findViewById(R.id.btnGravarConfiguracao).performClick();
		assertEquals("Configuração cadastrada com sucesso", ShadowToast.getTextOfLatestToast());

		// A new activity reads from the database, so these checks fail if Gravar only kept the
		// values in the views.
		ConfiguracaoActivity reaberta = abrir();
		assertEquals("7", Apoio.texto(reaberta, R.id.edtCodigoVendedor));
		assertEquals("7,8", Apoio.texto(reaberta, R.id.edtCodigoVendedores));
		assertEquals("VENDEDOR7", Apoio.texto(reaberta, R.id.edtUsuario));
		assertEquals("777", Apoio.texto(reaberta, R.id.edtSenha));
		assertEquals("127.0.0.1:8091", Apoio.texto(reaberta, R.id.edtIpLocal));
		// The remote address was not typed in this test, yet the reopened screen shows this value,
		// which is also expected after blanking it below.
		assertEquals("servidor-remoto.example:8091", Apoio.texto(reaberta, R.id.edtIpRemoto));
		assertEquals("vendedor7@vendas.test", Apoio.texto(reaberta, R.id.edtContaEmailEnvio));
		assertEquals("127.0.0.1", Apoio.texto(reaberta, R.id.edtSmtp));
		assertEquals("3465", Apoio.texto(reaberta, R.id.edtPorta));
		assertTrue(((CheckBox) reaberta.findViewById(R.id.chkBxSsl)).isChecked());
		// Only SSL was checked, so TLS must stay off.
		assertFalse(((CheckBox) reaberta.findViewById(R.id.chkBxTls)).isChecked());
		// Saving updates the single seller row instead of inserting another.
		assertEquals(1, contar("select _id from vendedor"));
	}

	/**
	 * Deletion needs confirmation: cancelling the dialog keeps the file, and only the dialog
	 * button pressed second removes it.
	 */
	@Test
	public void apagarBancoSoDepoisDoOk() {
		ConfiguracaoActivity tela = Apoio.configurar();

		tela.findViewById(R.id.btnApagarBanco).performClick();
		// The prompt is compared exactly, trailing space included.
		assertEquals("Confirma a exclusão do Banco de Dados ", Apoio.mensagem());
		// cancel() dismisses without pressing any button, so the database file must still exist.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertTrue(arquivoBanco().exists());

		tela.findViewById(R.id.btnApagarBanco).performClick();
		// BUTTON_NEGATIVE is the button that deletes here, as the next assertion shows.
		Apoio.clicarBotao(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(arquivoBanco().exists());
		// With the file gone the screen disables Gravar again, as before creation.
		assertFalse(tela.findViewById(R.id.btnGravarConfiguracao).isEnabled());

		// Reopened, the screen has nothing to show and keeps saving disabled.
		ConfiguracaoActivity reaberta = abrir();
		// An empty code field shows that no seller row is read once the database is deleted.
		assertEquals("", Apoio.texto(reaberta, R.id.edtCodigoVendedor));
		assertFalse(reaberta.findViewById(R.id.btnGravarConfiguracao).isEnabled());
	}

	/**
	 * Saving keeps the cliente counter at 5, while imagem at 9 and produto at -3 both come back as
	 * 0.
	 */
	@Test
	public void gravarMantemNumeradorasEZeraAsDeImagemENegativas() {
		Apoio.configurar();
		SQLiteDatabase db = Apoio.banco();
		// Values are written straight to the table and the connection is closed before the screen
		// opens, so the screen sees them.
		db.execSQL("update numeradora set numeroLocal = 5 where nomeTabela = 'cliente'");
		db.execSQL("update numeradora set numeroLocal = 9 where nomeTabela = 'imagem'");
		db.execSQL("update numeradora set numeroLocal = -3 where nomeTabela = 'produto'");
		db.close();

		// A newly built screen is saved without typing anything, so only the counter handling is
		// exercised.
		abrir().findViewById(R.id.btnGravarConfiguracao).performClick();

		db = Apoio.banco();
		// Reads the counters back through the app's DAO on a new connection opened after the save.
		NumeradoraDao numeradoraDao = new NumeradoraDao(db, RuntimeEnvironment.getApplication());
		assertEquals(5, numeradoraDao.obterNumeradoraByNomeTabela("cliente").getNumeroLocal().intValue());
		assertEquals(0, numeradoraDao.obterNumeradoraByNomeTabela("imagem").getNumeroLocal().intValue());
		assertEquals(0, numeradoraDao.obterNumeradoraByNomeTabela("produto").getNumeroLocal().intValue());
		db.close();
		// Saving must rewrite the counters in place, leaving exactly seven rows.
		assertEquals(7, contar("select _id from numeradora"));
	}

	/**
	 * Blank addresses fall back to their defaults on save, and a Gmail sender fills the SMTP
	 * settings on focus.
	 */
	@Test
	public void enderecosVaziosVoltamAoPadraoEContaGmailPreencheSmtp() {
		ConfiguracaoActivity tela = Apoio.configurar();
		// All three address fields are blanked before saving, so each value shown afterwards comes
		// from the screen's defaults.
		Apoio.digitar(tela, R.id.edtURLConexao, "");
		Apoio.digitar(tela, R.id.edtIpLocal, "");
		Apoio.digitar(tela, R.id.edtIpRemoto, "");
		tela.findViewById(R.id.btnGravarConfiguracao).performClick();

		ConfiguracaoActivity reaberta = abrir();
		assertEquals("cgi-bin/WebServerAndroid.exe", Apoio.texto(reaberta, R.id.edtURLConexao));
		assertEquals("203.0.113.10:8091", Apoio.texto(reaberta, R.id.edtIpLocal));
		assertEquals("servidor-remoto.example:8091", Apoio.texto(reaberta, R.id.edtIpRemoto));

		// Entering the SMTP field with a Gmail sender fills only the empty fields and checks SSL and TLS.
		Apoio.digitar(reaberta, R.id.edtContaEmailEnvio, "vendedor@gmail.com");
		Apoio.digitar(reaberta, R.id.edtSmtp, "");
		// The port is given a value first and must still read 587 after the fill.
		Apoio.digitar(reaberta, R.id.edtPorta, "587");
		Apoio.digitar(reaberta, R.id.edtUsuarioEmail, "");
		// The fill happens on focus, so requestFocus returning true is asserted before the fields
		// are read.
		assertTrue(reaberta.findViewById(R.id.edtSmtp).requestFocus());
		assertEquals("smtp.gmail.com", Apoio.texto(reaberta, R.id.edtSmtp));
		assertEquals("587", Apoio.texto(reaberta, R.id.edtPorta));
		// The blank e-mail user takes the sender address.
		assertEquals("vendedor@gmail.com", Apoio.texto(reaberta, R.id.edtUsuarioEmail));
		assertTrue(((CheckBox) reaberta.findViewById(R.id.chkBxSsl)).isChecked());
		assertTrue(((CheckBox) reaberta.findViewById(R.id.chkBxTls)).isChecked());
	}

	/**
	 * setup() runs create, start and resume on a new activity, so the screen loads whatever the
	 * database holds at that moment.
	 */
	private ConfiguracaoActivity abrir() {
		return Robolectric.buildActivity(ConfiguracaoActivity.class).setup().get();
	}

	/**
	 * Builds only the path of the database file; getDatabasePath does not create it, so exists()
	 * reports whether the file is there.
	 */
	private File arquivoBanco() {
		return RuntimeEnvironment.getApplication().getDatabasePath("DuoSigAndroid.db");
	}

	/**
	 * Returns the row count of any query, e.g. 14 for the sqlite_master query above when all
	 * tables exist, and closes both cursor and connection before returning.
	 */
	private int contar(String sql) {
		SQLiteDatabase db = Apoio.banco();
		Cursor cursor = db.rawQuery(sql, null);
		int linhas = cursor.getCount();
		cursor.close();
		db.close();
		return linhas;
	}
}
