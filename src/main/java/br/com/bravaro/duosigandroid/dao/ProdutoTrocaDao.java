/*
 * Stores the products of an exchange, each tied to an order number, in the produtoTroca table.
 * gravarProdutoTroca first looks up the existing row for the order-and-product pair through
 * obterProdutoTrocaByNumero and uses it to choose between insert and update. Reads start from
 * obterInstrucaoSql and map rows through preencherProdutoTroca, which also loads the full
 * ProdutoDto and PedidoDto through ProdutoDao and PedidoDao on the same database and context. The
 * context is also used to show Toast messages.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoTrocaDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class ProdutoTrocaDao {

	private SQLiteDatabase db;
	private Context context;

	public ProdutoTrocaDao(SQLiteDatabase db, Context context) {
		
		this.db = db;
		this.context = context;
	}

	/**
	 * Base select with no where clause; callers append their own filter starting with " where".
	 */
	public String obterInstrucaoSql(){
		
		return "select _id, numeroPedido, codigoProduto, quantidade, precoUnitario, valorTotal "  + 
				 " from produtoTroca ";		
	}
	
	/**
	 * An order number plus a product code identify one exchange row. The prior lookup decides the
	 * branch: an id of 0 on the returned DTO means no row exists and leads to insert, while
	 * anything else updates the row for that pair.
	 */
	public void gravarProdutoTroca(ProdutoTrocaDto produtoTrocaDto) {
		
		ProdutoTrocaDto produto = new ProdutoTrocaDto();
		
		produto = obterProdutoTrocaByNumero(produtoTrocaDto.getPedido().getNumeroPedido(), produtoTrocaDto.getProduto().getCodigoProduto());
		
		ContentValues insertUpdateValues = new ContentValues();
		
		insertUpdateValues.put("numeroPedido", produtoTrocaDto.getPedido().getNumeroPedido());
		insertUpdateValues.put("codigoProduto", produtoTrocaDto.getProduto().getCodigoProduto());
		insertUpdateValues.put("quantidade", produtoTrocaDto.getQuantidade());
		insertUpdateValues.put("precoUnitario", produtoTrocaDto.getValorUnitario());
		insertUpdateValues.put("valorTotal", produtoTrocaDto.getValorTotal());
		
		try{
			if (produto.getId() == 0)
				db.insert("produtoTroca", "_id", insertUpdateValues);
			else{ 
				// The order number is bound as a parameter, while the product code is concatenated
				// into the clause. The success Toast appears only on this update path.
				db.update("produtoTroca", insertUpdateValues, " numeroPedido=? " + " and codigoProduto = " + produtoTrocaDto.getProduto().getCodigoProduto(),
						new String[] { String.valueOf(produtoTrocaDto.getPedido().getNumeroPedido()) });
				Toast.makeText(context, "Produto da troca gravado com sucesso", Toast.LENGTH_LONG).show();
			}						
			
		} catch(Exception ex ){
			// Exceptions are shown to the user as a Toast and not rethrown, so callers get no
			// signal that the save failed.
			Toast.makeText(context, "Erro ao gravar a troca " + ex.toString(), Toast.LENGTH_LONG).show();
			
		}		
	}
	
	/**
	 * Deletes only the row for this order and product pair; other products of the same exchange
	 * stay.
	 */
	public void apagarProdutoTroca( ProdutoTrocaDto produtoTrocaDto){
		
		db.delete("produtoTroca", " numeroPedido=? " + " and codigoProduto = " + produtoTrocaDto.getProduto().getCodigoProduto(),
				new String[] { String.valueOf(produtoTrocaDto.getPedido().getNumeroPedido()) });
	}

	/**
	 * Returns the DTO of the first matching row, or an empty new DTO when the pair has no row.
	 */
	public ProdutoTrocaDto obterProdutoTrocaByNumero(String numeroPedido, Integer codigoProduto) {

		ProdutoTrocaDto produtoTrocaDto = new ProdutoTrocaDto();

		ProdutoDto produto = new ProdutoDto();

		PedidoDto pedido = new PedidoDto();

		String sqlPesquisa = obterInstrucaoSql();
		
		sqlPesquisa += " where numeroPedido = ?";

		sqlPesquisa += " and codigoProduto = " +   codigoProduto.toString() ;


		Cursor cursor = db.rawQuery(sqlPesquisa, new String[] { String.valueOf(numeroPedido) });		

		if (cursor.getCount() > 0) {
			
			cursor.moveToFirst();
				
			produtoTrocaDto = preencherProdutoTroca(cursor);	
		}
		
		return produtoTrocaDto;

	}
	

	/**
	 * An empty numeroPedido skips the filter and returns the rows of every order, with rawQuery
	 * taking null arguments. A null numeroPedido throws at isEmpty.
	 */
	public ArrayList<ProdutoTrocaDto> obterListaProdutoTroca( String numeroPedido){
		
		String sqlPesquisa = obterInstrucaoSql();
		String[] argumentos = null;
		ArrayList<ProdutoTrocaDto> produtosTroca = new ArrayList<ProdutoTrocaDto>();

		if ( ! numeroPedido.isEmpty() ) {
			sqlPesquisa += " where numeroPedido =?";
			argumentos = new String[] { numeroPedido };
		}
		
		Cursor cursor = db.rawQuery(sqlPesquisa, argumentos);
		
		// On an empty cursor getCount is 0, so the loop body never runs and an empty list is
		// returned.
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {			
			
			ProdutoTrocaDto produtoTroca = new ProdutoTrocaDto();
			
			produtoTroca = preencherProdutoTroca(cursor);
			
			produtosTroca.add(produtoTroca);
			
			cursor.moveToNext();
		}

		cursor.close();

		return produtosTroca;		
	}
	
	/**
	 * Each row triggers two more queries, one for the product and one for the order. Listing n
	 * rows therefore runs 2n extra lookups. Quantity and prices are read directly as doubles.
	 */
	private ProdutoTrocaDto preencherProdutoTroca(Cursor cursor) {

		ProdutoTrocaDto produtoTroca = new ProdutoTrocaDto();

		ProdutoDto produto = new ProdutoDto();
		
		ProdutoDao produtoDao = new ProdutoDao(db, context);

		produto = produtoDao.obterProdutoByCodigo(Funcoes.obterValorCampoInteger(cursor.getString(cursor
				.getColumnIndex("codigoProduto")).toString()));

		PedidoDto pedido = new PedidoDto();

		PedidoDao pedidoDao = new PedidoDao(db, context);

		pedido = pedidoDao.obterPedidoDtoByNumero(Funcoes.obterValorCampoString(cursor.getString(cursor
				.getColumnIndex("numeroPedido")).toString()));				
		
		produtoTroca.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id"))));
		produtoTroca.setPedido(pedido);
		produtoTroca.setProduto(produto);		
		produtoTroca.setQuantidade(cursor.getDouble(cursor.getColumnIndex("quantidade")));		
		produtoTroca.setValorUnitario(cursor.getDouble(cursor.getColumnIndex("precoUnitario")));
		produtoTroca.setValorTotal(cursor.getDouble(cursor.getColumnIndex("valorTotal")));
		
		return produtoTroca;
	}
	
	/**
	 * Deletes every product row of the given order number in one statement.
	 */
	public void apagarProdutosTroca (String numeroPedidoTroca) {		
		db.delete("produtoTroca", "numeroPedido=?", new String[] { String.valueOf(numeroPedidoTroca) });	
	}
	
}
