/*
 * Checks the message list and the message detail screens opened from the home button. Two messages
 * are written straight to the database through MensagemDao. The list is then read row by row, and
 * its second row is opened. Rows come in ascending date order, so the message saved second, dated
 * March, is first. Dates are given here as yyyy-MM-dd and shown as dd/MM/yyyy.
 */
package br.com.bravaro.duosigandroid;

import static br.com.bravaro.duosigandroid.Apoio.abrir;
import static br.com.bravaro.duosigandroid.Apoio.banco;
import static br.com.bravaro.duosigandroid.Apoio.texto;
import static br.com.bravaro.duosigandroid.Apoio.textoLinha;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

import br.com.bravaro.duosigandroid.dao.MensagemDao;
import br.com.bravaro.duosigandroid.dto.MensagemDto;

/**
 * Messages (ListarMensagemActivity, MensagemActivity) from the home screen's button. Nothing imports
 * messages, so they are stored through the app's MensagemDao.
 */
@RunWith(RobolectricTestRunner.class)
public class MensagemTest {

	@Test
	public void mensagensPorDataEUmaAbertaComRemetenteAssuntoETexto() throws Exception {
		Apoio.configurar();
		// Saved with the later date first, so the order below shows sorting by date, not by
		// insertion or number.
		gravarMensagem(7, "2024-05-10", "escritorio", "Reuniao de vendas", "Sexta as 8h na sede.");
		gravarMensagem(8, "2024-03-01", "gerencia", "Nova tabela", "Tabela 2 com 5% de desconto.");

		InicioActivity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		// Calls the home button's handler directly with a null view.
		inicio.executarBtnVerMensagem(null);
		ListarMensagemActivity lista = abrir(inicio, ListarMensagemActivity.class);
		ListView mensagens = lista.findViewById(R.id.lstViewMensagem);
		assertEquals(2, mensagens.getAdapter().getCount());
		assertEquals("gerencia", textoLinha(mensagens, 0, R.id.txtMensagemAdapterDe));
		assertEquals("Nova tabela", textoLinha(mensagens, 0, R.id.txtMensagemAdapterAssunto));
		assertEquals("01/03/2024", textoLinha(mensagens, 0, R.id.txtMensagemAdapterData));
		assertEquals("escritorio", textoLinha(mensagens, 1, R.id.txtMensagemAdapterDe));
		assertEquals("10/05/2024", textoLinha(mensagens, 1, R.id.txtMensagemAdapterData));

		// Row 1 is the May message from escritorio.
		shadowOf(mensagens).performItemClick(1);
		MensagemActivity mensagem = abrir(lista, MensagemActivity.class);
		assertEquals("escritorio", texto(mensagem, R.id.txtMensagemDe));
		assertEquals("Reuniao de vendas", texto(mensagem, R.id.txtMensagemAssunto));
		assertEquals("Sexta as 8h na sede.", texto(mensagem, R.id.txtMensagemMensagem));
		mensagem.onBackPressed();
		// Back from the detail returns to the list.
		abrir(mensagem, ListarMensagemActivity.class);
	}

	private void gravarMensagem(int numero, String data, String de, String assunto, String texto) throws Exception {
		MensagemDto mensagem = new MensagemDto();
		mensagem.setNumeroMensagem(numero);
		// Parsed as midnight of that day in the default time zone.
		mensagem.setData(new SimpleDateFormat("yyyy-MM-dd").parse(data));
		mensagem.setUsuarioOrigem(de);
		mensagem.setAssunto(assunto);
		mensagem.setDescricaoMensagem(texto);
		mensagem.setSituacao("N");
		SQLiteDatabase db = banco();
		// The DAO gets the application context, since no screen is open yet.
		new MensagemDao(db, RuntimeEnvironment.getApplication()).gravarMensagem(mensagem);
		db.close();
	}
}
