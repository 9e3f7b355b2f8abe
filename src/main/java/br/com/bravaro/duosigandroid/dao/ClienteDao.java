/*
 * Reads and writes rows of the SQLite cliente table for client records, moving data between cursor
 * rows and ClienteDto objects. Lookups take the select from obterInstrucaoSql, add a where clause,
 * run it on the shared handle and map the first row with preencherCliente. When nothing matches,
 * they return a placeholder object instead of null. gravarCliente picks update or insert from the
 * DTO's id. efetuarLeitura turns any caller-supplied query into a list through
 * preencherClienteTelaInicio. The database handle comes from the caller and is never opened or
 * closed here.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.ClienteDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class ClienteDao {
	/**
	 * Handle used by every query and write in this class; the caller owns its lifetime.
	 */
	private SQLiteDatabase db; 
	private Context context; 
	
	public ClienteDao(SQLiteDatabase db, Context context) {
	    this.db = db;
	    this.context = context;
	}
	/**
	 * Base select with no where clause and a trailing space, so callers can append " where ..."
	 * directly. preencherCliente looks up each of these columns by name, so any column it reads
	 * must stay in this list, though their order is free.
	 */
	public String obterInstrucaoSql(){
  		return "select _id, codigoCliente, nomeCliente, razaoSocial, cnpjcpf, endereco, numero, bairro, " +
  				"cidade, uf, cep, complementoEndereco, codigoTabelaPreco, codigoCondicaoPagamento, codigoVendedor, " +
  				"valorSaldoLimiteCredito, valorLimiteCredito,statusAtivo,  email, telefone001, telefone002, telefone003, segunda, terca, quarta, " +
  				"quinta, sexta, sabado, domingo,codigoTipoCobranca,descricaoTipoCobranca from cliente ";
    }
	/**
	 * Removes every row but keeps the table and its schema; no transaction is opened here.
	 */
	public void apagarTabela() {
        String sql = "delete from cliente";
        		
   
		db.execSQL(sql); 
    }
	
	/**
	 * Runs the given SQL as is and maps each row with the light mapper. The query must therefore
	 * return the column names that mapper reads.
	 */
	public ArrayList<ClienteDto> obterListarClientePersonalizada(String instrucaoSQL) {
		 ArrayList<ClienteDto> clientes = new ArrayList<ClienteDto>();
		return efetuarLeitura(instrucaoSQL, clientes);
		}
	
	public ArrayList<ClienteDto> obterListarCliente(String nomeCliente) {
		String sql = obterInstrucaoSql();
		ArrayList<ClienteDto> clientes = new ArrayList<ClienteDto>();
		return clientes;
	}
	
	public ClienteDto gravarCliente(ClienteDto cliente) {
		
		ContentValues insertUpdateValues = new ContentValues();
		
		// toString is called on the code, both credit values, price table, payment condition,
		// overdue count and status, so each of these must be non-null before calling.
		insertUpdateValues.put("codigoCliente", cliente.getCodigo().toString());
		insertUpdateValues.put("nomeCliente", cliente.getNome());
		insertUpdateValues.put("razaoSocial", cliente.getRazaoSocial());
		insertUpdateValues.put("cnpjcpf", cliente.getCnpjCpf());
		insertUpdateValues.put("endereco", cliente.getEndereco());
		insertUpdateValues.put("numero", cliente.getNumero());
		insertUpdateValues.put("bairro", cliente.getBairro());
		insertUpdateValues.put("cidade", cliente.getCidade());
		insertUpdateValues.put("uf", cliente.getUf());
		insertUpdateValues.put("valorLimiteCredito", cliente.getValorLimiteCredito().toString());
		insertUpdateValues.put("valorSaldoLimiteCredito", cliente.getValorSaldoLimiteCredito().toString());
		insertUpdateValues.put("cep", cliente.getCep());
		insertUpdateValues.put("complementoEndereco", cliente.getComplementoEndereco());
		insertUpdateValues.put("codigoTabelaPreco", cliente.getCodigoTabelaPreco().toString());
		insertUpdateValues.put("codigoCondicaoPagamento", cliente.getCodigoCondicaoPagamento().toString());
		insertUpdateValues.put("codigoVendedor", cliente.getCodigoVendedor());
		insertUpdateValues.put("email", cliente.getEmail());
		insertUpdateValues.put("telefone001", cliente.getTelefone001());
		insertUpdateValues.put("telefone002", cliente.getTelefone002());
		insertUpdateValues.put("telefone003", cliente.getTelefone003());
		insertUpdateValues.put("duplicatasatrasadas", cliente.getDuplicatasAtrasadas().toString());
		insertUpdateValues.put("statusAtivo", cliente.getStatusAtivo().toString());
				
		// An id of null or 0 marks a new record. For example, the placeholder from
		// obterClienteByCodigo has id 0, so saving it inserts a row.
		if ((cliente.getId() != null) && (cliente.getId() != 0)) {
	    	// Updates match by codigoCliente, not by _id, so the code must identify the row. The
	    	// code is an Integer, so the concatenated where clause holds only its digits.
	    	db.update("cliente", insertUpdateValues, "codigoCliente" + "=" + cliente.getCodigo().toString(), null); 
	    } else {
    		// "_id" is passed as the null-column hack so SQLite can still insert if every value
    		// were empty. The new row id returned by insert is not copied into cliente.
    		db.insert("cliente", "_id", insertUpdateValues);	    	 
		}
		
		// Returns the argument itself; neither branch changes it.
		return cliente;
	}
	
	public ClienteDto obterClienteByCodigo(Integer codigoCliente){
		ClienteDto cliente = new ClienteDto();
		// The code is compared as a quoted literal, for example codigoCliente = '25'.
		String sql = obterInstrucaoSql() + " where " + "codigoCliente" 
                + " = '" + codigoCliente.toString() + "'";
        
	    Cursor cursor = db.rawQuery(sql, null);
	    // Only the first matching row is mapped.
	    if (cursor.getCount() > 0) { 
	        cursor.moveToFirst();
	        cliente = preencherCliente(cursor);
	    }else{
	    	// When no row matches, the result is a placeholder with id 0, the requested code, the
	    	// name "SEM CADASTRO", and payment condition and price table 1. Callers therefore
	    	// always get an object to work with.
	    	cliente.setId(0);
	    	cliente.setCodigo(codigoCliente);
	    	cliente.setNome("SEM CADASTRO");
	    	cliente.setCodigoCondicaoPagamento(1);
	    	cliente.setCodigoTabelaPreco(1);
	    }
	    cursor.close();
	    return cliente;
	}
	
	/**
	 * Same lookup keyed by _id; the placeholder carries code 0 because no code is known from the
	 * input.
	 */
	public ClienteDto obterClienteById(Integer id){
		ClienteDto cliente = new ClienteDto();
		String sql = obterInstrucaoSql() + " where " + "_id" 
                + " = '" + id.toString() + "'";
        
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() > 0) { 
	        cursor.moveToFirst();
	        cliente = preencherCliente(cursor);
	    }else{
	    	cliente.setId(0);
	    	cliente.setCodigo(0);
	    	cliente.setNome("SEM CADASTRO");
	    	cliente.setCodigoCondicaoPagamento(1);
	    	cliente.setCodigoTabelaPreco(1);
	    }
	    cursor.close();
	    return cliente;
	}
	/**
	 * Returns the codigoCliente of the row that sorts last by that column, or 0 when the table is
	 * empty; _id is not read.
	 */
	public Integer obterMaxId() {
        Integer cliente = 0;
        String sql = " select codigoCliente from cliente order by codigoCliente";
        
	    Cursor cursor = db.rawQuery(sql, null);
	    if (cursor.getCount() > 0) { 
	        // In the ascending order, moveToLast lands on the greatest code as SQLite compares the
	        // column's stored values.
	        cursor.moveToLast();
	        cliente = preencherIdCliente(cursor);
	    }
	    cursor.close();
	    return cliente;
	}
	
	/**
	 * Appends to the list it is given and returns that same list. On an empty result moveToFirst
	 * fails and isAfterLast is already true, so the list stays as passed.
	 */
	private ArrayList<ClienteDto> efetuarLeitura(String sql, ArrayList<ClienteDto> clientes) {
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	ClienteDto cliente = new ClienteDto();
        	cliente = preencherClienteTelaInicio(cursor);
        	clientes.add(cliente);
        	cursor.moveToNext();
        }
        
        cursor.close();
        return clientes;
	}
	/**
	 * Light mapper for list screens. It fills only code, id, document, overdue count, address,
	 * name, CEP, company name and first phone. It reads columns named duplicatasAtrasadas,
	 * enderecoCliente and telefone, so a query handed to obterListarClientePersonalizada must
	 * expose those names.
	 */
	private ClienteDto preencherClienteTelaInicio(Cursor cursor){
		ClienteDto cliente = new ClienteDto();
    	// toString on the cursor string means a null codigoCliente or _id throws
    	// NullPointerException.
    	cliente.setCodigo(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoCliente")).toString()));
    	cliente.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id")).toString()));
    	cliente.setCnpjCpf(cursor.getString(cursor.getColumnIndex("cnpjcpf")));
    	cliente.setDuplicatasAtrasadas(cursor.getString(cursor.getColumnIndex("duplicatasAtrasadas")));
    	cliente.setEndereco(cursor.getString(cursor.getColumnIndex("enderecoCliente")));
    	cliente.setNome(cursor.getString(cursor.getColumnIndex("nomeCliente")));
    	cliente.setCep(cursor.getString(cursor.getColumnIndex("cep")));
    	cliente.setRazaoSocial(cursor.getString(cursor.getColumnIndex("razaoSocial")));
    	cliente.setTelefone001(cursor.getString(cursor.getColumnIndex("telefone")));
    	return cliente;
	}
	
	/**
	 * Maps only codigoCliente from the current row and returns it as an Integer.
	 */
	private Integer preencherIdCliente(Cursor cursor){
		ClienteDto cliente = new ClienteDto();
		Integer clienteId = 0;
    	cliente.setCodigo(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoCliente")).toString()));
		return cliente.getCodigo();
	}
	
	/**
	 * Full mapper for rows produced from obterInstrucaoSql. It reads every column by name, so a
	 * missing column in the select breaks it.
	 */
	private ClienteDto preencherCliente(Cursor cursor){
		ClienteDto cliente = new ClienteDto();
    	// The numeric fields code, payment condition, price table and _id go through toString
    	// first, so a null in any of them throws.
    	cliente.setCodigo(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoCliente")).toString()));
    	cliente.setCodigoCondicaoPagamento(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoCondicaoPagamento")).toString()));
    	cliente.setCodigoTabelaPreco(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoTabelaPreco")).toString()));
    	// Credit amounts pass through obterValorFinanceiro first and then obterValorCampoDouble,
    	// in that order.
    	cliente.setValorLimiteCredito(Funcoes.obterValorCampoDouble(Funcoes.obterValorFinanceiro(cursor.getString(cursor.getColumnIndex("valorLimiteCredito")))));
    	cliente.setValorSaldoLimiteCredito(Funcoes.obterValorCampoDouble(Funcoes.obterValorFinanceiro(cursor.getString(cursor.getColumnIndex("valorSaldoLimiteCredito")))));
    	cliente.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id")).toString()));
    	
    	// Text columns are copied as is, so a null column gives a null field on the DTO.
    	cliente.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
    	cliente.setCep(cursor.getString(cursor.getColumnIndex("cep")));
    	cliente.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
    	cliente.setCnpjCpf(cursor.getString(cursor.getColumnIndex("cnpjcpf")));
    	cliente.setCodigoVendedor(cursor.getString(cursor.getColumnIndex("codigoVendedor")));
    	cliente.setComplementoEndereco(cursor.getString(cursor.getColumnIndex("complementoEndereco")));
    	cliente.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
    	cliente.setEmail(cursor.getString(cursor.getColumnIndex("email")));
    	cliente.setNome(cursor.getString(cursor.getColumnIndex("nomeCliente")));
    	cliente.setNumero(cursor.getString(cursor.getColumnIndex("numero")));
    	cliente.setRazaoSocial(cursor.getString(cursor.getColumnIndex("razaoSocial")));
    	cliente.setTelefone001(cursor.getString(cursor.getColumnIndex("telefone001")));
    	cliente.setTelefone002(cursor.getString(cursor.getColumnIndex("telefone002")));
    	cliente.setTelefone003(cursor.getString(cursor.getColumnIndex("telefone003")));
    	cliente.setUf(cursor.getString(cursor.getColumnIndex("uf")));
    	cliente.setStatusAtivo(cursor.getString(cursor.getColumnIndex("statusAtivo")));
    	cliente.setCodigoTipoCobranca(cursor.getString(cursor.getColumnIndex("codigoTipoCobranca")));
    	cliente.setDescricaoTipoCobranca(cursor.getString(cursor.getColumnIndex("descricaoTipoCobranca")));
    	
    	return cliente;
	}
	
}
