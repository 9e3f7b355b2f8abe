/*
 * Persists price tables, each with a code, a description and discount and surcharge percentages,
 * in the tabelaPreco SQLite table and reads them back as TabelaPrecoDto. Saves insert or update
 * based on the DTO's id. Lookups by code or by _id append a where clause to sqlPesquisa and map
 * the first row through preenchertabelaPreco. A lookup that finds nothing returns an empty new
 * DTO.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.TabelaPrecoDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class TabelaPrecoDao {

	private SQLiteDatabase db;
	private Context context;
	/**
	 * Shared column list; it ends with a space so callers can append " where ..." directly.
	 */
	private String sqlPesquisa = "select _id, codigoTabelaPreco, descricaoTabelaPreco, percentualDesconto, percentualAcrescimo from tabelaPreco ";

	
	public TabelaPrecoDao( SQLiteDatabase db,Context context ){
		
		this.db = db;
		this.context = context;
	}
			  
	/**
	 * Removes every price table row but keeps the table.
	 */
	public void apagarTabela() {
		
		String sql = "delete from tabelaPreco";
		db.execSQL(sql);
	}
	
	public ArrayList<TabelaPrecoDto> listarProduto (SQLiteDatabase db){
		
		ArrayList<TabelaPrecoDto> lista = new ArrayList<TabelaPrecoDto>();
		
		return lista;
	}

	
	/**
	 * An id of null or 0 selects insert. Otherwise the update matches on codigoTabelaPreco, so the
	 * code, not the id, identifies the row. The DTO is returned as passed in, without the id
	 * produced by an insert.
	 */
	public TabelaPrecoDto gravarTabelaPreco(TabelaPrecoDto pTabelaPreco) {

		ContentValues insertUpdateValues = new ContentValues();

		insertUpdateValues.put("codigoTabelaPreco", pTabelaPreco.getCodigoTabelaPreco().toString());
		// The description is stored as given, while the numeric fields go through toString and so
		// must be non-null.
		insertUpdateValues.put("descricaoTabelaPreco", pTabelaPreco.getDescricaoTabelaPreco());
		insertUpdateValues.put("percentualDesconto", pTabelaPreco.getPercentualDesconto().toString());
		insertUpdateValues.put("percentualAcrescimo", pTabelaPreco.getPercentualAcrescimo().toString());

		if (pTabelaPreco.getId() == null || pTabelaPreco.getId() == 0){
			db.insert("tabelaPreco", "_id", insertUpdateValues);
		}
		else {
			db.update("tabelaPreco", insertUpdateValues, "codigoTabelaPreco=" + pTabelaPreco.getCodigoTabelaPreco().toString(), null);
		}
		return pTabelaPreco;
	}

	/**
	 * Compares against the quoted code, for example 3 becomes where codigoTabelaPreco = '3'. Only
	 * the first matching row is mapped.
	 */
	public TabelaPrecoDto obterTabelaPrecoByCodigo( Integer codigoTabelaPreco  ){
		
		Cursor cursor;
		
		TabelaPrecoDto tabelaPreco = new TabelaPrecoDto();
		
		String sql = sqlPesquisa + " where codigoTabelaPreco = '" + codigoTabelaPreco.toString()  + "'";
			
		cursor = db.rawQuery(sql, null);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			
			tabelaPreco = preenchertabelaPreco(cursor);
			
		}

		cursor.close();
		return tabelaPreco; 
	}
	
	
	
	/**
	 * Same flow as the code lookup, keyed on _id.
	 */
	public TabelaPrecoDto obtertabelaPrecoById( Integer id ){
		
		Cursor cursor;
		
		TabelaPrecoDto tabelaPreco = new TabelaPrecoDto();
		
		String sql = sqlPesquisa + " where _id = '" + id.toString()  + "'";
			
		cursor = db.rawQuery(sql, null);

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();
			
			tabelaPreco = preenchertabelaPreco(cursor);
			
		}

		cursor.close();
		return tabelaPreco; 
	}

	/**
	 * Any exception while reading is printed, and the DTO is returned with whatever fields were
	 * set before it. For example, a NULL _id column throws at toString, leaving the code set but
	 * id, description and percentages unset.
	 */
	private TabelaPrecoDto preenchertabelaPreco(Cursor cursor) {

		TabelaPrecoDto tabelaPreco = new TabelaPrecoDto();
		
		try{
			
			tabelaPreco.setCodigoTabelaPreco( Funcoes.obterValorCampoInteger( cursor.getString( cursor.getColumnIndex("codigoTabelaPreco")).toString() ) );
			tabelaPreco.setId(  Funcoes. obterValorCampoInteger( cursor.getString( cursor.getColumnIndex("_id")).toString() ) );
			tabelaPreco.setDescricaoTabelaPreco(  Funcoes. obterValorCampoString( cursor.getString( cursor.getColumnIndex("descricaoTabelaPreco")) ) );
			tabelaPreco.setPercentualDesconto( Funcoes.obterValorCampoDouble( cursor.getString( cursor.getColumnIndex("percentualDesconto"))));
			tabelaPreco.setPercentualAcrescimo( Funcoes.obterValorCampoDouble( cursor.getString( cursor.getColumnIndex("percentualAcrescimo"))));
			
		}catch( Exception ex ) {
			ex.printStackTrace();
		}
		
		return tabelaPreco;
	}

}
