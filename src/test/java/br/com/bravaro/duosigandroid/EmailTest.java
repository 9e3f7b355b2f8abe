/*
 * Finishes or sends orders through the app, then polls an IMAP mailbox until a matching message
 * arrives, and checks its HTML body, recipients and attachments. esperarEmail wraps email in
 * Apoio.esperar with a short sleep per try. email connects, searches INBOX by subject and returns
 * a copy of the first message whose decoded text contains the order number, and conteudo flattens
 * multipart content into one string. campo reads one column of the pedido row, so tests can wait
 * for stsPedidoEmail to change instead of reading it once.
 */
package br.com.bravaro.duosigandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.mail.AuthenticationFailedException;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;
import javax.mail.search.SubjectTerm;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;

/**
 * The e-mail jobs against the mail stand-in of stubs/ (SMTPS 3465), each mail read back over IMAP
 * (3143) and told apart from the other tests' mail by its order number.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {

	/**
	 * One finalization sends the same HTML twice, to the client's address and to the office
	 * mailbox; the order stays A and stsPedidoEmail becomes S.
	 */
	@Test
	public void finalizarPedidoEnviaEmailAoClienteEAoDestinatario() throws Exception {
		Apoio.configurar();
		Apoio.importar();
		FinalizarPedidoActivity tela = Apoio.abrirFinalizarPedido("101", "1001", "2");
		String numero = DatabaseHelper.pedido.getNumeroPedido();
		assertEquals("compras@mercadoboavista.test", Apoio.texto(tela, R.id.edtFinalizarEmailCliente));
		Apoio.digitar(tela, R.id.edtFinalizarPedidoObservacao, "Entregar após as 14h");

		tela.findViewById(R.id.btnFinalizarPedido).performClick();

		// For the client's mailbox the address is also passed as the IMAP password, the second
		// argument of esperarEmail.
		String html = conteudo(esperarEmail("compras@mercadoboavista.test", "compras@mercadoboavista.test", "Pedido de Venda", numero));
		assertTrue(html, html.contains("<b>Distribuidora Boa Praca Ltda</b>"));
		assertTrue(html, html.contains("<td>101-Mercado Boa Vista</td>"));
		assertTrue(html, html.contains("<td align=\"left\">1-A Vista</td>"));
		// The observation was typed with accents but arrives without them, hence "apos" in the
		// expected text.
		assertTrue(html, html.contains("<td>Obs:</td><td>Entregar apos as 14h</td>"));
		// Product line: code, description, quantity 2, unit price 18.900, a zero column and total
		// 37.80 = 2 × 18.90.
		assertTrue(html, html.contains("<td>1001</td><td>Cafe Torrado e Moido 500g</td><td align=\"right\">2</td>"
				+ "<td align=\"right\">18.900</td><td align=\"right\">0</td><td align=\"right\">37.80</td>"));
		assertTrue(html, html.contains("Total do Pedido:</b></td><td><b>37.80</b>"));
		// The office copy must decode to exactly the same content as the client's.
		assertEquals(html, conteudo(esperarEmail("escritorio@vendas.test", "escritorio", "Pedido de Venda", numero)));
		// stsPedidoEmail only becomes S some time after the click returns, so it is polled.
		Apoio.esperar(() -> "S".equals(campo(numero, "stsPedidoEmail")));
		assertEquals("A", Apoio.situacao(numero));
	}

	/**
	 * A first mail goes out normally; then the port is pointed at a closed one, so the second
	 * order's mail fails, stsPedidoEmail becomes N and the screen still goes home.
	 */
	@Test
	public void finalizarComServidorDeEmailForaMarcaPedidoSemEmail() throws Exception {
		Apoio.configurar();
		Apoio.importar();
		FinalizarPedidoActivity tela = Apoio.abrirFinalizarPedido("101", "1001", "1");
		String enviado = DatabaseHelper.pedido.getNumeroPedido();
		tela.findViewById(R.id.btnFinalizarPedido).performClick();
		// Waiting for the first mail to finish keeps it from using the port changed below.
		Apoio.esperar(() -> "S".equals(campo(enviado, "stsPedidoEmail")));
		// the import brings the seller's porta from the ERP; the configuration screen then sets a
		// closed one, which the next mail uses
		ConfiguracaoActivity configuracao = Robolectric.buildActivity(ConfiguracaoActivity.class).setup().get();
		// portaFechada gives a port with nothing listening on it, so the mail connection is
		// refused.
		Apoio.digitar(configuracao, R.id.edtPorta, String.valueOf(portaFechada()));
		configuracao.findViewById(R.id.btnGravarConfiguracao).performClick();
		tela = Apoio.abrirFinalizarPedido("101", "1001", "2");
		String numero = DatabaseHelper.pedido.getNumeroPedido();

		tela.findViewById(R.id.btnFinalizarPedido).performClick();

		// A failed send sets N instead of S, while the order's situation is still A.
		Apoio.esperar(() -> "N".equals(campo(numero, "stsPedidoEmail")));
		assertEquals("A", Apoio.situacao(numero));
		Apoio.proximaTela(tela, InicioActivity.class);
	}

	/**
	 * Sends from the order list: the dialog opens the e-mail screen filled with the client's
	 * address; a bad address fails and keeps the screen open, a good one sends and returns to the
	 * list.
	 */
	@Test
	public void enviarPedidoEmailDaListaChegaAoEnderecoDigitado() throws Exception {
		Apoio.configurar();
		Apoio.importar();
		String numero = Apoio.fazerPedido("103", "1001", "1");
		ListarPedidoActivity lista = Robolectric.buildActivity(ListarPedidoActivity.class,
				new Intent().putExtra("codigoCliente", "").putExtra("activity", "InicioActivity")).setup().get();
		shadowOf((ListView) lista.findViewById(R.id.lstViewPedido)).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Enviar Pedido Email"
		EnviarEmailActivity tela = Apoio.abrir(lista, EnviarEmailActivity.class);
		assertEquals("armazem@central.test", Apoio.texto(tela, R.id.edtDestinatarioEmail));
		// an address without its domain: the failure is told and the screen stays for another try
		Apoio.digitar(tela, R.id.edtDestinatarioEmail, "armazem@");
		tela.findViewById(R.id.btnEnviarEmailCliente).performClick();
		// Waiting for the button to be enabled again marks the end of the failed attempt before
		// the toast is read.
		Apoio.esperar(() -> tela.findViewById(R.id.btnEnviarEmailCliente).isEnabled());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Não foi possível enviar o email "));
		assertFalse(tela.isFinishing());
		// Builds a mailbox specific to this order from the first eight characters of its number,
		// so mail from other tests cannot match; a number shorter than eight characters would
		// throw here.
		String endereco = "reenvio." + numero.substring(0, 8) + "@clientes.test";
		Apoio.digitar(tela, R.id.edtDestinatarioEmail, endereco);

		tela.findViewById(R.id.btnEnviarEmailCliente).performClick();

		String html = conteudo(esperarEmail(endereco, endereco, "Pedido de Venda", numero));
		assertTrue(html, html.contains("<td>Armazem Central</td></tr><tr><td>Armazem Central de Valinhos Ltda</td>"));
		assertTrue(html, html.contains("<td>1001</td><td>Cafe Torrado e Moido 500g</td>"));
		// The list screen is only started after the send succeeds, so the test waits for it before
		// reading the toast.
		Apoio.esperar(() -> shadowOf(tela).peekNextStartedActivity() != null);
		assertEquals("Email Enviado", ShadowToast.getTextOfLatestToast());
		Apoio.proximaTela(tela, ListarPedidoActivity.class);
	}

	/**
	 * The local send mails the office one summary that lists every order, plus one .txt attachment
	 * per order containing its JSON.
	 */
	@Test
	public void enviarDadosEnviaResumoComArquivoDeCadaPedido() throws Exception {
		Apoio.configurar();
		Apoio.importar();
		String primeiro = Apoio.fazerPedido("101", "1001", "2", "1003", "3");
		String segundo = Apoio.fazerPedido("103", "1003", "12");

		Apoio.enviar(R.id.btnExecutarEnviarDadosLocal);

		// The mail is matched by the first order's number; the summary also holds the second one,
		// checked below.
		MimeMessage email = esperarEmail("escritorio@vendas.test", "escritorio", "Remessa de dados do Tablet do Vendedor 1", primeiro);
		Multipart partes = (Multipart) email.getContent();
		Map<String, String> anexos = new HashMap<>();
		String html = "";
		// Parts without a file name form the body and the others are attachments keyed by file
		// name; if several body parts exist, only the last one's text is kept.
		for (int i = 0; i < partes.getCount(); i++) {
			Part parte = partes.getBodyPart(i);
			if (parte.getFileName() == null) {
				html = conteudo(parte);
			} else {
				anexos.put(parte.getFileName(), conteudo(parte));
			}
		}
		assertTrue(html, html.contains("<td>" + primeiro + "</td>"));
		// Totals here are printed as plain doubles, 37.8 rather than 37.80 as in the client mail.
		assertTrue(html, html.contains("<td>101</td><td>Mercado Boa Vista</td><td>37.8</td><td>22.47</td>"));
		assertTrue(html, html.contains("<td>" + segundo + "</td>"));
		assertTrue(html, html.contains("<td>103</td><td>Armazem Central</td><td>85.44</td><td>0.0</td>"));
		// Exactly two attachments, each named after its order number.
		assertEquals(Set.of(primeiro + ".txt", segundo + ".txt"), anexos.keySet());
		assertTrue(anexos.get(primeiro + ".txt").contains("\"numeroPedido\":\"" + primeiro + "\""));
		assertTrue(anexos.get(segundo + ".txt").contains("\"numeroPedido\":\"" + segundo + "\""));
	}

	/**
	 * Reads one column of the order row on a new connection, or null if no row matches; the column
	 * name is spliced into the SQL while the order number is bound as a parameter.
	 */
	private static String campo(String numeroPedido, String coluna) {
		SQLiteDatabase db = Apoio.banco();
		try (Cursor cursor = db.rawQuery("select " + coluna + " from pedido where numeroPedido = ?", new String[] { numeroPedido })) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			db.close();
		}
	}

	/**
	 * Binding port 0 makes the system pick a free port, and closing the socket right away leaves
	 * that port with no listener.
	 */
	private static int portaFechada() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Polls email until it returns a message; the one-element array carries the result out of the
	 * lambda, which cannot assign a local variable.
	 */
	private static MimeMessage esperarEmail(String endereco, String senha, String assunto, String numeroPedido) {
		MimeMessage[] achado = new MimeMessage[1];
		Apoio.esperar(() -> {
			try {
				Thread.sleep(200); // a few IMAP looks a second
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return (achado[0] = email(endereco, senha, assunto, numeroPedido)) != null;
		});
		return achado[0];
	}

	/** The message in the mailbox with the subject and the order number in its text, or null. */
	private static MimeMessage email(String endereco, String senha, String assunto, String numeroPedido) {
		try {
			// A new session and store on every call, so each try sees the mailbox as it is now.
			Store store = Session.getInstance(new Properties()).getStore("imap");
			try {
				store.connect("127.0.0.1", 3143, endereco, senha);
			} catch (AuthenticationFailedException e) {
				return null; // the stand-in creates the mailbox on the first delivery
			}
			try {
				// The search is by subject first and then by order number in the decoded text,
				// because several tests share the same subject.
				Folder caixa = store.getFolder("INBOX");
				caixa.open(Folder.READ_ONLY);
				for (Message mensagem : caixa.search(new SubjectTerm(assunto))) {
					// The copy constructor loads the message content into memory, so it can still
					// be read after the store is closed in finally.
					MimeMessage copia = new MimeMessage((MimeMessage) mensagem);
					if (conteudo(copia).contains(numeroPedido)) {
						return copia;
					}
				}
				return null;
			} finally {
				store.close();
			}
		} catch (Exception e) {
			// Other mail errors are rethrown unchecked so that the lambda passed to esperar can
			// throw them.
			throw new RuntimeException(e);
		}
	}

	/** The decoded text of a message or part, its parts' one after another. */
	private static String conteudo(Part parte) throws Exception {
		// Recurses into nested multiparts; a streamed body is read as UTF-8, and any other
		// content, such as a String, uses toString.
		Object conteudo = parte.getContent();
		if (conteudo instanceof Multipart) {
			Multipart partes = (Multipart) conteudo;
			StringBuilder texto = new StringBuilder();
			for (int i = 0; i < partes.getCount(); i++) {
				texto.append(conteudo(partes.getBodyPart(i)));
			}
			return texto.toString();
		}
		if (conteudo instanceof InputStream) {
			// readAllBytes consumes the stream, so the same stream cannot be read a second time.
			return new String(((InputStream) conteudo).readAllBytes(), StandardCharsets.UTF_8);
		}
		return conteudo.toString();
	}
}
