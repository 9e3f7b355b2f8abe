/*
 * Keeps the product catalogue in the produto SQLite table and maps its rows to ProdutoDto. The
 * list search returns at most 100 active products whose description begins with a given text, and
 * the single lookups fetch one product by code or by _id. Two private mappers fill the DTO.
 * preencherproduto is used by the list and swaps dots for commas in numeric text before
 * converting. preencherProduto is used by the single lookups and passes the stored text unchanged.
 * Saving is keyed by product code rather than by _id.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.ProdutoDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class ProdutoDao {

    /**
     * Database handle supplied by the caller; the DAO never opens or closes it.
     */
    private SQLiteDatabase db;
    private Context context;


    public ProdutoDao(SQLiteDatabase db,Context ctx) {
        this.db = db;
        context = ctx;
    }


    /**
     * Base SELECT; its trailing space lets callers append "where ..." directly, and its column
     * names must match those the two mappers read.
     */
    public String obterInstrucaoSql()    {
        String sql = " select _id, codigoProduto, descricaoProduto, marca, unidade, percentualDescontoPermitido, precoUnitario, multiploVenda, estoque, percentualComissao, dataValidadePreco, statusAtivo, precoPromocao, dataTerminoPromocao, imagemProduto from produto ";
        return sql;
    }


    public void apagarTabela()    {
        // apagar produtos
        String sql = "delete from produto";
        db.execSQL(sql);
    }

    /**
     * Null is treated as empty, which lists active products with no name filter. A name is a
     * prefix: "CAF" is bound as "CAF%", and SQLite's default LIKE ignores ASCII case. Results are
     * sorted by description and cut at 100 rows.
     */
    public ArrayList<ProdutoDto> obterListarProduto(String nomeProduto) {

        ArrayList<ProdutoDto> produtos = new ArrayList<ProdutoDto>();
        try {


            String sql = obterInstrucaoSql();
            String[] argumentos = null;
            if(nomeProduto == null)
            {nomeProduto = "";}
            // The active filter always comes first, so the optional name test can be joined with
            // "and".
            sql += " where statusAtivo = 'S' ";
            if(!nomeProduto.equals(""))  // so vai achar se o nome for passado
            { sql += " and descricaoProduto like ?";
              argumentos = new String[]{nomeProduto + "%"};
            }

            sql +=" order by descricaoProduto limit 100  ";

            Cursor c = db.rawQuery(sql, argumentos);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                ProdutoDto produtoDto= new ProdutoDto();
                produtoDto = preencherproduto(c);
                produtos.add(produtoDto);
                c.moveToNext();
            }
            c.close();
        }
        catch (Exception ex)
        {
            // Any failure returns the products read so far plus one extra DTO whose description
            // holds the exception message, so the error shows up as a list entry.
            ex.printStackTrace();
            ex.getMessage();
            ProdutoDto erroProdutoDto= new ProdutoDto();
            erroProdutoDto.setDescricaoProduto(ex.getMessage());
            produtos.add(erroProdutoDto);
        }
        return produtos;
    }

    /**
     * Maps a row for the list. Numeric text has '.' replaced by ',' before conversion, e.g.
     * estoque "12.5" becomes "12,5", whereas preencherProduto hands "12.5" unchanged to the same
     * helper. dataValidadePreco is not read here. A NULL in codigoProduto, _id or any numeric
     * column throws at its toString call.
     */
    private ProdutoDto preencherproduto(Cursor cursor) {
        ProdutoDto produtoDto= new ProdutoDto();

        //1
        String codigoProduto = cursor.getString(cursor.getColumnIndex("codigoProduto"));
        codigoProduto = codigoProduto.toString();
        produtoDto.setCodigoProduto(Funcoes.obterValorCampoInteger(codigoProduto));
        //2
        String descricaoProduto = cursor.getString(cursor.getColumnIndex("descricaoProduto"));
        produtoDto.setDescricaoProduto(Funcoes.obterValorCampoString(descricaoProduto));
        // 3
        String estoque=cursor.getString(cursor.getColumnIndex("estoque"));
        estoque = estoque.toString().replace(".", ",");
        produtoDto.setEstoque(Funcoes.obterValorCampoDouble(estoque));
        //4
        String marca = cursor.getString(cursor.getColumnIndex("marca"));
        produtoDto.setMarca(Funcoes.obterValorCampoString(marca));
        //5

        produtoDto.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id")).toString()));
        //6
        String multiploVenda = cursor.getString(cursor.getColumnIndex("multiploVenda"));
        multiploVenda = multiploVenda.toString().replace(".", ",");
        produtoDto.setMultiploVenda(Funcoes.obterValorCampoDouble(multiploVenda));
        //7
        String percentualComissao=cursor.getString(cursor.getColumnIndex("percentualComissao"));
        percentualComissao = percentualComissao.toString().replace(".", ",");
        produtoDto.setPercentualComissao(Funcoes.obterValorCampoDouble(percentualComissao));
        //8
        String percentualDescontoPermitido=cursor.getString(cursor.getColumnIndex("percentualDescontoPermitido"));
        percentualDescontoPermitido = percentualDescontoPermitido.toString().replace(".", ",");
        produtoDto.setPercentualDescontoPermitido(Funcoes.obterValorCampoDouble(percentualDescontoPermitido));
        //9
        String precoUnitario=cursor.getString(cursor.getColumnIndex("precoUnitario"));
        precoUnitario = precoUnitario.toString().replace(".", ",");
        produtoDto.setPrecoUnitario(Funcoes.obterValorCampoDouble(precoUnitario));

        //10
        String precoPromocao=cursor.getString(cursor.getColumnIndex("precoPromocao"));
        precoPromocao = precoPromocao.toString().replace(".", ",");
        produtoDto.setPrecoPromocao(Funcoes.obterValorCampoDouble(precoPromocao));

        //11
        String dataTerminoPromocao = cursor.getString(cursor.getColumnIndex("dataTerminoPromocao"));
        produtoDto.setDataTerminoPromocao(Funcoes.obterValorCampoString(dataTerminoPromocao));

        //12
        String unidade = cursor.getString(cursor.getColumnIndex("unidade"));
        produtoDto.setUnidade(Funcoes.obterValorCampoString(unidade));
        //13
        String statusAtivo = cursor.getString(cursor.getColumnIndex("statusAtivo"));
        produtoDto.setStatusAtivo(Funcoes.obterValorCampoString(statusAtivo));
        //14
        String imagemProduto = cursor.getString(cursor.getColumnIndex("imagemProduto"));
        produtoDto.setImagemProduto(Funcoes.obterValorCampoString(imagemProduto));



        return produtoDto;
    }

    /**
     * The code and every numeric, status, promotion and image field go through toString and must
     * be non-null. Description, brand, unit and validity date are put as they are.
     */
    public ProdutoDto gravarProduto(ProdutoDto produtoDto)  {

        ContentValues valoresProduto= new ContentValues();
        // SQLite column names are case-insensitive, so "codigoproduto" is the same column that the
        // queries call codigoProduto.
        valoresProduto.put("codigoproduto", produtoDto.getCodigoProduto().toString());
        valoresProduto.put("descricaoProduto",produtoDto.getDescricaoProduto());
        valoresProduto.put("marca",produtoDto.getMarca());
        valoresProduto.put("unidade",produtoDto.getUnidade());
        valoresProduto.put("dataValidadePreco",produtoDto.getDataValidadePreco());
        valoresProduto.put("percentualDescontoPermitido",produtoDto.getPercentualDescontoPermitido().toString());
        valoresProduto.put("precoUnitario", produtoDto.getPrecoUnitario().toString());
        valoresProduto.put("multiploVenda",produtoDto.getMultiploVenda().toString());
        valoresProduto.put("estoque",produtoDto.getEstoque().toString());
        valoresProduto.put("percentualComissao",produtoDto.getPercentualComissao().toString());
        valoresProduto.put("statusAtivo",produtoDto.getStatusAtivo().toString());
        valoresProduto.put("dataTerminoPromocao",produtoDto.getDataTerminoPromocao().toString());
        valoresProduto.put("precoPromocao",produtoDto.getPrecoPromocao().toString());
        valoresProduto.put("imagemProduto",produtoDto.getImagemProduto().toString());


        // An id of null or 0 takes the insert path. The _id that SQLite assigns is not copied back
        // into the returned DTO.
        if ((produtoDto.getId() == null) || (produtoDto.getId().intValue() == 0)) {
            // Removing any row with this code first means the insert never leaves two rows for
            // one code.
            db.delete("produto", "codigoproduto=" + produtoDto.getCodigoProduto().toString(), null);
            db.insert("produto", "_id", valoresProduto);
        } else
        {
            // Updates by product code, not by _id, so the id only chooses the path; if no row has
            // this code, nothing changes.
            db.update("produto", valoresProduto, "codigoproduto=?", new String[]{produtoDto.getCodigoProduto().toString()});
        }
        return produtoDto;
    }

    /**
     * Returns the first row with this code, or a new ProdutoDto untouched by the database when
     * none exists. Unlike the price-band lookups, no id of 0 is set on a miss.
     */
    public ProdutoDto obterProdutoByCodigo(Integer codigoproduto)  {
        ProdutoDto produtoDto = new ProdutoDto();
        String sqlPesquisa = obterInstrucaoSql() + " where codigoproduto = '" +codigoproduto.toString()+"'";
        Cursor c = db.rawQuery(sqlPesquisa, null);
        if(c.getCount() > 0) {
            c.moveToFirst();
            produtoDto = preencherProduto(c);
        }
        return produtoDto;
    }

    /**
     * Same as obterProdutoByCodigo but keyed by _id; a null id throws on toString.
     */
    public ProdutoDto obterProdutoById(Integer id) {

        ProdutoDto produtoDto = new ProdutoDto();
        String sqlPesquisa = obterInstrucaoSql() + " where _id = '"+id.toString()+"'";

        Cursor c = db.rawQuery(sqlPesquisa, null);
        if(c.getCount()>0) {

            c.moveToFirst();

            produtoDto = preencherProduto(c);
            c.close(); // fecha o objeto cursor
            }

        return produtoDto;
    }

    /**
     * Maps a row for the single lookups without setting the id, so those DTOs keep whatever id
     * ProdutoDto starts with. Numeric text reaches Funcoes exactly as stored.
     */
    private ProdutoDto preencherProduto(Cursor cursor) {
        ProdutoDto produtoDto= new ProdutoDto();
        // obtem os campos do cursor para preenchimento do produto

        produtoDto.setCodigoProduto(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoProduto"))));
        produtoDto.setDescricaoProduto(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("descricaoProduto"))));
        produtoDto.setMarca(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("marca"))));
        produtoDto.setDataTerminoPromocao(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("dataTerminoPromocao"))));
        produtoDto.setUnidade(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("unidade"))));
        produtoDto.setDataValidadePreco(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("dataValidadePreco"))));
        produtoDto.setPercentualDescontoPermitido(Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("percentualDescontoPermitido"))));
        produtoDto.setPrecoUnitario(Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("precoUnitario"))));
        produtoDto.setPrecoPromocao(Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("precoPromocao"))));
        produtoDto.setMultiploVenda(Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("multiploVenda"))));
        // Only estoque is followed by toString here, so a NULL in that column throws, while NULLs
        // elsewhere reach the Funcoes helpers as null.
        produtoDto.setEstoque(Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("estoque")).toString()));
        produtoDto.setPercentualComissao(Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("percentualComissao"))));
        produtoDto.setStatusAtivo(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("statusAtivo"))));
        produtoDto.setImagemProduto(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("imagemProduto"))));
        return produtoDto;
    }
}
