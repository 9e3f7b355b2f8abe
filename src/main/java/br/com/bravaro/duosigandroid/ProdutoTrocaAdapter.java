/*
 * Binds exchange line items to list rows that show the product, quantity and total value. Both
 * numbers are formatted through the shared pattern in DatabaseHelper.modeloFormatacao. The
 * constructor's list is read on each call. Rows alternate light gray and white by position.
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
import br.com.bravaro.duosigandroid.dto.ProdutoTrocaDto;

import java.util.List;

public class ProdutoTrocaAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<ProdutoTrocaDto> produtosTroca;
	/**
	 * Rewritten on every getView call and used only within it.
	 */
	private ProdutoTrocaAdapter.ViewHolder holder;

	static class ViewHolder
	{
	    private TextView txtListarProdutoTrocaProduto;
	    private TextView txtListarProdutoTrocaQuantidade;
	    private TextView txtListarProdutoTrocaValorTotal;
	}

	//Construtor
	public ProdutoTrocaAdapter(Context context, List<ProdutoTrocaDto> produtosTroca)
	{
		mInflater = LayoutInflater.from(context);
		this.produtosTroca = produtosTroca;
	}

	@Override
	public int getCount()
	{
		return produtosTroca.size();
	}

	@Override
	public Object getItem(int index)
	{
		return produtosTroca.get(index);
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
			// Only a new row is inflated and searched; recycled rows reuse the holder kept in
			// their tag.
			convertView = mInflater.inflate(R.layout.modelo_lista_produto_troca, null);
			holder = new ViewHolder();
			holder.txtListarProdutoTrocaQuantidade = (TextView) convertView.findViewById(R.id.txtListarProdutoTrocaQuantidade);
			holder.txtListarProdutoTrocaValorTotal = (TextView) convertView.findViewById(R.id.txtListarProdutoTrocaValorTotal);
			holder.txtListarProdutoTrocaProduto = (TextView) convertView.findViewById(R.id.txtListarProdutoTrocaProduto);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ProdutoTrocaAdapter.ViewHolder)convertView.getTag();
		}
		
		ProdutoTrocaDto produtoTroca = produtosTroca.get(posicao);

		// getProduto must not return null, because toString is called on it.
		holder.txtListarProdutoTrocaProduto.setText(produtoTroca.getProduto().toString());
		// valor holds each number in turn; String.format with modeloFormatacao turns a null into
		// the text null.
		valor = produtoTroca.getQuantidade();
		holder.txtListarProdutoTrocaQuantidade.setText(String.format(DatabaseHelper.modeloFormatacao, valor));
		valor = produtoTroca.getValorTotal();
		holder.txtListarProdutoTrocaValorTotal.setText(String.format(DatabaseHelper.modeloFormatacao, valor));

    	// Colors are reset on every bind so recycled rows match their new position.
    	if (posicao % 2 == 0){
    		convertView.setBackgroundColor(Color.LTGRAY);
    	}
    	else{
    		convertView.setBackgroundColor(Color.WHITE);    		
    	}
		return convertView;
	}
}
