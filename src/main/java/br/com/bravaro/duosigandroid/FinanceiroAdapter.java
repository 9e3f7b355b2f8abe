/*
 * Lists financial documents, one row each with document number, due date and value, alternating
 * the background colour by position. Row views are reused through a ViewHolder kept in the view's
 * tag. The value is turned into text with a comma as the decimal mark, parsed back by
 * Funcoes.obterValorCampoDouble and shown with the shared DatabaseHelper.modeloFormatacao pattern.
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
import br.com.bravaro.duosigandroid.dto.FinanceiroDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.List;

public class FinanceiroAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<FinanceiroDto> financeiros;
    private ViewHolder holder;

    public FinanceiroAdapter(Context context, List<FinanceiroDto> financeiros) {
        mInflater = LayoutInflater.from(context);
        this.financeiros = financeiros;
    }

    @Override
    public int getCount() {
        return financeiros.size();
    }

    @Override
    public Object getItem(int index) {
        return financeiros.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The item id is the position itself.
        return (index);
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {
        // Inflates and caches the three text views only when the list offers no recycled row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.modelo_lista_financeiro, null);
            holder = new ViewHolder();

            holder.txtNumeroDocumento = (TextView) convertView.findViewById(R.id.txtNumeroDuplicataCheque);
            holder.txtDataVencimento = (TextView) convertView.findViewById(R.id.txtDataVencimento);
            holder.txtValorDocumento = (TextView) convertView.findViewById(R.id.txtValorDocumento);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FinanceiroDto financeiro = financeiros.get(posicao);
        // The number and due date are shown as stored, without formatting.
        holder.txtNumeroDocumento.setText(financeiro.getNumeroDocumento());
        holder.txtDataVencimento.setText(financeiro.getDataVencimento());

        // The decimal point is replaced with a comma before parsing; for example, a value of 12.5
        // becomes "12,5" before Funcoes.obterValorCampoDouble reads it.
        String s = financeiro.getValorDocumento().toString().replace(".", ",");
        Double valorDocumento = Funcoes.obterValorCampoDouble(s);
        holder.txtValorDocumento.setText(String.format(DatabaseHelper.modeloFormatacao, valorDocumento));

        // The colour alternates with the row's position.
        if (posicao % 2 == 0) {
            convertView.setBackgroundColor(Color.LTGRAY);
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView txtNumeroDocumento;
        private TextView txtDataVencimento;
        private TextView txtValorDocumento;
    }
}
