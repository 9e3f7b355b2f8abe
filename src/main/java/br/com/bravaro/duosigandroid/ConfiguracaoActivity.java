/*
 * Shows and edits the single vendedor configuration row that the app uses for its server
 * connection and outgoing e-mail. onCreate inflates the layout, then obterConfiguracao binds every
 * widget, attaches the SMTP focus listener and copies the first vendedor row into the fields.
 * Saving copies the widgets into the DTO from VendedorDao, stores it, and then writes a numeradora
 * record for each of seven table names. Creating the database builds the tables, fills in default
 * connection values and then runs the same save. Deleting the database removes its file and
 * disables the save button until the tables are created again.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.NumeradoraDao;
import br.com.bravaro.duosigandroid.dao.VendedorDao;
import br.com.bravaro.duosigandroid.dto.NumeradoraDto;
import br.com.bravaro.duosigandroid.dto.VendedorDto;

public class ConfiguracaoActivity extends Activity {

    /**
     * Each action reopens this handle through DatabaseHelper and closes it before returning, so it
     * is not kept open between user actions.
     */
    private SQLiteDatabase db;
    private EditText edtCodigoVendedor;
    private EditText edtCodigoVendedores;
    private EditText edtUrlConexao;
    private EditText edtUsuario;
    private EditText edtSenha;
    private EditText edtDestinatarioEmail;
    private EditText edtDataUltimaAtualizacao;
    private EditText edtQuantidadeDiasValidade;
    private EditText edtEmailEnvio;
    private EditText edtSenhaEmail;
    private EditText edtSmtp;
    private EditText edtPorta;
    private EditText edtUsuarioEmail;
    private CheckBox chkBxTls;
    private CheckBox chkBxSsl;
    private Button btnGravar;
    private EditText edtBancoDados;
    private EditText edtIpLocal;
    private EditText edtIpRemoto;

    /// Ao entrar no EditText Smtp verifica se o Email é Gmail
        private View.OnFocusChangeListener smtp = new View.OnFocusChangeListener() {
        // Runs when the SMTP field gains focus and the sending address contains "gmail.com". It
        // fills the host, port and e-mail user only where they are blank, so typed values survive,
        // but it always checks both SSL and TLS. For example, an address ending in gmail.com with
        // the other fields empty gives smtp.gmail.com, port 465, and the address itself as the
        // user.
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                if(edtEmailEnvio.getText().toString().contains("gmail.com")){

                    if (edtSmtp.getText().toString().equals("")) {
                        edtSmtp.setText("smtp.gmail.com");
                    }

                    if (edtPorta.getText().toString().equals("")) {
                        edtPorta.setText("465");
                    }

                    if (edtUsuarioEmail.getText().toString().equals("")) {
                        edtUsuarioEmail.setText(edtEmailEnvio.getText().toString());
                    }
                    chkBxSsl.setChecked(true);
                    chkBxTls.setChecked(true);
                }
            }
        }
    };



    /**
     * The layout must be set before obterConfiguracao runs, because every findViewById call there
     * depends on it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracao);
        obterConfiguracao();
    }

    /**
     * Starts the home screen as a new activity and finishes this one, so going back never returns
     * to a stale configuration screen.
     */
    public void onBackPressed() {
        Intent intent = new Intent(ConfiguracaoActivity.this, InicioActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * The dialog has a single button, and apagarBanco runs only when it is tapped. Dismissing the
     * dialog in any other way leaves the database untouched.
     */
    public void executarBtnApagarBanco (View v){
        new AlertDialog.Builder(ConfiguracaoActivity.this)
        .setTitle("Configuração")
        .setMessage("Confirma a exclusão do Banco de Dados ")
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        apagarBanco();
                    }
                }).show();
    }

    /**
     * The database file is deleted by name. Saving is disabled because no tables remain, and only
     * executarCriarBancoDados or a successful read in obterConfiguracao enables it again.
     */
    protected void apagarBanco (){
        this.deleteDatabase("DuoSigAndroid.db");
        btnGravar.setFocusable(false);
        btnGravar.setEnabled(false);
    }

    /**
     * Starts from the record returned by obterVendedorConfiguracao, so any stored column without a
     * widget on this screen keeps its value. Every field shown on the screen is then overwritten
     * with the widget's text.
     */
    public void executarGravarConfiguracao(View v){
        db = DatabaseHelper.obterBancoDados(this.getApplicationContext());
        VendedorDao vendedorDao = new VendedorDao(db, this);
        VendedorDto vendedorDto = new VendedorDto();

        edtCodigoVendedor.getText().toString();
        String vendedores = edtCodigoVendedores.getText().toString();

        vendedorDto = vendedorDao.obterVendedorConfiguracao();
        vendedorDto.setCodigoVendedor(edtCodigoVendedor.getText().toString());
        vendedorDto.setCodigoVendedores(vendedores);
        vendedorDto.setUrlConexao(edtUrlConexao.getText().toString());
        vendedorDto.setBancoDados(edtBancoDados.getText().toString());
        vendedorDto.setUsuario(edtUsuario.getText().toString());
        vendedorDto.setSenha(edtSenha.getText().toString());
        vendedorDto.setIpLocal(edtIpLocal.getText().toString());
        vendedorDto.setIpRemoto(edtIpRemoto.getText().toString());
        vendedorDto.setEmailMobile(edtEmailEnvio.getText().toString());
        vendedorDto.setSenhaEmail(edtSenhaEmail.getText().toString());
        vendedorDto.setUsuarioEmail(edtUsuarioEmail.getText().toString());
        vendedorDto.setSmtp(edtSmtp.getText().toString());
        vendedorDto.setPorta(edtPorta.getText().toString());
        // The checkboxes are stored as "S" or "N", the same codes that obterConfiguracao compares
        // against when it restores them.
        if (chkBxSsl.isChecked()) {
            vendedorDto.setSsl("S");
        } else {
            vendedorDto.setSsl("N");
        }
        if (chkBxTls.isChecked()) {
            vendedorDto.setTls("S");
        } else {
            vendedorDto.setTls("N");
        }
        vendedorDto.setDestinatarioEmail(edtDestinatarioEmail.getText().toString());

        // A failure while storing only shows the exception text in a toast. The numeradora step
        // below still runs.
        try {
            vendedorDao.gravarVendedor(vendedorDto);
            Toast.makeText(ConfiguracaoActivity.this, "Configuração cadastrada com sucesso", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(ConfiguracaoActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }

        // criar um registro na numeradora para o vendedor.
        NumeradoraDao numeradoraDao = new NumeradoraDao(db, this);
        NumeradoraDto numeradoraDto = new NumeradoraDto();

        // Each numeradora is read by table name and then given that name, which also covers the
        // case where nothing was found. A counter of 1 or more is kept and anything below 1
        // becomes 0, so a stored 5 stays 5 and a stored -3 is written as 0.
        numeradoraDto = numeradoraDao.obterNumeradoraByNomeTabela("cliente");
        numeradoraDto.setNomeTabela("cliente");

        if (numeradoraDto.getNumeroLocal() < 1)
            numeradoraDto.setNumeroLocal(0);

        numeradoraDao.gravarNumeradora(numeradoraDto);

        numeradoraDto = numeradoraDao.obterNumeradoraByNomeTabela("imagem");
        numeradoraDto.setNomeTabela("imagem");
        // Unlike the other tables, the imagem counter is set to 0 on every save, whatever value
        // was stored.
        numeradoraDto.setNumeroLocal(0);
        numeradoraDao.gravarNumeradora(numeradoraDto);

        numeradoraDto = numeradoraDao.obterNumeradoraByNomeTabela("produto");
        numeradoraDto.setNomeTabela("produto");
        if(numeradoraDto.getNumeroLocal()<1)
            numeradoraDto.setNumeroLocal(0);
        numeradoraDao.gravarNumeradora(numeradoraDto);

        numeradoraDto = numeradoraDao.obterNumeradoraByNomeTabela("tabelaPreco");
        numeradoraDto.setNomeTabela("tabelaPreco");
        if(numeradoraDto.getNumeroLocal()<1)
            numeradoraDto.setNumeroLocal(0);
        numeradoraDao.gravarNumeradora(numeradoraDto);

        numeradoraDto = numeradoraDao.obterNumeradoraByNomeTabela("precoAtacado");
        numeradoraDto.setNomeTabela("precoAtacado");
        if(numeradoraDto.getNumeroLocal()<1)
            numeradoraDto.setNumeroLocal(0);
        numeradoraDao.gravarNumeradora(numeradoraDto);

        numeradoraDto = numeradoraDao.obterNumeradoraByNomeTabela("condicaoPagamento");
        numeradoraDto.setNomeTabela("condicaoPagamento");
        if(numeradoraDto.getNumeroLocal()<1)
            numeradoraDto.setNumeroLocal(0);
        numeradoraDao.gravarNumeradora(numeradoraDto);

        numeradoraDto = numeradoraDao.obterNumeradoraByNomeTabela("financeiro");
        numeradoraDto.setNomeTabela("financeiro");
        if(numeradoraDto.getNumeroLocal()<1)
            numeradoraDto.setNumeroLocal(0);
        numeradoraDao.gravarNumeradora(numeradoraDto);
        // Closes the handle opened at the start of this method, after every DAO call that uses it.
        db.close();
    }

    /**
     * Creates the tables, enables saving, and fills the URL and both IP fields with defaults
     * before saving. That way a vendedor record and all the counters exist right after creation.
     * If table creation throws, saving stays disabled and an error toast is shown instead.
     */
    public void executarCriarBancoDados(View v){
        db = DatabaseHelper.obterBancoDados(this.getApplicationContext());
        try {
            DatabaseHelper.CriarTabelas(db);
            btnGravar.setEnabled(true);
            btnGravar.setFocusable(true);
            edtUrlConexao.setText("cgi-bin/WebServerAndroid.exe");
            edtIpLocal.setText("203.0.113.10:8091");
            edtIpRemoto.setText("servidor-remoto.example:8091");
            Toast.makeText(this, "Banco cadastrado com sucesso", Toast.LENGTH_LONG).show();
            // The save reopens the handle through DatabaseHelper and closes it itself, so it works
            // with the values just written into the widgets.
            executarGravarConfiguracao(v);
        } catch(Exception ex) {
            btnGravar.setEnabled(false);
            btnGravar.setFocusable(false);
            ex.printStackTrace();
            Toast.makeText(this, "Erro ao Cadastrar Banco", Toast.LENGTH_LONG).show();
        }
        db.close();
    }

    /**
     * Does the same as the back button: it starts the home screen and finishes this activity.
     */
    public void executarVoltarTelaPrincipalFromConfiguracao(View v){
        Intent intent = new Intent(ConfiguracaoActivity.this, InicioActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Binds the widgets first, because both the listener and the reads below depend on them. The
     * enable state of the save button is settled here: it is enabled when a row is read and
     * disabled when the query fails.
     */
    public void obterConfiguracao() {
        edtCodigoVendedor = (EditText) findViewById(R.id.edtCodigoVendedor);
        edtCodigoVendedores = (EditText) findViewById(R.id.edtCodigoVendedores);
        edtUrlConexao = (EditText) findViewById(R.id.edtURLConexao);
        edtSenha = (EditText) findViewById(R.id.edtSenha);
        edtUsuario = (EditText) findViewById(R.id.edtUsuario);
        edtBancoDados = (EditText) findViewById(R.id.edtBancoDados);
        edtDestinatarioEmail = (EditText) findViewById(R.id.edtDestinatarioEmail);
        edtDataUltimaAtualizacao = (EditText) findViewById(R.id.edtDataUltimaAtualizacao);
        edtQuantidadeDiasValidade = (EditText) findViewById(R.id.edtQuantidadeDiasValidade);
        edtIpLocal = (EditText) findViewById(R.id.edtIpLocal);
        edtIpRemoto = (EditText) findViewById(R.id.edtIpRemoto);
        edtEmailEnvio = (EditText) findViewById(R.id.edtContaEmailEnvio);
        edtSenhaEmail = (EditText) findViewById(R.id.edtSenhaEmail);
        edtPorta = (EditText) findViewById(R.id.edtPorta);
        edtSmtp = (EditText) findViewById(R.id.edtSmtp);
        chkBxTls = (CheckBox) findViewById(R.id.chkBxTls);
        chkBxSsl = (CheckBox) findViewById(R.id.chkBxSsl);
        btnGravar = (Button) findViewById(R.id.btnGravarConfiguracao);
        edtUsuarioEmail = (EditText) findViewById(R.id.edtUsuarioEmail);

        // Once attached, the Gmail defaults apply whenever the user moves into the SMTP field.
        edtSmtp.setOnFocusChangeListener(smtp);
        // fim de eventos.

        db = DatabaseHelper.obterBancoDados(this.getApplicationContext());

        try {
            Cursor cursor = db.rawQuery("select _id, codigoVendedor, vendedores, urlConexao,"
                    + "  usuario, senha, destinatarioEmail, dataUltimaAtualizacao,"
                    + " quantidadeDiasValidade,iplocal,ipremoto,bancoDados,"
                    + " senhaEmail, smtp, tls, porta,emailMobile, ssl, usuarioEmail "
                    + " from vendedor ", null);
            // Only the first row is read. The column indexes follow the order of the select list,
            // and index 0 (_id) is never used.
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                edtCodigoVendedor.setText(cursor.getString(1));
                edtCodigoVendedores.setText(cursor.getString(2));
                edtUrlConexao.setText(cursor.getString(3));
                // A blank URL shows the same default path that database creation writes.
                if ( cursor.getString(3).equals(""))
                    edtUrlConexao.setText("cgi-bin/WebServerAndroid.exe");
                edtUsuario.setText(cursor.getString(4));
                edtSenha.setText(cursor.getString(5));
                edtDestinatarioEmail.setText(cursor.getString(6));
                edtDataUltimaAtualizacao.setText(cursor.getString(7));
                edtQuantidadeDiasValidade.setText(cursor.getString(8));
                String ipLocal = cursor.getString(9);
                // Blank IP values are replaced with the same defaults that executarCriarBancoDados
                // sets, so the fields are never shown empty.
                if(ipLocal.equals(""))
                    ipLocal = "203.0.113.10:8091";
                edtIpLocal.setText(ipLocal);
                String ipRemoto = cursor.getString(10);
                if(ipRemoto.equals(""))
                    ipRemoto = "servidor-remoto.example:8091";
                edtIpRemoto.setText(ipRemoto);
                edtBancoDados.setText(cursor.getString(11));
                edtSenhaEmail.setText(cursor.getString(12));
                edtSmtp.setText(cursor.getString(13));
                // Only the exact value "S" checks TLS. Any other stored value leaves it unchecked.
                if (cursor.getString(14).equals("S")) {
                    chkBxTls.setChecked(true);
                } else {
                    chkBxTls.setChecked(false);
                }
                edtPorta.setText(cursor.getString(15));
                edtEmailEnvio.setText(cursor.getString(16));


                // SSL follows the same "S" rule as TLS, using column 17.
                if (cursor.getString(17).equals("S")) {
                    chkBxSsl.setChecked(true);
                } else {
                    chkBxSsl.setChecked(false);
                }

                edtUsuarioEmail.setText(cursor.getString(18));
                // When the table exists but has no rows, this line is skipped and the button keeps
                // whatever state the layout gives it.
                btnGravar.setEnabled(true);
                btnGravar.setFocusable(true);
            }
            cursor.close();
        } catch (Exception ex) {
            btnGravar.setFocusable(false);
            btnGravar.setEnabled(false);
            edtUrlConexao.setText("cgi-bin/WebServerAndroid.exe");
            Toast.makeText(ConfiguracaoActivity.this, ex.toString(), Toast.LENGTH_LONG).show();
        }
        // Closes the handle whether the read succeeded or failed, since the catch does not return
        // early.
        db.close();
    } // obterConfiguracao
} // configuracaoactivity
