/*
 * Binds order line items to list rows that show the product, quantity, discount percentage and
 * total value. The three numbers are formatted with the shared pattern in
 * DatabaseHelper.modeloFormatacao, so every list that uses that pattern shows numbers the same
 * way. The list given to the constructor is read on each call. Rows alternate light gray and white
 * by position.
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
import br.com.bravaro.duosigandroid.dto.ProdutoPedidoDto;

import java.util.List;

public class ProdutoPedidoAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<ProdutoPedidoDto> produtosPedido;
	/**
	 * Scratch reference rewritten on every getView call.
	 */
	private ProdutoPedidoAdapter.ViewHolder holder;

	static class ViewHolder
	{
	    private TextView txtListarProdutoPedidoProduto;
	    private TextView txtListarProdutoPedidoQuantidade;
	    private TextView txtListarProdutoPedidoPercentualDesconto;
	    private TextView txtListarProdutoPedidoValorTotal;
	}

	//Construtor
	public ProdutoPedidoAdapter(Context context, List<ProdutoPedidoDto> produtosPedido)
	{
		mInflater = LayoutInflater.from(context);
		this.produtosPedido = produtosPedido;
	}

	@Override
	public int getCount()
	{
		return produtosPedido.size();
	}

	@Override
	public Object getItem(int index)
	{
		return produtosPedido.get(index);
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
			// Inflating and finding views happens only for new rows; the holder stored as the tag
			// serves recycled rows.
			convertView = mInflater.inflate(R.layout.modelo_lista_produto_pedido, null);
			holder = new ViewHolder();
			holder.txtListarProdutoPedidoQuantidade = (TextView) convertView.findViewById(R.id.txtListarProdutoPedidoQuantidade);
			holder.txtListarProdutoPedidoValorTotal = (TextView) convertView.findViewById(R.id.txtListarProdutoPedidoValorTotal);
			holder.txtListarProdutoPedidoPercentualDesconto = (TextView) convertView.findViewById(R.id.txtListarProdutoPedidoPercentualDesconto);
			holder.txtListarProdutoPedidoProduto = (TextView) convertView.findViewById(R.id.txtListarProdutoPedidoProduto);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ProdutoPedidoAdapter.ViewHolder)convertView.getTag();
		}
		
		ProdutoPedidoDto produtoPedido = produtosPedido.get(posicao);

		// getProduto must not return null, since toString is called on it.
		holder.txtListarProdutoPedidoProduto.setText(produtoPedido.getProduto().toString());
		// valor is reused for each numeric field in turn; modeloFormatacao must take one
		// floating-point argument, and a null value prints as the text null.
		valor = produtoPedido.getQuantidade();
		holder.txtListarProdutoPedidoQuantidade.setText(String.format(DatabaseHelper.modeloFormatacao, valor));
		valor = produtoPedido.getPercentualDesconto();
		holder.txtListarProdutoPedidoPercentualDesconto.setText(String.format(DatabaseHelper.modeloFormatacao, valor));
		valor = produtoPedido.getValorTotal();
		holder.txtListarProdutoPedidoValorTotal.setText(String.format(DatabaseHelper.modeloFormatacao, valor));

    	// Even positions get light gray and odd ones white, reset on each bind so recycled rows
    	// lose their old color.
    	if (posicao % 2 == 0){
    		convertView.setBackgroundColor(Color.LTGRAY);
    	}
    	else{
    		convertView.setBackgroundColor(Color.WHITE);    		
    	}
		return convertView;
	}
}
