/*
 * Shows one client's record, read from the local SQLite database using the "codigoCliente" extra,
 * and offers menu actions that open the client's orders, finances, a no-sale reason form or a new
 * order. Each method that touches the database reopens the shared db field and closes it before
 * returning. Later actions read the client code and other values back from the filled text fields,
 * and some results are handed on through static fields of DatabaseHelper. A new order needs
 * isPrecoValido to run before gravarCabecalhoPedido, because it loads the seller code the header
 * uses. Every navigation finishes this screen.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.ClienteDao;
import br.com.bravaro.duosigandroid.dao.CondicaoPagamentoDao;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dao.TabelaPrecoDao;
import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.ClienteDto;
import br.com.bravaro.duosigandroid.dto.CondicaoPagamentoDto;
import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoPedidoDto;
import br.com.bravaro.duosigandroid.dto.TabelaPrecoDto;
import br.com.bravaro.duosigandroid.dto.VendedorDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;
import br.com.bravaro.duosigandroid.utilitarios.ModalDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class DadosClienteActivity extends Activity {

    /**
     * Bound in obterDadosTela; the menu actions read the client code, name, payment condition and
     * price table back from these fields, so they hold whatever text the screen shows, including
     * any error text written into them.
     */
    private EditText edtCodigoCliente;
    private EditText edtNomeCliente;
    private EditText edtRazaoSocial;
    private EditText edtEndereco;
    private EditText edtEmail;
    private EditText edtTelefone;
    private EditText edtCodigoTabelaPreco;
    private EditText edtDescricaoCondicaoPagamento;
    private EditText edtCodigoCondicaoPagamento;
    private EditText edtValorLimiteCredito;
    private EditText edtValorSaldoLimiteCredito;
    private EditText edtCodigoTipoCobranca;
    private EditText edtDescricaoTipoCobranca;

    /**
     * The configured seller's code, read by isPrecoValido, written into every new order header
     * built by gravarCabecalhoPedido.
     */
    private String codigoVendedor = "";

    /**
     * Reassigned from DatabaseHelper.obterBancoDados at the start of each database method and
     * closed at its end, so no connection stays open between calls.
     */
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dados_cliente);

        // The layout must be set first, because the field lookups in obterDadosTela need its
        // views.
        mostrarDados();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dados_cliente, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean tratado = true;

        int itemId = item.getItemId();

        if (itemId == R.id.action_menuClienteVerPedidos) {
            this.executarVerPedido();
        }
        else if(itemId == R.id.action__menuClienteNovoPedido) {
            this.executarNovoPedido();
        }
        else if(itemId == R.id.action_menuClienteVerFinanceiro){
            this.executarFinanceiro();
        }
        else if(itemId == R.id.action_menuClienteMotivoNaoVenda){
            this.executarNaoVenda();
        }
        else {
            // Unknown items go to the framework, which decides whether they are handled.
            tratado = super.onOptionsItemSelected(item);
        }

        return tratado;
    }

    @Override
    //Botão voltar Android
    public void onBackPressed() {
        // Back always opens InicioActivity and finishes this screen, rather than returning to
        // whatever activity started it.
        voltarTela();
    }

    private void mostrarDados(){
        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        // Without extras the code stays empty, and a missing key gives null; either way
        // Integer.valueOf fails in obterDadosTela, which only shows a toast and leaves the fields
        // blank.
        String codigoCliente = "";

        if (params!=null){
            codigoCliente = params.getString("codigoCliente");
        }

        obterDadosTela(codigoCliente);
    }

    //regra para método que se repete para volta tela de configuração
    public void executarVoltarTelaPrincipalFromConfiguracao(View view) {
        // The View parameter gives the signature needed for a click handler; it is not used.
        voltarTela();
    }

    private void voltarTela(){
        //Criar um objeto e conseguir passar de uma aplicação para outra,
        // direcionar o fluxo de uma activity para a outra
        Intent intent = new Intent(this, InicioActivity.class);
        startActivity(intent);
        finish();
    }

    public void obterDadosTela(String codigoCliente){
        // Closed at the end of this method, after the catch, so it is closed on success and on a
        // caught failure alike.
        db = DatabaseHelper.obterBancoDados(this.getApplicationContext());

        edtCodigoCliente               = (EditText) findViewById(R.id.edtDadosClienteCodigo);
        edtNomeCliente                 = (EditText) findViewById(R.id.edtDadosClienteNome);
        edtRazaoSocial                 = (EditText) findViewById(R.id.edtDadosClienteRazaoSocial);
        edtEndereco                    = (EditText) findViewById(R.id.edtDadosClienteEndereco);
        edtTelefone                    = (EditText) findViewById(R.id.edtDadosClienteTelefone);
        edtCodigoTabelaPreco           = (EditText) findViewById(R.id.edtDadosClienteCodigoTabelaPreco);
        edtCodigoCondicaoPagamento     = (EditText) findViewById(R.id.edtDadosClienteCodigoCondicaoPagamento);
        edtDescricaoCondicaoPagamento  = (EditText) findViewById(R.id.edtDadosClienteDescricaoCondicaoPagamento);
        edtEmail                       = (EditText) findViewById(R.id.edtDadosClienteEmail);
        edtValorLimiteCredito          = (EditText) findViewById(R.id.edtDadosClienteValorLimiteCredito);
        edtValorSaldoLimiteCredito     = (EditText) findViewById(R.id.edtDadosClienteValorSaldoLimiteCredito);
        edtCodigoTipoCobranca          = (EditText) findViewById(R.id.edtDadosClienteCodigoTipoCobranca);
        edtDescricaoTipoCobranca       = (EditText) findViewById(R.id.edtDadosClienteDescricaoTipoCobranca);

        try {
            ClienteDao       clienteDao       = new ClienteDao(db, this);
            CondicaoPagamentoDao condicaoPagamentoDao = new CondicaoPagamentoDao(db, this);

            ClienteDto        clienteDto       = new ClienteDto();
            CondicaoPagamentoDto condicaoPagamentoDto = new CondicaoPagamentoDto();
            TabelaPrecoDto       tabelaPrecoDto    = new TabelaPrecoDto();

            TabelaPrecoDao       tabelaPrecoDao   = new TabelaPrecoDao(db, this);

            // A non-numeric code throws here, before any field is filled.
            clienteDto = clienteDao.obterClienteByCodigo(Integer.valueOf(codigoCliente));
            edtCodigoCliente.setText(clienteDto.getCodigo().toString());
            edtNomeCliente.setText(clienteDto.getNome());

            clienteDto.getValorLimiteCredito().toString().replace(".",",");
            // The credit balance is shown in the razão social field after " S ", as the raw
            // toString of the value.
            String saldoLimiteCredito  = clienteDto.getValorSaldoLimiteCredito().toString();
            edtRazaoSocial.setText(clienteDto.getRazaoSocial() + " S " + saldoLimiteCredito);

            // Each address part is trimmed; a null part throws and skips every field set after
            // this line.
            edtEndereco.setText(clienteDto.getEndereco().trim() + " " + clienteDto.getBairro().trim() + " " + clienteDto.getCidade().trim() + " " + clienteDto.getCep().trim() + " " + clienteDto.getUf().trim());
            edtTelefone.setText(clienteDto.getTelefone001() + " " + clienteDto.getTelefone002() + " " + clienteDto.getTelefone003());

            //Obter Tabela preço cliente
            edtCodigoTabelaPreco.setText(clienteDto.getCodigoTabelaPreco().toString());

            tabelaPrecoDto = tabelaPrecoDao.obterTabelaPrecoByCodigo(clienteDto.getCodigoTabelaPreco());

            // Kept in static fields shared across the process, left as set until another client is
            // loaded here.
            DatabaseHelper.percentualDescontoTabela   = tabelaPrecoDto.getPercentualDesconto();
            DatabaseHelper.percentualAcrescimoTabela  = tabelaPrecoDto.getPercentualAcrescimo();

            //Obter Condição Pagamento cliente
            edtCodigoCondicaoPagamento.setText(clienteDto.getCodigoCondicaoPagamento().toString());

            condicaoPagamentoDto = condicaoPagamentoDao.obterCondicaoPagamentoByCodigo(clienteDto.getCodigoCondicaoPagamento());
            edtDescricaoCondicaoPagamento.setText(condicaoPagamentoDto.getDescricaoCondicaoPagamento());

            edtCodigoTipoCobranca.setText(clienteDto.getCodigoTipoCobranca());
            edtDescricaoTipoCobranca.setText(clienteDto.getDescricaoTipoCobranca());

            edtEmail.setText(clienteDto.getEmail());

            // The dot is swapped for a comma before parsing, so 1500.5 is passed as "1500,5"; the
            // value is then formatted with DatabaseHelper.modeloFormatacao.
            Double valor = Funcoes.obterValorCampoDouble(clienteDto.getValorLimiteCredito().toString().replace(".",","));
            edtValorLimiteCredito.setText(String.format(DatabaseHelper.modeloFormatacao, valor));

            valor = Funcoes.obterValorCampoDouble(clienteDto.getValorSaldoLimiteCredito().toString().replace(".",","));
            edtValorSaldoLimiteCredito.setText(String.format(DatabaseHelper.modeloFormatacao, valor));

        }
        catch (Exception ex){
            // The exception text is shown as a toast, and the fields not yet reached stay empty.
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

        db.close();
    }

    /**
     * A new order is started only while prices are still valid and its header is saved. Otherwise
     * an alert or the error is shown and the screen stays open.
     */
    public void executarNovoPedido(){

        // isPrecoValido must run first, since it sets codigoVendedor, which gravarCabecalhoPedido
        // copies into a new header.
        if (this.isPrecoValido()){

            if (!this.gravarCabecalhoPedido()){
                return;
            }

            Bundle params = new Bundle();
            // An empty product code is passed to the order screen.
            params.putString("codigoProduto", "");

            //Criar um objeto e conseguir passar de uma aplicação para outra,
            // direcionar o fluxo de uma activity para a outra
            Intent intent = new Intent(this, PedidoActivity.class);
            intent.putExtras(params);

            startActivity(intent);
            finish();
        }
        else{
            ModalDialog alerta = new ModalDialog();
            alerta.showAlertDialog(this, "Preços desatualizados! Fazer atualização de dados ");
        }
    }

    /**
     * Prices count as stale when the last update plus one day falls before now minus the seller's
     * validity days; for example, with 7 days and now the 20th at noon the limit is the 13th at
     * noon, so an update dated the 12th (giving the 13th at midnight) is stale and one dated the
     * 13th is valid. A date that fails to parse is treated as now, and any error in the comparison
     * counts as valid.
     */
    private boolean isPrecoValido() {
        //os preços ficam inválidos quando a última atualização é mais antiga que os dias de validade do vendedor

        Boolean retorno = true;

        db = DatabaseHelper.obterBancoDados(this);

        VendedorDao vendedorDao = new VendedorDao(db, this);
        VendedorDto vendedorDto = new VendedorDto();

        Calendar calendar = Calendar.getInstance();

        vendedorDto = vendedorDao.obterVendedorConfiguracao();
        // Side effect used later by gravarCabecalhoPedido.
        codigoVendedor = vendedorDto.getCodigoVendedor();

        Date hoje = new Date();
        Calendar calendarioHoje = Calendar.getInstance();
        calendarioHoje.setTime(hoje);
        calendarioHoje.add(Calendar.DAY_OF_MONTH, -Funcoes.obterValorCampoInteger(vendedorDto.getQtdade_dias_validade()));
        hoje = calendarioHoje.getTime();

        Date dataUltimaAtualizacao = null;
        try {
            dataUltimaAtualizacao = Funcoes.formataData(vendedorDto.getDataUltimaAtualizacao());
        }
        catch (Exception ex){
            // Falling back to now makes an unreadable date count as up to date.
            dataUltimaAtualizacao = new Date();
        }

        try {
            calendar.setTime(dataUltimaAtualizacao);
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            if (calendar.getTime().before(hoje)) {
                //preços desatualizados
                retorno = false;
            } else {
                retorno = true;
            }
        }
        catch (Exception ex){
            retorno = true;
        }

        db.close();

        return retorno;
    }

    public void executarVerPedido(){
        // Taken from the field, so it reflects what obterDadosTela loaded, or an empty string if
        // loading failed.
        final String codigoCliente = edtCodigoCliente.getText().toString();

        Bundle params = new Bundle();
        params.putString("codigoCliente", codigoCliente);
        // Tells the orders list which screen opened it.
        params.putString("activity", "DadosClienteActivity");

        //Criar um objeto e conseguir passar de uma aplicação para outra,
        // direcionar o fluxo de uma activity para a outra
        Intent intent = new Intent(this, ListarPedidoActivity.class);
        intent.putExtras(params);

        startActivity(intent);
        finish();
    }

    public void executarFinanceiro(){
        final String codigoCliente = edtCodigoCliente.getText().toString();

        Bundle params = new Bundle();
        params.putString("codigoCliente", codigoCliente);

        //Criar um objeto e conseguir passar de uma aplicação para outra,
        // direcionar o fluxo de uma activity para a outra
        Intent intent = new Intent(this, ListarFinanceiroActivity.class);
        intent.putExtras(params);

        startActivity(intent);
        finish();
    }

    public void executarNaoVenda(){
        final String codigoCliente = edtCodigoCliente.getText().toString();
        final String nomeCliente   = edtNomeCliente.getText().toString();

        // The client is also placed in the static DatabaseHelper.cliente, replacing any earlier
        // value; parseInt throws on an empty or non-numeric code.
        DatabaseHelper.cliente = new ClienteDto();
        DatabaseHelper.cliente.setCodigo(Integer.parseInt(codigoCliente));
        DatabaseHelper.cliente.setNome(nomeCliente);

        Bundle params = new Bundle();

        params.putString("codigoCliente", codigoCliente);

        //Criar um objeto e conseguir passar de uma aplicação para outra,
        // direcionar o fluxo de uma activity para a outra
        Intent intent = new Intent(this, CadastrarMotivoNaoVendaActivity.class);
        intent.putExtras(params);

        startActivity(intent);
        finish();
    }


    /**
     * Reuses an order already in edit for this client. Only when there is none (id 0) does it
     * write a new header, with a random number, situation "E", nota fiscal 0 and no items.
     * Returns false, leaving DatabaseHelper.pedido as it was, when the client code or the save
     * fails.
     */
    private Boolean gravarCabecalhoPedido(){
        Boolean retorno = true;
        // Used as the order number only when a new header is written.
        final String guid = UUID.randomUUID().toString();

        PedidoDto pedidoDto = null;
        ClienteDto clienteDto = null;

        PedidoDao pedidoDao = null;

        db = DatabaseHelper.obterBancoDados(getApplicationContext());

        try {
            final Date dataAtual = new Date();

            // A failure here only shows a toast; a null pedidoDao then makes the lookup below
            // throw into the outer catch, which returns false.
            try{
                pedidoDto = new PedidoDto();
                clienteDto = new ClienteDto();
                pedidoDao  = new PedidoDao(db, this);
            }
            catch (Exception ex){
                Toast.makeText(this, "Criar objetos " + ex.toString(), Toast.LENGTH_LONG).show();
            }

            try{
                clienteDto.setCodigo(Integer.valueOf(edtCodigoCliente.getText().toString()));
                clienteDto.setNome(edtNomeCliente.getText().toString());
                clienteDto.setCodigoCondicaoPagamento(Integer.valueOf(edtCodigoCondicaoPagamento.getText().toString()));
                clienteDto.setCodigoTabelaPreco(Integer.valueOf(edtCodigoTabelaPreco.getText().toString()));
            }
            catch (Exception ex){
                // Without a client code no order is looked up or written. A payment condition or
                // price table that fails to parse falls back to 1 below.
                Toast.makeText(this,"Erro ao mover dados para o objeto cliente " + ex.toString() ,Toast.LENGTH_LONG).show();
                if (clienteDto.getCodigo() == 0){
                    throw ex;
                }
            }

            // The returned DTO replaces the one created above; when it already has an id, none of
            // the fields below are set and it is published as is.
            pedidoDto = pedidoDao.obterPedidoEdicao(clienteDto.getCodigo());

            //verifico se não está em edição
            if (pedidoDto.getId() == 0){
                pedidoDto.setCliente(clienteDto);

                try {
                    // An unparseable code falls back to 1 and writes "1" back, so the screen
                    // matches the saved header.
                    pedidoDto.setCodigoCondicaoPagamento(Integer.valueOf(edtCodigoCondicaoPagamento.getText().toString()));
                }
                catch (Exception ex){
                    pedidoDto.setCodigoCondicaoPagamento(1);
                    edtCodigoCondicaoPagamento.setText("1");
                }

                try {
                    pedidoDto.setCodigoTabelaPreco(Integer.valueOf(edtCodigoTabelaPreco.getText().toString()));
                }
                catch (Exception ex){
                    pedidoDto.setCodigoTabelaPreco(1);
                    edtCodigoTabelaPreco.setText("1");
                }

                // Empty unless isPrecoValido has run in this activity.
                pedidoDto.setCodigoVendedor(codigoVendedor);

                try {
                    pedidoDto.setDataPedido(dataAtual);
                }
                catch (Exception ex){
                    pedidoDto.setDataPedido(null);
                }
                pedidoDto.setNumeroPedido(guid);
                pedidoDto.setObservacao("");
                pedidoDto.setNumeroNotaFiscal(0);
                pedidoDto.setSituacaoPedido("E");

                try {
                    ProdutoPedidoDto itemProdutoPedido = new ProdutoPedidoDto();
                    // An empty item is passed, so only the header is written.
                    pedidoDao.gravarPedido(pedidoDto, itemProdutoPedido);
                }
                catch (Exception ex){
                    // The error text overwrites the client name field; the outer catch uses the
                    // razão social field.
                    edtNomeCliente.setText("Erro ao Gravar PEdido -> " + ex.toString());
                    retorno = false;
                }
            }
        }
        catch (Exception ex){
            edtRazaoSocial.setText("Erro ao gravar -> " + ex.toString());
            retorno = false;
        }

        // Published only on success, so a failure leaves the previous DatabaseHelper.pedido in
        // place.
        if (retorno){
            DatabaseHelper.pedido = pedidoDto;
        }

        // Reached after every Exception, since the outer catch handles them all.
        db.close();
        return retorno;

    }


    /**
     * Click-handler form of the menu action; the View is not used.
     */
    public void executarBtnNovoPedido(View view) {
        executarNovoPedido();
    }

}
