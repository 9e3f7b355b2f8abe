/*
 * Shows a client's orders, as returned by PedidoDao.obterListaPedidosConfirmados, and offers a
 * menu that opens the email screen or the order's product list for the tapped order. It also holds
 * enviarEmail, which builds an HTML order summary from the seller settings, the order and its
 * product rows, then configures a JavaMail Session from the seller's SMTP settings. It hands the
 * message to the inner AsyncTask for sending. The outer fields vendedorDto, session, textMsg and
 * emailCliente are shared state: enviarEmail fills them before starting the task, and the task
 * reads them on its worker thread. Going back always returns to InicioActivity with the client
 * code.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

import org.json.JSONObject;

public class ListarPedidosConfirmadosActivity extends Activity {
    private ListView lstViewPedido;
    private String codigoCliente;
    private String activityChamadora;
    private SQLiteDatabase db;
    /**
     * Seller settings loaded in enviarEmail. They supply the letterhead, the SMTP settings, the
     * sender and copy addresses, and the login the task uses.
     */
    VendedorDto vendedorDto;
    /**
     * Stays null here; it is the context handed to ProdutoPedidoDao in enviarEmail.
     */
    Context context = null;
    /**
     * Session built in enviarEmail and used by the task to create the message.
     */
    Session session = null;
    /**
     * HTML body produced by enviarEmail and sent by the task as the message content.
     */
    String textMsg = null;
    /**
     * Parsed with InternetAddress.parse, so it may hold one or more comma-separated addresses.
     */
    String emailCliente = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_pedido);
        mostrarDados();
        listarPedido(codigoCliente);

    }

    @Override
    public void onBackPressed(){
        voltarTela();
    }
    private void voltarTela() {
        // The destination is InicioActivity whatever the caller was.
        Intent intent = new Intent(ListarPedidosConfirmadosActivity.this, InicioActivity.class);
        Bundle params = new Bundle();
        params.putString("codigoCliente", codigoCliente);
        intent.putExtras(params);
        startActivity(intent);
        finish();

    }

    private void mostrarDados(){
        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        if (params!=null) {
            // Without the key, codigoCliente stays null; there is no empty-string default here.
            codigoCliente = params.getString("codigoCliente");
            activityChamadora =  params.getString("activity");
        }
    }
    public void voltarTelaDadosCliente(View view){
        voltarTela();
    }

    public void listarPedido(String codigoCliente){
        db = openOrCreateDatabase(DatabaseHelper.BANCO_DADOS, Context.MODE_PRIVATE, null);
        PedidoDao pedidoDao = new PedidoDao(db, this);
        ArrayList<PedidoDto> pedidos = new ArrayList<>();
        // The DAO's list replaces the empty one created above.
        pedidos = pedidoDao.obterListaPedidosConfirmados(codigoCliente);
        PedidoAdapter pedidoAdapter = new PedidoAdapter(getApplicationContext(), pedidos);
        lstViewPedido = (ListView) findViewById(R.id.lstViewPedido);
        lstViewPedido.setAdapter(pedidoAdapter);
        lstViewPedido.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView ad, View v, int position, long id) {
                PedidoDto pedido = (PedidoDto) lstViewPedido.getAdapter().getItem(position);
                // Stored statically so the dialog callbacks can read the tapped order when they
                // run later.
                DatabaseHelper.pedido = pedido;
                AlertDialog.Builder mensagem = new AlertDialog.Builder(ListarPedidosConfirmadosActivity.this);
                String[] lista = new String[]{
                        "Enviar Pedido Email", "Ver Produtos", "Sair"
                };
                mensagem.setTitle("Escolha uma opção ");
                mensagem.setItems(lista, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Index 0 opens the email screen and 1 opens the product list for the
                        // order. Index 2 ("Sair") reaches default, so the menu just closes.
                        switch (item) {
                            case 0:
                                Bundle params = new Bundle();
                                params.putString("activity","ListarPedidosConfirmadosActivity");
                                Intent intent = new Intent(ListarPedidosConfirmadosActivity.this, EnviarEmailActivity.class);
                                params.putString("codigoCliente", DatabaseHelper.pedido.getCliente().getCodigo().toString());
                                params.putString("emailCliente", DatabaseHelper.pedido.getCliente().getEmail().toString());
                                params.putString("numeroPedido", DatabaseHelper.pedido.getNumeroPedido().toString());
                                intent.putExtras(params);
                                startActivity(intent);
                                finish();
                                break;
                            case 1:
                                params = new Bundle();
                                params.putString("activity", "ListarPedidosConfirmadosActivity");
                                intent = new Intent(ListarPedidosConfirmadosActivity.this, ListarProdutoPedidoActivity.class);
                                params.putString("codigoCliente", DatabaseHelper.pedido.getCliente().getCodigo().toString());
                                // Unlike the email option, no email address is sent, only the
                                // client code, order number and caller name.
                                params.putString("numeroPedido", DatabaseHelper.pedido.getNumeroPedido().toString());
                                intent.putExtras(params);
                                startActivity(intent);
                                finish();
                                break;
                            default:
                                break;
                        }

                    }
                });
                mensagem.show();
            }
        });
        // The listeners never touch db, so it can be closed before any tap.
        db.close();
    }


    /**
     * Builds the HTML in three parts: a header with seller and order data, an item table, and a
     * footer with the total and seller. It then sets up the session and starts the send task.
     */
    private void enviarEmail(SQLiteDatabase db, PedidoDto pedido){
        SQLiteDatabase database = DatabaseHelper.obterBancoDados(this);
        vendedorDto = new VendedorDto();
        // Every seller field below is read through toString, so the configured seller record has
        // to have each of them filled in.
        vendedorDto = (new VendedorDao(database,this)).obterVendedorConfiguracao();
        ProdutoPedidoDto produtoPedidoDto = new ProdutoPedidoDto();

        final StringBuilder body = new StringBuilder();
        emailCliente = pedido.getCliente().getEmail();

        // - CABECALHO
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
        body.append("<td align=\"right\">" + vendedorDto.getEndereco().toString() + ","  + vendedorDto.getNumero().toString() + "    Bairro :" + vendedorDto.getBairro().toString() + "  -  " + vendedorDto.getMunicipio().toString() +  "   CEP: " + vendedorDto.getCep().toString()+ "</td>");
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
        body.append("<td align=\"center\">Condicao Pagamento:</td>");
        CondicaoPagamentoDao condicaoPagamento = new CondicaoPagamentoDao(database,this);
        CondicaoPagamentoDto condicaoPagamentoDto = new CondicaoPagamentoDto();
        // The payment condition is looked up by the order's code and shown as "code-description".
        condicaoPagamentoDto = condicaoPagamento.obterCondicaoPagamentoByCodigo(pedido.getCodigoCondicaoPagamento());
        body.append("<td align=\"left\">"  +  pedido.getCodigoCondicaoPagamento() + "-" + condicaoPagamentoDto.getDescricaoCondicaoPagamento() +"</td>");

        body.append("<td  align=\"right\">Data Pedido:</td>");
        Calendar c = java.util.Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1: day 5 with month index 2 prints as "5/3/"
        // followed by the year. There is no zero padding.
        c.setTime(pedido.getDataPedido());
        int diaAtual = c.get(java.util.Calendar.DAY_OF_MONTH);
        int mesAtual = c.get(java.util.Calendar.MONTH) + 1;
        int anoAtual = c.get(java.util.Calendar.YEAR);
        body.append("<td>" + diaAtual + "/" + mesAtual + "/" +anoAtual + "</td>");
        body.append("</tr>");

        body.append("<tr>");
        body.append("<td align=\"right\"></td>");
        body.append("<td align=\"right\"></td>");
        body.append("</tr>");
        body.append("</table>");
        body.append("<br>");


        // ITENS

        body.append("<table border=\"1\" cellpadding=\"2\" cellspacing=\"0\">");
        body.append("<tr>");
        body.append("<td align=\"center\">Codigo Produto</td>");
        body.append("<td align=\"center\">Descricao Produto</td>");
        body.append("<td>Quantidade</td>");
        body.append("<td>Preco </td>");
        body.append("<td>Desconto %</td>");
        body.append("<td>Total Produto</td>");
        body.append("</tr>");
        String sqlPesquisaProduto = "select codigoProduto, precoUnitario, quantidade, percentualDesconto from produtoPedido where numeroPedido = ?";
        // The order number is bound as a string parameter, and each row returned is one product of
        // the order.
        Cursor cursorProduto = database.rawQuery(sqlPesquisaProduto, new String[]{String.valueOf(pedido.getNumeroPedido())});
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and the item table keeps only its header row.
        cursorProduto.moveToFirst();
        JSONObject json = new JSONObject();

        ProdutoPedidoDao produtoPedidoDao = new ProdutoPedidoDao(database, context);
        while (!cursorProduto.isAfterLast()) {
            try {

                // Each row looks up the full product record by order number and product code to
                // get its description.
                produtoPedidoDto = produtoPedidoDao.obterProdutoPedidoByNumero(pedido.getNumeroPedido(), cursorProduto.getInt(cursorProduto.getColumnIndex("codigoProduto")));
                body.append("<tr>");

                body.append("<td>" +cursorProduto.getString(cursorProduto.getColumnIndex("codigoProduto")).toString()+ "</td>");
                body.append("<td>" + produtoPedidoDto.getProduto().getDescricaoProduto().toString() + "</td>");
                body.append("<td align=\"right\">" +cursorProduto.getString(cursorProduto.getColumnIndex("quantidade")).toString()+ "</td>");
                // The unit price prints with three decimals and the line total with two.
                // String.format uses the default locale, so the decimal separator follows the
                // device.
                body.append("<td align=\"right\">" + String.format("%.3f",cursorProduto.getDouble(cursorProduto.getColumnIndex("precoUnitario")))+ "</td>");
                body.append("<td align=\"right\">" + cursorProduto.getString(cursorProduto.getColumnIndex("percentualDesconto")).toString()+ "</td>");
                // Line total = quantity × (price − price × discount / 100); e.g. 4 × (10.00 −
                // 10.00 × 5 / 100) = 4 × 9.50 = 38.00.
                double valor = (cursorProduto.getDouble(cursorProduto.getColumnIndex("quantidade"))
                        * (cursorProduto.getDouble(cursorProduto.getColumnIndex("precoUnitario")) -
                        (cursorProduto.getDouble(cursorProduto.getColumnIndex("precoUnitario")) * cursorProduto.getDouble(cursorProduto.getColumnIndex("percentualDesconto"))) / 100) );
                body.append("<td align=\"right\">" + String.format("%.2f",valor) + "</td>");
                body.append("</tr>");
            }catch (Exception ex){
                ModalDialog mdl = new ModalDialog();
                mdl.showAlertDialog(ListarPedidosConfirmadosActivity.this, "Erro ao tentar obter produtos do pedido");
            }
            cursorProduto.moveToNext();
        }
        cursorProduto.close();
        body.append("</table>");
        //RODAPE
        body.append("<table border=\"0\">");
        body.append("<tr>");
        body.append("<td align=\"right\"><b>Total do Pedido:</b></td>");
        // The footer shows the order's stored total, not a sum of the line totals above.
        body.append("<td><b>" + pedido.getValorTotalPedido() + "</b></td>");
        body.append("</tr>");
        body.append("<br>");
        body.append("<tr>");
        body.append("<td>Vendedor:</td>");
        body.append("<td>" + vendedorDto.getCodigoVendedor().toString() + "-" + vendedorDto.getUsuario().toString() + "</td>");
        body.append("</tr>");
        // The connection is closed once all lookups are done; the remaining steps only read
        // vendedorDto.
        database.close();
        body.append("<html>");

        Properties props = new Properties();
        props.put("mail.smtp.host", vendedorDto.getSmtp().toString());

        // The same port is set for the SSL socket factory and for mail.smtp.port, so the
        // connection uses SSL from the start.
        props.put("mail.smtp.socketFactory.port", vendedorDto.getPorta().toString());
        props.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        // Asks JavaMail to check the server host name against its certificate.
        props.put("mail.smtp.ssl.checkserveridentity", "true");
        // A seller TLS flag of "S" turns SMTP authentication on; any other value turns it off.
        if (vendedorDto.getTls().toString().equals("S")) {
            props.put("mail.smtp.auth", "true");
        }else{
            props.put("mail.smtp.auth", "false");
        }
        props.put("mail.smtp.port", vendedorDto.getPorta().toString());

        // A new Session for each send, so changed seller SMTP settings take effect at once.
        session = Session.getInstance(props,
                new javax.mail.Authenticator() {
                    // Returns the seller's mobile email and stored password; JavaMail asks for
                    // them only when authentication is enabled.
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(vendedorDto.getEmailMobile(),
                                vendedorDto.getSenhaEmail());
                    }
                });

        // textMsg must be set before execute, since the task reads it on another thread.
        textMsg =  body.toString();

        // An AsyncTask instance can run only once, so each send creates a new one.
        EnviarEmailsJavax task = new EnviarEmailsJavax();
        //Call execute
        task.execute();
    }




    /**
     * Sends the message prepared by enviarEmail on a worker thread and reports the outcome as a
     * toast.
     */
    class EnviarEmailsJavax extends AsyncTask<String, Void, String> {

        /**
         * Runs off the main thread because Transport.send blocks on the network. Its parameters
         * are unused; all input comes from the outer fields. It returns the message to show.
         */
        protected String doInBackground(String... params) {
            try {
                // Built from the shared session, so enviarEmail must have run first.
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(vendedorDto.getEmailMobile().toString()));
                message.setRecipients(MimeMessage.RecipientType.TO,
                        InternetAddress.parse(emailCliente));
                // The seller's configured recipient and a fixed copy address are both added as CC
                // to the client's message.
                message.addRecipients(MimeMessage.RecipientType.CC,
                        InternetAddress.parse(vendedorDto.getDestinatarioEmail().toString()));
                message.addRecipients(MimeMessage.RecipientType.CC,
                        InternetAddress.parse("copia.pedidos@vendas.example"));
                message.setSubject("Pedido de Venda ");
                message.setContent(textMsg, "text/html; charset=utf-8");
                Transport.send(message);
                return "Email Enviado";
            } catch (MessagingException e) {
                return "Não foi possível enviar o email ";
            } catch (Exception ex){
                return "Não foi possível enviar o email " + ex.toString();
            }
        }

        // The toast is shown here, on the main thread; doInBackground only returns its text.
        @Override
        protected void onPostExecute(String resutl) {
            Toast.makeText(getApplicationContext(), resutl, Toast.LENGTH_LONG).show();
        }
    }
}
