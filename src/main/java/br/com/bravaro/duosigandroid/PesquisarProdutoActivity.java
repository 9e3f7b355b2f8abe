/*
 * Lets the user pick a product and hands its code back to the screen that opened this one.
 * mostrarDados reads the caller's extras and restores the last search text from the static
 * DatabaseHelper.nomeProduto. listarProdutos stores each new search there, queries ProdutoDao, and
 * fills the list with an image adapter when the caller was InicioActivity or a plain adapter
 * otherwise. Tapping a product or pressing back goes through voltarTela, which picks the
 * destination from the origin name and forwards the client, price table, payment condition and
 * search text.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.ProdutoDao;
import br.com.bravaro.duosigandroid.dto.ProdutoDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class PesquisarProdutoActivity extends Activity {

	 private EditText edtNomeProdutoPesquisar;
	 private ListView lstViewProduto;
	 
	 private  SQLiteDatabase db;
	 private String codigoTabelaPreco;
	 private String codigoCondicaoPagamento;
	 private String codigoCliente;
	 private String nomeCliente;
	 private String activityOrigem;
	 private String descricao;
	 private String percentualAcrescimo;
	 private String codigoProduto;

	 
	 @Override
	    protected void onCreate(Bundle savedInstanceState) 
	 {		 
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_pesquisar_produto);
	        // Must run before listarProdutos, which reads the search field and the activityOrigem
	        // that mostrarDados sets.
	        mostrarDados();
	        
	        //Atualizar grid somente com produto informado
	        descricao = edtNomeProdutoPesquisar.getText().toString();
	        
	        if ((descricao != null) && (!descricao.equals("")))
	        {
	        	listarProdutos(descricao);
	        }
	        else
	        {
	        	listarProdutos("");
	        }
	 }

	 
	 /**
	  * @category Obter parâmetros recebidos e produto informado pelo usuário
	  */
	 private void mostrarDados()
	 {				
			Intent intent = getIntent();	
			Bundle params = intent.getExtras();			
								
	        edtNomeProdutoPesquisar = (EditText) findViewById(R.id.edtNomeProdutoPesquisar);  
	        
	        // A null static becomes "", so the field and the first search start empty.
	        if (DatabaseHelper.nomeProduto == null)
	        {
	        	DatabaseHelper.nomeProduto = "";
	        }
	        
	        edtNomeProdutoPesquisar.setText(DatabaseHelper.nomeProduto);
	        
	        if (params != null)
	        {
	        	codigoCliente = 	params.getString("codigoCliente");	
	        	nomeCliente = 		params.getString("nomeCliente");
	        	codigoProduto = 	params.getString("codigoProduto");	
	        	codigoTabelaPreco = params.getString("codigoTabelaPreco");	
	        	 
	        	// A missing or empty price table or payment condition falls back to "1".
	        	if ((codigoTabelaPreco == null) || (codigoTabelaPreco.equals("")))	       
	        	{
	        		codigoTabelaPreco = "1";
	        	}	
	        	
	        	codigoCondicaoPagamento = params.getString("codigoCondicaoPagamento");	
	        	
	        	
	        	if ((codigoCondicaoPagamento == null) || (codigoCondicaoPagamento.equals("")))
	        	{
	        		codigoCondicaoPagamento = "1";
	        	}	
	        	
	        	percentualAcrescimo = params.getString("percentualAcrescimo");
	        	
	        	if ((percentualAcrescimo == null) || (percentualAcrescimo.equals("0.00")))	
	        	{
	        		percentualAcrescimo = "0.00"; 	
	        	}
	        	
	        	// The surcharge goes to a static field on DatabaseHelper, so it outlives this
	        	// screen and is not among the extras voltarTela sends; "0.00" is used when none
	        	// was passed.
	        	DatabaseHelper.percentualAcrescimoTabela = Funcoes.obterValorCampoDouble(percentualAcrescimo);
	        	
	        	activityOrigem = params.getString("activity");	
	        	descricao = params.getString("descricao");	
	        	
	        	if (activityOrigem == null)
	        	{
	        		activityOrigem = "";
	        	}
	        }
	 }		
	 
	 //Redirecionar para a tela de origem: PedidoActivity, TrocaActivity ou InicioActivity
	 @Override
	 public void onBackPressed()
	 {					     
	     voltarTela("");    
	 }
	 
	  private void voltarTela(String codigoProduto)
	  {	
		  Intent intent;
		  
		  // Only the exact names "trocaActivity" and "InicioActivity" are recognised; any other
		  // origin, including the empty default, goes to PedidoActivity.
		  if (activityOrigem.equals("trocaActivity"))
		  {
		      intent = new Intent(this, TrocaActivity.class);		      
		  }
		  else if (activityOrigem.equals("InicioActivity")) 
		  {
			  intent = new Intent(this, InicioActivity.class);

		  }
		  else
		  {
			  intent = new Intent(this, PedidoActivity.class);	
		  }
		  Bundle params = new Bundle(); 
		  
      	  params.putString("codigoCliente", 			codigoCliente);   	  
      	  params.putString("nomeCliente", 				nomeCliente); 
      	  // Back passes an empty code, so the caller receives "" here instead of a product code.
      	  params.putString("codigoProduto", 			codigoProduto.toString()); 
      	  params.putString("codigoTabelaPreco", 		codigoTabelaPreco);   	    
      	  params.putString("codigoCondicaoPagamento",   codigoCondicaoPagamento); 
      	  params.putString("descricao",   				descricao); 
		  
          intent.putExtras(params);
          
          startActivity(intent);            
          
	      this.finish();
	  }
	  
	  public void executarBtnCancelar(View view)
	  {	
		  // Unlike back, this opens PedidoActivity with no extras, whatever the origin.
		  Intent intent = new Intent(this, PedidoActivity.class);
          startActivity(intent);            
          
          this.finish();
	  }
	  
	  /**
	   * @category Listar produtos
	   */
	  public void listarProdutos(String nomeProduto)
	  {
		  // Storing the term in the static lets the next opening of this screen show and rerun the
		  // same search.
		  DatabaseHelper.nomeProduto = nomeProduto;  
		  // Each search opens its own connection and closes it once the list is bound.
		  db = DatabaseHelper.obterBancoDados(this);  

		  ProdutoAdapter produtoAdapter;
		  ProdutoAdapterImagem produtoAdapterImagem;
			
		  ProdutoDao produtoDao = new ProdutoDao(db,this); 
          
		  ArrayList<ProdutoDto> produtos = produtoDao.obterListarProduto(nomeProduto);

		  // Both branches bind the same click behaviour and differ only in the adapter class; the
		  // listener takes the search text at tap time as descricao, which voltarTela forwards
		  // along with the product code.
		  if (activityOrigem.equals("InicioActivity"))
		  {                    
	          produtoAdapterImagem = new ProdutoAdapterImagem(getApplicationContext(), produtos);
	          lstViewProduto = (ListView) findViewById(R.id.lstViewProduto);				
	          lstViewProduto.setAdapter(produtoAdapterImagem);	
	          lstViewProduto.setOnItemClickListener(new AdapterView.OnItemClickListener() 

	          {
	        	
	          	public void onItemClick(AdapterView ad, View v, int position, long id) 
	          	{
	          		ProdutoDto produto = (ProdutoDto) lstViewProduto.getAdapter().getItem(position);
	          		descricao = edtNomeProdutoPesquisar.getText().toString();
		    
	          		voltarTela(produto.getCodigoProduto().toString());
	          	}
	           });						           
		  }
		  else
		  {		
	          produtoAdapter = new ProdutoAdapter(getApplicationContext(), produtos);
	          lstViewProduto = (ListView) findViewById(R.id.lstViewProduto);				
	          lstViewProduto.setAdapter(produtoAdapter);	
	          lstViewProduto.setOnItemClickListener(new AdapterView.OnItemClickListener() 

	          {
	        	
	          	public void onItemClick(AdapterView ad, View v, int position, long id) 
	          	{
	          		ProdutoDto produto = (ProdutoDto) lstViewProduto.getAdapter().getItem(position);
	          		descricao = edtNomeProdutoPesquisar.getText().toString();
		    
	          		voltarTela(produto.getCodigoProduto().toString());
	          	}
	           });					
		  }
		  db.close();
	  }
	
	  
	  /**
	   * 
	   * @param view - Executar pesquisa de acordo com a descrição informada na caixa de texto
	   */	  
	  public void executarPesquisarProduto(View view) 
	  {	
		  // Looks the field up again and lists with its current text, so an empty field passes "".
		  edtNomeProdutoPesquisar = (EditText) findViewById(R.id.edtNomeProdutoPesquisar);
		  listarProdutos(edtNomeProdutoPesquisar.getText().toString());
	  }  	
}
