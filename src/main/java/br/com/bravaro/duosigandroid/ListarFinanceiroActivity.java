/*
 * Shows a client's financial records with the total outstanding balance. onCreate first reads the
 * client code and origin screen from the extras, then loads the list and the total through
 * FinanceiroDao. Back, or the on-screen return button, goes to the financial search screen when it
 * was the origin and to a new home screen otherwise, passing the client code back.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.FinanceiroDao;
import br.com.bravaro.duosigandroid.dto.FinanceiroDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class ListarFinanceiroActivity extends Activity {

	private SQLiteDatabase db = null;// obtem os dados do banco de dados do
										// próprio aparelho android.

	private ListView lstViewFinanceiro;
	private TextView txtValorTotalSaldoDevedor;

	/**
	 * Defaults to "" and is reset to "" when the extra is missing, so voltarTela can call equals
	 * on it without a null check.
	 */
	private String activityOrigem = "";
	/**
	 * Stays null when the activity is started without extras, and is then passed as null to the
	 * DAO and back in voltarTela.
	 */
	private String codigoCliente;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_financeiro);

		// Must run before listarFinanceiro, since it fills codigoCliente and activityOrigem from
		// the intent.
		mostrarDados();

		listarFinanceiro(codigoCliente);

	}

	@Override
	public void onBackPressed() {
		voltarTela();
	}

	private void voltarTela() {
		Intent intent;

		if (activityOrigem.equals("PesquisarFinanceiroClienteActivity")) {
			intent = new Intent(this, PesquisarFinanceiroClienteActivity.class);
		} else {
			intent = new Intent(this, InicioActivity.class);
		}

		Bundle params = new Bundle();
		params.putString("codigoCliente", codigoCliente);

		intent.putExtras(params);
		startActivity(intent);
		finish();

	}

	private void mostrarDados() {
		Intent i = getIntent();

		Bundle params = i.getExtras();
		if (params != null) {
			codigoCliente = params.getString("codigoCliente");
			activityOrigem = params.getString("activity");
			if (activityOrigem == null) {
				activityOrigem = "";
			}
		}
	}

	public void voltarTelaDadosCliente(View view) {
		voltarTela();
	}

	/*
	 * Lista os registros financeiros do cliente em um ListView.
	 */
	public void listarFinanceiro(String codigoCliente) {

		Double valorTotalSaldoDevedor = 0.0;
		// Opened by name in private mode rather than through DatabaseHelper.obterBancoDados, and
		// closed at the end of this method.
		db = openOrCreateDatabase(DatabaseHelper.BANCO_DADOS,
				MODE_PRIVATE, null);

		FinanceiroDao financeiroDao = new FinanceiroDao(db,
				ListarFinanceiroActivity.this);

		ArrayList<FinanceiroDto> financeiros = new ArrayList<FinanceiroDto>();
		financeiros = financeiroDao.obterListaFinanceiro(codigoCliente);

		final FinanceiroAdapter financeiroAdapter = new FinanceiroAdapter(
				getApplicationContext(), financeiros);

		lstViewFinanceiro = (ListView) findViewById(R.id.lstViewFinanceiro);
		lstViewFinanceiro.setAdapter(financeiroAdapter);

		// Read after obterListaFinanceiro has run on the same DAO; the total is rewritten with a
		// comma decimal separator, e.g. 1234.5 becomes "1234,5", before
		// Funcoes.obterValorCampoDouble parses it.
		String s = financeiroDao.getValorTotalFinanceiro().toString().replace(".", ",");

		Double valorSaldoDevedor = Funcoes.obterValorCampoDouble(s);

		txtValorTotalSaldoDevedor = (TextView) findViewById(R.id.txtValorTotalSaldoDevedor);
		// Formatted with the shared DatabaseHelper.modeloFormatacao pattern so the balance matches
		// amounts shown elsewhere.
		txtValorTotalSaldoDevedor.setText("Valor do Saldo Devedor: " + String.format(DatabaseHelper.modeloFormatacao, valorSaldoDevedor));

		db.close();
	}

}
