/*
 * Shows order totals for a date range entered in six day, month and year fields. onCreate and the
 * refresh button both run obterDadosTela. It opens the database, fills any empty field with
 * today's date, and turns the fields into two yyyy-mm-dd bounds. It then asks
 * PedidoDao.obterValoresPedidos for six totals and writes them into six text views. Any exception
 * on that path shows zeros in all six views instead, and the database is closed after either
 * outcome.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.PedidoDao;

import java.sql.Date;
import java.util.Calendar;

public class MostrarTotalPedidosActivity extends Activity{

	private  SQLiteDatabase db;
	private String id = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mostrar_total_pedidos);
        mostrarDados();
    }

	@Override
	public void onBackPressed()
	{		
		voltarTela();		
	}
	
    /**
     * @category Mostrar totais dos pedidos
     */
	private void mostrarDados()
	{	
		obterDadosTela();
	}
	
    /**
     * @category Voltar a tela inicial
     */
	private void voltarTela()
	{
		Intent intent = new Intent(this, InicioActivity.class);
        startActivity(intent);
		this.finish();
	}	
	
	/**
	 * @param view
	 * @category Executar Botão atualizar
	 */
	public void ExecutarBotaoAtualizar(View view) 
	{
		// Recomputes with whatever the user typed, while fields left empty are filled with today's
		// date again.
		obterDadosTela();
	}
	
	/**
	 * @category Mostrar valores na tela, seleciona os pedidos da base
	 */
	public void obterDadosTela()
	{
		// The connection is opened on each call and closed at the end of this method, after both
		// the success path and the zero fallback.
		db = DatabaseHelper.obterBancoDados(getApplicationContext());
		Double valorTotalPedido;
		
		try
		{			
		    Calendar c = Calendar.getInstance();
		    c.setTime(new Date(System.currentTimeMillis()));
		    
		    Integer diaAtual = c.get(Calendar.DATE);
		    // Calendar.MONTH counts from zero, so March reads 2 and is shown as 3.
		    Integer mesAtual = c.get(Calendar.MONTH) + 1;
		    Integer anoAtual = c.get(Calendar.YEAR);
		    
			final TextView txtDiaIni = (TextView) findViewById(R.id.edtDataIni);
			// Only empty fields take today's date, so a range the user typed survives a refresh.
			if (txtDiaIni.length() == 0)
			{
				txtDiaIni.setText(Integer.toString(diaAtual));
			}
			
			final TextView txtMesIni = (TextView) findViewById(R.id.edtMesIni);
			if (txtMesIni.length() == 0)
			{
				txtMesIni.setText(Integer.toString(mesAtual));
			}

			final TextView txtAnoINi = (TextView) findViewById(R.id.edtAnoIni);
			if (txtAnoINi.length() == 0)
			{
				txtAnoINi.setText(Integer.toString(anoAtual));
			}
			
			final TextView txtDiaFin = (TextView) findViewById(R.id.edtDataFin);
			if (txtDiaFin.length() == 0)
			{
				txtDiaFin.setText(Integer.toString(diaAtual));
			}
			
			final TextView txtMesFin = (TextView) findViewById(R.id.edtMesFin);
			if (txtMesFin.length() == 0)
			{
				txtMesFin.setText(Integer.toString(mesAtual));
			}

			final TextView txtAnoFin = (TextView) findViewById(R.id.edtAnoFin);
			if (txtAnoFin.length() == 0)
			{
				txtAnoFin.setText(Integer.toString(anoAtual));
			}
			
			// digitos pads single digits, so month "3" and day "7" give yyyy-03-07; a field
			// holding any non-digit makes digitos throw and the catch block shows zeros.
			String dataInicial = digitos(txtAnoINi.getText()) + "-" + digitos(txtMesIni.getText()) + "-" + digitos(txtDiaIni.getText());
			String dataFinal   = digitos(txtAnoFin.getText()) + "-" + digitos(txtMesFin.getText()) + "-" + digitos(txtDiaFin.getText());
			
			// The bounds are quoted text, so the zero-padded shape keeps text order in step with
			// date order, and both ends are inclusive, so a one-day range matches that day.
			String where = " dataPedido >= '" + dataInicial + "' and dataPedido <= '" + dataFinal + "'";			
			
			PedidoDao pedidoDao = new PedidoDao(db, this);
			Double[] valores = pedidoDao.obterValoresPedidos(where);
			
			final TextView txtValor = (TextView) findViewById(R.id.txtTotalPedidoValorPedidoTransferido);
			// The array is read by position: indexes 2 and 3 fill the Transferido views, 0 and 1
			// the Transferir views, and 4 and 5 the overall totals, with even indexes formatted as
			// money and odd ones as counts.
			valorTotalPedido = valores[2];
			txtValor.setText("--> R$ " + String.format(DatabaseHelper.modeloFormatacao, valorTotalPedido));
			
			final TextView txtValor1 = (TextView) findViewById(R.id.txtTotalPedidoQuantidadePedidoTransferido);
			// Counts arrive as Double, so toString gives "12.0", and dropping ".0" shows "12".
			txtValor1.setText(" --> " + valores[3].toString().replace(".0", "") + " ");			
			
			final TextView txtValor2 = (TextView) findViewById(R.id.txlTotalPedidoValorPedidoTransferir);
			valorTotalPedido = valores[0];
			txtValor2.setText("-->  R$ " + String.format(DatabaseHelper.modeloFormatacao, valorTotalPedido));
			
			final TextView txtValor3 = (TextView) findViewById(R.id.txtTotalPedidoQuantidadePedidoTransferir);
			txtValor3.setText("--> " + valores[1].toString().replace(".0", "") + " ");			

			final TextView txtValor4 = (TextView) findViewById(R.id.txtTotalizadorValorPedido);
			valorTotalPedido = valores[4];
			txtValor4.setText("--> R$ " + String.format(DatabaseHelper.modeloFormatacao, valorTotalPedido));  
			
			final TextView txtValor5 = (TextView) findViewById(R.id.txtTotalPedidoQuantidade);
			txtValor5.setText("--> " + valores[5].toString().replace(".0", "") + " ");									     
		}
		catch (Exception e)
		{
			// Reached on any exception in the try block, including a non-digit date field or an
			// array shorter than six; every view is reset to zero so no figure from an earlier
			// query stays on screen.
			final TextView txtValor = (TextView) findViewById(R.id.txtTotalPedidoValorPedidoTransferido);
			valorTotalPedido = 0.00;
			txtValor.setText("--> R$ " + String.format(DatabaseHelper.modeloFormatacao, valorTotalPedido));
			
			final TextView txtValor1 = (TextView) findViewById(R.id.txtTotalPedidoQuantidadePedidoTransferido);
			txtValor1.setText(" --> 0 ");			
			
			final TextView txtValor2 = (TextView) findViewById(R.id.txlTotalPedidoValorPedidoTransferir);
			valorTotalPedido = 0.00;
			txtValor2.setText("-->  R$ " + String.format(DatabaseHelper.modeloFormatacao, valorTotalPedido));
			
			final TextView txtValor3 = (TextView) findViewById(R.id.txtTotalPedidoQuantidadePedidoTransferir);
			txtValor3.setText(" --> 0 ");			

			final TextView txtValor4 = (TextView) findViewById(R.id.txtTotalizadorValorPedido);
			valorTotalPedido = 0.00;
			txtValor4.setText("--> R$ " + String.format(DatabaseHelper.modeloFormatacao, valorTotalPedido));  
			
			final TextView txtValor5 = (TextView) findViewById(R.id.txtTotalPedidoQuantidade);
			txtValor5.setText(" --> 0 ");									     			
		}
		db.close();
	}

	/**
	 * Any character other than a digit, such as a slash or a minus sign, throws here and sends
	 * obterDadosTela into its zero fallback. A single digit gets a leading zero, as gravarPedido
	 * stores month and day.
	 */
	private static String digitos(CharSequence texto)
	{
		if (!TextUtils.isDigitsOnly(texto))
		{
			throw new IllegalArgumentException("Data inválida");
		}
		return texto.length() == 1 ? "0" + texto : texto.toString();
	}
}
