package br.com.bravaro.duosigandroid;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;

/**
 * Test support: sets the app up through its own screens, pointed at the stand-ins of stubs/
 * (bash stubs/iniciar.sh), and waits for its background work.
 */
public class Apoio {

	static final String ERP = "127.0.0.1:8091";

	/**
	 * Configuration screen: "criar banco", then the seller of stubs/erp-dados.json on the ERP
	 * stand-in and the mail stand-in, saved with Gravar.
	 */
	static ConfiguracaoActivity configurar(String codigoVendedor, String usuario, String senha) {
		DatabaseHelper.pedido = null;
		DatabaseHelper.cliente = null;
		DatabaseHelper.observacao = "";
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

	/** Import screen: the "local" button, waiting for the end of the import. */
	static ObterDadosActivity importar() {
		ObterDadosActivity tela = Robolectric.buildActivity(ObterDadosActivity.class).setup().get();
		tela.findViewById(R.id.btnExecutarObterDadosLocal).performClick();
		esperar(() -> texto(tela, R.id.edtRetornoHttp).startsWith("Fim"));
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
}
