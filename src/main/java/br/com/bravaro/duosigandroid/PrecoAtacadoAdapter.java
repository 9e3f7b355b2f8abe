/*
 * Binds wholesale price tiers to list rows that show a starting quantity, an ending quantity and
 * the getValor_atacado value. That value goes into the view whose id names a discount percentage.
 * The constructor keeps the list it is given, and getCount, getItem and getView read it on every
 * call. Rows alternate light gray and white by position.
 */
package br.com.bravaro.duosigandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.dto.PrecoAtacadoDto;

import java.text.SimpleDateFormat;
import java.util.List;

public class PrecoAtacadoAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<PrecoAtacadoDto> precosAtacado;
	/**
	 * Scratch reference for the row being bound; each getView call overwrites it.
	 */
	private PrecoAtacadoAdapter.ViewHolder holder;

    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	static class ViewHolder
	{
	    private TextView txtQuantidadeInicial;
	    private TextView txtQuantidadeFinal;
	    private TextView txtPercentualDesconto;
	}

	//Construtor
	public PrecoAtacadoAdapter(Context context, List<PrecoAtacadoDto> precosAtacado)
	{
		mInflater = LayoutInflater.from(context);
		this.precosAtacado = precosAtacado;
	}

	@Override
	public int getCount()
	{
		return precosAtacado.size();
	}

	@Override
	public Object getItem(int index)
	{
		return precosAtacado.get(index);
	}

	@Override
	public long getItemId(int index)
	{
		return index;
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflation and the findViewById lookups happen only for a new row; the holder stored
			// as the tag lets a recycled row skip them.
			convertView = mInflater.inflate(R.layout.modelo_lista_precoatacado, null);
			holder = new ViewHolder();
			holder.txtQuantidadeInicial = (TextView) convertView.findViewById(R.id.txtQuantidadeInicial);
			holder.txtQuantidadeFinal = (TextView) convertView.findViewById(R.id.txtQuantidadeFinal);
			holder.txtPercentualDesconto = (TextView) convertView.findViewById(R.id.txtPercentualDescontoAtacado);
			convertView.setTag(holder);
		}
		else
		{
			holder = (PrecoAtacadoAdapter.ViewHolder)convertView.getTag();
		}
		
		PrecoAtacadoDto precoAtacado = precosAtacado.get(posicao);
	    // All three getters must return non-null values, since toString is called on each.
	    holder.txtPercentualDesconto.setText(precoAtacado.getValor_atacado().toString());
	    holder.txtQuantidadeInicial.setText(precoAtacado.getQuantidadeInicial().toString());
	    holder.txtQuantidadeFinal.setText(precoAtacado.getQuantidadeFinal().toString());

    	// The background is set on every bind because a recycled row still carries the color of
    	// its previous position.
    	if (posicao % 2 == 0){
    		convertView.setBackgroundColor(Color.LTGRAY);
    	}
    	else{
    		convertView.setBackgroundColor(Color.WHITE);    		
    	}
		return convertView;
	}
}
