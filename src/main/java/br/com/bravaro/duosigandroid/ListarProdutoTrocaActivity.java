/*
 * Lists the exchange products of the current order and sends the chosen product back to
 * TrocaActivity. The order number and the customer code both come from the static
 * DatabaseHelper.pedido, so it must be set before this activity starts. listarTroca reads the rows
 * through ProdutoTrocaDao into the adapter. A row tap or the back key calls voltarTela, which
 * passes the customer code and the product code, or "" when going back.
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
import br.com.bravaro.duosigandroid.dao.ProdutoTrocaDao;
import br.com.bravaro.duosigandroid.dto.ProdutoTrocaDto;

import java.util.ArrayList;

public class ListarProdutoTrocaActivity extends Activity
{
	private ListView lstViewProdutoTroca;
	private SQLiteDatabase db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_produto_troca);
		// Reads DatabaseHelper.pedido right away; if no order has been chosen yet, this
		// dereference fails during creation.
		listarTroca(DatabaseHelper.pedido.getNumeroPedido());	
	}		
	
	@Override
	public void onBackPressed() 
	{
		// An empty product code tells TrocaActivity that no product was picked.
		voltarTela("");
	}
	
	private void voltarTela(String codigoProduto)
	{
		Intent intent = new Intent(this, TrocaActivity.class);	
		Bundle params = new Bundle();
		params.putString("codigoCliente", DatabaseHelper.pedido.getCliente().getCodigo().toString());
		params.putString("codigoProduto", codigoProduto);		
		intent.putExtras(params);	
		startActivity(intent);		
		// Finishing removes this picker from the back stack, so TrocaActivity is the only screen
		// left in front.
		finish();
	}	
	    	
	public void listarTroca(String numeroPedido)	
	{
		this.db = this.openOrCreateDatabase(DatabaseHelper.BANCO_DADOS, MODE_PRIVATE, null);		
		ProdutoTrocaDao produtoTrocaDao = new ProdutoTrocaDao(db, this);
    	ArrayList<ProdutoTrocaDto> produtosTroca = new ArrayList<ProdutoTrocaDto>();
    	produtosTroca = produtoTrocaDao.obterListaProdutoTroca(numeroPedido);
    	// The whole result is already in produtosTroca before the adapter is built, so the list
    	// does not need the database handle after this point.
    	db.close();  	
    	ProdutoTrocaAdapter produtoTrocaAdapter = new ProdutoTrocaAdapter(getApplicationContext(), produtosTroca);    	
		lstViewProdutoTroca = (ListView) findViewById(R.id.lstViewProdutoTroca);
		lstViewProdutoTroca.setAdapter(produtoTrocaAdapter);						
				
		lstViewProdutoTroca.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView ad, View v, int position, long id)
			{
				ProdutoTrocaDto produtoTroca = (ProdutoTrocaDto) lstViewProdutoTroca.getAdapter().getItem(position);	
				voltarTela(produtoTroca.getProduto().getCodigoProduto().toString());
			}
		});	
		
		db.close();
	}							
}
