/*
 * Reads and writes rows of the produtoTabelaPreco SQLite table, which pairs a product code with a
 * price table code, a permitted discount percentage and a unit price. Saves choose between insert
 * and update from the DTO's id. Lookups append a where clause to sqlPesquisa, run it on the
 * database handle given at construction, and turn the first row into a DTO through
 * preencherProdutoTabelaPreco. A lookup that finds nothing returns an empty new DTO, not null.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.ProdutoTabelaPrecoDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class ProdutoTabelaPrecoDao {

	private SQLiteDatabase db;
	private Context context;
	/**
	 * Shared column list for every lookup; it ends with a space because callers append " where
	 * ..." straight onto it.
	 */
	private String sqlPesquisa = "select _id, codigoProduto, codigoTabelaPreco, percentualDescontoPermitido, precoUnitario from produtoTabelaPreco ";

	
	public ProdutoTabelaPrecoDao( SQLiteDatabase db,Context context ){
		
		this.db = db;
		this.context = context;
	}
	
	public void apagarTabela() {
		
		// Removes every row but keeps the table itself.
		String sql = "delete from produtoTabelaPreco";
		db.execSQL(sql);
	}
	
	public ArrayList<ProdutoTabelaPrecoDto> listarProdutoTabelaPreco (SQLiteDatabase db){
		
		ArrayList<ProdutoTabelaPrecoDto> lista = new ArrayList<ProdutoTabelaPrecoDto>();
		
		return lista;
	}

	
	/**
	 * An id of null or 0 means a new row and selects insert. Any other id updates the rows
	 * matching both the product code and the price table code, not the id. The same DTO is
	 * returned, and the id produced by an insert is not written back into it.
	 */
	public ProdutoTabelaPrecoDto gravarProdutoTabelaPreco(ProdutoTabelaPrecoDto pProdutoTabelaPreco) {

		ContentValues insertUpdateValues = new ContentValues();

		// All four values are stored in their string form, so each getter must return non-null or
		// toString throws a NullPointerException.
		insertUpdateValues.put("codigoProduto", pProdutoTabelaPreco.getCodigoProduto().toString());
		insertUpdateValues.put("codigoTabelaPreco", pProdutoTabelaPreco.getCodigoTabelaPreco().toString());
		insertUpdateValues.put("percentualDescontoPermitido", pProdutoTabelaPreco.getPercentualDescontoPermitido().toString());
		insertUpdateValues.put("precoUnitario", pProdutoTabelaPreco.getPrecoUnitario().toString());

		if (pProdutoTabelaPreco.getId() == null || pProdutoTabelaPreco.getId() == 0)
			db.insert("produtoTabelaPreco", "_id", insertUpdateValues);
		else {
			db.update("produtoTabelaPreco", insertUpdateValues, "codigoProduto=" + pProdutoTabelaPreco.getCodigoProduto().toString() + 
											                  " and codigoTabelaPreco = " + pProdutoTabelaPreco.getCodigoTabelaPreco().toString(), null);
		}
		return pProdutoTabelaPreco;
	}

	/**
	 * Filters on the product code only, so when the product appears in several price tables, only
	 * the first row the cursor yields is returned; for example, 15 becomes where codigoproduto =
	 * '15'.
	 */
	public ProdutoTabelaPrecoDto obterprodutoByCodigo( Integer codigoproduto  ){
		
		Cursor cursor;
		
		ProdutoTabelaPrecoDto produto = new ProdutoTabelaPrecoDto();
		
		String sql = sqlPesquisa + " where codigoproduto = '" + codigoproduto.toString()  + "'";
			
		cursor = db.rawQuery(sql, null);

		// With no matching row, the empty DTO created above is what gets returned.
		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			
			produto = preencherProdutoTabelaPreco(cursor);
			
		}

		cursor.close();
		return produto; 
	}
	
	
	
	/**
	 * Same flow as the product lookup, but keyed on the row's _id.
	 */
	public ProdutoTabelaPrecoDto obterProdutoTabelaPrecoById( Integer id ){
		
		Cursor cursor;
		
		ProdutoTabelaPrecoDto produto = new ProdutoTabelaPrecoDto();
		
		String sql = sqlPesquisa + " where _id = '" + id.toString()  + "'";
			
		cursor = db.rawQuery(sql, null);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			
			produto = preencherProdutoTabelaPreco(cursor);
			
		}

		cursor.close();
		return produto; 
	}
	

	/**
	 * The cursor must already sit on a row. Each column is read as a string and converted by the
	 * Funcoes helpers, so a NULL column makes getString return null and the toString call throw.
	 */
	private ProdutoTabelaPrecoDto preencherProdutoTabelaPreco(Cursor cursor) {

		ProdutoTabelaPrecoDto produtoTabelaPreco = new ProdutoTabelaPrecoDto();
		
		produtoTabelaPreco.setCodigoProduto( Funcoes.obterValorCampoInteger( cursor.getString( cursor.getColumnIndex("codigoProduto")).toString() ) );
		produtoTabelaPreco.setCodigoTabelaPreco( Funcoes.obterValorCampoInteger( cursor.getString( cursor.getColumnIndex("codigoTabelaPreco")).toString() ) );
		produtoTabelaPreco.setPercentualDescontoPermitido( Funcoes.obterValorCampoDouble( cursor.getString( cursor.getColumnIndex("percentualDescontoPermitido")).toString() ));
		produtoTabelaPreco.setPrecoUnitario( Funcoes.obterValorCampoDouble( cursor.getString( cursor.getColumnIndex("precoUnitario")).toString() ));
		produtoTabelaPreco.setId( Funcoes. obterValorCampoInteger( cursor.getString( cursor.getColumnIndex("_id")).toString() ) );
		
		return produtoTabelaPreco;
	}

}
