/*
 * Lets the user look up clients in the local cliente table and open the financial screen of one of
 * them. Every change in the search field reruns listarClientes, which picks a filter from the
 * text, runs the query and puts a new SimpleCursorAdapter into the list. An empty text lists every
 * client. Tapping a row passes its client code and this screen's name to ListarFinanceiroActivity
 * and finishes this screen, while back returns to InicioActivity.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

public class PesquisarFinanceiroClienteActivity extends Activity{
	
	private  SQLiteDatabase db;
	private ListView lstViewCliente;
	private EditText edtMsg;
	private EditText edtNomeClientePesquisar;
	private Toast toast;
	private Button btnConfiguracao;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesquisar_financeiro);
        setTitle("Consultar Financeiro Cliente ");
        nomearObjetos();
        listarClientes("");
	}
	
	 /**
	 * @category Listar dados dos clientes na base local para abrir tela financeiros
	 */
	 private void listarClientes(String nomeCliente)
	 {		 
		 //Obter dados da tabela de origem SQLIte para carregar tabela no dispositivo od usuário
 		String sql;
 		String[] args = null;
 		String[] from;
 		int[] to;
		
		 try 
		 {			 
			// The _id column is selected because cursor adapters require it. Address and phone
			// parts are joined into enderecoCliente and telefone, the names used in from below,
			// and position 1 holds codigoCliente, which the click handler reads.
			sql = "select _id, codigoCliente, cnpjcpf, nomeCliente,  razaoSocial, " +
			 		  "endereco || ' ' || numero || ' ' || bairro || ' ' || cidade || ' ' || uf enderecoCliente, "  +
			 		  "telefone001 || ' ' || telefone002 telefone"   +
			 		  " from cliente";
			
			if (!nomeCliente.isEmpty())
			{
				// The text picks the filter. A number of up to six characters, when
				// Funcoes.isNumero accepts it, matches codigoCliente exactly, as with "1234". A
				// longer text that is numeric once dots, slashes and dashes are removed becomes a
				// cnpjcpf prefix, so "12.345.678" becomes like '12.345.678%'. Anything else is
				// matched as a substring of razaoSocial or nomeCliente, so "silva" becomes
				// '%silva%'. Values are bound through ? placeholders.
				if ((Funcoes.isNumero(nomeCliente)) && (nomeCliente.length() <= 6))
				{
					sql += " where codigoCliente = ?";
					args = new String[]{nomeCliente};
				}	
				else if ((Funcoes.isNumero(nomeCliente.replace(".", "").replace("/", "").replace("-", ""))) && (nomeCliente.length() > 6))
				{
					sql += " where cnpjcpf like ?";
					args = new String[]{nomeCliente + "%"};
				}	
				else
				{
					sql += " where (razaoSocial like ?"    +
						   " or nomeCliente like ?)";
					args = new String[]{"%" + nomeCliente + "%", "%" + nomeCliente + "%"};
				}
			}

			// Opens the database file named DatabaseHelper.BANCO_DADOS in private mode.
			db = openOrCreateDatabase(DatabaseHelper.BANCO_DADOS, MODE_PRIVATE, null);
									 					 			 
			from = new String[]{"codigoCliente", "cnpjcpf", "nomeCliente", "razaoSocial", "enderecoCliente", "telefone" };
			to   = new int[]{R.id.txtCodigoClienteLista, R.id.txtCnpjCpfClienteLista, R.id.txtNomeClienteLista, R.id.txtRazaoSocialLista, R.id.txtEnderecoClienteLista, R.id.txtTelefoneClienteLista};
	 			 
			try
			{
	            final Cursor cursor = db.rawQuery(sql, args);

				SimpleCursorAdapter ad = new SimpleCursorAdapter( getBaseContext(), R.layout.modelo_lista_cliente, cursor,from,to,0);

				lstViewCliente =  (ListView) findViewById(R.id.lstViewCliente);				
				// The previous search's cursor is closed before its adapter is replaced.
				if (lstViewCliente.getAdapter() != null)
					((SimpleCursorAdapter) lstViewCliente.getAdapter()).getCursor().close();
				lstViewCliente.setAdapter(ad);	
							
				//Após selecionar registro exibir tela financeiro do cliente
				lstViewCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() 

				{
					public void onItemClick(AdapterView ad, View v, int position, long id)
					{
						// The adapter's item is the cursor moved to the tapped row, so column 1 is
						// that client's codigoCliente.
						SQLiteCursor c = (SQLiteCursor) ad.getAdapter().getItem(position);
						//Obter código do cliente
						String s = c.getString(1).toString();
						apresentarTelaCliente(s);
					}
				});			
			}
			catch (Exception ex)
			{
				// A failing query or adapter step shows the exception text, and the database is
				// still closed below.
				Toast.makeText(getBaseContext(), ex.toString() , Toast.LENGTH_LONG).show();
			}

			try 
			{
				db.close();
			} 
			catch (Exception e) 
			{
				Toast.makeText(getBaseContext(), e.toString() , Toast.LENGTH_LONG).show();
				return;
			}

		} 
		catch (Exception e) 
		{
			Toast.makeText(getBaseContext(), e.toString() , Toast.LENGTH_LONG).show();
			return;
		}	 		
	 } 
	 
		/**
		 * @category Apresentar tela financeiro do cliente.
		 * @param codigoCliente 
		 */
		protected void apresentarTelaCliente(String codigoCliente) 
		{
			Bundle params = new Bundle();
			params.putString("codigoCliente", 	codigoCliente);
			params.putString("activity", 		"PesquisarFinanceiroClienteActivity");
			
			Intent intent = new Intent(this, ListarFinanceiroActivity.class);	                 
			intent.putExtras(params);
			
			startActivity(intent);         
	        
			this.finish();
	}   	
	 
	private void nomearObjetos()
	{
		/**
		 * Nomear Objetos
		 */
		edtNomeClientePesquisar = (EditText) findViewById(R.id.edtNomeClientePesquisar);
		// onTextChanged fires on every keystroke and deletion, so the list follows the text as it
		// is typed; the other two callbacks do nothing.
		edtNomeClientePesquisar.addTextChangedListener(new TextWatcher()
			{
		    	public void afterTextChanged(Editable s)
		    	{
		    	
		    	}

		    	public void beforeTextChanged(CharSequence s, int start, int count,
		    	int after)
		    	{

		    	}

		    	public void onTextChanged(CharSequence s, int start, int before,
		    	int count)
		    	{	    				    		
		    						    		
					listarClientes(edtNomeClientePesquisar.getText().toString());
		    	}
			});	
	}
	
	@Override
	public void onBackPressed()
	{		
		voltarTela();
	}
	
	
	/**
	 * @category Voltar a tela inicial
	 */
	private void voltarTela()
	{
		Intent intent = new Intent(this, InicioActivity.class);
	    startActivity(intent);            
		this.finish();
	}	
}
