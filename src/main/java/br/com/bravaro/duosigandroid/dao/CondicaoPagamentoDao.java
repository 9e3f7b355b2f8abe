/*
 * Reads and writes the SQLite condicaoPagamento table and converts its rows to
 * CondicaoPagamentoDto objects. It also reads a client's payment-condition code from the cliente
 * table. Lookups build on obterInstrucaoSql and map the first row with preencherCondicaoPagamento,
 * which reads columns by position and so depends on the select's column order.
 * preencherSpinnerCondicaoPgto yields a list of descriptions, and
 * obterCondicaoPagamentoByDescricao turns a description back into its code. Missing rows give an
 * empty DTO rather than null, and several methods print and swallow conversion errors.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.ClienteDto;
import br.com.bravaro.duosigandroid.dto.CondicaoPagamentoDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class CondicaoPagamentoDao {
	private SQLiteDatabase db; 
	private Context context; 
	
	public CondicaoPagamentoDao(SQLiteDatabase db, Context context) {
	    this.db = db;
	    this.context = context;
	}
	/**
	 * The positional mappers rely on this column order: 0 _id, 1 code, 2 description, 3 discount,
	 * 4 surcharge, 5 average term days, 6 largest day count, 7 status. Reordering it silently
	 * shifts every mapped field.
	 */
	public String obterInstrucaoSql(){
  		return "select _id, codigoCondicaoPagamento, descricaoCondicaoPagamento, percentualDesconto, percentualAcrescimo, " +
  				"quantidadeDiasPrazoMedio, maiorQuantidadeDias, statusAtivo from condicaoPagamento ";
    }
	
	/**
	 * Deletes all rows while keeping the table.
	 */
	public void apagarTabela() {
        String sql = "delete from condicaoPagamento";
        		
   
		db.execSQL(sql); 
    }
	
	public ArrayList<CondicaoPagamentoDto> listarProduto(SQLiteDatabase db) {
		ArrayList<CondicaoPagamentoDto> lista = new ArrayList<CondicaoPagamentoDto>();
		return lista;
	}
	
	
	public CondicaoPagamentoDto gravarCondicaoPagamento(CondicaoPagamentoDto condicaoPagamento) {
		
		ContentValues insertUpdateValues = new ContentValues();
		
		// toString on the code, both percentages, both day counts and the status requires each of
		// them to be non-null.
		insertUpdateValues.put("codigoCondicaoPagamento", condicaoPagamento.getCodigoCondicaoPagamento().toString());
		insertUpdateValues.put("descricaoCondicaoPagamento", condicaoPagamento.getDescricaoCondicaoPagamento());
		insertUpdateValues.put("percentualDesconto", condicaoPagamento.getPercentualDesconto().toString());
		insertUpdateValues.put("percentualAcrescimo", condicaoPagamento.getPercentualAcrescimo().toString());
		insertUpdateValues.put("maiorQuantidadeDias", condicaoPagamento.getMaiorQuantidadeDias().toString());
		insertUpdateValues.put("quantidadeDiasPrazoMedio", condicaoPagamento.getQuantidadeDiasPrazoMedio().toString());
		insertUpdateValues.put("statusAtivo", condicaoPagamento.getStatusAtivo().toString());
				
		// A null or zero id inserts. Any other id updates the row with the same code, matching on
		// codigoCondicaoPagamento rather than _id.
		if ((condicaoPagamento.getId() != null) && (condicaoPagamento.getId() != 0)) {
	    	db.update("condicaoPagamento", insertUpdateValues, "codigoCondicaoPagamento" + "=" + condicaoPagamento.getCodigoCondicaoPagamento().toString(), null); 
	    } else {
    		// "_id" is the null-column hack; the new row id is not written back to the argument.
    		db.insert("condicaoPagamento", "_id", insertUpdateValues);	    	 
		}
		
		return condicaoPagamento;
	}
	
	/**
	 * When no row matches, this returns a new DTO with nothing set by this method, never null.
	 */
	public CondicaoPagamentoDto obterCondicaoPagamentoByCodigo(Integer codigoCondicaoPagamento){
		CondicaoPagamentoDto condicaoPagamento = new CondicaoPagamentoDto();
		String sql = obterInstrucaoSql() + " where " + "codigoCondicaoPagamento" 
                + " = '" + codigoCondicaoPagamento.toString() + "'";
        
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() > 0) { 
	        cursor.moveToFirst();
	        condicaoPagamento = preencherCondicaoPagamento(cursor);
	    }
	    cursor.close();
	    return condicaoPagamento;
	}
	
	/**
	 * Uses only the code of the DTO passed in; the result is a new object, not the argument.
	 */
	public CondicaoPagamentoDto obterCondicaoPagamentoByCodigoCondicao(CondicaoPagamentoDto codigoCondicaoPagamento){
		CondicaoPagamentoDto condicaoPagamento = new CondicaoPagamentoDto();
		String sql = obterInstrucaoSql() + " where " + "codigoCondicaoPagamento" 
                + " = '" + codigoCondicaoPagamento.getCodigoCondicaoPagamento().toString() + "'";
        
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() > 0) { 
	        cursor.moveToFirst();
	        condicaoPagamento = preencherCondicaoPagamento(cursor);
	    }
	    cursor.close();
	    return condicaoPagamento;
	}
	
	/**
	 * Keyed by _id, compared as a quoted literal; when no row matches, it returns an empty DTO.
	 */
	public CondicaoPagamentoDto obterCondicaoPagamentoById(Integer id){
		CondicaoPagamentoDto condicaoPagamento = new CondicaoPagamentoDto();
		String sql = obterInstrucaoSql() + " where " + "_id" 
                + " = '" + id.toString() + "'";
        
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() > 0) { 
	        cursor.moveToFirst();
	        condicaoPagamento = preencherCondicaoPagamento(cursor);
	    }
	    cursor.close();
	    return condicaoPagamento;
	}
	
	
	//Lista as descricoes das condicoes ativas, exceto a de codigo 4
	public ArrayList<String> preencherSpinnerCondicaoPgto(String codigoCliente) {
		String descricao;
		CondicaoPagamentoDto condicaoPagamento = new CondicaoPagamentoDto();
        ArrayList<String> descricoes = new ArrayList<String>();
        ClienteDto cliente = new ClienteDto();
        // There is no ORDER BY, so the list order is whatever SQLite returns. A chosen entry is
        // turned back into its code by description through obterCondicaoPagamentoByDescricao.
        String sql = "select descricaoCondicaoPagamento from condicaoPagamento where codigoCondicaoPagamento <> 4  and statusAtivo = 'S'"; 
        Cursor cursorDescricao = db.rawQuery(sql, null);
            	if(cursorDescricao.getCount() > 0){
            		cursorDescricao.moveToFirst();
            		while (!cursorDescricao.isAfterLast()) {
            			// One DTO is reused for every row, but only its description string is
            			// stored. Later rows therefore do not alter earlier entries.
            			condicaoPagamento.setDescricaoCondicaoPagamento(cursorDescricao.getString(cursorDescricao.getColumnIndex("descricaocondicaopagamento")).toString());
            			descricao = condicaoPagamento.getDescricaoCondicaoPagamento();
             			descricoes.add(descricao);
            			cursorDescricao.moveToNext();
            		}
            	}        		
        	cursorDescricao.close();
            return descricoes;        
    }
	
	//Obter pelo Codigo da Condicao no Cadastro do Cliente
    public CondicaoPagamentoDto obterCondicaoPagamentoByCliente(String cliente){
		// Reads the client's condition code from the cliente table through a bound parameter. The
		// returned DTO has only that code set, or nothing when the client has no row.
		CondicaoPagamentoDto condicaoPagamento = new CondicaoPagamentoDto();
		String sql = "Select codigoCondicaoPagamento from cliente where codigoCliente = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(cliente) });
		if (cursor.getCount() > 0) { 
        	cursor.moveToFirst();
        	condicaoPagamento.setCodigoCondicaoPagamento(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoCondicaoPagamento")).toString()));
        }
        cursor.close();
        return condicaoPagamento;
	} 
        
    /**
     * Finds a condition code from its exact description through a bound parameter; with duplicate
     * descriptions, the first row returned wins.
     */
    public Integer obterCondicaoPagamentoByDescricao(String descricao){
		CondicaoPagamentoDto condicaoPagamento = new CondicaoPagamentoDto();
		
		String sql = "Select codigoCondicaoPagamento from condicaoPagamento where descricaocondicaopagamento = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(descricao) });
		
		if (cursor.getCount() > 0) { 
        	cursor.moveToFirst();
        	// A failed conversion is printed and swallowed, leaving the code as the fresh DTO had
        	// it.
        	try {
				condicaoPagamento.setCodigoCondicaoPagamento(Funcoes.obterValorCampoInteger(cursor.getString(0).toString()));
        	} catch (Exception e) {
				e.printStackTrace();
			}
        }
        // With no row or a failed conversion, this returns the code the fresh DTO starts with,
        // which this method never sets.
        Integer condicao = 0;
        condicao = condicaoPagamento.getCodigoCondicaoPagamento();
        cursor.close();
        return condicao;
	} 
    
    /**
     * Looks up by client code in the cliente table and returns the condition code as text; for
     * example, code 3 becomes "3".
     */
    public String obterCodigoCondicaoPagamentoById(String codigoCliente){
    	ClienteDto cliente = new ClienteDto();
		String sql = "Select codigoCondicaoPagamento from cliente where codigoCliente = ?";
		// Query or conversion errors are printed and swallowed; the result then comes from the DTO
		// this method never filled.
		try{
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(codigoCliente) });
		
			if (cursor.getCount() > 0) { 
				cursor.moveToFirst();
				try {
					cliente.setCodigoCondicaoPagamento(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoCondicaoPagamento")).toString()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return cliente.getCodigoCondicaoPagamento().toString();
	} 
	
	/**
	 * Builds a full DTO by position, like preencherCondicaoPagamento, but returns only the
	 * description taken from column 2.
	 */
	private String preencherDescricaoCondicaoPagamento(Cursor cursor){
		CondicaoPagamentoDto condicaoPagamento = new CondicaoPagamentoDto();
    	try {
			condicaoPagamento.setCodigoCondicaoPagamento(Funcoes.obterValorCampoInteger(cursor.getString(1).toString()));
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	try {
			condicaoPagamento.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id")).toString()));
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	condicaoPagamento.setDescricaoCondicaoPagamento(Funcoes.obterValorCampoString(cursor.getString(2)));
    	condicaoPagamento.setPercentualDesconto(Funcoes.obterValorCampoDouble(cursor.getString(3)));
    	condicaoPagamento.setPercentualAcrescimo(Funcoes.obterValorCampoDouble(cursor.getString(4)));
    	condicaoPagamento.setMaiorQuantidadeDias(Funcoes.obterValorCampoDouble(cursor.getString(6)));
    	condicaoPagamento.setQuantidadeDiasPrazoMedio(Funcoes.obterValorCampoDouble(cursor.getString(5)));
    	condicaoPagamento.setStatusAtivo(Funcoes.obterValorCampoString(cursor.getString(7)));
    	
    	return condicaoPagamento.getDescricaoCondicaoPagamento();
	}
	
	/**
	 * Reads by position in the order of obterInstrucaoSql. Note that position 6 feeds
	 * maiorQuantidadeDias and position 5 feeds the average term.
	 */
	private CondicaoPagamentoDto preencherCondicaoPagamento(Cursor cursor){
		CondicaoPagamentoDto condicaoPagamento = new CondicaoPagamentoDto();
    	// The code and id conversions are each wrapped, so a failure leaves that field unset while
    	// the rest of the row is still mapped.
    	try {
			condicaoPagamento.setCodigoCondicaoPagamento(Funcoes.obterValorCampoInteger(cursor.getString(1).toString()));
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	try {
			condicaoPagamento.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id")).toString()));
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	// The remaining fields go through the Funcoes helpers without a try, so an exception there
    	// propagates to the caller.
    	condicaoPagamento.setDescricaoCondicaoPagamento(Funcoes.obterValorCampoString(cursor.getString(2)));
    	condicaoPagamento.setPercentualDesconto(Funcoes.obterValorCampoDouble(cursor.getString(3)));
    	condicaoPagamento.setPercentualAcrescimo(Funcoes.obterValorCampoDouble(cursor.getString(4)));
    	condicaoPagamento.setMaiorQuantidadeDias(Funcoes.obterValorCampoDouble(cursor.getString(6)));
    	condicaoPagamento.setQuantidadeDiasPrazoMedio(Funcoes.obterValorCampoDouble(cursor.getString(5)));
    	condicaoPagamento.setStatusAtivo(Funcoes.obterValorCampoString(cursor.getString(7)));
    	
    	return condicaoPagamento;
	}
}
