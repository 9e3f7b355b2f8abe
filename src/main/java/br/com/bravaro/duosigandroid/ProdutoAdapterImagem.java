/*
 * Does the same price and promotion work as the plain product list, plus a button per row that
 * opens VerImagemProdutoActivity for that product. The price comes from the unit price and the
 * DatabaseHelper percentages, and the promotional price replaces it while the end date lies after
 * today. The button is visible only when the product's image flag equals "S". A click starts the
 * activity from the context given to the constructor and passes the product code under the key
 * codigoProduto. Each getView call rewrites holder, data and isPromocao.
 */
package br.com.bravaro.duosigandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dto.ProdutoDto;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

public class ProdutoAdapterImagem extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<ProdutoDto> produtos;
	private ProdutoAdapterImagem.ViewHolder holder;
    private String data;
    private Boolean isPromocao = false;
    private String activityOrigem;
    /**
     * Kept so the click listener can build the Intent and start the image activity.
     */
    private Context mCon;

	static class ViewHolder
	{
	    private TextView txtCodigoProdutoLista;
	    private TextView txtNomeProdutoLista;
	    private TextView txtMarcaProdutolLista;
	    private TextView txtEstoqueProdutolLista;
	    private TextView txtPrecoProdutoLista;
	    private Button btnVerImagem;
	}

	//Construtor
	public ProdutoAdapterImagem(Context context, List<ProdutoDto> produtos)
	{
		mInflater = LayoutInflater.from(context);
		mCon = context;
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
			// Lookups run only for a newly inflated row; recycled rows take the cached holder from
			// their tag.
			convertView = mInflater.inflate(R.layout.modelo_lista_produto_imagem, null);
			this.holder = new ViewHolder();
			this.holder.txtCodigoProdutoLista = (TextView) convertView.findViewById(R.id.txtCodigoProdutoLista);
			this.holder.txtNomeProdutoLista = (TextView) convertView.findViewById(R.id.txtNomeProdutoLista);
			this.holder.txtMarcaProdutolLista = (TextView) convertView.findViewById(R.id.txtMarcaProdutolLista);
			this.holder.txtEstoqueProdutolLista = (TextView) convertView.findViewById(R.id.txtEstoqueProdutolLista);
			this.holder.txtPrecoProdutoLista = (TextView) convertView.findViewById(R.id.txtPrecoProdutoLista);
			this.holder.btnVerImagem = (Button) convertView.findViewById(R.id.btnVerImagem);
			convertView.setTag(this.holder);
		}
		else
		{
			this.holder = (ProdutoAdapterImagem.ViewHolder)convertView.getTag();
		}
		
		ProdutoDto produto = produtos.get(posicao);

		NumberFormat formatoMonetario = new DecimalFormat("###,###,##0.000");

		Double valorProduto = produto.getPrecoUnitario();
		if (valorProduto == null){
			valorProduto = 0.000;
		}
		
		// The increase applies before the discount: 200 with a 5% increase and a 5% discount gives
		// 210, then 199.5, shown as 199.500.
		if(DatabaseHelper.percentualAcrescimoTabela>0){
			valorProduto = valorProduto+(valorProduto*DatabaseHelper.percentualAcrescimoTabela)/100;
		}
		if(DatabaseHelper.percentualDescontoTabela>0){
			valorProduto = valorProduto-(valorProduto*DatabaseHelper.percentualDescontoTabela)/100;
		}
		// *********** VERIFICA SE O PRODUTO ESTA EM PROMOCAO *****************
		this.data = produto.getDataTerminoPromocao();
		// A missing end date becomes a number below today's value, so the promotion stays off.
		if (this.data == null){
			this.data = "19000101";
		}
		// *** Obtem a data/hora referente ao momento atual
        Calendar c = Calendar.getInstance();
		// *** Define a data/hora
        c.setTime(new java.sql.Date(System.currentTimeMillis()));
        //agora iremos abstrair o dia, o mes e o ano em inteiros
        int diaAtual = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1.
        int mesAtual = c.get(Calendar.MONTH)+1;
        int anoAtual = c.get(Calendar.YEAR);

        String dia =  String.format("%02d",diaAtual);
        String mes =  String.format("%02d", mesAtual);
        String ano = String.format("%04d", anoAtual);
        String dataPromocaoString = ano+mes+dia;
        Integer dataPromocaoAtual = Integer.valueOf(dataPromocaoString);

        // Needs a positive promotional price and an end date strictly after today. this.data must
        // be all digits, or Integer.valueOf throws NumberFormatException.
        if ((produto.getPrecoPromocao() > 0) && (Integer.valueOf(this.data)>Integer.valueOf(dataPromocaoString))){
        	valorProduto = produto.getPrecoPromocao();
        	this.isPromocao = true;
        }
        else{
        	this.isPromocao = false;
        }
		
		// *** Formato o preco retirado do objeto produto segundo o padrao definido pelo formato numerico monetario
		String valorS = formatoMonetario.format(valorProduto);

		// The code and stock getters must not return null, because toString is called on them.
		this.holder.txtCodigoProdutoLista.setText(produto.getCodigoProduto().toString());
	    this.holder.txtNomeProdutoLista.setText(produto.getDescricaoProduto());
		this.holder.txtMarcaProdutolLista.setText(produto.getMarca());
	    this.holder.txtEstoqueProdutolLista.setText(produto.getEstoque().toString());
	    String precoS = String.format("%.3f", produto.getPrecoUnitario());
	    this.holder.txtPrecoProdutoLista.setText(valorS);
	    		
		// Copied into a final local so each listener keeps the code of the product bound when the
		// listener was set.
		final String codigoProduto = produto.getCodigoProduto().toString();
	    // Any value other than "S" hides the button, and INVISIBLE still reserves its space in the
	    // row.
	    if (!produto.getImagemProduto().equals("S")){
	    	this.holder.btnVerImagem.setVisibility(View.INVISIBLE);
	    }
	    else{
	    	this.holder.btnVerImagem.setVisibility(View.VISIBLE);
	    	this.holder.btnVerImagem.setText("Ver Imagem");
	    }
	    // A new listener is set on every bind, replacing the one from the row's previous position,
	    // so a recycled row never opens another product's image.
	    this.holder.btnVerImagem.setOnClickListener(new View.OnClickListener()
	       {
				@Override
				public void onClick(View v)
				{
					PesquisarProdutoActivity telaAtual = new PesquisarProdutoActivity();
					Intent i = new Intent(mCon, VerImagemProdutoActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mCon is not an Activity,
					// such as an application context.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle parametros = new Bundle();
					parametros.putString("codigoProduto",codigoProduto);
					activityOrigem =  parametros.getString("activity");	

					i.putExtras(parametros);
	                mCon.startActivity(i);
	    }});

    	// Green for a promotion overrides the light gray and white striping on even and odd
    	// positions.
    	if (posicao % 2 == 0){
    		if (this.isPromocao){
    			convertView.setBackgroundColor(Color.GREEN);
    		}
    		else{
    			convertView.setBackgroundColor(Color.LTGRAY);
    		}    		
    	}
    	else{
    		if (this.isPromocao){
    			convertView.setBackgroundColor(Color.GREEN);
    		}
    		else{    		
    			convertView.setBackgroundColor(Color.WHITE);
    		}    		
    	}
		return convertView;
	}

}
