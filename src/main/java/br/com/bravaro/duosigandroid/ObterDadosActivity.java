/*
 * Downloads a sales representative's data from a server into the local SQLite database: clients,
 * products, product images, price tables, seller and store settings, payment conditions, wholesale
 * prices, receivables and order confirmations. Either button checks for a network, resets the
 * screen, picks the local or remote host through the shared conexao field and starts an
 * ImportarDados task. The task runs each step in turn on a worker thread, fetching JSON over HTTP
 * and saving it through a DAO. After every saved record it moves that table's counter forward, so
 * the next run starts from there. Steps append to the shared log and clear isImportacaoCorreta on
 * failure, and onPostExecute shows the log in green or red.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.ClienteDao;
import br.com.bravaro.duosigandroid.dao.CondicaoPagamentoDao;
import br.com.bravaro.duosigandroid.dao.FinanceiroDao;
import br.com.bravaro.duosigandroid.dao.MensagemDao;
import br.com.bravaro.duosigandroid.dao.NumeradoraDao;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dao.PrecoAtacadoDao;
import br.com.bravaro.duosigandroid.dao.ProdutoDao;
import br.com.bravaro.duosigandroid.dao.TabelaPrecoDao;
import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.ClienteDto;
import br.com.bravaro.duosigandroid.dto.CondicaoPagamentoDto;
import br.com.bravaro.duosigandroid.dto.FinanceiroDto;
import br.com.bravaro.duosigandroid.dto.MensagemDto;
import br.com.bravaro.duosigandroid.dto.NumeradoraDto;
import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.PrecoAtacadoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoDto;
import br.com.bravaro.duosigandroid.dto.TabelaPrecoDto;
import br.com.bravaro.duosigandroid.dto.VendedorDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;
import br.com.bravaro.duosigandroid.utilitarios.ModalDialog;
import br.com.bravaro.duosigandroid.utilitarios.SynchronousHttpConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for the data import, with two entry buttons (remote and local host) that share one
 * background task type and the fields below.
 */
public class ObterDadosActivity extends Activity {

	/**
	 * Filled in doInBackground from the stored seller configuration, which supplies the hosts,
	 * credentials and seller code for every URL; onPostExecute reads vendedorDto again before
	 * stamping the update time.
	 */
	VendedorDao vendedorDao;
	VendedorDto vendedorDto;
	/**
	 * A policy that permits everything, so StrictMode raises no penalty for disk or network work
	 * done on the main thread; it is applied in onCreate.
	 */
	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
	/**
	 * A new connection object is created on each button press and handed to the task, which keeps
	 * its own reference to it.
	 */
	SynchronousHttpConnection requisicao = null;
	private Context _context;
	/**
	 * Read by doInBackground: the value "local" selects the local IP and any other value,
	 * including "remoto" and "WIFI", selects the remote IP.
	 */
	private String conexao;
	// bolean para definir se a importacao foi correta ou nao
	Boolean isImportacaoCorreta = true;

	// guarda as informacoes da importacao
	StringBuilder log;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obter_dados);

		// Must run before any handler fires, so that the policy above is in force for the calls
		// this screen makes.
		StrictMode.setThreadPolicy(policy);

	}

	public void DetectaConexao(Context context) {
		this._context = context;
	}

	/**
	 * Parses a 12-hour timestamp of the form month/day/year hour:minute:second followed by an
	 * AM/PM marker. On a parse error the stack trace is printed and the Date created beforehand,
	 * which holds the current time, is returned, so callers never receive null.
	 */
	private Date converterData(String dataString) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss aa");
		Date dataConvertida = new Date();
		try {
			dataConvertida = dateFormat.parse(dataString);

		} catch (ParseException e) {

			e.printStackTrace();

		}
		return dataConvertida;

	}

	// sempre considera o recurso disponivel
	public Boolean monitorarRecurso() {
		// Always reports the resource as available; doInBackground calls it but does not use the
		// result.
		Boolean retorno = true;
		return retorno;

	}

	@Override
	public void onBackPressed() {
		// volta para a pagina inicial
		voltarTela();
	}

	/**
	 * Opens the start screen and finishes this one, so pressing back there does not come back to
	 * the import screen.
	 */
	private void voltarTela() {
		Intent intent = new Intent(this, InicioActivity.class);
		startActivity(intent);
		finish();
	}

	// verifica se tem conexao
	public Boolean verificarConexao() {
		ConnectivityManager conectivtyManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean conectado;
		// Counts as connected only when an active network exists and is both available and
		// connected; with no active network the null check short-circuits before the other two
		// calls.
		if (conectivtyManager.getActiveNetworkInfo() != null
				&& conectivtyManager.getActiveNetworkInfo().isAvailable()
				&& conectivtyManager.getActiveNetworkInfo().isConnected()) {
			conectado = true;
		} else {
			conectado = false;
		}
		// Set on every check whatever the result; both button handlers overwrite it with "remoto"
		// or "local" before the task reads it.
		conexao = "WIFI";
		return conectado;
	}

	/**
	 * Handler for the remote import button. It runs only when verificarConexao passes; otherwise
	 * it shows a dialog and changes nothing on screen.
	 */
	public void executarBtnObterDados(View view) throws ClientProtocolException,
			IOException {

		if (verificarConexao()) {

			// limpar os componentes
			CheckBox chk = (CheckBox) findViewById(R.id.chkBxImportarCliente);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarProduto);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarTabelaPreco);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarConfiguracaoEmail);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarCondicaoPagamento);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarPrecoAtacado);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarFinanceiro);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarPedidosConfirmados);
			chk.setChecked(false);
			// The task appends to log and may clear the flag from its worker thread, so both are
			// reset here, before execute, for the new run.
			log = new StringBuilder();
			isImportacaoCorreta = true;
			TextView txt = (TextView) findViewById(R.id.txtObterDadosLog);
			// White marks a running import; onPostExecute turns the log green or red when the run
			// ends.
			txt.setBackgroundColor(Color.WHITE);
			txt.setText("");
			Button btn = (Button) findViewById(R.id.btnExecutarObterDados);
			// Disabled until onPostExecute enables both import buttons again, which keeps this
			// button from starting a second task while one runs.
			btn.setEnabled(false);
			try {
				// Any value other than "local" makes doInBackground use the remote IP.
				conexao = "remoto";
				requisicao = new SynchronousHttpConnection();
				ImportarDados importarDados = new ImportarDados(this,
						requisicao);
				// doInBackground never reads these three integers; the list of steps is fixed
				// inside the task.
				importarDados.execute(new Integer[] { 1, 1, 1 });

			} catch (Exception e) {
				String teste = e.toString();
			}

		}

		else {
			new ModalDialog().showAlertDialog(this,
					"Sem conexão com a internet! Tente mais tarde");
		}

	}

	/**
	 * Handler for the local import button. It does the same reset as the remote handler but sets
	 * conexao to "local" and disables its own button.
	 */
	public void executarBtnObterDadosLocal(View view)
			throws ClientProtocolException, IOException {

		if (verificarConexao()) {

			// limpar os componentes
			CheckBox chk = (CheckBox) findViewById(R.id.chkBxImportarCliente);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarProduto);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarTabelaPreco);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarConfiguracaoEmail);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarCondicaoPagamento);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarPrecoAtacado);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarFinanceiro);
			chk.setChecked(false);
			chk = (CheckBox) findViewById(R.id.chkBxImportarPedidosConfirmados);
			chk.setChecked(false);
			log = new StringBuilder();
			isImportacaoCorreta = true;
			TextView txt = (TextView) findViewById(R.id.txtObterDadosLog);
			txt.setBackgroundColor(Color.WHITE);
			txt.setText("");
			Button btn = (Button) findViewById(R.id.btnExecutarObterDadosLocal);
			btn.setEnabled(false);
			try {
				// Makes doInBackground build every URL from the seller's local IP instead of the
				// remote one.
				conexao = "local";
				requisicao = new SynchronousHttpConnection();
				ImportarDados importarDados = new ImportarDados(this,
						requisicao);
				importarDados.execute(new Integer[] { 1, 1, 1 });

			} catch (Exception e) {
				String teste = e.toString();
			}

		}

		else {
			new ModalDialog().showAlertDialog(this,
					"Sem conexão com a internet! Tente mais tarde");
		}

	}

	/**
	 * Runs the import off the main thread. As an inner class it writes the activity's log,
	 * isImportacaoCorreta and vendedorDto fields directly, and it reaches the layout through the
	 * activity's findViewById in its UI callbacks.
	 */
	public class ImportarDados extends AsyncTask<Integer, String, Integer> {
		private Context context;
		private SynchronousHttpConnection requisicao;

		public ImportarDados(Context context,
				SynchronousHttpConnection requisicao) {
			this.context = context;
			this.requisicao = requisicao;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts, so the status field shows a
			// message while the first request is in flight.
			EditText editText = (EditText) (findViewById(R.id.edtRetornoHttp));
			editText.setText("Importar dados do cliente ");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			String url = "";
			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			vendedorDao = new VendedorDao(db, context);
			vendedorDto = vendedorDao.obterVendedorConfiguracao();

			String url1 = "http://" + vendedorDto.getIpLocal() + "/"
					+ vendedorDto.getUrlConexao();
			String url2 = "http://" + vendedorDto.getIpRemoto() + "/"
					+ vendedorDto.getUrlConexao();
			try {
				// conexao is set by the button handler before execute, so both candidate bases are
				// built and one is kept here.
				if (conexao.equals("local")) {
					url = url1;
				} else {
					url = url2;
				}
			} catch (Exception e) {

			}

			// obtem numero da numeradora
			NumeradoraDao numeradoraDao = new NumeradoraDao(db, context);
			// The counter stored for a table name is sent as numero_ultima_atualizacao, so the
			// server gets the last value saved locally for that table.
			NumeradoraDto numeradoraDto = numeradoraDao
					.obterNumeradoraByNomeTabela("cliente");
			// obtem os clientes
			String urlCliente = url + "/obterCliente?usuario="
					+ vendedorDto.getUsuario() + "&senha="
					+ Funcoes.md5(vendedorDto.getSenha()) + "&vendedor="
					+ vendedorDto.getCodigoVendedores()
					+ "&numero_ultima_atualizacao="
					+ numeradoraDto.getNumeroLocal();

			// The client URL carries the user, the password passed through Funcoes.md5, the seller
			// code and the client counter; this URL is shown in the status field.
			publishProgress("url ---> " + urlCliente);

			// obtem o numero da numeradora da imagem
			int numeradora_imagem = numeradoraDao.obterNumeradoraByNomeTabela(
					"imagem").getNumeroLocal();
			// obtem as imagens dos produtos
			String urlImagem = url + "/obterImagemProduto?usuario="
					+ vendedorDto.getUsuario() + "&senha="
					+ Funcoes.md5(vendedorDto.getSenha())
					+ "&numero_ultima_atualizacao=";

			// obtem os produtes
			numeradoraDto = numeradoraDao.obterNumeradoraByNomeTabela("produto");
			// Same parameters as the client URL, with the product counter.
			String urlProduto = url + "/obterProduto?usuario="
					+ vendedorDto.getUsuario() + "&senha="
					+ Funcoes.md5(vendedorDto.getSenha()) + "&vendedor="
					+ vendedorDto.getCodigoVendedores()
					+ "&numero_ultima_atualizacao="
					+ numeradoraDto.getNumeroLocal();

			// obtem condicao pagamento
			numeradoraDto = numeradoraDao
					.obterNumeradoraByNomeTabela("condicaoPagamento");
			// Payment conditions and price tables are requested without the seller code; only the
			// user, password and counter are sent.
			String urlCondicaoPagamento = url
					+ "/obterCondicaoPagamento?usuario="
					+ vendedorDto.getUsuario() + "&senha="
					+ Funcoes.md5(vendedorDto.getSenha())
					+ "&numero_ultima_atualizacao="
					+ numeradoraDto.getNumeroLocal();
			// obtem tabela de preco
			numeradoraDto = numeradoraDao.obterNumeradoraByNomeTabela("tabelaPreco");
			String urlTabelaPreco = url
					+ "/obterTabelaPreco?usuario="
					+ vendedorDto.getUsuario() + "&senha="
					+ Funcoes.md5(vendedorDto.getSenha())
					+ "&numero_ultima_atualizacao="
					+ numeradoraDto.getNumeroLocal();
			// obtem configuracao email
			String urlConfigurarEmail = url + "/obterVendedor?usuario="
					+ vendedorDto.getUsuario() + "&senha="
					+ Funcoes.md5(vendedorDto.getSenha()) + "&vendedor="
					+ vendedorDto.getCodigoVendedores();
			// obtem financeiro
			numeradoraDto = numeradoraDao.obterNumeradoraByNomeTabela("financeiro");
			// Receivables are filtered by seller code and by the financeiro counter.
			String urlFinanceiro = url + "/obterFinanceiro?usuario="
					+ vendedorDto.getUsuario() + "&senha="
					+ Funcoes.md5(vendedorDto.getSenha()) + "&vendedor="
					+ vendedorDto.getCodigoVendedores()
					+ "&numero_ultima_atualizacao="
					+ numeradoraDto.getNumeroLocal();
			// obtem preco produto atacado
			numeradoraDto = numeradoraDao
					.obterNumeradoraByNomeTabela("precoAtacado");
			String urlPrecoAtacado = url
					+ "/obterPrecoProdutoAtacado?usuario="
					+ vendedorDto.getUsuario() + "&senha="
					+ Funcoes.md5(vendedorDto.getSenha())
					+ "&numero_ultima_atualizacao="
					+ numeradoraDto.getNumeroLocal();

			// Steps that catch their own errors only append to the log and clear the flag, so the
			// run goes on. An exception that escapes a step lands in the catch below and ends the
			// rest of the run.
			try {
				monitorarRecurso();

				// Each label is published after its step finishes; onProgressUpdate matches
				// "cliente", "produto" and the later step names to the checkboxes, so a box is
				// ticked only when its step has returned.
				publishProgress("cliente 1 ---> ");
				obterCliente(urlCliente);

				publishProgress("cliente");
				// Products are imported before images because obterRegistrosImagensJson loads each
				// product by code to set its image flag.
				obterProduto(urlProduto);
				publishProgress("produto");
				// urlImagem ends with "numero_ultima_atualizacao=" and no value; obterImagem
				// appends the page counter, starting from the image counter read above.
				obterImagem(urlImagem, numeradora_imagem);
				publishProgress("imagem");

				obterTabelaPreco(urlTabelaPreco);
				publishProgress("tabelaPreco");

				obterVendedor(urlConfigurarEmail);
				publishProgress("configurarEmail");

				obterCondicaoPagamento(urlCondicaoPagamento);
				publishProgress("condicaoPagamento");

				obterPrecoAtacado(urlPrecoAtacado);
				publishProgress("precoAtacado");

				obterFinanceiro(urlFinanceiro);
				publishProgress("financeiro");

				// Gets the base URL, not a prepared endpoint, because it builds one confirmation
				// URL for each order.
				obterPedidosConfirmados(url);
				publishProgress("pedidosConfirmados");

			} catch (Exception e) {
				e.printStackTrace();
				// Records the step that aborted the run; onPostExecute shows this text and colors
				// the log red because the flag is cleared.
				log.append("\nErro importar: " + e.toString() + "\n");
				isImportacaoCorreta = false;
			}
			// The value is passed to onPostExecute, which does not read it.
			return 1;
		}

		/**
		 * Asks the server, order by order, whether each transmitted order is confirmed. A failed
		 * request is logged for that order and the loop goes on to the next one.
		 */
		private void obterPedidosConfirmados(String url)
				throws IllegalStateException, IOException {
			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			PedidoDto pedidoDto = new PedidoDto();
			PedidoDao pedidoDao = new PedidoDao(db, context);
			ArrayList<PedidoDto> pedidos = new ArrayList<>();
			// The empty string is passed as the filter argument as it stands.
			pedidos = pedidoDao.obterListaPedidosTransmitidos("");
			for (int i = 0; i < pedidos.size(); i++) {
				pedidoDto = pedidos.get(i);
				String urlPedidosConfirmados = url
						+ "/obterConfirmacaoPedido?numero_pedido="
						+ pedidoDto.getNumeroPedido();
				try {
					String s = requisicao.get(urlPedidosConfirmados);
					// verifica se a requisicao deu erro ou nao
					if (s.contains("not ok")) {
						log.append("\nPedido " + pedidoDto.getNumeroPedido()
								+ " do cliente "
								+ pedidoDto.getCliente().getCodigo().toString()
								+ "-"
								+ pedidoDto.getCliente().getRazaoSocial()
										.toString()
								+ " ainda não confirmado: " + s + "\n");
					} else if (s.contains("ok")) {
						// Only a response with "ok" and without "not ok" reaches this call, which
						// marks the order confirmed locally.
						pedidoDao.marcarPedidoConfirmados(pedidoDto
								.getNumeroPedido());
						log.append("\nPedido " + pedidoDto.getNumeroPedido()
								+ " do cliente "
								+ pedidoDto.getCliente().getCodigo().toString()
								+ "-"
								+ pedidoDto.getCliente().getRazaoSocial()
										.toString() + " confirmado: " + s
								+ "\n");
					}

				} catch (Exception e) {
					log.append("\nErro verificar se o pedido ja inserido no sistema: "
							+ e.toString() + "\n");
					isImportacaoCorreta = false;
				}
			}
			// Each step opens its own database handle and closes it when its loop ends.
			db.close();
		}

		private boolean obterMensagemTeste(String url)
				throws IllegalStateException, IOException {
			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			MensagemDto mensagemDto = new MensagemDto();
			MensagemDao mensagemDao = new MensagemDao(db, context);
			boolean retorno = false;
			try {

				WifiManager wifiMan = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				int ipAddress = wifiInf.getIpAddress();
				String ip = String.format("%d.%d.%d.%d", (ipAddress & 0xff),
						(ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff),
						(ipAddress >> 24 & 0xff));
				String ipBase = ip.substring(0, 10);
				String ipLocalBase = url.substring(0, 10);

				if (ipBase.equals(ipLocalBase)) {
					retorno = true;
				} else {
					retorno = false;
				}

			} catch (Exception e) {
			}
			return retorno;
		}

		private void obterMensagemJson(String s) {
			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			MensagemDao mensagemDao = new MensagemDao(db, context);

			Integer qtdJson = 0;
			Integer numeroMensagem = 0;
			String data = "", usuarioOrigem = "", descricaoMensagem = "", dataAbertura = "", dataConfirmacaoLeitura = "", assunto = "";

			JSONArray jsArray = null;
			try {
				jsArray = new JSONArray(s);
				qtdJson = jsArray.length();

			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < qtdJson; i++) {
				try {

					// Pulling items from the array
					JSONObject jsObj = jsArray.getJSONObject(i);
					// obtem os valores do json
					numeroMensagem = jsObj.getInt("key610");
					data = jsObj.getString("data_hora_insercao");
					usuarioOrigem = jsObj.getString("usuario_remessao");
					descricaoMensagem = jsObj.getString("mensagem");
					dataAbertura = jsObj.getString("data_hora_insercao");
					dataConfirmacaoLeitura = jsObj
							.getString("data_hora_insercao");
					assunto = jsObj.getString("assunto");
				} catch (Exception ex) {
					ex.printStackTrace();
					log.append("\nErro importar Mensagem: " + ex.toString() + "\n");
					isImportacaoCorreta = false;
					continue;
				}

				// passa os valores do json para o objeto mensagemDto
				MensagemDto mensagemDto = new MensagemDto();
				mensagemDto.setNumeroMensagem(numeroMensagem);
				mensagemDto.setData(converterData(data));
				mensagemDto.setUsuarioOrigem(usuarioOrigem);
				mensagemDto.setDescricaoMensagem(descricaoMensagem);
				mensagemDto.setDataAbertura(converterData(dataAbertura));
				mensagemDto
						.setDataConfirmacaoLeitura(converterData(dataConfirmacaoLeitura));
				mensagemDto.setAssunto(assunto);
				mensagemDto.setId(0);

				publishProgress("Mensagem ---> "
						+ mensagemDto.getNumeroMensagem() + " "
						+ mensagemDto.getDescricaoMensagem());
			}

			db.close();

		}

		/**
		 * Fetches wholesale prices. Unlike the other steps, it passes the response to the JSON
		 * parser before checking it; a response that is not a JSON array just yields zero records
		 * there.
		 */
		private void obterPrecoAtacado(String url)
				throws IllegalStateException, IOException {
			String s;
			try {
				// If this GET or the parsing throws, the catch below sends the request once more.
				s = requisicao.get(url);
				// tratar json
				obterPrecoAtacadoJson(s);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Preço Atacado: " + s + "\n");
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui  Preço Atacado\n");
				} else {
					StringTokenizer dados = new StringTokenizer(s, "%");
					log.append("\nPreco Atacado importado com sucesso\n");
				}
			} catch (Exception e) {
				// The repeated GET is not guarded: if it throws, the exception leaves this method
				// and doInBackground skips all the remaining steps.
				s = requisicao.get(url);
				// tratar json
				obterPrecoAtacadoJson(s);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar  Preço Atacado: " + s + "\n");
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui  Preço Atacado\n");
					// When the repeated response has no "[", the flag is set back to true, even if
					// an earlier step had cleared it.
					isImportacaoCorreta = true;
				}
			}
		}

		/**
		 * Parses the wholesale price array and saves each entry. An entry missing a field is
		 * logged and skipped, and the loop goes on to the next one.
		 */
		private void obterPrecoAtacadoJson(String s) {
			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			PrecoAtacadoDao precoAtacadoDao = new PrecoAtacadoDao(db, context);

			Integer codigoProduto = 0;
			Double quantidadeInicial = 0.0, quantidadeFinal = 0.0, percentualDesconto = 0.0, valor_atacado = 0.0;
			String numerador = "";

			// Stays 0 when the text is not a JSON array, so the loop below does not run at all.
			Integer qtdJson = 0;
			JSONArray jsArray = null;
			try {
				jsArray = new JSONArray(s);
				qtdJson = jsArray.length();

			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < qtdJson; i++) {
				try {

					// Pulling items from the array
					JSONObject jsObj = jsArray.getJSONObject(i);
					// obtem os valores do json
					codigoProduto = jsObj.getInt("codigo_produto");
					// The key "quantidae_inicial" is read exactly as spelled here, so it has to
					// match the field name the server sends.
					quantidadeInicial = jsObj.getDouble("quantidae_inicial");
					quantidadeFinal = jsObj.getDouble("quantidade_final");
					percentualDesconto = jsObj
							.getDouble("percentual_desconto");
					valor_atacado = jsObj.getDouble("valor_atacado");
					numerador = jsObj.getString("numerador");

				} catch (Exception ex) {
					ex.printStackTrace();
					log.append("\nErro importar Preço Atacado: " + ex.toString() + "\n");
					isImportacaoCorreta = false;
					continue;
				}

				// passa os valores do json para o objeto dto e grava no
				// banco de dados
				PrecoAtacadoDto precoAtacadoDto = new PrecoAtacadoDto();
				// Looks up the stored row by product code together with the start and end
				// quantities as text, so one product can have several quantity ranges.
				precoAtacadoDto = precoAtacadoDao.obterprodutoByCodigo(
						codigoProduto, quantidadeInicial.toString(),
						quantidadeFinal.toString());

				precoAtacadoDto.setCodigoProduto(codigoProduto);
				precoAtacadoDto.setQuantidadeInicial(quantidadeInicial);
				precoAtacadoDto.setQuantidadeFinal(quantidadeFinal);
				precoAtacadoDto.setPercentualDesconto(percentualDesconto);
				precoAtacadoDto.setValor_atacado(valor_atacado);
				// The row returned by the lookup keeps its id; an id of 0 is what the code marks
				// as a new record.
				if (precoAtacadoDto.getId() == 0 || precoAtacadoDto.getId() == null) {
					// novo registro
					precoAtacadoDto.setId(0);
				}

				publishProgress("Preço Produto Atacado ---> "
						+ precoAtacadoDto.getCodigoProduto() + " "
						+ precoAtacadoDto.getPercentualDesconto());
				try {
					// The counter moves forward only after a successful save, so an entry whose
					// save fails does not advance it, although a later entry that does save will.
					precoAtacadoDao.gravarPrecoAtacado(precoAtacadoDto);
					enviarAtualizacaoNumeradora("precoAtacado", numerador);
				} catch (Exception e) {
					log.append("\nErro importar Preço Atacado: " + e.toString()
							+ "\n");
					isImportacaoCorreta = false;
				}
			}

			db.close();

		}

		/**
		 * Fetches receivables and imports them only when the response contains "[" and does not
		 * contain " ERRO ".
		 */
		private void obterFinanceiro(String url) throws IllegalStateException,
				IOException {
			String s;
			try {
				s = requisicao.get(url);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Financeiro: " + s + "\n");
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Financeiro\n");
				} else {
					obterFinanceiroJson(s);
					log.append("\nFinanceiro importado com sucesso\n");
				}
			} catch (Exception e) {
				// The repeated request only classifies the response; even a valid array is not
				// imported in this branch. If this GET throws, the exception ends the rest of
				// doInBackground.
				s = requisicao.get(url);

				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Financeiro : " + e.toString()
							+ "\n");
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Financeiro\n");
					isImportacaoCorreta = true;
				}
			}
		}

		/**
		 * Saves each receivable keyed by its document number and advances the financeiro counter
		 * after each successful save.
		 */
		private void obterFinanceiroJson(String s) {
			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			FinanceiroDao financeiroDao = new FinanceiroDao(db, context);

			Integer codigoCliente = 0;
			String numeroDocumento = "", dataVencimento = "";
			Double valorDocumento = 0.0;
			String numerador = "";
			// Every imported receivable is saved with status "S"; no status is read from the JSON.
			String statusDuplicata = "S";

			// Starts at -1, so the loop does not run when the text fails to parse as a JSON array.
			Integer qtdJson = -1;
			JSONArray jsArray = null;
			try {
				jsArray = new JSONArray(s);
				qtdJson = jsArray.length();

			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < qtdJson; i++) {
				try {

					// Pulling items from the array
					JSONObject jsObj = jsArray.getJSONObject(i);
					// obtem os valores do json
					codigoCliente = jsObj.getInt("codigo_cliente");
					numeroDocumento = jsObj.getString("numero_documento");
					dataVencimento = jsObj.getString("data_vencimento");
					valorDocumento = jsObj.getDouble("valor_documento");
					numerador = jsObj.getString("numerador");

				} catch (Exception ex) {
					ex.printStackTrace();
					log.append("\nErro importar Financeiro: " + ex.toString() + "\n");
					isImportacaoCorreta = false;
					continue;
				}

				// passa os valores do json para o objeto dto e grava no
				// banco de dados
				FinanceiroDto financeiroDto = new FinanceiroDto();
				// Looks up by document number, so importing the same document twice updates one
				// row and does not create a second one.
				financeiroDto = financeiroDao
						.obterfinanceiroByNumeroDocumento(numeroDocumento);

				financeiroDto.setCodigoCliente(codigoCliente);
				financeiroDto.setNumeroDocumento(numeroDocumento);
				financeiroDto.setDataVencimento(dataVencimento);
				financeiroDto.setValorDocumento(valorDocumento);
				financeiroDto.setStatusDuplicata(statusDuplicata);
				if (financeiroDto.getId() == 0 || financeiroDto.getId() == null) {
					// novo registro
					financeiroDto.setId(0);
				}

				publishProgress("financeiro ---> "
						+ financeiroDto.getCodigoCliente() + " "
						+ financeiroDto.getNumeroDocumento());
				try {
					financeiroDao.gravarFinanceiro(financeiroDto);
					enviarAtualizacaoNumeradora("financeiro", numerador);
				} catch (Exception e) {
					e.printStackTrace();
					log.append("\nErro importar Financeiro: " + e.toString()
							+ "\n");
					isImportacaoCorreta = false;
				}
			}

			db.close();
		}

		/**
		 * Fetches the seller and store settings with the same response checks as the other steps;
		 * the log messages in the retry branch are kept as they are.
		 */
		private void obterVendedor(String url) throws IllegalStateException,
				IOException {
			String s;
			try {
				s = requisicao.get(url);

				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Vendedor: " + s);
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Vendedor\n");
				} else {
					obterVendedorJson(s);
					log.append("\nVendedor importado com sucesso\n");
				}
			} catch (Exception e) {
				s = requisicao.get(url);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Produto da Tabela de Preço: "
							+ e.toString() + "\n");
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Produtos Tabela de Preco\n");
					isImportacaoCorreta = true;
				}
			}
		}

		/**
		 * Merges the server's seller data into the single stored configuration row. E-mail
		 * settings are filled in only where the stored value is empty, while store, address,
		 * validity and markup fields are always replaced.
		 */
		private void obterVendedorJson(String s) {

			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			VendedorDao vendedorDao = new VendedorDao(db, context);

			String usuarioConf = "";
			String destinatarioEmail = "";
			String senha = "";
			String smtp = "";
			String porta = "";
			String tls = "";
			String ssl = "";
			String emailMobile = "";

			String nomeLoja = "";
			String nomeFantasia = "";
			String cnpj = "";
			String inscricaoEstadual = "";

			String bairro = "";
			String municipio = "";
			String cep = "";
			String telefone = "";

			String endereco = "";
			String numero = "";

			String qtdade_dias_validade = "";
			Integer qtdJson = -1;
			String percentualAcrescimo = "";
			JSONArray jsArray = null;
			try {
				jsArray = new JSONArray(s);
				qtdJson = jsArray.length();

			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < qtdJson; i++) {
				try {

					// Pulling items from the array
					JSONObject jsObj = jsArray.getJSONObject(i);
					// obtem os valores do json
					usuarioConf = jsObj.getString("usuario");
					senha = jsObj.getString("senha");
					destinatarioEmail = jsObj.getString("email_mobile");
					porta = jsObj.getString("porta");
					tls = jsObj.getString("tls");
					smtp = jsObj.getString("smtp");
					ssl = jsObj.getString("ssl");
					emailMobile = jsObj.getString("email");

					nomeLoja = jsObj.getString("nome_loja");
					nomeFantasia = jsObj.getString("nome_fantasia");
					cnpj = jsObj.getString("cnpj");
					inscricaoEstadual = jsObj.getString("inscricao_estadual");

					bairro = jsObj.getString("bairro");
					municipio = jsObj.getString("municipio");
					cep = jsObj.getString("cep");
					telefone = jsObj.getString("telefone");

					endereco = jsObj.getString("endereco");
					numero = jsObj.getString("numero");
					qtdade_dias_validade = jsObj
							.getString("qtdade_dias_validade");

					percentualAcrescimo = jsObj
							.getString("percentual_acrescimo");

				} catch (Exception ex) {
					// A missing field here is only printed, and the loop carries on with whatever
					// values the variables already hold.
					ex.printStackTrace();
				}

				// passa os dados json para o objeto dto
				VendedorDto vendedorDto = new VendedorDto();
				// Starts from the stored configuration, so fields the JSON does not carry, such as
				// the hosts and credentials used to build the URLs, are kept.
				vendedorDto = vendedorDao.obterVendedorConfiguracao();

				// Each e-mail setting is copied only when the stored one is empty, so e-mail
				// settings already on the device are kept over the server's values.
				if (vendedorDto.getDestinatarioEmail().toString().equals("")) {
					vendedorDto.setDestinatarioEmail(destinatarioEmail);
				}
				if (vendedorDto.getUsuarioEmail().toString().equals("")) {
					vendedorDto.setUsuarioEmail(usuarioConf);
				}
				if (vendedorDto.getSenhaEmail().toString().equals("")) {
					vendedorDto.setSenhaEmail(senha);
				}
				if (vendedorDto.getSmtp().toString().equals("")) {
					vendedorDto.setSmtp(smtp);
				}
				if (vendedorDto.getPorta().toString().equals("")) {
					vendedorDto.setPorta(porta);
				}
				if (vendedorDto.getTls().toString().equals("")) {
					vendedorDto.setTls(tls);
				}
				if (vendedorDto.getSsl().toString().equals("")) {
					vendedorDto.setSsl(ssl);
				}
				if (vendedorDto.getEmailMobile().toString().equals("")) {
					vendedorDto.setEmailMobile(emailMobile);
				}

				// Store identity, address, validity days and markup always take the server's
				// values, even when these are empty.
				vendedorDto.setNomeLoja(nomeLoja);
				vendedorDto.setNomeFantasia(nomeFantasia);
				vendedorDto.setCnpj(cnpj);
				vendedorDto.setInscricaoEstadual(inscricaoEstadual);

				vendedorDto.setBairro(bairro);
				vendedorDto.setMunicipio(municipio);
				vendedorDto.setCep(cep);
				vendedorDto.setTelefone(telefone);

				vendedorDto.setEndereco(endereco);
				vendedorDto.setNumero(numero);
				vendedorDto.setQtdade_dias_validade(qtdade_dias_validade);

				vendedorDto.setPercentualAcrescimo(percentualAcrescimo);

				publishProgress("Vendedor ---> "
						+ vendedorDto.getCodigoVendedor());
				// No counter is advanced here, which matches the seller URL carrying none.
				try {
					// grava os dados no banco
					vendedorDao.gravarVendedor(vendedorDto);
				} catch (Exception e) {

					log.append("\nErro importar Vendedor: " + e.toString()
							+ "\n");
					isImportacaoCorreta = false;
				}

			}

			db.close();

		}

		/**
		 * Fetches price tables with the same response checks and the same unguarded repeated
		 * request as the other steps.
		 */
		private void obterTabelaPreco(String url) throws IllegalStateException,
				IOException {
			String s;
			try {
				s = requisicao.get(url);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Tabela Preço: " + s);
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Tabela Preço\n");
				} else {
					obterRegistrosTabelaPrecoJson(s);
					log.append("\nTabela de Preço importado com sucesso\n");
				}
			} catch (Exception e) {
				s = requisicao.get(url);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Tabela de Preço: "
							+ e.toString() + "\n");
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Tabela Preço\n");
					isImportacaoCorreta = true;
				}
			}
		}

		/**
		 * Saves each price table by its code and advances the tabelaPreco counter after each
		 * successful save.
		 */
		private void obterRegistrosTabelaPrecoJson(String s) {
			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			TabelaPrecoDao tabelaPrecoDao = new TabelaPrecoDao(db, context);

			Integer codigoTabelaPreco = 0;
			String descricaoTabelaPreco = "";
			Double percentualDesconto = 0.0, percentualAcrescimo = 0.0;
			String numerador = "";

			Integer qtdJson = -1;
			JSONArray jsArray = null;
			try {
				jsArray = new JSONArray(s);
				qtdJson = jsArray.length();

			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < qtdJson; i++) {
				try {

					// Pulling items from the array
					JSONObject jsObj = jsArray.getJSONObject(i);
					// obtem os valores do json
					codigoTabelaPreco = jsObj.getInt("codigo_tabela");
					descricaoTabelaPreco = jsObj.getString("descricao_tabela");
					percentualAcrescimo = jsObj
							.getDouble("percentual_acrescimo");
					percentualDesconto = jsObj.getDouble("percentual_desconto");
					numerador = jsObj.getString("numerador");

				} catch (Exception ex) {
					ex.printStackTrace();
					log.append("\nErro importar Tabela de Preço: " + ex.toString() + "\n");
					isImportacaoCorreta = false;
					continue;
				}

				// passa os dados json para o objeto dto
				TabelaPrecoDto tabelaPrecoDto = new TabelaPrecoDto();
				// Lookup by table code, so a code sent again updates the stored table and does not
				// add a new one.
				tabelaPrecoDto = tabelaPrecoDao
						.obterTabelaPrecoByCodigo(codigoTabelaPreco);
				tabelaPrecoDto.setCodigoTabelaPreco(codigoTabelaPreco);
				tabelaPrecoDto
						.setDescricaoTabelaPreco(descricaoTabelaPreco);
				tabelaPrecoDto.setPercentualAcrescimo(percentualAcrescimo);
				tabelaPrecoDto.setPercentualDesconto(percentualDesconto);
				if (tabelaPrecoDto.getId() == 0 || tabelaPrecoDto.getId() == null) {
					// novo registro
					tabelaPrecoDto.setId(0);
				}

				publishProgress("tabela de preco ---> "
						+ tabelaPrecoDto.getCodigoTabelaPreco() + " "
						+ tabelaPrecoDto.getDescricaoTabelaPreco());
				try {

					tabelaPrecoDao.gravarTabelaPreco(tabelaPrecoDto);
					// grava a manutencao das numeradoras
					enviarAtualizacaoNumeradora("tabelaPreco", numerador);
				} catch (Exception e) {
					log.append("\nErro importar Tabela de Preço: "
							+ e.toString() + "\n");
					isImportacaoCorreta = false;
				}
			}

			db.close();

		}

		/**
		 * Fetches payment conditions; only a response containing "[" and not " ERRO " is passed to
		 * the parser.
		 */
		private void obterCondicaoPagamento(String url)
				throws IOException {
			String s;
			try {
				s = requisicao.get(url);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro Condição de Pagamento: " + s);
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Condição de Pagamento\n");
				} else {
					obterCondicaoPagamentoJson(s);
					log.append("\nCondição de Pagamento importado com sucesso\n");
				}
			} catch (Exception e) {
				s = requisicao.get(url);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Condição de Pagamento: "
							+ e.toString() + "\n");
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Condição de Pagamento\n");
					isImportacaoCorreta = true;
				}
			}
		}

		/**
		 * Saves each payment condition by its code and advances the condicaoPagamento counter
		 * after each successful save.
		 */
		private void obterCondicaoPagamentoJson(String s) {
			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			CondicaoPagamentoDao condicaoPagamentoDao = new CondicaoPagamentoDao(
					db, context);

			Integer codigoCondicaoPagamento = 0;
			String descricaoCondicaoPagamento = "";
			Double percentualDesconto = 0.0, percentualAcrescimo = 0.0, quantidadeMaximoDias = 0.0, quantidadeDiasPrazoMedio = 0.0;
			String numerador = "";
			// Every imported payment condition is saved as active; the JSON carries no status.
			String statusAtivo = "S";

			Integer qtdJson = -1;
			JSONArray jsArray = null;
			try {
				jsArray = new JSONArray(s);
				qtdJson = jsArray.length();

			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < qtdJson; i++) {
				try {

					// Pulling items from the array
					JSONObject jsObj = jsArray.getJSONObject(i);
					// obtem os valores do json
					codigoCondicaoPagamento = jsObj
							.getInt("codigo_condicao_pagamento");
					descricaoCondicaoPagamento = jsObj
							.getString("descricao_condicao_pagamento");
					percentualAcrescimo = jsObj
							.getDouble("percentual_acrescimo");
					percentualDesconto = jsObj.getDouble("percentual_desconto");
					quantidadeDiasPrazoMedio = jsObj
							.getDouble("quantidade_dias_prazo_medio");
					quantidadeMaximoDias = jsObj
							.getDouble("quantidade_maximo_dias");
					numerador = jsObj.getString("numerador");

				} catch (Exception ex) {
					ex.printStackTrace();
					log.append("\nErro importar Condição de Pagamento: " + ex.toString() + "\n");
					isImportacaoCorreta = false;
					continue;
				}

				// passa os dados json para o objeto dto
				CondicaoPagamentoDto condicaoPagamentoDto = new CondicaoPagamentoDto();
				condicaoPagamentoDto = condicaoPagamentoDao
						.obterCondicaoPagamentoByCodigo(codigoCondicaoPagamento);

				condicaoPagamentoDto
						.setCodigoCondicaoPagamento(codigoCondicaoPagamento);
				condicaoPagamentoDto
						.setDescricaoCondicaoPagamento(descricaoCondicaoPagamento);
				condicaoPagamentoDto.setPercentualAcrescimo(percentualAcrescimo);
				condicaoPagamentoDto.setPercentualDesconto(percentualDesconto);
				// The server's quantidade_maximo_dias is stored through setMaiorQuantidadeDias,
				// and the average term goes into its own field below.
				condicaoPagamentoDto.setMaiorQuantidadeDias(quantidadeMaximoDias);
				condicaoPagamentoDto
						.setQuantidadeDiasPrazoMedio(quantidadeDiasPrazoMedio);
				condicaoPagamentoDto.setStatusAtivo(statusAtivo);
				if (condicaoPagamentoDto.getId() == 0
						|| condicaoPagamentoDto.getId() == null) {
					// novo registro
					condicaoPagamentoDto.setId(0);
				}

				publishProgress("condicao de pagamento ---> "
						+ condicaoPagamentoDto.getCodigoCondicaoPagamento()
						+ " "
						+ condicaoPagamentoDto
								.getDescricaoCondicaoPagamento());
				try {

					condicaoPagamentoDao
							.gravarCondicaoPagamento(condicaoPagamentoDto);
					// grava a manutencao das numeradoras
					enviarAtualizacaoNumeradora("condicaoPagamento", numerador);
				} catch (Exception e) {
					log.append("\nErro importar Codigo Condicao de Pagamento: "
							+ e.toString() + "\n");
					isImportacaoCorreta = false;
				}
			}

		}

		/**
		 * Fetches products; a valid array is handed to obterRegistrosProdutosJson, which saves
		 * each product and advances the produto counter.
		 */
		private void obterProduto(String url) throws IOException {
			String s;
			try {
				s = requisicao.get(url);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Produto: " + s + "\n");
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Produto\n");
				} else {
					obterRegistrosProdutosJson(s);
					log.append("\nProduto importado com sucesso\n");
				}
			} catch (Exception e) {
				s = requisicao.get(url);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Produto: " + e.toString()
							+ "\n");
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Produto\n");
					isImportacaoCorreta = true;
				}
			}
		}

		/**
		 * Saves each client by numeric code and advances the cliente counter after each successful
		 * save. An entry missing any field, including status_ativo, is logged and skipped.
		 */
		private void obterRegistrosClientesJson(String s) {
			Integer qtdJson = -1;

			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			ClienteDao clienteDao = new ClienteDao(db, context);

			String codigo_cliente = "", nome_fantasia = "", nome_cliente = "", cpf = "";
			String endereco = "", numero = "", bairro = "", municipio = "", estado = "", cep = "";
			String telefone_001 = "", telefone_002 = "", telefone_003 = "", email = "";
			String condicao_pagamento = "", codigo_tabela = "", codigo_vendedor = "";
			String valor_saldo_credito = "", duplicatasAtrasadas = "", numerador = "";
			Double valor_limite = 0.0;
			// This default is replaced for each entry by the server's status_ativo value.
			String statusAtivo = "S";

			JSONArray jsArray = null;
			try {
				jsArray = new JSONArray(s);
				qtdJson = jsArray.length();

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Debug messages like this one only show up in the status field; they match no
			// checkbox.
			publishProgress("cliente aqui ---> ");
			for (int i = 0; i < qtdJson; i++) {
			
				try {

					// Pulling items from the array
					JSONObject jsObj = jsArray.getJSONObject(i);
					// obtem os valores do json
					codigo_cliente = jsObj.getString("codigo_cliente");
					nome_fantasia = jsObj.getString("nome_fantasia");
					nome_cliente = jsObj.getString("nome_cliente");
					cpf = jsObj.getString("cpf");
					endereco = jsObj.getString("endereco");
					numero = jsObj.getString("numero");
					bairro = jsObj.getString("bairro");
					municipio = jsObj.getString("municipio");
					estado = jsObj.getString("estado");
					cep = jsObj.getString("cep");
					telefone_001 = jsObj.getString("telefone_001");
					telefone_002 = jsObj.getString("telefone_002");
					telefone_003 = jsObj.getString("telefone_003");
					email = jsObj.getString("email");
					condicao_pagamento = jsObj.getString("condicao_pagamento");
					codigo_tabela = jsObj.getString("codigo_tabela");
					codigo_vendedor = jsObj.getString("codigo_vendedor");
					valor_limite = jsObj.getDouble("valor_limite");
					duplicatasAtrasadas = jsObj
							.getString("possui_duplicatas_atrasadas");
					valor_saldo_credito = jsObj.getString("valor_saldo_credito");
					numerador = jsObj.getString("numerador");
					statusAtivo = jsObj.getString("status_ativo");
					publishProgress("cliente 3 ---> ");
				} catch (Exception ex) {
					ex.printStackTrace();
					log.append("\nErro importar Cliente: " + ex.toString() + "\n");
					isImportacaoCorreta = false;
					continue;
				}

				// passa os dados json para o objeto dto
				ClienteDto clienteDto = new ClienteDto();
				// Codes come as text and go through Funcoes.obterValorCampoInteger both for the
				// lookup and for the stored code, so both use the same converted value.
				clienteDto = clienteDao.obterClienteByCodigo(Funcoes
						.obterValorCampoInteger(codigo_cliente));

				clienteDto.setCodigo(Funcoes
						.obterValorCampoInteger(codigo_cliente));
				clienteDto.setNome(nome_fantasia);
				clienteDto.setRazaoSocial(nome_cliente);
				clienteDto.setCnpjCpf(cpf);
				clienteDto.setEndereco(endereco);
				clienteDto.setNumero(numero);
				clienteDto.setBairro(bairro);
				clienteDto.setCidade(municipio);
				clienteDto.setUf(estado);
				clienteDto.setCep(cep);
				clienteDto.setTelefone001(telefone_001);
				clienteDto.setTelefone002(telefone_002);
				clienteDto.setTelefone003(telefone_003);
				clienteDto.setEmail(email);
				// Payment condition and price table codes are stored as numbers, while the seller
				// code stays as the text received.
				clienteDto.setCodigoCondicaoPagamento(Funcoes
						.obterValorCampoInteger(condicao_pagamento));
				clienteDto.setCodigoTabelaPreco(Funcoes
						.obterValorCampoInteger(codigo_tabela));
				clienteDto.setCodigoVendedor(codigo_vendedor);
				clienteDto.setValorLimiteCredito(valor_limite);
				// The credit balance comes as text and is converted here, while the credit limit
				// was already read as a double.
				clienteDto.setValorSaldoLimiteCredito(Funcoes.obterValorCampoDouble(valor_saldo_credito));
				clienteDto.setDuplicatasAtrasadas(duplicatasAtrasadas);
				clienteDto.setStatusAtivo(statusAtivo);

				publishProgress("cliente 4 " );
				// A looked-up row keeps its id; an id of 0 is what the code marks as a new record.
				if (clienteDto.getId() == 0 || clienteDto.getId() == null) {
					// novo registro
					clienteDto.setId(0);
				}

				publishProgress("cliente ---> " + clienteDto.getCodigo() + " "
						+ clienteDto.getNome());
				try {

					publishProgress("cliente 5 " );
					clienteDao.gravarCliente(clienteDto);
					// grava a manutencao das numeradoras
					enviarAtualizacaoNumeradora("cliente", numerador);
				} catch (Exception e) {

					log.append("\nErro importar Cliente: " + e.toString()
							+ "\n");
					isImportacaoCorreta = false;
				}

			}

			db.close();

		}

		/**
		 * Stores the numerator of the last saved record as the table's counter, which the next run
		 * sends as numero_ultima_atualizacao. Any failure, such as text that is not an integer or
		 * a missing counter row, is swallowed: the counter stays unchanged and nothing is logged.
		 */
		private void enviarAtualizacaoNumeradora(String tabela, String numerador) {
			try {
				SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
				NumeradoraDao numeradoraDao = new NumeradoraDao(db, context);
				NumeradoraDto numeradoraDto = new NumeradoraDto();
				numeradoraDto = numeradoraDao
						.obterNumeradoraByNomeTabela(tabela);
				// Integer.parseInt throws on empty or non-numeric text, for example "" or "12a";
				// that exception is silenced by the catch below.
				numeradoraDto.setNumeroLocal(Integer.parseInt(numerador));
				numeradoraDao.gravarNumeradora(numeradoraDto);
				db.close();
			} catch (Exception e) {

			}
		}

		/**
		 * Saves each product by numeric code and advances the produto counter after each
		 * successful save. Images are handled in a separate step.
		 */
		private void obterRegistrosProdutosJson(String s) {
			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			ProdutoDao produtoDao = new ProdutoDao(db, context);

			String codigoProduto = "", descricao = "", marca = "", dataValidade = "", unidade = "", numerador = "", dataTerminoPromocao = "";
			Double percentualMaximoDesconto = 0.0, valorVenda = 0.0, quantidadeMultiploVenda = 0.0, estoque = 0.0, percentualComissaoVista = 0.0, precoPromocao = 0.0;
			// Every product saved here is marked active; the product JSON has no status field.
			String statusAtivo = "S";

			Integer qtdJson = -1;
			JSONArray jsArray = null;
			try {
				jsArray = new JSONArray(s);
				qtdJson = jsArray.length();

			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < qtdJson; i++) {
				try {

					// Pulling items from the array
					JSONObject jsObj = jsArray.getJSONObject(i);
					// obtem os valores do json
					codigoProduto = jsObj.getString("codigo_produto");
					descricao = jsObj.getString("descricao");
					marca = jsObj.getString("marca");
					percentualMaximoDesconto = jsObj
							.getDouble("percentual_maximo_desconto");
					valorVenda = jsObj.getDouble("valor_venda");
					quantidadeMultiploVenda = jsObj
							.getDouble("quantidade_multiplo_venda");
					estoque = jsObj.getDouble("estoque");
					unidade = jsObj.getString("unidade");
					percentualComissaoVista = jsObj
							.getDouble("percentual_comissao_vista");
					dataValidade = jsObj.getString("data");
					numerador = jsObj.getString("numerador");
					dataTerminoPromocao = jsObj.getString("data_termino_promocao");
					precoPromocao = jsObj.getDouble("valor_promocao");
					
				} catch (Exception e) {
					e.printStackTrace();
					// An item lacking a field is not saved with the previous item's values.
					log.append("\nErro importar Produto: " + e.toString() + "\n");
					isImportacaoCorreta = false;
					continue;
				}

				// passa os dados json para o objeto dto
				ProdutoDto produtoDto = new ProdutoDto();
				// Starting from the stored product keeps any fields not set below, such as the
				// image flag written by the image step, as long as the DAO returns them.
				produtoDto = produtoDao.obterProdutoByCodigo(Funcoes
						.obterValorCampoInteger(codigoProduto));

				produtoDto.setCodigoProduto(Funcoes
						.obterValorCampoInteger(codigoProduto));
				produtoDto.setDataValidadePreco(dataValidade);
				produtoDto.setDescricaoProduto(descricao);
				produtoDto.setEstoque(estoque);
				produtoDto.setMarca(marca);
				produtoDto.setUnidade(unidade);
				produtoDto.setMultiploVenda(quantidadeMultiploVenda);
				produtoDto.setPercentualComissao(percentualComissaoVista);
				produtoDto.setPercentualDescontoPermitido(percentualMaximoDesconto);
				produtoDto.setPrecoUnitario(valorVenda);
				produtoDto.setStatusAtivo(statusAtivo);
				produtoDto.setPrecoPromocao(precoPromocao);
				produtoDto.setDataTerminoPromocao(dataTerminoPromocao);
				if (produtoDto.getId() == 0 || produtoDto.getId() == null) {
					// novo registro
					produtoDto.setId(0);
				}

				publishProgress("produto ---> " + produtoDto.getCodigoProduto()
						+ " " + produtoDto.getDescricaoProduto());
				try {

					produtoDao.gravarProduto(produtoDto);
					// grava a manutencao das numeradoras
					enviarAtualizacaoNumeradora("produto", numerador);
				} catch (Exception e) {
					log.append("\nErro importar Produto: " + e.toString() + "\n");
					isImportacaoCorreta = false;
				}

			}

			db.close();

		}

		/**
		 * Fetches clients without a second try: any exception is logged and clears the flag, and
		 * doInBackground goes on to the products.
		 */
		private void obterCliente(String url) throws IOException {

			try {

				publishProgress("cliente ---> " + url);
				String s = requisicao.get(url);
				// The whole response is shown in the status field before it is checked.
				publishProgress("cliente aqui ---> " + s);
				// verifica se a requisicao deu erro ou nao
				if (s.contains(" ERRO ")) {
					log.append("\nErro importar Cliente: " + s);
					isImportacaoCorreta = false;
				} else if (!s.contains("[")) {
					log.append("\nNão possui Cliente\n");
				} else {
					obterRegistrosClientesJson(s);
					log.append("\nCliente importado com sucesso\n");
				}

			} catch (Exception e) {

				log.append("\nErro importar Cliente: " + e.toString() + "\n");
				isImportacaoCorreta = false;
			}
		}

		/**
		 * Downloads images one page at a time, asking for page numeradora, then numeradora + 1,
		 * and so on. It stops on a response with " ERRO ", on an empty response, on an exception,
		 * or when a page returns an empty next numerator. For example, a counter of 5 requests
		 * ...=5, then ...=6, until a page stops the loop.
		 */
		private void obterImagem(String url, int numeradora) throws IOException {
			// Seeded with "1" only so that the while loop is entered; the real next value comes
			// from each page's JSON.
			String numerador_proximo = "1";

			String s;

			// enquanto houver proximo numerador, ou seja, enquanto possui imagem
			// importa
			while (!numerador_proximo.equals("")) {
				try {
					// obtem o retorno da url
					s = requisicao.get(url + numeradora);

					// verifica se a requisicao deu erro ou nao
					if (s.contains(" ERRO ")) {
						log.append("\nErro importar Cliente: " + s);
						isImportacaoCorreta = false;
						// Clearing the next numerator is how each failure or end case leaves the
						// loop.
						numerador_proximo = "";
					} else if (s.equals("")) {
						log.append("\nNão possui Imagem\n");
						numerador_proximo = "";
					} else {

						// trata o json e retorna o proximo numerador
						numerador_proximo = obterRegistrosImagensJson(s,
								numeradora);
						// atualiza o numerador
						numeradora++;
					}
				} catch (Exception e) {

					log.append("\nErro importar Cliente: " + e.toString()
							+ "\n");
					isImportacaoCorreta = false;
					numerador_proximo = "";
				}
				// Reported after every pass; "imagem_..." matches no checkbox, so only the status
				// text changes.
				publishProgress("imagem_" + numerador_proximo);
			}
			log.append("\nimportacao imagem Concluida\n");
		}

		/**
		 * Saves every image in a page as external-storage/DuoSig/<code>.jpg, marks that product as
		 * having an image and advances the imagem counter. Returns proximo_numerador_imagem from
		 * the last entry parsed, or "" when the page is not a JSON array or is empty, which ends
		 * the loop in obterImagem. An entry that fails is only printed; it does not clear the flag
		 * or add to the log.
		 */
		private String obterRegistrosImagensJson(String s, int numeradora) {

			String numeroImagem = numeradora + "";
			String imageDataString = "", numerador = "", codigoProduto = "";
			String numerador_proximo = "";

			int qtdJson = 0;
			JSONArray jsArray = null;
			try {
				jsArray = new JSONArray(s);
				qtdJson = jsArray.length();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// ler o arquivo json
			for (int i = 0; i < qtdJson; i++) {
				try {
					// Pulling items from the array
					JSONObject jsObj = jsArray.getJSONObject(i);
					// obtem a imagem
					imageDataString = jsObj.getString("imagem");
					// numerador da tabela de imagem
					numerador = jsObj.getString("numerador_imagem");
					// codigo do produto
					codigoProduto = jsObj.getString("codigo_produto");

					// codigo proximo numerador
					numerador_proximo = jsObj
							.getString("proximo_numerador_imagem");

					// pega base 64 e transforma
					final byte[] imageDataBytes = Base64.decode(
							imageDataString, Base64.NO_PADDING);

					FileOutputStream imagemProdutoArquivo;

					// grava o arquivo no sandcard
					File pastaImagens = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/DuoSig/");
					// Creates the DuoSig folder and any missing parents the first time, before the
					// first file is written.
					if (!pastaImagens.exists())
						pastaImagens.mkdirs();
					File arquivoImagem = new File(pastaImagens, codigoProduto
							+ ".jpg");
					// Canonical paths resolve "..", so a product code such as "../x" that would
					// put the file outside DuoSig throws here and the entry is skipped.
					if (!arquivoImagem.getCanonicalPath().startsWith(
							pastaImagens.getCanonicalPath() + File.separator)) {
						throw new IOException(
								"Codigo de produto invalido para imagem: "
										+ codigoProduto);
					}
					// An existing file with the same code is replaced, so a newer image for a
					// product overwrites the old one.
					imagemProdutoArquivo = new FileOutputStream(arquivoImagem);
					imagemProdutoArquivo.write(imageDataBytes);
					imagemProdutoArquivo.close();

					// atualiza o produto informando que possui imagem de
					// produto
					SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
					ProdutoDao produtoDao = new ProdutoDao(db, context);
					ProdutoDto produtoDto = new ProdutoDto();
					// The product is loaded by code so that only its image flag changes before it
					// is saved again.
					produtoDto = produtoDao.obterProdutoByCodigo(Funcoes
							.obterValorCampoInteger(codigoProduto));
					produtoDto.setImagemProduto("S");

					// atualiza a numeradora da imagem
					enviarAtualizacaoNumeradora("imagem", numerador);

					// atualizar no banco
					try {

						produtoDao.gravarProduto(produtoDto);

					} catch (Exception e) {

					}

				} catch (Exception ex) {
					// Errors here go only to the stack trace; the loop continues with the next
					// entry.
					ex.printStackTrace();
				}

			}

			return numerador_proximo;
		}

		/**
		 * Runs on the UI thread after doInBackground returns, even when a step ended the run
		 * early. It stamps the last update time, enables both buttons again and shows the log.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// atualizar vendedor
			SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
			// 24-hour day/month/year pattern, unlike the 12-hour month-first pattern that
			// converterData parses.
			Format formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date today = Calendar.getInstance().getTime();
			String s = formatter.format(today);

			VendedorDao vendedorDao = new VendedorDao(db, context);
			vendedorDto = vendedorDao.obterVendedorConfiguracao();
			vendedorDto.setDataUltimaAtualizacao(s);
			// The time is saved whether or not the import succeeded; only the log color tells the
			// two apart.
			vendedorDao.gravarVendedor(vendedorDto);

			db.close();

			EditText editText = (EditText) findViewById(R.id.edtRetornoHttp);
			editText.setText("Fim da importação dos dados");

			// reabilitar botao de importar btnExecutarObterDados
			Button btn = (Button) findViewById(R.id.btnExecutarObterDados);
			// Both buttons are enabled here, although each handler disabled only its own.
			btn.setEnabled(true);
			btn = (Button) findViewById(R.id.btnExecutarObterDadosLocal);
			btn.setEnabled(true);

			TextView txt = (TextView) findViewById(R.id.txtObterDadosLog);
			// The flag starts true at the button press and is cleared by any step that logs an
			// error, unless a later branch sets it back to true.
			if (isImportacaoCorreta) {
				// competo
				txt.setBackgroundColor(Color.GREEN);
			} else {
				// incompleta
				txt.setBackgroundColor(Color.RED);
			}

			txt.setText(log.toString());

		}

		/**
		 * Runs on the UI thread for each publishProgress call. A step label ticks its checkbox,
		 * and every message, labels included, is also written to the status field.
		 */
		@Override
		protected void onProgressUpdate(String... values) {

			// The labels compared here come from publishProgress calls in this same task; any
			// other text, such as the debug and "imagem_" messages, ticks no box.
			if (values[0].toString() == "cliente") {
				CheckBox chk = (CheckBox) findViewById(R.id.chkBxImportarCliente);
				chk.setChecked(true);
			} else if (values[0].toString() == "produto") {
				CheckBox chk = (CheckBox) findViewById(R.id.chkBxImportarProduto);
				chk.setChecked(true);
			} else if (values[0].toString() == "tabelaPreco") {
				CheckBox chk = (CheckBox) findViewById(R.id.chkBxImportarTabelaPreco);
				chk.setChecked(true);
			} else if (values[0].toString() == "configurarEmail") {
				CheckBox chk = (CheckBox) findViewById(R.id.chkBxImportarConfiguracaoEmail);
				chk.setChecked(true);
			} else if (values[0].toString() == "condicaoPagamento") {
				CheckBox chk = (CheckBox) findViewById(R.id.chkBxImportarCondicaoPagamento);
				chk.setChecked(true);
			} else if (values[0].toString() == "precoAtacado") {
				CheckBox chk = (CheckBox) findViewById(R.id.chkBxImportarPrecoAtacado);
				chk.setChecked(true);
			} else if (values[0].toString() == "financeiro") {
				CheckBox chk = (CheckBox) findViewById(R.id.chkBxImportarFinanceiro);
				chk.setChecked(true);
			} else if (values[0].toString() == "pedidosConfirmados") {
				CheckBox chk = (CheckBox) findViewById(R.id.chkBxImportarPedidosConfirmados);
				chk.setChecked(true);
			}
			// Written after the checkbox match, so the status field always holds the latest
			// message.
			EditText edt = (EditText) findViewById(R.id.edtRetornoHttp);
			edt.setText(values[0]);
		}

	}

}
