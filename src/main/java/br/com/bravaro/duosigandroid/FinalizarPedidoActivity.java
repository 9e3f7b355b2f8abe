/*
 * Closes a sales order held in DatabaseHelper.pedido: the screen shows the client, the totals, the
 * observation and a payment-condition spinner. On confirmation it stores the order, writes JSON
 * files of its product and exchange lines to external storage, and can e-mail an HTML summary.
 * mostrarDados runs once from onCreate and fills the fields that the later steps read: order
 * number, formatted value, client e-mail, seller configuration and the order DTO. The spinner
 * listener keeps the selected payment condition current. Both finish buttons call gravarPedido
 * first and go on only when it succeeds; sending then runs in an AsyncTask that records the result
 * as the order's e-mail status.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.ClienteDao;
import br.com.bravaro.duosigandroid.dao.CondicaoPagamentoDao;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dao.ProdutoPedidoDao;
import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.ClienteDto;
import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoPedidoDto;
import br.com.bravaro.duosigandroid.dto.VendedorDto;
import br.com.bravaro.duosigandroid.utilitarios.ModalDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps order data copied from the database in fields, so the e-mail step still sees the finished
 * order after DatabaseHelper.pedido has been reset.
 */
public class FinalizarPedidoActivity extends Activity {

    /**
     * Copied as strings in mostrarDados; numeroPedido is also the key for the product-line queries
     * in enviarEmail and for the status update in AtualizarStatusPedido.
     */
    private String codigoCliente;
    private String numeroPedido;
    /**
     * Total formatted with two decimals from the in-memory order; this is the value printed as the
     * e-mail total.
     */
    private String valorPedido;

    private EditText edtPedidoNomeCliente;
    private EditText edtEmailCliente;

    private Spinner spnCondicaoPagamento;
    /**
     * Both are set by the spinner listener; gravarPedido stores codigoCondicao on the order and
     * the e-mail shows them as code-description.
     */
    private String descricaoCondicaoPagamento;
    private Integer codigoCondicao;
    private String codigoVendedor;

    /**
     * Reassigned from DatabaseHelper.obterBancoDados by each method that needs the database.
     */
    private SQLiteDatabase db;

    /**
     * Mail session built in enviarEmail and read by EnviarEmailsJavax, so it must be assigned
     * before the task is executed.
     */
    Session session = null;
    ProgressDialog pdialog = null;
    Context context = null;
    /**
     * HTML body handed to the background task; assigned just before execute.
     */
    String textMsg = null;
    ProdutoPedidoDao produtoPedidoDao;
    VendedorDao vendedorDao;
    private String emailCliente;
    private String emailVendedor;

    JSONArray arrayProdutosPedidos = new JSONArray();
    /**
     * Order as loaded from the database in mostrarDados; gravarPedido copies the new observation
     * into it, and enviarEmail reads its date and observation.
     */
    PedidoDto pedidoDto;
    /**
     * Seller configuration that supplies the shop header, the SMTP settings, the credentials and
     * the seller's copy address.
     */
    VendedorDto vendedorDto;
    private StringBuilder body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalizar_pedido);

        // Everything the finish actions rely on is loaded here, so the fields are set before any
        // button can be pressed.
        mostrarDados();
    }

    /**
     * Reads DatabaseHelper.pedido directly, so the client, order number, value and seller code
     * must already be set on the shared order; each of them is converted with toString.
     */
    private void mostrarDados() {

        ArrayList<String> labels = new ArrayList<String>();
        db = DatabaseHelper.obterBancoDados(getApplicationContext());
        CondicaoPagamentoDao condicaoPagamento = new CondicaoPagamentoDao(db, this);
        PedidoDto pedido = DatabaseHelper.pedido;

        vendedorDao = new VendedorDao(db, context);
        vendedorDto = vendedorDao.obterVendedorConfiguracao();

        edtPedidoNomeCliente = (EditText) findViewById(R.id.edtFinalizarPedidoNomeCliente);
        edtEmailCliente = (EditText) findViewById(R.id.edtFinalizarEmailCliente);
        spnCondicaoPagamento = (Spinner) findViewById(R.id.cmbboxCondicaoPagamento);

        // A blank name falls back to the company name. A client with code 15 whose name is only
        // spaces is shown as 15- followed by its razaoSocial; otherwise as 15- followed by the
        // name.
        if (DatabaseHelper.pedido.getCliente().getNome().toString().replace(" ", "").equals("")) {
            edtPedidoNomeCliente.setText(DatabaseHelper.pedido.getCliente().getCodigo().toString() + '-' + DatabaseHelper.pedido.getCliente().getRazaoSocial().toString());
        } else {
            edtPedidoNomeCliente.setText(DatabaseHelper.pedido.getCliente().getCodigo().toString() + '-' + DatabaseHelper.pedido.getCliente().getNome().toString());
        }

        numeroPedido = DatabaseHelper.pedido.getNumeroPedido().toString();
        // Formatted with the default locale, so the decimal separator follows the device language:
        // 1234.5 becomes 1234.50 or 1234,50.
        valorPedido = String.format("%.2f", DatabaseHelper.pedido.getValorTotalPedido());
        codigoVendedor = DatabaseHelper.pedido.getCodigoVendedor().toString();
        codigoCliente = DatabaseHelper.pedido.getCliente().getCodigo().toString();
        emailCliente = DatabaseHelper.pedido.getCliente().getEmail().toString();
        // Spaces are removed so the field can be parsed as a recipient list at send time; only the
        // text field is cleaned, not emailCliente.
        edtEmailCliente.setText(emailCliente.toString().replace(" ", ""));

        emailVendedor = vendedorDto.getDestinatarioEmail().toString();

        // The options depend on the client, because the list is built from codigoCliente.
        labels = condicaoPagamento.preencherSpinnerCondicaoPgto(codigoCliente);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, labels);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

        spnCondicaoPagamento.setAdapter(arrayAdapter);

        spnCondicaoPagamento.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            // Android also calls this for the item shown first, so the condition fields get the
            // first option without user input. The label is turned back into a code by a lookup on
            // its description.
            public void onItemSelected(AdapterView<?> parent, View v, int posicao, long id) {
                descricaoCondicaoPagamento = parent.getItemAtPosition(posicao).toString();
                codigoCondicao = condicaoPagamento.obterCondicaoPagamentoByDescricao(descricaoCondicaoPagamento);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Obtendo Observacao
        EditText edt = (EditText) findViewById(R.id.edtFinalizarPedidoObservacao);
        // The text set here is replaced below by the observation stored with the order in the
        // database.
        edt.setText(DatabaseHelper.observacao);

        //Obtendo o Valor Total do Pedido
        db = DatabaseHelper.obterBancoDados(this);
        PedidoDao pedidoDao = new PedidoDao(db, this);
        // This local valorPedido shadows the field: the total displayed here comes from the
        // database, while the field keeps the in-memory value used in the e-mail.
        Double valorPedido = pedidoDao.obterValorTotalPedido(DatabaseHelper.pedido.getNumeroPedido());
        Double valorTroca = pedidoDao.obterValorTotalTroca(DatabaseHelper.pedido.getNumeroPedido());
        pedidoDto = new PedidoDto();
        // The DAO result replaces the object created on the line above; the e-mail later reads its
        // date and observation.
        pedidoDto = pedidoDao.obterPedidoDtoByNumero(DatabaseHelper.pedido.getNumeroPedido());
        edt.setText(pedidoDto.getObservacao());

        EditText edt1 = (EditText) findViewById(R.id.edtFinalizarValorTotalPedido);
        // The comma flag adds digit grouping, so in an English locale 1234.5 is shown as 1,234.50.
        edt1.setText(String.format("%1$,.2f", valorPedido));

        EditText edt2 = (EditText) findViewById(R.id.edtFinalizarValorTotalTroca);
        edt2.setText(String.format("%1$,.2f", valorTroca));

        db.close();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the order items screen instead of the previous activity, and the typed
        // observation is kept.
        retonarTelaDadosCliente();
    }

    /**
     * Saves the observation in the shared DatabaseHelper.observacao so it outlives this screen. It
     * then opens PedidoActivity with an empty codigoProduto and finishes this activity.
     */
    private void retonarTelaDadosCliente() {
        EditText edt = (EditText) findViewById(R.id.edtFinalizarPedidoObservacao);
        DatabaseHelper.observacao = edt.getText().toString();
        Bundle params = new Bundle();
        params.putString("codigoProduto", "");
        Intent intent = new Intent(this, PedidoActivity.class);
        intent.putExtras(params);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the order, then clears the shared order and observation before sending. enviarEmail
     * reads only the fields copied in mostrarDados and the database, so the reset does not change
     * the message; sending goes on in the background after this activity finishes.
     */
    public void executarFinalizarPedido(View view) {
        if (gravarPedido()) {
            Bundle params = new Bundle();
            params.putString("codigoProduto", "");
            DatabaseHelper.pedido = new PedidoDto();
            DatabaseHelper.observacao = "";
            enviarEmail();
            Intent intent = new Intent(this, InicioActivity.class);
            intent.putExtras(params);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same flow without sending, so the order's e-mail status is not updated by this path.
     */
    public void executarFinalizarPedidoSemEmail(View view) {
        if (gravarPedido()) {
            Bundle params = new Bundle();
            params.putString("codigoProduto", "");
            DatabaseHelper.pedido = new PedidoDto();
            DatabaseHelper.observacao = "";
            Intent intent = new Intent(this, InicioActivity.class);
            intent.putExtras(params);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the HTML summary: the shop header from the seller configuration, the order data, one
     * row per produtoPedido line, the total and the seller. It then sets up SMTP from the seller
     * settings and starts EnviarEmailsJavax. textMsg and session must hold their values before
     * execute, because the task reads them from those fields.
     */
    private void enviarEmail() {
        ProdutoPedidoDto produtoPedidoDto = new ProdutoPedidoDto();

        body = new StringBuilder();
        body.append("<html>");
        body.append("<table width=\"50%\" border=\"0\">");
        body.append("<tr>");
        body.append("<td><div align=\"center\"><b>" + vendedorDto.getNomeLoja().toString() + "</b></div></td>");
        body.append("</tr>");
        body.append("</table>");
        //Cabeçalho
        body.append("<table border=\"0\">");
        body.append("<br>");

        body.append("<tr>");
        body.append("<td align=\"left\">Cnpj :" + vendedorDto.getCnpj().toString() + "</td>");
        body.append("<td align=\"center\">Inscrição Estadual:" + vendedorDto.getInscricaoEstadual().toString() + "</td>");
        body.append("</tr>");

        body.append("<tr>");
        body.append("<td align=\"right\">" + vendedorDto.getEndereco().toString() + "," + vendedorDto.getNumero().toString() + "    Bairro :" + vendedorDto.getBairro().toString() + "  -  " + vendedorDto.getMunicipio().toString() + "   CEP: " + vendedorDto.getCep().toString() + "</td>");
        body.append("</tr>");
        body.append("<tr>");
        body.append("<td>Telefone: " + vendedorDto.getTelefone().toString() + "</td>");
        body.append("</tr>");
        body.append("</table>");

        body.append("<br>");
        body.append("<table border=\"0\">");
        body.append("<tr>");
        body.append("<td>Numero Pedido:</td>");
        body.append("<td>" + numeroPedido + "</td>");
        body.append("</tr>");

        //Cliente
        body.append("<tr>");
        body.append("<td>Cliente:</td>");
        body.append("<td>" + edtPedidoNomeCliente.getText().toString() + "</td>");
        body.append("</tr>");

        //CondicaoPgto e Data Pedido
        body.append("<tr>");
        body.append("<td align=\"center\">Condicao Pagamento:</td>");
        body.append("<td align=\"left\">" + codigoCondicao + "-" + descricaoCondicaoPagamento + "</td>");
        body.append("<td  align=\"right\">Data Pedido:</td>");

        // Calendar.MONTH counts from zero, hence the +1. The date has no zero padding, so the
        // fifth of March is written as 5/3/ followed by the year.
        Calendar c = Calendar.getInstance();
        c.setTime(pedidoDto.getDataPedido());
        int diaAtual = c.get(Calendar.DAY_OF_MONTH);
        int mesAtual = c.get(Calendar.MONTH) + 1;
        int anoAtual = c.get(Calendar.YEAR);
        body.append("<td>" + diaAtual + "/" + mesAtual + "/" + anoAtual + "</td>");
        body.append("</tr>");

        //Observação
        body.append("<tr>");
        body.append("<td>Obs:</td>");
        body.append("<td>" + pedidoDto.getObservacao().toString() + "</td>");
        body.append("</tr>");

        body.append("<tr>");
        body.append("<td align=\"right\"></td>");
        body.append("<td align=\"right\"></td>");
        body.append("</tr>");

        body.append("</table>");

        body.append("<br>");
        body.append("<table border=\"1\" cellpadding=\"2\" cellspacing=\"0\">");
        body.append("<tr>");
        body.append("<td align=\"center\">Codigo Produto</td>");
        body.append("<td align=\"center\">Descricao Produto</td>");
        body.append("<td>Quantidade</td>");
        body.append("<td>Preco </td>");
        body.append("<td>Desconto %</td>");
        body.append("<td>Total Produto</td>");
        body.append("</tr>");


        db = DatabaseHelper.obterBancoDados(this);

        String sqlPesquisaProduto = "select codigoProduto, precoUnitario, quantidade, percentualDesconto from produtoPedido where numeroPedido = ?";
        Cursor cursorProduto = db.rawQuery(sqlPesquisaProduto, new String[]{String.valueOf(numeroPedido)});
        cursorProduto.moveToFirst();
        // Criando objeto Json
        final JSONObject registro = new JSONObject();
        produtoPedidoDao = new ProdutoPedidoDao(db, this.context);
        while (!cursorProduto.isAfterLast()) {
            try {
                // The per-line lookup supplies the product description; every other column comes
                // from the cursor row.
                produtoPedidoDto = produtoPedidoDao.obterProdutoPedidoByNumero(numeroPedido, cursorProduto.getInt(cursorProduto.getColumnIndex("codigoProduto")));
                //Produto
                body.append("<tr>");
                body.append("<td>" + cursorProduto.getString(cursorProduto.getColumnIndex("codigoProduto")).toString() + "</td>");
                body.append("<td>" + produtoPedidoDto.getProduto().getDescricaoProduto().toString() + "</td>");
                body.append("<td align=\"right\">" + cursorProduto.getString(cursorProduto.getColumnIndex("quantidade")).toString() + "</td>");
                body.append("<td align=\"right\">" + String.format("%.3f", cursorProduto.getDouble(cursorProduto.getColumnIndex("precoUnitario"))) + "</td>");
                body.append("<td align=\"right\">" + cursorProduto.getString(cursorProduto.getColumnIndex("percentualDesconto")).toString() + "</td>");

                // The percent discount is applied to the unit price, then multiplied by quantity:
                // quantity 2, price 10.00 and discount 5 give 2 × (10.00 − 0.50) = 19.00.
                double valor = cursorProduto.getDouble(cursorProduto.getColumnIndex("quantidade")) * (cursorProduto.getDouble(cursorProduto.getColumnIndex("precoUnitario")) - (cursorProduto.getDouble(cursorProduto.getColumnIndex("precoUnitario")) * cursorProduto.getDouble(cursorProduto.getColumnIndex("percentualDesconto")) / 100));
                body.append("<td align=\"right\">" + String.format("%.2f", valor) + "</td>");
                body.append("</tr>");

            } catch (Exception e) {
                ModalDialog mdl = new ModalDialog();
                mdl.showAlertDialog(this, "Erro ao tentar obter produtos do pedido");
            }
            cursorProduto.moveToNext();

        }
        cursorProduto.close();
        //fim produtos
        body.append("</table>");

        //Inicio Total
        body.append("<table border=\"0\">");
        body.append("<tr>");
        body.append("<td align=\"right\"><b>Total do Pedido:</b></td>");
        // This total is the in-memory order value captured in mostrarDados, not the sum of the
        // line totals above.
        body.append("<td><b>" + valorPedido + "</b></td>");
        body.append("</tr>");

        //vendedor
        body.append("<br>");
        body.append("<tr>");
        body.append("<td>Vendedor:</td>");
        body.append("<td>" + vendedorDto.getCodigoVendedor().toString() + "-" + vendedorDto.getUsuario().toString() + "</td>");
        body.append("</tr>");

        db.close();

        body.append("<html>");

        Properties props = new Properties();
        props.put("mail.smtp.host", vendedorDto.getSmtp().toString());
        props.put("mail.smtp.socketFactory.port", vendedorDto.getPorta().toString());
        // Connections use the SSL socket factory on the configured port, and the server host name
        // is checked against its certificate.
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.ssl.checkserveridentity", "true");

        // Authentication is switched on only when the seller setting is exactly S; any other
        // value, lowercase s included, turns it off.
        if (vendedorDto.getTls().toString().equals("S")) {
            props.put("mail.smtp.auth", "true");
        } else {
            props.put("mail.smtp.auth", "false");
        }
        props.put("mail.smtp.port", vendedorDto.getPorta().toString());

        session = Session.getInstance(props,
                new javax.mail.Authenticator() {
                    // The credentials are read from vendedorDto each time the session asks for
                    // them.
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(vendedorDto.getEmailMobile(), vendedorDto.getSenhaEmail());
                    }
                });

        textMsg = body.toString();

        // Runs on a background thread, because Android does not allow network access on the main
        // thread.
        EnviarEmailsJavax task = new EnviarEmailsJavax();
        task.execute();

    }

    /**
     * Stores the send result (S or N) on the order. It is called from the AsyncTask's background
     * thread and opens its own connection.
     */
    private void AtualizarStatusPedido(String Status) {

        db = DatabaseHelper.obterBancoDados(this);
        PedidoDao pedidoDao = new PedidoDao(db, this.context);
        pedidoDao.marcarPedidoEnviadoEmail(numeroPedido, Status);
        db.close();

    }

    /**
     * Completes the shared order and stores it. The order gets situation A, the selected payment
     * code, the typed observation and e-mail, a lacre number of 0, the bonus flag and a total
     * recomputed from the database. Returns false only when a DAO call throws; the JSON files are
     * written in either case.
     */
    private Boolean gravarPedido() {
        Boolean retorno = true;
        db = DatabaseHelper.obterBancoDados(this);
        PedidoDao pedidoDao = new PedidoDao(db, this);

        PedidoDto pedidoDto = new PedidoDto();
        ProdutoPedidoDto produtoPedidoDto;
        // The local variable now points to the shared order, so every setter below changes
        // DatabaseHelper.pedido itself.
        pedidoDto = DatabaseHelper.pedido;
        pedidoDto.setSituacaoPedido("A");

        pedidoDto.setCodigoCondicaoPagamento(codigoCondicao);

        EditText edt = (EditText) findViewById(R.id.edtFinalizarPedidoObservacao);
        pedidoDto.setObservacao(edt.getText().toString());

        // The total is recomputed from the stored lines instead of trusting the in-memory value.
        pedidoDto.setValorTotalPedido(pedidoDao.obterValorTotalPedido(pedidoDto.getNumeroPedido()));
        EditText edt1 = (EditText) findViewById(R.id.edtFinalizarEmailCliente);
        pedidoDto.setEmailCliente(edt1.getText().toString());
        pedidoDto.setNumeroLacre("0");

        final CheckBox checkBox = findViewById(R.id.chkboxBonificacao);
        // The bonus flag is stored as S or N.
        if (checkBox.isChecked()) {
            checkBox.setChecked(true);
            pedidoDto.setBonificacao("S");
        } else {
            pedidoDto.setBonificacao("N");
        }

        try {
            produtoPedidoDto = new ProdutoPedidoDto();
            pedidoDao.gravarPedido(pedidoDto, produtoPedidoDto);
            // Copies the observation into the field that enviarEmail reads, so the mail shows what
            // was typed rather than what mostrarDados loaded.
            this.pedidoDto.setObservacao(pedidoDto.getObservacao());
            pedidoDao.gravarJson(pedidoDto, produtoPedidoDto);
        } catch (Exception e) {
            e.printStackTrace();
            retorno = false;
        }
        db.close();

        // Runs after the connection is closed, because gravarJsonPedido opens its own.
        gravarJsonPedido(pedidoDto);
        return retorno;
    }

    /**
     * Opens the exchange screen and closes this one; the current order stays in
     * DatabaseHelper.pedido.
     */
    public void executarBtnTroca(View view) {
        Bundle params = new Bundle();
        params.putString("codigoProduto", "");
        Intent intent = new Intent(this, TrocaActivity.class);
        intent.putExtras(params);
        startActivity(intent);
        finish();
    }

    /**
     * Writes texto to a file named lstrNomeArq under DuoSig/<year>_<month>_<day> on external
     * storage and creates the folders when needed. Month and day have no zero padding, so the
     * ninth of January gives a folder ending in _1_9. Errors are printed, and the method returns
     * true in every case.
     */
    public Boolean Salvar(String texto, String lstrNomeArq) {
        try {

            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/DuoSig/");
            if (!dir.exists())
                dir.mkdirs();

            final Calendar cal = Calendar.getInstance();
            Integer dia = cal.get(Calendar.DATE);
            // Calendar.MONTH counts from zero, hence the +1.
            Integer mes = cal.get(Calendar.MONTH) + 1;
            Integer ano = cal.get(Calendar.YEAR);
            String ano_mes_dia = ano.toString() + "_" + mes.toString() + "_" + dia.toString();
            String ano_mes = ano.toString() + "_" + mes.toString();

            File dir1 = new File(Environment.getExternalStorageDirectory().getPath() + "/DuoSig/");
            if (!dir1.exists())
                dir1.mkdirs();

            File dir2 = new File(Environment.getExternalStorageDirectory().getPath() + "/DuoSig/" + ano_mes_dia);
            if (!dir2.exists())
                dir2.mkdirs();

            File arq = new File(Environment.getExternalStorageDirectory().getPath() + "/DuoSig/" + ano_mes_dia, lstrNomeArq);
            // Encoded with the platform default charset, which is UTF-8 on Android.
            byte[] dados = texto.getBytes();

            FileOutputStream fos = new FileOutputStream(arq);

            fos.write(dados);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reads the stored order row by its number and builds two JSON arrays: one record per product
     * line, with the order header fields repeated, and one record per exchanged item. The arrays
     * are saved as Pedido_<number> and Troca_<number> in today's folder through Salvar. If the
     * order is not stored yet, the cursor is empty and both files hold [].
     */
    public void gravarJsonPedido(PedidoDto pedidoDto) {
        final StringBuilder body;
        body = new StringBuilder();
        SQLiteDatabase db;
        db = DatabaseHelper.obterBancoDados(this);

        String sqlPesquisa = "select _id, numeroPedido, dataPedido, codigoCliente,nomeCliente,razaoSocialCliente,cnpjcpfCliente,enderecoCliente,numeroCliente,bairroCliente,ufCliente,cidadeCliente,cepCliente,telefone1Cliente,telefone2Cliente, codigoCondicaoPagamento, codigoVendedor, numeroNotaFiscal, situacaoPedido, observacao, codigoTabelaPreco, valorTotalPedido, valorNotaFiscal, numeroLacre, bonificacao from pedido where numeroPedido = ?";
        Cursor cursor = db.rawQuery(sqlPesquisa, new String[]{String.valueOf(pedidoDto.getNumeroPedido())});
        JSONArray arrayPedidos = new JSONArray();
        JSONArray arrayTroca = new JSONArray();

        // Criando objeto JSON
        final JSONObject registro = new JSONObject();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The helpers return their open line cursors so they can be closed here right after
            // use.
            gerarJsonProdutoPedido(db, cursor, arrayPedidos).close();
            gerarJsonTrocaPedido(db, cursor, arrayTroca).close();

            try {
                cursor.moveToNext();
            } catch (Exception e) {
                ModalDialog mdl = new ModalDialog();
                mdl.showAlertDialog(this, "Erro ao tentar gerar dados para enviar o pedido via Email. Numero Pedido:" + cursor.getString(cursor.getColumnIndex("numeroPedido")).toString());
            }
        }
        cursor.close();
        db.close();
        String Result = arrayPedidos.toString();

        Salvar(arrayPedidos.toString(), "Pedido_" + pedidoDto.getNumeroPedido().toString());
        Salvar(arrayTroca.toString(), "Troca_" + pedidoDto.getNumeroPedido().toString());
    }

    /**
     * Turns each produtoPedido line of the current order row into a flat record that repeats the
     * order's seller, payment, price table, client, observation and bonus fields. All values are
     * read as strings, so numbers appear quoted in the JSON. The line cursor is returned open, and
     * the caller must close it.
     */
    private Cursor gerarJsonProdutoPedido(SQLiteDatabase db, Cursor cursor, JSONArray arrayPedidos) {
        ClienteDao clienteDao = new ClienteDao(db, this);
        ClienteDto clienteDto = new ClienteDto();
        //Obter produto pedido
        String sqlPesquisaProduto = "select codigoProduto, precoUnitario, quantidade, percentualDesconto from produtoPedido where numeroPedido = ?";
        Cursor cursorProduto = db.rawQuery(sqlPesquisaProduto, new String[]{cursor.getString(cursor.getColumnIndex("numeroPedido")).toString()});
        cursorProduto.moveToFirst();
        clienteDao.obterClienteById(cursor.getInt(cursor.getColumnIndex("codigoCliente")));

        while (!cursorProduto.isAfterLast()) {
            try {
                cursor.getString(cursor.getColumnIndex("numeroPedido")).toString();

                // Criando objeto JSON
                final JSONObject registro = new JSONObject();

                // Inserindo dados ao objeto Json
                registro.put("numeroPedido", cursor.getString(cursor.getColumnIndex("numeroPedido")).toString());
                registro.put("codigoVendedor", cursor.getString(cursor.getColumnIndex("codigoVendedor")).toString());
                registro.put("codigoCondicaoPagamento", cursor.getString(cursor.getColumnIndex("codigoCondicaoPagamento")).toString());
                registro.put("codigoTabelaPreco", cursor.getString(cursor.getColumnIndex("codigoTabelaPreco")).toString());
                registro.put("codigoCliente", cursor.getString(cursor.getColumnIndex("codigoCliente")).toString());
                registro.put("observacao", cursor.getString(cursor.getColumnIndex("observacao")).toString());

                //Produto
                registro.put("codigoProduto", cursorProduto.getString(cursorProduto.getColumnIndex("codigoProduto")).toString());
                registro.put("quantidade", cursorProduto.getString(cursorProduto.getColumnIndex("quantidade")).toString());
                registro.put("precoUnitario", cursorProduto.getString(cursorProduto.getColumnIndex("precoUnitario")).toString());
                registro.put("percentualDesconto", cursorProduto.getString(cursorProduto.getColumnIndex("percentualDesconto")).toString());
                registro.put("bonificacao", cursor.getString(cursor.getColumnIndex("bonificacao")).toString());

                arrayPedidos.put(registro);

            } catch (Exception e) {
                ModalDialog mdl = new ModalDialog();
                mdl.showAlertDialog(this, "Erro ao tentar gerar o Json dos produtos do  pedido. Numero Pedido:" + cursor.getString(cursor.getColumnIndex("numeroPedido")).toString());
            }
            cursorProduto.moveToNext();
        }

        return cursorProduto;
    }

    /**
     * Reads the lines keyed by the numeroPedido field and records only the product columns,
     * without the order header. The returned cursor is left open for the caller.
     */
    private Cursor ObterProdutoPedido(SQLiteDatabase db, JSONArray arrayPedidos) {
        //Obter produto pedido
        String sqlPesquisaProduto = "select codigoProduto, precoUnitario, quantidade, percentualDesconto from produtoPedido where numeroPedido = ?";
        Cursor cursorProduto = db.rawQuery(sqlPesquisaProduto, new String[]{String.valueOf(numeroPedido)});
        cursorProduto.moveToFirst();

        while (!cursorProduto.isAfterLast()) {
            try {
                // Criando objeto JSON
                final JSONObject registro = new JSONObject();

                //Produto
                registro.put("codigoProduto", cursorProduto.getString(cursorProduto.getColumnIndex("codigoProduto")).toString());
                registro.put("quantidade", cursorProduto.getString(cursorProduto.getColumnIndex("quantidade")).toString());
                registro.put("precoUnitario", cursorProduto.getString(cursorProduto.getColumnIndex("precoUnitario")).toString());
                registro.put("percentualDesconto", cursorProduto.getString(cursorProduto.getColumnIndex("percentualDesconto")).toString());

                arrayPedidos.put(registro);

            } catch (Exception e) {
                ModalDialog mdl = new ModalDialog();
                mdl.showAlertDialog(this, "Erro ao tentar gerar o Json dos produtos do  pedido. Numero Pedido:" + numeroPedido);
            }
            cursorProduto.moveToNext();
        }
        return cursorProduto;
    }

    /**
     * Adds one record per produtoTroca row of the order, with the order number, product, quantity,
     * unit price and line total, all as strings. The cursor is returned open for the caller to
     * close.
     */
    private Cursor gerarJsonTrocaPedido(SQLiteDatabase db, Cursor cursor, JSONArray arrayPedidos) {
        //Obter produto pedido
        String sqlPesquisaProduto = "select numeroPedido, codigoProduto, precoUnitario, quantidade, valorTotal from produtoTroca where numeroPedido = ?";
        Cursor cursorProduto = db.rawQuery(sqlPesquisaProduto, new String[]{cursor.getString(cursor.getColumnIndex("numeroPedido")).toString()});
        cursorProduto.moveToFirst();
        while (!cursorProduto.isAfterLast()) {
            try {
                cursor.getString(cursor.getColumnIndex("numeroPedido")).toString();

                // Criando objeto JSON
                final JSONObject registro = new JSONObject();

                // Inserindo dados ao objeto Json
                registro.put("numeroPedido", cursor.getString(cursor.getColumnIndex("numeroPedido")).toString());

                //Produto
                registro.put("codigoProduto", cursorProduto.getString(cursorProduto.getColumnIndex("codigoProduto")).toString());
                registro.put("quantidade", cursorProduto.getString(cursorProduto.getColumnIndex("quantidade")).toString());
                registro.put("precoUnitario", cursorProduto.getString(cursorProduto.getColumnIndex("precoUnitario")).toString());
                registro.put("valorTotal", cursorProduto.getString(cursorProduto.getColumnIndex("valorTotal")).toString());

                arrayPedidos.put(registro);

            } catch (Exception e) {
                ModalDialog mdl = new ModalDialog();
                mdl.showAlertDialog(this, "Erro ao tentar gerar o Json da troca do  pedido. Numero Pedido:" + cursor.getString(cursor.getColumnIndex("numeroPedido")).toString());
            }
            cursorProduto.moveToNext();
        }
        return cursorProduto;
    }

    /**
     * Sends the prepared message off the main thread. The recipient is the client e-mail field's
     * text at send time, parsed as a comma-separated list, with the seller's configured address
     * and a fixed address in copy. The order is marked S when Transport.send returns, and N on any
     * exception, address parsing errors included.
     */
    class EnviarEmailsJavax extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(vendedorDto.getEmailMobile().toString()));
                message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(edtEmailCliente.getText().toString()));
                message.addRecipients(MimeMessage.RecipientType.CC, InternetAddress.parse(vendedorDto.getDestinatarioEmail().toString()));
                message.addRecipients(MimeMessage.RecipientType.CC, InternetAddress.parse("copia.pedidos@vendas.example"));
                message.setSubject("Pedido de Venda ");
                message.setContent(textMsg, "text/html; charset=utf-8");
                Transport.send(message);
                AtualizarStatusPedido("S");

            } catch (MessagingException e) {
                AtualizarStatusPedido("N");
            } catch (Exception e) {
                AtualizarStatusPedido("N");
            }
            return null;
        }

        /**
         * Nothing is shown to the user after sending; the result can only be seen through the
         * stored status.
         */
        @Override
        protected void onPostExecute(String resutl) {

        }
    }
}
