/*
 * Lists the orders waiting for transfer and, when a send button is pressed, exports them over HTTP
 * and mails a summary. The background ExportarDados task loads the seller configuration. It then
 * saves each order's JSON as a text file in the app's private files directory, posts the order and
 * any exchanged products to a remote or local host, and marks accepted orders as transferred.
 * While it runs it fills body with an HTML table and log with result messages; these are shared
 * fields that the button handlers reset before starting the task. A second task then e-mails the
 * HTML with every saved file attached, and onPostExecute colours the log green or red, running the
 * DAO cleanup only when every step succeeded.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.MotivoNaoVendaDao;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dao.ProdutoPedidoDao;
import br.com.bravaro.duosigandroid.dao.ProdutoTrocaDao;
import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.MotivoNaoVendaDto;
import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoPedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoTrocaDto;
import br.com.bravaro.duosigandroid.dto.VendedorDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;
import br.com.bravaro.duosigandroid.utilitarios.SynchronousHttpConnection;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Three button handlers start the same export. They differ in which button they disable, whether
 * they clear the checkboxes and the log view, and the conexao value they set before the task reads
 * it.
 */
public class EnviarDadosActivity extends Activity {

    private EditText edtRetornoHttp;
    private ListView lstViewPedido;
    /**
     * Orders pending transfer. listarPedido fills it for the list adapter, and enviarPedido
     * replaces it with a fresh query on the background thread.
     */
    private ArrayList<PedidoDto> pedidos;
    private CheckBox chkBox;
    /**
     * Copied from the launching Intent's extras by mostrarDados. It becomes an empty string when
     * that extra is missing and stays null when the Intent has no extras at all.
     */
    private String codigoCliente;
    /**
     * Reset to an empty array at the start of each export; its JSON text is appended after the
     * HTML body to form the mail content.
     */
    private JSONArray arrayPedidos;
    /**
     * Payload for one order's exchange post; enviarPedido refills it for each order that has
     * exchanged products.
     */
    private JSONArray arrayTroca;
    /**
     * HTML summary built across one export: doInBackground opens and closes it, the send methods
     * append their tables in between, and enviarEmail receives the finished text.
     */
    private StringBuilder body;
    PedidoDao pedidoDao;
    Message msg;
    /**
     * Result messages shown after the export. Each button handler must create it before starting
     * the task, because every send step appends to it and onPostExecute prints it.
     */
    StringBuilder log;
    /**
     * Database opened by listarPedido and closed by voltarTela when the user leaves the screen.
     */
    private SQLiteDatabase db;
    /**
     * Either "local" or "remoto", set by the button handler before the task starts. enviarPedido
     * uses it to choose between the seller's local and remote IP for the order post.
     */
    private String conexao;
    VendedorDao vendedorDao;
    /**
     * Seller configuration loaded first thing in doInBackground. The URL builders, the exchange
     * payloads, enviarEmail and the mail task all read it later, so it must be loaded before any
     * of them run.
     */
    VendedorDto vendedorDto;

    MotivoNaoVendaDao motivoNaoVendaDao;
    ProdutoPedidoDao produtoPedidoDao;
    ProdutoTrocaDao produtoTrocaDao;

    EditText rec;
    String rec2;
    /**
     * HTML plus JSON text that enviarEmail sets just before starting the mail task; the task uses
     * it as the message body.
     */
    String textMsg;
    EditText sub;
    String sub2;
    /**
     * Mail session built by enviarEmail and read by the EnviarEmailsJavax task when it creates the
     * message.
     */
    Session session =null;
    ProgressDialog pdialog = null;
    Context context = null;
    /**
     * Permits every operation on the thread it is installed on, so StrictMode does not flag disk
     * or network work done on the UI thread.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_pedidos);

        // Reads the extras before building the list; listarPedido then loads the pending orders
        // and wires up the select-all checkbox.
        mostrarDados();
        listarPedido("");

        // The relaxed policy is installed only after the list is loaded, so the database reads
        // above run under the previous policy.
        StrictMode.setThreadPolicy(policy);
        context = this;
    }
    @Override
    public void onBackPressed(){
        // The back key goes through voltarTela, so the database is closed and the start screen is
        // reopened instead of simply popping this activity.
        voltarTela();
    }

    private void mostrarDados(){
        Intent intent = getIntent();
        Bundle params = intent.getExtras();

        if(params!= null) {
            if (params.getString("codigoCliente") != null){
                this.codigoCliente = params.getString("codigoCliente");
            }else{
                this.codigoCliente = "";
            }
        }
    }

    /**
     * Rebuilds the list from PedidoDao.obterListaTransferirPedido. The adapter receives the same
     * db and DAO, so changes it makes per row reach the same database this screen reads.
     */
    public void listarPedido(String codigoCliente){
        db = DatabaseHelper.obterBancoDados(this);
        final PedidoDao pedidoDao = new PedidoDao(db, this);
        pedidos = new ArrayList<PedidoDto>();
        pedidos = pedidoDao.obterListaTransferirPedido();

        EnvioPedidoAdapter pedidoAdapter = new EnvioPedidoAdapter(getApplicationContext(), pedidos);
        pedidoAdapter.db = db;
        pedidoAdapter.pedidoDao = pedidoDao;

        chkBox = (CheckBox) findViewById(R.id.chcMarcarTodos);
        // Ticking calls marcarEnviarPedido with "T" and "S", clearing it calls it with "T" and
        // "N". listarPedido then runs again, which reloads the rows, builds a new adapter and
        // registers this listener anew.
        chkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (isChecked == true) {
                    pedidoDao.marcarEnviarPedido("T", "S");
                }else{
                    pedidoDao.marcarEnviarPedido("T", "N");
                }
                listarPedido("");
            }
        });

        lstViewPedido = (ListView) findViewById(R.id.lstViewPedidoCheckbox);
        lstViewPedido.setAdapter(pedidoAdapter);

    }

    /**
     * Closes the screen's database before navigating. db must already have been opened by
     * listarPedido, which onCreate ensures.
     */
    private void voltarTela(){
        db.close();
        Intent intent = new Intent(this, InicioActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads numeroPedido from every row of the pedido table and shows the values joined with no
     * separator, so orders 101 and 102 appear as "101102".
     */
    public void executarBtnGerarTxt(View view) throws ClientProtocolException, IOException
    {
        StringBuilder dados = new StringBuilder();
        SQLiteDatabase db = DatabaseHelper.obterBancoDados(this);
        String sqlPesquisa;
        sqlPesquisa = "select _id, numeroPedido, dataPedido, codigoCliente, codigoCondicaoPagamento, codigoVendedor, numeroNotaFiscal, situacaoPedido, observacao, codigoTabelaPreco, valorTotalPedido, valorNotaFiscal, numeroLacre from pedido";
        Cursor cursor = db.rawQuery(sqlPesquisa, null);

        // moveToFirst on an empty result leaves the cursor after the last row, so the loop body is
        // skipped and an empty string is shown.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dados.append(cursor.getString(cursor.getColumnIndex("numeroPedido")).toString());
            cursor.moveToNext();
        }
        cursor.close();



        TextView txt = (TextView)  findViewById(R.id.txtEnviarDadosLog);
        txt.setText(dados.toString());
    }

    /**
     * Unticks the four export checkboxes, empties the log view and disables the remote send
     * button, then starts the export with conexao set to remoto. ExportarDados.onPostExecute
     * re-enables the button.
     */
    public void executarBtnEnviarDados(View view) throws ClientProtocolException, IOException {
        CheckBox chk  = (CheckBox)  findViewById(R.id.chkBxExportarPedido);
        chk.setChecked (false);
        CheckBox chk1  = (CheckBox)  findViewById(R.id.chkBxExportarNaoVenda);
        chk1.setChecked (false);
        CheckBox chk2  = (CheckBox)  findViewById(R.id.chkBxExportarTroca);
        chk2.setChecked (false);
        CheckBox chk3  = (CheckBox)  findViewById(R.id.chkBxExportarNotaFiscal);
        chk3.setChecked (false);

        log = new StringBuilder();
        TextView txt = (TextView)  findViewById(R.id.txtEnviarDadosLog);
        txt.setText("");
        // bloqueia o botão enquanto roda o processo
        Button btn = (Button) findViewById(R.id.btnExecutarEnviarDados);
        btn.setEnabled(false);
        try {
            conexao = "remoto";
            SynchronousHttpConnection requisicao = new SynchronousHttpConnection();
            ExportarDados exportarDados = new ExportarDados(this, requisicao);
            exportarDados.execute(1, 1, 1);
        }catch (Exception e) {
            String teste = e.toString();
        }
    }

    /**
     * Same export as executarBtnEnviarDados, but the checkboxes and the log view keep their
     * contents until onPostExecute overwrites the view.
     */
    public void executarBtnEnviarPedidos(View view) throws ClientProtocolException, IOException {
        log = new StringBuilder();
        // bloqueia o botão enquanto roda o processo
        Button btn = (Button) findViewById(R.id.btnExecutarEnviarDados);
        btn.setEnabled(false);
        try {
            conexao = "remoto";
            SynchronousHttpConnection requisicao = new SynchronousHttpConnection();
            ExportarDados exportarDados = new ExportarDados(this, requisicao);
            exportarDados.execute(1, 1, 1);
        } catch (Exception e) {
            String teste = e.toString();
        }
    }

    /**
     * Starts the export with conexao set to local, which changes only the host of the order post;
     * exchange posts still try the remote host first. It disables the local button, which
     * onPostExecute re-enables.
     */
    public void executarBtnEnviarDadosLocal(View view) throws ClientProtocolException, IOException {
        log = new StringBuilder();
        // bloqueia o botão enquanto roda o processo
        Button btn = (Button) findViewById(R.id.btnExecutarEnviarDadosLocal);
        btn.setEnabled(false);
        try {
            conexao = "local";
            SynchronousHttpConnection requisicao = new SynchronousHttpConnection();
            ExportarDados exportarDados = new ExportarDados(this, requisicao);
            exportarDados.execute(1, 1, 1);
        } catch (Exception e) {
            String teste = e.toString();
        }
    }

    /**
     * Background export task. Its Context is used for all database access, and isGravado records
     * whether every step of the run succeeded.
     */
    public class ExportarDados extends AsyncTask<Integer, String, Integer> {

        private Context context;
        private SynchronousHttpConnection requisicao;
        /**
         * Overall success flag. It starts true, and any failed post, unexpected reply or caught
         * exception sets it false; onPostExecute uses it to choose the log colour and to decide
         * whether to run the cleanup.
         */
        private Boolean isGravado=true;

        public ExportarDados(Context context, SynchronousHttpConnection requisicao) {
            this.context = context;
            this.requisicao = requisicao;
        }

        /**
         * Runs on the UI thread before doInBackground and writes a status label into the reply
         * field.
         */
        protected void onPreExecute() {
            EditText edtText = (EditText) findViewById(R.id.edtEnviarDadosRetornoHttp);
            edtText.setText("Exportar pedidos ");
        }

        /**
         * Loads the seller configuration, builds the endpoint paths from its URL base, and resets
         * the shared JSON arrays and the HTML body before sending the orders. An exception
         * escaping enviarPedido is logged and clears isGravado. Either way the HTML is closed and
         * the mail is started, and the method returns 1.
         */
        protected Integer doInBackground(Integer... params) {

            SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);

            vendedorDao = new VendedorDao(db, context);

            vendedorDto = vendedorDao.obterVendedorConfiguracao();
            String urlPedido = vendedorDto.getUrlConexao() + "/postarPedido";
            String urlNaoVenda = vendedorDto.getUrlConexao() + "/receberMotivoNaoVenda";
            String urlTroca = vendedorDto.getUrlConexao() + "/receberTroca";
            String urlNota = vendedorDto.getUrlConexao() + "/obterNumeroNotaFiscal";

            arrayPedidos = new JSONArray();
            arrayTroca = new JSONArray();
            body = new StringBuilder();
            body.append("<html>");

            try{
                enviarPedido(urlPedido,urlTroca);
                publishProgress("pedido");
                publishProgress("notaFiscal");
            }catch(Exception e){
                e.printStackTrace();
                log.append("\nErro ao enviar os pedidos! Mensagem: " + e.toString());
                isGravado = false;
            }

            body.append("</html>");

            // Runs even after a failure, so the mail still carries the partial HTML and whatever
            // order files were saved before it.
            enviarEmail(body.toString());

            return 1;
        }

        /**
         * Writes the text into the app's private files area as <nomeArquivo>.txt, replacing any
         * earlier content; order 123 gives 123.txt, which the mail task later attaches. getBytes
         * uses the platform default charset.
         */
        public void salvar(String txt,String nomeArquivo) throws Exception{
            File f = new File(nomeArquivo+".txt");
            f.mkdirs();

            // Salva os dados no arquivo
            FileOutputStream fos = openFileOutput(f.getPath(), Context.MODE_PRIVATE);
            fos.write(txt.getBytes());
            fos.close();
        }

        /**
         * Deletes every entry in the app's private files directory. enviarPedido calls it before
         * saving the orders, so the mail task attaches only files from the current run.
         */
        public void removerArquivos(){
            File f = getFilesDir();
            f.mkdirs();
            if (f.isDirectory()) {
                File[] arquivos = f.listFiles();
                for (File arquivo: arquivos) {
                    arquivo.delete();
                }
            }
        }

        /**
         * For each order that PedidoDao reports as lacking an invoice, asks the server for the
         * invoice number with a GET request. Accepted replies are written back with
         * atualizarNotaFiscalPedido; other replies and exceptions are logged and clear isGravado.
         */
        private void atualizarNumeroNotaFiscal(String url) throws IOException{
            SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
            PedidoDto pedidoDto = new PedidoDto();
            PedidoDao pedidoDao = new PedidoDao(db, context);
            Double valor = 0.0;
            ArrayList<PedidoDto> pedidos = new ArrayList<PedidoDto>();

            pedidos = pedidoDao.obterListaPediosSemNotaFiscal();

            for (int i = 0; i < pedidos.size(); i++) {
                pedidoDto = pedidos.get(i);

                StringBuilder data = new StringBuilder();
                // Single-argument URLEncoder.encode uses the platform default charset. The
                // password is sent as the value returned by Funcoes.md5, not as stored.
                data.append("?usuario=" + URLEncoder.encode(vendedorDto.getUsuario()));
                data.append("&senha=" + URLEncoder.encode(Funcoes.md5(vendedorDto.getSenha())));
                data.append("&numeroPedido=" + URLEncoder.encode(pedidoDto.getNumeroPedido()));
                data.append("&codigoVendedor=" + URLEncoder.encode(vendedorDto.getCodigoVendedor()));

                try {
                    String s = url + data.toString();
                    s = requisicao.get(s);

                    publishProgress("Atualização do numero da nota fiscal do pedido " + pedidoDto.getId().toString());

                    // A reply containing "Ok" is split on "|": the first token is the invoice
                    // number and the second is parsed as its value. For example, "4512|250.75|Ok"
                    // stores invoice "4512" with value 250.75.
                    if (s.contains("Ok")) {
                        StringTokenizer str = new StringTokenizer(s, "|");
                        if (str.countTokens() > 0) {
                            String numeroNotaFiscal = str.nextToken();
                            Double valorNotaFiscal = Double.parseDouble(str.nextToken());

                            pedidoDao.atualizarNotaFiscalPedido(pedidoDto.getNumeroPedido(), numeroNotaFiscal, valorNotaFiscal);
                            log.append("\nPedido " + pedidoDto.getId().toString() + " atualizado com sucesso " + s);
                        }

                    } else {
                        log.append("\nErro ao atualizar o numero da nota fiscal do pedido " + pedidoDto.getId().toString() + " Mensagem: " + s);
                        isGravado = false;
                    }
                } catch (Exception ex) {
                    log.append("\nErro ao atualizar o numero da nota fiscal do pedido" + pedidoDto.getId().toString() + "! Mensagem: " + ex.toString());
                    isGravado = false;
                }
            }
        }

        /**
         * Sends each stored no-sale reason to the server with a GET request and adds one HTML row
         * per reason to body. Accepted reasons are deleted locally; rejected ones stay for a later
         * run.
         */
        private void enviarMotivoNaoVenda(String url) throws IOException {
            SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
            MotivoNaoVendaDto motivoNaoVenda = new MotivoNaoVendaDto();
            MotivoNaoVendaDao motivoNaoVendaDao = new MotivoNaoVendaDao(db, context);
            ArrayList<MotivoNaoVendaDto> motivosNaoVenda = new ArrayList<MotivoNaoVendaDto>();

            motivosNaoVenda = motivoNaoVendaDao.obterListaMotivosNaoVenda();

            body.append("<table border=\"1\">");
            body.append("<tr>");
            body.append("<td align=\"center\">CodigoCliente</td>");
            body.append("<td>Data Lancamento</td>");
            body.append("<td>Codigo Cliente</td>");
            body.append("<td>Motivo</td>");
            body.append("</tr>");


            for (int i = 0; i < motivosNaoVenda.size(); i++) {
                motivoNaoVenda = motivosNaoVenda.get(i);

                body.append("<tr>");
                body.append("<td>" + motivoNaoVenda.getDataNaoVenda() + "</td>");
                body.append("<td>" + motivoNaoVenda.getCodigoCliente().toString() + "</td>");
                body.append("<td>" + motivoNaoVenda.getMotivo().toString() + "</td>");
                body.append("</tr>");

                StringBuilder data = new StringBuilder();
                data.append("?usuario=" + URLEncoder.encode(vendedorDto.getUsuario()));
                data.append("&senha=" + URLEncoder.encode(Funcoes.md5(vendedorDto.getSenha())));
                // toLocaleString formats the date with the device locale, so the date text the
                // server receives depends on the device settings.
                data.append("&data=" + URLEncoder.encode(motivoNaoVenda.getDataNaoVenda().toLocaleString()));
                data.append("&codigoCliente=" + URLEncoder.encode(motivoNaoVenda.getCodigoCliente().toString()));
                data.append("&motivo=" + URLEncoder.encode(motivoNaoVenda.getMotivo()));

                try {
                    String s = requisicao.get(url + data.toString());
                    // A reply containing "Cliente" counts as accepted, and the local record is
                    // removed with apagarNaoVenda. Any other reply leaves the record in the
                    // database so a later run sends it again.
                    if (s.contains("Cliente")){
                        publishProgress("Não venda " + motivoNaoVenda.getId().toString() + " importada com sucesso");
                        motivoNaoVendaDao.apagarNaoVenda(motivoNaoVenda.getId());

                        log.append("\nNão Venda " + motivoNaoVenda.getId().toString() + " importada com sucesso");
                    }else{
                        log.append("\nErro ao enviar a não venda " + motivoNaoVenda.getId().toString() + "! Mensagem: " + s);
                        isGravado = false;
                    }
                } catch (Exception ex) {
                    log.append("\nErro ao enviar a Não Venda " + motivoNaoVenda.getId().toString() + "! Mensagem: " + ex.toString());
                    isGravado = false;
                }

            }

            body.append("</table>");
            body.append("<p> <p>");

            // Closes the database handle obtained at the top of this method.
            db.close();
        }

        /**
         * For each pending order, adds a summary row to body, saves its JSON as a file, and posts
         * it with one retry. It then posts any exchanged products, remote host first and local
         * host second. An order is marked transferred only when its isPedidoGravado flag is still
         * true at the end of its iteration.
         */
        private void enviarPedido(String urlPedido, String urlTroca) throws IOException {
            SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
            Boolean isPedidoGravado = true;
            PedidoDto pedidoDto = new PedidoDto();
            PedidoDao pedidoDao = new PedidoDao(db, context);

            // Re-queries the pending orders here instead of reusing the on-screen list, so
            // selection changes made after listarPedido are included.
            pedidos = new ArrayList<PedidoDto>();
            pedidos = pedidoDao.obterListaTransferirPedido();
            ProdutoPedidoDao produtoPedidoDao = new ProdutoPedidoDao(db, context);
            ProdutoTrocaDao produtoTrocaDao = new ProdutoTrocaDao(db, context);
            ProdutoPedidoDto produtoPedidoDto = new ProdutoPedidoDto();
            ProdutoTrocaDto produtoTrocaDto = new ProdutoTrocaDto();
            ArrayList<ProdutoPedidoDto> produtosPedido = new ArrayList<ProdutoPedidoDto>();
            ArrayList<ProdutoTrocaDto> produtosTroca = new ArrayList<ProdutoTrocaDto>();

            // Header of the order table. Each order adds one row in the same column order: number,
            // date, client code, client name, order value and exchange value.
            body.append("<table border=\"1\">");
            body.append("<tr>");
            body.append("<td align=\"center\">Numero Pedido</td>");
            body.append("<td>Data Pedido</td>");
            body.append("<td>Codigo Cliente</td>");
            body.append("<td>Nome Cliente</td>");
            body.append("<td align=\"right\">Valor Pedido</td>");
            body.append("<td align=\"right\">Valor Troca</td>");
            body.append("</tr>");

            String temp = "S";

            // Clears the files directory before any order is saved, so the mail attachments belong
            // to this run only.
            removerArquivos();
            for (int i = 0; i < pedidos.size(); i++) {
                pedidoDto = pedidos.get(i);

                if (temp.equals("S")){
                    //Montagem do e-mail do pedido
                    body.append("<tr>");
                    body.append("<td>" + pedidoDto.getNumeroPedido() + "</td>");
                    body.append("<td>" + pedidoDto.getDataPedido().toString() + "</td>");
                    body.append("<td>" + pedidoDto.getCliente().getCodigo().toString() + "</td>");
                    body.append("<td>" + pedidoDto.getCliente().getNome() + "</td>");
                    body.append("<td>" + pedidoDto.getValorTotalPedido().toString() + "</td>");
                    // The exchange value cell comes from a separate DAO query for each order.
                    body.append("<td>" + pedidoDao.obterValorTotalTroca(pedidoDto.getNumeroPedido()).toString() + "</td>");
                    body.append("</tr>");
                    //Salva o pedido em um arquivo.
                    try {
                        String dados = pedidoDto.getJsonPedido().toString();
                        if (dados == null){
                            dados = "";
                        }
                        // NFD splits accented letters into a base letter plus combining marks, and
                        // the regex removes the marks, so "ação" is saved as "acao".
                        String strNormalized = Normalizer.normalize(dados, Normalizer.Form.NFD);
                        String saida = strNormalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                        // Each order becomes <numeroPedido>.txt. A failure to build or write the
                        // file is caught here and does not stop the post that follows.
                        salvar(saida,pedidoDto.getNumeroPedido().toString());
                    }catch (Exception e){
                        String teste = e.toString();

                    }

                    produtosPedido = produtoPedidoDao.obterListaProdutoPedido(pedidoDto.getNumeroPedido());
                    String strJsonPedido = pedidoDto.getJsonPedido();
                    // When the order has no stored JSON, PedidoDao.gravarJson builds it from the
                    // order and an empty ProdutoPedidoDto, and its return value is what gets
                    // posted.
                    if (strJsonPedido ==  null || strJsonPedido.equals("")){
                        ProdutoPedidoDto produtoPedido = new ProdutoPedidoDto();
                        strJsonPedido = pedidoDao.gravarJson(pedidoDto, produtoPedido);
                    }
                    //Envia o pedido.
                    String retorno = "0";

                    Boolean isException= true;
                    // The seller configuration is read again for each order to get the IPs used in
                    // the post URLs.
                    VendedorDto vendedorTransp = new VendedorDto();
                    VendedorDao vendedorDaoTransp = new VendedorDao(db, context);
                    vendedorTransp = vendedorDaoTransp.obterVendedorConfiguracao();
                    String urlTransp = "";

                    // Query string for the post URL; seller 7 and order 123 give
                    // "?codVendedor=7&numeroPedido=123".
                    String parametros = "?codVendedor="+ vendedorTransp.getCodigoVendedor() +  "&numeroPedido="+ pedidoDto.getNumeroPedido();
                    try {
                        // The host follows conexao: "local" uses getIpLocal, and any other value
                        // uses getIpRemoto.
                        if (conexao.equals("local")) {
                            urlTransp = "http://" + vendedorTransp.getIpLocal() + "/" + urlPedido;
                        } else {
                            urlTransp = "http://" + vendedorTransp.getIpRemoto() + "/" + urlPedido;
                        }

                        urlTransp = urlTransp + parametros;
                        retorno = requisicao.post(urlTransp, strJsonPedido);
                        // A reply containing lower-case "ok" counts as accepted. Any other reply
                        // is logged with the URL and clears both flags.
                        if (retorno.contains("ok")){
                            publishProgress("Pedido " + pedidoDto.getId().toString() + " importado com sucesso");
                            isPedidoGravado = true;
                        }else{
                            publishProgress("Pedido " + pedidoDto.getId().toString() + " não foi importado com sucesso");
                            log.append("\nErro ao enviar o pedido pra a url => " + urlTransp  + "  do pedido =>" + pedidoDto.getId().toString() + "! Mensagem Sistema Operacional: " + retorno + ".");
                            isGravado = false;
                            isPedidoGravado = false;
                        }
                    } catch (Exception ex) {
                        isGravado = false;
                        isPedidoGravado = false;
                    }

                    // One retry to the same URL, this time posting the order's stored JSON
                    // directly. Success sets isPedidoGravado back to true, so the order can still
                    // be marked transferred.
                    if (retorno.contains("ok") == false){
                        try {
                            retorno = requisicao.post(urlTransp, pedidoDto.getJsonPedido());
                            if (retorno.contains("ok")){
                                publishProgress("Pedido " + pedidoDto.getId().toString() + " importado com sucesso");
                                isPedidoGravado = true;
                            }else{
                                publishProgress("Pedido " + pedidoDto.getId().toString() + " não foi importado com sucesso");
                                log.append("\nErro ao enviar o pedido " + pedidoDto.getId().toString()+ "! Mensagem: "  + retorno + "url ->" + urlTransp );
                                isGravado = false;
                                isPedidoGravado = false;
                            }
                        } catch (Exception ex) {
                            log.append("\nErro ao enviar o pedido " + pedidoDto.getId().toString()+ "! Mensagem: "  + ex.toString() + "url ->" + urlTransp );
                            isGravado = false;
                            isPedidoGravado = false;
                        }
                    }
                    //Fim do envio do pedido.

                    // Envia a troca do pedido
                    produtosTroca = produtoTrocaDao.obterListaProdutoTroca(pedidoDto.getNumeroPedido());

                    // Only orders with exchanged products reach this block; the others keep the
                    // result of their order post.
                    if (produtosTroca.size() > 0) {
                        // Each order posts only its own exchange.
                        arrayTroca = new JSONArray();
                        String senha = vendedorDto.getSenha().toString();
                        // The payload format depends on the seller's database setting: VOLCE gets
                        // one record per order with a nested product list, and any other value
                        // gets one flat record per product.
                        if (vendedorDto.getBancoDados().equals("VOLCE")) {
                            try {
                                JSONObject registro = new JSONObject();
                                registro.put("nomeCliente", pedidoDto.getCliente().getNome());
                                registro.put("razaoSocialCliente", pedidoDto.getCliente().getRazaoSocial());
                                registro.put("enderecoCliente", pedidoDto.getCliente().getEndereco());
                                registro.put("cnpjCpfCliente", pedidoDto.getCliente().getCnpjCpf());
                                registro.put("numeroEnderecoCliente", pedidoDto.getCliente().getNumero());
                                registro.put("bairroCliente", pedidoDto.getCliente().getBairro());
                                registro.put("cepCliente", pedidoDto.getCliente().getCep());
                                registro.put("cidadeCliente", pedidoDto.getCliente().getCidade());
                                registro.put("ufCliente", pedidoDto.getCliente().getUf());
                                registro.put("telefone1Cliente", pedidoDto.getCliente().getTelefone001());
                                registro.put("telefone2Cliente", pedidoDto.getCliente().getTelefone002());
                                // The exchange is sent as its own document: numeroPedido gets the
                                // suffix Trc (order 123 becomes "123Trc"), the payment condition
                                // is fixed at "99" and bonificacao is fixed at N.
                                registro.put("codigoCondicaoPagamento", "99");
                                registro.put("usuario", vendedorDto.getUsuario());
                                registro.put("senha", Funcoes.md5(vendedorDto.getSenha()));
                                registro.put("numeroPedido", pedidoDto.getNumeroPedido() + "Trc");
                                registro.put("codigoVendedor", vendedorDto.getCodigoVendedor());
                                registro.put("observacao", pedidoDto.getObservacao());
                                registro.put("numeroLacre", pedidoDto.getNumeroLacre());
                                registro.put("descontoProduto", 0.0);
                                registro.put("numeroNotaFiscal", pedidoDto.getNumeroNotaFiscal().toString());
                                registro.put("codigoTabelaPreco", pedidoDto.getCodigoTabelaPreco().toString());
                                registro.put("valorTotalPedido", Funcoes.obterValorCampoString(pedidoDto.getValorTotalPedido().toString()));
                                registro.put("valorNotaFiscal", Funcoes.obterValorCampoString(pedidoDto.getValorNotaFiscal().toString()));
                                registro.put("bonificacao", "N");

                                // Each exchanged product becomes one entry holding its code,
                                // quantity and unit value as strings, stored at index j.
                                JSONArray listaProdutosPedido = new JSONArray();
                                JsonObject registroProdutoPedido;

                                for (int j = 0; j < produtosTroca.size(); j++) {
                                    produtoTrocaDto = produtosTroca.get(j);

                                    registroProdutoPedido = new JsonObject();

                                    registroProdutoPedido.addProperty("codigoProduto", produtoTrocaDto.getProduto().getCodigoProduto().toString());
                                    registroProdutoPedido.addProperty("quantidadeProduto", produtoTrocaDto.getQuantidade().toString());
                                    registroProdutoPedido.addProperty("valorProduto", produtoTrocaDto.getValorUnitario().toString());

                                    listaProdutosPedido.put(j, registroProdutoPedido);
                                }
                                registro.put("listaProdutos", listaProdutosPedido);

                                arrayTroca.put(registro);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Remote host first, at urlTroca plus the suffix Volce; a reply
                                // containing "Orcamento Gravado" counts as accepted.
                                urlTransp = "http://" + vendedorTransp.getIpRemoto() + "/" + urlTroca + "Volce";
                                retorno = requisicao.post(urlTransp, arrayTroca.toString());
                                if (retorno.contains("Orcamento Gravado")) {
                                    publishProgress("Pedido " + pedidoDto.getId().toString() + " importado com sucesso");
                                } else {
                                    publishProgress("Pedido " + pedidoDto.getId().toString() + " não foi importado com sucesso");
                                    log.append("\nErro ao enviar o pedido " + pedidoDto.getId().toString() + "! Mensagem: " + retorno + "url ->" + urlTransp);
                                    isGravado = false;
                                }
                            } catch (Exception ex) {
                                isGravado = false;
                            }
                            // The local host is tried only when the remote reply lacks the marker.
                            // A remote failure has already cleared isGravado, but only a local
                            // failure keeps this order from being marked transferred.
                            if (retorno.contains("Orcamento Gravado") == false) {
                                try {
                                    urlTransp = "http://" + vendedorTransp.getIpLocal() + "/" + urlTroca + "Volce";
                                    retorno = requisicao.post(urlTransp, arrayTroca.toString());
                                    if (retorno.contains("Orcamento Gravado")) {
                                        publishProgress("Pedido " + pedidoDto.getId().toString() + " importado com sucesso");
                                    } else {
                                        publishProgress("Pedido " + pedidoDto.getId().toString() + " não foi importado com sucesso");
                                        log.append("\nErro ao enviar o Troca " + pedidoDto.getId().toString() + "! Mensagem: " + retorno + "url ->" + urlTransp);
                                        isGravado = false;
                                        isPedidoGravado = false;
                                    }
                                } catch (Exception ex) {
                                    log.append("\nErro ao enviar o Troca " + pedidoDto.getId().toString() + "! Mensagem: " + ex.toString() + "url ->" + urlTransp);
                                    isGravado = false;
                                    isPedidoGravado = false;
                                }
                            }
                        } else {
                            // Each exchanged product becomes a separate flat record that repeats
                            // the credentials, order number, seller, client, note and seal. Three
                            // products therefore produce three records in one array.
                            try {
                                for (int j = 0; j < produtosTroca.size(); j++) {
                                    produtoTrocaDto = produtosTroca.get(j);

                                    JSONObject registro = new JSONObject();
                                    registro.put("usuario", vendedorDto.getUsuario());
                                    registro.put("senha", Funcoes.md5(vendedorDto.getSenha()));
                                    registro.put("numeroPedido", pedidoDto.getNumeroPedido());
                                    registro.put("codigoVendedor", vendedorDto.getCodigoVendedor());
                                    registro.put("codigoCliente", pedidoDto.getCliente().getCodigo().toString());
                                    registro.put("observacao", pedidoDto.getObservacao());
                                    registro.put("codigoProduto", produtoTrocaDto.getProduto().getCodigoProduto());
                                    registro.put("quantidadeProduto", produtoTrocaDto.getQuantidade());
                                    registro.put("valorProduto", produtoTrocaDto.getValorUnitario());
                                    registro.put("numeroLacre", pedidoDto.getNumeroLacre());
                                    registro.put("descontoProduto", 0.0);

                                    arrayTroca.put(registro);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Same remote-then-local sequence as the VOLCE branch, posting to
                                // urlTroca plus the suffix Json and accepting a reply that
                                // contains "Troca gravada".
                                urlTransp = "http://" + vendedorTransp.getIpRemoto() + "/" + urlTroca + "Json";
                                retorno = requisicao.post(urlTransp, arrayTroca.toString());
                                if (retorno.contains("Troca gravada")) {
                                    publishProgress("Troca do pedido  " + pedidoDto.getId().toString() + " importada com sucesso");
                                } else {
                                    publishProgress("Pedido " + pedidoDto.getId().toString() + " não foi importado com sucesso");
                                    log.append("\nErro ao enviar o pedido " + pedidoDto.getId().toString() + "! Mensagem: " + retorno + "url ->" + urlTransp);
                                    isGravado = false;
                                }
                            } catch (Exception ex) {
                                isGravado = false;
                            }
                            if (retorno.contains("Troca gravada") == false) {
                                try {
                                    urlTransp = "http://" + vendedorTransp.getIpLocal() + "/" + urlTroca + "Json";
                                    retorno = requisicao.post(urlTransp, arrayTroca.toString());
                                    if (retorno.contains("Troca gravada")) {
                                        publishProgress("Troca do pedido  " + pedidoDto.getId().toString() + " importada com sucesso");
                                    } else {
                                        publishProgress("Pedido " + pedidoDto.getId().toString() + " não foi importado com sucesso");
                                        log.append("\nErro ao enviar o pedido " + pedidoDto.getId().toString() + "! Mensagem: " + retorno + "url ->" + urlTransp);
                                        isGravado = false;
                                        isPedidoGravado = false;
                                    }
                                } catch (Exception ex) {
                                    log.append("\nErro ao enviar o pedido " + pedidoDto.getId().toString() + "! Mensagem: " + ex.toString() + "url ->" + urlTransp);
                                    isGravado = false;
                                    isPedidoGravado = false;
                                }
                            }
                        }
                    }
                    // Fim do envio da troca


                }else{
                    // Logs the order as not sent and clears both flags, so this order is not
                    // marked transferred.
                    publishProgress("Pedido " + pedidoDto.getId().toString() + " não foi importado ");
                    log.append("\nNão foi enviado o pedido " + pedidoDto.getId().toString());
                    isGravado = false;
                    isPedidoGravado = false;
                }
                // Only orders whose order post succeeded, and whose exchange did not fail on the
                // local fallback, are marked transferred. All other orders stay pending for the
                // next run.
                if (isPedidoGravado) {
                    log.append("\nPedido " + pedidoDto.getId().toString() + " importado com sucesso");
                    pedidoDao.marcarPedidoTransferido(pedidoDto.getNumeroPedido());
                }

            }
        }

        /**
         * Receives the progress labels published by the send methods on the UI thread; the screen
         * is left unchanged, so results appear only through log in onPostExecute.
         */
        protected void onProgressUpdate(String... values) {
        }

        /**
         * Runs on the UI thread after doInBackground. It re-enables both send buttons so either
         * kind of export can run again, then shows the accumulated log.
         */
        protected void onPostExecute(Integer result) {
            EditText edtText = (EditText) findViewById(R.id.edtEnviarDadosRetornoHttp);
            edtText.setText("Fim da importação dos dados");

            // desbloqueia o botão após ter terminado
            Button btn = (Button) findViewById(R.id.btnExecutarEnviarDados);
            btn.setEnabled(true);
            btn = (Button) findViewById(R.id.btnExecutarEnviarDadosLocal);
            btn.setEnabled(true);

            TextView txt = (TextView)  findViewById(R.id.txtEnviarDadosLog);
            txt.setText(log.toString());

            // Cleanup runs only when no step failed. After any failure the records stay in place
            // and the log is shown on a red background.
            if (isGravado) {
                txt.setBackgroundColor(Color.GREEN);
                apagarPedidosTransmitidos();
            }else{
                txt.setBackgroundColor(Color.RED);
            }
        }

        /**
         * Opens the database through DatabaseHelper and calls PedidoDao.apagarUltimos30Dias; this
         * runs on the UI thread from onPostExecute.
         */
        private void apagarPedidosTransmitidos() {
            SQLiteDatabase db = DatabaseHelper.obterBancoDados(context);
            PedidoDao pedidoDao = new PedidoDao(db, context);
            pedidoDao.apagarUltimos30Dias();
        }

        /**
         * Builds the SMTP session from the seller configuration, then hands the HTML body,
         * followed by the JSON text of arrayPedidos, to a separate mail task.
         */
        private void enviarEmail(String body){

            String[] emails = new String[5];

            Integer i = 0;

            // Splits the semicolon-separated recipient setting into tokens; the message itself is
            // addressed from the full setting string in EnviarEmailsJavax.
            StringTokenizer email = new StringTokenizer(vendedorDto.getDestinatarioEmail(), ";");

            while(email.hasMoreElements()){
                emails[i] = email.nextToken();
            }

            Properties props = new Properties();
            // Host and port come from the seller configuration, and the connection goes through an
            // SSL socket factory with server identity checking on that same port.
            props.put("mail.smtp.host", vendedorDto.getSmtp().toString());
            props.put("mail.smtp.socketFactory.port", vendedorDto.getPorta().toString());
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.ssl.checkserveridentity", "true");
            // SMTP authentication is requested only when getTls returns "S"; the SSL settings
            // above apply either way.
            if (vendedorDto.getTls().toString().equals("S")){
                props.put("mail.smtp.auth", "true");
            }else{
                props.put("mail.smtp.auth", "false");
            }
            props.put("mail.smtp.port", vendedorDto.getPorta().toString());

            // The Authenticator supplies the seller's mobile e-mail address and mail password
            // whenever the session needs credentials.
            session = Session.getInstance(props,
                    new Authenticator() {
                        //Autenticando o usuário
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(vendedorDto.getEmailMobile(),
                                    vendedorDto.getSenhaEmail());
                        }
                    });

            textMsg = body + arrayPedidos.toString();

            // Sending runs in its own task and doInBackground does not wait for it, so
            // ExportarDados.onPostExecute can finish before the mail result toast appears.
            EnviarEmailsJavax task = new EnviarEmailsJavax();
            task.execute();
        }

        /**
         * Builds and sends the mail from textMsg, session and vendedorDto, which enviarEmail
         * prepares before starting this task. It returns null after a send, or the exception text
         * on failure.
         */
        class EnviarEmailsJavax extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                try {
                    MimeMessage message = new MimeMessage(session);
                    //Definindo remetente.
                    message.setFrom(new InternetAddress(vendedorDto.getEmailMobile()));

                    message.setRecipients(MimeMessage.RecipientType.TO,
                            InternetAddress.parse(vendedorDto.getDestinatarioEmail()));

                    //Seta assunto do e-mail
                    message.setSubject("Remessa de dados do Tablet do Vendedor " + vendedorDto.getCodigoVendedor());
                    //Seta conteúdo do e-mail.
                    message.setContent(textMsg, "text/html; charset=utf-8");



                    //criado o corpo do email (conteudo)
                    MimeBodyPart textPart = new MimeBodyPart();
                    // The HTML part is added after all attachments; the earlier message.setContent
                    // call is replaced when the multipart is set as the content.
                    textPart.setContent(textMsg, "text/html; charset=utf-8");



                    Multipart mps = new MimeMultipart();


                    // Every file in the app's private files directory is attached under its own
                    // name, so the files salvar wrote for this run travel with the mail.
                    File f = getFilesDir();
                    f.mkdirs();
                     if (f.isDirectory()) {
                         File[] arquivos = f.listFiles();
                           for (File arquivo: arquivos) {
                                //acrescentar o anexo
                                MimeBodyPart attachFilePart = new MimeBodyPart();

                                String nomeArquivo = arquivo.getAbsolutePath();
                                FileDataSource fds = new FileDataSource(nomeArquivo);
                                attachFilePart.setDataHandler(new DataHandler(fds));
                                attachFilePart.setFileName(fds.getName());
                                mps.addBodyPart(attachFilePart);
                          }

                         // Coloca o email no conteudo
                         mps.addBodyPart(textPart);
                         message.setContent(mps);

                         /** Método para enviar a mensagem criada */
                         Transport.send(message);
                         // Returning null tells onPostExecute the mail was handed to
                         // Transport.send without error; the catch blocks return the exception
                         // text instead.
                         return null;
                      }
                }
                    catch (MessagingException e) {

                                e.printStackTrace();
                                return e.toString();
                    } catch (Exception e) {
                         e.printStackTrace();
                         return e.toString();
                     }

                return null;
            }

            // resutl is the error of a failed send.
            @Override
            protected void onPostExecute(String resutl) {
                // A non-null value is shown in a long toast with the failure text; otherwise a
                // success toast is shown.
                if (resutl != null) {
                    Toast.makeText(getApplicationContext(), "Não foi possível enviar o email " + resutl, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Email Enviado", Toast.LENGTH_LONG).show();
            }

        }
    }

}
