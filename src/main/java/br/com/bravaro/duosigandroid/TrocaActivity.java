/*
 * Records products taken back in exchange against the order held in DatabaseHelper.pedido. Typing
 * a product code, or leaving the code field, runs obterDadosProduto. That method reads the product
 * and its table price from SQLite, fills the screen, loads any exchange line already stored for
 * that product and order, and sets isProdutoValido. Leaving the quantity field recomputes the line
 * total. Saving, removing and cancelling go through ProdutoTrocaDao and PedidoDao, each obtaining
 * db and closing it before returning, and the exchange total is read back from PedidoDao after a
 * change. Every screen change here calls finish on this activity.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dao.ProdutoTrocaDao;
import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoTrocaDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;
import br.com.bravaro.duosigandroid.utilitarios.ModalDialog;

public class TrocaActivity extends Activity {

	/**
	 * Reopened by each method that touches the database and closed before that method returns, so
	 * no connection is held between calls.
	 */
	private SQLiteDatabase db;
	private AlertDialog alerta;

	private EditText edtTrocaNomeCliente;
	private EditText edtCodigoProduto;
	private EditText edtDescricaoProduto;
	private EditText edtValorUnitario;
	private EditText edtQuantidade;
	private EditText edtValorTotalProduto;
	private EditText edtValorTotalTroca;

	/**
	 * The defaults "0" and "" stay when no order is loaded; mostrarDados fills the customer values
	 * from DatabaseHelper.pedido, and they are passed on to the product search screen.
	 */
	private String codigoCliente = "0";
	private String nomeCliente = "";
	private String codigoProduto = "0";
	/**
	 * No method here assigns it after this default, so the price-table lookup and the search
	 * screen both receive "0".
	 */
	private String codigoTabelaPreco = "0";
	private String codigoCondicaoPagamento = "0";

	/**
	 * Set by every product lookup and checked before saving or removing, so both act only when the
	 * last lookup found a produto row.
	 */
	private Boolean isProdutoValido = false;
	/**
	 * preco holds the produto price of the last product found, and precoUnitarioExibido the
	 * price shown for it (the price table's when above zero). Saving compares against
	 * precoUnitarioExibido, and the quantity total uses preco.
	 */
	private Double precoUnitarioExibido = 0.0;
	private Double preco = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_troca);

		// Views and listeners must be bound first, because mostrarDados writes into
		// edtCodigoProduto, and that also fires the TextWatcher added there.
		atribuirValoresVariaveis();
		mostrarDados();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_troca, menu);
		return true;
	}

	/**
	 * Routes the three exchange menu items to the remove, list and cancel actions; any other item
	 * goes to the framework and its result is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno = true;

		int id = item.getItemId();

		if (id == R.id.action_menuTrocaApagarProduto) {

			executarBtnRemoverProduto();

		} else if (id == R.id.action__menuTrocaPesquisarItem) {

			executarBtnVerProdutoTroca();

		} else if (id == R.id.action_menuTrocaCancelarTroca) {

			executarBtnCancelarTroca();

		} else {

			retorno = super.onOptionsItemSelected(item);
		}

		return retorno;
	}

	public void onBackPressed() {
		retonarTelaDadosCliente();
	}

	/**
	 * Goes back to FinalizarPedidoActivity with the order's customer code as the "codigoCliente"
	 * extra, and finishes so this screen does not stay below it.
	 */
	private void retonarTelaDadosCliente() {

		Intent intent = new Intent(this, FinalizarPedidoActivity.class);
		Bundle params = new Bundle();

		params.putString("codigoCliente", DatabaseHelper.pedido.getCliente().getCodigo().toString());
		intent.putExtras(params);
		startActivity(intent);
		finish();
	}

	private void mostrarDados() {
		Intent intent = getIntent();
		Bundle params = intent.getExtras();

		// A "codigoProduto" extra is present when this screen is started with a chosen product;
		// setting the field already triggers a lookup through the TextWatcher.
		if (params != null) {
			codigoProduto = params.getString("codigoProduto");
			edtCodigoProduto.setText(codigoProduto);
		}

		if (DatabaseHelper.pedido != null) {
			codigoCliente = DatabaseHelper.pedido.getCliente().getCodigo().toString();
			nomeCliente = DatabaseHelper.pedido.getCliente().getNome();
		}
		// Shows for example "15 - name", or "0 - " when no order is loaded.
		edtTrocaNomeCliente.setText(codigoCliente + " - " + nomeCliente);

		// Explicit lookup after the customer fields are set, so isProdutoValido reflects the
		// initial code even when no extra was given.
		isProdutoValido = obterDadosProduto(false);
	}

	private void atribuirValoresVariaveis() {

		edtTrocaNomeCliente = (EditText) findViewById(R.id.edtTrocaNomeCliente);

		edtCodigoProduto = (EditText) findViewById(R.id.edtTrocaCodigoProduto);
		edtDescricaoProduto = (EditText) findViewById(R.id.edtTrocaDescricaoProduto);
		edtValorUnitario = (EditText) findViewById(R.id.edtTrocaPrecoUnitario);
		edtQuantidade = (EditText) findViewById(R.id.edtTrocaQuantidadeTroca);
		edtValorTotalProduto = (EditText) findViewById(R.id.edtTrocaValorTotalProduto);
		edtValorTotalTroca = (EditText) findViewById(R.id.edtTrocaValorTotal);

		edtCodigoProduto.setOnFocusChangeListener(saidaProduto);
		edtQuantidade.setOnFocusChangeListener(saidaQuantidade);

		// Each edit of the code reruns the silent lookup, so the description, prices and
		// isProdutoValido follow the field as it is typed; an empty field gives false.
		edtCodigoProduto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isProdutoValido = obterDadosProduto(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Looks up the code in edtCodigoProduto and returns true only when a produto row was found and
	 * no query failed. A code parsed as zero or less skips the database, blanks the description
	 * and returns false. isMostrarMensagem chooses between a dialog and an inline "not found"
	 * description.
	 */
	private Boolean obterDadosProduto(Boolean isMostrarMensagem) {
		StringBuilder instrucao = new StringBuilder();

		String descricaoProduto = "0";
		String precoProduto = "0";

		Double valorTotalProduto = 0.0;
		Double precoProdutoUnitarioTabela = 0.0;
		Double precoProdutoUnitario = 0.0;
		Double quantidade = 0.0;

		Boolean success = false;

		// Normalised through Funcoes.obterValorCampoInteger and turned back into text, so the
		// value concatenated into the queries below is a plain integer.
		codigoProduto = String.valueOf(Funcoes.obterValorCampoInteger(edtCodigoProduto.getText().toString()));

		if ((Integer.valueOf(codigoProduto) > 0)) {

			try {
				db = openOrCreateDatabase(DatabaseHelper.BANCO_DADOS, MODE_PRIVATE, null);
			} catch (Exception ex) {
				Toast.makeText(getBaseContext(), ex.toString(), Toast.LENGTH_LONG).show();
			}

			// Description and brand are joined as "descricao-marca" for display.
			instrucao.append("select prd.codigoProduto, prd.descricaoProduto,  prd.marca, prd.precoUnitario");
			instrucao.append(" from produto prd ");
			instrucao.append(" where prd.codigoProduto = " + codigoProduto);

			try {
				Cursor cursor = db.rawQuery(instrucao.toString(), null);

				if (cursor.getCount() > 0) {

					cursor.moveToFirst();

					descricaoProduto = cursor.getString(cursor
							.getColumnIndex("descricaoProduto"))
							+ "-"
							+ cursor.getString(cursor.getColumnIndex("marca"));

					edtDescricaoProduto.setText(descricaoProduto);

					precoProduto = cursor.getString(cursor
							.getColumnIndex("precoUnitario"));

					// preco keeps the produto price even when the table price replaces it on
					// screen below; precoUnitarioExibido follows the price shown.
					precoProdutoUnitario = Double.parseDouble(precoProduto);

					precoUnitarioExibido = Double.parseDouble(precoProduto);

					preco = Double.parseDouble(precoProduto);

					StringBuilder instrucao1 = new StringBuilder();

					// Looks for a price-table entry for the same product under codigoTabelaPreco;
					// only the first row is read.
					instrucao1
							.append("select prdTab.precoUnitario, prdTab.percentualDescontoPermitido ");
					instrucao1.append(" from produtoTabelaPreco prdTab ");
					instrucao1.append(" where prdTab.codigoProduto = "
							+ codigoProduto);
					instrucao1
							.append(" and   prdTab.codigoTabelaPreco = "
									+ codigoTabelaPreco);

					// Each cursor is closed before the variable is reassigned to the next query.
					cursor.close();
					cursor = db.rawQuery(instrucao1.toString(), null);

					if (cursor.getCount() > 0) {
						cursor.moveToFirst();

						try {
							precoProdutoUnitarioTabela = cursor
									.getDouble(cursor
											.getColumnIndex("precoUnitario"));
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// A table price of zero, or an unreadable one, keeps the produto price.
						// Otherwise the table price shown is also the one the save checks.
						if (precoProdutoUnitarioTabela > 0) {
							precoProdutoUnitario = precoProdutoUnitarioTabela;
							precoUnitarioExibido = precoProdutoUnitarioTabela;
						}
					}

					edtValorUnitario.setText(precoProdutoUnitario.toString());

					// quantidade is still 0.0 here, so the total shown is zero until a stored
					// exchange line or leaving the quantity field updates it.
					valorTotalProduto = quantidade * precoProdutoUnitario;

					edtValorTotalProduto.setText(String.format(
							DatabaseHelper.modeloFormatacao,
							valorTotalProduto));

					success = true;

				} else {

					if (isMostrarMensagem) {
						new AlertDialog.Builder(this)
								.setTitle("Produto da Troca")
								.setMessage("Produto não encontrado")
								.setNegativeButton("Ok",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();

											}
										}).show();
					} else {

						edtDescricaoProduto.setText("Produto não encontrado");

					}

					success = false;
				}

				// Runs whether or not the product was found: if this order already has an exchange
				// line for the code, its stored price, quantity and total replace the values on
				// screen, so reopening a product shows what was saved.
				StringBuilder instrucao1 = new StringBuilder();

				instrucao1
						.append("select trc.precoUnitario, trc.valorTotal, trc.quantidade ");
				instrucao1.append(" from produtoTroca trc");
				instrucao1.append(" where trc.codigoProduto = "
						+ codigoProduto);
				instrucao1
						.append(" and   trc.numeroPedido = '"
								+ DatabaseHelper.pedido.getNumeroPedido() + "'");

				cursor.close();
				cursor = db.rawQuery(instrucao1.toString(), null);

				if (cursor.getCount() > 0) {
					cursor.moveToFirst();

					// Any dot in the stored text is swapped for a comma before
					// Funcoes.obterValorCampoDouble parses it; the same is done for quantity and
					// total.
					precoProdutoUnitario = Funcoes.obterValorCampoDouble(cursor
							.getString(cursor.getColumnIndex("precoUnitario"))
							.toString().replace(".", ","));

					quantidade = Funcoes.obterValorCampoDouble(cursor
							.getString(cursor.getColumnIndex("quantidade"))
							.toString().replace(".", ","));

					valorTotalProduto = Funcoes.obterValorCampoDouble(cursor
							.getString(cursor.getColumnIndex("valorTotal"))
							.toString().replace(".", ","));

					edtValorUnitario.setText(String.format(
							DatabaseHelper.modeloFormatacao,
							precoProdutoUnitario));
					edtQuantidade.setText(quantidade.toString());
					edtValorTotalProduto.setText(String.format(
							DatabaseHelper.modeloFormatacao, valorTotalProduto));

				}
				cursor.close();

			} catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				success = false;
			}

			// The exchange total is refreshed on every lookup with a positive code, before the
			// connection is closed.
			PedidoDao pedidoDao = new PedidoDao(db, this);
			mostrarValorTotalTroca(pedidoDao, DatabaseHelper.pedido);

			db.close();

		} else {

			edtDescricaoProduto.setText("");

		}


		return success;

	}

	
	/**
	 * Recomputes the line total when the quantity field loses focus, as quantity times preco minus
	 * a discount that stays 0.0; if parsing the quantity throws, it counts as 0. For example,
	 * quantity 3 with preco 2.5 shows 7.5 in the DatabaseHelper.modeloFormatacao format. The
	 * result is always true.
	 */
	private Boolean calcularValorTotalProduto() {

		Double quantidade = 0.0;
		Double desconto = 0.0;
		Double valorTotalProduto = 0.0;
		Boolean sucesso = true;

		String valorPrecoVenda = edtValorUnitario.getText().toString();

		try {
			Funcoes.obterValorCampoDouble(valorPrecoVenda);
		} catch (Exception e) {
		}

		if (sucesso) {

			try {
				quantidade = Funcoes.obterValorCampoDouble(edtQuantidade
						.getText().toString());
			} catch (Exception e) {

				quantidade = 0.0;

			}

			// o total usa o preço do cadastro do produto, não o valor digitado
			valorTotalProduto = (quantidade * (preco)) - desconto;

			edtValorTotalProduto.setText(String.format(
					DatabaseHelper.modeloFormatacao, valorTotalProduto));

		}

		return sucesso;
	}

	public void executarVoltarTelaDadosCliente(View view) {
		retonarTelaDadosCliente();
	}

	/**
	 * Validates the screen and stores one exchange line for the current order, then refreshes the
	 * exchange total and clears the product fields.
	 */
	public void executarGravarProduto(View view) {

		Double quantidade = 0.0;
		Double precoUnitario = 0.0;
		Double valorTotalProduto = 0.0;
		Double valorTotalTroca = 0.0;

		ProdutoTrocaDto produtoTroca = new ProdutoTrocaDto();
		ProdutoDto produto = new ProdutoDto();

		db = DatabaseHelper.obterBancoDados(getApplicationContext());

		// Without a found product, the dialog returns focus to the code field and nothing is
		// written.
		if (!isProdutoValido) {

			new AlertDialog.Builder(this)
					.setTitle("Produto do Pedido")
					.setMessage(
							"Digite um produto válido para gravar o pedido")
					.setNegativeButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									edtCodigoProduto.requestFocus();

								}
							}).show();
		} else {

			// The line is tied to the shared order object, whose number PedidoDao then uses to
			// total the exchange.
			PedidoDto pedidoTroca = DatabaseHelper.pedido;

			try {

				edtValorTotalProduto = (EditText) findViewById(R.id.edtTrocaValorTotalProduto);

				valorTotalProduto = Funcoes
						.obterValorCampoDouble(edtValorTotalProduto.getText()
								.toString());

			} catch (Exception e) {
				valorTotalProduto = 0.0;
			}

			try {
				edtQuantidade = (EditText) findViewById(R.id.edtTrocaQuantidadeTroca);

				quantidade = Funcoes.obterValorCampoDouble(edtQuantidade
						.getText().toString().replace(".", ","));

			} catch (Exception e) {

				quantidade = 0.0;
				valorTotalProduto = 0.0;
			}

			try {

				precoUnitario = Funcoes.obterValorCampoDouble(edtValorUnitario
						.getText().toString().replace(".", ","));

			} catch (Exception e) {
				precoUnitario = 0.0;
				valorTotalProduto = 0.0;
			}

			// The saved total is recomputed from the parsed quantity and price, replacing the
			// value read from the total field above; quantity 2 at price 10.0 gives 20.0.
			valorTotalProduto = quantidade * precoUnitario;

			// Together with the next branch, the entered price must equal precoUnitarioExibido
			// exactly.
			if (precoUnitario > precoUnitarioExibido) {

				new AlertDialog.Builder(this)
						.setTitle("Valor do Produto")
						.setMessage(
								"Valor do produto esta errado! Não pode ser maior que o valor do produto: "
										+ precoUnitarioExibido)
						.setNegativeButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();

			}
			else if (precoUnitario < precoUnitarioExibido) {

				new AlertDialog.Builder(this)
						.setTitle("Valor do Produto")
						.setMessage(
								"Valor do produto esta errado! Não pode ser menor que o valor do produto: "
										+ precoUnitarioExibido)
						.setNegativeButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();

			}
			else if (valorTotalProduto <= 0) {

				new AlertDialog.Builder(this)
						.setTitle("Produto da troca")
						.setMessage(
								"Valor do produto esta errado! Tem que ser maior que zero")
						.setNegativeButton("Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).show();

			} else {
				// The code is parsed directly from the field text.
				produto.setCodigoProduto(Integer.parseInt(edtCodigoProduto
						.getText().toString()));

				produtoTroca.setProduto(produto);
				produtoTroca.setPedido(pedidoTroca);
				produtoTroca.setQuantidade(quantidade);
				produtoTroca.setValorUnitario(precoUnitario);
				produtoTroca.setValorTotal(valorTotalProduto);

				ProdutoTrocaDao produtoTrocaDao = new ProdutoTrocaDao(db, this);
				PedidoDao pedidoDao = new PedidoDao(db, this);

				try {

					// Writes first, then reads the order's exchange total back so the screen shows
					// the stored sum.
					produtoTrocaDao.gravarProdutoTroca(produtoTroca);
					valorTotalTroca = pedidoDao
							.obterValorTotalTroca(produtoTroca.getPedido()
									.getNumeroPedido());

					edtValorTotalTroca.setText(String.format(
							DatabaseHelper.modeloFormatacao, valorTotalTroca));

					Toast.makeText(this," Produto inserido com sucesso na troca",Toast.LENGTH_LONG).show();

					// Clearing the code fires the TextWatcher, whose lookup with code 0 blanks the
					// description and sets isProdutoValido to false; limparCampos then clears the
					// price, quantity and total fields.
					edtCodigoProduto.setText("");
					limparCampos();
					edtCodigoProduto.requestFocus();

				} catch (Exception e) {
					// A failed write or total read is shown in the description field instead of a
					// dialog.
					edtDescricaoProduto.setText(e.toString());
				}

			}

		}

		// Reached on every path, including the invalid-product dialog.
		db.close();
	}

	/**
	 * Leaves the product code and the exchange total as they are; callers clear the code
	 * themselves.
	 */
	private void limparCampos() {
		edtDescricaoProduto.setText("");
		edtQuantidade.setText("");
		edtValorTotalProduto.setText("");
		edtValorUnitario.setText("");
	}

	/**
	 * Passes the current customer, product and pricing values plus an "activity" marker of
	 * "trocaActivity" to the product search, and finishes this screen.
	 */
	public void executarBtnPesquisarProduto(View view) {

		Intent intent = new Intent(this, PesquisarProdutoActivity.class);
		Bundle params = new Bundle();

		params.putString("codigoCliente", codigoCliente);
		params.putString("nomeCliente", nomeCliente);
		params.putString("codigoProduto", codigoProduto);
		params.putString("codigoTabelaPreco", codigoTabelaPreco);
		params.putString("codigoCondicaoPagamento", codigoCondicaoPagamento);
		params.putString("activity", "trocaActivity");

		intent.putExtras(params);
		startActivity(intent);
		finish();
	}

	/**
	 * Only when the confirmation returns true, deletes every exchange line of the current order
	 * and goes back to FinalizarPedidoActivity.
	 */
	public void executarBtnCancelarTroca() {
		if (opcaoCancelarTroca()) {
			db = openOrCreateDatabase(DatabaseHelper.BANCO_DADOS, MODE_PRIVATE, null);
			ProdutoTrocaDao produtoTrocaDao = new ProdutoTrocaDao(db, this);
			produtoTrocaDao.apagarProdutosTroca(DatabaseHelper.pedido.getNumeroPedido());
			db.close();

			voltarTela();
		}
	}

	/**
	 * Unlike retonarTelaDadosCliente, starts FinalizarPedidoActivity with no extras.
	 */
	private void voltarTela() {

		Intent intent = new Intent(this, FinalizarPedidoActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens the list of exchange lines with an empty extras bundle and finishes this screen.
	 */
	public void executarBtnVerProdutoTroca() {
		Bundle params = new Bundle();

		Intent intent = new Intent(this, ListarProdutoTrocaActivity.class);

		intent.putExtras(params);
		startActivity(intent);
		finish();

	}

	/**
	 * Reads the sum of exchange lines for the order number through PedidoDao and writes it
	 * formatted to the total field; the caller opens and closes the connection.
	 */
	private void mostrarValorTotalTroca(PedidoDao pedidoDao, PedidoDto pedido) {
		Double valorTotalTroca = 0.0;

		valorTotalTroca = pedidoDao.obterValorTotalTroca(pedido
				.getNumeroPedido());

		edtValorTotalTroca.setText(String.format(
				DatabaseHelper.modeloFormatacao, valorTotalTroca));
	}

	/**
	 * Acts only after a successful lookup; an unparseable code becomes 0 before the stored line
	 * for this order and code is fetched and deleted.
	 */
	public void executarBtnRemoverProduto() {

		if (isProdutoValido) {
			Integer codigoProdutoTroca = 0;

			db = DatabaseHelper.obterBancoDados(this);

			ProdutoTrocaDto produtoTroca = new ProdutoTrocaDto();
			ProdutoTrocaDao produtoTrocaDao = new ProdutoTrocaDao(db, this);
			PedidoDao pedidoDao = new PedidoDao(db, this);
			try {

				codigoProdutoTroca = Integer.parseInt(edtCodigoProduto.getText()
						.toString());
			} catch (Exception e) {
				codigoProdutoTroca = 0;
			}
			produtoTroca = produtoTrocaDao.obterProdutoTrocaByNumero(DatabaseHelper.pedido
					.getNumeroPedido(), codigoProdutoTroca);
			produtoTrocaDao.apagarProdutoTroca(produtoTroca);
			// The total is refreshed using the order taken from the fetched exchange line.
			mostrarValorTotalTroca(pedidoDao, produtoTroca.getPedido());

			edtCodigoProduto.setText("");
			limparCampos();
			edtCodigoProduto.requestFocus();

			db.close();
		}
	}

	/**
	 * Returns the answer of ModalDialog's confirmation to the cancel warning.
	 */
	public Boolean opcaoCancelarTroca() {

		ModalDialog modalDialog = new ModalDialog();
		return modalDialog.showConfirmDialog(this,
				"Ao cancelar a troca, todos os produtos lançados serão apagados! Confirma? ");

	}

	/**
	 * Gaining focus does nothing; only leaving the quantity field recalculates the line total.
	 */
	private View.OnFocusChangeListener saidaQuantidade = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {

			} else {
				calcularValorTotalProduto();
			}
		}
	};

	/**
	 * Leaving the code field repeats the lookup with the not-found dialog enabled, unlike the
	 * silent lookups on each keystroke.
	 */
	private View.OnFocusChangeListener saidaProduto = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {

			} else {
				isProdutoValido = obterDadosProduto(true);
			}
		}
	};

}
