/*
 * Lets the user type a final price for a product and shows the resulting discount percentage
 * against the unit price. onCreate fills the unit-price and maximum-discount fields from static
 * fields of DatabaseHelper. A text watcher on the final-price field recomputes the percentage on
 * every edit. The confirm button writes either the typed price or the percentage back into
 * DatabaseHelper statics, then opens PedidoActivity and finishes.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

public class AlterarPrecoProdutoActivity extends Activity{

	private EditText edtValorUnitarioProduto;
	private EditText edtPercentualMaximoDesconto;
	private EditText edtValorProdutoCalculado;
	private EditText edtPercentualDescontoCalculado;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.activity_alterar_preco);

     try
     {
      	 edtValorUnitarioProduto   = (EditText)findViewById(R.id.edtAlterarPrecoValorUnitario);
    	 edtPercentualMaximoDesconto   = (EditText)findViewById(R.id.edtAlterarPrecoPercentualMaximoDesconto);
    	 edtValorProdutoCalculado   = (EditText)findViewById(R.id.edtAlterarPrecoValorFinal);
    	 edtPercentualDescontoCalculado   = (EditText)findViewById(R.id.edtAlterarPrecoPercentualDescontoCalculado);
     }
     catch(Exception ex)
     {
    	 ex.printStackTrace();
     }
     
     edtValorUnitarioProduto.setText(DatabaseHelper.valorProduto.toString());
     edtPercentualMaximoDesconto.setText(DatabaseHelper.percentualMaximoDesconto.toString());
          
     // Only edits to the final-price field trigger a recalculation, so changing the unit-price
     // field by hand leaves the shown percentage stale until the final price is edited again.
     edtValorProdutoCalculado.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			calcularPercentualDesconto();
		}
	});
}

	/**
	 * Empty fields, and partial numbers such as ".", count as zero. Example: unit 50 and final 40
	 * give (50 - 40) / 50 * 100, shown as 20.000.
	 */
	private void calcularPercentualDesconto() 
	{
	       Double percentualDesconto = 0.0;
	       Double valorUnitario = 0.0;
	       Double valorUnitarioCalculado = 0.0;
	       
	       String vlr = edtValorUnitarioProduto.getText().toString();
	       if(vlr.equals("")||vlr==null)
	    	   vlr = "0";
	       valorUnitario = Funcoes.obterValorCampoDouble(vlr);
	       vlr = edtValorProdutoCalculado.getText().toString();
	       if(vlr.equals("")||vlr==null)
	    	   vlr = "0";
	       valorUnitarioCalculado = Funcoes.obterValorCampoDouble(vlr);

		// A final price equal to or above the unit price never yields a negative discount; the
		// percentage field just shows 0. For example, unit 50 and final 60 show 0.
		if (valorUnitario > valorUnitarioCalculado ) 
		{
			percentualDesconto = ((valorUnitario - valorUnitarioCalculado) / valorUnitario) * 100;

			// A final price of 0 gives exactly 100 percent, which is shown as 0 instead.
			if (percentualDesconto == 100)
				percentualDesconto = 0.0;

			String s = percentualDesconto.toString();
			
			s = String.format("%.3f", percentualDesconto);
			
			edtPercentualDescontoCalculado.setText(s);
		} 
		else 
		{
			edtPercentualDescontoCalculado.setText("0");
		}

	}

	/**
	 * Starts a new PedidoActivity rather than popping the back stack, then finishes this screen.
	 */
	public void onBackPressed() {

		Intent it = new Intent(this, PedidoActivity.class);

		startActivity(it);
		finish();
	}

	public void executarBtnConfirmarValor(View view) 
	{
		String valor = edtValorProdutoCalculado.getText().toString();
		
		// With no final price typed, the unit-price text becomes the typed value.
		if(valor.equals("")||valor==null)
			valor = edtValorUnitarioProduto.getText().toString();
		
		DatabaseHelper.valorProdutoDigitado = Funcoes.obterValorCampoDouble(valor);
		DatabaseHelper.percentualDescontoCalculado = Funcoes.obterValorCampoDouble(edtPercentualDescontoCalculado.getText().toString());
		
		// Only one result carries over. With any discount, such as unit 50 and final 40 giving
		// 20.000, the typed value is zeroed and the percentage is kept. With no discount the
		// percentage is 0 and the typed price stays.
		if (DatabaseHelper.percentualDescontoCalculado > 0)
			DatabaseHelper.valorProdutoDigitado = 0.0;
			
		onBackPressed();
	}

}
