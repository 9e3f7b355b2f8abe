/*
 * Binds a list of PedidoDto to rows of modelo_lista_pedido for a ListView. getView reuses a
 * recycled row when it is given one, finding the row's TextViews through the ViewHolder stored as
 * its tag. It then writes the order number, client code and name, issue date, two money values and
 * a status label, and colours the row by its position. getItemId returns the position itself, so
 * ids follow list order.
 */
package br.com.bravaro.duosigandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoTrocaDto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @category Classe para listar pedidos.
 *
 */
public class PedidoAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<PedidoDto> pedidos;
    private ViewHolder holder;
    private StringBuilder body;
    private SQLiteDatabase db;
    /**
     * One formatter is shared by every row, giving two-digit day and month and a four-digit year
     * separated by slashes.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public ArrayList<ProdutoTrocaDto> troca;

    public PedidoAdapter(Context context, List<PedidoDto> pedidos) 
    {
    	mInflater = LayoutInflater.from(context);
        this.pedidos = pedidos;
    }

    public int getCount() 
    {
        return pedidos.size();
    }

    public Object getItem(int position) 
    {
        return pedidos.get(position);
    }

    public long getItemId(int position) 
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	Double valor ;
    	
        // Inflating and looking up views happens only for a new row; a recycled row already
        // carries its holder in the tag set below.
        if (convertView == null)
        {
           convertView = mInflater.inflate(R.layout.modelo_lista_pedido, null);
           
           holder = new ViewHolder();
           holder.txtListarPedidoNumeroPedido 	= (TextView) convertView.findViewById(R.id.txtListarPedidoNumeroPedido);
           holder.txtListarPedidoCliente 		= (TextView) convertView.findViewById(R.id.txtListarPedidoCliente);
           holder.txtListarPedidoDataEmissao 	= (TextView) convertView.findViewById(R.id.txtListarPedidoDataEmissao);
           holder.txtListarPedidoSituacao 		= (TextView) convertView.findViewById(R.id.txtListarPedidoSituacao);
           holder.txtListarValorTotalPedido 	= (TextView) convertView.findViewById(R.id.txtListarPedidoValorTotalPedido);
           holder.txtListarPedidoValorTotalTroca= (TextView) convertView.findViewById(R.id.txtListarPedidoValorTotalTroca);

           convertView.setTag(holder);
        } 
        else 
        {
           holder = (ViewHolder) convertView.getTag();
        }

        PedidoDto pedido = pedidos.get(position);

        holder.txtListarPedidoNumeroPedido.setText(pedido.getId().toString());
        holder.txtListarPedidoCliente.setText(pedido.getCliente().getCodigo().toString() + " " + pedido.getCliente().getNome().toString());
        holder.txtListarPedidoDataEmissao.setText(dateFormat.format(pedido.getDataPedido()));
        valor = pedido.getValorTotalPedido();
        // "%1$,.2f" uses the default locale's grouping and two decimals, so 1234.5 shows as
        // 1,234.50 in an English locale.
        holder.txtListarValorTotalPedido.setText(String.format("%1$,.2f", valor ));
        
        valor = pedido.getValorNotaFiscal();
        holder.txtListarPedidoValorTotalTroca.setText(String.format("%1$,.2f", valor ));
        
        // The default label is written first because a recycled row still shows the previous
        // order's status; only T, A and C replace it.
        holder.txtListarPedidoSituacao.setText("Em Edição");
        
        //Exibe a situação do pedido
        if  (pedido.getSituacaoPedido().equals("T"))
        {
        	holder.txtListarPedidoSituacao.setText("Transferido");
        }
        else if  (pedido.getSituacaoPedido().equals("A"))
        {
        	holder.txtListarPedidoSituacao.setText("Aguard.Transf.");
        }
        else if  (pedido.getSituacaoPedido().equals("C"))
        {
        	holder.txtListarPedidoSituacao.setText("Confirmado");
        }
        
        //Formatar campo de acordo com a grid
        if (position % 2 == 0)
        {
            convertView.setBackgroundColor(Color.LTGRAY);
        }
        else 
        {
            convertView.setBackgroundColor(Color.WHITE);
        }
        
        return convertView;
 }

 /**
  * Caches the six TextViews of one inflated row so findViewById runs once per row rather than on
  * every bind.
  */
 static class ViewHolder 
 {
	 private TextView txtListarPedidoNumeroPedido;
	 private TextView txtListarPedidoCliente;
	 private TextView txtListarPedidoDataEmissao;
	 private TextView txtListarPedidoSituacao;
	 private TextView txtListarValorTotalPedido;
	 private TextView txtListarPedidoValorTotalTroca;
	 
 }
}
