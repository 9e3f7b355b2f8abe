/*
 * Builds an HTML order report from the local SQLite database and emails it over SMTP, using the
 * host, port and credentials stored in the seller's configuration. ObterActivity reads the
 * caller's extras (origin screen, order number, customer code, prefilled recipient) when the
 * screen is created. executarEnviarEmail loads the order, seller, payment condition and item rows,
 * then writes the body, recipient and mail Session into fields. It then starts EnviarEmailsJavax,
 * which reads those fields on a background thread. The task's result either re-enables the button
 * after a failure or leaves through onBackPressed to the list screen the user came from.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.CondicaoPagamentoDao;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dao.ProdutoPedidoDao;
import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.CondicaoPagamentoDto;
import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoPedidoDto;
import br.com.bravaro.duosigandroid.dto.VendedorDto;
import br.com.bravaro.duosigandroid.utilitarios.ModalDialog;

import java.util.Calendar;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.json.JSONObject;

public class EnviarEmailActivity extends Activity {

    /**
     * Opened at the start of executarEnviarEmail and closed once the last item row and lookup have
     * been read.
     */
    private SQLiteDatabase db;

    private Button btnEnviarEmail;

    private EditText edtEnviarEmail, edtDestinatarioEmail;

    /**
     * Name of the calling screen; onBackPressed uses it to choose where to return.
     */
    private String activityOrigem;

    PedidoDto pedido;

    VendedorDto vendedorDto;

    /**
     * session, emailCliente and textMsg are written by executarEnviarEmail before the task starts,
     * and are only read by EnviarEmailsJavax.
     */
    Session session = null;
    String emailCliente;
    String textMsg = null;
    String codigoCliente = "";
    private String numeroPedido;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_email);
        ObterActivity();
    }

    /**
     * Navigation back is explicit: it starts the transmitted or confirmed list when activityOrigem
     * names one of them, and the general order list otherwise. It passes codigoCliente and
     * "InicioActivity" as the next origin, then finishes this screen. A successful send also
     * returns through here.
     */
    @Override
    public void onBackPressed() {
        Intent intent;
        Bundle params = new Bundle();

        if (activityOrigem.equals("ListarPedidosTransmitidosActivity")) {
            intent = new Intent(this, ListarPedidosTransmitidosActivity.class);
            params.putString("codigoCliente", codigoCliente);
            params.putString("activity", "InicioActivity");
            intent.putExtras(params);
        } else if (activityOrigem.equals("ListarPedidosConfirmadosActivity")) {
            intent = new Intent(this, ListarPedidosConfirmadosActivity.class);
            params.putString("codigoCliente", codigoCliente);
            params.putString("activity", "InicioActivity");
            intent.putExtras(params);
        } else {
            intent = new Intent(this, ListarPedidoActivity.class);
            params.putString("codigoCliente", codigoCliente);
            params.putString("activity", "InicioActivity");
            intent.putExtras(params);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Binds the views and copies the extras into fields. The button is enabled each time the
     * screen is created, whatever state it had before.
     */
    private void ObterActivity() {
        Intent intent = getIntent();
        Bundle params = intent.getExtras();

        btnEnviarEmail = (Button) findViewById(R.id.btnEnviarEmailCliente);
        btnEnviarEmail.setEnabled(true);
        edtDestinatarioEmail = (EditText) findViewById(R.id.edtDestinatarioEmail);

        if (params != null) {
            activityOrigem = params.getString("activity");
            numeroPedido = params.getString("numeroPedido");
            codigoCliente = params.getString("codigoCliente");
            edtDestinatarioEmail.setText(params.getString("emailCliente"));

            // An empty string instead of null lets the equals checks in onBackPressed fall through
            // to the default list.
            if (activityOrigem == null) {
                activityOrigem = "";
            }
        }
    }

    /**
     * The button is disabled first so that repeated taps cannot start a second send. Only
     * onPostExecute re-enables it, and only when the send fails.
     */
    public void executarEnviarEmail(View view) {
        btnEnviarEmail.setEnabled(false);


        db = DatabaseHelper.obterBancoDados(this);
        PedidoDao pedidoDao = new PedidoDao(db, this);
        // The order is looked up by the numeroPedido received in the extras.
        pedido = pedidoDao.obterPedidoDtoByNumero(numeroPedido);
        vendedorDto = new VendedorDto();

        VendedorDao vendedor = new VendedorDao(db, this);
        // The seller configuration supplies the report header, the SMTP host, port and TLS flag,
        // and the sender's address and password.
        vendedorDto = vendedor.obterVendedorConfiguracao();

        ProdutoPedidoDto produtoPedido = new ProdutoPedidoDto();

        StringBuilder body = new StringBuilder();

        // Read at send time, so any edit the user makes to the prefilled address is used.
        emailCliente = edtDestinatarioEmail.getText().toString();

        //inicio relatório
        body.append("<html>");
        body.append("<table width=\"50%\" border=\"0\">");
        body.append("<tr>");

        body.append("<td><div align=\"center\"><b>" + vendedorDto.getNomeLoja().toString() + "</b></div></td>");

        body.append("</tr>");
        body.append("</table>");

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
        body.append("<td>" + pedido.getNumeroPedido().toString() + "</td>");
        body.append("</tr>");
        body.append("<tr>");
        body.append("<td>Cliente:</td>");
        body.append("<td>" + pedido.getCliente().getNome().toString() + "</td>");
        body.append("</tr>");
        body.append("<tr>");
        body.append("<td>" + pedido.getCliente().getRazaoSocial().toString() + "</td>");
        body.append("</tr>");

        body.append("<tr>");
        body.append("<td align=\"center\">Condicao Pagamento:</td>");

        CondicaoPagamentoDao condicaoPagamento = new CondicaoPagamentoDao(db, this);
        CondicaoPagamentoDto condicaoPagamentoDto = new CondicaoPagamentoDto();
        // The payment condition description is looked up by the order's condition code, so the
        // report shows "code-description".
        condicaoPagamentoDto = condicaoPagamento.obterCondicaoPagamentoByCodigo(pedido.getCodigoCondicaoPagamento());

        body.append("<td align=\"left\">" + pedido.getCodigoCondicaoPagamento() + "-" + condicaoPagamentoDto.getDescricaoCondicaoPagamento() + "</td>");

        body.append("<td  align=\"right\">Data Pedido:</td>");

        Calendar c = Calendar.getInstance();
        c.setTime(pedido.getDataPedido());
        int diaAtual = c.get(Calendar.DATE);
        // Calendar.MONTH counts from zero, so 1 is added. The date is printed without zero
        // padding, so day 5 of the third month gives "5/3/" followed by the year.
        int mesAtual = c.get(Calendar.MONTH) + 1;
        int anoAtual = c.get(Calendar.YEAR);

        body.append("<td>" + diaAtual + "/" + mesAtual + "/" + anoAtual + "</td>");

        body.append("</tr>");
        body.append("<tr>");

        body.append("<td>Obs:</td>");

        body.append("<td>" + pedido.getObservacao().toString() + "</td>");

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

        // The item rows are read straight from produtoPedido for this order. Each row is then
        // fetched again through ProdutoPedidoDao only to get the product description.
        String sqlPesquisaProduto = "select codigoProduto, precoUnitario, quantidade, percentualDesconto from produtoPedido where numeroPedido = ?";

        Cursor cursorProduto = db.rawQuery(sqlPesquisaProduto, new String[]{String.valueOf(pedido.getNumeroPedido())});
        cursorProduto.moveToFirst();
        JSONObject jsonObject = new JSONObject();
        ProdutoPedidoDao produtoPedidoDao = new ProdutoPedidoDao(db, this);
        ProdutoPedidoDto produtoPedidoDto;

        // When the order has no items, moveToFirst leaves the cursor after the last row, so the
        // loop never runs and the table keeps only its header row.
        while (cursorProduto.isAfterLast() == false) {
            try {
                produtoPedidoDto = produtoPedidoDao.obterProdutoPedidoByNumero(pedido.getNumeroPedido(), cursorProduto.getInt(cursorProduto.getColumnIndex("codigoProduto")));

                body.append("<tr>");
                body.append("<td>" + cursorProduto.getString(cursorProduto.getColumnIndex("codigoProduto")).toString() + "</td>");
                body.append("<td>" + produtoPedidoDto.getProduto().getDescricaoProduto().toString() + "</td>");
                body.append("<td align=\"right\">" + cursorProduto.getString(cursorProduto.getColumnIndex("quantidade")).toString() + "</td>");
                body.append("<td align=\"right\">" + String.format("%.3f", (cursorProduto.getDouble(cursorProduto.getColumnIndex("precoUnitario")))) + "</td>");
                body.append("<td align=\"right\">" + cursorProduto.getString(cursorProduto.getColumnIndex("percentualDesconto")).toString() + "</td>");

                // Line total = quantity × (price − price × discount / 100). For example, 3 ×
                // (10.00 − 10.00 × 5 / 100) = 3 × 9.50 = 28.50, shown with two decimals. The price
                // column above uses three decimals.
                double valor = (cursorProduto.getDouble(cursorProduto.getColumnIndex("quantidade"))) * (cursorProduto.getDouble(cursorProduto.getColumnIndex("precoUnitario")) - ((cursorProduto.getDouble(cursorProduto.getColumnIndex("precoUnitario")) * cursorProduto.getDouble(cursorProduto.getColumnIndex("percentualDesconto")) / 100)));
                body.append("<td align=\"right\">" + String.format("%.2f", valor) + "</td>");
                body.append("</tr>");

            } catch (Exception e) {
                // An error on one item shows a dialog, and the loop still moves on to the next
                // row.
                ModalDialog mdl = new ModalDialog();
                mdl.showAlertDialog(EnviarEmailActivity.this, "Erro ao tentar obter produtos do pedido");
            }
            cursorProduto.moveToNext();
        }
        cursorProduto.close();

        body.append("</table>");

        body.append("<table border=\"0\">");
        body.append("<tr>");
        body.append("<td align=\"right\"><b>Total do Pedido:</b></td>");
        body.append("<td><b>" + pedido.getValorTotalPedido() + "</b></td>");
        body.append("</tr>");
        body.append("<br>");
        body.append("<tr>");
        body.append("<td>Vendedor:</td>");
        body.append("<td>" + vendedorDto.getCodigoVendedor().toString() + "-" + vendedorDto.getUsuario().toString() + "</td>");
        body.append("</tr>");
        // Closed only after the last database read; the order and seller data used below are
        // already held in memory.
        db.close();
        body.append("<html>");



        Properties props = new Properties();

        // The host and port come from the seller configuration. The same port is used for the SSL
        // socket factory and for mail.smtp.port, so the connection is SSL from the start.
        props.put("mail.smtp.host", vendedorDto.getSmtp().toString());

        props.put("mail.smtp.socketFactory.port", vendedorDto.getPorta().toString());
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.ssl.checkserveridentity", "true");

        // The seller's TLS flag "S" turns SMTP authentication on; any other value turns it off.
        if (vendedorDto.getTls().toString().equals("S")) {
            props.put("mail.smtp.auth", "true");

        } else {
            props.put("mail.smtp.auth", "false");
        }

        props.put("mail.smtp.port", vendedorDto.getPorta().toString());

        // A new Session for each send, so changed seller settings take effect at once.
        session = Session.getInstance(props,

                new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // Called by JavaMail when the server asks for authentication. The seller's
                        // mobile email and stored password are read at that moment.
                        return new PasswordAuthentication(vendedorDto.getEmailMobile(), vendedorDto.getSenhaEmail());
                    }
                });
        Toast.makeText(getApplicationContext(), "Enviando Email...", Toast.LENGTH_LONG).show();
        // The finished HTML is stored in a field because the task takes no arguments and reads it
        // from there.
        textMsg =  body.toString();
        EnviarEmailsJavax task = new EnviarEmailsJavax();

        task.execute();

    }

    /**
     * Runs the SMTP send off the main thread. It returns null on success and the exception text on
     * failure; onPostExecute relies on exactly this contract.
     */
    class EnviarEmailsJavax extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                MimeMessage message = new MimeMessage(session);
                // The sender address is the same mobile email that is used to log in.
                message.setFrom(new InternetAddress(vendedorDto.getEmailMobile().toString()));

                // InternetAddress.parse accepts a comma-separated list, so several recipients can
                // be typed in the field.
                message.setRecipients(MimeMessage.RecipientType.TO,
                        InternetAddress.parse(emailCliente));

                //cc
                message.addRecipients(MimeMessage.RecipientType.CC, InternetAddress.parse("copia@pedidos.example"));

                message.setSubject("Pedido de Venda ");

                // The body is sent as UTF-8 HTML, so the accented labels in the report survive.
                message.setContent(textMsg, "text/html; charset=utf-8");
                // Transport.send opens the connection from the session properties, sends the
                // message and closes the connection.
                Transport.send(message);


            } catch (MessagingException e) {
                e.printStackTrace();
                // Both catch branches return the exception text, which becomes the failure message
                // in onPostExecute.
                return e.toString();
            } catch (Exception e) {

                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        /**
         * resutl is the error of a failed send: it is shown and the screen stays open for another
         * try.
         */
        @Override
        protected void onPostExecute(String resutl) {
            if (resutl != null) {
                Toast.makeText(EnviarEmailActivity.this.getApplicationContext(), "Não foi possível enviar o email " + resutl, Toast.LENGTH_LONG).show();
                btnEnviarEmail.setEnabled(true);
                return;
            }
            Toast.makeText(EnviarEmailActivity.this.getApplicationContext(), "Email Enviado", Toast.LENGTH_LONG).show();
            // On success the screen leaves the same way as the Back key, back to the origin list.
            EnviarEmailActivity.this.onBackPressed();
        }

    }
}
