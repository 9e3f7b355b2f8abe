/*
 * Holds the app's local SQLite schema and a set of process-wide values that screens share while an
 * order is built. obterBancoDados opens the private database file named by BANCO_DADOS.
 * CriarTabelas then runs one CREATE TABLE IF NOT EXISTS statement per table, each built as text by
 * a private helper. verificarCampos issues ALTER TABLE ... ADD COLUMN on a table, so it needs the
 * table to exist first. The public static fields are plain mutable globals with no
 * synchronisation: any code in the process can read or overwrite them, and their initial values
 * act as defaults.
 */
package br.com.bravaro.duosigandroid.banco;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.ClienteDto;
import br.com.bravaro.duosigandroid.dto.PedidoDto;

public class DatabaseHelper {

	/**
	 * File name passed to openOrCreateDatabase; changing it makes the app open a different, empty
	 * database rather than rename the existing one.
	 */
	public static String BANCO_DADOS = "DuoSigAndroid.db";

	/**
	 * Start as an empty string and null, so readers must handle those values before an order is
	 * assigned.
	 */
	public static String numeroPedido = "";

	public static PedidoDto pedido = null;

	public static Integer codigoCliente = 0;

	public static Integer codigoProduto = 0;

	/**
	 * Defaults to code 1, like codigoTipoCobranca and codigoTabelaPreco, while the client and
	 * product codes start at 0.
	 */
	public static Integer codigoCondicaoPagamento = 1;
	
	public static Integer codigoTipoCobranca = 1;

	/**
	 * nomeProduto, cliente and contextLocal have no initializer, so they are null until some code
	 * assigns them.
	 */
	public static String nomeProduto;

	public static Integer codigoTabelaPreco = 1;

	public static ClienteDto cliente;

	public static Context contextLocal;

	/**
	 * Format pattern with grouping separators and two decimals; for example
	 * String.format(modeloFormatacao, 1234.5) gives "1,234.50" in an English locale, and the
	 * separators follow the default locale.
	 */
	public static String modeloFormatacao = "%1$,.2f";

	public static String observacao = "";

	/**
	 * Boxed Double values starting at 0.0; if any is set to null, arithmetic that unboxes it
	 * throws NullPointerException.
	 */
	public static Double valorProduto = 0.0;

	public static Double valorProdutoDigitado = 0.0;

	public static Double percentualDescontoCalculado = 0.0;

	public static Double percentualMaximoDesconto = 0.0;

	public static Double percentualAcrescimoTabela = 0.0;
	
	public static Double percentualDescontoTabela = 0.0;

	private SQLiteDatabase db;

	/**
	 * Opens the file in the app's private storage with MODE_PRIVATE and the default cursor factory
	 * (null), creating an empty database the first time.
	 */
	public static SQLiteDatabase obterBancoDados(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(BANCO_DADOS,
				Context.MODE_PRIVATE, null);
		return db;
	}

	// Tenta adicionar a coluna na tabela; retorna "ok" ou a descrição do erro ocorrido.
	public static String verificarCampos(String tabela, String campo,
			String tipoCampo, SQLiteDatabase db)
	{
		String resposta = "ok";
		try 
		{
			try 
			{
				// Probes the column with a one-row select; if the column or the table does not
				// exist, rawQuery throws and control jumps to the inner catch.
				String sql = "select  " + campo + " from  " + tabela + " LIMIT 1;";
				Cursor cursor = db.rawQuery(sql, null);
				// Both branches close the cursor and run the same ALTER TABLE, so an empty table
				// and a populated one are handled alike. If the column already exists, SQLite
				// rejects ADD COLUMN with a duplicate-column error and control goes to the inner
				// catch.
				if (cursor.getCount() > 0) 
				{
					cursor.close();
					StringBuffer sbSQL = new StringBuffer();
					sbSQL.append("ALTER TABLE " + tabela + " add column " + campo+" "+tipoCampo+";");
					db.execSQL(sbSQL.toString());
					resposta = "ok";
				} 
				else{
					cursor.close();
					StringBuffer sbSQL = new StringBuffer();
					sbSQL.append("ALTER TABLE " + tabela + " add column " + campo+" "+tipoCampo+";");
					db.execSQL(sbSQL.toString());
					resposta = "ok";
				}
			} catch (Exception e) {
				
				// Runs the same ALTER after the probe or the first ALTER throws. If it succeeds,
				// the caller gets the first exception's text, not "ok": a missing column is added,
				// yet the select's error message is returned. If it throws, the outer catch
				// handles it.
				String sql = "ALTER TABLE " + tabela + " add column " + campo +" "+tipoCampo+";";
				db.execSQL(sql);
				resposta = e.toString();
			}
		} catch (Exception e) {
			// Reached when the retry also throws, e.g. column already present or table missing; no
			// statement runs here, the table stays as it was, and the retry's exception text is
			// returned.
			StringBuffer sbSQL = new StringBuffer();
			sbSQL.append("ALTER TABLE " + tabela + " add column " + campo+" "+tipoCampo+";");
			resposta = e.toString();
		}
		return resposta;
	}

	/**
	 * Runs each CREATE statement in its own try block so one failing table does not stop the rest.
	 * Failures are only printed, and the method returns the same success text whatever happened.
	 * Because of IF NOT EXISTS, calling it again leaves existing tables and their columns
	 * unchanged.
	 */
	public static String CriarTabelas(SQLiteDatabase banco) {

		String mensagemRetorno = "Tabela geradas com sucesso";

		try {

			// No table declares foreign keys, so SQLite does not depend on the order of these
			// blocks.
			String criarCondicaoPagamento = criarTabelaCondicaoPagamento();
			banco.execSQL(criarCondicaoPagamento);

		} catch (Exception e) {

			e.printStackTrace();

		}

		try {

			String criarVendedor = criarTabelaVendedor();
			banco.execSQL(criarVendedor);

		} catch (Exception e) {

			e.printStackTrace();

		}

		try {

			String criarCliente = criarTabelaCliente();
			banco.execSQL(criarCliente);

		} catch (Exception e) {

			e.printStackTrace();

		}
		
		try {

			String criarMotivoNaoVenda = criarTabelaMotivoNaoVenda();
			banco.execSQL(criarMotivoNaoVenda);

		} catch (Exception e) {

			e.printStackTrace();

		}

		try {

			String criarPedido = criarTabelaPedido();
			banco.execSQL(criarPedido);

		} catch (Exception e) {

			e.printStackTrace();

		}

		try {

			String criarPrecoAtacado = criarTabelaPrecoAtacado();
			banco.execSQL(criarPrecoAtacado);

		} catch (Exception e) {

			e.printStackTrace();

		}

		try {

			String criarProduto = criarTabelaProduto();
			banco.execSQL(criarProduto);

		} catch (Exception e) {

			e.printStackTrace();

		}

		try {

			String criarProdutoPedido = criarTabelaProdutoPedido();
			banco.execSQL(criarProdutoPedido);

		} catch (Exception e) {

			e.printStackTrace();

		}

		try {

			String criarProdutoTroca = criarTabelaProdutoTroca();
			banco.execSQL(criarProdutoTroca);

		} catch (Exception e) {

			e.printStackTrace();

		}
		
		try {

			String criarProdutoTabelaPreco = criarTabelaProdutoTabelaPreco();
			banco.execSQL(criarProdutoTabelaPreco);

		} catch (Exception e) {

			e.printStackTrace();

		}
		
		try {

			String criarTabelaPreco = criarTabelaPreco();
			banco.execSQL(criarTabelaPreco);

		} catch (Exception e) {

			e.printStackTrace();

		}
		
		try {

			String criarFinanceiro = criarTabelaFinanceiro();
			banco.execSQL(criarFinanceiro);

		} catch (Exception e) {

			e.printStackTrace();

		}		
		
		try {

			String criarMensagem = criarTabelaMensagem();
			banco.execSQL(criarMensagem);

		} catch (Exception e) {

			e.printStackTrace();

		}
		
		try {

			String criarNumeradora = criarTabelaNumeradora();
			banco.execSQL(criarNumeradora);

		} catch (Exception e) {

			e.printStackTrace();

		}


		return mensagemRetorno;

	}
	
	 /**
	  * Each appended fragment ends with a comma except the last column's, so a column added after
	  * dataConfirmacaoLeitura needs a comma on the previous fragment.
	  */
	 private static String criarTabelaMensagem() {

			StringBuilder sbSQL = new StringBuilder();
			sbSQL.append("CREATE TABLE IF NOT EXISTS mensagem ( ");
			// INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so an insert without it
			// gets the next integer; Android's CursorAdapter also expects a column named _id.
			sbSQL.append("_id INTEGER  PRIMARY KEY, ");			
			sbSQL.append(" numeroMensagem INTEGER  , ");
			sbSQL.append(" descricaoMensagem VARCHAR(1024) , ");
			sbSQL.append(" usuarioOrigem VARCHAR(15), ");
			sbSQL.append(" assunto VARCHAR(60), ");
			sbSQL.append(" situacao VARCHAR(1), ");
			// Dates are kept as text; SQLite does not enforce VARCHAR lengths, so a value longer
			// than 10 characters is still stored whole.
			sbSQL.append(" data VARCHAR(10), ");
			sbSQL.append(" dataAbertura VARCHAR(10) ,");
			sbSQL.append(" dataConfirmacaoLeitura VARCHAR(10) ");
			sbSQL.append(");");
			return sbSQL.toString();
		}
	 
	 
	 /**
	  * nomeTabela has no UNIQUE constraint, so the schema allows several rows with the same name.
	  */
	 private static String criarTabelaNumeradora() {

			StringBuilder sbSQL = new StringBuilder();
			sbSQL.append("CREATE TABLE IF NOT EXISTS numeradora ( ");
			sbSQL.append("_id INTEGER  PRIMARY KEY, ");			
			sbSQL.append(" nomeTabela VARCHAR(40)  , ");
			sbSQL.append(" numeroLocal INTEGER  ");
			sbSQL.append(");");
			return sbSQL.toString();
		}
	 
	 
	 /**
	  * Same layout as produtoPedido without percentualDesconto and statusAtivo; rows match an
	  * order through the text column numeroPedido, which pedido also has, not through _id.
	  */
	 private static String criarTabelaProdutoTroca() {

			StringBuilder sbSQL = new StringBuilder();
			sbSQL.append("CREATE TABLE IF NOT EXISTS produtoTroca ( ");
			sbSQL.append("_id INTEGER  PRIMARY KEY, ");			
			sbSQL.append(" numeroPedido VARCHAR(60) , ");
			sbSQL.append(" codigoProduto INTEGER , ");
			sbSQL.append(" quantidade NUMERIC(8,2) , ");
			sbSQL.append(" precoUnitario NUMERIC(15,2),   ");
			sbSQL.append(" valorTotal NUMERIC(15,2)   ");
			sbSQL.append(");");
			return sbSQL.toString();
		}
	 

	 
	 /**
	  * codigoCliente holds the same code as cliente.codigoCliente; no foreign key checks that the
	  * client exists.
	  */
	 private static String criarTabelaFinanceiro() {

			StringBuilder sbSQL = new StringBuilder();
			sbSQL.append("CREATE TABLE IF NOT EXISTS financeiro ( ");
			sbSQL.append("_id INTEGER  PRIMARY KEY, ");			
			sbSQL.append(" codigoCliente INTEGER , ");
			sbSQL.append(" numeroDocumento VARCHAR(20) , ");
			sbSQL.append(" dataVencimento VARCHAR(10) , ");
			sbSQL.append(" statusDuplicata VARCHAR(1) , ");
			sbSQL.append(" valorDocumento NUMERIC(15,2) ");
			sbSQL.append(");");
			return sbSQL.toString();
		}
	 
	 
	/**
	 * NUMERIC(5,2) only gives the column NUMERIC affinity; SQLite ignores the precision and scale,
	 * so values are not rounded to two decimals.
	 */
	private static String criarTabelaCondicaoPagamento() {

		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE IF NOT EXISTS condicaoPagamento ( ");
		sbSQL.append("_id INTEGER  PRIMARY KEY, ");
		sbSQL.append(" codigocondicaopagamento INTEGER , ");
		sbSQL.append(" descricaocondicaopagamento VARCHAR(50),");
		sbSQL.append(" percentualAcrescimo NUMERIC(5,2), ");
		sbSQL.append(" percentualDesconto NUMERIC(5,2), ");
		sbSQL.append(" quantidadeDiasPrazoMedio INTEGER,");
		sbSQL.append(" statusAtivo VARCHAR(1)  , ");
		// Here the closing parenthesis is in the same fragment as the last column, so a new column
		// must go before this line.
		sbSQL.append(" maiorQuantidadeDias INTEGER);");
		return sbSQL.toString();
	}

	/**
	 * Keeps connection, e-mail and store details as columns of this table. Numeric-looking values
	 * such as porta, percentualAcrescimo and qtdade_dias_validade are text, so SQL comparisons on
	 * them are textual: '9' sorts after '10'.
	 */
	private static String criarTabelaVendedor() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE IF NOT EXISTS vendedor ( ");
		sbSQL.append("_id INTEGER  PRIMARY KEY, ");
		sbSQL.append(" codigoVendedor VARCHAR(3) , ");
		sbSQL.append(" urlConexao VARCHAR(150),");
		sbSQL.append(" usuario VARCHAR(15),");
		sbSQL.append(" bancoDados VARCHAR(20),");
		sbSQL.append(" vendedores VARCHAR(60),");
		sbSQL.append(" senha VARCHAR(15),");
		sbSQL.append(" quantidadeDiasValidade INTEGER,");
		sbSQL.append(" dataUltimaAtualizacao VARCHAR(10), ");
		sbSQL.append(" destinatarioEmail VARCHAR(120),");
		sbSQL.append(" smtp VARCHAR(20),");
		sbSQL.append(" porta VARCHAR(20),");
		sbSQL.append(" tls VARCHAR(20),");
		sbSQL.append(" senhaEmail VARCHAR(20),");
		sbSQL.append(" usuarioEmail VARCHAR(20),");
		sbSQL.append(" ipLocal VARCHAR(20),");
		sbSQL.append(" ssl VARCHAR(5),");
		sbSQL.append(" emailMobile VARCHAR(150),");
		sbSQL.append(" nomeLoja VARCHAR(50),");
		sbSQL.append(" nomeFantasia VARCHAR(50),");
		sbSQL.append(" endereco VARCHAR(50),");
		sbSQL.append(" numero VARCHAR(10),");
		sbSQL.append(" bairro VARCHAR(40),");
		sbSQL.append(" cep VARCHAR(20),");
		sbSQL.append(" municipio VARCHAR(40),");
		sbSQL.append(" telefone VARCHAR(20),");
		sbSQL.append(" cnpj VARCHAR(20),");
		sbSQL.append(" inscricaoEstadual VARCHAR(20),");
		sbSQL.append(" qtdade_dias_validade VARCHAR(10),");
		sbSQL.append(" percentualAcrescimo VARCHAR(20),");
		sbSQL.append(" ipRemoto VARCHAR(20)");
		sbSQL.append(");");
		return sbSQL.toString();
	}

	/**
	 * segunda through domingo are one integer column per weekday; codigoTabelaPreco and
	 * codigoCondicaoPagamento hold codes from the code columns of tabelaPreco and
	 * condicaoPagamento, not their _id.
	 */
	private static String criarTabelaCliente() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE IF NOT EXISTS cliente ( ");
		sbSQL.append("_id INTEGER  PRIMARY KEY, ");
		sbSQL.append("codigoCliente INTEGER , ");
		sbSQL.append(" nomeCliente VARCHAR(60) , ");
		sbSQL.append(" razaoSocial VARCHAR(60) , ");
		sbSQL.append(" cnpjcpf VARCHAR(18) , ");
		sbSQL.append(" endereco VARCHAR(60)  , ");
		sbSQL.append(" numero VARCHAR(10)  , ");
		sbSQL.append(" bairro VARCHAR(60)  , ");
		sbSQL.append(" cidade VARCHAR(60)  , ");
		sbSQL.append(" uf VARCHAR(60)  , ");
		sbSQL.append(" valorLimiteCredito NUMERIC(15,2), ");
		sbSQL.append(" valorSaldoLimiteCredito NUMERIC(15,2), ");
		sbSQL.append(" cep VARCHAR(9) , ");
		sbSQL.append(" complementoEndereco VARCHAR(60) , ");
		sbSQL.append(" codigoTabelaPreco INTEGER , ");
		sbSQL.append(" codigoCondicaoPagamento INTEGER , ");
		sbSQL.append(" codigoVendedor VARCHAR(3) , ");
		sbSQL.append(" email VARCHAR(100) , ");
		sbSQL.append(" telefone001 VARCHAR(15) , ");
		sbSQL.append(" telefone002 VARCHAR(15) , ");
		sbSQL.append(" telefone003 VARCHAR(15),  ");	
		sbSQL.append(" segunda Integer,  ");
		sbSQL.append(" terca Integer,  ");
		sbSQL.append(" quarta Integer,  ");
		sbSQL.append(" quinta Integer,  ");
		sbSQL.append(" sexta Integer,  ");
		sbSQL.append(" sabado Integer,  ");
		sbSQL.append(" domingo Integer,  ");
		sbSQL.append(" descricaoTipoCobranca VARCHAR(20),");
		sbSQL.append(" duplicatasAtrasadas VARCHAR(5),");
		sbSQL.append(" statusAtivo VARCHAR(1)  , ");
		sbSQL.append(" codigoTipoCobranca Integer");
		sbSQL.append(");");		
		return sbSQL.toString();
	}
	
	private static String criarTabelaMotivoNaoVenda() {
		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE IF NOT EXISTS motivoNaoVenda ( ");
		sbSQL.append("_id INTEGER  PRIMARY KEY, ");
		sbSQL.append(" codigoCliente INTEGER , ");
		// When an insert omits dataNaoVenda, SQLite fills it with the current UTC time as text in
		// the form YYYY-MM-DD HH:MM:SS.
		sbSQL.append(" dataNaoVenda DATETIME DEFAULT CURRENT_TIMESTAMP, ");		
		sbSQL.append(" motivo VARCHAR(1)  , ");
		sbSQL.append(" observacao VARCHAR(100)");
		sbSQL.append(");");
		return sbSQL.toString();
	}

	/**
	 * Stores its own copy of the client's name, address and phones, so an order row keeps those
	 * values even if the cliente row changes later. numeroPedido has no UNIQUE constraint.
	 */
	private static String criarTabelaPedido() {

		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE IF NOT EXISTS pedido ( ");
		sbSQL.append("_id INTEGER  PRIMARY KEY, ");
		sbSQL.append(" numeroPedido VARCHAR(60) , ");
		sbSQL.append(" dataPedido  VARCHAR(40), ");
		sbSQL.append(" codigoCliente INTEGER  , ");
		sbSQL.append(" nomeCliente VARCHAR(60)  , ");
		sbSQL.append(" razaoSocialCliente VARCHAR(60)  , ");
		sbSQL.append(" cnpjCpfCliente VARCHAR(18)  , ");
		sbSQL.append(" enderecoCliente VARCHAR(60)  , ");
		sbSQL.append(" numeroCliente VARCHAR(10)  , ");
		sbSQL.append(" bairroCliente VARCHAR(30)  , ");
		sbSQL.append(" ufCliente VARCHAR(2)  , ");
		sbSQL.append(" cidadeCliente VARCHAR(30)  , ");
		sbSQL.append(" cepCliente VARCHAR(15)  , ");
		sbSQL.append(" telefone1Cliente VARCHAR(20)  , ");
		sbSQL.append(" telefone2Cliente VARCHAR(20)  , ");
		sbSQL.append(" codigoCondicaoPagamento INTEGER  , ");
		sbSQL.append(" codigoTabelaPreco INTEGER  , ");
		sbSQL.append(" codigoVendedor VARCHAR(3), ");
		sbSQL.append(" numeroNotaFiscal INTEGER, ");
		sbSQL.append(" valorNotaFiscal NUMERIC(15,2), ");
		sbSQL.append(" situacaoPedido VARCHAR(3), ");
		sbSQL.append(" numeroLacre VARCHAR(15), ");
		sbSQL.append(" valorTotalPedido NUMERIC(15,2), ");
		sbSQL.append(" observacao VARCHAR(100),");
		// The 1000-character limit is not enforced by SQLite, so longer JSON text is stored whole.
		sbSQL.append(" JSONPEDIDO VARCHAR(1000),");
		// SQLite has no boolean type; BOOLEAN gives NUMERIC affinity, so the values read back are
		// numbers.
		sbSQL.append(" bonificacao BOOLEAN,");
		sbSQL.append(" enviarPedido VARCHAR(10),");
		sbSQL.append(" stsPedidoEmail VARCHAR(1)");
		sbSQL.append(");");
		return sbSQL.toString();

	}

	private static String criarTabelaProdutoPedido() {

		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE IF NOT EXISTS produtoPedido ( ");
		sbSQL.append("_id INTEGER  PRIMARY KEY, ");
		sbSQL.append(" numeroPedido VARCHAR(60) , ");
		sbSQL.append(" codigoProduto INTEGER , ");
		sbSQL.append(" quantidade NUMERIC(8,2) , ");
		sbSQL.append(" precoUnitario NUMERIC(15,2)  , ");
		sbSQL.append(" percentualDesconto NUMERIC(5,2)  , ");
		sbSQL.append(" statusAtivo VARCHAR(1)  , ");
		sbSQL.append(" valorTotal NUMERIC(15,2)   ");
		sbSQL.append(");");
		return sbSQL.toString();
	}

	/**
	 * Each row gives a quantity range for one product; the schema does not stop ranges of the same
	 * product from overlapping or quantidadeInicial from exceeding quantidadeFinal.
	 */
	private static String criarTabelaPrecoAtacado() {

		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE IF NOT EXISTS precoAtacado ( ");
		sbSQL.append("_id INTEGER  PRIMARY KEY, ");
		sbSQL.append(" codigoProduto INTEGER , ");
		sbSQL.append(" quantidadeInicial NUMERIC(8,2) , ");
		sbSQL.append(" quantidadeFinal NUMERIC(8,2) , ");
		sbSQL.append(" valor_atacado NUMERIC(8,2) , ");
		sbSQL.append(" percentualDesconto NUMERIC(5,2)   ");
		sbSQL.append(");");
		return sbSQL.toString();
	}

	private static String criarTabelaProduto() {

		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE IF NOT EXISTS produto ( ");
		sbSQL.append("_id INTEGER  PRIMARY KEY, ");
		sbSQL.append(" codigoProduto INTEGER , ");
		sbSQL.append(" descricaoProduto  VARCHAR(60) , ");
		sbSQL.append(" marca  VARCHAR(20) , ");
		sbSQL.append(" unidade  VARCHAR(3) , ");
		sbSQL.append(" percentualDescontoPermitido NUMERIC(5,2)  , ");
		sbSQL.append(" precoUnitario NUMERIC(15,2)  , ");
		sbSQL.append(" multiploVenda NUMERIC(8,2)  , ");
		sbSQL.append(" percentualComissao NUMERIC(8,2)  , ");
		sbSQL.append(" dataValidadePreco VARCHAR(10)  , ");
		sbSQL.append(" statusAtivo VARCHAR(1)  , ");
		sbSQL.append(" dataTerminoPromocao VARCHAR(20)  , ");
		// precoPromocao is text while precoUnitario is numeric, so the promotional price sorts and
		// compares as a string.
		sbSQL.append(" precoPromocao VARCHAR(20)  , ");
		sbSQL.append(" imagemProduto VARCHAR(1)  , ");
		sbSQL.append(" estoque NUMERIC(8,2)   ");
		sbSQL.append(");");
		return sbSQL.toString();
	}
	
	private static String criarTabelaProdutoTabelaPreco() {

		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE IF NOT EXISTS produtoTabelaPreco ( ");
		sbSQL.append("_id INTEGER  PRIMARY KEY, ");
		sbSQL.append(" codigoTabelaPreco INTEGER , ");
		sbSQL.append(" codigoProduto INTEGER , ");
		sbSQL.append(" precoUnitario NUMERIC(8,2)  , ");
		// Precision is not enforced, so a value such as 15.5 is stored as given despite
		// NUMERIC(3,2).
		sbSQL.append(" percentualDescontoPermitido NUMERIC(3,2)  ");
		sbSQL.append(");");
		return sbSQL.toString();
	}
	
	private static String criarTabelaPreco() {

		StringBuilder sbSQL = new StringBuilder();
		sbSQL.append("CREATE TABLE IF NOT EXISTS tabelaPreco ( ");
		sbSQL.append("_id INTEGER  PRIMARY KEY, ");
		sbSQL.append(" codigoTabelaPreco INTEGER , ");
		sbSQL.append(" descricaoTabelaPreco VARCHAR(60) , ");
		// As in produtoTabelaPreco, NUMERIC(3,2) does not limit the stored value; percentages
		// above 9.99 are kept unchanged.
		sbSQL.append(" percentualDesconto NUMERIC(3,2)  , ");
		sbSQL.append(" percentualAcrescimo NUMERIC(3,2)   ");
		sbSQL.append(");");
		return sbSQL.toString();
	}

}
