/*
 * Records why no sale was made to the client held in DatabaseHelper.cliente. The screen shows that
 * client's code and name. The save button takes the label of the checked radio button in the
 * options group as the reason, stores it with today's date through MotivoNaoVendaDao and reports
 * the outcome in a toast. Both the back key and the return button open DadosClienteActivity and
 * finish this screen.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.MotivoNaoVendaDao;
import br.com.bravaro.duosigandroid.dto.MotivoNaoVendaDto;

import java.util.Date;

public class CadastrarMotivoNaoVendaActivity extends Activity 
{
	private SQLiteDatabase db;
	
     @Override
    protected void onCreate(Bundle savedInstanceState) 
     {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_motivo_nao_venda);
       
       mostrarDados();
    }
     
     public void onBackPressed()
     {
    	 voltarTela();
     }
     
     /**
      * The client code is passed as a string extra under the key codigoCliente.
      */
     private void voltarTela()
     {
    	 Intent it = new Intent(this,DadosClienteActivity.class);
         Bundle params = new Bundle();
         params.putString("codigoCliente", DatabaseHelper.cliente.getCodigo().toString());
         it.putExtras(params);
         
         startActivity(it);        
         finish(); 
     }
     
     private void mostrarDados()
     {
    	EditText edt =  (EditText)findViewById(R.id.edtMotivoNaoVendaNomeCliente);
    	edt.setText(DatabaseHelper.cliente.getCodigo().toString() + " - " + DatabaseHelper.cliente.getNome());
     }
     
     public void voltarTelaDadosCliente(View view)   
     {
    	 voltarTela();
     }
     
     public void executarBotaoGravarNaoVenda(View view)   
     {
    	 RadioGroup rdGrp = (RadioGroup) findViewById(R.id.rgopcoes);
			
			int id = rdGrp.getCheckedRadioButtonId();
	        
	        View radioButton = findViewById(id);
	        rdGrp.indexOfChild(radioButton);
	        
	        RadioButton rb = (RadioButton) findViewById(id);

	        SQLiteDatabase db = DatabaseHelper.obterBancoDados(this);
			MotivoNaoVendaDao motivoNaoVendaDao = new MotivoNaoVendaDao(db,this);  
			MotivoNaoVendaDto motivoNaoVendaDto = new MotivoNaoVendaDto();
			
			// The object returned by the lookup for today's date and this client is the one saved,
			// after its client, date and reason are overwritten with the current values.
			motivoNaoVendaDto = motivoNaoVendaDao.obterMotivoNaoVenda(new Date(), DatabaseHelper.cliente.getCodigo());
			
			motivoNaoVendaDto.setCodigoCliente(DatabaseHelper.cliente.getCodigo());
			motivoNaoVendaDto.setDataNaoVenda(new Date());
			motivoNaoVendaDto.setMotivo(rb.getText().toString());
			
			// After a save, successful or not, the screen stays open; a failure shows the
			// exception text in a long toast.
			try
			{
				motivoNaoVendaDao.gravarPedido(motivoNaoVendaDto);
                Toast.makeText(getBaseContext(), "Não venda cadastrada com sucesso", Toast.LENGTH_LONG).show();
			}
			catch(Exception ex)
			{
                Toast.makeText(getBaseContext(), ex.toString(), Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}


     }  

}
