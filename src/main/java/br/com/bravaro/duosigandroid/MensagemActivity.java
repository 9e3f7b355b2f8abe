/*
 * Shows one message's sender, subject and body, looked up by the "id" extra. mostrarDados reads
 * the id and hands it to obterDadosTela. That method opens the database, fetches the message
 * through MensagemDao, fills three TextViews and closes the handle. Back, by key or button,
 * returns to ListarMensagemActivity.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.MensagemDao;
import br.com.bravaro.duosigandroid.dto.MensagemDto;

public class MensagemActivity extends Activity
{
	private String id = "";
	private SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensagem);
		mostrarDados();
	}		
	
	@Override
	public void onBackPressed() 
	{
		voltarTela();
	}
	
	private void mostrarDados()
	{
		Intent intent = getIntent();			
		Bundle params = intent.getExtras();
		// This local hides the field of the same name. Only the local value reaches
		// obterDadosTela, and the field keeps "".
		String id = "";
		if(params != null)	
		{				
			id = params.getString("id");		
		}
		obterDadosTela(id);	
	}
	
	public void executarVoltarTelaPrincipalFromConfiguracao(View view)
	{
		voltarTela();
	}
	
	private void voltarTela()
	{
		Intent intent = new Intent(this, ListarMensagemActivity.class);	
		startActivity(intent);		
		finish();
	}	
	
	public void obterDadosTela(String id)
	{
		db = DatabaseHelper.obterBancoDados(getApplicationContext());
		MensagemDao mensagemDao = new MensagemDao(db, this);
		MensagemDto mensagemDto = new MensagemDto();
		// Integer.parseInt throws NumberFormatException when id is null, empty or not numeric, for
		// example when the activity starts with no extras.
		mensagemDto = mensagemDao.obterMensagemById(Integer.parseInt(id));

		TextView txt = (TextView)findViewById(R.id.txtMensagemDe);
		txt.setText(mensagemDto.getUsuarioOrigem());		

		TextView txt1 = (TextView)findViewById(R.id.txtMensagemAssunto);
		txt1.setText(mensagemDto.getAssunto());
		
		TextView txt2 = (TextView)findViewById(R.id.txtMensagemMensagem);
		txt2.setText(mensagemDto.getDescricaoMensagem());
		db.close();
	}	
}
