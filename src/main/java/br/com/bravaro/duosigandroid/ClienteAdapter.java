/*
 * Supplies the rows of a client list view from a list of ClienteDto objects. Each row is inflated
 * from modelo_lista_cliente once, and its text views are cached in a ViewHolder stored as the
 * view's tag, so recycled rows skip the lookups. getView writes the client's code, CNPJ/CPF, name,
 * company name, address, and phone with postal code. It then turns the whole row red when the
 * client's overdue-invoices flag equals the string true.
 */
package br.com.bravaro.duosigandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.dto.ClienteDto;

import java.text.SimpleDateFormat;
import java.util.List;

public class ClienteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ClienteDto> clientes;
	private Context mContext;
	private ViewHolder holder;
	private Boolean isRed = true;

	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	public ClienteAdapter(Context context, List<ClienteDto> clientes) {
		mInflater = LayoutInflater.from(context);
		this.clientes = clientes;
		mContext = context;
	}

	static class ViewHolder {
		private TextView txt;
		private TextView txtCodigoClienteLista;
		private TextView txtLabelCodigoClienteLista;
		private TextView txtCnpjCpfClienteLista;
		private TextView txtNomeClienteLista;
		private TextView txtRazaoSocialLista;
		private TextView txtEnderecoClienteLista;
		private TextView txtTelefoneClienteLista;
		private TextView txtCepClienteLista;
		
	}

	@Override
	public int getCount() {
		return clientes.size();
	}

	@Override
	public Object getItem(int index) {
		return clientes.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Ids are list positions, so they change if the list is reordered.
		return index;
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.modelo_lista_cliente, null);
			holder = new ViewHolder();

			holder = new ViewHolder();
			// Only six views are looked up; the postal code shares the phone view.
			holder.txtCodigoClienteLista = (TextView) convertView.findViewById(R.id.txtCodigoClienteLista);
			holder.txtCnpjCpfClienteLista = (TextView) convertView.findViewById(R.id.txtCnpjCpfClienteLista);
			holder.txtNomeClienteLista = (TextView) convertView.findViewById(R.id.txtNomeClienteLista);
			holder.txtRazaoSocialLista = (TextView) convertView.findViewById(R.id.txtRazaoSocialLista);
			holder.txtEnderecoClienteLista = (TextView) convertView.findViewById(R.id.txtEnderecoClienteLista);
			holder.txtTelefoneClienteLista = (TextView)convertView.findViewById(R.id.txtTelefoneClienteLista);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClienteDto cliente = clientes.get(posicao);
		
		// Every field is reset to black before the red check because rows are recycled; otherwise
		// a view last used for a late-paying client would stay red.
		try 
		{
			holder.txtCodigoClienteLista.setText(cliente.getCodigo().toString());
			holder.txtCodigoClienteLista.setTextColor(Color.BLACK);

			holder.txtCnpjCpfClienteLista.setText(cliente.getCnpjCpf().toString());
			holder.txtCnpjCpfClienteLista.setTextColor(Color.BLACK);
			
			holder.txtNomeClienteLista.setText(cliente.getNome().toString());
			holder.txtNomeClienteLista.setTextColor(Color.BLACK);

			holder.txtRazaoSocialLista.setText(cliente.getRazaoSocial().toString());
			holder.txtRazaoSocialLista.setTextColor(Color.BLACK);

			holder.txtEnderecoClienteLista.setText(cliente.getEndereco().toString());
			holder.txtEnderecoClienteLista.setTextColor(Color.BLACK);
			
			holder.txtTelefoneClienteLista.setText(cliente.getTelefone001().toString() + "   " + cliente.getCep().toString());
			holder.txtTelefoneClienteLista.setTextColor(Color.BLACK);

		} 
		catch (Exception ex) 
		{
			// If any getter above returns null, its toString throws and the exception is dropped,
			// so the later fields of this row keep the text left by a recycled view.
			ex.toString();
		}
		
	    try 
	    {
	    	// A null flag throws here and is ignored, leaving the row black; any value other than
	    	// true also leaves it black.
	    	if(cliente.getDuplicatasAtrasadas().equals("true"))
	    	{
	 			holder.txtCodigoClienteLista.setTextColor(Color.RED);
	 			holder.txtCnpjCpfClienteLista.setTextColor(Color.RED);
	 			holder.txtNomeClienteLista.setTextColor(Color.RED);
				holder.txtRazaoSocialLista.setTextColor(Color.RED);
	 			holder.txtEnderecoClienteLista.setTextColor(Color.RED);
	 			holder.txtTelefoneClienteLista.setTextColor(Color.RED);

	    	}
		} 
		catch (Exception ex) 
		{
			ex.toString();
		}

		return convertView;
	}

}
