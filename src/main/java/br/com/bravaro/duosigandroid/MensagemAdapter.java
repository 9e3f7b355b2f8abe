/*
 * Adapter that renders message rows with sender, subject and formatted date. It recycles row views
 * by storing a ViewHolder in each view's tag and alternates the row background colors. The list is
 * held by reference, and getItemId returns the row position.
 */
package br.com.bravaro.duosigandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.dto.MensagemDto;

import java.text.SimpleDateFormat;
import java.util.List;

public class MensagemAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	/**
	 * Reassigned at the start of every getView call, so its value only means something within a
	 * single call.
	 */
	private ViewHolder holder;
	/**
	 * The pattern gives a two-digit day and month and a four-digit year, separated by slashes.
	 * Example: the 5th of March prints as 05/03 followed by the year.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	static class ViewHolder
	{
		private TextView txtListarMensagemDe;
		private TextView txtListarMensagemAssunto;
		private TextView txtListarMensagemData;
	}
	
	private List<MensagemDto> Mensagems;
	
	public MensagemAdapter(Context context, List<MensagemDto> Mensagems)
	{
		mInflater = LayoutInflater.from(context);
		this.Mensagems = Mensagems;		
	}
	
	public int getCount()
	{
		return Mensagems.size();		
	}

	public Object getItem(int index)
	{
		return Mensagems.get(index);
	}

	public long getItemId(int index)
	{
		// The id is simply the position, so it refers to a different message whenever the list
		// changes order.
		return index;
	}

	@Override	
	public View getView(int posicao, View convertView, ViewGroup parent)
	{
		Double valorReal = 0.0;
		// A new view is inflated only when no recycled one is given. The holder in its tag means
		// findViewById runs once per row view.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.modelo_lista_mensagem, null);
			holder = new ViewHolder();						
			holder.txtListarMensagemDe =  (TextView) convertView.findViewById(R.id.txtMensagemAdapterDe);	
			holder.txtListarMensagemAssunto =  (TextView) convertView.findViewById(R.id.txtMensagemAdapterAssunto);						
			holder.txtListarMensagemData =  (TextView) convertView.findViewById(R.id.txtMensagemAdapterData);	
						
			convertView.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MensagemDto Mensagem = Mensagems.get(posicao);
		
		holder.txtListarMensagemDe.setText(Mensagem.getUsuarioOrigem());
		holder.txtListarMensagemAssunto.setText(Mensagem.getAssunto().toString());
		// DateFormat.format(Object) accepts a Date or a Number and throws IllegalArgumentException
		// for any other type.
		holder.txtListarMensagemData.setText(dateFormat.format(Mensagem.getData()));
		
		// The color is set on every call because a recycled view keeps its old background.
		// Position 0 is light grey, 1 is white, 2 is grey again.
		if (posicao % 2 == 0)
		{ 			
			convertView.setBackgroundColor(Color.LTGRAY);		
		}
		else
		{
			convertView.setBackgroundColor(Color.WHITE);	
		}		
		
		return convertView;
	}
}
