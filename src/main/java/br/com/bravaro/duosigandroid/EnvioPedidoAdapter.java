/*
 * Shows orders in a list with a checkbox per row that marks whether each order is to be sent.
 * getView reuses row views through ViewHolder and fills in the order id, customer code and name,
 * date, order total, fiscal note value and a status label. The checkbox starts from the order's
 * enviarPedido flag. Toggling it writes "S" or "N" through pedidoDao.marcarEnviarPedido, so the
 * caller must assign the public pedidoDao field before any box is toggled; the constructor does
 * not set it.
 */
package br.com.bravaro.duosigandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoTrocaDto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EnvioPedidoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<PedidoDto> pedidos;
    /**
     * Public fields set by the caller; pedidoDao is used by every checkbox listener.
     */
    public SQLiteDatabase db;
    /**
     * position, enviarPedido and numeroPedido are overwritten on each getView call, so they hold
     * only the values of the row bound most recently.
     */
    private int position;
    private String enviarPedido, numeroPedido;
    private View vi;
    public ViewHolder holder;
    public PedidoDao pedidoDao;

    /**
     * Emission dates are shown as day/month/year, for example 05/03 followed by the four-digit
     * year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    private StringBuilder body;
    public ArrayList<ProdutoTrocaDto> troca;
    boolean[] itemChecked;

    private ArrayList<PedidoDto> data;

    public EnvioPedidoAdapter(Context context, List<PedidoDto> pedidos) {
        mInflater = LayoutInflater.from(context);
        this.pedidos = pedidos;
    }

    @Override
    public int getCount() {
        return pedidos.size();
    }

    @Override
    public Object getItem(int index) {
        return pedidos.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is simply the position, so it has no fixed link to any order.
        return (index);
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {
        Double valor;

        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.modelo_lista_pedido_checkbox, null);
            holder = new ViewHolder();
            holder.txtListarPedidoNumeroPedido = (TextView) convertView.findViewById(R.id.txtListarPedidoNumeroPedido);
            holder.txtListarPedidoCliente = (TextView) convertView.findViewById(R.id.txtListarPedidoCliente);
            holder.txtListarPedidoDataEmissao = (TextView) convertView.findViewById(R.id.txtListarPedidoDataEmissao);
            holder.txtListarPedidoSituacao = (TextView) convertView.findViewById(R.id.txtListarPedidoSituacao);
            holder.txtListarValorTotalPedido = (TextView) convertView.findViewById(R.id.txtListarPedidoValorTotalPedido);
            holder.chkStatusPedido = (CheckBox) convertView.findViewById(R.id.chckBox1);
            holder.txtListarPedidoValorTotalTroca = (TextView) convertView.findViewById(R.id.txtListarPedidoValorTotalTroca);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        position = posicao;
        PedidoDto pedido = pedidos.get(posicao);
        enviarPedido = pedido.getEnviarPedido().toString();
        numeroPedido = pedido.getNumeroPedido().toString();

        // The old listener is removed before setChecked. A recycled view still carries a listener
        // bound to an earlier order, and without this, setting the box from data would write that
        // order's flag to the database.
        holder.chkStatusPedido
                .setOnCheckedChangeListener(null);

        // Only "N" leaves the box unchecked; any other value checks it.
        if (pedido.getEnviarPedido().toString().equals("N")) {
            holder.chkStatusPedido.setChecked(false);
        } else holder.chkStatusPedido.setChecked(true);

        holder.chkStatusPedido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // The listener captures the position from this bind and reads the order again, so
                // a toggle updates the order this row shows now.
                PedidoDto pedido = pedidos.get(posicao);
                numeroPedido = pedido.getNumeroPedido().toString();

                if (isChecked == true) {
                    pedidoDao.marcarEnviarPedido(numeroPedido, "S");
                } else {
                    pedidoDao.marcarEnviarPedido(numeroPedido, "N");
                }
            }
        });

        // The row shows the order's id rather than its numeroPedido.
        holder.txtListarPedidoNumeroPedido.setText(pedido.getId().toString());
        holder.txtListarPedidoCliente.setText(pedido.getCliente().getCodigo().toString() + " " + pedido.getCliente().getNome().toString());
        holder.txtListarPedidoDataEmissao.setText(dateFormat.format(pedido.getDataPedido()));

        valor = pedido.getValorTotalPedido();
        // "%1$,.2f" adds grouping separators and two decimals in the default locale. For example,
        // 1234.5 prints as "1,234.50" in an English locale.
        holder.txtListarValorTotalPedido.setText(String.format("%1$,.2f", valor));

        valor = pedido.getValorNotaFiscal();
        holder.txtListarPedidoValorTotalTroca.setText(String.format("%1$,.2f", valor));

        // "Em Edição" is the label for any status other than T, A or C.
        holder.txtListarPedidoSituacao.setText("Em Edição");

        if (pedido.getSituacaoPedido().equals("T")) {
            holder.txtListarPedidoSituacao.setText("Transferido");
        } else if (pedido.getSituacaoPedido().equals("A")) {
            holder.txtListarPedidoSituacao.setText("Aguard.Transf.");
        } else if (pedido.getSituacaoPedido().equals("C")) {
            holder.txtListarPedidoSituacao.setText("Confirmado");
        }

        // The colour alternates with the row's position.
        if (posicao % 2 == 0) {
            convertView.setBackgroundColor(Color.LTGRAY);
        } else {

            convertView.setBackgroundColor(Color.rgb(232, 232, 232));
        }

        return convertView;
    }

    /**
     * Caches the row's views in the convertView tag so that findViewById runs only when a row is
     * first inflated.
     */
    static class ViewHolder {
        private TextView txtListarPedidoNumeroPedido;
        private TextView txtListarPedidoCliente;
        private TextView txtListarPedidoDataEmissao;
        private TextView txtListarPedidoSituacao;
        private TextView txtListarValorTotalPedido;
        private TextView txtListarPedidoValorTotalTroca;
        public CheckBox chkStatusPedido;

    }
}
