/*
 * Binds product records to list rows that show code, description, brand, stock and a price
 * computed per row. The price starts from the unit price, or zero when that is null. It is then
 * raised and lowered by the table-wide percentages held as static fields on DatabaseHelper. It is
 * replaced by the promotional price while the promotion end date lies after today. That result is
 * stored in isPromocao and read in the same getView call, where it paints the row green instead of
 * the usual light gray or white stripe.
 */
package br.com.bravaro.duosigandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dto.ProdutoDto;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

public class ProdutoAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<ProdutoDto> produtos;
	/**
	 * The holder, data and isPromocao are overwritten on every getView call and read only within
	 * it.
	 */
	private ProdutoAdapter.ViewHolder holder;
    private String data;
    private Boolean isPromocao = false;

	static class ViewHolder
	{
	    private TextView txtCodigoProdutoLista;
	    private TextView txtNomeProdutoLista;
	    private TextView txtMarcaProdutolLista;
	    private TextView txtEstoqueProdutolLista;
	    private TextView txtPrecoProdutoLista;
	}

	//Construtor
	public ProdutoAdapter(Context context, List<ProdutoDto> produtos)
	{
		mInflater = LayoutInflater.from(context);
		this.produtos = produtos;
	}

	@Override
	public int getCount()
	{
		return produtos.size();
	}

	@Override
	public Object getItem(int index)
	{
		return produtos.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent)
	{
		Double valor=0.00;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.modelo_lista_produto, null);
			holder = new ViewHolder();
			holder.txtCodigoProdutoLista = (TextView) convertView.findViewById(R.id.txtCodigoProdutoLista);
			holder.txtNomeProdutoLista = (TextView) convertView.findViewById(R.id.txtNomeProdutoLista);
			holder.txtMarcaProdutolLista = (TextView) convertView.findViewById(R.id.txtMarcaProdutolLista);
			holder.txtEstoqueProdutolLista = (TextView) convertView.findViewById(R.id.txtEstoqueProdutolLista);
			holder.txtPrecoProdutoLista = (TextView) convertView.findViewById(R.id.txtPrecoProdutoLista);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ProdutoAdapter.ViewHolder)convertView.getTag();
		}
		
		ProdutoDto produto = produtos.get(posicao);

		// Three decimals with digit grouping; 1234.5 becomes 1,234.500, with the separator
		// characters taken from the default locale.
		NumberFormat formatoMonetario = new DecimalFormat("###,###,##0.000");

		Double valorProduto = produto.getPrecoUnitario();
		if (valorProduto == null){
			valorProduto = 0.000;
		}
		
		// The increase comes first and then the discount, each taken on the running value: 100
		// with a 10% increase and a 10% discount gives 110, then 99, not 100. Zero or negative
		// percentages leave the price as it is.
		if(DatabaseHelper.percentualAcrescimoTabela>0){
			valorProduto = valorProduto+(valorProduto*DatabaseHelper.percentualAcrescimoTabela)/100;
		}
		if(DatabaseHelper.percentualDescontoTabela>0){
			valorProduto = valorProduto-(valorProduto*DatabaseHelper.percentualDescontoTabela)/100;
		}
		// *********** VERIFICA SE O PRODUTO ESTA EM PROMOCAO *****************
		this.data = produto.getDataTerminoPromocao();
		// A missing end date becomes a number below any current yyyyMMdd value, so the comparison
		// further down keeps the promotion off.
		if (this.data == null){
			this.data = "19000101";
		}
		// *** Obtem a data/hora referente ao momento atual
        Calendar c = Calendar.getInstance();
		// *** Define a data/hora
        c.setTime(new java.sql.Date(System.currentTimeMillis()));
        //agora iremos abstrair o dia, o mes e o ano em inteiros
        int diaAtual = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, hence the +1.
        int mesAtual = c.get(Calendar.MONTH)+1;
        int anoAtual = c.get(Calendar.YEAR);

        String dia =  String.format("%02d",diaAtual);
        String mes =  String.format("%02d", mesAtual);
        String ano = String.format("%04d", anoAtual);
        // Zero padding gives a fixed-width yyyyMMdd string, so comparing the strings as integers
        // gives calendar order: day 5 of month 3 ends in 0305.
        String dataPromocaoString = ano+mes+dia;
        Integer dataPromocaoAtual = Integer.valueOf(dataPromocaoString);

        // The promotion applies only with a positive promotional price and an end date strictly
        // after today, so it is already off on its last day. The promotional price replaces the
        // table-adjusted price without the percentages. this.data must hold only digits, or
        // Integer.valueOf throws NumberFormatException.
        if ((produto.getPrecoPromocao() > 0) && (Integer.valueOf(this.data)>Integer.valueOf(dataPromocaoString))){
        	valorProduto = produto.getPrecoPromocao();
        	if (valorProduto==null){
        		valorProduto = 0.000;
        	}
        	isPromocao = true;
        }
        else{
        	isPromocao = false;
        }
		
		// *** Formato o preco retirado do objeto produto segundo o padrao definido pelo formato numerico monetario
		String valorS = formatoMonetario.format(valorProduto);

		// getCodigoProduto and getEstoque must not return null, since toString is called on them.
		holder.txtCodigoProdutoLista.setText(produto.getCodigoProduto().toString());
	    holder.txtNomeProdutoLista.setText(produto.getDescricaoProduto());
		holder.txtMarcaProdutolLista.setText(produto.getMarca());
	    holder.txtEstoqueProdutolLista.setText(produto.getEstoque().toString());
	    holder.txtPrecoProdutoLista.setText(valorS);
	    

    	// Green for a promotion overrides both stripe colors.
    	if (posicao % 2 == 0){
    		if (isPromocao){
    			convertView.setBackgroundColor(Color.GREEN);
    		}
    		else{	    		
    			convertView.setBackgroundColor(Color.LTGRAY);
    		}
    	}
    	else{
    		if (isPromocao){
    			convertView.setBackgroundColor(Color.GREEN);
    		}
    		else{
    			convertView.setBackgroundColor(Color.WHITE);    		
    		}
    	}
		return convertView;
	}
}
