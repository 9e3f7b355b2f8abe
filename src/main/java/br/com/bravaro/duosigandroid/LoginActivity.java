/*
 * Login screen that checks the typed user and password against the seller record in the local
 * database. A provisional credential is accepted only while no seller user is configured.
 * nomearObjetos binds the fields and prefills them. executarBtnLogin works out ok from the
 * provisional check and then from the configured seller, and either opens InicioActivity or shows
 * an error dialog.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.VendedorDto;
import br.com.bravaro.duosigandroid.utilitarios.ModalDialog;

public class LoginActivity extends Activity
{
	private EditText edtLogin;
	private EditText edtSenha;
	private Button btnLogin;
	private SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		final TextView txt = (TextView)findViewById(R.id.txtVersaoLogin);
		txt.setText("Versão 1.70 - Fevereiro/2017");
		setTitle("                                                                   ");
		nomearObjetos();
    }
	
	public void nomearObjetos()
	{
		btnLogin = (Button) findViewById(R.id.btnLogin);
		edtLogin = (EditText) findViewById(R.id.edtLogin);
		edtLogin.setText("DUOSIG");
		edtSenha = (EditText) findViewById(R.id.edtSenha);
		edtSenha.setText("SENHA_PADRAO");
	}
	
	public void executarBtnLogin(View view)
	{
		String usuario; 
		String senha; 
		Boolean ok = false;
		// Both inputs are uppercased, so typing case does not matter. The stored user and password
		// are compared with equals at 409, so they only match if they are stored in uppercase.
		usuario = edtLogin.getText().toString().toUpperCase();
		senha = edtSenha.getText().toString().toUpperCase();
		
		// Senha Provisória: valid only while no seller user is configured
		
		if (usuario.isEmpty())
		{
			// An empty user name switches to the provisional pair, so an empty login succeeds when
			// no seller user is configured.
			usuario = "DUOSIG";
			senha = "SENHA_PADRAO";
		}
			
		// contains matches substrings, so a user typed as "XDUOSIGX" also passes this check.
		if(usuario.contains("DUOSIG") && senha.contains("SENHA_PADRAO"))
			ok = true;
		try
		{
			db = DatabaseHelper.obterBancoDados(LoginActivity.this);
			VendedorDao vendedorDao = new VendedorDao(db, this);
			VendedorDto vendedorDto = new VendedorDto();
			vendedorDto = vendedorDao.obterVendedorConfiguracao();
			// Once a seller user is configured, only that user and password open the app.
			if(!vendedorDto.getUsuario().isEmpty())
			{
				ok = false;
			}
			// Example: with seller "VEND1"/"123" configured, typing "vend1" and "123" becomes
			// "VEND1"/"123" after uppercasing, so ok is true.
			if(usuario.equals(vendedorDto.getUsuario()) && senha.equals(vendedorDto.getSenha()))
			{
				ok = true;
			}
			db.close();
		}
		catch(Exception e)
		{
			// No seller table yet (before "Criar Banco"): only the provisional password opens the
			// app, anything else is denied.
		}
		
		// ok holds the provisional result only if reading the seller failed. Otherwise the
		// configured user decides.
		if(ok)
		{
			Intent intent = new Intent(this, InicioActivity.class);	
			startActivity(intent);		
			finish();
		}
		else
		{
			new ModalDialog().showAlertDialog(LoginActivity.this, "Usuário ou senha inválida");
		}		
	}
}
