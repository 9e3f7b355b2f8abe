/*
 * Stores sales orders in the SQLite table pedido and reads them back as PedidoDto objects, with
 * their product lines kept in other tables through ProdutoPedidoDao. An order is saved by
 * gravarPedido, which copies the order fields and a snapshot of the client. gravarJson then builds
 * the JSON sent for the order and stores it in jsonPedido of the same row, matched by
 * numeroPedido. The situacaoPedido letter moves between 'A', 'T' and 'C' through the marcar
 * methods, and the list queries filter on it. Each read runs through efetuarLeitura and
 * preencherPedido, which reloads the client from ClienteDao.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.ClienteDto;
import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoPedidoDto;
import br.com.bravaro.duosigandroid.dto.VendedorDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;
import br.com.bravaro.duosigandroid.utilitarios.ModalDialog;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.sql.Date;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method works on the one SQLiteDatabase passed to the constructor, and rows are matched by
 * numeroPedido or by _id.
 */
public class PedidoDao {
	/**
	 * This handle is also passed to each ClienteDao, ProdutoPedidoDao and VendedorDao created
	 * here, so they all work on the same database.
	 */
	private SQLiteDatabase db;
	private Context context;
	/**
	 * Reset at the start of gravarPedido and gravarJson, so it only holds the JSON built by the
	 * last gravarJson call.
	 */
	private JSONArray arrayPedido;

	/**
	 * Base select shared by the lookups, which append their own " where ..." clause, so it must
	 * end at the table name. It has no client name columns because preencherPedido reloads the
	 * client through ClienteDao. Any column added here must also be read in preencherPedido.
	 */
	public String obterInstrucaoSql() {
		String retorno = "select _id, "
				+ "numeroPedido, "
				+ "dataPedido, "
				+ "codigoCliente, "
				+ "codigoCondicaoPagamento, "
				+ "codigoVendedor, "
				+ "numeroNotaFiscal, "
				+ "situacaoPedido, "
				+ "observacao, "
				+ "codigoTabelaPreco, "
				+ "valorTotalPedido, "
				+ "valorNotaFiscal, "
				+ "numeroLacre, "
				+ "bonificacao,"
				+ "jsonpedido,stsPedidoEmail,enviarPedido from pedido";
		return retorno;
	}

	// construtor
	public PedidoDao(SQLiteDatabase db, Context c) {
		// The context is only passed on to the other DAOs built by this class.
		this.db = db;
		this.context = c;
	}

	/**
	 * Inserts or updates the order row keyed by numeroPedido. dataPedido is always set to today,
	 * whatever date the DTO holds. The client fields are copied as they stand in the client table
	 * at save time. jsonPedido is not written here.
	 */
	public void gravarPedido(PedidoDto pedidoDto, ProdutoPedidoDto prod)
			throws Exception {
		PedidoDto p = new PedidoDto();
		arrayPedido = new JSONArray();
		ClienteDao clienteDao = new ClienteDao(db, context);

		// The client object in the DTO is replaced by a fresh read by code, so the snapshot
		// columns below come from stored data, not from what the screen held.
		pedidoDto.setCliente(clienteDao.obterClienteByCodigo(pedidoDto
				.getCliente().getCodigo()));
		// verificar se existe o numero do pedido
		p = obterPedidoDtoByNumero(pedidoDto.getNumeroPedido());
		// p is the stored row with this number, or a DTO with id 0 when none exists; that id picks
		// update or insert below.
		String strTemp;
		strTemp = pedidoDto.getObservacao().toString();
		if (strTemp == null) {
			strTemp = "";
		}
		// NFD splits accented letters into a base letter plus combining marks, and the pattern
		// then drops the marks, so "Atenção" is stored as "Atencao".
		strTemp = Normalizer.normalize(strTemp, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		strTemp = pattern.matcher(strTemp).replaceAll("");

		pedidoDto.setObservacao(strTemp);
		ContentValues insertUpdateValues = new ContentValues();
		insertUpdateValues.put("numeroPedido", pedidoDto.getNumeroPedido()
				.toString());

		Calendar c = Calendar.getInstance();
		Date dataAtual = new Date(System.currentTimeMillis());
		c.setTime(dataAtual);
		int diaAtual = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, so the +1 gives the calendar month.
		int mesAtual = c.get(Calendar.MONTH) + 1;
		int anoAtual = c.get(Calendar.YEAR);

		// Month and day are zero-padded, so day 5 of month 3 is written as "-03-05" after the
		// year, giving a fixed-width text date.
		insertUpdateValues.put("dataPedido", String.format("%d-%02d-%02d",
				anoAtual, mesAtual, diaAtual));

		insertUpdateValues.put("codigoCliente", pedidoDto.getCliente()
				.getCodigo());
		insertUpdateValues.put("nomeCliente", pedidoDto.getCliente().getNome());
		insertUpdateValues.put("razaoSocialCliente", pedidoDto.getCliente()
				.getRazaoSocial());
		insertUpdateValues.put("enderecoCliente", pedidoDto.getCliente()
				.getEndereco());
		insertUpdateValues.put("cnpjCpfCliente", pedidoDto.getCliente()
				.getCnpjCpf());
		insertUpdateValues.put("numeroCliente", pedidoDto.getCliente()
				.getNumero());
		insertUpdateValues.put("bairroCliente", pedidoDto.getCliente()
				.getBairro());
		insertUpdateValues.put("cepCliente", pedidoDto.getCliente().getCep());
		insertUpdateValues.put("cidadeCliente", pedidoDto.getCliente()
				.getCidade());
		insertUpdateValues.put("ufCliente", pedidoDto.getCliente().getUf());
		insertUpdateValues.put("telefone1Cliente", pedidoDto.getCliente()
				.getTelefone001());
		insertUpdateValues.put("telefone2Cliente", pedidoDto.getCliente()
				.getTelefone002());

		insertUpdateValues.put("codigoCondicaoPagamento", pedidoDto
				.getCodigoCondicaoPagamento().toString());
		insertUpdateValues.put("codigoVendedor", pedidoDto.getCodigoVendedor()
				.toString());
		insertUpdateValues.put("numeroNotaFiscal", pedidoDto
				.getNumeroNotaFiscal().toString());
		insertUpdateValues.put("situacaoPedido", pedidoDto.getSituacaoPedido()
				.toString());
		insertUpdateValues
				.put("numeroLacre", pedidoDto.getNumeroLacre().toString());
		insertUpdateValues
				.put("observacao", pedidoDto.getObservacao().toString());
		insertUpdateValues.put("codigoTabelaPreco", pedidoDto
				.getCodigoTabelaPreco().toString());
		insertUpdateValues.put("valorTotalPedido", Funcoes
				.obterValorCampoString(pedidoDto.getValorTotalPedido()
						.toString()));
		insertUpdateValues.put("valorNotaFiscal", Funcoes
				.obterValorCampoString(pedidoDto.getValorNotaFiscal()
						.toString()));
		insertUpdateValues.put("bonificacao", pedidoDto.getBonificacao()
				.toString());
		insertUpdateValues.put("enviarPedido", pedidoDto.getEnviarPedido()
				.toString());
		// obterPedidoDtoByNumero returns id 0 for an unknown number, so a number not yet stored is
		// inserted and one already stored is updated in place.
		if (p.getId() > 0) {
			db.update("pedido", insertUpdateValues, "numeroPedido=?",
					new String[] { pedidoDto.getNumeroPedido().toString() });
		} else {
			db.insert("pedido", "_id", insertUpdateValues);
		}

	}

	/**
	 * Builds a one-element JSON array describing the order and its product lines, stores it in
	 * jsonPedido of the row with the same numeroPedido, and returns the same text. The product
	 * lines are read from ProdutoPedidoDao, so they must be saved before this is called.
	 */
	public String gravarJson(PedidoDto pedidoDto, ProdutoPedidoDto prod) {
		PedidoDto p = new PedidoDto();

		ProdutoPedidoDao pp = new ProdutoPedidoDao(db, context);

		ArrayList<ProdutoPedidoDto> listaProdutoPedido = new ArrayList<ProdutoPedidoDto>();
		VendedorDao vendedorDao = new VendedorDao(db, context);
		VendedorDto vendedor = new VendedorDto();
		// The vendor configured on the device, not the order's codigoVendedor, supplies
		// codigoVendedor, usuario and senha in the JSON.
		vendedor = vendedorDao.obterVendedorConfiguracao();

		arrayPedido = new JSONArray();
		// verificar se existe o numero do pedido
		p = obterPedidoDtoByNumero(pedidoDto.getNumeroPedido());

		// Only numeroPedido and jsonPedido are written. For an existing row the other columns keep
		// what gravarPedido stored. For a new number the inserted row holds just these two
		// columns.
		ContentValues insertUpdateValues = new ContentValues();
		insertUpdateValues.put("numeroPedido", pedidoDto.getNumeroPedido()
				.toString());
		try {
			JSONObject registro = new JSONObject();

			registro.put("codigoCliente", pedidoDto.getCliente().getCodigo());
			registro.put("nomeCliente", pedidoDto.getCliente().getNome()
					.toString().trim());
			registro.put("razaoSocialCliente", pedidoDto.getCliente()
					.getRazaoSocial().trim());
			registro.put("enderecoCliente", pedidoDto.getCliente()
					.getEndereco().toString().trim());
			registro.put("cnpjCpfCliente", pedidoDto.getCliente().getCnpjCpf()
					.trim());
			registro.put("numeroEnderecoCliente", pedidoDto.getCliente()
					.getNumero().trim());
			registro.put("bairroCliente", pedidoDto.getCliente().getBairro()
					.trim());
			registro.put("cepCliente", pedidoDto.getCliente().getCep());
			registro.put("cidadeCliente", pedidoDto.getCliente().getCidade()
					.trim());
			registro.put("ufCliente", pedidoDto.getCliente().getUf());
			registro.put("emailCliente", pedidoDto.getEmailCliente().trim());

			registro.put("telefone1Cliente", pedidoDto.getCliente()
					.getTelefone001().toString().trim());
			registro.put("telefone2Cliente", pedidoDto.getCliente()
					.getTelefone002().toString().trim());

			registro.put("codigoCondicaoPagamento", pedidoDto
					.getCodigoCondicaoPagamento().toString());
			registro.put("codigoVendedor", vendedor.getCodigoVendedor()
					.toString());
			registro.put("numeroPedido", pedidoDto.getNumeroPedido().toString());
			registro.put("numeroNotaFiscal", pedidoDto.getNumeroNotaFiscal()
					.toString());
			registro.put("situacaoPedido", pedidoDto.getSituacaoPedido()
					.toString());
			registro.put("numeroLacre",
					pedidoDto.getNumeroLacre().toString());
			registro.put("observacao",
					pedidoDto.getObservacao().toString().trim());
			registro.put("codigoTabelaPreco", pedidoDto
					.getCodigoTabelaPreco().toString());
			registro.put("valorTotalPedido", Funcoes
					.obterValorCampoString(pedidoDto.getValorTotalPedido()
							.toString()));// VALOR
																	// NUMERICO
			registro.put("valorNotaFiscal", Funcoes
					.obterValorCampoString(pedidoDto.getValorNotaFiscal()
							.toString()));
			registro.put("bonificacao",
					pedidoDto.getBonificacao().toString());

			registro.put("usuario", vendedor.getUsuario().toString());
			registro.put("dataPedido", pedidoDto.getDataPedido().toString());
			registro.put("enviarPedido", pedidoDto.getEnviarPedido().toString());
			// The vendor password is sent as its MD5 hash, URL-encoded with the platform default
			// encoding.
			registro.put("senha",
					URLEncoder.encode(Funcoes.md5(vendedor.getSenha())));
			// MONTAR PRODUTOS
			listaProdutoPedido = pp.obterListaProdutoPedido(pedidoDto
					.getNumeroPedido());
			// Each product line becomes a Gson JsonObject with four string properties, stored at
			// the same index i as in the list read from ProdutoPedidoDao.
			JSONArray listaProdutosPedido = new JSONArray();
			for (int i = 0; i < listaProdutoPedido.size(); i++) {
				JsonObject registroProdutoPedido = new JsonObject();
				ProdutoPedidoDto ppd = listaProdutoPedido.get(i);
				registroProdutoPedido.addProperty("codigoProduto", ppd
						.getProduto().getCodigoProduto().toString());
				registroProdutoPedido.addProperty("quantidadeProduto", ppd
						.getQuantidade().toString());
				registroProdutoPedido.addProperty("valorProduto", ppd
						.getValorUnitario().toString());
				registroProdutoPedido.addProperty("descontoProduto", ppd
						.getPercentualDesconto().toString());

				listaProdutosPedido.put(i, registroProdutoPedido);
			}
			
			registro.put("listaProdutos", listaProdutosPedido);
			
			// The order object is only added once every field and product has been put. A failure
			// partway leaves arrayPedido empty.
			arrayPedido.put(registro);
		} catch (Exception ex) {
			// Any exception while building is printed and swallowed. The method then stores and
			// returns "[]" instead of failing.
			ex.printStackTrace();
		}

		insertUpdateValues.put("jsonPedido", arrayPedido.toString());
		// guarda o json para retorno da função
		String retornoJson = arrayPedido.toString();

		// This is the same update-or-insert choice as gravarPedido, decided by the row found by
		// number before the JSON was built.
		if (p.getId() > 0) {
			db.update("pedido", insertUpdateValues, "numeroPedido=?",
					new String[] { pedidoDto.getNumeroPedido().toString() });
		} else {
			db.insert("pedido", "_id", insertUpdateValues);

		}
		return retornoJson;
	}

	/**
	 * Removes the order row by number first, then its product lines through ProdutoPedidoDao using
	 * the same number.
	 */
	public void apagarPedido(PedidoDto p) {

		db.delete("pedido", "numeroPedido=?",
				new String[] { String.valueOf(p.getNumeroPedido()) });
		ProdutoPedidoDao pp = new ProdutoPedidoDao(db, context);
		pp.apagarProdutosPedido(p.getNumeroPedido());

	}

	/**
	 * Removes the order row by its _id, then calls apagarProdutosPedidoCliente with the order's
	 * number.
	 */
	public void apagarPedidoCliente(PedidoDto p) {

		db.delete("pedido", "_id='" + p.getId() + "'", null);
		ProdutoPedidoDao pp = new ProdutoPedidoDao(db, context);
		pp.apagarProdutosPedidoCliente(p.getNumeroPedido());

	}

	/**
	 * Returns the first row whose numeroPedido matches, filled by preencherPedido. numero must not
	 * be null, since toString is called on it.
	 */
	public PedidoDto obterPedidoDtoByNumero(String numero) {

		PedidoDto p = new PedidoDto();

		Cursor cursorGeral = null;
		String sqlPesquisa;

		sqlPesquisa = obterInstrucaoSql() + " where numeroPedido = ?";

		cursorGeral = db.rawQuery(sqlPesquisa,
				new String[] { numero.toString() });

		if (cursorGeral.getCount() > 0) {
			cursorGeral.moveToFirst();
			p = preencherPedido(cursorGeral);
		} else {
			// Callers test getId() > 0 to tell whether the order exists, so the miss case sets 0
			// explicitly.
			p.setId(0);
		}

		return p;
	}

	/**
	 * Same as obterPedidoDtoByNumero but keyed on _id. The id is written into the SQL between
	 * quotes, and a miss also gives id 0.
	 */
	public PedidoDto obterPedidoJson(Integer id) {

		PedidoDto p = new PedidoDto();

		Cursor cursorGeral = null;
		String sqlPesquisa;

		sqlPesquisa = obterInstrucaoSql() + " where _id = '" + id.toString()
				+ "'";

		cursorGeral = db.rawQuery(sqlPesquisa, null);

		if (cursorGeral.getCount() > 0) {
			cursorGeral.moveToFirst();
			p = preencherPedido(cursorGeral);
		} else {
			p.setId(0);
		}

		return p;
	}

	/**
	 * Adds valorTotal over the product lines of one order in produtoPedido. Only the first row of
	 * the aggregate result is read.
	 */
	public Double obterValorTotalPedido(String numeroPedido) {

		Double valorTotal = 0.0;

		String sql = "select sum(valorTotal) valorTotalPedido from produtoPedido where numeroPedido = ?";

		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(numeroPedido) });

		cursor.moveToFirst();
		valorTotal = cursor.getDouble(cursor
				.getColumnIndex("valorTotalPedido"));

		return valorTotal;

	}

	/**
	 * Every stored order, in the order SQLite returns them, with no filter.
	 */
	public ArrayList<PedidoDto> obterListaGeralPedido() {
		String sql = obterInstrucaoSql();
		// configuração do sql na classe
		ArrayList<PedidoDto> listaPedido = new ArrayList<PedidoDto>();
		listaPedido = efetuarLeitura(sql, listaPedido);
		return listaPedido;
	}

	/**
	 * Orders with status 'T' and a positive total. An empty codigoCliente drops the client filter,
	 * and codigoCliente must not be null because isEmpty is called on it.
	 */
	public ArrayList<PedidoDto> obterListaPedidosTransmitidos(
			String codigoCliente) {
		String sql = obterInstrucaoSql();

		ArrayList<PedidoDto> listaPedido = new ArrayList<PedidoDto>();
		String[] argumentos = null;

		// adiciona where condicional
		if (!codigoCliente.isEmpty()) {

			sql = sql + " where codigoCliente = ?"
					+ " and ValorTotalPedido > 0 and situacaoPedido = 'T' ";
			argumentos = new String[] { codigoCliente };
		} else {
			sql = sql
					+ " where ValorTotalPedido > 0 and situacaoPedido = 'T'";
		}

		listaPedido = efetuarLeitura(sql, argumentos, listaPedido);
		return listaPedido;
	}

	/**
	 * Orders with status 'C' and a positive total, filtered by client unless codigoCliente is
	 * empty.
	 */
	public ArrayList<PedidoDto> obterListaPedidosConfirmados(
			String codigoCliente) {
		String sql = obterInstrucaoSql();

		ArrayList<PedidoDto> listaPedido = new ArrayList<PedidoDto>();
		String[] argumentos = null;

		// adiciona where condicional
		if (!codigoCliente.isEmpty()) {

			sql = sql + " where codigoCliente = ?"
					+ " and ValorTotalPedido > 0 and situacaoPedido = 'C' ";
			argumentos = new String[] { codigoCliente };
		} else {
			sql = sql + " where ValorTotalPedido > 0 and situacaoPedido = 'C'";
		}

		listaPedido = efetuarLeitura(sql, argumentos, listaPedido);
		return listaPedido;
	}

	/**
	 * Orders with a positive total whose status is neither 'T' nor 'C', so 'A', 'E' and any other
	 * letter are included.
	 */
	public ArrayList<PedidoDto> obterListaPedidoAguardando(String codigoCliente) {

		String sql = obterInstrucaoSql();

		ArrayList<PedidoDto> listaPedido = new ArrayList<PedidoDto>();
		String[] argumentos = null;

		// adiciona where condicional
		if (!codigoCliente.isEmpty()) {

			// The client code goes in as a bound argument, while the status tests are fixed text.
			sql = sql + " where codigoCliente = ?"
					+ " and ValorTotalPedido > 0 and situacaoPedido != 'T' and situacaoPedido != 'C' ";
			argumentos = new String[] { codigoCliente };
		} else {
			sql = sql
					+ " where ValorTotalPedido > 0 and situacaoPedido != 'T'  and situacaoPedido != 'C'";
		}

		listaPedido = efetuarLeitura(sql, argumentos, listaPedido);
		return listaPedido;
	}

	/**
	 * Returns six numbers: [0] and [1] are the sum and count of orders with a status other than
	 * 'T' and 'C', [2] and [3] are the same for 'T', and [4] and [5] cover all statuses. Every
	 * query is narrowed by where. where is raw SQL appended after "and" or "where", so it must be
	 * a non-empty condition.
	 */
	public Double[] obterValoresPedidos(String where) {

		Double[] valores = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

		Double valorPedido = 0.0;
		Double quantidade = 0.0;

		String sql = " select sum(valorTotalPedido) valorTotalPedido, count(_id) qtdTotalPedido from pedido where situacaoPedido != 'T'  and situacaoPedido != 'C'";
		sql = sql + " and " + where;

		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();

		try {
			// The sum arrives as text such as "150.5" and is turned into "150,5" before
			// conversion, the same form preencherPedido passes to obterValorCampoDouble. When no
			// row matches, SQL sum gives NULL, getString returns null, and the catch sets both
			// values to 0.0.
			valorPedido = Funcoes.obterValorCampoDouble(c.getString(
					c.getColumnIndex("valorTotalPedido")).toString()
					.replace(".", ","));
			quantidade = Funcoes.obterValorCampoDouble(c.getString(
					c.getColumnIndex("qtdTotalPedido")).toString());
		} catch (Exception e) {
			valorPedido = 0.0;
			quantidade = 0.0;
		}

		valores[0] = valorPedido;
		valores[1] = quantidade;

		c.close();

		// The second pair covers only transferred orders ('T').
		sql = " select sum(valorTotalPedido) valorTotalPedido, count(_id) qtdTotalPedido from pedido where situacaoPedido = 'T'";
		sql = sql + " and " + where;

		c = db.rawQuery(sql, null);
		c.moveToFirst();

		try {
			valorPedido = Funcoes.obterValorCampoDouble(c.getString(
					c.getColumnIndex("valorTotalPedido")).toString()
					.replace(".", ","));
			quantidade = Funcoes.obterValorCampoDouble(c.getString(
					c.getColumnIndex("qtdTotalPedido")).toString());
		} catch (Exception e) {
			valorPedido = 0.0;
			quantidade = 0.0;
		}

		valores[2] = valorPedido;
		valores[3] = quantidade;

		c.close();

		// The third pair has no status filter, so it totals every order that satisfies where.
		sql = " select sum(valorTotalPedido) valorTotalPedido, count(_id) qtdTotalPedido from pedido";
		sql = sql + " where " + where;

		c = db.rawQuery(sql, null);
		c.moveToFirst();

		try {
			valorPedido = Funcoes.obterValorCampoDouble(c.getString(
					c.getColumnIndex("valorTotalPedido")).toString()
					.replace(".", ","));
			quantidade = Funcoes.obterValorCampoDouble(c.getString(
					c.getColumnIndex("qtdTotalPedido")).toString());
		} catch (Exception e) {
			valorPedido = 0.0;
			quantidade = 0.0;
		}

		valores[4] = valorPedido;
		valores[5] = quantidade;

		c.close();

		return valores;

	}

	/**
	 * Builds one PedidoDto from the cursor's current row without moving the cursor. The client is
	 * loaded again by codigoCliente through ClienteDao.
	 */
	private PedidoDto preencherPedido(Cursor cursor) {
		PedidoDto p = new PedidoDto();

		ClienteDto c = new ClienteDto();
		ClienteDao clienteDao = new ClienteDao(db, context);
		String s = "";

		try {
			// From here on, a failure on any field jumps to the outer catch. Fields already set
			// stay, and later ones keep the values of a new PedidoDto.
			c = clienteDao.obterClienteByCodigo(Funcoes
					.obterValorCampoInteger(cursor.getString(
							cursor.getColumnIndex("codigoCliente")).toString()));
			p.setCliente(c);
			p.setId(Funcoes.obterValorCampoInteger(cursor.getString(
					cursor.getColumnIndex("_id")).toString()));
			p.setCodigoCondicaoPagamento(Funcoes.obterValorCampoInteger(cursor
					.getString(cursor
							.getColumnIndex("codigoCondicaoPagamento"))));
			p.setCodigoTabelaPreco(Funcoes.obterValorCampoInteger(cursor
					.getString(cursor.getColumnIndex("codigoTabelaPreco"))));
			p.setCodigoVendedor(Funcoes.obterValorCampoString(cursor
					.getString(cursor.getColumnIndex("codigoVendedor"))
					.toString()));
			p.setDataPedido(Funcoes.obterValorCampoDate(cursor.getString(
					cursor.getColumnIndex("dataPedido")).toString()));
			p.setNumeroNotaFiscal(Funcoes.obterValorCampoInteger(cursor
					.getString(cursor.getColumnIndex("numeroNotaFiscal"))
					.toString()));
			p.setNumeroPedido(Funcoes.obterValorCampoString(cursor.getString(
					cursor.getColumnIndex("numeroPedido")).toString()));
			// Columns that may hold NULL, such as those added to older databases, are read as "".
			p.setObservacao(Funcoes.obterValorCampoString(cursor.getString(
					cursor.getColumnIndex("observacao"))));
			p.setNumeroLacre(Funcoes.obterValorCampoString(cursor.getString(
					cursor.getColumnIndex("numeroLacre"))));
			p.setSituacaoPedido(Funcoes.obterValorCampoString(cursor.getString(
					cursor.getColumnIndex("situacaoPedido")).toString()));
			p.setBonificacao(Funcoes.obterValorCampoString(cursor.getString(
					cursor.getColumnIndex("bonificacao"))));
			p.setEnviarPedido(Funcoes.obterValorCampoString(cursor.getString(
					cursor.getColumnIndex("enviarPedido"))));

			// The inner try keeps a problem reading the JSON column from abandoning the value
			// fields below, and sets an empty string instead.
			try{
			p.setJsonPedido(Funcoes.obterValorCampoString(cursor.getString(
					cursor.getColumnIndex("JSONPEDIDO")).toString()));
			}catch (Exception e) {
				p.setJsonPedido("");
			}
			// Decimal values stored with a dot, such as "80.25", become "80,25" before
			// obterValorCampoDouble parses them.
			s = cursor.getString(cursor.getColumnIndex("valorTotalPedido"))
					.toString().replace(".", ",");
			p.setValorTotalPedido(Funcoes.obterValorCampoDouble(s));

			p.setValorNotaFiscal(Funcoes.obterValorCampoDouble(cursor
					.getString(cursor.getColumnIndex("valorNotaFiscal"))
					.toString().replace(".", ",")));
		}catch (Exception ex) {
			// When any field fails, the returned DTO carries this literal text as its order
			// number.
			p.setNumeroPedido("numero do pedido");
			
		}

		return p;
	}

	/**
	 * Open orders ('A') with a positive total, the set that is listed for transfer.
	 */
	public ArrayList<PedidoDto> obterListaTransferirPedido() {

		String sql = obterInstrucaoSql();
		// configuração do sql na classe
		// adiciona where condicional
		sql = sql + " where pedido.situacaoPedido = 'A' and ValorTotalPedido > 0";

		ArrayList<PedidoDto> listaPedido = new ArrayList<PedidoDto>();
		listaPedido = efetuarLeitura(sql, listaPedido);
		return listaPedido;
	}

	public Object getValorTroca(String numeroPedido) {
		Double valorTroca = 0.0;
		
		String sqlPesquisa = " select sum(valorTotalPedido) valorTotalPedido from pedido where situacaoPedido = 'A'";
				Cursor cursor  = db.rawQuery(sqlPesquisa, null);
				
				cursor.moveToFirst();
				
		return valorTroca;
	}
	
	/**
	 * Same sum as obterValorTotalPedido, but over the produtoTroca table.
	 */
	public Double obterValorTotalTroca(String numeroPedido) {

		Double valorTotal = 0.0;

		String sql = "select sum(valorTotal) valorTotalPedido from produtoTroca where numeroPedido = ?";

		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(numeroPedido) });

		cursor.moveToFirst();
		valorTotal = cursor.getDouble(cursor
				.getColumnIndex("valorTotalPedido"));

		return valorTotal;

	}

	/**
	 * Returns the first order with status 'E' for the client, with the code concatenated between
	 * quotes. When none matches, the result is a new PedidoDto with no fields set here.
	 */
	public PedidoDto obterPedidoEdicao(Integer codigoCliente) {

		PedidoDto p = new PedidoDto();

		Cursor cursorGeral = null;
		String sqlPesquisa;

		sqlPesquisa = obterInstrucaoSql() + " where codigoCliente = '"
				+ codigoCliente.toString()
				+ "' and situacaoPedido = 'E' limit 1";

		cursorGeral = db.rawQuery(sqlPesquisa, null);

		if (cursorGeral.getCount() > 0) {
			cursorGeral.moveToFirst();
			p = preencherPedido(cursorGeral);
		}

		return p;
	}

	/**
	 * Sets situacaoPedido to 'T'. The result is true whenever update does not throw, even if no
	 * row has that number, because the affected-row count is not checked.
	 */
	public Boolean marcarPedidoTransferido(String numeroPedido) {

		Boolean sucesso = false;
		ContentValues insertUpdateValues = new ContentValues();

		insertUpdateValues.put("situacaoPedido", "T");

		try {
			db.update("pedido", insertUpdateValues, "numeroPedido=?",
					new String[] { String.valueOf(numeroPedido) });
			sucesso = true;

		} catch (Exception ex) {
			sucesso = false;
		}
		return sucesso;

	}

	/**
	 * Any opcao other than "N", including an empty one, stores "S". When numero is "T", the empty
	 * where clause makes the first update apply to every row of pedido. The keyed update then also
	 * runs for rows numbered "T".
	 */
	public Boolean marcarEnviarPedido(String numero, String opcao) {

		Boolean sucesso = false;
		ContentValues iuv = new ContentValues();

		if (opcao.equals("N"))
			iuv.put("enviarPedido", "N");
		else
			iuv.put("enviarPedido", "S");

		try {
			if (numero.equals("T")) {

				db.update("pedido", iuv, "", null);
			}

			db.update("pedido", iuv, "numeroPedido=?",
					new String[] { String.valueOf(numero) });
			sucesso = true;

		} catch (Exception ex) {
			ex.getMessage().toString();
			sucesso = false;
		}
		return sucesso;

	}

	/**
	 * Sets situacaoPedido to 'C'. As with the other marcar methods, success only means update did
	 * not throw.
	 */
	public Boolean marcarPedidoConfirmados(String numeroPedido) {

		Boolean sucesso = false;
		ContentValues insertUpdateValues = new ContentValues();

		insertUpdateValues.put("situacaoPedido", "C");

		try {
			db.update("pedido", insertUpdateValues, "numeroPedido=?",
					new String[] { String.valueOf(numeroPedido) });
			sucesso = true;

		} catch (Exception ex) {
			sucesso = false;
		}
		return sucesso;

	}

	/**
	 * Sets situacaoPedido back to 'A', which puts the order in obterListaTransferirPedido again.
	 */
	public Boolean marcarPedidoAberto(String numeroPedido) {

		Boolean sucesso = false;
		ContentValues insertUpdateValues = new ContentValues();

		insertUpdateValues.put("situacaoPedido", "A");

		try {
			db.update("pedido", insertUpdateValues, "numeroPedido=?",
					new String[] { String.valueOf(numeroPedido) });
			sucesso = true;

		} catch (Exception ex) {
			ex.getMessage().toString();
			sucesso = false;
		}
		return sucesso;

	}

	/**
	 * Writes statusEmail into stsPedidoEmail as given, with no check on its value.
	 */
	public Boolean marcarPedidoEnviadoEmail(String numeroPedido, String statusEmail) {

		Boolean sucesso = false;
		ContentValues insertUpdateValues = new ContentValues();

		insertUpdateValues.put("stsPedidoEmail", statusEmail);

		try {
			db.update("pedido", insertUpdateValues, "numeroPedido=?",
					new String[] { String.valueOf(numeroPedido) });
			sucesso = true;

		} catch (Exception ex) {
			sucesso = false;
		}
		return sucesso;

	}

	// obter pedidos sem nota fiscal
	public ArrayList<PedidoDto> obterListaPediosSemNotaFiscal() {

		// Matches rows whose numeroNotaFiscal compares as less than or equal to zero, which covers
		// orders saved with 0 before atualizarNotaFiscalPedido runs.
		String sql = obterInstrucaoSql();

		// adiciona where condicional
		sql = sql + " where pedido.numeroNotaFiscal <= 0";

		ArrayList<PedidoDto> listaPedido = new ArrayList<PedidoDto>();
		listaPedido = efetuarLeitura(sql, listaPedido);
		return listaPedido;
	}

	/**
	 * Runs the query with no bound arguments and appends its rows to listaPedido.
	 */
	private ArrayList<PedidoDto> efetuarLeitura(String sql,
			ArrayList<PedidoDto> listaPedido) {
		return efetuarLeitura(sql, null, listaPedido);
	}

	/**
	 * Appends one PedidoDto per result row to the list it was given and returns that same list. On
	 * an empty result, moveToFirst leaves the cursor after the last row, so nothing is added. The
	 * cursor is closed before returning.
	 */
	private ArrayList<PedidoDto> efetuarLeitura(String sql,
			String[] argumentos, ArrayList<PedidoDto> listaPedido) {
		Cursor c = db.rawQuery(sql, argumentos);
		c.moveToFirst();

		while (!c.isAfterLast()) {
			PedidoDto loPedido = new PedidoDto();
			loPedido = preencherPedido(c);
			listaPedido.add(loPedido);
			c.moveToNext();
		}
		c.close();
		return listaPedido;
	}

	/**
	 * Stores the invoice number and value for one order. The return value follows the same rule as
	 * the marcar methods.
	 */
	public Boolean atualizarNotaFiscalPedido(String numeroPedido,
			String numeroNotaFiscal, Double valorNotaFiscal) {
		Boolean sucesso = false;

		ContentValues insertUpdateValues = new ContentValues();
		insertUpdateValues.put("numeroNotaFiscal", numeroNotaFiscal);
		insertUpdateValues.put("valorNotaFiscal", valorNotaFiscal);

		try {
			db.update("pedido", insertUpdateValues, "numeroPedido=?",
					new String[] { String.valueOf(numeroPedido) });
			sucesso = true;

		} catch (Exception ex) {
			sucesso = false;
		}
		return sucesso;
	}

	public void apagarUltimos30Dias() {

		java.util.Date dataAtual = new java.util.Date();
		Integer mesAtual = dataAtual.getMonth();
		Integer anoAtual = dataAtual.getYear();
		Integer diaAtual = dataAtual.getDay();

		String data = anoAtual.toString() + "-" + mesAtual.toString() + "-"
				+ diaAtual.toString();

		db.delete("Pedido", "dataPedido='" + data + "'", null);
	}

	/**
	 * Builds a flat JSON array with one object per product line of the order, each repeating the
	 * order header fields. For example, an order with three products gives three objects sharing
	 * numeroPedido, codigoVendedor and the other header fields. An order with no product lines
	 * gives "[]".
	 */
	public String gerarJsonPedido(PedidoDto pedidoDto) {
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		String sqlPesquisa = "select _id, "
				+ "numeroPedido, "
				+ "dataPedido, "
				+ "codigoCliente,"
				+ "nomeCliente,"
				+ "razaoSocialCliente,"
				+ "cnpjcpfCliente,"
				+ "enderecoCliente,"
				+ "numeroCliente,"
				+ "bairroCliente,"
				+ "ufCliente,"
				+ "cidadeCliente,"
				+ "cepCliente,"
				+ "telefone1Cliente,"
				+ "telefone2Cliente,"
				+ "codigoCondicaoPagamento, "
				+ "codigoVendedor, "
				+ "numeroNotaFiscal, "
				+ "situacaoPedido, "
				+ "observacao, "
				+ "codigoTabelaPreco, "
				+ "valorTotalPedido, "
				+ "valorNotaFiscal, "
				+ "numeroLacre, "
				+ "bonificacao from pedido where numeroPedido = ?";
		cursor = db.rawQuery(sqlPesquisa,
				new String[] { String.valueOf(pedidoDto.getNumeroPedido()) });
		JSONArray arrayPedidos = new JSONArray();
		JSONArray arrayItemPedido = new JSONArray();
		JSONObject itemPedido = new JSONObject();
		cursor.moveToFirst();
		// Normally one order row matches the number, so the loop runs once. Each matching row adds
		// its product objects to arrayPedidos.
		while (!cursor.isAfterLast()) {

			gerarJsonProdutoPedido(db, cursor, arrayPedidos);
			try {
				cursor.moveToNext();

			} catch (Exception e) {
				ModalDialog md = new ModalDialog();

			}
		}
		cursor.close();
		return arrayPedidos.toString();
	}

	/**
	 * Appends one JSON object per row of produtoPedido for the order under the cursor, and leaves
	 * the order cursor where it was. A product whose fields fail to read is skipped, and the loop
	 * moves on to the next one.
	 */
	private Cursor gerarJsonProdutoPedido(SQLiteDatabase db, Cursor cursor,
			JSONArray arrayPedidos) {

		ClienteDao clienteDao = new ClienteDao(db, context);
		ClienteDto cliente = new ClienteDto();
		// carregar produtos do pedido
		String sqlPesquisaProduto = "select codigoProduto, precoUnitario, quantidade, percentualDesconto from produtoPedido"
				+ " where numeroPedido = ?";

		Cursor cursorProduto = db.rawQuery(sqlPesquisaProduto,
				new String[] { cursor.getString(
						cursor.getColumnIndex("numeroPedido")).toString() });

		cursorProduto.moveToFirst();

		Integer idCliente = cursor.getInt(cursor
				.getColumnIndex("codigoCliente"));
		cliente = clienteDao.obterClienteById(idCliente);
		JSONObject registro = new JSONObject();

		while (!cursorProduto.isAfterLast()) {
			try {

				cursor.getString(cursor.getColumnIndex("numeroPedido"))
						.toString();
				// um registro novo para cada produto
				registro = new JSONObject();
				// A new object is made for each product, so entries in arrayPedidos do not share
				// state. Header values come from the order cursor and item values from
				// cursorProduto.
				registro.put("numeroPedido",
						cursor.getString(cursor.getColumnIndex("numeroPedido"))
								.toString());

				registro.put("codigoVendedor",
						cursor.getString(cursor.getColumnIndex("codigoVendedor"))
								.toString());
				registro.put(
						"codigoCondicaoPagamento",
						cursor.getString(
								cursor.getColumnIndex("codigoCondicaoPagamento"))
								.toString());
				registro.put(
						"codigoTabelaPreco",
						cursor.getString(
								cursor.getColumnIndex("codigoTabelaPreco"))
								.toString());
				registro.put("codigoCliente",
						cursor.getString(cursor.getColumnIndex("codigoCliente"))
								.toString());
				registro.put("observacao",
						cursor.getString(cursor.getColumnIndex("observacao"))
								.toString());
				registro.put(
						"codigoProduto",
						cursorProduto.getString(
								cursorProduto.getColumnIndex("codigoProduto"))
								.toString());
				registro.put(
						"quantidade",
						cursorProduto.getString(
								cursorProduto.getColumnIndex("quantidade"))
								.toString());
				registro.put(
						"precoUnitario",
						cursorProduto.getString(
								cursorProduto.getColumnIndex("precoUnitario"))
								.toString());
				registro.put(
						"percentualDesconto",
						cursorProduto
								.getString(
										cursorProduto
												.getColumnIndex("percentualDesconto"))
								.toString());

				registro.put("bonificacao",
						cursor.getString(cursor.getColumnIndex("bonificacao"))
								.toString());

				arrayPedidos.put(registro);

			} catch (Exception e) {
				ModalDialog md = new ModalDialog();

			}

			cursorProduto.moveToNext();
		}
		return cursorProduto;

	}

}
