/*
 * Serves as the app's home screen, listing active clients and opening the other screens. On
 * creation it hides the keyboard, hooks the search field, opens the local SQLite database, asks
 * DatabaseHelper.verificarCampos to add a series of columns to several tables, and then lists
 * every active client. Each change to the search text rebuilds the client query and list. Choosing
 * a client stores it in DatabaseHelper.cliente and opens the client screen with its code. Menu
 * items and buttons each start another screen and finish this one, often passing an empty client
 * code and "InicioActivity" as the origin.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.ClienteDao;
import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.ClienteDto;
import br.com.bravaro.duosigandroid.dto.VendedorDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class InicioActivity extends Activity {

	/**
	 * Bound in onCreate to the database handle opened there; listarClientes uses it to reload the
	 * seller configuration on every search.
	 */
	VendedorDao vendedorDao;
	private Toast toast;
	private SQLiteDatabase db = null;
	/**
	 * Starts empty in onCreate and is replaced on each listarClientes call by the stored seller
	 * configuration, whose code filters the client list and whose markup goes to the product
	 * search.
	 */
	VendedorDto vendedorDto;
	/**
	 * Time in milliseconds of the last warning press; starting at 0 makes the first back press
	 * always show the warning.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Scratch holders for the table, column and SQL type handed to DatabaseHelper.verificarCampos,
	 * each trio set just before its call.
	 */
	private String tabela = "";
	private String coluna = "";
	private String tipo = "";

	private EditText edtNomeClientePesquisar;
	private Button btnConfiguracao;
	private EditText edtMsg;
	private ListView lstViewCliente;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inicio);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setTitle("DuOSIG Android 1.70 ");

		// Nomear objetos
		nomearObjetos();

		// Opened before the DAO is built because VendedorDao is given this handle.
		db = DatabaseHelper.obterBancoDados(getApplicationContext());
		vendedorDao = new VendedorDao(db, this);
		vendedorDto = new VendedorDto();

		tabela = "vendedor";
		coluna = "bancoDados";
		tipo = "VARCHAR(20)";

		// Garante que as colunas acrescentadas ao banco existam nas tabelas
		tabela = "produto";
		coluna = "imagemProduto";
		tipo = "VARCHAR(1)";
		// Each call takes the three values assigned just above it, so a new column needs all three
		// set before its own call.
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "enviarPedido";
		tipo = "VARCHAR(10)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "vendedor";
		coluna = "percentualAcrescimo";
		tipo = "VARCHAR(20)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "cliente";
		coluna = "DESCRICAOTIPOCOBRANCA";
		tipo = "VARCHAR(30)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "cliente";
		coluna = "CODIGOTIPOCOBRANCA";
		tipo = "VARCHAR(2)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "CONDICAOPAGAMENTO";
		coluna = "MAIORQUANTIDADEDIAS";
		tipo = "INTEGER";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "CONDICAOPAGAMENTO";
		coluna = "QUANTIDADEDIASPRAZOMEDIO";
		tipo = "INTEGER";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "PEDIDO";
		coluna = "BONIFICACAO";
		tipo = "VARCHAR(5)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "PEDIDO";
		coluna = "JSONPEDIDO";
		tipo = "VARCHAR(1024)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "cliente";
		coluna = "duplicatasAtrasadas";
		tipo = "VARCHAR(5)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		/* Novos Campos Informacoes Cliente */
		tabela = "pedido";
		coluna = "nomeCliente";
		tipo = "VARCHAR(60)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "razaoSocialCliente";
		tipo = "VARCHAR(60)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "cnpjCpfCliente";
		tipo = "VARCHAR(18)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "enderecoCliente";
		tipo = "VARCHAR(60)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "numeroCliente";
		tipo = "VARCHAR(10)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "bairroCliente";
		tipo = "VARCHAR(30)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "ufCliente";
		tipo = "VARCHAR(2)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "cidadeCliente";
		tipo = "VARCHAR(30)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "cepCliente";
		tipo = "VARCHAR(15)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "telefone1Cliente";
		tipo = "VARCHAR(20)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "pedido";
		coluna = "telefone2Cliente";
		tipo = "VARCHAR(20)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "produto";
		coluna = "precoPromocao";
		tipo = "numeric(15,2)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		tabela = "produto";
		coluna = "dataTerminoPromocao";
		tipo = "VARCHAR(8)";
		DatabaseHelper.verificarCampos(tabela, coluna, tipo, db);

		// An empty filter adds no name, code or document condition, so every active client allowed
		// for the seller is listed.
		listarClientes("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_inicio, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the ids handled here; any other id is left to the superclass, whose
		// answer is returned.
		boolean retorno = true;
		int id = item.getItemId();

		if (id == R.id.action_FinalizarAplicacao) {
			executarFim();

		} else if (id == R.id.action_ConfigurarVendedor) {
			executarConfigurarVendedor();

		} else if (id == R.id.action_ConsultarPedidos) {
			executarConsultarPedido();

		} else if (id == R.id.action_ConsultarPedidosTransmitidos) {
			executarConsultarPedidoTransmitidos();

		} else if (id == R.id.action_ObterDados) {
			executarObterDados();

		} else if (id == R.id.action_TransmmitirDados) {
			executarTransmitirDados();

		} else if (id == R.id.action_MostraTotalPedido) {
			executarMostrarTotalPedido();
		} else if (id == R.id.action_ConsultarFinanceiroCliente) {
			executarConsultarFinanceiroCliente();
		} else if (id == R.id.action_ConsultarPedidosConfirmados) {
			executarConsultarPedidoConfirmados();
		} else if (id == R.id.action_ConsultarProdutoGeral) {
			executarConsultarProdutoGeral();
		} else {
			retorno = super.onOptionsItemSelected(item);
		}

		return retorno;
	}

	/**
	 * Opens product search with no client, product, description or price table filter, naming this
	 * screen as the origin.
	 */
	private void executarConsultarProdutoGeral() {
		Bundle params = new Bundle();
		params.putString("codigoCliente", "");
		// The seller's markup, or "0.00" when none is stored.
		if (vendedorDto.getPercentualAcrescimo() == null) {
			// vendedorDto holds the configuration from the last listarClientes call, so a null
			// markup is set to "0.00" in place before it is passed on.
			vendedorDto.setPercentualAcrescimo("0.00");
		}
		params.putString("percentualAcrescimo", vendedorDto.getPercentualAcrescimo());
		params.putString("descricao", "");
		params.putString("codigoProduto", "");
		params.putString("nomeCliente", "");
		params.putString("codigoTabelaPreco", "");
		params.putString("activity", "InicioActivity");

		Intent intent = new Intent(this, PesquisarProdutoActivity.class);
		intent.putExtras(params);
		startActivity(intent);
		// Finishing removes this screen from the back stack; other screens come back by starting a
		// new InicioActivity, as ListarFinanceiroActivity.voltarTela does.
		finish();
	}

	private void executarConsultarFinanceiroCliente() {
		Bundle params = new Bundle();
		params.putString("codigoCliente", "");
		params.putString("activity", "InicioActivity");
		Intent intent = new Intent(this, PesquisarFinanceiroClienteActivity.class);
		intent.putExtras(params);
		startActivity(intent);
		finish();

	}

	@Override
	public void onBackPressed() {
		// Starting from 0, the first press shows the hint and records the time; a second press
		// within 4000 ms ends the app, and one after that shows the hint again.
		if (lastBackPressTime < System.currentTimeMillis() - 4000) {
			toast = Toast
					.makeText(
							this,
							"Pressione o Botão Voltar novamente para fechar o Aplicativo.",
							4000);
			toast.show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			// Hides the hint before the process ends.
			if (toast != null) {
				toast.cancel();
			}
			executarFim();
		}
	}

	/**
	 * Only the search field is bound here; the client list view is looked up again on each
	 * listarClientes call.
	 */
	public void nomearObjetos() {

		edtNomeClientePesquisar = (EditText) findViewById(R.id.edtNomeClientePesquisar);

		edtNomeClientePesquisar.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The whole field text is used, not the changed span, so every keystroke reruns
				// the full query and replaces the adapter.
				listarClientes(edtNomeClientePesquisar.getText().toString());
			}

		});

	}

	/**
	 * Builds the client SQL from the filter, adds the seller and active-status condition, loads
	 * rows through ClienteDao and shows them with a click listener that opens the chosen client;
	 * any exception is shown as a long toast with its text.
	 */
	public void listarClientes(String nomeCliente) {
		try {

			// Becomes " and " once a search condition has added the where clause, so the seller
			// and status condition joins it correctly.
			String whereand = " where ";
			// Aspas simples duplicadas para nao quebrar o literal SQL
			String campoPesquisa = nomeCliente.replace("'", "''");

			// Address parts and both phones are joined into single columns, enderecoCliente and
			// telefone; in SQLite, || with a NULL operand gives NULL, so one missing part blanks
			// the whole joined value.
			String sql = "select _id, codigoCliente,cep, cnpjcpf, nomeCliente, "
					+ " razaoSocial, "
					+ "endereco || ' ' || numero || ' ' || bairro || ' ' || cidade || ' ' || uf enderecoCliente, "
					+ "telefone001 || ' ' || telefone002 telefone, duplicatasAtrasadas from cliente";

			if (!campoPesquisa.isEmpty()) {

				// When Funcoes.isNumero accepts text of at most 6 characters, such as "123", it
				// matches codigoCliente like '123%'. Longer text that passes once dots, slashes
				// and dashes are removed, such as "12.345.678", matches cnpjcpf with the
				// punctuation kept. Anything else matches the start of razaoSocial or nomeCliente.
				if (Funcoes.isNumero(campoPesquisa)
						&& campoPesquisa.length() <= 6) {
					sql += " where (codigoCliente like'" + campoPesquisa
							+ "%')";
				} else if (Funcoes.isNumero(campoPesquisa.replace(".", "")
						.replace("/", "").replace("-", ""))
						&& campoPesquisa.length() > 6) {

					sql += " where (cnpjcpf like '" + campoPesquisa + "%')";
				} else {
					sql += " where (razaoSocial like '" + campoPesquisa
							+ "%' or nomeCliente like '" + campoPesquisa
							+ "%')";
				}
				whereand = " and ";
			}

			// Reopened here because the end of every call closes the handle.
			db = DatabaseHelper.obterBancoDados(getApplicationContext());
			vendedorDto = vendedorDao.obterVendedorConfiguracao();

			// A "*" in the seller code lists active clients of every seller; otherwise only
			// clients whose codigoVendedor equals the seller code are listed, both sorted by name.
			if (vendedorDto.getCodigoVendedor().toString().contains("*")) {
				sql += whereand + "  statusAtivo = 'S'" + " order by nomeCliente";
			} else {
				sql += whereand + " codigoVendedor =  '"
						+ vendedorDto.getCodigoVendedor().toString()
						+ "' and statusAtivo = 'S'" + " order by nomeCliente";
			}

			ClienteDao clienteDao = new ClienteDao(db, this);

			ArrayList<ClienteDto> clientes = new ArrayList<ClienteDto>();
			clientes = clienteDao.obterListarClientePersonalizada(sql);

			final ClienteAdapter clienteAdapter = new ClienteAdapter(
					getApplicationContext(), clientes);

			try {
				lstViewCliente = (ListView) findViewById(R.id.lstViewCliente);

				lstViewCliente.setAdapter(clienteAdapter);

				lstViewCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView parent, View v,
							int position, long id) {

						// Taken from the adapter by position and kept in the static
						// DatabaseHelper.cliente so the next screen can read the full record,
						// while only its code is passed as an extra.
						ClienteDto cliente = (ClienteDto) lstViewCliente
								.getAdapter().getItem(position);
						DatabaseHelper.cliente = cliente;

						String s = cliente.getCodigo().toString();
						apresentarTelaCliente(s);

					}
				});

			} catch (Exception ex) {
				Toast.makeText(getBaseContext(), ex.toString(),
						Toast.LENGTH_LONG).show();
			}
			// Closed once the rows are loaded into the ArrayList, which the adapter and click
			// listener use without the database.
			db.close();

		} catch (Exception e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG)
					.show();
		}
	}

	public void executarPesquisarCliente(View view) {
		listarClientes(edtNomeClientePesquisar.getText().toString());
	}

	public void executarBtnConfiguracao(View view) {
		executarConfigurarVendedor();
	}

	private void executarConfigurarVendedor() {
		Intent activity = new Intent(this, ConfiguracaoActivity.class);
		startActivity(activity);
		finish();
	}

	public void executarBtnObterDados(View view) {
		executarObterDados();
	}

	public void executarBtnTransmitirDados(View view) {
		executarTransmitirDados();
	}

	public void executarBtnFim(View view) {
		executarFim();
	}

	/**
	 * Ends the whole process rather than only finishing this activity.
	 */
	private void executarFim() {
		System.exit(0);
	}

	public void apresentarTelaCliente(String codigoCliente) {

		Bundle params = new Bundle();
		params.putString("codigoCliente", codigoCliente);

		Intent intent = new Intent(this, DadosClienteActivity.class);
		intent.putExtras(params);
		startActivity(intent);
		finish();
	}

	public void executarBtnConsultarPedido(View view) {
		executarConsultarPedido();
	}

	public void executarBtnVerMensagem(View view) {
		executarVerMensagem();
	}

	/** Função publica para ser utilizada pelo evento de clique do botao. */
	public void executarConsultarPedido() {

		Bundle params = new Bundle();
		params.putString("codigoCliente", "");
		params.putString("activity", "InicioActivity");

		Intent activity = new Intent(this, ListarPedidoActivity.class);
		activity.putExtras(params);

		startActivity(activity);
		finish();
	}

	public void executarConsultarPedidoTransmitidos() {

		Bundle params = new Bundle();
		params.putString("codigoCliente", "");
		params.putString("activity", "InicioActivity");

		Intent activity = new Intent(this,
				ListarPedidosTransmitidosActivity.class);
		activity.putExtras(params);

		startActivity(activity);
		finish();
	}
	
	public void executarConsultarPedidoConfirmados() {

		Bundle params = new Bundle();
		params.putString("codigoCliente", "");
		params.putString("activity", "InicioActivity");

		Intent activity = new Intent(this,
				ListarPedidosConfirmadosActivity.class);
		activity.putExtras(params);

		startActivity(activity);
		finish();
	}

	

	/**
	 * Only finishes this screen and starts no other.
	 */
	public void executarCadastrarClientes() {
		finish();
	}

	public void executarObterDados() {

		Intent activity = new Intent(this, ObterDadosActivity.class);
		startActivity(activity);
		finish();
	}

	public void executarTransmitirDados() {

		Bundle params = new Bundle();

		params.putString("codigoCliente", "");

		Intent activity = new Intent(this, EnviarDadosActivity.class);

		startActivity(activity);
		finish();

	}

	/**
	 * Starts the message list with an empty bundle, so that screen gets no client or origin.
	 */
	public void executarVerMensagem() {

		Bundle params = new Bundle();

		Intent activity = new Intent(this, ListarMensagemActivity.class);
		activity.putExtras(params);
		startActivity(activity);
		finish();

	}

	private void executarMostrarTotalPedido() {
		Intent activity = new Intent(this, MostrarTotalPedidosActivity.class);
		startActivity(activity);
		finish();

	}

}
