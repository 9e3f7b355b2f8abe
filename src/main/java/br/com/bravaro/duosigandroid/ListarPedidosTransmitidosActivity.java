/*
 * Lists the transmitted orders of one customer from the local SQLite database and offers actions
 * on each one. onCreate reads the customer code from the intent extras, then listarPedido opens
 * the database, fills the ListView through PedidoDao and PedidoAdapter, and wires the row click. A
 * tapped order is stored in the static DatabaseHelper.pedido, and the dialog choices read it to
 * open the email or product screens or to mark the order for retransmission. Going back opens
 * InicioActivity with the same customer code.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dto.PedidoDto;

import java.util.ArrayList;

public class ListarPedidosTransmitidosActivity extends Activity
{
	private ListView lstViewPedido;
	/**
	 * Filled by mostrarDados from the "codigoCliente" extra; it stays null when the intent has no
	 * extras and is then passed on as null to the DAO query and to InicioActivity.
	 */
	private String codigoCliente;
	private String activityChamadora;
	private SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_pedido);
		// mostrarDados must run before listarPedido, because the query uses the codigoCliente
		// field it fills.
		mostrarDados();
		listarPedido(codigoCliente);		
	}		
	
	@Override
	public void onBackPressed() 
	{
		voltarTela();
	}

	// The handle listarPedido opened stays open for the retransmit option until the screen goes.
	@Override
	protected void onDestroy()
	{
		db.close();
		super.onDestroy();
	}
	
	private void voltarTela()
	{
		Intent intent = new Intent(this, InicioActivity.class);	
		Bundle params = new Bundle();
		params.putString("codigoCliente", codigoCliente);
		intent.putExtras(params);	
		startActivity(intent);		
		// Finishing here keeps this list off the back stack, so InicioActivity becomes the screen
		// the user returns to.
		finish();
	}	
	
	/**
	 * Uses the db field opened by listarPedido, so it can only be called after that and before
	 * onDestroy closes the handle.
	 */
	private void abrirPedidoTransmitido(String numeroPedido)
	{
		PedidoDao pedDao = new PedidoDao(db, this);
		pedDao.marcarPedidoAberto(numeroPedido);		
	}
	
	private void mostrarDados()
	{
		Intent intent = getIntent();			
		Bundle params = intent.getExtras();
		if(params != null)	
		{				
			codigoCliente = params.getString("codigoCliente");
			activityChamadora = params.getString("activity");
		}	
	}

	public void voltarTelaDadosCliente(View view) 
	{
		voltarTela();
	}
	
	public void listarPedido(String codigoCliente)	
	{
    	// The handle is kept in the field rather than a local because the retransmit confirmation
    	// and onDestroy both use it later.
    	this.db = this.openOrCreateDatabase(DatabaseHelper.BANCO_DADOS, MODE_PRIVATE, null);
		PedidoDao pedidoDao = new PedidoDao(db, this);
    	ArrayList<PedidoDto> pedidos = new ArrayList<PedidoDto>();
    	pedidos = pedidoDao.obterListaPedidosTransmitidos(codigoCliente);
    	PedidoAdapter pedidoAdapter = new PedidoAdapter(getApplicationContext(), pedidos);    	
		lstViewPedido = (ListView) findViewById(R.id.lstViewPedido);
		lstViewPedido.setAdapter(pedidoAdapter);	
		
		lstViewPedido.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView ad, View v, int position, long id)
			{
				PedidoDto pedido = (PedidoDto) lstViewPedido.getAdapter().getItem(position);			
	
				// The selection is kept in a static field so the dialog callbacks below, and the
				// screens they open, read the same chosen order.
				DatabaseHelper.pedido = pedido;

				AlertDialog.Builder mensagem = new AlertDialog.Builder(ListarPedidosTransmitidosActivity.this);  
		        String[] lista = {"Enviar Pedido Email", "Ver Produtos", "Marcar p/ Retransmitir", "Sair"};	        
		        mensagem.setTitle("Escolha uma opção ");  
		  
		        mensagem.setItems(lista, new DialogInterface.OnClickListener() 
		        {  
		             public void onClick(DialogInterface dialog, int item) 
		             {  
		             	// The index is the position in lista: 0 email, 1 products, 2 retransmit.
		             	// Index 3 ("Sair") has no case, so choosing it just closes the dialog.
		             	switch(item)
	             		{	
		             		case 0: 
		             			Bundle params = new Bundle();
		             			// ListarProdutoPedidoActivity compares this exact string to decide
		             			// which screen to return to.
		             			params.putString("activity", "ListarPedidosTransmitidosActivity");
		        				Intent intent = new Intent(ListarPedidosTransmitidosActivity.this, EnviarEmailActivity.class);	
		        				
		        				// The customer's email goes along so the email screen has a
		        				// recipient for this order.
		        				params.putString("codigoCliente", DatabaseHelper.pedido.getCliente().getCodigo().toString());
		        				params.putString("emailCliente", DatabaseHelper.pedido.getCliente().getEmail().toString());
		        				params.putString("numeroPedido", DatabaseHelper.pedido.getNumeroPedido().toString());
		        				intent.putExtras(params);	
		        				startActivity(intent);		
		        				finish();
		             			break;
		             		
		             		case 1: 
		             			Bundle params3 = new Bundle();
		             			params3.putString("activity", "ListarPedidosTransmitidosActivity");
		        				Intent intent3 = new Intent(ListarPedidosTransmitidosActivity.this, ListarProdutoPedidoActivity.class);	
		        				
		        				params3.putString("codigoCliente", DatabaseHelper.pedido.getCliente().getCodigo().toString());
		        				params3.putString("numeroPedido", DatabaseHelper.pedido.getNumeroPedido().toString());
		        				intent3.putExtras(params3);	
		        				startActivity(intent3);		
		        				finish();
		             			break;	
		             		
		             		case 2: 
		             			new android.app.AlertDialog.Builder(ListarPedidosTransmitidosActivity.this)
		             		    .setTitle("Alteração")
		             		    .setMessage("Confirma a retransmissão desse Pedido ")
		             		    .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		             		    {
		             		        public void onClick(DialogInterface dialog, int which) 
		             		        { 
		             		        	abrirPedidoTransmitido(DatabaseHelper.pedido.getNumeroPedido().toString());
		             		        	Toast.makeText(ListarPedidosTransmitidosActivity.this, "Pedido alterado com sucesso", Toast.LENGTH_LONG).show();   
		             		        	// Finishing and then starting the same intent rebuilds the
		             		        	// list from the database with the original extras, such as
		             		        	// codigoCliente, so the change to this order shows at
		             		        	// once.
		             		        	ListarPedidosTransmitidosActivity.this.finish();
		             		        	ListarPedidosTransmitidosActivity.this.startActivity(getIntent());
		             		        }
		             		     })
		             		    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() 
		             		    {
		             		        @Override
		             		        public void onClick(DialogInterface dialog, int id) 
		             		        {
		             		        }
		             		    }).show();
		             			break;	            
	             		} 
		             }  
		        });
		        
		        mensagem.show(); 				
			}
		});	
	}			
}
