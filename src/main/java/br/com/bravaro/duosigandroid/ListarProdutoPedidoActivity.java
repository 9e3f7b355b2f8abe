/*
 * Shows the products of one order and returns to the screen that opened it. ObterActivity reads
 * the caller name and the order number from the extras. listarPedido then loads the items through
 * ProdutoPedidoDao into the ListView. A row tap or the back key calls voltarTela, which picks the
 * target activity from the caller name. It passes along the customer code from the static
 * DatabaseHelper.pedido and the chosen product code.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.ProdutoPedidoDao;
import br.com.bravaro.duosigandroid.dto.ProdutoPedidoDto;

import java.util.ArrayList;

public class ListarProdutoPedidoActivity extends Activity
{
	private ListView lstViewProdutoPedido;
	private String numeroPedido;
	private String activityOrigem;
	private SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_produto_pedido);
		ObterActivity();
		// ObterActivity runs first, so numeroPedido is already filled from the extras when the
		// query runs.
		listarPedido(numeroPedido);		
	}		
	
	@Override
	public void onBackPressed() 
	{
		// An empty product code tells the target screen that no product was picked.
		voltarTela("");
	}
	    	
	public void listarPedido(String numeroPedido)	
	{
		this.db = this.openOrCreateDatabase(DatabaseHelper.BANCO_DADOS, MODE_PRIVATE, null);		
		ProdutoPedidoDao produtoPedidoDao = new ProdutoPedidoDao(db, this);
    	ArrayList<ProdutoPedidoDto> produtosPedido = new ArrayList<ProdutoPedidoDto>();
    	produtosPedido = produtoPedidoDao.obterListaProdutoPedido(numeroPedido);
    	ProdutoPedidoAdapter produtoPedidoAdapter = new ProdutoPedidoAdapter(getApplicationContext(), produtosPedido);    	
		lstViewProdutoPedido = (ListView) findViewById(R.id.lstViewProdutoPedido);
		lstViewProdutoPedido.setAdapter(produtoPedidoAdapter);			
		
		lstViewProdutoPedido.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView ad, View v, int position, long id)
			{
				ProdutoPedidoDto produtoPedido = (ProdutoPedidoDto) lstViewProdutoPedido.getAdapter().getItem(position);					
				String codigoProduto = produtoPedido.getProduto().getCodigoProduto().toString();
				voltarTela(codigoProduto);
			}
		});	
		
		db.close();
	}	
	
	private void ObterActivity()
	{
		Intent intent = getIntent();			
		Bundle params = intent.getExtras();
		if(params != null)	
		{				
			activityOrigem = params.getString("activity");	
			numeroPedido = params.getString("numeroPedido");	
			
			// Without an "activity" extra the origin becomes "", and voltarTela then falls through
			// to PedidoActivity.
			if (activityOrigem == null)
				activityOrigem = "";		
		}			
	}	
	
	protected void voltarTela(String codigoProduto) 
	{
		Intent intent;
		
		// Example: "ListarPedidosTransmitidosActivity" returns to that list,
		// "ListarPedidosConfirmadosActivity" returns to the confirmed list, and any other value,
		// including "", opens PedidoActivity.
		if(activityOrigem.equals("ListarPedidosTransmitidosActivity"))		
			intent = new Intent(this, ListarPedidosTransmitidosActivity.class);
		else if (activityOrigem.equals("ListarPedidosConfirmadosActivity"))
			intent = new Intent(this, ListarPedidosConfirmadosActivity.class);
		else
			intent = new Intent(this, PedidoActivity.class);	
		
		Bundle params = new Bundle();
		
		// The customer code comes from the static DatabaseHelper.pedido, so a caller must set it
		// before opening this screen, as the transmitted list does on a row click.
		params.putString("codigoCliente", DatabaseHelper.pedido.getCliente().getCodigo().toString());
		params.putString("codigoProduto", codigoProduto);
		intent.putExtras(params);	
		startActivity(intent);		
		finish();
	}		
}
