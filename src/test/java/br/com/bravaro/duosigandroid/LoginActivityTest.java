package br.com.bravaro.duosigandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Log in (LoginActivity.executarBtnLogin): the built-in user while no seller is configured, then
 * the configured seller's usuario/senha reach the home screen, anything else is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void vendedorConfiguradoEntraUsuarioPadraoESenhaErradaNao() {
		// The screen comes filled with the built-in user, which opens the app until a seller is configured.
		assertEquals(InicioActivity.class.getName(), entrar(null, null).getComponent().getClassName());
		Apoio.configurar();
		assertNull(entrar(null, null));
		assertNull(entrar("", "qualquer"));

		// The configured seller; what is typed is upper-cased before the comparison.
		Intent inicio = entrar("vendedor1", "1234");
		assertEquals(InicioActivity.class.getName(), inicio.getComponent().getClassName());
		Robolectric.buildActivity(InicioActivity.class, inicio).setup();

		assertNull(entrar("VENDEDOR1", "4321"));
		assertEquals("Usuário ou senha inválida", mensagem());
	}

	@Test
	public void usuarioEmBrancoEntraSemBancoOutroUsuarioRecusado() {
		// No configuration yet: the seller lookup fails and the access is denied, with no crash.
		assertNull(entrar("VENDEDOR1", "1234"));
		assertEquals("Usuário ou senha inválida", mensagem());

		// A blank user always takes the built-in credentials, whatever the password.
		assertEquals(InicioActivity.class.getName(), entrar("", "qualquer").getComponent().getClassName());
	}

	/**
	 * Types the user and password (null keeps what the screen shows) and presses the button; gives the
	 * screen started, or null when the login screen stays open.
	 */
	private Intent entrar(String usuario, String senha) {
		LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (usuario != null) {
			Apoio.digitar(tela, R.id.edtLogin, usuario);
			Apoio.digitar(tela, R.id.edtSenha, senha);
		}
		tela.findViewById(R.id.btnLogin).performClick();
		Intent proxima = shadowOf(tela).getNextStartedActivity();
		assertEquals(proxima != null, tela.isFinishing());
		return proxima;
	}

	/** The message of the dialog still shown. */
	private String mensagem() {
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return Apoio.mensagem();
	}
}
