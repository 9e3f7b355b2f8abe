/*
 * Keeps the seller's configuration record in the vendedor table. The record holds seller codes,
 * server connection settings, credentials, e-mail and SMTP settings, store identification and
 * address, a surcharge percentage and validity-day counts. gravarVendedor writes every field,
 * inserting when the DTO has no id and otherwise updating the row with that _id.
 * obterVendedorConfiguracao reads the table with no filter and maps only the first row through
 * preencherVendedor, so the table is used as a single-record store.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.VendedorDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

public class VendedorDao {

	private SQLiteDatabase db;
	private Context context;

	public VendedorDao(SQLiteDatabase db, Context context) {
		
		this.db = db;
		this.context = context;
	}

	/**
	 * Column list split across string fragments. Each fragment ends with a comma except the last
	 * one before " from", so adding a column means keeping that separator, and the name must also
	 * be read in preencherVendedor.
	 */
	public String obterInstrucaoSql() {
		
		return "select _id, codigoVendedor, vendedores," + 
					   "bancoDados, urlConexao, " +
					   " usuario, senha, quantidadeDiasValidade, dataUltimaAtualizacao, " +
					   "destinatarioEmail, iplocal, ipremoto, senhaEmail," +
					   "usuarioEmail, smtp, tls, porta," + 
					   "ssl,emailMobile,nomeLoja," + 
					   "nomeFantasia,cnpj,inscricaoEstadual,"+
					   "bairro,municipio,cep,telefone,endereco,numero," +
					   "percentualAcrescimo,qtdade_dias_validade" +
				  " from vendedor";
	}
	
	/**
	 * Copies every DTO field into ContentValues under its column name. ContentValues stores a null
	 * value as SQL NULL, so absent fields are written as NULL rather than skipped.
	 */
	public VendedorDto gravarVendedor(VendedorDto vendedorDto) {

		ContentValues insertUpdateValues = new ContentValues();
		
		insertUpdateValues.put("codigoVendedor", vendedorDto.getCodigoVendedor());
		insertUpdateValues.put("vendedores", vendedorDto.getCodigoVendedores());
		insertUpdateValues.put( "urlConexao", vendedorDto.getUrlConexao() );
		insertUpdateValues.put("usuario", vendedorDto.getUsuario());
		insertUpdateValues.put("senha", vendedorDto.getSenha());
		insertUpdateValues.put("bancoDados", vendedorDto.getBancoDados());		
		insertUpdateValues.put("quantidadeDiasValidade", vendedorDto.getQuantidadeDiasValidade());
		insertUpdateValues.put("dataUltimaAtualizacao", vendedorDto.getDataUltimaAtualizacao());
		insertUpdateValues.put("destinatarioEmail", vendedorDto.getDestinatarioEmail());	
		insertUpdateValues.put("ipLocal", vendedorDto.getIpLocal());
		insertUpdateValues.put("ipRemoto", vendedorDto.getIpRemoto());
		insertUpdateValues.put("senhaEmail", vendedorDto.getSenhaEmail());
		insertUpdateValues.put("usuarioEmail", vendedorDto.getUsuarioEmail());
		insertUpdateValues.put("smtp", vendedorDto.getSmtp());
		insertUpdateValues.put("porta", vendedorDto.getPorta());
		insertUpdateValues.put("tls", vendedorDto.getTls());
		insertUpdateValues.put("ssl", vendedorDto.getSsl());
		insertUpdateValues.put("emailMobile", vendedorDto.getEmailMobile());
		insertUpdateValues.put("nomeLoja", vendedorDto.getNomeLoja());
		insertUpdateValues.put("nomeFantasia", vendedorDto.getNomeFantasia());
		insertUpdateValues.put("cnpj", vendedorDto.getCnpj());
		insertUpdateValues.put("inscricaoEstadual", vendedorDto.getInscricaoEstadual());
		insertUpdateValues.put("bairro", vendedorDto.getBairro());
		insertUpdateValues.put("municipio", vendedorDto.getMunicipio());
		insertUpdateValues.put("cep", vendedorDto.getCep());
		insertUpdateValues.put("telefone", vendedorDto.getTelefone());
		insertUpdateValues.put("endereco", vendedorDto.getEndereco());
		insertUpdateValues.put("numero", vendedorDto.getNumero());
		insertUpdateValues.put("percentualAcrescimo", vendedorDto.getPercentualAcrescimo());
		insertUpdateValues.put("qtdade_dias_validade", vendedorDto.getQtdade_dias_validade());
		
		// An id of null or 0 inserts a new row. Any other id updates by _id; for example, id 7
		// gives _id ='7'. The returned DTO is the one passed in, so after an insert its id is
		// still unset.
		if ( vendedorDto.getId() == null || vendedorDto.getId() == 0)
			db.insert("vendedor", "_id", insertUpdateValues);
		else
			db.update("vendedor", insertUpdateValues, "_id ='" + vendedorDto.getId().toString() + "'", null);
		
		return vendedorDto;
	}

	/**
	 * Takes the first row of an unordered select. With an empty table it returns a new VendedorDto
	 * holding only its default field values.
	 */
	public VendedorDto obterVendedorConfiguracao() {

		VendedorDto vendedorDto = new VendedorDto();

		String sqlPesquisa = obterInstrucaoSql();

		Cursor cursor = db.rawQuery(sqlPesquisa, null);
		
		// Only the first row is mapped, even if the table holds more than one.
		if (cursor.getCount() > 0) {
			
			cursor.moveToFirst();
			
			vendedorDto = preencherVendedor(cursor);			
		}
		
		cursor.close();
		return vendedorDto;
	}
	
	
	/**
	 * The cursor must already be on a row. The _id, codigoVendedor, vendedores and bancoDados
	 * columns go through toString before conversion, so a NULL in any of them throws a
	 * NullPointerException. Every other column passes the possibly null string straight to the
	 * Funcoes helper. quantidadeDiasValidade is converted to an integer, while percentualAcrescimo
	 * and qtdade_dias_validade are kept as strings.
	 */
	private VendedorDto preencherVendedor(Cursor cursor) {
		
		VendedorDto vendedorDto = new VendedorDto();		
		vendedorDto.setId(Funcoes.obterValorCampoInteger( cursor.getString(cursor.getColumnIndex("_id")).toString()));
		vendedorDto.setCodigoVendedor(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("codigoVendedor")).toString()));
		vendedorDto.setUrlConexao(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("urlConexao"))));
		vendedorDto.setCodigoVendedores( Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("vendedores")).toString()));
		vendedorDto.setBancoDados(Funcoes.obterValorCampoString(  cursor.getString(cursor.getColumnIndex("bancoDados")).toString()));
		vendedorDto.setSenha( Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("senha"))));
		vendedorDto.setUsuario( Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("usuario"))));
		vendedorDto.setQuantidadeDiasValidade(Funcoes.obterValorCampoInteger( cursor.getString(cursor.getColumnIndex("quantidadeDiasValidade"))));
		vendedorDto.setDataUltimaAtualizacao(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("dataUltimaAtualizacao"))));
		vendedorDto.setDestinatarioEmail(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("destinatarioEmail"))));
		vendedorDto.setIpLocal(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("ipLocal"))));
		vendedorDto.setIpRemoto(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("ipRemoto"))));
		vendedorDto.setSenhaEmail(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("senhaEmail"))));
		vendedorDto.setUsuarioEmail(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("usuarioEmail"))));
		vendedorDto.setSmtp(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("smtp"))));
		vendedorDto.setTls(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("tls"))));
		vendedorDto.setPorta(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("porta"))));
		vendedorDto.setSsl(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("ssl"))));
		vendedorDto.setEmailMobile(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("emailMobile"))));
		vendedorDto.setNomeLoja(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("nomeLoja"))));
		vendedorDto.setNomeFantasia(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("nomeFantasia"))));
		vendedorDto.setCnpj(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("cnpj"))));
		vendedorDto.setInscricaoEstadual(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("inscricaoEstadual"))));
		vendedorDto.setBairro(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("bairro"))));
		vendedorDto.setMunicipio(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("municipio"))));
		vendedorDto.setCep(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("cep"))));
		vendedorDto.setTelefone(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("telefone"))));
		vendedorDto.setEndereco(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("endereco"))));
		vendedorDto.setNumero(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("numero"))));
		vendedorDto.setPercentualAcrescimo(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("percentualAcrescimo"))));
		vendedorDto.setQtdade_dias_validade(Funcoes.obterValorCampoString( cursor.getString(cursor.getColumnIndex("qtdade_dias_validade"))));		
		
		return vendedorDto;
	}

}
