/*
 * Stores order lines in the produtoPedido table, one row per order number and product code. Each
 * row read becomes a ProdutoPedidoDto that embeds the full product and order. These are loaded
 * through ProdutoDao and PedidoDao on the same database handle, so every row costs two more
 * queries. Saving first looks the line up by order and product to choose insert or update.
 * Deletion works per line or for a whole order.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.dto.PedidoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoDto;
import br.com.bravaro.duosigandroid.dto.ProdutoPedidoDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class ProdutoPedidoDao {


    /**
     * Handle also given to the ProdutoDao and PedidoDao built while mapping rows.
     */
    private SQLiteDatabase db;
    /**
     * Used for Toast messages in gravarProdutoPedido and passed on to the nested DAOs.
     */
    private Context context;

    public ProdutoPedidoDao(SQLiteDatabase db,Context ctx) {
        this.db = db;
        context = ctx;
    }


    public String obterInstrucaoSql()    {
        String sql = "select _id, numeroPedido, codigoProduto, quantidade,precoUnitario, percentualDesconto, valorTotal from produtoPedido ";
        return sql;
    }


    /**
     * A found line carries its _id from preencherProdutoPedido and is updated; the insert path is
     * taken when the lookup DTO reports id 0. The order number and product code come from the
     * embedded DTOs, so both must be set.
     */
    public void gravarProdutoPedido(ProdutoPedidoDto produtoPedidoDto)  {

        ProdutoPedidoDto p = new ProdutoPedidoDto();
        p = obterProdutoPedidoByNumero(produtoPedidoDto.getPedido().getNumeroPedido(), produtoPedidoDto.getProduto().getCodigoProduto());

        ContentValues valoresProdutoPedido= new ContentValues();
        valoresProdutoPedido.put("numeroPedido", produtoPedidoDto.getPedido().getNumeroPedido());
        valoresProdutoPedido.put("codigoProduto", produtoPedidoDto.getProduto().getCodigoProduto());
        valoresProdutoPedido.put("quantidade", produtoPedidoDto.getQuantidade());
        valoresProdutoPedido.put("precoUnitario", produtoPedidoDto.getValorUnitario());
        valoresProdutoPedido.put("percentualDesconto", produtoPedidoDto.getPercentualDesconto());
        valoresProdutoPedido.put("valorTotal", produtoPedidoDto.getValorTotal());

        try {
            if (p.getId() == 0) {
                db.insert("produtoPedido", "_id", valoresProdutoPedido);
            } else {
                // The order number is bound and the product code is placed in the SQL as a number;
                // together they match the same line the lookup found.
                db.update("produtoPedido", valoresProdutoPedido,
                        "numeroPedido=? "+
                         " and codigoProduto = " + produtoPedidoDto.getProduto().getCodigoProduto(),
                        new String[]{produtoPedidoDto.getPedido().getNumeroPedido()});
                // Only an update shows this message; an insert is silent.
                Toast.makeText(context,"Produto gravado com sucesso",Toast.LENGTH_LONG).show();
            }

        }
        catch (Exception ex)
        {
            // Toast.makeText needs a thread with a Looper, normally the UI thread, both here and
            // for the success message.
            Toast.makeText(context,"Erro ao gravar o pedido"+ex.toString(),Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Removes the single line of this product in this order; the order's other lines stay.
     */
    public void apagarProdutoPedido(ProdutoPedidoDto produtoPedidoDto) {
        db.delete("produtoPedido", "numeroPedido=?"+
                        " and codigoProduto = " + produtoPedidoDto.getProduto().getCodigoProduto(),
                new String[]{produtoPedidoDto.getPedido().getNumeroPedido()});
    }


    /**
     * Returns the first line for this order and product, or a new ProdutoPedidoDto with no product
     * or order attached when none exists.
     */
    public ProdutoPedidoDto obterProdutoPedidoByNumero(String numeroPedido, Integer codigoProduto)  {
        ProdutoPedidoDto produtoPedidoDto = new ProdutoPedidoDto();
        ProdutoDto produtoDto = new ProdutoDto();
        PedidoDto pedidoDto = new PedidoDto();

        String sqlPesquisa = obterInstrucaoSql() + " where numeroPedido = ?" +
                              " and codigoProduto = " + codigoProduto.toString();

        Cursor c = db.rawQuery(sqlPesquisa, new String[]{numeroPedido});
        if(c.getCount()>0) {
            c.moveToFirst();

                produtoPedidoDto = preencherProdutoPedido(c);

        }

        return produtoPedidoDto;
    }

    /**
     * An empty number lists the lines of every order; a null number throws at isEmpty.
     */
    public ArrayList<ProdutoPedidoDto> obterListaProdutoPedido(String numeroPedido) {
        String sql = obterInstrucaoSql();
        ArrayList<ProdutoPedidoDto> produtosPedido = new ArrayList<ProdutoPedidoDto>();
        String[] argumentos = null;
        if(!numeroPedido.isEmpty())  // so vai achar se o numeroPedido for passado
        { sql += " where numeroPedido = ?";
          argumentos = new String[]{numeroPedido};
        }
        Cursor c = db.rawQuery(sql, argumentos);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ProdutoPedidoDto produtoPedidoDto= new ProdutoPedidoDto();
            produtoPedidoDto = preencherProdutoPedido(c);
            produtosPedido.add(produtoPedidoDto);
            c.moveToNext();
        }
        c.close();
        return produtosPedido;
    }



    /**
     * Any exception inside the block is dropped and the partly filled DTO is returned. For
     * example, if the product lookup throws, the id, order, quantities and totals stay unset.
     */
    private ProdutoPedidoDto preencherProdutoPedido(Cursor cursor) {

        ProdutoPedidoDto produtoPedidoDto= new ProdutoPedidoDto();
        ProdutoDto produtoDto = new ProdutoDto();
        ProdutoDao produtoDao = new ProdutoDao(db, context);

        PedidoDto pedidoDto = new PedidoDto();
        PedidoDao pedidoDao = new PedidoDao(db, context);
        try {
            produtoDto = produtoDao.obterProdutoByCodigo(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoProduto")).toString()));
            pedidoDto = pedidoDao.obterPedidoDtoByNumero(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("numeroPedido")).toString()));

            produtoPedidoDto.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id"))));
            produtoPedidoDto.setPedido(pedidoDto);
            produtoPedidoDto.setPercentualDesconto(cursor.getDouble(cursor.getColumnIndex("percentualDesconto")));
            produtoPedidoDto.setProduto(produtoDto);
            produtoPedidoDto.setQuantidade(cursor.getDouble(cursor.getColumnIndex("quantidade")));
            produtoPedidoDto.setValorTotal(cursor.getDouble(cursor.getColumnIndex("valorTotal")));
            // The precoUnitario column fills the DTO's valorUnitario.
            produtoPedidoDto.setValorUnitario(cursor.getDouble(cursor.getColumnIndex("precoUnitario")));
        }
        catch (Exception ex)
        {}
        return produtoPedidoDto;
    }


    /**
     * Deletes every line of the order; apagarProdutosPedidoCliente runs the same statement.
     */
    public void apagarProdutosPedido(String numeroPedido) {
    db.delete("produtoPedido", "numeroPedido=?", new String[]{numeroPedido});
    }

    public void apagarProdutosPedidoCliente(String numeroPedido) {
        db.delete("produtoPedido", "numeroPedido=?", new String[]{numeroPedido});
    }

    /**
     * Reads every line of every order, with the same two nested lookups per row.
     */
    public ArrayList<ProdutoPedidoDto> obterListaGeralProdutoPedido() {
        String sql = obterInstrucaoSql();
        ArrayList<ProdutoPedidoDto> produtosPedido = new ArrayList<ProdutoPedidoDto>();

        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ProdutoPedidoDto produtoPedidoDto= new ProdutoPedidoDto();
            produtoPedidoDto = preencherProdutoPedido(c);
            produtosPedido.add(produtoPedidoDto);
            c.moveToNext();
        }
        c.close();
        return produtosPedido;
    }
}
