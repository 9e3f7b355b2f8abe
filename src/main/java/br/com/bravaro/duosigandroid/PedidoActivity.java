/*
 * Drives the screen where one product at a time is looked up, priced, and added to or removed from
 * the current order, which lives with other hand-off values in static fields of DatabaseHelper.
 * onCreate binds views and listeners, then mostrarDados takes the client from
 * DatabaseHelper.pedido and the product code from the extras or the static code, and
 * obterDadosProduto fills the form from the product, price table, wholesale tiers and any existing
 * order line. Quantity and discount edits re-run calcularValorTotalProduto, which checks the
 * discount limit and rewrites the totals. Saving and removing go through the DAOs and then
 * recompute the order total.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.ClienteDao;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dao.PrecoAtacadoDao;
import br.com.bravaro.duosigandroid.dao.ProdutoPedidoDao;
import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.PrecoAtacadoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoPedidoDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;
import br.com.bravaro.duosigandroid.utilitarios.ModalDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

public class PedidoActivity extends Activity {


    
    /**
     * Shared database handle that several methods reassign; obterDadosProduto opens its own and
     * closes it before returning, so helpers that run later test isOpen and reopen it when needed.
     */
    private SQLiteDatabase db;
    private EditText edtPedidoNomeCliente;
    private EditText edtCodigoProduto;
    private EditText edtDescricaoProduto;
    private EditText edtUnidade;
    private EditText edtValorUnitario;
    private EditText edtPercentualDescontoPermitido;
    private EditText edtQuantidade;
    private EditText edtEstoque;
    private EditText edtPercentualDesconto;
    private EditText edtValorTotalProduto;
    private EditText edtValorTotalPedido;
    private Button btn;
    private ListView lstViewPrecoAtacado;
        
    /**
     * Client values are copied from DatabaseHelper.pedido in mostrarDados; the code and name build
     * the header text and are forwarded to the product search.
     */
    private String codigoCliente = "0";
    private String nomeCliente = "";
    private String razaoSocialCliente = "";
    private String cnpjCpfCliente = "";
    private String enderecoCliente = "";
    private String numeroCliente = "";
    private String bairroCliente = "";
    private String cidadeCliente = "";
    private String ufCliente = "";
    private String cepCliente = "";
    private String telefone1Cliente = "";
    private String telefone2Cliente = "";
    /**
     * Product code as text, "0" meaning none yet; mostrarDados replaces "0" with the static
     * DatabaseHelper.codigoProduto, and obterDadosProduto rewrites it from the code field on every
     * lookup.
     */
    private String codigoProduto = "0";
    /**
     * Selects the price-table row whose discount and surcharge percentages adjust the unit price
     * in obterDadosProduto.
     */
    private String codigoTabelaPreco = "0";
    private String codigoCondicaoPagamento = "0";
    private String codigoTipoCobranca = "0";
    /**
     * Discount ceiling checked by calcularValorTotalProduto: the permitted-discount field plus the
     * wholesale discount for the current quantity, for example 5 + 3 = 8.
     */
    private Double percentualMaximoDesconto = 0.0;
    private Double percentualDescontoAtacado = 0.0;
    /**
     * Unit price left by the last lookup after the promotion, price-table, wholesale and
     * typed-price steps; calcularValorTotalProduto uses it whenever valor is not positive.
     */
    private Double valorUnitarioProduto = 0.0;
    /**
     * Price after the promotion and price-table steps but before the wholesale and typed-price
     * overrides; executarAlterarPrecoProduto hands it on through DatabaseHelper.valorProduto.
     */
    private BigDecimal valorProdutoOriginal = new BigDecimal(0.0).setScale(3, RoundingMode.HALF_EVEN);
    /**
     * Result of the last obterDadosProduto call; saving, removing and the quantity focus handler
     * check it, and calcularValorTotalProduto reports success whenever it is false.
     */
    private Boolean isProdutoValido = false;
    private Boolean produtoGravadoEnter = false;
    /**
     * Wholesale unit price for the current quantity, refreshed by the quantity watcher; 0 when no
     * tier applies, otherwise it wins over the table price.
     */
    private Double valor = 0.0;
    private Double percentualDesc = 0.0;
    private Double percentualAcr = 0.0;
    private Spinner cmbboxBonificacao;
    private Context context;
    /**
     * Sale multiple from the product row; null until a product loads and 0.0 after limparCampos,
     * and isCorretoMultiploVenda accepts any quantity in both cases.
     */
    private Double multiploVenda;
    private AlertDialog alerta;
    private String status = "";
    /**
     * Screen that opened this one, taken from the "activity" extra; it decides where
     * retonarTelaDadosCliente goes back to.
     */
    private String activityOrigem = "";
    /**
     * Passed through unchanged from the incoming extras to the product search screen.
     */
    private String descricao = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedido);
        // Views and listeners must be bound before mostrarDados, which writes into the code field
        // and runs the product lookup.
        atribuirValoresVariaveis();
		mostrarDados();
		
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pedido, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean retorno = false;
        // Each known menu id runs its action and reports the event as consumed; any other id is
        // left to the superclass.
        if(id == R.id.action_menuPedidoCalculadora){
            executarCalculadora();
            retorno= true;
        }else if(id == R.id.action_menuPedidoApagarProduto){
                executarRemoverProduto();
                retorno= true;
        }else if(id == R.id.action__menuPedidoPesquisarItem){
            executarVerProdutoPedido();
                retorno= true;
        }else if(id == R.id.action_menuPedidoCancelarPedido){
            executarPedidoCancelar();
            retorno= true;
        }else if(id == R.id.action_menuPedidoEncerrar){
            executarEncerrarPedido();
            retorno= true;
        }else if(id == R.id.action__menuAlterarPrecoProduto){
            executarAlterarPrecoProduto();
            retorno= true;
        }else{
                retorno= super.onOptionsItemSelected(item);
        }

        return retorno;
    }

    /**
     * Fills the static hand-off values for the price-change screen: original price, permitted
     * discount and product code. Any failure, such as a blank or non-numeric code, zeroes all of
     * them including the typed price. The screen opens, finishing this one, only when the original
     * price is positive.
     */
    private void executarAlterarPrecoProduto() {
        String valor = "";
        try {
            // The computed discount is cleared on every call; valorProduto is overwritten right
            // after with the original price.
            DatabaseHelper.valorProduto = 0.0;
            DatabaseHelper.percentualDescontoCalculado = 0.0;
            DatabaseHelper.valorProduto = valorProdutoOriginal.doubleValue();
            valor = edtPercentualDescontoPermitido.getText().toString();
            DatabaseHelper.percentualMaximoDesconto = Funcoes.obterValorCampoDouble(valor);
            if (edtCodigoProduto.getText() != null) {
                DatabaseHelper.codigoProduto = Integer.parseInt(edtCodigoProduto.getText().toString());
            }else{
                DatabaseHelper.codigoProduto = 0;
            }

        }catch (Exception e){
            DatabaseHelper.valorProduto = 0.0;
            DatabaseHelper.valorProdutoDigitado = 0.0;
            DatabaseHelper.percentualDescontoCalculado = 0.0;
            DatabaseHelper.percentualMaximoDesconto = 0.0;
            DatabaseHelper.codigoProduto = 0;
        }
        if (DatabaseHelper.valorProduto > 0) {
            Intent intent = new Intent(PedidoActivity.this,AlterarPrecoProdutoActivity.class);
            startActivity(intent);
            finish();
        }

    }


    /**
     * Hides the soft keyboard, keeps it hidden for this window, then starts the calculator
     * activity by its explicit package and class name.
     */
    public void executarCalculadora(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtQuantidade.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent i = new Intent();
        i.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");
        startActivity(i);
    }

    /**
     * Copies client and order settings from DatabaseHelper.pedido, then picks the product code and
     * runs the lookup. The "codigoProduto" extra wins; without it the static
     * DatabaseHelper.codigoProduto is used, and without any extras only while the code is still
     * "0".
     */
    private void mostrarDados() {
        db = DatabaseHelper.obterBancoDados(getApplicationContext());
        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        if (DatabaseHelper.pedido != null) {
            ClienteDao cliente = new ClienteDao(db,context);
            codigoCliente = DatabaseHelper.pedido.getCliente().getCodigo().toString();
            cliente.obterClienteByCodigo(DatabaseHelper.pedido.getCliente().getCodigo());
            nomeCliente = DatabaseHelper.pedido.getCliente().getNome();
            razaoSocialCliente = DatabaseHelper.pedido.getCliente().getRazaoSocial();
            enderecoCliente = DatabaseHelper.pedido.getCliente().getEndereco();
            numeroCliente = DatabaseHelper.pedido.getCliente().getNumero();
            bairroCliente = DatabaseHelper.pedido.getCliente().getBairro();
            cidadeCliente = DatabaseHelper.pedido.getCliente().getCidade();
            ufCliente = DatabaseHelper.pedido.getCliente().getUf();
            cepCliente = DatabaseHelper.pedido.getCliente().getCep();
            cnpjCpfCliente = DatabaseHelper.pedido.getCliente().getCnpjCpf();
            telefone1Cliente = DatabaseHelper.pedido.getCliente().getTelefone001();
            telefone2Cliente = DatabaseHelper.pedido.getCliente().getTelefone002();
            codigoTabelaPreco = DatabaseHelper.pedido.getCodigoTabelaPreco().toString();
            codigoCondicaoPagamento = DatabaseHelper.pedido.getCodigoCondicaoPagamento().toString();
            status = DatabaseHelper.pedido.getSituacaoPedido().toString();
        }
        if (params != null){
            codigoProduto  = params.getString("codigoProduto");
            if (codigoProduto == null){
                codigoProduto = DatabaseHelper.codigoProduto.toString();
            }
            // Setting the code text fires the code field's watcher, which already runs
            // obterDadosProduto; the call at the end runs it again and keeps its result.
            edtCodigoProduto.setText(codigoProduto);
        }
        else{
            if(codigoProduto.equals("0")){
                codigoProduto = DatabaseHelper.codigoProduto.toString();
            }
            edtCodigoProduto.setText(codigoProduto);
        }

        edtPedidoNomeCliente.setText(codigoCliente + " - " + nomeCliente);

        isProdutoValido = obterDadosProduto(false);
    }

    /**
     * Back leaves through the same routing used after cancelling an order, instead of the default
     * finish.
     */
    @Override
    public void onBackPressed() {
        retonarTelaDadosCliente();
    }

    /**
     * Reads the origin extras and binds every field to its view and listener. The watchers are
     * attached here, before any text is set, so the setText calls in mostrarDados and
     * obterDadosProduto already trigger them.
     */
    private void atribuirValoresVariaveis() {
        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        if (params != null){
            activityOrigem = params.getString("activity");
            descricao = params.getString("descricao");
            // A missing origin becomes empty so the equals check in retonarTelaDadosCliente always
            // has a non-null receiver.
            if (activityOrigem == null){
                activityOrigem = "";
            }

        }

        edtPedidoNomeCliente = (EditText)findViewById(R.id.edtPedidoNomeCliente);
        edtCodigoProduto = (EditText)findViewById(R.id.edtPedidoCodigoProduto);
        edtDescricaoProduto = (EditText) findViewById(R.id.edtPedidoDescricaoProduto );
        edtUnidade = (EditText) findViewById(R.id.edtPedidoUnidade);
        edtValorUnitario = (EditText)findViewById(R.id.edtPedidoPrecoUnitario);
        edtPercentualDescontoPermitido = (EditText) findViewById(R.id.edtPedidoPercentualDescontoPermitdo);
        edtQuantidade = (EditText) findViewById(R.id.edtPedidoQuantidade);
        edtEstoque = (EditText) findViewById(R.id.edtPedidoEstoque );
        edtPercentualDesconto = (EditText) findViewById(R.id.edtPedidoPercentualDesconto);
        edtValorTotalProduto = (EditText) findViewById(R.id.edtPedidoValorTotalProduto);
        edtValorTotalPedido = (EditText) findViewById(R.id.edtPedidoValorTotal);
        lstViewPrecoAtacado = (ListView)findViewById(R.id.lstViewPrecoAtacado);

        edtCodigoProduto.setOnFocusChangeListener(saidaProduto);

        edtCodigoProduto.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change in the code field re-runs the full lookup silently; the not-found
                // dialog comes only from the focus-loss handler.
                isProdutoValido = obterDadosProduto(false);

            }
        });

        edtPercentualDesconto.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Every discount edit recalculates the total; false means the discount exceeds the
                // maximum, and the dialog's OK clears the field, which fires this watcher again
                // with an empty value.
                if (!calcularValorTotalProduto()){
                    new AlertDialog.Builder(PedidoActivity.this)
                            .setTitle("Produto do Pedido")
                            .setMessage("% de desconto ultrapassa o maximo permitido")
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    edtPercentualDesconto = (EditText)findViewById(R.id.edtPedidoPercentualDesconto);
                                    edtPercentualDesconto.setText("");
                                    edtPercentualDesconto.requestFocus();
                                }
                            })
                            .show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        edtQuantidade.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The wholesale price is refreshed before the total because
                // calcularValorTotalProduto prefers a positive valor over the stored unit price.
                valor = obterValor_Atacado();
                calcularValorTotalProduto();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        edtQuantidade.setOnFocusChangeListener(saidaQuantidade);

        edtPercentualDesconto.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves key handling to the field's default behaviour.
                return false;
            }
        });

        edtPercentualDesconto.setOnFocusChangeListener(saidaPercentualDesconto);

    }

    /**
     * Checks that the quantity is a whole multiple of multiploVenda by scaling both to three
     * decimals and comparing them as thousandths: multiple 0.5 and quantity 1.5 give 1500 % 500 =
     * 0, accepted; quantity 1.2 gives 1200 % 500 = 200, rejected. Any exception, such as a null or
     * zero multiple or a value too large for an int, leaves the remainder at 0 and accepts.
     */
    protected Boolean isCorretoMultiploVenda(){
        Boolean retorno = true;
        Integer r = 0;
        try {
            BigDecimal multiplo = new BigDecimal(multiploVenda).setScale(3, RoundingMode.HALF_EVEN);
            BigDecimal quantidade;
            try {
                String s = edtQuantidade.getText().toString().replace(".",",");
                quantidade = new BigDecimal(Funcoes.obterValorCampoDouble(s)).setScale(3, RoundingMode.HALF_EVEN);
            } catch (Exception e) {
                // A quantity that cannot be parsed counts as 0, which is a multiple of any value.
                quantidade = new BigDecimal(0).setScale(3, RoundingMode.HALF_EVEN);
            }
            Integer q = quantidade.multiply(new BigDecimal(1000)).intValueExact();
            Integer m = multiplo.multiply(new BigDecimal(1000)).intValueExact();
            r = q % m;
        } catch (Exception w){

        }
        // Only a positive remainder rejects; a negative quantity yields a negative remainder and
        // passes.
        if (r > 0){
            retorno = false;
        }

        return retorno;
    }

    /**
     * Recomputes percentualMaximoDesconto as the permitted-discount field plus the wholesale
     * discount for the current quantity, e.g. 5.000 and a 3 % tier give 8. The database is opened
     * only when closed and closed again only in that case, so the caller's open state is kept.
     */
    private void atualizarPercentualMaximoDesconto(){
        String s = edtPercentualDescontoPermitido.getText().toString();
        Boolean bancoAberto = db.isOpen();
        if (!bancoAberto){
            db = DatabaseHelper.obterBancoDados(PedidoActivity.this);
        }
        percentualMaximoDesconto = Funcoes.obterValorCampoDouble(s);
        percentualMaximoDesconto = percentualMaximoDesconto + obterPercentualDescontoPrecoAtacado();
        if (!bancoAberto){
            db.close();
        }

    }

    /**
     * Asks PrecoAtacadoDao for the discount percentage of the tier that matches the current
     * quantity; an unparseable quantity counts as 0. It uses db as it stands, so it must already
     * be open, as atualizarPercentualMaximoDesconto ensures.
     */
    private Double obterPercentualDescontoPrecoAtacado(){
        Double percentualDescontoAtacado = 0.0;
        Double quantidade = 0.0;
        try {
            String s = edtQuantidade.getText().toString();
            quantidade = Funcoes.obterValorCampoDouble(s);
        }catch (Exception e){
            quantidade = 0.0;
        }
        PrecoAtacadoDao precoAtacadoDao = new PrecoAtacadoDao(db,PedidoActivity.this);
        percentualDescontoAtacado = precoAtacadoDao.obterPercentualDesconto(codigoProduto,quantidade);

        return percentualDescontoAtacado;
    }

    /**
     * Returns the wholesale unit price for the current quantity, or 0 when no tier applies. The
     * database is reopened when closed, because other paths in this class close it, and closed
     * again only in that case.
     */
    private Double obterValor_Atacado(){
        Double valor_Atacado = 0.0;
        Double quantidade = 0.0;
        try {
            String s = edtQuantidade.getText().toString();
            quantidade = Funcoes.obterValorCampoDouble(s);
        }catch (Exception e){
            quantidade = 0.0;
        }
        Boolean bancoAberto = db.isOpen();
        if (!bancoAberto){
            db = DatabaseHelper.obterBancoDados(PedidoActivity.this);
        }
        PrecoAtacadoDao precoAtacadoDao = new PrecoAtacadoDao(db,PedidoActivity.this);
        valor_Atacado = precoAtacadoDao.obterValorAtacado(codigoProduto,quantidade);
        if (!bancoAberto){
            db.close();
        }
        return valor_Atacado;
    }

    /**
     * Looks up the active product in the code field and fills the form, returning true only when
     * it is found and no exception occurs. The unit price passes through steps where each later
     * one wins: list price, promotion price, price-table adjustment, wholesale price in valor,
     * then the typed DatabaseHelper.valorProdutoDigitado. An existing line for the product on this
     * order then replaces price, discount and quantity. It opens its own handle in db, closes it
     * at the end, and needs DatabaseHelper.pedido to be set.
     */
    private Boolean obterDadosProduto(Boolean isMostrarMensagem) {
        ModalDialog modalDialog = new ModalDialog();
        StringBuilder instrucao = new StringBuilder();
       Double precoUnitario = 0.0;
       Double precoUnitarioTabelaPreco = 0.0;
       Double percentualDescontoPermitido = 0.0;
       Double percentualDesconto = 0.0;
       Double quantidade = 0.0;
       Double percentualComissao = 0.0;
       Double valorTotalProduto;
       Boolean isPromocao = false;
       Boolean retorno = false;
       codigoProduto = String.valueOf(Funcoes.obterValorCampoInteger(edtCodigoProduto.getText().toString()));
       db = openOrCreateDatabase(DatabaseHelper.BANCO_DADOS,
               MODE_PRIVATE, null);

       // A code that parses to zero or less clears the form instead of querying; the order total
       // is still shown afterwards.
       if (Integer.valueOf(codigoProduto) > 0)
       {
        instrucao.append("select prd.codigoProduto, prd.descricaoProduto, prd.marca, prd.unidade, prd.precoUnitario, prd.precoPromocao, prd.dataTerminoPromocao, prd.percentualDescontoPermitido, prd.estoque, prd.multiploVenda, prd.percentualComissao ");
        instrucao.append(" from produto prd ");
        instrucao.append(" where prd.codigoProduto = " + codigoProduto);
        instrucao.append(" and prd.statusAtivo = 'S'");

        try {

         Cursor cursor = db.rawQuery(instrucao.toString(), null);

            if (cursor.getCount() > 0)
            {
             cursor.moveToFirst();
                percentualComissao = cursor.getDouble(cursor.getColumnIndex("percentualComissao"));
                edtDescricaoProduto.setText(cursor.getString(cursor.getColumnIndex("descricaoProduto")).toString().trim() +" - "+ cursor.getString(cursor.getColumnIndex("marca")).toString().trim());
                String s = "";
                try{
                    s = cursor.getString(cursor.getColumnIndex("unidade"));
                }catch (Exception e){
                    s = "";
                }
                edtUnidade.setText(s);

             s = cursor.getString(cursor.getColumnIndex("precoUnitario"));
             // Numeric columns are read as strings and their dots turned into commas before
             // Funcoes converts them, the same pattern used for every numeric column here.
             precoUnitario = Funcoes.obterValorCampoDouble(s.replace(".", ","));
                s = cursor.getString(cursor.getColumnIndex("precoPromocao"));
                if (s==null){
                    s = "";
                }
                Double precoPromocao = Funcoes.obterValorCampoDouble(s.replace(".", ","));
                // A missing end date falls back to a fixed early date, so the product is treated
                // as not on promotion.
                String dataTerminoPromocao = cursor.getString(cursor.getColumnIndex("dataTerminoPromocao"));
                if (dataTerminoPromocao == null){
                    dataTerminoPromocao = "19000101";
                }
                // Today is built as a yyyyMMdd number so both dates compare as integers; Calendar
                // months start at 0, hence the +1.
                Calendar c = Calendar.getInstance();
                c.setTime(new Date(System.currentTimeMillis()));
                int diaAtual = c.get(Calendar.DAY_OF_MONTH);
                int mesAtual = c.get(Calendar.MONTH)+1;
                int anoAtual = c.get(Calendar.YEAR);
                String dia = String.format("%02d", diaAtual);
                String mes = String.format("%02d", mesAtual);
                String ano = String.format("%04d", anoAtual);
                String dataPromocaoString = ano + mes + dia;
                Integer dataPromocao = Integer.valueOf(dataPromocaoString);


                // The promotion holds only while its end date is strictly after today; on the end
                // day itself the list price is used.
                if (Integer.valueOf(dataTerminoPromocao) > Integer.valueOf(dataPromocaoString) ){
                    isPromocao = true;
                    precoUnitario = precoPromocao;
            }
                // Recorded before the price-table step and overwritten below when a table row
                // exists.
                valorProdutoOriginal = new BigDecimal(precoUnitario.doubleValue()).setScale(3, RoundingMode.HALF_EVEN);
                s = cursor.getString(cursor.getColumnIndex("percentualDescontoPermitido"));
             percentualDescontoPermitido = Funcoes.obterValorCampoDouble(s.replace(".", ","));
             edtEstoque.setText(cursor.getString(cursor.getColumnIndex("estoque")).toString());
                multiploVenda = Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("multiploVenda")).toString().replace(".",","));
                StringBuilder instrucao1 = new StringBuilder();
                instrucao1.append("select prdTab.percentualDesconto, prdTab.percentualAcrescimo ");
                instrucao1.append(" from tabelaPreco prdTab ");
                instrucao1.append(" where prdTab.codigoTabelaPreco = ?");


                cursor.close();
                // The table code is bound as a parameter; no matching row leaves the price
                // unadjusted.
                cursor = db.rawQuery(instrucao1.toString(), new String[]{String.valueOf(codigoTabelaPreco)});
                if (cursor.getCount() > 0){
                    cursor.moveToFirst();
                    try {
                        percentualDesc = cursor.getDouble(cursor.getColumnIndex("percentualDesconto"));
                        percentualAcr = cursor.getDouble(cursor.getColumnIndex("percentualAcrescimo"));
                        // A promotional price is never adjusted by the table: both percentages are
                        // zeroed.
                        if (isPromocao){
                            percentualDesc = 0.0;
                            percentualAcr = 0.0;
                        }
                        // Example: price 10.000 with 5 % discount and 2 % surcharge gives 10 - 0.5
                        // + 0.2 = 9.7.
                        Double descontoValor = (percentualDesc * precoUnitario) / 100;
                        Double acrescimoValor = (percentualAcr * precoUnitario)/ 100;
                        precoUnitarioTabelaPreco = precoUnitario - descontoValor + acrescimoValor;
                        valorProdutoOriginal = new BigDecimal(precoUnitario.doubleValue()).setScale(3, RoundingMode.HALF_EVEN);


                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{
                        cursor.getDouble(cursor.getColumnIndex("percentualDescontoPermitido"));
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Only a positive table price replaces the unit price and the original price
                    // passed to the price screen.
                    if(precoUnitarioTabelaPreco > 0){
                        precoUnitario = precoUnitarioTabelaPreco;
                        valorProdutoOriginal = new BigDecimal(precoUnitario.doubleValue()).setScale(3, RoundingMode.HALF_EVEN);
                    }
                }

                // The wholesale price and then a typed price held in
                // DatabaseHelper.valorProdutoDigitado override the table price in that order, so
                // the typed price wins when both are set.
                if (valor > 0){
                    precoUnitario = valor;
                }
                if (DatabaseHelper.valorProdutoDigitado > 0){
                    precoUnitario = DatabaseHelper.valorProdutoDigitado;
                }
                edtValorUnitario.setText(String.format("%.3f", precoUnitario));
                valorUnitarioProduto = precoUnitario;
                edtPercentualDescontoPermitido.setText(String.format("%.3f", percentualDescontoPermitido));
                // quantidade is still 0 here, so the total shown is 0.0 until the order-line step
                // below rewrites or clears it.
                valorTotalProduto = quantidade * precoUnitario;
                edtValorTotalProduto.setText(valorTotalProduto.toString());
                // Shows the wholesale tiers using the db handle opened at the start of this
                // method.
                listarPrecoAtacado(codigoProduto);

                StringBuilder instrucao2 = new StringBuilder();
                instrucao2.append("select ped.precoUnitario, ped.percentualDesconto, ped.valorTotal, ped.quantidade ");
                instrucao2.append(" from produtoPedido ped");
                instrucao2.append(" where ped.codigoProduto = " + codigoProduto);
                instrucao2.append(" and   ped.numeroPedido = ?");
                cursor.close();
                // Requires DatabaseHelper.pedido; its order number is bound as a parameter, while
                // the product code is the integer parsed at the start.
                cursor = db.rawQuery(instrucao2.toString(), new String[]{String.valueOf(DatabaseHelper.pedido.getNumeroPedido())});
                if (cursor.getCount() > 0){
                    cursor.moveToFirst();
                    precoUnitario = Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("precoUnitario")).toString().replace(".",","));
                    percentualDesconto = Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("percentualDesconto")).toString().replace(".",","));
                    quantidade = Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("quantidade")).toString().replace(".",","));
                    valorTotalProduto = Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("valorTotal")).toString().replace(".",","));
                    edtValorUnitario.setText(String.format("%.3f", precoUnitario));
                    // These setText calls fire the discount and quantity watchers, which
                    // recalculate the total; the stored total is set last and overwrites what
                    // those watchers computed.
                    edtPercentualDesconto.setText(percentualDesconto.toString());
                    edtQuantidade.setText(quantidade.toString());
                    // Refreshes the discount ceiling for the restored quantity, since the
                    // wholesale discount depends on it.
                    atualizarPercentualMaximoDesconto();
                    edtValorTotalProduto.setText(String.format("%.2f", valorTotalProduto));
                }else{
                    // A product not yet on the order starts with empty inputs; these setText calls
                    // also fire the discount and quantity watchers, which can write the unit price
                    // field again from valorUnitarioProduto or valor.
                    edtValorUnitario.setText("");
                    edtPercentualDesconto.setText("");
                    edtQuantidade.setText("");
                    edtValorTotalProduto.setText("");
                }

                retorno = true;
            }
            else
            {
                // Only the focus-loss path passes true; while typing, the message goes into the
                // description field instead.
                if (isMostrarMensagem){
                    new AlertDialog.Builder(this)
                            .setTitle("Produto Não Encontrado")
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }else{
                    edtDescricaoProduto.setText("Produto não encontrado");
                    edtCodigoProduto.requestFocus();
                }
                retorno = false;
            }
            cursor.close();

        }
        catch (Exception e) {
            // Any database or parsing error is shown as a toast and marks the product invalid.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            retorno = false;
        }


       } else{ // Se estiver em branco
           limparCampos();
       }
        // The order total is refreshed on every lookup, including the blank-code path, before the
        // handle is closed.
        PedidoDao pedidoDao = new PedidoDao(db,PedidoActivity.this);
        mostrarValorTotalPedido(pedidoDao,DatabaseHelper.pedido);

         db.close();
	    return retorno;
	    
	   }

    /**
     * Clears the product inputs and the static hand-off values for product code, typed price and
     * computed discount, so the next lookup or price change starts from zero. Setting
     * multiploVenda to 0.0 makes isCorretoMultiploVenda accept any quantity. The code field itself
     * is left as it is.
     */
    private void limparCampos(){
        edtDescricaoProduto.setText("");
        edtEstoque.setText("");
        edtQuantidade.setText("");
        edtPercentualDesconto.setText("");
        edtPercentualDescontoPermitido.setText("");
        edtValorTotalProduto.setText("");
        edtValorUnitario.setText("");
        multiploVenda = 0.0;
        DatabaseHelper.codigoProduto = 0;
        DatabaseHelper.valorProdutoDigitado = 0.0;
        DatabaseHelper.percentualDescontoCalculado = 0.0;
    }
	
	
	/**
	 * Recomputes the line total from quantity, unit price and discount, and returns false, leaving
	 * the totals untouched, when the discount exceeds percentualMaximoDesconto. Example: quantity
	 * 4, price 2.500 and discount 10 give 10.00 - 1.00 = 9.00, and the unit field then shows the
	 * net 9 / 4 = 2.250, which executarGravarProduto later saves as the unit value. With no valid
	 * product it always returns true.
	 */
	private Boolean calcularValorTotalProduto() {
        Double percentualDesconto = 0.0;
		Double precoUnitario = 0.0;
	    Double quantidade = 0.0;
	    Double valorTotalProduto = 0.0;
        Boolean retorno = true;

       edtValorUnitario = (EditText)findViewById(R.id.edtPedidoPrecoUnitario);
       edtPercentualDescontoPermitido = (EditText) findViewById(R.id.edtPedidoPercentualDescontoPermitdo);
       edtQuantidade = (EditText) findViewById(R.id.edtPedidoQuantidade);
       String s;
        // The limit is read again on every call: the permitted-discount field plus the wholesale
        // discount for the current quantity.
        atualizarPercentualMaximoDesconto();

	    // The wholesale price wins over the stored unit price whenever a tier applies.
	    if (valor > 0){
	    	precoUnitario = valor;
	    }else{
	    	precoUnitario = valorUnitarioProduto;
	    }
	    s = edtPercentualDesconto.getText().toString();
        // The discount text passes through Funcoes.obterValorFinanceiro before parsing; a parse
        // failure counts as no discount.
        s = Funcoes.obterValorFinanceiro(s);
	    try {
            percentualDesconto = Funcoes.obterValorCampoDouble(s);
        }catch (Exception e){
            percentualDesconto = 0.0;
        }
             if (percentualDesconto > percentualMaximoDesconto){
                 retorno = false;
             }
	    if (retorno) {

            s = edtQuantidade.getText().toString().replace(".",",");
            try {
                quantidade = Funcoes.obterValorCampoDouble(s);
            } catch (Exception e) {
                // An unparseable quantity is taken as 1, so the total shows the price of one unit.
                quantidade = 1.0;
            }
            valorTotalProduto = quantidade * precoUnitario;
            valorTotalProduto = valorTotalProduto - ((valorTotalProduto * percentualDesconto)/100);
            edtValorTotalProduto.setText(String.format("%.2f", valorTotalProduto));
            try {
                // For zero or negative quantities the gross unit price is shown instead of
                // dividing the total by the quantity.
                if (quantidade <= 0) {
                    quantidade = 1.0;
                    edtValorUnitario.setText(String.format("%.3f", precoUnitario));
                } else {
                    precoUnitario = valorTotalProduto / quantidade;
                    edtValorUnitario.setText(String.format("%.3f", precoUnitario));
                }
            } catch (Exception e) {
                quantidade = 0.0;
            }
        }
        if (!isProdutoValido){
            retorno = true;
        }

		return retorno;
	}

    /**
     * Deletes the order and leaves only when the confirmation returns true; otherwise nothing
     * changes.
     */
    public void executarPedidoCancelar(){

        if(opcaoCancelarPedido()){
            cancelarPedido();
            retonarTelaDadosCliente();
        }


    }


    /**
     * Opens the database and deletes DatabaseHelper.pedido through PedidoDao; the handle stays
     * open in db.
     */
    public void cancelarPedido(){

        db = DatabaseHelper.obterBancoDados(PedidoActivity.this);
        PedidoDao pedidoDao = new PedidoDao(db,PedidoActivity.this);
        pedidoDao.apagarPedido(DatabaseHelper.pedido);
    }

   /**
    * Leaves this screen: back to the order list when it was opened from there, passing
    * InicioActivity as that list's origin, otherwise to the client data screen for the order's
    * client. The else path needs DatabaseHelper.pedido to be set.
    */
   private void retonarTelaDadosCliente(){

       Bundle params = new Bundle();
       Intent intent;

       if(activityOrigem.equals("ListarPedidoActivity")){
           intent = new Intent(PedidoActivity.this,ListarPedidoActivity.class);
           params.putString("activity","InicioActivity");
       } else {
                intent = new Intent(PedidoActivity.this, DadosClienteActivity.class);
                params.putString("codigoCliente", DatabaseHelper.pedido.getCliente().getCodigo().toString());
       }
               intent.putExtras(params);
               startActivity(intent);
               finish();

   }

	
	/**
	 * Adds the current product line to the order after three checks in this order: a valid
	 * product, a quantity that fits multiploVenda, and a discount within the limit. The saved
	 * values are read back from the fields after calcularValorTotalProduto rewrote them, and the
	 * line is written only when its total is positive; each failed check shows a dialog and
	 * returns. After the write the order total is recomputed and the form cleared for the next
	 * product.
	 */
	public void executarGravarProduto(View view) {
	    ProdutoPedidoDto produtoPedido = new ProdutoPedidoDto();
	    PedidoDto pedido = DatabaseHelper.pedido;
	    ProdutoDto produto = new ProdutoDto();
        Double valorTotal = 0.0;
        Double valorUnitario = 0.0;
        Double quantidade = 0.0;
        Double percentualDesconto = 0.0;

	if (isProdutoValido){
        if (!isCorretoMultiploVenda()){
            new AlertDialog.Builder(PedidoActivity.this)
                    .setTitle("Produto do Pedido")
                    .setMessage("Multiplo de venda errado! Tem que ser multiplo de " + multiploVenda.toString())
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            edtQuantidade = (EditText)findViewById(R.id.edtPedidoQuantidade);
                            edtQuantidade.requestFocus();
                        }
                    })
                    .show();
            return;
} else if (calcularValorTotalProduto()) {

            try {
                // The total comes from the field just written by calcularValorTotalProduto; a
                // parse failure makes it 0, which blocks the save below.
                edtValorTotalProduto = (EditText)findViewById(R.id.edtPedidoValorTotalProduto);
                String s = edtValorTotalProduto.getText().toString();
                valorTotal = Funcoes.obterValorCampoDoubleVirgula(s);
            } catch (Exception e) {
                valorTotal = 0.0;
            }
            try {
        // A failed open zeroes the total so nothing is written.
        db = DatabaseHelper.obterBancoDados(getApplicationContext());
      } catch (Exception ex) {

         Toast.makeText(this," erro ao abrir Db " + ex.toString(), Toast.LENGTH_LONG).show();
         valorTotal = 0.0;
      } 
            try {
                edtPercentualDesconto = (EditText) findViewById(R.id.edtPedidoPercentualDesconto);
                String s = edtPercentualDesconto.getText().toString().replace(".", ",");
                percentualDesconto = Funcoes.obterValorCampoDouble(s);
            } catch (Exception e) {
                percentualDesconto = 0.0;
            }
            try {
                edtQuantidade = (EditText) findViewById(R.id.edtPedidoQuantidade);
                String s = edtQuantidade.getText().toString().replace(".", ",");
                quantidade = Funcoes.obterValorCampoDouble(s);
            } catch (Exception e) {
                quantidade = 0.0;
                valorTotal = 0.0;
            }
            try {
                // The unit value read here is the net price per unit written by
                // calcularValorTotalProduto.
                String s =  edtValorUnitario.getText().toString();
                valorUnitario = Funcoes.obterValorCampoDoubleVirgula(s);
            } catch (Exception e) {
                valorUnitario = 0.0;
                valorTotal = 0.0;
            }
            if (valorTotal > 0) {
                produto.setCodigoProduto(Integer.parseInt(edtCodigoProduto.getText().toString()));
                produtoPedido.setProduto(produto);
                produtoPedido.setPedido(pedido);
                produtoPedido.setPercentualDesconto(percentualDesconto);
                produtoPedido.setQuantidade(quantidade);
                produtoPedido.setValorTotal(valorTotal);
                produtoPedido.setValorUnitario(valorUnitario);
                ProdutoPedidoDao produtoPedidoDao = new ProdutoPedidoDao(db, PedidoActivity.this);
                PedidoDao pedidoDao = new PedidoDao(db, PedidoActivity.this);
                try {
                    produtoPedidoDao.gravarProdutoPedido(produtoPedido);
                    // Must follow the line write so the recomputed total includes it, and must
                    // precede the clearing because it reads the code, discount, quantity and total
                    // fields.
                    gravarTotalPedido();
                    Toast.makeText(this, " Produto inserido com sucesso no pedido", Toast.LENGTH_LONG).show();
                    // Clearing the code fires its watcher, whose lookup reassigns db and closes
                    // it.
                    edtCodigoProduto.setText("");
                    limparCampos();
                    edtCodigoProduto.requestFocus();
                } catch (Exception e) {
                    // A write failure is shown in the description field, and the entered values
                    // stay for another attempt.
                    edtDescricaoProduto.setText(e.toString());
                }
            }else{
                new AlertDialog.Builder(PedidoActivity.this)
                        .setTitle("Produto do Pedido")
                        .setMessage("Valor do produto esta errado! Tem que ser maior que zero")
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditText edtPesquisar;
                                edtPesquisar = (EditText)findViewById(R.id.edtPedidoCodigoProduto);
                                edtPesquisar.requestFocus();
                            }
                        })
                        .show();
                return;
            }
        } else {
    	new AlertDialog.Builder(PedidoActivity.this)
        .setTitle("Produto do Pedido")
        .setMessage("% de desconto ultrapassa o maximo permitido")
        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText edtPesquisar;
				edtPesquisar = (EditText)findViewById(R.id.edtPedidoPercentualDescontoPermitdo);
				edtPesquisar.setText("0");
	    		edtPesquisar.requestFocus();	
			}
		})
		.show();
	  return;
       }
		}else{
            new AlertDialog.Builder(PedidoActivity.this)
                    .setTitle("Produto do Pedido")
                    .setMessage("Digite um produto válido para gravar o pedido")
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EditText edtPesquisar;
                            edtPesquisar = (EditText)findViewById(R.id.edtPedidoCodigoProduto);
                            edtPesquisar.requestFocus();
                        }
                    })
                    .show();
        }

      db.close(); 
	    
	}

    /**
     * Marks the shared order with status E, asks PedidoDao for the order total and saves the order
     * together with a line built from the current fields, then shows that total. It uses db as it
     * stands, so callers open it first; a failed save is only logged while the total is still
     * shown.
     */
    private void gravarTotalPedido(){
        Integer codigoProd = 0;
        Double percentualDesconto = 0.0;
        Double quantidade = 0.0;
        Double valorTotal = 0.0;
        PedidoDao pedidoDao = new PedidoDao(db,PedidoActivity.this);
        PedidoDto pedido = new PedidoDto();
        ProdutoPedidoDto produtoPedido = new ProdutoPedidoDto();
        ProdutoDto produtoDto = new ProdutoDto();
        pedido = DatabaseHelper.pedido;
        // The status change is made on DatabaseHelper.pedido itself, since pedido now refers to
        // that object.
        pedido.setSituacaoPedido("E");

        codigoProd = Funcoes.obterValorCampoInteger(edtCodigoProduto.getText().toString());
        percentualDesconto = Funcoes.obterValorCampoDouble(edtPercentualDesconto.getText().toString());
        quantidade = Funcoes.obterValorCampoDouble(edtQuantidade.getText().toString());
        valorTotal = Funcoes.obterValorCampoDoubleVirgula(edtValorTotalProduto.getText().toString());

        produtoDto.setCodigoProduto(codigoProd);
        produtoPedido.setProduto(produtoDto);
        produtoPedido.setPercentualDesconto(percentualDesconto);
        produtoPedido.setQuantidade(quantidade);
        produtoPedido.setValorTotal(valorTotal);


        Double valorTotalPedido = pedidoDao.obterValorTotalPedido(pedido.getNumeroPedido());
        pedido.setValorTotalPedido(valorTotalPedido);
        try {
            pedidoDao.gravarPedido(pedido, produtoPedido);
        }catch (Exception e){
            e.printStackTrace();
        }
        edtValorTotalPedido.setText(String.format("%.2f",valorTotalPedido));
    }

    /**
     * Shows the order total from PedidoDao with two decimals; the caller must pass a DAO over an
     * open database and a non-null order.
     */
    private void mostrarValorTotalPedido(PedidoDao pedidoDao,PedidoDto pedido){
        Double valorTotalPedido = 0.0;

        valorTotalPedido = pedidoDao.obterValorTotalPedido(pedido.getNumeroPedido());
        edtValorTotalPedido.setText(String.format("%.2f",valorTotalPedido));
    }

	/**
	 * Opens the product search with client, price table, payment condition and current product,
	 * then finishes; "codigoProduto" is the key mostrarDados reads when this screen is started
	 * again with it.
	 */
	public void executarBtnPesquisarProduto(View v) {
		Intent intent = new Intent(PedidoActivity.this,PesquisarProdutoActivity.class);

        Bundle params = new Bundle();
        params.putString("codigoCliente", codigoCliente);
        params.putString("nomeCliente", nomeCliente);
        params.putString("codigoProduto", codigoProduto);
        params.putString("codigoTabelaPreco", codigoTabelaPreco);
        params.putString("codigoCondicaoPagamento", codigoCondicaoPagamento );
        params.putString("activity","pedidoActivity");
        params.putString("descricao",descricao);
	    intent.putExtras(params);
        startActivity(intent);
	    finish();
	}

    /**
     * No extras are passed; the order remains available only in DatabaseHelper.pedido.
     */
    public void executarEncerrarPedido(){
        Intent intent = new Intent(PedidoActivity.this,FinalizarPedidoActivity.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * Shows the product's wholesale tiers, or hides the list when there are none; INVISIBLE keeps
     * its space in the layout. It uses db as it stands, so it must be open, as it is inside
     * obterDadosProduto.
     */
    public void listarPrecoAtacado(String codigoProduto){
    	PrecoAtacadoDao precoAtacadoDao = new PrecoAtacadoDao(db, PedidoActivity.this);
    	ArrayList<PrecoAtacadoDto> precosAtacado = new ArrayList<PrecoAtacadoDto>();
    	precosAtacado = precoAtacadoDao.obterListaPrecoAtacado(codigoProduto);
    	if (precosAtacado.size() > 0) {
    		PrecoAtacadoAdapter precoAtacadoAdapter = new PrecoAtacadoAdapter(getApplicationContext(), precosAtacado);
    		lstViewPrecoAtacado.setVisibility(View.VISIBLE);
    	    lstViewPrecoAtacado.setAdapter(precoAtacadoAdapter);
    	} else {
    		lstViewPrecoAtacado.setVisibility(View.INVISIBLE);
    	}
    }


    /**
     * Opens the list of this order's lines, passing the origin and the order number, and finishes.
     */
    public void executarVerProdutoPedido(){
        Bundle params = new Bundle();
        params.putString("activity","PedidoActivity");
        params.putString("numeroPedido",DatabaseHelper.pedido.getNumeroPedido());
        Intent intent = new Intent(PedidoActivity.this,ListarProdutoPedidoActivity.class);
        intent.putExtras(params);
        startActivity(intent);
        finish();
    }

    /**
     * Deletes the order line for the product in the code field, and does nothing when the last
     * lookup failed; an unparseable code becomes 0. The order total is recomputed before the
     * fields are cleared, because gravarTotalPedido reads them.
     */
    public void executarRemoverProduto(){
        Integer codigoProduto = 0;
        if (isProdutoValido) {
                db = DatabaseHelper.obterBancoDados(PedidoActivity.this);
                ProdutoPedidoDto produtoPedido = new ProdutoPedidoDto();
                ProdutoPedidoDao produtoPedidoDao = new ProdutoPedidoDao(db, PedidoActivity.this);
                try {
                    codigoProduto = Integer.parseInt(edtCodigoProduto.getText().toString());
                } catch (Exception e) {
                    codigoProduto = 0;
                }
                produtoPedido = produtoPedidoDao.obterProdutoPedidoByNumero(DatabaseHelper.pedido.getNumeroPedido(), codigoProduto);
                produtoPedidoDao.apagarProdutoPedido(produtoPedido);
                gravarTotalPedido();
                edtCodigoProduto.setText("");
                limparCampos();
                edtCodigoProduto.requestFocus();
                db.close();
            }
    }

    /**
     * Returns the answer of ModalDialog's confirmation dialog for deleting the order.
     */
    public Boolean opcaoCancelarPedido(){
        ModalDialog modalDialog = new ModalDialog();
        return modalDialog.showConfirmDialog(PedidoActivity.this,"Ao cancelar o pedido ele sera apagado! Confirma? ");
    }

   /**
    * Button handler that shares executarRemoverProduto with the menu item.
    */
   public void executarBtnApagarProduto(View view){
       executarRemoverProduto();
   }

    //----------------------------------------
    // Evento de Entrada Do Produto
    //---------------------------------------

    private View.OnFocusChangeListener saidaProduto = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Leaving the code field runs the lookup with the not-found dialog enabled.
            if (!hasFocus) {


                isProdutoValido = obterDadosProduto(true);


            }

        }
    };

    //----------------------------------------
    // Evento de Entrada Da Quantidade
    //---------------------------------------

    private View.OnFocusChangeListener saidaQuantidade = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Entering the quantity without a valid product sends focus back to the code field;
            // the wholesale price is still looked up and shown when positive.
            if (hasFocus) {
                if (!isProdutoValido){
                    edtCodigoProduto.setFocusable(true);
                    edtCodigoProduto.requestFocus();
                    Double valor = obterValor_Atacado();
                    if (valor > 0){
                        edtValorUnitario.setText(valor.toString());
                    }

                }
            } else {
                // Leaving the quantity checks the multiple and warns without undoing the value,
                // then shows any wholesale price as plain Double text in the unit field.
                if (isProdutoValido){
                    if(!isCorretoMultiploVenda()){
                        new AlertDialog.Builder(PedidoActivity.this)
                                .setTitle("Produto do Pedido")
                                .setMessage("Multiplo de venda errado! Tem que ser multiplo de " + multiploVenda.toString())
                                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        edtQuantidade = (EditText)findViewById(R.id.edtPedidoQuantidade);
                                        edtQuantidade.requestFocus();
                                    }
                                })
                                .show();
                    }
                    Double valor = obterValor_Atacado();
                    if (valor > 0){
                        edtValorUnitario.setText(valor.toString());
                    }



                }

            }

        }
    };

    private View.OnFocusChangeListener saidaPercentualDesconto = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {


            // Entering the discount field prefills a positive computed discount left in
            // DatabaseHelper, then refreshes the ceiling for the current quantity.
            if (hasFocus) {
                produtoGravadoEnter = false;
                if (DatabaseHelper.percentualDescontoCalculado > 0){
                    String s = DatabaseHelper.percentualDescontoCalculado.toString();
                    edtPercentualDesconto.setText(DatabaseHelper.percentualDescontoCalculado.toString());
                }
                atualizarPercentualMaximoDesconto();

            } else {

                if (produtoGravadoEnter) {
                    EditText edtPesquisar = (EditText)findViewById(R.id.edtPedidoCodigoProduto);
                    edtPesquisar.requestFocus();
                }
            }

        }
    };
}
